/*
 * Adapts a list of strings, one per row, using the app's item_text layout; ArrayAdapter fills that
 * row only because the layout's root is a TextView.
 */
package com.drabenia.wifimobilelbs.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.drabenia.wifimobilelbs.activity.R;

import java.util.List;

/**
 * 每行一个字符串的列表
 */
public class SimpleListDialogAdapter extends ArrayAdapter<String> {

	public SimpleListDialogAdapter(Context context, List<String> list) {
		super(context, R.layout.item_text, list);
	}
}
