/*
 * Shows nearby lines passed in as a JSON list in the "data" extra, one row per line with its stop,
 * destination and time text. Tapping a row posts that line's name and direction to
 * ServerURL.url_getLine. From the first returned LineInfo and the tapped row it builds a
 * BusWaitInfo, then opens BusWaitResultActivity with that object as JSON. A progress dialog is
 * shown from onStart and dismissed in both the success and failure callbacks.
 */
package com.drabenia.wifimobilelbs.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drabenia.wifimobilelbs.adapter.SimpleListDialogAdapter;
import com.drabenia.wifimobilelbs.base.BaseActivity;
import com.drabenia.wifimobilelbs.info.BusWaitInfo;
import com.drabenia.wifimobilelbs.info.LineInfo;
import com.drabenia.wifimobilelbs.info.NearLineInfo;
import com.drabenia.wifimobilelbs.util.NetworkCheck;
import com.drabenia.wifimobilelbs.util.ServerURL;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 附近线路：点击一条线路，查询该方向的站点后进入候车
 */
public class BusWaitNearActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Parsed once in onCreate; its order matches the rows, so a click position indexes it
	 * directly.
	 */
	private List<NearLineInfo> list;
	/**
	 * Kept in a field because onStart creates it and a later callback dismisses it.
	 */
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buswait_near);

		list = new Gson().fromJson(getIntent().getStringExtra("data"),
				new TypeToken<List<NearLineInfo>>() {
				}.getType());
		List<String> rows = new ArrayList<String>();
		for (NearLineInfo info : list) {
			rows.add(info.getLineName() + "  " + info.getStationName() + "\n开往"
					+ info.getToStation() + "  " + info.getTimeInfo());
		}
		ListView listView = (ListView) findViewById(R.id.listView_near);
		listView.setAdapter(new SimpleListDialogAdapter(this, rows));
		listView.setOnItemClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final NearLineInfo near = list.get(position);
		AjaxParams params = new AjaxParams();
		params.put("lineName", near.getLineName());
		// isUpDown is joined with "" so it is sent as text; it selects the direction the tapped
		// row belongs to.
		params.put("isUpDown", near.getIsUpDown() + "");
		NetworkCheck.getFinalHttp(context).post(ServerURL.url_getLine, params,
				new AjaxCallBack<Object>() {

					@Override
					public void onStart() {
						super.onStart();
						progressDialog = ProgressDialog.show(context, null,
								"正在查询,请稍候...");
					}

					@Override
					public void onSuccess(Object t) {
						progressDialog.dismiss();
						List<LineInfo> lineInfos = new Gson().fromJson(
								t.toString(), new TypeToken<List<LineInfo>>() {
								}.getType());
						// Only the first returned line is used, since the request already names a
						// single direction.
						LineInfo lineInfo = lineInfos.get(0);
						// 与LineResultActivity点击站点相同
						BusWaitInfo busWaitInfo = new BusWaitInfo();
						// The direction, stations and route points come from the server's
						// LineInfo, while the line name, station name and stop number come from
						// the tapped row.
						busWaitInfo.setIsUpDown(lineInfo.getIsUpDown());
						busWaitInfo.setLinename(near.getLineName());
						busWaitInfo.setStationName(near.getStationName());
						busWaitInfo.setStationNum(near.getStationNum());
						busWaitInfo.setLineStationInfos(lineInfo.getStations());
						busWaitInfo.setLatInfos(lineInfo.getPoints());
						Intent intent = new Intent(context,
								BusWaitResultActivity.class);
						intent.putExtra("data", new Gson().toJson(busWaitInfo));
						startActivity(intent);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						progressDialog.dismiss();
						showShortToast("网络链接错误");
					}
				});
	}
}
