/*
 * Adapts saved wait entries to single-text rows of line and station name. The root of the
 * item_text layout must be a TextView, because getView casts the whole row view to it. setList
 * swaps the list and redraws, and positions serve as item ids.
 */
package com.drabenia.wifimobilelbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabenia.wifimobilelbs.activity.R;
import com.drabenia.wifimobilelbs.info.BusWaitInfo;

import java.util.List;

/**
 * 候车列表：每行一个保存的站点(线路 站点)
 */
public class BusWaitAdapter extends BaseAdapter {

	private List<BusWaitInfo> list;
	private Context context;

	public BusWaitAdapter(List<BusWaitInfo> list, Context context) {
		this.list = list;
		this.context = context;
	}

	public void setList(List<BusWaitInfo> list) {
		this.list = list;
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
		// Rows are recycled, so the text is reset for the current item on every bind.
		BusWaitInfo info = list.get(position);
		((TextView) convertView).setText(info.getLinename() + "  "
				+ info.getStationName());
		return convertView;
	}
}
