/*
 * Holds one boarding alarm as stored by afinal's FinalDb: the line, direction, stop number and
 * stop count sent with each poll, the daily HH:mm window in which polling runs, and an on/off
 * switch. The stationId column is the row key used for update and delete. The Handler is marked
 * @Transient, so it lives only in memory and AlarmGetonManager attaches a new one to every row it
 * loads.
 */
package com.drabenia.wifimobilelbs.info;

import android.os.Handler;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 上车闹钟
 */
public class AlarmGetonInfo
{

    private String stationName;         //站台名称
    /**
     * Compared as a string with the current time formatted HH:mm, so it must be zero-padded: 08:05
     * sorts before 12:00, but 8:05 would sort after it.
     */
    private String startTime;           //开始生效时间（HH:MM）
    /**
     * Inclusive end of the window: with start 07:00 and end 09:00, 09:00 still matches and 09:01
     * does not.
     */
    private String endTime;             //结束生效时间（HH:MM）
    private String lineName;            //线路名称
    private String orientationInfo;            //方向描述
    private Integer isUpDown;           //上下行
    private Integer stationNum;           //站台号
    /**
     * Sent to the server as the len request parameter.
     */
    private Integer stationCount;           //站台间隔数
    /**
     * Not persisted, so a row read back from the database has a null handler until one is
     * attached.
     */
    @Transient
    private Handler handler;            //提醒处理
    /**
     * Checked in the poll callbacks, where Boolean.FALSE keeps a request already under way from
     * ringing or rescheduling.
     */
    private Boolean alarmSwitch;        //开关
    /**
     * Primary key column through which update and delete find the stored row.
     */
    @Id(column="stationId")
    private String stationId;


    public String getStationName()
    {
        return stationName;
    }

    public void setStationName(String stationName)
    {
        this.stationName = stationName;
    }

    public String getStartTime()
    {
        return startTime;
    }

    public void setStartTime(String startTime)
    {
        this.startTime = startTime;
    }

    public String getEndTime()
    {
        return endTime;
    }

    public void setEndTime(String endTime)
    {
        this.endTime = endTime;
    }

    public String getLineName()
    {
        return lineName;
    }

    public void setLineName(String lineName)
    {
        this.lineName = lineName;
    }

    public Handler getHandler()
    {
        return handler;
    }

    public void setHandler(Handler handler)
    {
        this.handler = handler;
    }

    public Boolean getAlarmSwitch()
    {
        return alarmSwitch;
    }

    public void setAlarmSwitch(Boolean alarmSwitch)
    {
        this.alarmSwitch = alarmSwitch;
    }
    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public Integer getStationCount() {
        return stationCount;
    }

    public void setStationCount(Integer stationCount) {
        this.stationCount = stationCount;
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

    public String getOrientationInfo() {
        return orientationInfo;
    }

    public void setOrientationInfo(String orientationInfo) {
        this.orientationInfo = orientationInfo;
    }
}
