/*
 * Asks the activity manager for the most recent running task and reports the app as being in the
 * background when that task's top activity belongs to another package. An empty or null task list,
 * or a task with no top activity, counts as the foreground.
 */
package com.drabenia.wifimobilelbs.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class AppUtil {

	/**
	 * 判断程序是否已转到后台：最上层的Activity不属于本程序
	 */
	public static boolean isApplicationBroughtToBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks != null && !tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (topActivity != null && !topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}
}
