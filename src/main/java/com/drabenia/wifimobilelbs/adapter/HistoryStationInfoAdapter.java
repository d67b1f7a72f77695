/*
 * Lists saved station-search history from the FinalDb table of StationInfo, showing each record's
 * station name in an item_text row. The whole table is read once when the adapter is built and
 * again only when update() is called. Tapping a row serialises that StationInfo to JSON with Gson
 * and starts StationResultActivity with it.
 */
package com.drabenia.wifimobilelbs.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.drabenia.wifimobilelbs.activity.R;
import com.drabenia.wifimobilelbs.activity.StationResultActivity;
import com.drabenia.wifimobilelbs.info.StationInfo;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 站点查询历史(StationResultActivity保存的StationInfo)，点击再次打开站点结果
 */
public class HistoryStationInfoAdapter extends BaseAdapter {

	private Context context;
	private FinalDb finalDb;
	private List<StationInfo> list;

	public HistoryStationInfoAdapter(Context context) {
		this.context = context;
		// The database handle is kept so that update() can read the same table again later.
		finalDb = FinalDb.create(context);
		list = finalDb.findAll(StationInfo.class);
	}

	/**
	 * Call this after a station has been saved elsewhere: the list taken in the constructor is a
	 * snapshot and does not follow later database changes.
	 */
	public void update() {
		list = finalDb.findAll(StationInfo.class);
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
		final StationInfo info = list.get(position);
		((TextView) convertView).setText(info.getStationName());
		// The listener is set again on every call, so a reused row always opens the station now at
		// its position rather than the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, StationResultActivity.class);
				// The whole record travels as one JSON string under the key "stationinfo", so the
				// receiving screen must parse it back with the same field names.
				intent.putExtra("stationinfo", new Gson().toJson(info));
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
