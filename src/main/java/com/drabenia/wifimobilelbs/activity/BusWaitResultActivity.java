/*
 * Shows live waiting information for one bus line and station, and polls the server every 15
 * seconds. onCreate parses the line details from the "data" JSON extra, builds the station list
 * adapter and sends message 0 to the handler. Message 0 runs getBusState, and also getAwayStations
 * until a detour request has succeeded; each bus-state reply or failure queues message 0 again
 * after 15000 ms. The loop stops when onDestroy removes the pending message and nulls the handler.
 * The flag field blocks a second bus-state request while one is pending, and firstTag makes the
 * list scroll to the station only once.
 */
package com.drabenia.wifimobilelbs.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drabenia.wifimobilelbs.adapter.BusWaitResultAdapter;
import com.drabenia.wifimobilelbs.base.BaseActivity;
import com.drabenia.wifimobilelbs.info.BusWaitInfo;
import com.drabenia.wifimobilelbs.info.BusWaiting;
import com.drabenia.wifimobilelbs.info.LonLatInfo;
import com.drabenia.wifimobilelbs.info.RaoXing;
import com.drabenia.wifimobilelbs.info.SpecialLineInfo;
import com.drabenia.wifimobilelbs.util.AppUtil;
import com.drabenia.wifimobilelbs.util.BusWaitDB;
import com.drabenia.wifimobilelbs.util.Cantants;
import com.drabenia.wifimobilelbs.util.NetworkCheck;
import com.drabenia.wifimobilelbs.util.ServerURL;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

