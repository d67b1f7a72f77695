/*
 * Keeps one AlarmGetonManager for the process. Each start command has the manager open the saved
 * alarms, then counts the alarms that are switched on: if any are on, a notification showing that
 * count is posted, and if none are, the notification is cancelled. Returning START_STICKY asks the
 * system to restart the service after it has been killed.
 */
package com.drabenia.wifimobilelbs.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.drabenia.wifimobilelbs.info.AlarmGetonInfo;
import com.drabenia.wifimobilelbs.util.NotificationUtil;

/**
 * 上车闹钟服务：持有程序唯一的AlarmGetonManager，启动时开启保存的闹钟并显示通知
 */
public class AlarmGetonService extends Service {

	private static AlarmGetonManager alarmManager;
	private static Context managerContext;

	public static synchronized AlarmGetonManager getAlarmManager(Context context) {
		// The application context is used both to build the manager and as the identity check
		// below, so the manager never holds on to a short-lived activity.
		Context appContext = context.getApplicationContext();
		// 程序重新创建（新的Application）时重新读取闹钟
		if (alarmManager == null || managerContext != appContext) {
			alarmManager = new AlarmGetonManager(appContext);
			managerContext = appContext;
		}
		return alarmManager;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AlarmGetonManager manager = getAlarmManager(this);
		manager.openAlarms();
		int count = 0;
		for (AlarmGetonInfo info : manager.getAlarmGetonInfos()) {
			// Only a value equal to Boolean.TRUE is counted, so a null switch counts as off and
			// does not throw.
			if (Boolean.TRUE.equals(info.getAlarmSwitch())) {
				count++;
			}
		}
		if (count > 0) {
			new NotificationUtil(this, count).start();
		} else {
			NotificationUtil.cancel(this);
		}
		return START_STICKY;
	}
}
