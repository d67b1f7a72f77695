package com.drabenia.wifimobilelbs.service;

import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.drabenia.wifimobilelbs.TestSupport;
import com.drabenia.wifimobilelbs.activity.AlarmArriveSoundActivity;
import com.drabenia.wifimobilelbs.activity.R;
import com.drabenia.wifimobilelbs.info.AlarmGetonInfo;

import java.time.Duration;

import net.tsz.afinal.FinalDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class AlarmGetonServiceTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		// Every sound source gets empty media info, so the shadow media player accepts whatever
		// sound the ringing screen sets.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	/** 1路上行第4站中心医院：最近的车在第2站 */
	private static AlarmGetonInfo alarm(String id, String start, int count) {
		AlarmGetonInfo info = new AlarmGetonInfo();
		info.setStationId(id);
		info.setStationName("中心医院");
		info.setLineName("1路");
		info.setIsUpDown(0);
		info.setStationNum(4);
		// The nearest bus is at the second station, 4 - 2 = 2 stops away, so a count of 2 rings
		// and a count of 1 does not.
		info.setStationCount(count);
		info.setStartTime(start);
		// A start of "24:00" is also used as the end, giving a window the tests expect to lie
		// outside the current time.
		info.setEndTime(start.equals("24:00") ? start : "23:59");
		info.setAlarmSwitch(true);
		return info;
	}

	private static ActivityController<AlarmArriveSoundActivity> ring() throws Exception {
		final Intent[] next = new Intent[1];
		// The array lets the lambda keep the intent it polled; the activity starts only after the
		// server has answered.
		TestSupport.waitFor(() -> (next[0] = shadowOf(getApplication()).getNextStartedActivity()) != null);
		assertEquals(2, next[0].getIntExtra("type", 0));
		assertEquals("中心医院车到了", next[0].getStringExtra("result"));
		return Robolectric.buildActivity(AlarmArriveSoundActivity.class, next[0]).setup();
	}

	private static AlarmGetonInfo stored() {
		return FinalDb.create(getApplication()).findById("a", AlarmGetonInfo.class);
	}

	@Test
	public void busNearRingsAndClosesEachWay() throws Exception {
		AlarmGetonManager manager = AlarmGetonService.getAlarmManager(getApplication());
		AlarmGetonInfo info = alarm("a", "00:00", 2);
		manager.addNewAlarm(info);
		// Closing for later keeps the alarm but switches it off.
		ring().get().findViewById(R.id.btn_latterClose).performClick();
		assertFalse(stored().getAlarmSwitch());
		manager.resumeAlarm(info);
		// The back key acts like closing for later.
		ring().get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(stored().getAlarmSwitch());
		manager.resumeAlarm(info);
		ActivityController<AlarmArriveSoundActivity> ringing = ring();
		KeyguardManager km = (KeyguardManager) getApplication().getSystemService(Context.KEYGUARD_SERVICE);
		// While the alarm rings, the lock screen is turned off.
		assertFalse(shadowOf(km.newKeyguardLock("")).isEnabled());
		ringing.get().findViewById(R.id.btn_nowClose).performClick();
		// Closing now deletes the stored alarm.
		assertNull(stored());
		// the lock screen comes back when the ringing screen is gone
		ringing.destroy();
		assertTrue(shadowOf(km.newKeyguardLock("")).isEnabled());
	}

	@Test
	public void noBusAsksAgainAndOutsideWindowWaits() throws Exception {
		AlarmGetonManager manager = AlarmGetonService.getAlarmManager(getApplication());
		AlarmGetonInfo outside = alarm("out", "24:00", 2);
		manager.addNewAlarm(outside);
		AlarmGetonInfo info = alarm("a", "00:00", 1);
		manager.addNewAlarm(info);
		// an alarm stopped and one removed while their requests are out ask no more
		AlarmGetonInfo stopped = alarm("s", "00:00", 1);
		AlarmGetonInfo removed = alarm("r", "00:00", 2);
		manager.addNewAlarm(stopped);
		manager.addNewAlarm(removed);
		// Runs the posted work so all four requests go out before one alarm is stopped and another
		// removed.
		shadowOf(Looper.getMainLooper()).idle();
		manager.stopAlarm(stopped);
		manager.removeAlarm(removed);
		// A queued message 0 is how a no-bus answer schedules the next ask.
		TestSupport.waitFor(() -> info.getHandler().hasMessages(0));
		// Gives the other answers time to arrive before the main looper handles them.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(getApplication()).getNextStartedActivity());
		assertTrue(outside.getHandler().hasMessages(0));
		// The stopped alarm ignored its late answer and queued nothing.
		assertFalse(stopped.getHandler().hasMessages(0));
		// 15 秒后再问
		info.setStationCount(2);
		// The delayed ask fires, and with a count of 2 the same bus is now close enough.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		ring();
	}

	@Test
	public void storedAlarmRunsAgainWhenServiceStarts() throws Exception {
		FinalDb db = FinalDb.create(getApplication());
		db.save(alarm("a", "00:00", 2));
		AlarmGetonInfo off = alarm("off", "00:00", 2);
		off.setAlarmSwitch(false);
		db.save(off);
		Robolectric.buildService(AlarmGetonService.class).create().startCommand(0, 0);
		ring();
		NotificationManager nm = (NotificationManager) getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Only the switched-on stored alarm counts, so the title shows 1 of the 2 stored.
		assertEquals("当前有1条公交闹铃开启", shadowOf(nm).getNotification(1).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
	}
}
