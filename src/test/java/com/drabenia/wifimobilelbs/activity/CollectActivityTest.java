/*
 * Exercises the collections screen and CollectInfoActivity. Each of the two tabs starts
 * CollectInfoActivity with a flag. Back must be pressed twice within a time window to finish. A
 * saved line or station is seeded straight into FinalDb, so each list holds exactly that one row.
 * Tapping the row opens its result screen, and a confirmed long press deletes it from both the
 * list and the database.
 */
package com.drabenia.wifimobilelbs.activity;

import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drabenia.wifimobilelbs.TestSupport;
import com.drabenia.wifimobilelbs.info.CollectLineInfo;
import com.drabenia.wifimobilelbs.info.CollectStationInfo;

import net.tsz.afinal.FinalDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CollectActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@Test
	public void tabOpensListsAndBackTwiceExits() throws Exception {
		CollectActivity activity = Robolectric.buildActivity(CollectActivity.class).setup().get();
		ViewGroup table = (ViewGroup) activity.findViewById(R.id.tableView);
		for (int i = 0; i < 2; i++) {
			table.getChildAt(i).performClick();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(CollectInfoActivity.class.getName(), intent.getComponent().getClassName());
			// Tab i sends flag 2 - i, so the first tab sends 2 and the second sends 1.
			assertEquals(2 - i, intent.getIntExtra("flag", 0));
		}
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press does not finish; it only shows the exit hint.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		// 3 秒后要重新按两次
		Thread.sleep(3200);
		// After the 3200 ms sleep the earlier press no longer counts, so this press acts as a
		// first press again and the activity keeps running.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rowsOpenSavedResultsAndLongPressDeletes() throws Exception {
		FinalDb db = FinalDb.create(getApplication());
		CollectLineInfo line = new CollectLineInfo();
		line.setLineName("1 路");
		// The smallest line answer: a single direction with no stations.
		line.setLineResult("[{\"isUpDown\":0,\"stations\":[]}]");
		db.save(line);
		CollectStationInfo station = new CollectStationInfo();
		station.setStationId("1001");
		station.setStationName("火车站");
		db.save(station);

		Intent intent = open(1, "1 路", LineResultActivity.class);
		// The row shows the saved name "1 路", but the line screen receives "1路" with the space
		// removed.
		assertEquals("1路", intent.getStringExtra("lineName"));
		assertEquals(line.getLineResult(), intent.getStringExtra("lineResult"));
		// The confirmed long press inside open removed the record from the database as well as
		// from the adapter.
		assertTrue(db.findAll(CollectLineInfo.class).isEmpty());

		intent = open(2, "火车站", StationResultActivity.class);
		// The station is passed on as JSON; the check only looks for its stationId field.
		assertTrue(intent.getStringExtra("stationinfo").contains("\"stationId\":\"1001\""));
		assertTrue(db.findAll(CollectStationInfo.class).isEmpty());
	}

	/** 点第一行返回打开的界面，再长按删除它 */
	private Intent open(int flag, String name, Class<?> screen) {
		// Builds CollectInfoActivity for the given flag. It checks row 0, taps it, and records the
		// started intent. It then long-presses the row, confirms the dialog, and returns the
		// intent it recorded.
		Intent intent = new Intent(getApplication(), CollectInfoActivity.class).putExtra("flag", flag);
		ListView lv = (ListView) Robolectric.buildActivity(CollectInfoActivity.class, intent).setup().get()
				.findViewById(R.id.listView_result);
		// Each row view is itself a TextView holding the saved name.
		assertEquals(name, ((TextView) lv.getAdapter().getView(0, null, lv)).getText().toString());
		shadowOf(lv).performItemClick(0);
		intent = shadowOf(getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// the long press is used up, so no item click follows it
		assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the confirm handler's work finish before the list is
		// expected to be empty.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, lv.getAdapter().getCount());
		return intent;
	}
}
