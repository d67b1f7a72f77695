/*
 * Robolectric tests that start the local test server and check which server addresses the app's
 * web-page tabs, nearby-station list and settings screen use. open drives an activity through its
 * whole start-up, and loaded reads the URL its WebView last loaded. The settings tests check three
 * things about a saved address: it reaches ServerURL at once, it is kept in shared preferences,
 * and it is applied again when AppContext.onCreate reruns. They also check that a blank address is
 * refused.
 */
package com.drabenia.wifimobilelbs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.drabenia.wifimobilelbs.AppContext;
import com.drabenia.wifimobilelbs.TestSupport;
import com.drabenia.wifimobilelbs.util.ServerURL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	/**
	 * Base address of the test server; every expected URL is this prefix followed by the server
	 * path.
	 */
	private String ip;

	@Before
	public void setUp() throws Exception {
		ip = TestSupport.startServer();
		// The field is static and outlives a test, so it is reset here to make RoundActivity start
		// with no position.
		AppContext.geoPoint = null;
	}

	private static String loaded(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
	}

	private static Activity open(Class<? extends Activity> cls) {
		// setup() runs the activity up to resumed and visible, so its page has loaded and its
		// buttons have listeners before the checks.
		return Robolectric.buildActivity(cls).setup().get();
	}

	@Test
	public void pagesLoadFromServer() {
		assertEquals(ip + "/WifiMobileLbs/lbs/portal!toChannel.action", loaded(open(ChannelActivity.class)));
		assertEquals(ip + "/WifiMobileLbs/lbs/portal!toRecommend.action", loaded(open(RecommendActivity.class)));
		Activity traffic = open(TrafficActivity.class);
		// Only the prefix is checked; what follows the ? is not fixed by this test.
		assertTrue(loaded(traffic).startsWith(ip + "/tmlbs/bus.png?"));
		traffic.findViewById(R.id.btn_back).performClick();
		assertTrue(traffic.isFinishing());
	}

	@Test
	public void nearbyStationsOpenOne() throws Exception {
		ActivityController<RoundActivity> c = Robolectric.buildActivity(RoundActivity.class).setup();
		// With no position at start, the station screen shows this failure toast.
		assertEquals("定位失败", ShadowToast.getTextOfLatestToast());

		// 火车站 (GPS) as the map SDK would give it
		AppContext.geoPoint = CoordinateConvert.fromWgs84ToBaidu(new GeoPoint(34338000, 117928000));
		// The test relies on the resume reading the new AppContext.geoPoint.
		c.pause().resume();
		ListView lv = (ListView) ((ViewGroup) c.get().findViewById(android.R.id.content)).getChildAt(0);
		// The adapter is set only after the server answers, so the test polls instead of checking
		// at once.
		TestSupport.waitFor(() -> lv.getAdapter() != null);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("火车站", lv.getAdapter().getItem(0));
		shadowOf(lv).performItemClick(0);
		Intent next = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(StationResultActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getStringExtra("stationinfo").contains("火车站"));
	}

	@Test
	public void savedAddressAppliesAtStart() {
		// A different base is set first, so the field's text shows the current base and the check
		// after saving proves the save changed it.
		ServerURL.setUrls("http://x");
		Activity setting = open(SettingActivity.class);
		EditText et = (EditText) setting.findViewById(R.id.et_ip);
		assertEquals("http://x", et.getText().toString());
		et.setText(ip);
		setting.findViewById(R.id.btn_save).performClick();
		// Saving applies the base to ServerURL at once as well as storing it.
		assertEquals(ip + "/WifiMobileLbs/lbs/portal!toChannel.action", ServerURL.url_pindao);
		assertEquals(ip, setting.getSharedPreferences(AppContext.SETTING, Context.MODE_PRIVATE).getString(AppContext.SETTING_IP, null));

		setting.findViewById(R.id.btn_alarm).performClick();
		assertEquals(AlarmGetoffActivity.class.getName(),
				shadowOf(setting).getNextStartedActivity().getComponent().getClassName());

		// 再次启动应用
		ServerURL.setUrls("http://y");
		((AppContext) setting.getApplication()).onCreate();
		assertEquals(ip + "/WifiMobileLbs/lbs/portal!toChannel.action", loaded(open(ChannelActivity.class)));
	}

	@Test
	public void emptyAddressIsRefused() {
		Activity setting = open(SettingActivity.class);
		((EditText) setting.findViewById(R.id.et_ip)).setText("  ");
		setting.findViewById(R.id.btn_save).performClick();
		// Two spaces count as empty, so nothing is saved.
		assertEquals("服务器地址不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(setting.getSharedPreferences(AppContext.SETTING, Context.MODE_PRIVATE).getString(AppContext.SETTING_IP, null));
		// An empty stored value, written synchronously by commit, must not replace the current
		// base when onCreate reruns.
		setting.getSharedPreferences(AppContext.SETTING, Context.MODE_PRIVATE).edit().putString(AppContext.SETTING_IP, "").commit();
		((AppContext) setting.getApplication()).onCreate();
		assertEquals(ip + "/WifiMobileLbs/lbs/portal!toChannel.action", ServerURL.url_pindao);
	}
}
