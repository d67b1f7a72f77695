/*
 * Wraps a single LineFragment so the user can search a line, open its stations and add a wait
 * station; the back button finishes. The fragment is added only when savedInstanceState is null,
 * because on recreation the FragmentManager restores it and adding it again would stack a second
 * copy.
 */
package com.drabenia.wifimobilelbs.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.drabenia.wifimobilelbs.fragment.LineFragment;

/**
 * 添加候车站点：线路查询 -> 线路站点 -> 候车页的添加按钮
 */
public class BusWaitAddActivity extends FragmentActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buswait_add);
		findViewById(R.id.btn_back).setOnClickListener(this);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_content, new LineFragment()).commit();
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
