/*
 * Tests MainActivity's tab host and footer, and the broadcasts that switch tabs or toggle full
 * screen. It checks that the header buttons open their screens and that the header shows a
 * location from the last known GPS fix. It also checks the startup update check against the test
 * server. A Robolectric shadow replaces Geocoder, so each latitude gives a fixed address. The
 * location result ends up in the static AppContext fields, and the update check answers
 * asynchronously, so tests poll or idle the main looper before asserting.
 */
package com.drabenia.wifimobilelbs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.drabenia.wifimobilelbs.AppContext;
import com.drabenia.wifimobilelbs.TestSupport;
import com.drabenia.wifimobilelbs.util.Cantants;
import com.drabenia.wifimobilelbs.util.ServerURL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.HostGeocoder.class)
public class MainActivityTest {

	/** The host's geocoder: north of 34.32 is 人民广场, south of it 火车站. */
	@Implements(Geocoder.class)
	public static class HostGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) {
			Address a = new Address(Locale.CHINA);
			// For example, 34.30 gives 火车站 and 34.33 gives 人民广场.
			a.setAddressLine(0, lat > 34.32 ? "人民广场" : "火车站");
			return Collections.singletonList(a);
		}
	}

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static int drawableOf(View v) {
		// The background's resource id shows which centre-button icon is currently set.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static void broadcast(MainActivity a, Intent i) {
		a.sendBroadcast(i);
		// Receivers run on the main looper, so idling delivers the broadcast before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tabsFooterFullScreenAndHeaderButtons() {
		MainActivity a = start();
		TabHost tabs = a.findViewById(android.R.id.tabhost);
		RadioGroup footer = a.findViewById(R.id.radioGroup);
		View centre = a.findViewById(R.id.main_button_bus);
		// The activity starts on tab 2 with the centre bus icon pressed.
		assertEquals(2, tabs.getCurrentTab());
		assertEquals(R.drawable.footbar_bus_press, drawableOf(centre));

		// Footer ids are listed in tab order, so clicking ids[i] must select tab i; only tab 2
		// leaves the centre icon pressed.
		int[] ids = {R.id.main_footbar_channel, R.id.main_footbar_around, R.id.main_footbar_bus,
				R.id.main_footbar_recommend, R.id.main_footbar_favorites};
		for (int i = 0; i < ids.length; i++) {
			a.findViewById(ids[i]).performClick();
			assertEquals(i, tabs.getCurrentTab());
			assertEquals(i == 2 ? R.drawable.footbar_bus_press : R.drawable.footbar_bus, drawableOf(centre));
		}
		centre.performClick();
		assertEquals(2, tabs.getCurrentTab());
		assertEquals(R.drawable.footbar_bus_press, drawableOf(centre));

		// The currenttab extra selects the tab and also checks the matching footer radio button.
		broadcast(a, new Intent(Cantants.mainBroadcast).putExtra("currenttab", 3));
		assertEquals(3, tabs.getCurrentTab());
		assertEquals(R.id.main_footbar_recommend, footer.getCheckedRadioButtonId());

		// Full screen hides the header include, the footer and the centre button; turning it off
		// shows all three again.
		View[] hidden = {a.findViewById(R.id.include1), footer, centre};
		broadcast(a, new Intent(Cantants.mainBroadcastFullScreenOn));
		for (View v : hidden) {
			assertEquals(View.GONE, v.getVisibility());
		}
		broadcast(a, new Intent(Cantants.mainBroadcastFullScreenOff));
		for (View v : hidden) {
			assertEquals(View.VISIBLE, v.getVisibility());
		}

		a.findViewById(R.id.btnTraffic).performClick();
		assertEquals(TrafficActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.btnSetting).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	private static Location fix(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		return l;
	}

	@Test
	public void hostPositionShowsInHeaderAndGeoPoint() throws Exception {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// The fix is set before the activity starts, so it is already there when the activity
		// looks up the position.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(34.30, 117.95));
		MainActivity a = start();
		final TextView header = a.findViewById(R.id.textView_location);
		TestSupport.waitFor(() -> "当前位置:火车站".equals(header.getText().toString()));
		// The expected point is the raw fix in microdegrees (34.30 becomes 34300000) passed
		// through the same WGS84-to-Baidu conversion, with a tolerance of 1 microdegree.
		GeoPoint bd = CoordinateConvert.fromWgs84ToBaidu(new GeoPoint(34300000, 117950000));
		assertEquals(bd.getLatitudeE6(), AppContext.geoPoint.getLatitudeE6(), 1);
		assertEquals(bd.getLongitudeE6(), AppContext.geoPoint.getLongitudeE6(), 1);

		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(34.33, 117.97));
		// Advancing the main-looper clock by one second runs the delayed work the activity has
		// posted; after that the header must reflect the new fix.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		TestSupport.waitFor(() -> "当前位置:人民广场".equals(header.getText().toString()));
		// The tolerance is 0.01 degree because the stored point is converted, not the raw 34.33.
		assertEquals(34.33, AppContext.geoPoint.getLatitudeE6() / 1e6, 0.01);
		assertEquals("人民广场", AppContext.strAddr);
	}

	/** Lets the update check's request come back (it shows nothing in these cases). */
	private static void settle() throws Exception {
		// 50 rounds of idling and a 20 ms sleep give roughly a second for the background reply to
		// be posted and run. That makes the missing dialog a real result and not just an early
		// read.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void updateCheckOffersOnlyAGreaterVersion() throws Exception {
		start();
		settle();
		// The server's default version is not newer than the installed one, so no dialog is shown.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// A closed local port makes the check fail to connect, and a failure must show nothing
		// either.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		ServerURL.setUrls("http://127.0.0.1:" + closed.getLocalPort());
		start();
		settle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Restarts the server on its own URLs; setVersion controls the version the server reports.
		TestSupport.startServer();
		TestSupport.server.setVersion("1.9");
		try {
			// 1.10 is newer than 1.9: no downgrade is offered
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
					.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.10";
			// With 1.10 installed and the server reporting 1.9, the check must still show nothing.
			start();
			settle();
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			// 2.0 is greater than 1.10, so this start must offer the upgrade dialog.
			TestSupport.server.setVersion("2.0");
			MainActivity a = start();
			TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("版本升级", shadowOf(d).getTitle().toString());
			assertEquals("新版本：线路数据更新", shadowOf(d).getMessage().toString());
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Idling lets the positive button's work run before the started intent is read.
			shadowOf(Looper.getMainLooper()).idle();
			Intent view = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals("http://127.0.0.1/wifimobilelbs.apk", view.getDataString());
		} finally {
			// The server is shared between tests, so its version is set back to 1.0 even when an
			// assertion fails.
			TestSupport.server.setVersion("1.0");
		}
	}
}
