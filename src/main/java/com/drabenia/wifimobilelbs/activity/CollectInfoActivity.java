/*
 * Lists the saved lines (flag 1) or saved stations (flag 2) from FinalDb, chosen by the "flag"
 * extra; flag 0 only sets a title. The list is queried again in each onResume, so it is current
 * when the screen comes back into view. A tap opens the result screen for the entry. A long tap
 * asks for confirmation, deletes the entry and reloads the list.
 */
package com.drabenia.wifimobilelbs.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.drabenia.wifimobilelbs.adapter.CollectLineInfoAdapter;
import com.drabenia.wifimobilelbs.adapter.CollectStationInfoAdapter;
import com.drabenia.wifimobilelbs.base.BaseActivity;
import com.drabenia.wifimobilelbs.base.BaseDialog;
import com.drabenia.wifimobilelbs.info.CollectLineInfo;
import com.drabenia.wifimobilelbs.info.CollectStationInfo;
import com.drabenia.wifimobilelbs.info.StationInfo;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class CollectInfoActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
	private Button btnBack;
	private List<CollectLineInfo> lineCollectInfoList;
	private List<CollectStationInfo> stationCollectInfoList;
	private ListView listview;
	private int flag;
	private TextView tv_title;
	private Context context;
	private FinalDb finalDb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		context=this;
		super.onCreate(savedInstanceState);
		finalDb=FinalDb.create(this);
		setContentView(R.layout.activity_collectinfo);
		// The launching intent must carry extras, since getExtras is read without a null check.
		flag=getIntent().getExtras().getInt("flag");
		getViews();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Listeners and adapter are rebuilt on every resume, so entries changed elsewhere show up
		// on return.
		init();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	private void init() {
		btnBack.setOnClickListener(this);		
		listview.setOnItemClickListener(this);
		listview.setOnItemLongClickListener(this);
		switch (flag) {
		case 0:
			tv_title.setText("换乘收藏");
			break;
		case 1:
			lineCollectInfoList = finalDb.findAll(CollectLineInfo.class);
			CollectLineInfoAdapter collectLineInfoAdapter = new CollectLineInfoAdapter(lineCollectInfoList, context);
			listview.setAdapter(collectLineInfoAdapter);
			tv_title.setText("线路收藏");
			break;
		case 2:
			stationCollectInfoList = finalDb.findAll(CollectStationInfo.class);
			CollectStationInfoAdapter collectStationInfoAdapter = new CollectStationInfoAdapter(stationCollectInfoList, context);
			listview.setAdapter(collectStationInfoAdapter);
			tv_title.setText("站点收藏");
			break;
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		finish();
	}
	private void getViews() {
		btnBack=(Button)findViewById(R.id.btn_back);
		listview=(ListView)findViewById(R.id.listView_result);
		tv_title=(TextView)findViewById(R.id.tv_title);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=null;
		switch (flag) {
		case 0:			
			break;
		case 1:
			intent = new Intent(context, LineResultActivity.class);
			CollectLineInfo lineCollectInfo = lineCollectInfoList.get(position);
			// Spaces are stripped from the saved line name before it is passed on with the stored
			// line result.
			intent.putExtra("lineName", lineCollectInfo.getLineName().replaceAll(" ", ""));
			intent.putExtra("lineResult", lineCollectInfo.getLineResult());
			break;
		case 2:
			intent = new Intent(context, StationResultActivity.class);
			CollectStationInfo stationCollectInfo = stationCollectInfoList.get(position);
			// Rebuilds a StationInfo from the saved record and passes it as JSON under
			// "stationinfo".
			StationInfo stationInfo=new StationInfo();
			stationInfo.setLat(stationCollectInfo.getLat());
			stationInfo.setLng(stationCollectInfo.getLng());
			stationInfo.setPassLine(stationCollectInfo.getPassLines());
			stationInfo.setStationId(stationCollectInfo.getStationId());
			stationInfo.setStationName(stationCollectInfo.getStationName());
			intent.putExtra("stationinfo", new Gson().toJson(stationInfo));
			break;

		default:
			break;
		}
		startActivity(intent);
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		BaseDialog dialog = BaseDialog.getDialog(context, "提示", "是否删除此站点?",
				"确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (flag) {
						case 0:						
							break;
						case 1:
							// After deleting the entry at position, the list is read again and a
							// new adapter is set, so positions keep matching the stored rows.
							finalDb.delete(lineCollectInfoList.get(position));
							lineCollectInfoList=finalDb.findAll(CollectLineInfo.class);
							CollectLineInfoAdapter collectLineInfoAdapter = new CollectLineInfoAdapter(lineCollectInfoList, context);
							listview.setAdapter(collectLineInfoAdapter);
							break;
						case 2:
							finalDb.delete(stationCollectInfoList.get(position));
							stationCollectInfoList=finalDb.findAll(CollectStationInfo.class);
							CollectStationInfoAdapter collectStationInfoAdapter = new CollectStationInfoAdapter(stationCollectInfoList, context);
							listview.setAdapter(collectStationInfoAdapter);
							break;
						default:
							break;
						}						
					}
				}, "取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.show();
		// Returning true consumes the long click, so no item click opens a screen behind the dialog.
		return true;
	}
}
