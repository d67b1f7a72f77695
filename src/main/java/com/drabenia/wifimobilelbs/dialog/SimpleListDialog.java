/*
 * A list-picking dialog that hides the window's own title and draws its own title text, an
 * optional divider line and a list from dialog_simplelist. The content is set in the constructor,
 * so the title, adapter and listener can be set at any time before the dialog is shown. Tapping a
 * row closes the dialog and reports only the row's position.
 */
package com.drabenia.wifimobilelbs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drabenia.wifimobilelbs.activity.R;

/**
 * 带标题的列表选择对话框，选中一项后关闭
 */
public class SimpleListDialog extends Dialog implements
		AdapterView.OnItemClickListener {

	public interface onSimpleListItemClickListener {
		void onItemClick(int position);
	}

	private TextView tvTitle;
	private View titleLine;
	private ListView listView;
	private onSimpleListItemClickListener listener;

	public SimpleListDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_simplelist);
		tvTitle = (TextView) findViewById(R.id.dialog_title);
		titleLine = findViewById(R.id.dialog_titleline);
		listView = (ListView) findViewById(R.id.dialog_list);
		listView.setOnItemClickListener(this);
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	/**
	 * Takes a View visibility constant such as View.GONE to hide the divider under the title.
	 */
	public void setTitleLineVisibility(int visibility) {
		titleLine.setVisibility(visibility);
	}

	public void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	public void setOnSimpleListItemClickListener(
			onSimpleListItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The dialog is dismissed before the listener runs, so a screen or dialog the listener
		// opens is not covered by this one; a listener must already be set, because it is called
		// without any check.
		dismiss();
		listener.onItemClick(position);
	}
}
