/*
 * Tests the station result screen built from a real station-search answer. It checks that history
 * and the stationFragment broadcast happen once across two openings. Tapping a passing line
 * fetches that line and opens the line screen. Collecting stores the station's passing lines and
 * uncollecting removes them, and back finishes the screen.
 */
package com.drabenia.wifimobilelbs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabenia.wifimobilelbs.TestSupport;
import com.drabenia.wifimobilelbs.info.CollectStationInfo;
import com.drabenia.wifimobilelbs.info.StationInfo;
import com.drabenia.wifimobilelbs.util.ServerURL;

import net.tsz.afinal.FinalDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StationResultActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@Test
	public void listsLinesOpensOneKeepsHistoryAndCollects() throws Exception {
		// 中心医院 as the station search finds it (1路,2路)
		String found = LineResultActivityTest.post(ServerURL.url_getStationLikeMore, "stationName", "中心医院");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StationResultActivity.class)
				.putExtra("stationinfo", found.substring(1, found.length() - 1));
		StationResultActivity a = Robolectric.buildActivity(StationResultActivity.class, intent).setup().get();
		// A second opening with the same intent must not add another history row or send another
		// broadcast.
		Robolectric.buildActivity(StationResultActivity.class, intent).setup();
		FinalDb db = FinalDb.create(a);
		assertEquals(1, db.findAll(StationInfo.class).size());
		assertEquals(1, LineResultActivityTest.broadcasts("stationFragment"));
		assertEquals("中心医院", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());

		shadowOf((ListView) a.findViewById(R.id.lv_stationResult)).performItemClick(1);
		// The tap fetches the line from the server first, so this polls with peek, which leaves
		// the intent in place for getNextStartedActivity below.
		TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		LineResultActivity line = Robolectric.buildActivity(LineResultActivity.class, shadowOf(a).getNextStartedActivity())
				.setup().get();
		assertEquals("2路", ((TextView) line.findViewById(R.id.tv_title)).getText().toString());
		// Row 1 is 2路, and its first listed station is 汽车站.
		assertEquals("汽车站", ((ListView) line.findViewById(R.id.lv_lineResult)).getAdapter().getItem(0));

		ImageView save = a.findViewById(R.id.btn_save);
		assertEquals(R.drawable.btn_save_press, LineResultActivityTest.collect(save, "收藏成功"));
		// The passing lines are stored as a single comma-joined string.
		assertEquals("1路,2路", db.findAll(CollectStationInfo.class).get(0).getPassLines());
		assertEquals(R.drawable.btn_save_nor, LineResultActivityTest.collect(save, "取消收藏"));
		assertEquals(0, db.findAll(CollectStationInfo.class).size());
		a.findViewById(R.id.btn_back).performClick();
		assertTrue(a.isFinishing());
	}
}
