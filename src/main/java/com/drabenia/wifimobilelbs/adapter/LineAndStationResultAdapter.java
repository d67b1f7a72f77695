/*
 * Puts each string of the given list in its own row, using the platform's simple_list_item_1
 * layout.
 */
package com.drabenia.wifimobilelbs.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 线路的站点名或站点的线路名，一行一个（列表由调用者修改后 notifyDataSetChanged）
 */
public class LineAndStationResultAdapter extends ArrayAdapter<String> {

	public LineAndStationResultAdapter(Context context, List<String> data) {
		super(context, android.R.layout.simple_list_item_1, data);
	}
}
