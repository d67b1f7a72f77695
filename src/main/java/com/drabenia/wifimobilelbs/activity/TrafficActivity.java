/*
 * Shows the address returned by ServerURL.getChangXing() in the shared web layout. onCreate makes
 * that layout's back button visible, and the button finishes the screen.
 */
package com.drabenia.wifimobilelbs.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.drabenia.wifimobilelbs.base.BaseActivity;
import com.drabenia.wifimobilelbs.util.ServerURL;

/**
 * 路况：显示服务器的路况图片，每次打开都取最新的
 */
public class TrafficActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		View btnBack = findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		((WebView) findViewById(R.id.webView)).loadUrl(ServerURL.getChangXing());
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
