/*
 * Looks up bus stops by name: typed text, with spaces removed, fetches fuzzy-matching stop names
 * into likeStations for the drop-down, and a drop-down pick or the search button posts a name to
 * the detailed stop endpoint. The Gson-parsed StationInfo reply is branched on its size: none
 * shows a toast, one opens the result directly, and several open a SimpleListDialog of names whose
 * pick is opened. openActivity refuses a stop with empty pass-line data and otherwise sends it as
 * JSON to StationResultActivity. getViews must run before init, and the history list from
 * HistoryStationInfoAdapter is refreshed through upDate.
 */
package com.drabenia.wifimobilelbs.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drabenia.wifimobilelbs.activity.R;
import com.drabenia.wifimobilelbs.activity.StationResultActivity;
import com.drabenia.wifimobilelbs.adapter.HistoryStationInfoAdapter;
import com.drabenia.wifimobilelbs.adapter.SimpleListDialogAdapter;
import com.drabenia.wifimobilelbs.dialog.SimpleListDialog;
import com.drabenia.wifimobilelbs.info.StationInfo;
import com.drabenia.wifimobilelbs.util.NetworkCheck;
import com.drabenia.wifimobilelbs.util.ServerURL;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 站点查询
 */
public class StationFragment extends Fragment implements View.OnClickListener {

	/**
	 * getViews searches this layout; it is reassigned on each onCreateView.
	 */
	private View rootView; // 缓存Fragment view
	private Context context;
	private Button btnSearch;
	private AutoCompleteTextView keyword;
	private ListView listViewHistory;
	private HistoryStationInfoAdapter historyStationInfoAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	/**
	 * The text is stored under "hello" in the arguments bundle; no code in this class reads it
	 * back.
	 */
	public static StationFragment newInstance(String hello) {
		StationFragment newFragment = new StationFragment();
		Bundle bundle = new Bundle();
		bundle.putString("hello", hello);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_station, container, false);

