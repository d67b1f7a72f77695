/*
 * Drives the bus-wait screen the way a user reaches it: fetch a line from the local test server,
 * open the line screen, tap a station row, then build the wait screen from the intent that tap
 * started. One test checks the message, the per-row marks, the detour toast, adding once and the
 * map intent. The other checks the marks shown while line_point is visible, and what a refresh
 * shows when the answer has no wait data and when nothing is listening. Each test starts from the
 * server TestSupport starts and an empty static special-line list.
 */
package com.drabenia.wifimobilelbs.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.drabenia.wifimobilelbs.TestSupport;
import com.drabenia.wifimobilelbs.info.BusState;
import com.drabenia.wifimobilelbs.info.SpecialLineInfo;
import com.drabenia.wifimobilelbs.util.BusWaitDB;
import com.drabenia.wifimobilelbs.util.ServerURL;

import java.net.ServerSocket;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BusWaitResultActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		// The special-line list is static and lives for the whole process, so it is emptied here
		// to keep one test's entries out of the next.
		SpecialLineInfo.specialLine = new ArrayList<String>();
	}

	/** As a tap on the line screen opens it. */
	static BusWaitResultActivity open(String line, int position) throws Exception {
		// Reuses the line-screen helper so the row tapped below belongs to the server's real line
		// answer; performItemClick starts the wait screen, and its intent is built with setup().
		LineResultActivity l = LineResultActivityTest.open(line);
		shadowOf((ListView) l.findViewById(R.id.lv_lineResult)).performItemClick(position);
		return Robolectric.buildActivity(BusWaitResultActivity.class, shadowOf(l).getNextStartedActivity()).setup().get();
	}

	/**
	 * Builds the row through the adapter with a null convertView and reads tv_mark; an empty
	 * string means the row has no mark.
	 */
	static String mark(BusWaitResultActivity a, int row) {
		ListView list = a.findViewById(R.id.listView_result);
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_mark)).getText().toString();
	}

	@Test
	public void showsMessageBusesAndDetoursAddsOnceAndOpensMap() throws Exception {
		BusWaitResultActivity a = open("2路", 2);
		TextView message = a.findViewById(R.id.textView1);
		// The wait answer comes back on another thread, so the test polls until both the message
		// text and the detour hint toast have appeared.
		TestSupport.waitFor(() -> message.length() > 0 && "点击绕行站点查看绕行原因".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("开往高铁站;\n最近的车距本站还有1站;", message.getText().toString());
		// One expected mark per row, rows 0 to 6; a row can carry two marks, as "候车 绕行" does.
		String[] marks = { "", "车即将到站", "候车 绕行", "绕行", "", "车已到站", "" };
		for (int i = 0; i < marks.length; i++) {
			assertEquals(marks[i], mark(a, i));
		}
		ListView list = a.findViewById(R.id.listView_result);
		// Row 3 is a detour row, and clicking its view shows the detour reason as a toast.
		list.getAdapter().getView(3, null, list).performClick();
		assertEquals("道路施工", ShadowToast.getTextOfLatestToast());

		View add = a.findViewById(R.id.btn_add);
		add.performClick();
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// The second tap must only report it is already added: the database keeps one entry, and
		// only one update broadcast reaches busWaitFragment.
		add.performClick();
		assertEquals("已添加", ShadowToast.getTextOfLatestToast());
		assertEquals(1, new BusWaitDB(a).getAll().size());
		assertEquals(1, LineResultActivityTest.broadcasts("busWaitFragment"));

		a.findViewById(R.id.btn_map).performClick();
		// The map gets the buses as a JSON array under "busstatelist"; this answer has two.
		String buses = shadowOf(a).getNextStartedActivity().getStringExtra("busstatelist");
		assertEquals(2, new Gson().fromJson(buses, BusState[].class).length);
	}

	@Test
	public void marksSpecialLineAndRefreshesToEmptyAndFailedAnswers() throws Exception {
		BusWaitResultActivity a = open("3路", 0);
		TextView message = a.findViewById(R.id.textView1);
		TestSupport.waitFor(() -> message.length() > 0 && a.findViewById(R.id.line_point).getVisibility() == View.VISIBLE);
		assertEquals("车即将到站", mark(a, 2));

		// an answer without a message (the version record), then no server at all
		ServerURL.url_getBusWaiting = ServerURL.url_update;
		a.findViewById(R.id.btn_refresh).performClick();
		TestSupport.waitFor(() -> "暂无候车信息".equals(message.getText().toString()));
		assertEquals("", mark(a, 2));
		// Binding port 0 and then closing it leaves a local port with nothing listening, so the
		// refresh cannot connect and the screen shows 网络连接错误.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		ServerURL.setUrls("http://127.0.0.1:" + closed.getLocalPort());
		a.findViewById(R.id.btn_refresh).performClick();
		TestSupport.waitFor(() -> "网络连接错误".equals(message.getText().toString()));
	}
}
