/*
 * One stop of a line, holding its name and its latitude and longitude as strings; callers parse
 * the coordinates when they need numbers.
 */
package com.drabenia.wifimobilelbs.info;

/**
 * 线路上的站点
 */
public class LineStationInfo {
    private String stationName;//站点名称
    private String lat;//纬度
    private String lng;//经度

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
