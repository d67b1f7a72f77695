/*
 * Hosts the app's five main screens in a TabHost and keeps a RadioGroup footer and a central bus
 * button in step with the selected tab. Other screens drive it through broadcasts that switch tabs
 * or hide and show the footer for full-screen mode. On creation it also starts a location client
 * whose fixes are stored in AppContext statics and passed to MKSearch reverse geocoding, which
 * puts the current address in the header. It also asks the server for update info and offers a
 * download link when the installed version is older.
 */
package com.drabenia.wifimobilelbs.activity;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.google.gson.Gson;
import com.drabenia.wifimobilelbs.AppContext;
import com.drabenia.wifimobilelbs.base.ActivityStackControlUtil;
import com.drabenia.wifimobilelbs.base.BaseDialog;
import com.drabenia.wifimobilelbs.info.UpdateInfo;
import com.drabenia.wifimobilelbs.util.Cantants;
import com.drabenia.wifimobilelbs.util.NetworkCheck;
import com.drabenia.wifimobilelbs.util.ServerURL;

import net.tsz.afinal.http.AjaxCallBack;

@SuppressLint("NewApi")
public class MainActivity extends TabActivity implements
		RadioGroup.OnCheckedChangeListener ,View.OnClickListener{

	/**
	 * Cleared in onDestroy after the receiver is unregistered.
	 */
	private TabHost tabhost = null;
	private RadioGroup radioGroup;

	private ImageButton button;

	private TextView textView;

	private LocationClient mLocClient;
	private MKSearch mSearch;
	public MyLocationListenner myListener = new MyLocationListenner();

	private AppContext app;

	private Button btnTraffic, btnSetting;

	private Context context;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registered with the shared activity stack here and removed again in onDestroy.
		ActivityStackControlUtil.getActivityStackControlUtil().addActivity(this);

		context = this;

		// 动态注册全屏前后处理
		IntentFilter filter = new IntentFilter();
		filter.addAction(Cantants.mainBroadcast);
		filter.addAction(Cantants.mainBroadcastFullScreenOff);
		filter.addAction(Cantants.mainBroadcastFullScreenOn);
		// Registered before the views are looked up; the receiver touches tabhost, radioGroup and
		// button, so it relies on no matching broadcast arriving before onCreate finishes.
		registerReceiver(receiver, filter);

		app = (AppContext) this.getApplication();
		setContentView(R.layout.activity_main);
		// The map manager is created once and kept on the Application object, so later activities
		// reuse it; initMap needs it set because MKSearch.init receives it.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(getApplicationContext());
			app.mBMapManager.init(new AppContext.MyGeneralListener());
		}

		btnSetting = (Button) findViewById(R.id.btnSetting);
		btnTraffic = (Button) findViewById(R.id.btnTraffic);
		btnSetting.setOnClickListener(this);
		btnTraffic.setOnClickListener(this);

		tabhost = (TabHost) findViewById(android.R.id.tabhost);

		textView = (TextView) findViewById(R.id.textView_location);

		tabhost.setup();

		// Tab order fixes the indices 0 to 4 (channel, round, bus, recommend, collect) that the
		// broadcast receiver and onCheckedChanged both rely on.
		tabhost.addTab(tabhost
				.newTabSpec("channel")
				.setIndicator("channel")
				.setContent(
						new Intent(MainActivity.this, ChannelActivity.class)));
		// 附近公交
		tabhost.addTab(tabhost.newTabSpec("round").setIndicator("round")
				.setContent(new Intent(this, RoundActivity.class)));
		// 实时公交
		tabhost.addTab(tabhost.newTabSpec("bus").setIndicator("bus")
				.setContent(new Intent(this, BusQueryActivity.class)));
		// 推荐线路
		tabhost.addTab(tabhost.newTabSpec("recommend").setIndicator("recommend")
				.setContent(new Intent(this, RecommendActivity.class)));
		// 收藏
		tabhost.addTab(tabhost
				.newTabSpec("collect")
				.setIndicator("collect")
				.setContent(new Intent(MainActivity.this, CollectActivity.class)));

		// 默认选择第三项
		tabhost.setCurrentTab(2);
		radioGroup = (RadioGroup) this.findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(this);

		button = (ImageButton) this.findViewById(R.id.main_button_bus);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Checking the radio item fires onCheckedChanged, which switches to tab 2 and sets
				// the pressed icon on this button.
				radioGroup.check(R.id.main_footbar_bus);

			}

		});
		initMap();
		updateCheck();
	}
	
	private void updateCheck(){
		// Posts with no parameters; the body is parsed as UpdateInfo JSON, and a failure is only
		// passed to the base callback with nothing shown to the user.
		NetworkCheck.getFinalHttp(context).post(ServerURL.url_update, null, new AjaxCallBack(){
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				if(!TextUtils.isEmpty(t.toString()))
				{
					final UpdateInfo updateInfo = new Gson().fromJson(t.toString(), UpdateInfo.class);
					//获取当前版本
					PackageInfo info;
					try {
						info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
						String versionName = info.versionName;
						// Versions are compared part by part, numbers as numbers, e.g. "1.9" < "1.10"
						// shows the dialog. A server version containing "nothing" never shows it.
						if(compareVersion(versionName, updateInfo.getVersion())<0&&!updateInfo.getVersion().contains("nothing")){
							showUpdataDialog(updateInfo);
						}
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	
	/** Compares dotted versions part by part; a missing part counts as 0. */
	private static int compareVersion(String a, String b) {
		// Parts with 1 to 18 digits fit in a long, so they are compared as numbers; other parts
		// fall back to string order, e.g. "10" vs "9a" compares as text and ranks "10" lower.
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
			int d = p.matches("\\d{1,18}") && q.matches("\\d{1,18}") ? Long.compare(Long.parseLong(p), Long.parseLong(q)) : p.compareTo(q);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	protected void showUpdataDialog(final UpdateInfo updateInfo) {
		BaseDialog.getDialog(context, "版本升级", updateInfo.getDescription(), "确定", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent();        
		        // Confirming opens the server-supplied link with ACTION_VIEW, leaving the download
		        // to whichever app handles that link.
		        intent.setData(Uri.parse(updateInfo.getLink()));
		        intent.setAction(Intent.ACTION_VIEW);       
		        context.startActivity(intent); 
			}
		}, "取消", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * 动态接收广播，切换标签页或全屏显示状态
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Cantants.mainBroadcast)) {

				// A missing extra defaults to tab 0; each case also checks the matching radio item
				// so the footer highlight follows the tab.
				int currenttab = intent.getIntExtra("currenttab", 0);
				tabhost.setCurrentTab(currenttab);
				switch (currenttab) {

				case 0: {

					radioGroup.check(R.id.main_footbar_channel);
					break;
				}
				case 1: {

					radioGroup.check(R.id.main_footbar_around);
					break;
				}
				case 2: {

					radioGroup.check(R.id.main_footbar_bus);
					break;
				}
				case 3: {

					radioGroup.check(R.id.main_footbar_recommend);
					break;
				}
				case 4: {
					radioGroup.check(R.id.main_footbar_favorites);
					break;
				}

				default:
					break;
				}

			} else if (intent.getAction().equals(
					Cantants.mainBroadcastFullScreenOn)) {

				// Full-screen mode hides the header include, the footer radios and the bus button
				// together; the off action restores all three.
				findViewById(R.id.include1).setVisibility(View.GONE);
				radioGroup.setVisibility(View.GONE);
				button.setVisibility(View.GONE);
			} else if (intent.getAction().equals(
					Cantants.mainBroadcastFullScreenOff)) {

				findViewById(R.id.include1).setVisibility(View.VISIBLE);
				radioGroup.setVisibility(View.VISIBLE);
				button.setVisibility(View.VISIBLE);
			}
		}
	};

	private void initMap() {
		mLocClient = new LocationClient(this.getApplicationContext());
		mLocClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();
		// Asks for bd09ll coordinates with GPS on and a scan span of 1000, so fixes keep arriving
		// and each one triggers a reverse geocode.
		option.setOpenGps(true);
		option.setCoorType("bd09ll");

		option.setScanSpan(1000);

		mLocClient.setLocOption(option);
		mLocClient.start();
		mLocClient.requestLocation();

		// 地址搜索器
		mSearch = new MKSearch();
		// Only the address callback is used; it depends on app.mBMapManager having been set in
		// onCreate.
		mSearch.init(app.mBMapManager, new MKSearchListener() {

			@Override
			public void onGetPoiDetailSearchResult(int type, int error) {

			}

			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				if (res.type == 1) {
					// 反地理编码：通过坐标点搜索详细地址以及周边poi
					textView.setText("当前位置:" + res.strAddr);
					// Stored in a static so other screens can read the latest address.
					AppContext.strAddr = res.strAddr;
				}
			}

			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {

			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {

			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {

			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {

			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {

			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int error) {

			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult result, int type,
					int error) {

			}

		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver first, before the references it uses are cleared, and stops the
		// location client so no more fixes come in.
		unregisterReceiver(receiver);
		tabhost = null;
		if (mLocClient != null) {
			mLocClient.stop();

		}
		ActivityStackControlUtil.getActivityStackControlUtil().finishActivity(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each item shows its tab; only the bus item gives the central button its pressed
		// background, while the other items reset it.
		switch (checkedId) {
		case R.id.main_footbar_channel:
			button.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.footbar_bus));
			tabhost.setCurrentTab(0);
			break;
		case R.id.main_footbar_around: {
			button.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.footbar_bus));
			tabhost.setCurrentTab(1);
			break;

		}
		case R.id.main_footbar_bus: {
			button.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.footbar_bus_press));
			tabhost.setCurrentTab(2);
			break;

		}
		case R.id.main_footbar_recommend: {
			button.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.footbar_bus));
			tabhost.setCurrentTab(3);
			break;

		}

		case R.id.main_footbar_favorites: {
			button.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.footbar_bus));
			tabhost.setCurrentTab(4);
			break;

		}

		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnTraffic: {
			startActivity(new Intent(context, TrafficActivity.class));
			break;
		}
		case R.id.btnSetting: // 软件设置
		{
			startActivity(new Intent(context, SettingActivity.class));
			break;
		}

		default:
			break;
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * Null fixes are ignored. A valid fix is copied into LocationData and a GeoPoint in
		 * microdegrees, e.g. latitude 39.915 becomes 39915000; both are published through
		 * AppContext statics before the reverse geocode is started.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				LocationData locData = new LocationData();
				locData.latitude = location.getLatitude();
				locData.longitude = location.getLongitude();
				// 如果不显示定位精度圈，将accuracy赋值为0即可
				locData.accuracy = location.getRadius();
				// 此处可以设置 locData的方向信息, 如果定位 SDK 未返回方向信息，用户可以自己实现罗盘功能添加方向信息。
				locData.direction = location.getDerect();

				GeoPoint ptCenter = new GeoPoint(
						(int) (location.getLatitude() * 1e6),
						(int) (location.getLongitude() * 1e6));
				AppContext.locData = locData;
				AppContext.geoPoint = ptCenter;

				mSearch.reverseGeocode(ptCenter); // 地址解析

			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

}
