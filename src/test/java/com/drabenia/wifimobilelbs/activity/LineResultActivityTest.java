/*
 * Covers the line result screen and holds helpers the other screen tests reuse. post fetches a
 * real answer from the test server through FinalHttp, and open builds the screen from it as
 * LineFragment does. broadcasts counts update broadcasts sent to one fragment tag, and collect
 * taps a save button and reports the toast and icon. The test checks history, direction switching,
 * timetable text, collecting and uncollecting, the SMS and map intents, and the data sent when a
 * station row is tapped.
 */
package com.drabenia.wifimobilelbs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.drabenia.wifimobilelbs.TestSupport;
import com.drabenia.wifimobilelbs.info.BusWaitInfo;
import com.drabenia.wifimobilelbs.info.CollectLineInfo;
import com.drabenia.wifimobilelbs.info.HistorytLineInfo;
import com.drabenia.wifimobilelbs.util.Cantants;
import com.drabenia.wifimobilelbs.util.ServerURL;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LineResultActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	static String post(String url, String key, String value) throws Exception {
		// A one-element array lets the anonymous callback hand its result back through a local
		// variable.
		final String[] body = new String[1];
		AjaxParams params = new AjaxParams();
		params.put(key, value);
		new FinalHttp().post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				body[0] = t;
			}
		});
		// FinalHttp answers asynchronously, so this polls until onSuccess has stored the body.
		TestSupport.waitFor(() -> body[0] != null);
		return body[0];
	}

	/** As LineFragment opens it. */
	static LineResultActivity open(String lineName) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LineResultActivity.class).putExtra("lineName",
				lineName).putExtra("lineResult", post(ServerURL.url_getLineAll, "lineName", lineName));
		return Robolectric.buildActivity(LineResultActivity.class, intent).setup().get();
	}

	static int broadcasts(String tag) {
		int n = 0;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			// Only intents with the update action whose fragmenttag matches are counted. The
			// application shadow keeps every broadcast sent so far, so the count covers the whole
			// test.
			n += Cantants.updateBroadcast.equals(i.getAction()) && tag.equals(i.getStringExtra("fragmenttag")) ? 1 : 0;
		}
		return n;
	}

	/** Taps the collect button: its toast, then the icon it leaves. */
	static int collect(ImageView save, String toast) {
		save.performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		// Returns the resource id the current drawable came from, so callers can compare it with
		// R.drawable ids.
		return shadowOf(save.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsDirectionsKeepsHistoryCollectsAndOpensScreens() throws Exception {
		LineResultActivity a = open("1路");
		// Opening the same line a second time must not add another history row or send another
		// update broadcast.
		open("1路");
		FinalDb db = FinalDb.create(a);
		assertEquals(1, db.findAll(HistorytLineInfo.class).size());
		assertEquals(1, broadcasts("lineFragment"));

		ListView list = a.findViewById(R.id.lv_lineResult);
		// The adapter items are station-name strings, so item 0 is the first station in the shown
		// direction.
		assertEquals("火车站", list.getAdapter().getItem(0));
		assertEquals("首班6:00\n末班20:00\n票价1元", ((TextView) a.findViewById(R.id.tv_extra)).getText().toString());
		a.findViewById(R.id.btn_change).performClick();
		// btn_change switches to the other direction, so the first station becomes the other end
		// of the line.
		assertEquals("汽车站", list.getAdapter().getItem(0));

		ImageView save = a.findViewById(R.id.btn_save);
		assertEquals(R.drawable.btn_save_press, collect(save, "收藏成功"));
		assertEquals("1路", db.findAll(CollectLineInfo.class).get(0).getLineName());
		// The second tap removes the collected line and restores the normal icon.
		assertEquals(R.drawable.btn_save_nor, collect(save, "取消收藏"));
		assertEquals(0, db.findAll(CollectLineInfo.class).size());

		a.findViewById(R.id.btn_sms).performClick();
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// smsto with no number, so the user picks the recipient; the body carries the direction
		// text.
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("开往方向：火车站"));
		a.findViewById(R.id.btn_map).performClick();
		assertEquals(MapDisplayActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		shadowOf(list).performItemClick(1);
		// Tapping row index 1 sends station number 2 and isUpDown 1, read after btn_change
		// switched the direction earlier in this test.
		BusWaitInfo info = new Gson().fromJson(shadowOf(a).getNextStartedActivity().getStringExtra("data"), BusWaitInfo.class);
		assertEquals("解放路口", info.getStationName());
		assertEquals(2, info.getStationNum().intValue());
		assertEquals(1, info.getIsUpDown());
	}
}
