/*
 * Holds one collected station: its ids, its name, its coordinates as strings and the lines passing
 * through it. CollectStationInfoAdapter shows only the name.
 */
package com.drabenia.wifimobilelbs.info;

/**
 * 收藏的站点
 */
public class CollectStationInfo {
    /**
     * A numeric key kept apart from stationId; nothing in this class ties the two together.
     */
    private int id;//主键
    private String stationId;
    private String stationName;
    private String lat;
    private String lng;
    /**
     * Kept as one string; this class sets no format for the list of lines.
     */
    private String passLines;//经过的线路

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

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

    public String getPassLines() {
        return passLines;
    }

    public void setPassLines(String passLines) {
        this.passLines = passLines;
    }
}
