/*
 * A popup menu built in code with two text rows, one for adding by station and one for adding by
 * line. Tapping either row closes the popup and calls the matching listener method. Only the
 * station row is kept in a field, so any other view that is clicked is treated as the line row.
 */
package com.drabenia.wifimobilelbs.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 添加闹铃的弹出菜单：按站点 / 按线路
 */
public class CustemPopupWindow extends PopupWindow implements View.OnClickListener {

	public interface onCustemPopupWindowItemClickListener {
		void onStationClick();

		void onLineClick();
	}

	private onCustemPopupWindowItemClickListener listener;
	private TextView tvStation;

	public CustemPopupWindow(Context context, int width, int height) {
		super(width, height);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		tvStation = addItem(layout, "按站点");
		addItem(layout, "按线路");
		setContentView(layout);
		// Setting a background together with outside-touchable lets a touch outside the popup
		// dismiss it.
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setFocusable(true);
		setOutsideTouchable(true);
	}

	private TextView addItem(LinearLayout layout, String text) {
		TextView item = new TextView(layout.getContext());
		item.setText(text);
		// Padding is 24 raw pixels on each side, not density-independent units, so the rows look
		// smaller on denser screens.
		item.setPadding(24, 24, 24, 24);
		item.setOnClickListener(this);
		layout.addView(item);
		return item;
	}

	public void setOnCustemPopupWindowItemClickListener(onCustemPopupWindowItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// A listener must be set before the popup is shown, because one of its methods is called
		// without any check.
		dismiss();
		if (v == tvStation) {
			listener.onStationClick();
		} else {
			listener.onLineClick();
		}
	}
}
