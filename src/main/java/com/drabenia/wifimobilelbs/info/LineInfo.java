/*
 * Describes one line in one direction: its name, its stops and the coordinate points of its path,
 * with no logic of its own.
 */
package com.drabenia.wifimobilelbs.info;

import java.util.List;

/**
 * 线路站台对象
 */
public class LineInfo {

    private String lineInfo;//线路名称
    /**
     * Unlike in BusWaitInfo, these lists start null and stay null until a setter is called.
     */
    private List<LineStationInfo> stations;//站点
    private List<LonLatInfo> points;//经纬度

    /**
     * Integer, so null means the direction has not been set.
     */
    private Integer isUpDown;//是否上下行

    public String getLineInfo() {
        return lineInfo;
    }

    public void setLineInfo(String lineInfo) {
        this.lineInfo = lineInfo;
    }

    public List<LineStationInfo> getStations() {
        return stations;
    }

    public void setStations(List<LineStationInfo> stations) {
        this.stations = stations;
    }

    public List<LonLatInfo> getPoints() {
        return points;
    }

    public void setPoints(List<LonLatInfo> points) {
        this.points = points;
    }

    public Integer getIsUpDown() {
        return isUpDown;
    }

    public void setIsUpDown(Integer isUpDown) {
        this.isUpDown = isUpDown;
    }
}
