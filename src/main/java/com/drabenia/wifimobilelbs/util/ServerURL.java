/*
 * Builds every server endpoint URL from one base address held in static fields. A static
 * initializer fills them from the fixed default when the class loads. setUrls can later point them
 * all at another base, and anyone who reads a field after that call gets the new URL.
 */
package com.drabenia.wifimobilelbs.util;

import java.util.Date;

/**
 * 服务器地址拼装
 * <p>
 * 
 */
public class ServerURL {

	public final static String IP_WAI = "http://203.0.113.61:20080/";
	

	// 当前服务器地址
	public static String IP = "";

	/**
	 * 拿到URL
	 */
	public static String url_update ;// 获取版本号

	public static String url_pindao ;// 获取频道

	public static String url_tuijian ;// 获取推荐

	public static String url_changxing;// 常用

	public static String url_naoling ;// 闹铃/预订

	public static String url_getComfortLine ;// 查询公交站点和线路附近的公交线路

	public static String url_getLineLike ;// 查询线路匹配公交线路

	public static String url_getStationLike ;// 查询站牌匹配公交站点

	public static String url_getStationLikeMore ;// 根据站点和范围查询站点

	public static String url_getNearLine ;// 查询站牌公交线路

	public static String url_getNearStation ;// 查询周边站点

	public static String url_getLineAll ;// 查询站牌公交线路及其他线路

	public static String url_getLine ;// 查询线路及站牌

	public static String url_getAway ;// 查询离我最近的车

	public static String url_queryBusTransfer ;// 查询公交换乘（发送地理坐标）

	public static String url_getBusWaiting ;// 获取最近车辆信息
	
	static{
		// Runs once when the class loads, so the URL fields are filled before any caller reads
		// them.
		setUrls(IP_WAI);
	}
	
	public static String getChangXing(){
		// Adds the current time in milliseconds after the '?', so each call returns a different
		// URL.
		return url_changxing+new Date().getTime();
		
	}
	
	public static void setUrls(String ip){
		// Every URL field is rebuilt from this base, so the call must come before any request that
		// should use it.
		IP=ip;
		url_update = IP + "/WifiMobileLbs/lbs/portal!getApp.action";// 获取版本号

		url_pindao = IP + "/WifiMobileLbs/lbs/portal!toChannel.action";// 获取频道

		url_tuijian = IP + "/WifiMobileLbs/lbs/portal!toRecommend.action";// 获取推荐

		// Ends with '?' so getChangXing can append a query value.
		url_changxing = IP + "/tmlbs/bus.png?";// 常用
		
		url_naoling = IP + "/WifiBusInterface/transfer/bus!getBusCome.action";// 闹铃/预订

		url_getComfortLine = IP + "/WifiBusInterface/transfer/line!getComfortLine.action";// 查询公交站点和线路

		url_getLineLike = IP + "/WifiBusInterface/transfer/line!getLineLike.action";// 查询线路匹配公交线路

		url_getStationLike = IP + "/WifiBusInterface/transfer/station!getStationLike.action";// 查询站牌匹配公交站点

		url_getStationLikeMore = IP + "/WifiBusInterface/transfer/station!getStationLikeMore.action";// 根据站点和范围查询站点

		url_getNearLine = IP + "/WifiBusInterface/transfer/line!getNearLine.action";// 查询站牌公交线路

		url_getNearStation = IP + "/WifiBusInterface/transfer/station!getNearStation.action";// 查询周边站点

		url_getLineAll = IP + "/WifiBusInterface/transfer/line!getLineAll.action";// 查询站牌公交线路及其他线路

		url_getLine = IP + "/WifiBusInterface/transfer/line!getLine.action";// 查询线路及站牌

		url_getBusWaiting = IP + "/WifiBusInterface/transfer/bus!getBusWaiting.action";// 获取最近车辆信息
		
		url_getAway= IP + "/WifiBusInterface/transfer/line!getAway.action";
		
		url_queryBusTransfer = IP + "/WifiBusInterface/transfer/bus!queryBusTransfer.action";
	}
}
