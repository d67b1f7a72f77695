/*
 * Draws a line on the Baidu MapView from intent extras. "latlon" gives the route points, and
 * "station" and "latlon_station" give parallel lists of station names and coordinates, drawn as
 * text markers. With flag 0 it also draws buses from the "busstatelist" JSON and redraws them on
 * each Cantants.busstateupdateBroadcast. The receiver is registered only in that case, and
 * onDestroy unregisters it under the same check. All coordinates arrive as GPS text and pass
 * through toBaidu before use.
 */
package com.drabenia.wifimobilelbs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drabenia.wifimobilelbs.base.BaseActivity;
import com.drabenia.wifimobilelbs.info.BusState;
import com.drabenia.wifimobilelbs.info.LonLatInfo;
import com.drabenia.wifimobilelbs.util.Cantants;
import com.drabenia.wifimobilelbs.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 线路地图：flag 1 为线路走向，flag 0 为候车地图（候车站点另色标注，显示车辆并随广播更新）
 */
public class MapDisplayActivity extends BaseActivity {

	private MapView mapView;
	/**
	 * Defaults to 1 when the extra is absent, which skips bus drawing and receiver registration.
	 */
	private int flag;
	// 当前显示的车辆标注
	private List<View> busViews = new ArrayList<View>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		Intent intent = getIntent();
		flag = intent.getIntExtra("flag", 1);
		((TextView) findViewById(R.id.tv_title)).setText(intent.getStringExtra("line"));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mapView = (MapView) findViewById(R.id.mapView);

		// 线路走向
		List<GeoPoint> route = new ArrayList<GeoPoint>();
		List<LonLatInfo> latlon = intent.getParcelableArrayListExtra("latlon");
		for (LonLatInfo info : latlon) {
			route.add(toBaidu(info.getLat(), info.getLng()));
		}
		mapView.setRoute(route);

		// 站点标注，候车站点（从1计）用红色；地图中心为候车站点或线路中间的站点
		List<String> stations = intent.getStringArrayListExtra("station");
		List<LonLatInfo> latlonStation = intent.getParcelableArrayListExtra("latlon_station");
		int current = intent.getIntExtra("currentstationnum", 0);
		// For example, flag 0 with current 3 centres on index 2, the third station. With flag 1,
		// or with current 0, a line of 9 stations centres on index 4.
		int centre = flag == 0 && current > 0 ? current - 1 : stations.size() / 2;
		for (int i = 0; i < stations.size(); i++) {
			// latlonStation must have at least as many entries as stations, because both are read
			// at index i.
			GeoPoint point = toBaidu(latlonStation.get(i).getLat(), latlonStation.get(i).getLng());
			TextView marker = new TextView(this);
			marker.setText(stations.get(i));
			// current counts from 1 while i counts from 0, hence the comparison with current - 1.
			marker.setTextColor(flag == 0 && i == current - 1 ? Color.RED : Color.BLUE);
			mapView.addView(marker, point);
			if (i == centre) {
				mapView.setCenter(point);
			}
		}

		if (flag == 0) {
			showBuses(intent.getStringExtra("busstatelist"));
			registerReceiver(receiver, new IntentFilter(Cantants.busstateupdateBroadcast));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (flag == 0) {
			unregisterReceiver(receiver);
		}
	}

	// GPS坐标转换为百度坐标
	private GeoPoint toBaidu(String lat, String lng) {
		// Degrees are scaled by 1E6 into the integer microdegrees GeoPoint takes, with the int
		// cast truncating; for example, 30.1234567 becomes 30123456. The point is then converted
		// from WGS84 to Baidu coordinates.
		return CoordinateConvert.fromWgs84ToBaidu(new GeoPoint((int) (Double.parseDouble(lat) * 1E6),
				(int) (Double.parseDouble(lng) * 1E6)));
	}

	/**
	 * 用新的车辆列表（JSON，可能为"null"）替换地图上的车辆；图标按车的方向（factor，单位为度）旋转
	 */
	private void showBuses(String busstatelist) {
		// The previous bus markers are removed first, so repeated broadcasts replace the markers
		// instead of piling them up.
		for (View view : busViews) {
			mapView.removeView(view);
		}
		busViews.clear();
		List<BusState> buses = new Gson().fromJson(busstatelist,
				new TypeToken<List<BusState>>() {
				}.getType());
		// Gson returns null for a "null" or missing string, which leaves the map with no buses
		// after the old ones were removed.
		if (buses == null) {
			return;
		}
		for (BusState bus : buses) {
			// The bus number, its factor and the map's current zoom level are all handed to
			// ViewUtil.getView to build the marker.
			View view = ViewUtil.getView(bus.getBusNum() + "", context, bus.getFactor(),
					R.drawable.map_bus, mapView.getZoomLevel());
			mapView.addView(view, toBaidu(bus.getLat(), bus.getLng()));
			busViews.add(view);
		}
	}

	// 车辆位置更新广播
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showBuses(intent.getStringExtra("busstatelist"));
		}
	};
}
