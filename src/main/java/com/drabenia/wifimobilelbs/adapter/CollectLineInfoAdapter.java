/*
 * Shows collected lines in a list view, one row per entry with its line name. The adapter reads
 * straight from the list the caller passes in, so after changing that list the caller must call
 * notifyDataSetChanged for the rows to follow.
 */
package com.drabenia.wifimobilelbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabenia.wifimobilelbs.activity.R;
import com.drabenia.wifimobilelbs.info.CollectLineInfo;

import java.util.List;

/**
 * 收藏的线路列表：每行显示线路名
 */
public class CollectLineInfoAdapter extends BaseAdapter {
	private List<CollectLineInfo> list;
	private Context context;

	public CollectLineInfoAdapter(List<CollectLineInfo> list, Context context) {
		this.list = list;
		this.context = context;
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
		// A row handed back by the list view is reused and only a missing row is inflated; the
		// cast that follows assumes the item_collect layout's root is itself a TextView.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_collect, parent, false);
		}
		((TextView) convertView).setText(list.get(position).getLineName());
		return convertView;
	}
}
