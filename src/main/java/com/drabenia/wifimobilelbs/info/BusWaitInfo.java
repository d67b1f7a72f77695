/*
 * Groups what is collected for waiting at one stop: line name, direction, stop number and name, a
 * capture time, and two lists of stops and coordinate points. Both lists start empty rather than
 * null, so readers can iterate them without a null check unless a setter has passed null.
 */
package com.drabenia.wifimobilelbs.info;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BusWaitInfo {
    private String id;

    /**
     * A primitive int here, unlike the Integer used in the alarm and line classes, so an unset
     * value reads as 0 rather than null.
     */
    private int isUpDown; //上下行

    private List<LineStationInfo> lineStationInfos = new ArrayList<LineStationInfo>();
    private Date date;//采集时间

    private List<LonLatInfo> latInfos = new ArrayList<LonLatInfo>();

    private String linename;//线路名称

    private Integer stationNum;//站台号

    private String stationName;//站台名称

    public int getIsUpDown() {
        return isUpDown;
    }

    public void setIsUpDown(int isUpDown) {
        this.isUpDown = isUpDown;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getLinename() {
        return linename;
    }

    public void setLinename(String linename) {
        this.linename = linename;
    }

    /**
     * Returns the live list, not a copy, so adding to the result changes this object.
     */
    public List<LonLatInfo> getLatInfos() {
        return latInfos;
    }

    public void setLatInfos(List<LonLatInfo> latInfos) {
        this.latInfos = latInfos;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<LineStationInfo> getLineStationInfos() {
        return lineStationInfos;
    }

    public void setLineStationInfos(List<LineStationInfo> lineStationInfos) {
        this.lineStationInfos = lineStationInfos;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Integer getStationNum() {
        return stationNum;
    }

    public void setStationNum(Integer stationNum) {
        this.stationNum = stationNum;
    }
}
