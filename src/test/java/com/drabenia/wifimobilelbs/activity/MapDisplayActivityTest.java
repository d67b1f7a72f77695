/*
 * Checks the map screen from both of its entry points. The first is a hand-built line opened
 * through LineResultActivity. The second is a wait result whose buses come from the test server,
 * after which a bus-update broadcast is sent. The assertions read MapView children directly: one
 * child per station in order, then one per bus. Each point is made by round-tripping its station
 * through Gson, so stations and points share coordinates.
 */
package com.drabenia.wifimobilelbs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.drabenia.wifimobilelbs.TestSupport;
import com.drabenia.wifimobilelbs.info.BusState;
import com.drabenia.wifimobilelbs.info.BusWaitInfo;
import com.drabenia.wifimobilelbs.info.LineInfo;
import com.drabenia.wifimobilelbs.info.LineStationInfo;
import com.drabenia.wifimobilelbs.info.LonLatInfo;
import com.drabenia.wifimobilelbs.util.Cantants;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapDisplayActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	// clicks btn_map and opens the map from the intent it started
	private Activity openMap(Activity from) {
		from.findViewById(R.id.btn_map).performClick();
		// The map is built from whatever intent btn_map started, so it gets exactly the extras the
		// source screen sent.
		return Robolectric.buildActivity(MapDisplayActivity.class,
				shadowOf(from).getNextStartedActivity()).setup().get();
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	@Test
	public void mapFromLineResultAndWaitingStopAndBusUpdate() throws Exception {
		List<LineStationInfo> stations = new ArrayList<>();
		List<LonLatInfo> points = new ArrayList<>();
		String[] names = { "火车站", "人民广场", "市政府" };
		for (int i = 0; i < 3; i++) {
			LineStationInfo s = new LineStationInfo();
			s.setStationName(names[i]);
			s.setLat("" + (34.305 + 0.002 * i));
			// Three stations, each 0.002 further north and 0.003 further east than the previous
			// one, starting at 34.305, 117.955.
			s.setLng("" + (117.955 + 0.003 * i));
			stations.add(s);
			// The Gson round trip copies the fields with matching names, such as lat and lng, into
			// a LonLatInfo.
			points.add(new Gson().fromJson(new Gson().toJson(s), LonLatInfo.class));
		}
		LineInfo line = new LineInfo();
		line.setLineInfo("首班6:00");
		line.setStations(stations);
		line.setPoints(points);
		// lineResult is a JSON array with one direction, as the line screen expects.
		Intent intent = new Intent().putExtra("lineName", "1路")
				.putExtra("lineResult", new Gson().toJson(Collections.singletonList(line)));
		Activity screen = openMap(Robolectric.buildActivity(LineResultActivity.class, intent).setup().get());
		assertEquals("1路", text(screen.findViewById(R.id.tv_title)));
		MapView map = screen.findViewById(R.id.mapView);
		// One child per station, so child 1 is the second station.
		assertEquals(3, map.getChildCount());
		assertEquals("人民广场", text(map.getChildAt(1)));

		BusWaitInfo wait = new BusWaitInfo();
		wait.setLinename("1路");
		wait.setStationNum(2);
		wait.setLineStationInfos(stations);
		wait.setLatInfos(points);
		final Activity waitResult = Robolectric.buildActivity(BusWaitResultActivity.class,
				new Intent().putExtra("data", new Gson().toJson(wait))).setup().get();
		// Waits for the server answer, so the map intent already carries its buses.
		TestSupport.waitFor(() -> ((TextView) waitResult.findViewById(R.id.textView1)).length() > 0);
		map = openMap(waitResult).findViewById(R.id.mapView);
		// the waiting station in its own colour; the server's buses after the three stations
		assertNotEquals(((TextView) map.getChildAt(0)).getCurrentTextColor(),
				((TextView) map.getChildAt(1)).getCurrentTextColor());
		// More than three children means server buses were added after the three stations.
		assertTrue(map.getChildCount() > 3);

		BusState bus = new BusState();
		bus.setBusNum(9);
		bus.setLat(stations.get(2).getLat());
		bus.setLng(stations.get(2).getLng());
		// The new bus list travels as JSON under "busstatelist", and the idle that follows
		// delivers it to the open map.
		waitResult.sendBroadcast(new Intent(Cantants.busstateupdateBroadcast)
				.putExtra("busstatelist", new Gson().toJson(Collections.singletonList(bus))));
		shadowOf(Looper.getMainLooper()).idle();
		// the update replaces the buses: one bus, standing on 市政府
		assertEquals(4, map.getChildCount());
		// Child 3 is the only bus, placed after the three stations.
		View busView = map.getChildAt(3);
		assertEquals("9", text(busView.findViewById(R.id.text)));
		View station = map.getChildAt(2);
		// The bus stands on 市政府: equal bottoms, and left plus right (twice the horizontal centre)
		// within 1 pixel.
		assertEquals(station.getBottom(), busView.getBottom());
		assertEquals(station.getLeft() + station.getRight(), busView.getLeft() + busView.getRight(), 1);
	}
}
