/*
 * Holds one station from a search: its id, name, coordinates as strings and the lines passing
 * through it. FinalDb stores it keyed by stationId, and HistoryStationInfoAdapter lists the stored
 * rows and sends one back to the result screen as Gson JSON.
 */
package com.drabenia.wifimobilelbs.info;

import net.tsz.afinal.annotation.sqlite.Id;

/**
 * 站点信息，也作为站点查询的历史记录保存
 */
public class StationInfo {
    /**
     * Because FinalDb uses this as the key column, a stored row is found again by the station's
     * id.
     */
    @Id(column = "stationId")
    private String stationId;//站点编号
    private String stationName;//站点名称
    private String lat;//纬度
    private String lng;//经度
    private String passLine;//经过的线路，以逗号分隔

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

    public String getPassLine() {
        return passLine;
    }

    public void setPassLine(String passLine) {
        this.passLine = passLine;
    }
}
