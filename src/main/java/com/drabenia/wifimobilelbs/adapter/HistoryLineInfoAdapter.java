/*
 * Lists saved line-search history from the FinalDb table of HistorytLineInfo, showing each
 * record's line name in an item_text row. The whole table is read once when the adapter is built
 * and again only when update() is called. Tapping a row starts LineResultActivity with the
 * record's stored line name and result as extras.
 */
package com.drabenia.wifimobilelbs.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabenia.wifimobilelbs.activity.LineResultActivity;
import com.drabenia.wifimobilelbs.activity.R;
import com.drabenia.wifimobilelbs.info.HistorytLineInfo;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 线路查询历史，点击再次打开线路结果
 */
public class HistoryLineInfoAdapter extends BaseAdapter {

	private Context context;
	private FinalDb finalDb;
	private List<HistorytLineInfo> list;

	public HistoryLineInfoAdapter(Context context) {
		this.context = context;
		// The database handle is kept so that update() can read the same table again later.
		finalDb = FinalDb.create(context);
		list = finalDb.findAll(HistorytLineInfo.class);
	}

	/**
	 * Call this after history has been saved elsewhere: the list taken in the constructor is a
	 * snapshot and does not follow later database changes.
	 */
	public void update() {
		list = finalDb.findAll(HistorytLineInfo.class);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_text, parent, false);
		}
		final HistorytLineInfo info = list.get(position);
		((TextView) convertView).setText(info.getLineName());
		// The listener is set again on every call, so a reused row always opens the record now at
		// its position rather than the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, LineResultActivity.class);
				intent.putExtra("lineName", info.getLineName());
				intent.putExtra("lineResult", info.getLineResult());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
