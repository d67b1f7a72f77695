/*
 * Returns a new FinalHttp client on every call, so callers share no client state.
 */
package com.drabenia.wifimobilelbs.util;

import android.content.Context;

import net.tsz.afinal.FinalHttp;

/**
 * 网络请求工具
 */
public class NetworkCheck {

	public static FinalHttp getFinalHttp(Context context) {
		return new FinalHttp();
	}
}