		getViews();
		init();
		return rootView;
	}

	/**
	 * 初始化
	 */
	private void init() {
		// The adapter is created first and attached to the history list at the end of init.
		historyStationInfoAdapter = new HistoryStationInfoAdapter(context);
		keyword.addTextChangedListener(textWatcher);
		keyword.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// myArrayAdapter stays null until the first suggestion reply; the picked name is
				// read from the adapter currently attached.
				if (myArrayAdapter != null) {
					queryStationByName(myArrayAdapter.getItem(position));
				}
			}

		});

		btnSearch.setOnClickListener(this);
		listViewHistory.setAdapter(historyStationInfoAdapter);
	}

	/**
	 * 获取控件
	 */
	private void getViews() {
		// The ids named line_* are looked up in the fragment_station layout, and onClick matches
		// the same line_btnSearch id.
		btnSearch = (Button) rootView.findViewById(R.id.line_btnSearch);
		keyword = (AutoCompleteTextView) rootView
				.findViewById(R.id.line_keyword);
		listViewHistory = (ListView) rootView
				.findViewById(R.id.listView_history);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		keyword.clearFocus();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private StationInfo stationInfo;

	/**
	 * 根据站点名查询站点信息
	 * 
	 * @param stationName
	 */
	private void queryStationByName(String stationName) {
		AjaxParams params = new AjaxParams();
		// The name is sent as given: a drop-down pick keeps its spaces, while the button path has
		// removed them.
		params.put("stationName", stationName);
		NetworkCheck.getFinalHttp(context).post(
				ServerURL.url_getStationLikeMore, params,
				new AjaxCallBack<Object>() {
					// Each request's callback keeps its own dialog, so a callback dismisses only
					// the dialog shown by its own onStart.
					private ProgressDialog progressDialog;


					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						System.out.println("站点查询结果" + t.toString());
						progressDialog.dismiss();

						// Declared final so the dialog's item listener can read it; Gson returns
						// null for an empty reply, handled below.
						final List<StationInfo> stationInfoList = new Gson()
								.fromJson(t.toString(),
										new TypeToken<List<StationInfo>>() {
										}.getType());

						if (stationInfoList == null
								|| stationInfoList.size() == 0) {
							Toast.makeText(context, "未查询到相关数据",
									Toast.LENGTH_SHORT).show();
						} else if (stationInfoList.size() == 1) {
							openActivity(stationInfoList.get(0));
						} else if (stationInfoList.size() > 1) {
							// Names are added in the same order as stationInfoList, so a dialog
							// position maps to the matching entry in onItemClick.
							List<String> lists = new ArrayList<String>();

							for (int i = 0; i < stationInfoList.size(); i++) {
								lists.add(stationInfoList.get(i).getStationName());
							}

							SimpleListDialog mDialog = new SimpleListDialog(
									context);
							mDialog.setTitle("您要选择的站点是");
							mDialog.setTitleLineVisibility(View.GONE);
							mDialog.setAdapter(new SimpleListDialogAdapter(
									context, lists));
							mDialog.setOnSimpleListItemClickListener(new SimpleListDialog.onSimpleListItemClickListener() {

								@Override
								public void onItemClick(int position) {
									openActivity(stationInfoList.get(position));
								}
							});

							mDialog.show();
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						progressDialog = ProgressDialog.show(context, null,
								"正在查询,请稍候...");
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						progressDialog.dismiss();
						Toast.makeText(context, "网络链接错误",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 输入框监听器
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The contains check uses the raw text while the lookup sends it with spaces removed,
			// so "a b" queries "ab".
			if (!likeStations.contains(s.toString())
					&& s.toString().length() > 0) {
				queryLikelyStation(s.toString().replaceAll(" ", ""));
			}
		}
	};

	/**
	 * Created with the fragment so the watcher never sees null; the suggestion callback replaces
	 * its contents.
	 */
	List<String> likeStations = new ArrayList<String>();
	private ArrayAdapter<String> myArrayAdapter;

	/**
	 * 根据输入框中内容查询模糊匹配的站点名列表
	 * 
	 * @param stationName
	 */
	private void queryLikelyStation(String stationName) {
		AjaxParams params = new AjaxParams();
		params.put("stationName", stationName);

		NetworkCheck.getFinalHttp(context).post(ServerURL.url_getStationLike,
				params, new AjaxCallBack<Object>() {


					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						// An empty reply is skipped, leaving the previous suggestions and adapter
						// as they were.
						if (!TextUtils.isEmpty(t.toString())) {
							try {
								JSONArray array = new JSONArray(t.toString());
								// The clear comes after the JSONArray is built, so a reply that is
								// not a JSON array keeps the old names, and the adapter is still
								// rebuilt over them.
								likeStations.clear();
								for (int i = 0; i < array.length(); i++) {
									likeStations.add(array.getJSONObject(i)
											.getString("stationName"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

							myArrayAdapter = new ArrayAdapter<String>(context,
									android.R.layout.simple_spinner_dropdown_item,
									likeStations);
							keyword.setAdapter(myArrayAdapter);

							keyword.showDropDown();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Toast.makeText(context, "网络链接错误",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 展示查询站点的结果
	 * 
	 * @param stationInfo
	 */
	protected void openActivity(StationInfo stationInfo) {
		// A stop whose pass-line text is null or empty only shows a toast.
		if (TextUtils.isEmpty(stationInfo.getPassLine())) {
			Toast.makeText(context, "所经线路数据为空", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(context, StationResultActivity.class);
			// The stop is serialized with Gson into the "stationinfo" extra.
			intent.putExtra("stationinfo", new Gson().toJson(stationInfo));
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.line_btnSearch:
			// All spaces are removed, so " a b " becomes "ab"; text that is empty after stripping
			// only shows a toast.
			String stationName = keyword.getText().toString()
					.replaceAll(" ", "");
			if ("".equals(stationName)) {
				Toast.makeText(context, "输入的站点不能为空", Toast.LENGTH_SHORT)
						.show();
			} else {
				queryStationByName(stationName);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 刷新
	 */
	public void upDate() {
		// Before onCreateView has run the adapter is null and this does nothing.
		if (historyStationInfoAdapter != null) {
			historyStationInfoAdapter.update();
		}
	}

}
