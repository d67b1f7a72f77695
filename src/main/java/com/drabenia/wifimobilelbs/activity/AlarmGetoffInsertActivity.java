/*
 * Lets the user pick a station for a get-off alarm. The search button posts the typed name either
 * to a station-name search (type 1, the default) or to a line search (any other type), fills
 * results with AlarmGetoffInfo rows built by addResult, and shows their station names. Tapping a
 * row saves or updates that row in FinalDb by its station id, restarts AlarmGetoffService so it
 * rereads the alarms, and closes the screen. results is the one list shared by the network
 * callback and the click handler, and list positions index into it.
 */
package com.drabenia.wifimobilelbs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drabenia.wifimobilelbs.base.BaseActivity;
import com.drabenia.wifimobilelbs.info.AlarmGetoffInfo;
import com.drabenia.wifimobilelbs.info.LineInfo;
import com.drabenia.wifimobilelbs.info.LineStationInfo;
import com.drabenia.wifimobilelbs.info.StationInfo;
import com.drabenia.wifimobilelbs.service.AlarmGetoffService;
import com.drabenia.wifimobilelbs.util.NetworkCheck;
import com.drabenia.wifimobilelbs.util.ServerURL;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 添加下车闹铃：type 1 按站点名查询，2 按线路查询其站点；点选站点即保存并开启
 */
public class AlarmGetoffInsertActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Read once from the "type" extra in onCreate; 1 selects station search and anything else
	 * selects line search.
	 */
	private int type;
	private EditText etName;
	private ListView lvResult;
	/**
	 * Holds the rows shown in lvResult in the same order, so a clicked position indexes this list
	 * directly; it is cleared and refilled on each successful search.
	 */
	private List<AlarmGetoffInfo> results = new ArrayList<AlarmGetoffInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_getoff_insert);
		type = getIntent().getIntExtra("type", 1);
		etName = (EditText) findViewById(R.id.et_name);
		etName.setHint(type == 1 ? "站点名称" : "线路名称");
		lvResult = (ListView) findViewById(R.id.lv_result);
		lvResult.setOnItemClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_search:
			query(etName.getText().toString().trim());
			break;
		}
	}

	/**
	 * The same type value chooses both the parameter name and the URL, so a station name is never
	 * sent to the line search or the reverse.
	 */
	private void query(final String name) {
		AjaxParams params = new AjaxParams();
		params.put(type == 1 ? "stationName" : "lineName", name);
		NetworkCheck.getFinalHttp(context).post(type == 1 ? ServerURL.url_getStationLikeMore : ServerURL.url_getLineAll,
				params, new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						// Clearing before parsing means a search that yields nothing leaves an
						// empty list and adapter instead of the previous results.
						results.clear();
						if (type == 1) {
							List<StationInfo> stations = new Gson().fromJson(t.toString(),
									new TypeToken<List<StationInfo>>() {
									}.getType());
							if (stations != null) {
								for (StationInfo s : stations) {
									addResult(s.getStationId(), s.getStationName(), s.getLat(), s.getLng());
								}
							}
						} else {
							List<LineInfo> lines = new Gson().fromJson(t.toString(),
									new TypeToken<List<LineInfo>>() {
									}.getType());
							// 取第一个方向的站点，线路名加站名作为闹铃编号
							if (lines != null && lines.size() > 0) {
								for (LineStationInfo s : lines.get(0).getStations()) {
									// Line results carry no station id, so the id is the line
									// name, "_" and the station name; for example, line "12" and
									// station "East Gate" give "12_East Gate". Picking the same
									// station of the same line again therefore updates the earlier
									// alarm instead of adding a second one.
									addResult(name + "_" + s.getStationName(), s.getStationName(), s.getLat(), s.getLng());
								}
							}
						}
						List<String> names = new ArrayList<String>();
						for (AlarmGetoffInfo info : results) {
							names.add(info.getStationName());
						}
						lvResult.setAdapter(new ArrayAdapter<String>(context, R.layout.item_collect, names));
						if (results.isEmpty()) {
							showShortToast("未查询到相关数据");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						showShortToast("网络链接错误");
					}
				});
	}

	private void addResult(String stationId, String stationName, String lat, String lon) {
		AlarmGetoffInfo info = new AlarmGetoffInfo();
		info.setStationId(stationId);
		info.setStationName(stationName);
		info.setLat(lat);
		info.setLon(lon);
		// New alarms start switched on.
		info.setAlarmSwitch("true");
		results.add(info);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AlarmGetoffInfo info = results.get(position);
		FinalDb fd = FinalDb.create(context);
		// findById on the station id decides between insert and update, so choosing a station that
		// is already saved overwrites its coordinates and switches it on again.
		if (fd.findById(info.getStationId(), AlarmGetoffInfo.class) == null) {
			fd.save(info);
		} else {
			fd.update(info);
		}
		startService(new Intent(context, AlarmGetoffService.class));
		finish();
	}
}
