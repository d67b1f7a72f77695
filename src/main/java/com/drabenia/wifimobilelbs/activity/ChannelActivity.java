/*
 * Shows the page at ServerURL.url_pindao in a WebView. Setting a plain WebViewClient keeps link
 * navigation inside this view instead of handing it to an external browser.
 */
package com.drabenia.wifimobilelbs.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drabenia.wifimobilelbs.base.BaseActivity;
import com.drabenia.wifimobilelbs.util.ServerURL;

/**
 * 频道：显示服务器的频道页
 */
public class ChannelActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(ServerURL.url_pindao);
	}
}
