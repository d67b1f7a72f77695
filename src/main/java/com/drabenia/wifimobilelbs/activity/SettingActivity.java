/*
 * Edits the server address. The screen shows ServerURL.IP. On save, the trimmed text is applied to
 * ServerURL at once and stored under AppContext.SETTING / SETTING_IP, which AppContext.onCreate
 * reads on the next start. The alarm button opens AlarmGetoffActivity.
 */
package com.drabenia.wifimobilelbs.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.drabenia.wifimobilelbs.AppContext;
import com.drabenia.wifimobilelbs.base.BaseActivity;
import com.drabenia.wifimobilelbs.util.ServerURL;

/**
 * 软件设置：服务器地址（保存后下次启动也生效）和下车闹铃入口
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private EditText etIp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		etIp = (EditText) findViewById(R.id.et_ip);
		etIp.setText(ServerURL.IP);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
		findViewById(R.id.btn_alarm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_save:
			String ip = etIp.getText().toString().trim();
			// Empty input is rejected before anything changes, so neither the live URLs nor the
			// saved value are touched.
			if (TextUtils.isEmpty(ip)) {
				showShortToast("服务器地址不能为空");
				break;
			}
			ServerURL.setUrls(ip);
			// commit() writes synchronously, so the value is stored before the success toast
			// appears.
			getSharedPreferences(AppContext.SETTING, MODE_PRIVATE).edit()
					.putString(AppContext.SETTING_IP, ip).commit();
			showShortToast("保存成功");
			break;
		case R.id.btn_alarm:
			openActivity(AlarmGetoffActivity.class, null);
			break;
		default:
			break;
		}
	}
}
