/*
 * Carries one nearby line: its name, a time text, the nearby stop's name and number, the direction
 * and a toStation name, all as plain fields with getters and setters.
 */
package com.drabenia.wifimobilelbs.info;

public class NearLineInfo {
    private String lineName;//线路名称

    private String timeInfo;//时间信息

    private String stationName;//附近站台名称
    /**
     * The Integer fields may be null when they were never filled, so unboxing them into int needs
     * a check first.
     */
    private Integer stationNum;
    private Integer isUpDown;
    private String toStation;

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getTimeInfo() {
        return timeInfo;
    }

    public void setTimeInfo(String timeInfo) {
        this.timeInfo = timeInfo;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public Integer getStationNum() {
        return stationNum;
    }

    public void setStationNum(Integer stationNum) {
        this.stationNum = stationNum;
    }

    public Integer getIsUpDown() {
        return isUpDown;
    }

    public void setIsUpDown(Integer isUpDown) {
        this.isUpDown = isUpDown;
    }

    public String getToStation() {
        return toStation;
    }

    public void setToStation(String toStation) {
        this.toStation = toStation;
    }
}
