/*
 * Base class for the app's screens: each one registers with the shared ActivityStackControlUtil in
 * onCreate and unregisters in onDestroy, so AppExit can reach every open screen. It also offers
 * short toasts and a helper for starting another activity.
 */
package com.drabenia.wifimobilelbs.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Activity基类
 */
public class BaseActivity extends Activity {

	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		ActivityStackControlUtil.getActivityStackControlUtil().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackControlUtil.getActivityStackControlUtil().finishActivity(this);
	}

	public void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void openActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		// When bundle is null the activity is started with no extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}
}
