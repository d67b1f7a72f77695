/*
 * Shows the stations of one bus line whose route data arrives as a JSON list in the launching
 * Intent, and lets the user switch direction, favourite the line, share it by SMS, view it on a
 * map or open the wait screen for a station. init parses the JSON into lineInfos, fills
 * adapterData with the station names of the current direction, and records the line once in the
 * history table. The shared index field selects the direction, and every handler reads
 * lineInfos.get(index), so the list, extra text, SMS, map and station taps all follow the same
 * direction. Favourites and history are kept in the FinalDb tables and looked up by line name.
 */
package com.drabenia.wifimobilelbs.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drabenia.wifimobilelbs.adapter.LineAndStationResultAdapter;
import com.drabenia.wifimobilelbs.base.BaseActivity;
import com.drabenia.wifimobilelbs.info.BusWaitInfo;
import com.drabenia.wifimobilelbs.info.CollectLineInfo;
import com.drabenia.wifimobilelbs.info.HistorytLineInfo;
import com.drabenia.wifimobilelbs.info.LineInfo;
import com.drabenia.wifimobilelbs.info.LineStationInfo;
import com.drabenia.wifimobilelbs.info.LonLatInfo;
import com.drabenia.wifimobilelbs.util.Cantants;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class LineResultActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	// 方向标志
	private int index = 0;
	// 车辆运行路线集合
	private List<LineInfo> lineInfos;
	// 适配数据集合
	private List<String> adapterData;

	private Button btnBack;
	private ImageView btnChange, btnSave, btnSMS;
	private Button btnMap;
	private ListView lvResult;
	private TextView tvTitle,tvExtra;

	private LineAndStationResultAdapter resultAdapter;
	private ProgressDialog progressDialog;

	private String lineResult;
	private String lineName;
	private FinalDb finalDb;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lineresult);

		finalDb = FinalDb.create(this);

		getViews();
		init();
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
	}

	private void init() {
		index = 0;
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在查询，请稍后...");

		adapterData = new ArrayList<String>();
		resultAdapter = new LineAndStationResultAdapter(this, adapterData);
		lvResult.setAdapter(resultAdapter);
		lvResult.setOnItemClickListener(this);

		// Both extras are read without a null check; lineResult must be a JSON array of LineInfo
		// for the parse below to yield a list.
		lineResult = getIntent().getStringExtra("lineResult");
		lineName = getIntent().getStringExtra("lineName");

		tvTitle.setText(lineName);

		lineInfos = new Gson().fromJson(lineResult,
				new TypeToken<List<LineInfo>>() {
				}.getType());
		// 公交车只有单线路时不显示change按钮
		if (lineInfos.size() == 1) {
			btnChange.setVisibility(View.GONE);
		}
		//公交车路线是否显示附加信息
		if(!TextUtils.isEmpty(getExtra(lineInfos.get(index).getLineInfo()))){
			tvExtra.setVisibility(View.VISIBLE);
			tvExtra.setText(getExtra(lineInfos.get(index).getLineInfo()));
		}else{
			tvExtra.setVisibility(View.GONE);
		}

		// 适配所有站点名字
		adapterData.clear();
		// Uses entry 0 directly, which matches index because init has just reset it to 0.
		for (LineStationInfo data : lineInfos.get(0).getStations()) {
			adapterData.add(data.getStationName());
		}
		resultAdapter.notifyDataSetChanged();

		// 记录到历史记录表中
		if (!historyIssaved(lineName)) {
			HistorytLineInfo historytLineInfo = new HistorytLineInfo();
			historytLineInfo.setLineName(lineName);
			historytLineInfo.setLineResult(lineResult);
			finalDb.save(historytLineInfo);
			// 通知更新历史记录列表
			Intent intent = new Intent(Cantants.updateBroadcast);
			intent.putExtra("fragmenttag", "lineFragment");
			context.sendBroadcast(intent);
		}

		// 点击事件
		btnBack.setOnClickListener(myClickListener);
		btnSave.setOnClickListener(myClickListener);
		btnChange.setOnClickListener(myClickListener);
		btnSMS.setOnClickListener(myClickListener);
		btnMap.setOnClickListener(myClickListener);

		// 判断收藏情况
		if (collectIssaved(lineName)) {
			// Starts the save icon in the pressed state when the line is already a favourite, so
			// the save toggle and the icon agree.
			btnSave.setImageResource(R.drawable.btn_save_press);
		}

		// 单击返回按钮取消提示框
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					progressDialog.dismiss();
					displayToast("取消");
					return true;
				}
				return false;
			}
		});

	}

	private void getViews() {
		lvResult = (ListView) findViewById(R.id.lv_lineResult);
		btnBack = (Button) findViewById(R.id.btn_back);
		btnChange = (ImageView) findViewById(R.id.btn_change);
		btnSave = (ImageView) findViewById(R.id.btn_save);
		btnSMS = (ImageView) findViewById(R.id.btn_sms);
		tvExtra = (TextView) findViewById(R.id.tv_extra);
		btnMap = (Button) findViewById(R.id.btn_map);
		tvTitle = (TextView) findViewById(R.id.tv_title);
	}

	/**
	 * 转义SQL字符串中的单引号
	 */
	private String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 通过线路名字判断收藏的情况
	 */
	private boolean collectIssaved(String lineName) {
		List<CollectLineInfo> list = finalDb.findAllByWhere(
				CollectLineInfo.class, "lineName = '" + escapeSql(lineName) + "'");
		if (list.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 通过线路名字删除线路收藏信息
	 */
	private void collectDelete(String lineName) {
		finalDb.deleteByWhere(CollectLineInfo.class, "lineName = '" + escapeSql(lineName)
				+ "'");
	}

	/**
	 * 通过线路名字判断历史纪录情况
	 */
	private boolean historyIssaved(String lineName) {
		List<HistorytLineInfo> list = finalDb.findAllByWhere(
				HistorytLineInfo.class, "lineName = '" + escapeSql(lineName) + "'");
		if (list.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 对公交车附加信息分行处理
	 * 
	 * @param extra  附加信息
	 * @return 处理过的附加信息
	 */
	private String getExtra(String extra) {
		StringBuffer sbf = new StringBuffer();
		String[] strings = extra.split(";");
		for (int i = 0; i < strings.length; i++) {
			if(i==strings.length-1){
				sbf.append(strings[i]);
			}else{
				sbf.append(strings[i] + "\n");
			}
		}
		return sbf.toString();
	}

	/**
	 * 点击事件监听器
	 */
	private View.OnClickListener myClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_change: // 切换所有站点名字，适配adapter
				// Plain toggle between 0 and 1, so only the first two directions in lineInfos are
				// ever reachable.
				if (index == 0)
					index = 1;
				else
					index = 0;
				adapterData.clear();

				for (LineStationInfo data : lineInfos.get(index).getStations()) {
					adapterData.add(data.getStationName());
				}
				resultAdapter.notifyDataSetChanged();
				//更新附加信息
				if(tvExtra.getVisibility()==View.VISIBLE){
					tvExtra.setText(getExtra(lineInfos.get(index).getLineInfo()));
				}
				break;
			case R.id.btn_save: // 收藏
				// 通过判断收藏表中是否有线路名字
				if (collectIssaved(lineName) || TextUtils.isEmpty(lineResult)) {
					collectDelete(lineName);
					showShortToast("取消收藏");
					btnSave.setImageResource(R.drawable.btn_save_nor);
				} else { // 没收藏
					CollectLineInfo lineCollectInfo = new CollectLineInfo();
					lineCollectInfo.setLineName(lineName);
					lineCollectInfo.setLineResult(lineResult);
					finalDb.save(lineCollectInfo);
					btnSave.setImageResource(R.drawable.btn_save_press);
					showShortToast("收藏成功");

				}
				break;
			case R.id.btn_sms:
				// 内容: 线路号  开往方向  经过的站点
				String message = "线路号：" + lineName + "\n开往方向："
						+ lineInfos.get(index).getStations().get(
								lineInfos.get(index).getStations().size() - 1)
								.getStationName() + "\n经过的站点：" + adapterData;
				Uri smsToUri = Uri.parse("smsto:");           
				Intent mIntent = new Intent( android.content.Intent.ACTION_SENDTO, smsToUri );           
				mIntent.putExtra( "sms_body", message);        
				startActivity( mIntent );
				break;
			case R.id.btn_map: //查看在地图上的线路走向
				Intent intent = new Intent(LineResultActivity.this,MapDisplayActivity.class);
				intent.putExtra("line", lineName);
				// Passes the route points, the station names and a separate list of station
				// coordinates built below; flag 1 tells the map screen this is a line view.
				intent.putParcelableArrayListExtra("latlon", (ArrayList<? extends Parcelable>) lineInfos.get(index).getPoints());
				intent.putStringArrayListExtra("station", (ArrayList<String>) adapterData);
				ArrayList<LonLatInfo> lineLonLat_station=new ArrayList<LonLatInfo>();
				for (LineStationInfo data : lineInfos.get(index).getStations()) {
					LonLatInfo lonLatInfo = new LonLatInfo();
					lonLatInfo.setLat(data.getLat());
					lonLatInfo.setLng(data.getLng());
					lineLonLat_station.add(lonLatInfo);
				}
				intent.putParcelableArrayListExtra("latlon_station", lineLonLat_station);
				intent.putExtra("flag", 1);//线路地图标识
				startActivityForResult(intent, 0);
				break;
			default:
				break;
			}
		}
	};

	// 短消息提示
	private void displayToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	// ListView 点击事件
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		BusWaitInfo busWaitInfo = new BusWaitInfo();
		busWaitInfo.setIsUpDown(lineInfos.get(index).getIsUpDown());
		busWaitInfo.setLinename(lineName);
		busWaitInfo.setStationName(adapterData.get(position));
		// Station numbers are 1-based, so the first row in the list is station 1.
		busWaitInfo.setStationNum(position+1);
		// Sends the whole station list and route points of the current direction as JSON, so the
		// next screen can work without querying again.
		busWaitInfo.setLineStationInfos(lineInfos.get(index).getStations());
		busWaitInfo.setLatInfos(lineInfos.get(index).getPoints());
		Intent intent = new Intent(context, BusWaitResultActivity.class);
		intent.putExtra("data", new Gson().toJson(busWaitInfo));
		startActivity(intent);

	}

}
