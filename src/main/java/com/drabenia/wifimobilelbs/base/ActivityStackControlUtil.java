/*
 * Keeps one process-wide list of live activities so that the app can close them all at once.
 * Activities add themselves when created and remove themselves when destroyed, and AppExit
 * finishes every activity still listed.
 */
package com.drabenia.wifimobilelbs.base;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理程序中打开的Activity，用于退出程序
 */
public class ActivityStackControlUtil {

	private static ActivityStackControlUtil instance;

	private List<Activity> activityList = new ArrayList<Activity>();

	public static synchronized ActivityStackControlUtil getActivityStackControlUtil() {
		if (instance == null) {
			instance = new ActivityStackControlUtil();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void finishActivity(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * 退出程序：关闭所有的Activity
	 */
	public void AppExit(Context context) {
		// The loop runs over a copy, so it is not disturbed if finishing an activity leads
		// finishActivity to remove it from the shared list.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
	}
}