@SuppressLint("HandlerLeak")
public class BusWaitResultActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView textView1,tv_top;
	private ImageView btnRefresh,btnAdd;
	private Button btnBack,btnMap;
	private BusWaiting busWaiting;
	/**
	 * Stays true until the first bus-state reply or failure scrolls the list through
	 * initselection, and is set back to true in onDestroy.
	 */
	private boolean firstTag = true;
	/**
	 * Set to true only when a detour request succeeds; until then every poll and every refresh tap
	 * sends that request again.
	 */
	private boolean getAwayStations=false;
	private ListView listView_result;
	private BusWaitInfo busWaitInfo; 
	private BusWaitResultAdapter busWaitResultAdapter;
	private ProgressBar progressBar;
	private String lineName;
	/**
	 * True from onStart until onSuccess or onFailure of a bus-state request, so getBusState
	 * ignores calls made while a request is pending.
	 */
	boolean flag=false;
	/**
	 * What 0 runs one poll. What 1 re-checks whether the line is in the special-line set; this
	 * handler is passed to SpecialLineInfo.getSpecialLine in init.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:				
				// While the app is in the background no request is sent; the message is only
				// queued again for 15 s, which keeps the loop alive.
				if(!AppUtil.isApplicationBroughtToBackground(context)){
					getBusState();
					if(!getAwayStations)
						getAwayStations();
				}else{
					handler.sendEmptyMessageDelayed(0, 15000);
				}
				break;
			case 1:
				// The lookup removes every "路" from the name, so "12路" is checked as "12".
				if(SpecialLineInfo.specialLine.contains(lineName.replace("路", ""))){
					findViewById(R.id.line_point).setVisibility(View.VISIBLE);
				}else{
					findViewById(R.id.line_point).setVisibility(View.GONE);
				}	
				break;				
			default:
				break;
			}
		}
		
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buswait_result);
		getViews();
		init();
		handler.sendEmptyMessage(0);
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing message 0 ends the polling loop. Callbacks that arrive later check handler for
		// null before queuing a new poll, which is why it is nulled here.
		handler.removeMessages(0);
		handler=null;
		firstTag=true;
	}
	
	private void getViews() {
		listView_result=(ListView)findViewById(R.id.listView_result);
		btnBack = (Button) findViewById(R.id.btn_back);
		btnRefresh = (ImageView) findViewById(R.id.btn_refresh);
		btnAdd = (ImageView) findViewById(R.id.btn_add);
		btnMap = (Button) findViewById(R.id.btn_map);
		textView1 = (TextView) findViewById(R.id.textView1);
		tv_top = (TextView) findViewById(R.id.tv_top);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
	}

	private void init() {
		busWaitInfo = new Gson().fromJson(getIntent().getStringExtra("data"),
				BusWaitInfo.class);
		// The trimmed, upper-cased name is used as the title, the request parameter and the
		// special-line key; for example " k1 " becomes "K1".
		lineName = busWaitInfo.getLinename().trim().toUpperCase();
		tv_top.setText(lineName);
		if(SpecialLineInfo.specialLine.contains(lineName.replace("路", ""))){
			findViewById(R.id.line_point).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.line_point).setVisibility(View.GONE);
		}	
		busWaitResultAdapter = new BusWaitResultAdapter(busWaitInfo.getLineStationInfos(),busWaitInfo,this);
		listView_result.setAdapter(busWaitResultAdapter);
		
		btnBack.setOnClickListener(this);
		btnRefresh.setOnClickListener(this);
		btnMap.setOnClickListener(this);
		btnAdd.setVisibility(View.VISIBLE);
		btnAdd.setOnClickListener(this);
		// The special-line set is static, so it is only fetched when still empty.
		if(SpecialLineInfo.specialLine.size()==0){
			SpecialLineInfo.getSpecialLine(context,handler);
		}		
	}

	/**
	 * Posts the station number, line name and direction. Every outcome of the request, an empty
	 * body, a parsed reply or a failure, schedules the next poll in 15 s.
	 */
	public void getBusState() {		
		if (!flag) {
			AjaxParams params = new AjaxParams();
			params.put("stationNum", "" + busWaitInfo.getStationNum());
			params.put("lineName", lineName);
			params.put("isUpDown",busWaitInfo.getIsUpDown()+"");
			NetworkCheck.getFinalHttp(context).post(ServerURL.url_getBusWaiting,
					params, new AjaxCallBack<Object>() {

						@Override
						public void onStart() {
							super.onStart();
							flag = true;
							progressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);							
							progressBar.setVisibility(View.INVISIBLE);
							flag = false;							
							// An empty body only shows the placeholder and queues the next poll.
							if(TextUtils.isEmpty(t.toString())){
								textView1.setText("暂无候车信息");
								if(handler!=null){
									handler.removeMessages(0);
									handler.sendEmptyMessageDelayed(0, 15000);
								}
							}
							else{
							busWaiting = new Gson().fromJson(t.toString(),
									BusWaiting.class);
							System.out.println("候车信息:"+t.toString());
							if(TextUtils.isEmpty(busWaiting.getMessage())){
								textView1.setText("暂无候车信息");
							}else{
							// Drops newlines, puts a newline after each ";" and removes spaces;
							// then the trailing newline is cut, so "a;b;" becomes "a;\nb;".
							String message = busWaiting.getMessage().replace("\n", "").replace(";", ";\n").replace(" ", "");
							if(message.endsWith("\n")){
								message=message.substring(0, message.lastIndexOf("\n"));
							}
							textView1.setText(message);
							}
							if (firstTag) {
								initselection();
								firstTag=false;
							}							
							// The same bus list goes to the adapter and, as JSON under
							// "busstatelist", out in the update broadcast.
							busWaitResultAdapter.setBusStateList(busWaiting.getBus(), lineName);
							Intent intent = new Intent(Cantants.busstateupdateBroadcast);
							intent.putExtra("busstatelist", new Gson().toJson(busWaiting.getBus()));
							sendBroadcast(intent);	
							if(handler!=null){								
								handler.removeMessages(0);
								handler.sendEmptyMessageDelayed(0, 15000);
							}		
							
							}
						}
						
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							progressBar.setVisibility(View.INVISIBLE);							
							flag = false;
							textView1.setText("网络连接错误");	
							// A failure hands a null bus list to the adapter, and the first
							// failure still scrolls the list to the station.
							busWaitResultAdapter.setBusStateList(null, lineName);
							if (firstTag) {
								initselection();
								firstTag=false;
							}
							if(handler!=null){
								handler.removeMessages(0);
								handler.sendEmptyMessageDelayed(0, 15000);
							}
						}
					});
		}
	}
	
	/**
	 * Fetches the detour stations for the line and direction. It does not schedule itself; after a
	 * failure getAwayStations stays false, so the next poll tries again.
	 */
	public void getAwayStations() {
		AjaxParams params = new AjaxParams();
		params.put("lineName", lineName);
		params.put("isUpDown",busWaitInfo.getIsUpDown()+"");		
		NetworkCheck.getFinalHttp(context).post(ServerURL.url_getAway,
				params, new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
					}
					@Override
					public void onSuccess(Object t) {
						getAwayStations=true;
						List<RaoXing> raoxingList=new Gson().fromJson(t.toString(),new TypeToken<List<RaoXing>>(){}.getType());
						// Only a non-empty list shows the hint toast and passes the stations to
						// the adapter.
						if(raoxingList.size()>0){
							showShortToast("点击绕行站点查看绕行原因");
							busWaitResultAdapter.setRaoxingList(raoxingList);
						}			
					}
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);					
					}
				});
	}
		
	
	protected void initselection() {
		// Posted to the list's queue so it runs later on the UI thread, when getChildCount counts
		// the rows on screen.
		listView_result.post(new Runnable() {
            @Override
            public void run() {
            	// With 10 rows showing, station 15 gives first row 15 − 10 + 2 = 7, so the station
            	// appears near the bottom of the view; stations below 8 keep the list at the top.
            	int firstSelection = busWaitInfo.getStationNum() >= listView_result.getChildCount() - 2 ? busWaitInfo.getStationNum() - listView_result.getChildCount() + 2 : 0;
            	listView_result.setSelection(firstSelection);    	
            }
        });
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_refresh:
			// A refresh scrolls back to the station and requests bus state, which is skipped if a
			// request is pending. The detour request is repeated only if none has succeeded yet.
			initselection();
			getBusState();
			if(!getAwayStations)
				getAwayStations();
			break;
		case R.id.btn_map:
			// Builds two lists in station order: names, and coordinates copied from each station.
			// The route points come from getLatInfos, and the map only opens when that list is
			// non-empty.
			List<String> lineStation=new ArrayList<>();
			List<LonLatInfo> lineLonLat=busWaitInfo.getLatInfos();
			List<LonLatInfo> lineLonLat_station=new ArrayList<>();
			for(int i=0;i<busWaitInfo.getLineStationInfos().size();i++){
				lineStation.add(busWaitInfo.getLineStationInfos().get(i).getStationName());
				LonLatInfo latInfo=new LonLatInfo();
				latInfo.setLat(busWaitInfo.getLineStationInfos().get(i).getLat());
				latInfo.setLng(busWaitInfo.getLineStationInfos().get(i).getLng());
				lineLonLat_station.add(latInfo);
			}	
			if(lineLonLat==null || lineLonLat.size()<1)
				showShortToast("线路数据为空");
			else{
				Intent intent=new Intent(context, MapDisplayActivity.class);
				intent.putExtra("line", lineName);
				intent.putExtra("currentstationnum", busWaitInfo.getStationNum().intValue());
				intent.putParcelableArrayListExtra("latlon", (ArrayList<? extends Parcelable>) lineLonLat);
				intent.putStringArrayListExtra("station", (ArrayList<String>) lineStation);
				intent.putParcelableArrayListExtra("latlon_station", (ArrayList<? extends Parcelable>) lineLonLat_station);
				// busWaiting is null until the first non-empty reply; in that case the extra holds
				// the JSON of null.
				intent.putExtra("busstatelist",new Gson().toJson(busWaiting==null?null:busWaiting.getBus()));
				intent.putExtra("flag", 0);
				startActivity(intent);
			}
			break;
		case R.id.btn_add:
			// A line already stored only shows a toast. A new save also broadcasts the
			// busWaitFragment tag.
			BusWaitDB db = new BusWaitDB(context);
			if (db.isSaved(busWaitInfo)) 
				showShortToast("已添加");
			 else {
				db.save(busWaitInfo);
				showShortToast("添加成功");
				Intent intent = new Intent(Cantants.updateBroadcast);
				intent.putExtra("fragmenttag", "busWaitFragment");
				context.sendBroadcast(intent);
			 }			
			break;
		default:
			break;
		}
	}

}
