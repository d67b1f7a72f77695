/*
 * Lists stations near the user's current position. Each onResume converts AppContext.geoPoint from
 * Baidu to GPS coordinates with CoordinateChange and posts them with a fixed radius to
 * ServerURL.url_getNearStation. On success it replaces list and the adapter. Tapping a row opens
 * StationResultActivity with that station as JSON in the "stationinfo" extra.
 */
package com.drabenia.wifimobilelbs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drabenia.wifimobilelbs.AppContext;
import com.drabenia.wifimobilelbs.base.BaseActivity;
import com.drabenia.wifimobilelbs.info.LonLatInfo;
import com.drabenia.wifimobilelbs.info.StationInfo;
import com.drabenia.wifimobilelbs.util.CoordinateChange;
import com.drabenia.wifimobilelbs.util.NetworkCheck;
import com.drabenia.wifimobilelbs.util.ServerURL;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 附近公交：列出当前位置附近的站点，点击查看站点
 */
public class RoundActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView listView;
	/**
	 * Null until the first successful query. Rows are built from it in order, so click positions
	 * index it.
	 */
	private List<StationInfo> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView = new ListView(this);
		setContentView(listView);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次切到本页都按当前位置重新查询
		if (AppContext.geoPoint != null) {
			queryNearStation(CoordinateChange.baiduChangeGPS(AppContext.geoPoint));
		} else {
			showShortToast("定位失败");
		}
	}

	/**
	 * 查询周边站点
	 */
	private void queryNearStation(LonLatInfo lonLatInfo) {
		AjaxParams params = new AjaxParams();
		params.put("lng", lonLatInfo.getLng());
		params.put("lat", lonLatInfo.getLat());
		// The radius is fixed and sent as the string "1000".
		params.put("length", "1000");
		NetworkCheck.getFinalHttp(context).post(ServerURL.url_getNearStation,
				params, new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						list = new Gson().fromJson(t.toString(),
								new TypeToken<List<StationInfo>>() {
								}.getType());
						// Gson gives null for an empty or "null" response; replacing it with an
						// empty list keeps the adapter and later clicks valid.
						if (list == null) {
							list = new ArrayList<StationInfo>();
						}
						List<String> names = new ArrayList<String>();
						for (StationInfo info : list) {
							names.add(info.getStationName());
						}
						listView.setAdapter(new ArrayAdapter<String>(context,
								android.R.layout.simple_list_item_1, names));
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						showShortToast("网络链接错误");
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(context, StationResultActivity.class);
		intent.putExtra("stationinfo", new Gson().toJson(list.get(position)));
		startActivity(intent);
	}
}
