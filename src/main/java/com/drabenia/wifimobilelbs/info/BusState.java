/*
 * Plain holder for one bus's live state: ints for distance to the next stop, bus number,
 * direction, next stop and status, plus two coordinate strings, with only getters and setters.
 */
package com.drabenia.wifimobilelbs.info;

public class BusState {
    private int away;// 离下一站还有多远

    private int busNo;// 车编号

    private int factor;// 车的方向

    private int lastStation;// 车的下一站

    /**
     * Coordinates are kept as strings, so callers parse them before any arithmetic.
     */
    private String lng;// 这一时刻车的位置经度
    private String lat;// 这一时刻车的位置纬度

    private int isStation;// 车辆的状态


    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    /**
     * The accessors are named busNum while the backing field is busNo, so field-based and
     * accessor-based mapping see different property names.
     */
    public int getBusNum() {
        return busNo;
    }

    public void setBusNum(int busNum) {
        this.busNo = busNum;
    }

    public int getLastStation() {
        return lastStation;
    }

    public void setLastStation(int lastStation) {
        this.lastStation = lastStation;
    }

    public int getFactor() {
        return factor;
    }

    public void setFactor(int factor) {
        this.factor = factor;
    }

    public int getAway() {
        return away;
    }

    public void setAway(int away) {
        this.away = away;
    }

    public int getIsStation() {
        return isStation;
    }

    public void setIsStation(int isStation) {
        this.isStation = isStation;
    }

}
