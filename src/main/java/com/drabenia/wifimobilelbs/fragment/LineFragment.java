/*
 * Searches bus lines by name: while the user types, matching names are fetched into the drop-down
 * of the AutoCompleteTextView, and a drop-down pick or the search button posts the name to the
 * full-line endpoint. When the Gson-parsed reply holds at least one LineInfo, LineResultActivity
 * is opened with the name and the raw JSON. The downListData list is shared: the suggestion
 * callback refills it, and the text watcher skips a lookup when the text equals one of its
 * entries. A history list below is filled by HistoryLineInfoAdapter and refreshed through upDate.
 */
package com.drabenia.wifimobilelbs.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.drabenia.wifimobilelbs.activity.LineResultActivity;
import com.drabenia.wifimobilelbs.activity.R;
import com.drabenia.wifimobilelbs.adapter.HistoryLineInfoAdapter;
import com.drabenia.wifimobilelbs.info.LineInfo;
import com.drabenia.wifimobilelbs.util.NetworkCheck;
import com.drabenia.wifimobilelbs.util.ServerURL;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 线路查询
 */

public class LineFragment extends Fragment {

	/**
	 * findViews searches this layout; it is reassigned on each onCreateView.
	 */
	private View rootView; // 缓存Fragment view
	private Context context;
	private Button btnSearch;
	private AutoCompleteTextView keyword;
	private ProgressDialog progressDialog;
	private ListView listViewHistory;
	private HistoryLineInfoAdapter historyLineInfoAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	public static LineFragment newInstance(String hello) {
		LineFragment newFragment = new LineFragment();
		Bundle bundle = new Bundle();
		bundle.putString("hello", hello);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_line, container, false);

		findViews();
		init();
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		keyword.clearFocus();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	Handler handler;
	private ArrayAdapter<String> myArrayAdapter;
	private List<String> downListData;

	/**
	 * 初始化控件，监听和声明变量
	 */
	private void init() {
		// One dialog is made per view and reused by every queryLine call, shown in onStart and
		// dismissed on success or failure.
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在查询，请稍后...");
		// Must exist before the text watcher is added, because afterTextChanged calls contains on
		// it.
		downListData = new ArrayList<String>();

		keyword.addTextChangedListener(textWatcher);

		keyword.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// myArrayAdapter stays null until the first suggestion reply; the picked name is
				// read from the adapter currently attached.
				if (myArrayAdapter != null) {
					queryLine(myArrayAdapter.getItem(position));
				}
			}

		});

		btnSearch.setOnClickListener(myClickListener);

		historyLineInfoAdapter = new HistoryLineInfoAdapter(context);
		listViewHistory.setAdapter(historyLineInfoAdapter);
	}

	/**
	 * 查找控件
	 */
	private void findViews() {
		btnSearch = (Button) rootView.findViewById(R.id.line_btnSearch);
		keyword = (AutoCompleteTextView) rootView
				.findViewById(R.id.line_keyword);
		listViewHistory = (ListView) rootView
				.findViewById(R.id.listView_history);
	}

	/**
	 * 按钮点击监听器
	 */
	private View.OnClickListener myClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.line_btnSearch:
				// All spaces are removed, so " 12 3 " becomes "123"; text that is empty after
				// stripping only shows a toast.
				String lineName = keyword.getText().toString()
						.replaceAll(" ", "");
				if ("".equals(lineName)) {
					Toast.makeText(context, "输入的线路不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					queryLine(lineName);
				}
				break;
			default:
				break;
			}
		}
	};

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
			// Skips the lookup when the text is empty or equals a current suggestion, which is the
			// case right after a pick fills the box: with suggestions "12" and "120", picking "12"
			// sets the text to "12", which is in the list, so no new request is sent.
			if (!downListData.contains(s.toString())
					&& !TextUtils.isEmpty(s.toString())) {
				queryLikelyLine(s.toString());
			}
		}
	};

	/**
	 * 线路查询
	 * 
	 * @param linename
	 */
	private void queryLine(String linename) {
		AjaxParams params = new AjaxParams();
		// trim removes only leading and trailing whitespace, so a name picked from the drop-down
		// keeps any inner spaces, while the button path has already removed them.
		params.put("lineName", linename.trim());

		NetworkCheck.getFinalHttp(context).post(ServerURL.url_getLineAll,
				params, new AjaxCallBack<Object>() {


					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						progressDialog.dismiss();

						System.out.println("线路查询结果" + t.toString());

						// The reply is parsed only to test whether it holds any lines; Gson
						// returns null for an empty reply, which leads to the no-data toast.
						List<LineInfo> lineInfos = new Gson().fromJson(
								t.toString(),
								new TypeToken<List<LineInfo>>() {
								}.getType());

						if (lineInfos == null || lineInfos.size() == 0) {
							Toast.makeText(context, "未查询到相关数据",
									Toast.LENGTH_SHORT).show();
						} else {
							Intent intent = new Intent(context,
									LineResultActivity.class);
							intent.putExtra("lineName", linename.trim());
							// The unparsed reply is passed on, so the result screen parses it
							// again.
							intent.putExtra("lineResult", t.toString());

							startActivity(intent);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						progressDialog.dismiss();
						displayToast("网络链接错误");
					}

					@Override
					public void onStart() {
						super.onStart();
						progressDialog.show();
					}
				});
	}

	/**
	 * 查询匹配的线路名，用作显示输入框联想
	 * 
	 * @param linename
	 */
	private void queryLikelyLine(String linename) {
		// Repeats the watcher's check, so direct calls with empty or already-suggested text also
		// send nothing.
		if (!downListData.contains(linename)
				&& !TextUtils.isEmpty(linename)) {
			AjaxParams params = new AjaxParams();
			params.put("lineName", linename);

			NetworkCheck.getFinalHttp(context).post(ServerURL.url_getLineLike,
					params, new AjaxCallBack<Object>() {


						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							// The list is cleared before parsing; because the catch only prints
							// the trace, names parsed before a bad element stay, e.g. three
							// objects where the third lacks line_name leave two names.
							downListData.clear();
							try {
								JSONArray array = new JSONArray(t.toString());
								for (int i = 0; i < array.length(); i++) {
									downListData.add(array.getJSONObject(i)
											.getString("line_name"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

							// A new adapter is built for every response, over the same
							// downListData list.
							myArrayAdapter = new ArrayAdapter<String>(context,
									android.R.layout.simple_spinner_dropdown_item,
									downListData);
							keyword.setAdapter(myArrayAdapter);
							// The list is opened as soon as the adapter is swapped, so the new
							// suggestions show without further typing.
							keyword.showDropDown();

						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							// A failed lookup leaves the previous suggestions and adapter in
							// place.
							displayToast("网络链接错误");
						}
					});
		}
	}

	private void displayToast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 刷新
	 */
	public void upDate() {
		// Before onCreateView has run the adapter is null and this does nothing.
		if (historyLineInfoAdapter != null) {
			historyLineInfoAdapter.update();
		}

	}
}
