/*
 * Shows the saved bus-wait entries read from BusWaitDB and lets the user add an entry, look up
 * lines near the current location, open a result screen for a tapped entry, or delete an entry
 * after confirming in a dialog on long press. onAttach builds the database helper before
 * onCreateView calls init, which reads it, so that order is required. The nearby lookup converts
 * AppContext.geoPoint with CoordinateChange.baiduChangeGPS, posts it with a length of 600, and
 * hands the raw JSON reply to BusWaitNearActivity. The list field is shared by the click handlers
 * and is replaced, with the adapter re-pointed, after each delete or upDate.
 */
package com.drabenia.wifimobilelbs.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.drabenia.wifimobilelbs.AppContext;
import com.drabenia.wifimobilelbs.activity.BusWaitAddActivity;
import com.drabenia.wifimobilelbs.activity.BusWaitNearActivity;
import com.drabenia.wifimobilelbs.activity.BusWaitResultActivity;
import com.drabenia.wifimobilelbs.activity.R;
import com.drabenia.wifimobilelbs.adapter.BusWaitAdapter;
import com.drabenia.wifimobilelbs.base.BaseDialog;
import com.drabenia.wifimobilelbs.info.BusWaitInfo;
import com.drabenia.wifimobilelbs.info.LonLatInfo;
import com.drabenia.wifimobilelbs.util.BusWaitDB;
import com.drabenia.wifimobilelbs.util.CoordinateChange;
import com.drabenia.wifimobilelbs.util.NetworkCheck;
import com.drabenia.wifimobilelbs.util.ServerURL;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 等车操作
 */
public class BusWaitFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * getViews searches this layout; it is reassigned on each onCreateView.
	 */
	private View rootView = null; // 缓存Fragment view
	Context context = null;

	private ListView listView_buswait;
	private Button btn_insert, btn_near;
	private BusWaitAdapter buswaitAdapter;
	private List<BusWaitInfo> list;
	private BusWaitDB busWaitDB;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for toasts, dialogs and intents in the callbacks below.
		context = activity;
		// Created here, before onCreateView, because init reads every entry from it.
		busWaitDB = new BusWaitDB(context);
	}

	/**
	 * The text is stored under "hello" in the arguments bundle; no code in this class reads it
	 * back.
	 */
	public static BusWaitFragment newInstance(String hello) {
		BusWaitFragment newFragment = new BusWaitFragment();
		Bundle bundle = new Bundle();
		bundle.putString("hello", hello);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_buswait, container, false);

		// getViews must run first, since init sets listeners and the adapter on the views it
		// finds.
		getViews();
		init();

		return rootView;
	}

	/**
	 * 获取控件
	 */
	private void getViews() {
		listView_buswait = (ListView) rootView
				.findViewById(R.id.listView_buswait);
		btn_insert = (Button) rootView.findViewById(R.id.btn_insert);
		btn_near = (Button) rootView.findViewById(R.id.btn_near);
	}

	/**
	 * 初始化
	 */
	private void init() {
		listView_buswait.setOnItemClickListener(this);
		listView_buswait.setOnItemLongClickListener(this);

		// Item positions in onItemClick and onItemLongClick index into this list, so it must be
		// the same list the adapter shows.
		list = busWaitDB.getAll();
		buswaitAdapter = new BusWaitAdapter(list, context);
		listView_buswait.setAdapter(buswaitAdapter);

		btn_insert.setOnClickListener(this);
		btn_near.setOnClickListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_insert:
			startActivity(new Intent(context, BusWaitAddActivity.class));
			break;
		case R.id.btn_near:
			// A null geoPoint means no location fix yet, so a toast is shown and no request is
			// sent.
			if (AppContext.geoPoint != null) {
				queryNearLine(CoordinateChange.baiduChangeGPS(AppContext.geoPoint));
			} else {
				Toast.makeText(context, "定位失败", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 查询附近线路
	 * 
	 * @param lonLatInfo
	 */
	protected void queryNearLine(LonLatInfo lonLatInfo) {
		AjaxParams params = new AjaxParams();
		params.put("lng", lonLatInfo.getLng());
		params.put("lat", lonLatInfo.getLat());
		// The length is sent as the string "600"; its unit is not set in this code.
		params.put("length", "600");
		NetworkCheck.getFinalHttp(context).post(ServerURL.url_getNearLine,
				params, new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						// A screen closed meanwhile drops the answer.
						if (!isAdded()) return;
						String json = t.toString();

						// The dialog was created in onStart and kept in the field so this callback
						// can dismiss it.
						progressDialog.dismiss();
						// An empty reply opens nothing and shows no message.
						if (json != null && json.length() > 0) {
							Intent intent = new Intent(context,
									BusWaitNearActivity.class);
							intent.putExtra("data", json);
							startActivity(intent);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						if (!isAdded()) return;
						Toast.makeText(context, "网络链接错误", Toast.LENGTH_SHORT)
								.show();
						progressDialog.dismiss();
					}

					@Override
					public void onStart() {
						super.onStart();
						progressDialog = ProgressDialog.show(context, null,
								"正在查询,请稍候...");
					}

				});
	}

	private ProgressDialog progressDialog;
	/**
	 * Holds the last delete dialog; onItemClick checks it because onItemLongClick returns false,
	 * so a long press can also deliver a normal click, which must not open the result screen while
	 * the dialog is up.
	 */
	private BaseDialog dialog;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (dialog == null || !dialog.isShowing()) {
			Intent intent = new Intent(context, BusWaitResultActivity.class);
			// The tapped entry is serialized with Gson into the "data" extra.
			intent.putExtra("data", new Gson().toJson(list.get(position)));
			startActivity(intent);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		dialog = BaseDialog.getDialog(context, "提示", "是否删除此站点?", "确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The entry at the captured position is deleted, then the whole list is
						// reloaded from the database rather than edited in memory, so the adapter
						// matches what is stored.
						busWaitDB.delete(list.get(position));
						list = busWaitDB.getAll();
						buswaitAdapter.setList(list);
					}
				}, "取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.show();
		return false;
	}

	/**
	 * 刷新
	 */
	public void upDate() {
		// Callers must wait until the view exists, because buswaitAdapter is assigned only in
		// init.
		list = busWaitDB.getAll();
		buswaitAdapter.setList(list);
	}
}
