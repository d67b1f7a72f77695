/*
 * Robolectric tests for get-off alarms against the local bus server. The first test adds a station
 * alarm and a line alarm through the popup and the insert screen, then moves the shared location
 * onto each stop and drives the watching service until it rings, ending each ring in a different
 * way. The second test saves an alarm and checks that application start launches the watcher and
 * that a destroyed service stops checking. Location comes from AppContext.geoPoint, and timed
 * checks advance the main-looper clock instead of waiting in real time.
 */
package com.drabenia.wifimobilelbs.activity;

import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.drabenia.wifimobilelbs.AppContext;
import com.drabenia.wifimobilelbs.TestSupport;
import com.drabenia.wifimobilelbs.info.AlarmGetoffInfo;
import com.drabenia.wifimobilelbs.service.AlarmGetoffService;

import java.time.Duration;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class AlarmGetoffTest {
	private ListView lvAlarm;
	private ServiceController<AlarmGetoffService> service;

	@Test
	public void addWatchRingAndClose() throws Exception {
		TestSupport.startServer();
		// Robolectric's MediaPlayer needs media info for a source before it can be prepared; empty
		// info for any source is enough for the ring sound.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// Clearing the shared location makes the list show 定位中 until a test sets a position.
		AppContext.geoPoint = null;
		shadowOf(getApplication()).clearStartedServices();
		FinalDb db = FinalDb.create(getApplication());
		ActivityController<AlarmGetoffActivity> controller = Robolectric.buildActivity(AlarmGetoffActivity.class).setup();
		AlarmGetoffActivity list = controller.get();
		lvAlarm = (ListView) list.findViewById(R.id.lv_alarm);
		// 按站点添加火车站，按线路添加1路的第三站市政府
		for (int type = 1; type <= 2; type++) {
			list.findViewById(R.id.tv_add).performClick();
			((ViewGroup) shadowOf(getApplication()).getLatestPopupWindow().getContentView()).getChildAt(type - 1).performClick();
			Intent intent = shadowOf(list).getNextStartedActivity();
			assertEquals(type, intent.getIntExtra("type", 0));
			AlarmGetoffInsertActivity insert = Robolectric.buildActivity(AlarmGetoffInsertActivity.class, intent).setup().get();
			((EditText) insert.findViewById(R.id.et_name)).setText(type == 1 ? "火车" : "1路");
			insert.findViewById(R.id.btn_search).performClick();
			final ListView lv = (ListView) insert.findViewById(R.id.lv_result);
			TestSupport.waitFor(() -> lv.getAdapter() != null);
			// Row 0 is the first match for 火车, and row 2 is 市政府, the third stop of 1路; choosing a
			// row saves the alarm, closes the insert screen and starts the service.
			shadowOf(lv).performItemClick(type == 1 ? 0 : 2);
			assertTrue(insert.isFinishing());
			assertStarted(insert);
		}
		// The service is only created here; each ring() call sends it a start command so that it
		// checks the location.
		service = Robolectric.buildService(AlarmGetoffService.class).create();
		AlarmGetoffInfo line = db.findById("1路_市政府", AlarmGetoffInfo.class);
		assertEquals("true", line.getAlarmSwitch());
		controller.pause().resume();
		idle(1);
		assertEquals("定位中", ((TextView) row().findViewById(R.id.tv_distance)).getText().toString());

		// Closing now deletes the station alarm, which leaves one row in the list.
		ring(db.findById("1001", AlarmGetoffInfo.class)).findViewById(R.id.btn_nowClose).performClick();
		assertNull(db.findById("1001", AlarmGetoffInfo.class));
		idle(1);
		assertEquals(1, lvAlarm.getAdapter().getCount());

		// Closing for later keeps the alarm but switches it off, which shows as an unchecked box.
		ring(line).findViewById(R.id.btn_latterClose).performClick();
		idle(1);
		CheckBox on = (CheckBox) row().findViewById(R.id.cb_switch);
		assertFalse(on.isChecked());
		// 列表的开关重新打开闹铃
		on.performClick();
		assertEquals("true", db.findById("1路_市政府", AlarmGetoffInfo.class).getAlarmSwitch());
		assertStarted(list);
		// Pressing Back on the ring screen is expected to act like closing for later, so the
		// switch turns off again.
		ring(line).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(1);
		assertFalse(((CheckBox) row().findViewById(R.id.cb_switch)).isChecked());
	}

	@Test
	public void savedAlarmIsWatchedFromAppStart() {
		AlarmGetoffInfo alarm = new AlarmGetoffInfo();
		alarm.setStationId("1001");
		alarm.setStationName("火车站");
		alarm.setLat("34.338");
		alarm.setLon("117.928");
		alarm.setAlarmSwitch("true");
		FinalDb.create(getApplication()).save(alarm);
		shadowOf(getApplication()).clearStartedServices();
		((AppContext) getApplication()).onCreate();
		Intent started;
		while (!(started = shadowOf(getApplication()).getNextStartedService()).getComponent().getClassName()
				.equals(AlarmGetoffService.class.getName())) {
		}
		// 34338000 and 117928000 are the saved alarm's latitude and longitude times one million,
		// converted to map coordinates, so the current position sits on the stop.
		AppContext.geoPoint = CoordinateConvert.fromWgs84ToBaidu(new GeoPoint(34338000, 117928000));
		// a service stopped before its first check, after two starts, watches no more
		Robolectric.buildService(AlarmGetoffService.class, started).create().startCommand(0, 0).startCommand(0, 0).destroy();
		idle(5);
		assertNull(shadowOf(getApplication()).getNextStartedActivity());
		// A fresh service built from the same intent reads the saved alarm again and rings within
		// five seconds.
		Robolectric.buildService(AlarmGetoffService.class, started).create().startCommand(0, 0);
		idle(5);
		assertEquals("火车站到了", shadowOf(getApplication()).getNextStartedActivity().getStringExtra("result"));
	}

	private static void assertStarted(Activity activity) {
		assertEquals(AlarmGetoffService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
	}

	/** 把当前位置移到闹铃站点，服务 5 秒内打开到站提醒 */
	private AlarmArriveSoundActivity ring(AlarmGetoffInfo alarm) {
		// The string coordinates are scaled by 1e6 and truncated to int microdegrees, the form
		// GeoPoint takes, and then converted to map coordinates.
		AppContext.geoPoint = CoordinateConvert.fromWgs84ToBaidu(new GeoPoint((int) (Double.parseDouble(alarm.getLat()) * 1e6),
				(int) (Double.parseDouble(alarm.getLon()) * 1e6)));
		service.startCommand(0, 0);
		idle(5);
		Intent intent = shadowOf(getApplication()).getNextStartedActivity();
		assertEquals(alarm.getStationName() + "到了", intent.getStringExtra("result"));
		// A reading of 0米 shows that the list row already reflects the new location.
		assertEquals("0米", ((TextView) row().findViewById(R.id.tv_distance)).getText().toString());
		return Robolectric.buildActivity(AlarmArriveSoundActivity.class, intent).setup().get();
	}

	private View row() {
		// A new view is built each time, so it shows the adapter's current data rather than a
		// cached row.
		return lvAlarm.getAdapter().getView(0, null, lvAlarm);
	}

	private static void idle(int seconds) {
		// idleFor moves the looper clock forward and runs every delayed task due within that span,
		// without waiting in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}
}
