// Stand-in for the UITableView widget (br.com.dina.ui.widget): a vertical list of tappable rows.
package br.com.dina.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class UITableView extends LinearLayout {
	private final List<Object[]> items = new ArrayList<Object[]>();
	private ClickListener clickListener;

	public UITableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void addBasicItem(int drawable, String title, String summary) {
		items.add(new Object[] { drawable, title, summary });
	}

	public void setClickListener(ClickListener listener) {
		clickListener = listener;
	}

	/** Shows one row per item added, in order. */
	public void commit() {
		removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			final int index = i;
			// Rows are plain here, unlike the library, which gives each row a rounded grouped
			// background by its position.
			LinearLayout row = new LinearLayout(getContext());
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(20, 20, 20, 20);
			ImageView icon = new ImageView(getContext());
			icon.setImageResource((Integer) items.get(i)[0]);
			row.addView(icon);
			LinearLayout texts = new LinearLayout(getContext());
			texts.setOrientation(VERTICAL);
			texts.setPadding(20, 0, 0, 0);
			for (int j = 1; j < 3; j++) {
				if (items.get(i)[j] != null) {
					TextView text = new TextView(getContext());
					text.setText((String) items.get(i)[j]);
					text.setTextSize(j == 1 ? 18 : 14);
					texts.addView(text);
				}
			}
			row.addView(texts);
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener != null) {
						clickListener.onClick(index);
					}
				}
			});
			addView(row);
		}
	}

	public interface ClickListener {
		void onClick(int index);
	}
}
