/*
 * Turns a Baidu map point back into approximate GPS latitude and longitude.
 */
package com.drabenia.wifimobilelbs.util;

import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.drabenia.wifimobilelbs.info.LonLatInfo;

/**
 * 
 * @Description: 转换工具类
 * 
 *               百度地图和GPS转换
 */
public class CoordinateChange {
	/**
	 * 
	 * baiduChangeGPS:百度转换
	 */
	public static LonLatInfo baiduChangeGPS(GeoPoint geoPoint) {
		LonLatInfo lineLonLatInfo = new LonLatInfo();

		double bdLat = geoPoint.getLatitudeE6() / 1E6;// 百度的坐标，即从百度地图获取到的坐标集
		double bdLng = geoPoint.getLongitudeE6() / 1E6;

		GeoPoint srcGeo = CoordinateConvert.fromWgs84ToBaidu(geoPoint);// 转换成百度坐标
		// Applies the forward WGS84-to-Baidu shift to the Baidu point itself and subtracts that
		// shift once, which gives gps ≈ 2·bd − f(bd). For example, if the shift at the point is
		// +0.006, bd 34.000 maps to 34.006, and the result is 68.000 − 34.006 = 33.994.
		double lat = 2 * bdLat - srcGeo.getLatitudeE6() / 1E6;
		double lng = 2 * bdLng - srcGeo.getLongitudeE6() / 1E6;
		lineLonLatInfo.setLat(lat + "");
		lineLonLatInfo.setLng(lng + "");
		return	lineLonLatInfo;
	}

}
