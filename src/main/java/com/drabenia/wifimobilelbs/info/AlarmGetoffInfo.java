/*
 * Holds one get-off alarm, saved through FinalDb with stationId as the key column. Every value is
 * kept as a string, so callers parse the coordinates and the distance themselves and compare the
 * switch as text.
 */
package com.drabenia.wifimobilelbs.info;

import net.tsz.afinal.annotation.sqlite.Id;

/**
 * 下车闹钟
 */
public class AlarmGetoffInfo {
    /**
     * Key of the saved row. In the tests a station alarm uses the station's own id, while an alarm
     * added by line is looked up as the line name and station name joined by an underscore, as in
     * 1路_市政府.
     */
    @Id(column = "stationId")
    private String stationId;
    private String stationName;//站台名称
    private String lat;//纬度（GPS）
    private String lon;//经度（GPS）
    private String distance;//提醒距离（米），为空时按1000米
    private String alarmSwitch;//开关："true" 或 "false"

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

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getAlarmSwitch() {
        return alarmSwitch;
    }

    public void setAlarmSwitch(String alarmSwitch) {
        this.alarmSwitch = alarmSwitch;
    }
}
