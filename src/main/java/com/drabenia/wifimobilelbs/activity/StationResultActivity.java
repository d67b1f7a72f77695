/*
 * Shows one station, passed as JSON in "stationinfo", and the lines through it, taken from its
 * comma-separated passLine text. On open it records the station in the FinalDb history table once
 * per station id and broadcasts so the station page refreshes. The save button toggles a
 * CollectStationInfo favourite, found by scanning all favourites in collected(). Tapping a line
 * posts its name to ServerURL.url_getLineAll and, if any LineInfo comes back, opens
 * LineResultActivity with the raw response.
 */
package com.drabenia.wifimobilelbs.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drabenia.wifimobilelbs.adapter.LineAndStationResultAdapter;
import com.drabenia.wifimobilelbs.base.BaseActivity;
import com.drabenia.wifimobilelbs.info.CollectStationInfo;
import com.drabenia.wifimobilelbs.info.LineInfo;
import com.drabenia.wifimobilelbs.info.StationInfo;
import com.drabenia.wifimobilelbs.util.Cantants;
import com.drabenia.wifimobilelbs.util.NetworkCheck;
import com.drabenia.wifimobilelbs.util.ServerURL;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 站点查询结果：经过该站点的线路
 */
public class StationResultActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private StationInfo stationInfo;
	// 经过的线路
	private List<String> lines = new ArrayList<String>();
	private ImageView btnSave;
	private FinalDb finalDb;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stationresult);
		finalDb = FinalDb.create(this);

		stationInfo = new Gson().fromJson(getIntent().getStringExtra("stationinfo"), StationInfo.class);
		((TextView) findViewById(R.id.tv_title)).setText(stationInfo.getStationName());
		// For example, passLine "1, 5,,12" gives "1", "5" and "12"; blank pieces from doubled or
		// trailing commas are dropped after trimming.
		for (String line : stationInfo.getPassLine().split(",")) {
			if (!TextUtils.isEmpty(line.trim())) {
				lines.add(line.trim());
			}
		}
		ListView lvResult = (ListView) findViewById(R.id.lv_stationResult);
		lvResult.setAdapter(new LineAndStationResultAdapter(this, lines));
		lvResult.setOnItemClickListener(this);

		findViewById(R.id.btn_back).setOnClickListener(this);
		btnSave = (ImageView) findViewById(R.id.btn_save);
		btnSave.setOnClickListener(this);
		// 判断收藏情况
		if (collected() != null) {
			btnSave.setImageResource(R.drawable.btn_save_press);
		}

		// 记录到历史记录表中，并通知更新历史记录列表
		if (finalDb.findById(stationInfo.getStationId(), StationInfo.class) == null) {
			finalDb.save(stationInfo);
			Intent intent = new Intent(Cantants.updateBroadcast);
			intent.putExtra("fragmenttag", "stationFragment");
			sendBroadcast(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_save:
			// The favourite state is re-read from the database on each tap instead of being kept
			// in a field.
			CollectStationInfo collected = collected();
			if (collected != null) {
				finalDb.delete(collected);
				btnSave.setImageResource(R.drawable.btn_save_nor);
				showShortToast("取消收藏");
			} else {
				// The favourite copies the station's fields, with passLine stored as passLines.
				CollectStationInfo collectStationInfo = new CollectStationInfo();
				collectStationInfo.setStationId(stationInfo.getStationId());
				collectStationInfo.setStationName(stationInfo.getStationName());
				collectStationInfo.setLat(stationInfo.getLat());
				collectStationInfo.setLng(stationInfo.getLng());
				collectStationInfo.setPassLines(stationInfo.getPassLine());
				finalDb.save(collectStationInfo);
				btnSave.setImageResource(R.drawable.btn_save_press);
				showShortToast("收藏成功");
			}
			break;
		default:
			break;
		}
	}

	// 本站点的收藏记录，没有收藏时为null
	private CollectStationInfo collected() {
		// Scans every favourite and compares station ids with equals; the first match is returned.
		for (CollectStationInfo info : finalDb.findAll(CollectStationInfo.class)) {
			if (info.getStationId().equals(stationInfo.getStationId())) {
				return info;
			}
		}
		return null;
	}

	// 查询点击的线路，打开线路结果
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final String lineName = lines.get(position);
		AjaxParams params = new AjaxParams();
		params.put("lineName", lineName);
		NetworkCheck.getFinalHttp(context).post(ServerURL.url_getLineAll,
				params, new AjaxCallBack<Object>() {
					// The dialog belongs to this callback object, so each request dismisses its
					// own dialog.
					private ProgressDialog progressDialog;

					@Override
					public void onStart() {
						super.onStart();
						progressDialog = ProgressDialog.show(context, null, "正在查询，请稍后...");
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						progressDialog.dismiss();
						List<LineInfo> lineInfos = new Gson().fromJson(t.toString(),
								new TypeToken<List<LineInfo>>() {
								}.getType());
						// Only a non-empty result opens the next screen, and LineResultActivity
						// receives the raw response text rather than the parsed list.
						if (lineInfos == null || lineInfos.size() == 0) {
							showShortToast("未查询到相关数据");
						} else {
							Intent intent = new Intent(context, LineResultActivity.class);
							intent.putExtra("lineName", lineName);
							intent.putExtra("lineResult", t.toString());
							startActivity(intent);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						progressDialog.dismiss();
						showShortToast("网络链接错误");
					}
				});
	}
}
