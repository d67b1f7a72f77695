/*
 * Shared constants: the city name, broadcast action strings that senders and receivers must match
 * exactly, and service class names.
 */
package com.drabenia.wifimobilelbs.util;

/**
 * 程序中使用的常量
 * 
 */
public class Cantants {
	public static String cityName = "邳州";// 城市名称

	// 发送给主界面的广播
	public static String mainBroadcast = "com.tiamaes.pizhou.mainbroadcast";
	//全屏模式下的动态广播
	public static String mainBroadcastFullScreenOn = "com.tiamaes.pizhou.mainbroadcast.fullscreenon";
	/**
	 * The on and off actions differ only in their last segment, so receivers must register each
	 * one separately.
	 */
	public static String mainBroadcastFullScreenOff = "com.tiamaes.pizhou.mainbroadcast.fullscreenoff";
	

	// 发送给bus_detail 更新公交信息的广播.
	public static String updateBroadcast = "com.tiamaes.pizhou.mainbroadcast.broadcast_update_BROADCAST";
	// 发送给bus_detail 更新公交站牌状态.
	public static String busstateupdateBroadcast = "com.tiamaes.pizhou.busstateupdatebroadcast";

	// 发送给service的广播
	public static String ALARM_GETOFF_SERVICE_ACTION = "com.tiamaes.pizhou.service.ALARM_GETOFF_SERVICE";
	
	//AlarmGetonService 的广播
	public static String ALARM_GETON_SERVICE_ACTION = "com.tiamaes.pizhou.service.ALARM_GETON_SERVICE";
	
	/**
	 * Unlike the _ACTION constants, these two hold fully qualified class names, so they stop
	 * matching if those service classes move or are renamed.
	 */
	public static String ALARM_GETON_SERVICE = "com.drabenia.wifimobilelbs.service.AlarmGetonService";
	
	public static String ALARM_GETOFF_SERVICE="com.drabenia.wifimobilelbs.service.AlarmGetoffService";
	
}
