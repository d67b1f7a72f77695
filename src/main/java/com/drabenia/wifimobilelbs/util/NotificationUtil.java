/*
 * Posts and removes one ongoing notification that shows how many bus alarms are on; tapping it
 * opens MainActivity.
 */
package com.drabenia.wifimobilelbs.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.drabenia.wifimobilelbs.activity.MainActivity;
import com.drabenia.wifimobilelbs.activity.R;

import java.util.List;

/**
 * 闹铃时用到的notification 
 *
 */
public class NotificationUtil {

	
	/**
	 * Every post and cancel uses this same id, so start replaces an existing alarm notification
	 * instead of adding another.
	 */
	final static int NOTIFICATION_ID = 1;

	private Context context;

	int count;

	List<String> alarms;

	public Notification start() {
		Notification notification = new Notification();
		// The ongoing flag keeps the user from swiping it away; it stays until cancel is called.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.icon = R.drawable.kalarm;
		notification.tickerText = "公交闹铃";
		Intent intent = new Intent(context, MainActivity.class);
		// These flags reuse an existing MainActivity and clear the activities above it instead of
		// stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, 0);
		// The count from the constructor fixes this text; to show a new count, build a new
		// instance and call start again.
		notification.setLatestEventInfo(context, "当前有" + count + "条公交闹铃开启",
				"点击查看", contentIntent);
		notification.when = System.currentTimeMillis();

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(NOTIFICATION_ID, notification);
		return notification;
	}

	/**
	 * start needs the context set here; the no-argument constructor leaves it unset.
	 */
	public NotificationUtil(Context context, int count) {
		this.count = count;
		this.context = context;
	}

	
	public NotificationUtil() {
	}

	public static void cancel(Context context) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(NOTIFICATION_ID);
	}
}
