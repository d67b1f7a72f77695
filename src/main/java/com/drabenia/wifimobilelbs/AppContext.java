/*
 * Application subclass holding process-wide state. onCreate applies the server address saved by
 * the settings screen to ServerURL before any screen builds a request, then starts both alarm
 * services. The static strAddr, locData and geoPoint fields are shared current-location values
 * that other classes read directly; RoundActivity and AlarmGetoffAdapter check geoPoint for null
 * before using it.
 */
package com.drabenia.wifimobilelbs;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.map.LocationData;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.drabenia.wifimobilelbs.service.AlarmGetoffService;
import com.drabenia.wifimobilelbs.service.AlarmGetonService;
import com.drabenia.wifimobilelbs.util.ServerURL;

/**
 * 全局应用：保存地图管理器和当前位置，启动时应用保存的服务器地址并开启上车、下车闹钟服务
 */
public class AppContext extends Application {

	// 设置界面保存服务器地址的文件和键
	public static final String SETTING = "setting";
	public static final String SETTING_IP = "ip";

	public BMapManager mBMapManager = null;

	public static String strAddr;// 当前地址

	public static LocationData locData;// 当前定位数据

	public static GeoPoint geoPoint;// 当前位置（百度坐标）

	@Override
	public void onCreate() {
		super.onCreate();
		String ip = getSharedPreferences(SETTING, MODE_PRIVATE).getString(SETTING_IP, null);
		// A null or empty value means settings were never saved, so ServerURL keeps the addresses
		// it already holds.
		if (!TextUtils.isEmpty(ip)) {
			ServerURL.setUrls(ip);
		}
		startService(new Intent(this, AlarmGetonService.class));
		startService(new Intent(this, AlarmGetoffService.class));
	}

	/**
	 * 地图引擎的事件监听
	 */
	public static class MyGeneralListener implements MKGeneralListener {
	}
}
