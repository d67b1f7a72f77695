/*
 * Lists the stored getoff alarms and keeps the list current by reloading it from FinalDb about
 * once a second while the screen is in the foreground. onResume sends handler message 0, each tick
 * runs updateUI, and updateUI queues the next tick only while rows exist; onPause removes the
 * pending tick. The add control opens a popup aligned to the top bar, and its two items open
 * AlarmGetoffInsertActivity with type 1 or 2.
 */
package com.drabenia.wifimobilelbs.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenia.wifimobilelbs.R;
import com.drabenia.wifimobilelbs.adapter.AlarmGetoffAdapter;
import com.drabenia.wifimobilelbs.base.BaseActivity;
import com.drabenia.wifimobilelbs.info.AlarmGetoffInfo;
import com.drabenia.wifimobilelbs.view.CustemPopupWindow;

import java.util.List;

import net.tsz.afinal.FinalDb;

@SuppressLint("HandlerLeak")
public class AlarmGetoffActivity extends BaseActivity implements OnClickListener,
		CustemPopupWindow.onCustemPopupWindowItemClickListener {
	
	private Context context;
	/**
	 * Created lazily on the first tick; later ticks only hand it the newly loaded list.
	 */
	AlarmGetoffAdapter alarmAdapter;
	private List<AlarmGetoffInfo> stationInfolist;
	ListView lvAlarm;
	Button btnBack;
	TextView tv_add;
	private FinalDb fd;
	private RelativeLayout top_layout;
	/**
	 * Popup width in pixels, converted from 130dp in initPopupWindow.
	 */
	private int mWidth;
	private int mHeaderHeight;
	private View empty;
	private CustemPopupWindow custemPopupWindow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		fd = FinalDb.create(context);
		
		setContentView(R.layout.activity_alarm_getoff);
		getViews();
		init();
	}

	@Override
	protected void onResume() {
		// Starts the refresh loop each time the screen comes back, since onPause cancels it and an
		// empty list stops it.
		handler.sendEmptyMessage(0);
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		
		super.onStart();
	}
	
	@Override
	protected void onPause() {
		// Removing the queued tick stops database reloads while the screen is not in the
		// foreground.
		handler.removeMessages(0);
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler = null;
	}

	private void init() {
		btnBack.setOnClickListener(this);
		tv_add.setOnClickListener(this);
		
		initPopupWindow();
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			updateUI();
		}
	};
	
	/**
	 * Reloads the list from the database on every tick; the adapter is set once, so the list keeps
	 * its scroll position. An empty list does not reschedule, so refreshing stops until the next
	 * onResume.
	 */
	public void updateUI() {
		// Reading the whole table each tick makes rows deleted or switched off elsewhere, such as
		// by the arrive sound screen, show up within about a second.
		stationInfolist = fd.findAll(AlarmGetoffInfo.class);
		if (alarmAdapter == null) {
			alarmAdapter = new AlarmGetoffAdapter(stationInfolist, this);
			lvAlarm.setAdapter(alarmAdapter);
		} else {
			alarmAdapter.setList(stationInfolist);
		}
		if (stationInfolist.size()>0) {
			empty.setVisibility(View.GONE);
			// refresh the list every second while alarms exist
			handler.sendEmptyMessageDelayed(0, 1000);
		} else {
			empty.setVisibility(View.VISIBLE);
		}
	}

	private void getViews() {
		lvAlarm = (ListView) findViewById(R.id.lv_alarm);
		btnBack = (Button) findViewById(R.id.btn_back);
		tv_add = (TextView) findViewById(R.id.tv_add);
		top_layout = (RelativeLayout) findViewById(R.id.top_layout);
		empty = findViewById(R.id.image_empty);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_add:
			int[] location=new int[2];
			top_layout.getLocationOnScreen(location);
			// The x offset puts the popup's right edge at the bar's right edge: with the bar at x
			// 0, 1080 px wide, and a 390 px popup, the offset is 0 + 1080 - 390 = 690; y -10 lifts
			// it 10 px toward the bar.
			custemPopupWindow.showAsDropDown(top_layout, location[0]+top_layout.getWidth()-custemPopupWindow.getWidth(), -10);
			break;
		}
		
	}

	protected void initPopupWindow() {

		// applyDimension scales by screen density, so at density 3.0 the 130dp width becomes 390
		// px and the 48dp header becomes 144 px.
		mWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				130, getResources().getDisplayMetrics());
		mHeaderHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 48, getResources()
						.getDisplayMetrics());
		custemPopupWindow = new CustemPopupWindow(this, mWidth,
				LayoutParams.WRAP_CONTENT);
		custemPopupWindow.setOnCustemPopupWindowItemClickListener(this);
	}
	
	@Override
	public void onStationClick() {
		Intent intent = new Intent(context, AlarmGetoffInsertActivity.class);
		// The station item passes type 1 and the line item type 2 to the same insert screen, which
		// reads "type" to choose its mode.
		intent.putExtra("type", 1);
		startActivity(intent);
	}

	@Override
	public void onLineClick() {
		Intent intent = new Intent(context, AlarmGetoffInsertActivity.class);
		intent.putExtra("type", 2);
		startActivity(intent);
	}
}
