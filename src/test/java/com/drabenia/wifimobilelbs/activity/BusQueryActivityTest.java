/*
 * Robolectric tests of the bus query screen, its three pages (line, station and wait list), and
 * the screens it opens, run against the local server from TestSupport. Requests answer
 * asynchronously, so results are awaited with TestSupport.waitFor or by idling the main looper;
 * next() waits for the next started activity and checks its class. Pages are found as children of
 * fragment_content, and list rows are read by building fresh row views.
 */
package com.drabenia.wifimobilelbs.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.drabenia.wifimobilelbs.AppContext;
import com.drabenia.wifimobilelbs.TestSupport;
import com.drabenia.wifimobilelbs.dialog.SimpleListDialog;
import com.drabenia.wifimobilelbs.info.BusWaitInfo;
import com.drabenia.wifimobilelbs.util.BusWaitDB;
import com.drabenia.wifimobilelbs.util.Cantants;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BusQueryActivityTest {

	private BusQueryActivity a;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		// Each test starts with no location, so looking up near lines fails unless the test sets a
		// position.
		AppContext.geoPoint = null;
	}

	/** Lets the suggestion requests still on their way answer in this test, not in the next one's setup. */
	@After
	public void drain() throws Exception {
		Thread.sleep(300);
		shadowOf(getMainLooper()).idle();
	}

	private void start() {
		a = Robolectric.buildActivity(BusQueryActivity.class).setup().get();
	}

	/** The root view of page i: 0 line, 1 station, 2 wait list. */
	private View page(int i) {
		return ((ViewGroup) a.findViewById(R.id.fragment_content)).getChildAt(i);
	}

	private static Intent next(Activity from, Class<?> expected) throws Exception {
		final Intent[] found = new Intent[1];
		// The one-element array lets the lambda hand back the intent it captured, because a lambda
		// may not assign to a local variable.
		TestSupport.waitFor(() -> (found[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), found[0].getComponent().getClassName());
		return found[0];
	}

	private static String row(ListView list, int i) {
		// The row view is cast to TextView, so this helper suits only adapters whose row root is a
		// TextView.
		return ((TextView) list.getAdapter().getView(i, null, list)).getText().toString();
	}

	private static void search(View page, String text) {
		((TextView) page.findViewById(R.id.line_keyword)).setText(text);
		// The station page and the add screen reuse the line_keyword and line_btnSearch ids, so
		// one helper serves every search page.
		page.findViewById(R.id.line_btnSearch).performClick();
	}

	private static void waitToast(String text) throws Exception {
		// Only the toast shown last is compared, so the wait ends as soon as any latest toast has
		// this text.
		TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void lineSearchSuggestsOpensAndKeepsHistory() throws Exception {
		start();
		// An empty keyword is refused straight away, so the toast can be read without waiting.
		search(page(0), "");
		assertEquals("输入的线路不能为空", ShadowToast.getTextOfLatestToast());
		AutoCompleteTextView keyword = page(0).findViewById(R.id.line_keyword);
		keyword.setText("2");
		// Typing sends a suggestion request, and the adapter is set only when its answer arrives.
		TestSupport.waitFor(() -> keyword.getAdapter() != null);
		assertEquals("2路", keyword.getAdapter().getItem(0));
		search(page(0), "9路");
		// A line the server does not know ends in a toast rather than a new screen.
		waitToast("未查询到相关数据");

		search(page(0), "1路");
		Intent result = next(a, LineResultActivity.class);
		assertEquals("1路", result.getStringExtra("lineName"));
		// LineResultActivity saves the history and tells the page to reload it
		Robolectric.buildActivity(LineResultActivity.class, result).setup();
		shadowOf(getMainLooper()).idle();
		ListView history = page(0).findViewById(R.id.listView_history);
		assertEquals(1, history.getAdapter().getCount());
		// Clicking the row view runs the listener the history adapter set on it, which reopens the
		// result with the stored answer.
		history.getAdapter().getView(0, null, history).performClick();
		Intent again = next(a, LineResultActivity.class);
		assertEquals(result.getStringExtra("lineResult"), again.getStringExtra("lineResult"));
	}

	@Test
	public void stationSearchOpensOneChoosesAmongSeveralRefusesEmptyAndLineless() throws Exception {
		start();
		// A single space is refused like empty input.
		search(page(1), " ");
		assertEquals("输入的站点不能为空", ShadowToast.getTextOfLatestToast());
		search(page(1), "旧货场");
		// A station that no line passes through is refused with a toast.
		waitToast("所经线路数据为空");
		search(page(1), "火车");
		// A single match opens the station result directly, with the station passed as JSON.
		assertTrue(next(a, StationResultActivity.class).getStringExtra("stationinfo").contains("火车站"));

		search(page(1), "广场");
		// Several matches show a SimpleListDialog instead, in which row 1 is 文化广场.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SimpleListDialog);
		SimpleListDialog chooser = (SimpleListDialog) ShadowDialog.getLatestDialog();
		ListView list = chooser.findViewById(R.id.dialog_list);
		assertEquals("文化广场", row(list, 1));
		// Picking a row dismisses the chooser before the station screen starts.
		list.performItemClick(null, 1, 1);
		assertFalse(chooser.isShowing());
		assertTrue(next(a, StationResultActivity.class).getStringExtra("stationinfo").contains("文化广场"));
	}

	@Test
	public void waitListOpensDeletesAndAdds() throws Exception {
		// The stop is saved before the screen starts, so the wait page loads it when it is
		// created.
		BusWaitDB db = new BusWaitDB(RuntimeEnvironment.getApplication());
		BusWaitInfo stop = new BusWaitInfo();
		stop.setLinename("1路");
		stop.setStationName("人民广场");
		stop.setStationNum(2);
		db.save(stop);
		start();
		// Pages not selected are hidden rather than removed, so page(2) exists while it is GONE.
		assertEquals(View.GONE, page(2).getVisibility());
		a.findViewById(R.id.rb_wait).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(View.GONE, page(0).getVisibility());
		assertEquals(View.VISIBLE, page(2).getVisibility());

		ListView list = page(2).findViewById(R.id.listView_buswait);
		assertEquals("1路  人民广场", row(list, 0));
		list.performItemClick(null, 0, 0);
		Intent wait = next(a, BusWaitResultActivity.class);
		assertEquals("人民广场", new Gson().fromJson(wait.getStringExtra("data"), BusWaitInfo.class).getStationName());

		// A long press asks for confirmation, and while that dialog is open a tap on the row
		// starts nothing.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		list.performItemClick(null, 0, 0);
		assertNull(shadowOf(a).getNextStartedActivity());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming removes the stop from both the list and BusWaitDB.
		shadowOf(getMainLooper()).idle();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, db.getAll().size());

		page(2).findViewById(R.id.btn_insert).performClick();
		next(a, BusWaitAddActivity.class);
	}

	@Test
	public void stopAddedThroughTheAddScreenIsListed() throws Exception {
		start();
		BusWaitAddActivity add = Robolectric.buildActivity(BusWaitAddActivity.class).setup().get();
		// The add screen hosts the line search page in its own window, so the search runs on its
		// decor view.
		search(add.getWindow().getDecorView(), "2路");
		LineResultActivity lines = Robolectric.buildActivity(LineResultActivity.class,
				next(add, LineResultActivity.class)).setup().get();
		((ListView) lines.findViewById(R.id.lv_lineResult)).performItemClick(null, 3, 3);
		// Row 3 of 2路's result is 体育馆; adding it from the wait result screen must show up in the
		// query screen that is already open once the looper idles.
		Robolectric.buildActivity(BusWaitResultActivity.class, next(lines, BusWaitResultActivity.class))
				.setup().get().findViewById(R.id.btn_add).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals("2路  体育馆", row((ListView) page(2).findViewById(R.id.listView_buswait), 0));
	}

	@Test
	public void recreatedScreensKeepOnePagePerTab() throws Exception {
		ActivityController<BusQueryActivity> c = Robolectric.buildActivity(BusQueryActivity.class).setup();
		// Recreating the screen must not stack extra pages: the restored screen keeps exactly
		// three, with only the chosen tab's page visible.
		a = c.recreate().get();
		shadowOf(getMainLooper()).idle();
		assertEquals(View.VISIBLE, page(0).getVisibility());
		assertEquals(View.GONE, page(1).getVisibility());
		assertEquals(View.GONE, page(2).getVisibility());
		c.get().findViewById(R.id.rb_station).performClick();
		a = c.recreate().get();
		shadowOf(getMainLooper()).idle();
		assertEquals(3, ((ViewGroup) a.findViewById(R.id.fragment_content)).getChildCount());
		assertTrue(((RadioButton) a.findViewById(R.id.rb_station)).isChecked());
		assertEquals(View.GONE, page(0).getVisibility());
		assertEquals(View.VISIBLE, page(1).getVisibility());
		assertEquals(View.GONE, page(2).getVisibility());
		BusWaitInfo stop = new BusWaitInfo();
		stop.setLinename("1路");
		stop.setStationName("人民广场");
		new BusWaitDB(a).save(stop);
		// A broadcast tagged busWaitFragment makes the wait page reload from BusWaitDB.
		a.sendBroadcast(new Intent(Cantants.updateBroadcast).putExtra("fragmenttag", "busWaitFragment"));
		shadowOf(getMainLooper()).idle();
		assertEquals(1, ((ListView) page(2).findViewById(R.id.listView_buswait)).getAdapter().getCount());

		// The add screen holds a single page, even after it is recreated.
		BusWaitAddActivity add = Robolectric.buildActivity(BusWaitAddActivity.class).setup().recreate().get();
		assertEquals(1, ((ViewGroup) add.findViewById(R.id.fragment_content)).getChildCount());
	}

	@Test
	public void nearLinesNeedALocationAndOpenTheWaitScreen() throws Exception {
		start();
		page(2).findViewById(R.id.btn_near).performClick();
		// With no location the near button shows a toast at once instead of sending a query.
		assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
		// 火车站, 1路's first station
		AppContext.geoPoint = CoordinateConvert.fromWgs84ToBaidu(new GeoPoint(34338000, 117928000));
		page(2).findViewById(R.id.btn_near).performClick();
		BusWaitNearActivity near = Robolectric.buildActivity(BusWaitNearActivity.class,
				next(a, BusWaitNearActivity.class)).setup().get();
		ListView list = near.findViewById(R.id.listView_near);
		// Both directions of 1路 pass this stop, and row 1 is the one heading toward 火车站.
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(row(list, 1).contains("开往火车站"));
		list.performItemClick(null, 1, 1);
		BusWaitInfo info = new Gson().fromJson(next(near, BusWaitResultActivity.class).getStringExtra("data"),
				BusWaitInfo.class);
		// In direction 1, 火车站 is the sixth stop, which is index 5 of the line's station list.
		assertEquals(1, info.getIsUpDown());
		assertEquals(6, info.getStationNum().intValue());
		assertEquals("火车站", info.getLineStationInfos().get(5).getStationName());

		// the screen is closed before the answer comes: the answer is dropped
		ActivityController<BusQueryActivity> c = Robolectric.buildActivity(BusQueryActivity.class).setup();
		a = c.get();
		page(2).findViewById(R.id.btn_near).performClick();
		// The screen is destroyed while the request is still pending; drain then lets the reply
		// arrive, and no activity may start.
		c.pause().stop().destroy();
		drain();
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
