/*
 * Hosts the line, station and wait pages in one container. All three are added once, and switching
 * only hides and shows them, so each stays alive and its upDate() can run at any time. The radio
 * group picks the visible page. A broadcast on Cantants.updateBroadcast carrying a "fragmenttag"
 * extra refreshes the page it names. The receiver and the ActivityStackControlUtil entry are both
 * set up in onCreate and removed in onDestroy.
 */
package com.drabenia.wifimobilelbs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.drabenia.wifimobilelbs.base.ActivityStackControlUtil;
import com.drabenia.wifimobilelbs.fragment.BusWaitFragment;
import com.drabenia.wifimobilelbs.fragment.LineFragment;
import com.drabenia.wifimobilelbs.fragment.StationFragment;
import com.drabenia.wifimobilelbs.util.Cantants;

/**
 * 实时公交：线路、站点、候车三个页面，一次全部加入，切换时只显示/隐藏，
 * 所以每个页面的upDate()随时可调用
 */
public class BusQueryActivity extends FragmentActivity implements
		RadioGroup.OnCheckedChangeListener {

	/**
	 * After recreation these instances are replaced by the restored ones, so the fields are only
	 * reliable once onCreate has finished the tag lookup.
	 */
	private LineFragment lineFragment = new LineFragment();
	private StationFragment stationFragment = new StationFragment();
	private BusWaitFragment busWaitFragment = new BusWaitFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_busquery);
		ActivityStackControlUtil.getActivityStackControlUtil().addActivity(this);

		FragmentManager fm = getSupportFragmentManager();
		// Fragments are added only on a fresh start because the FragmentManager restores saved
		// ones itself; adding again would create duplicates.
		if (savedInstanceState == null) {
			fm.beginTransaction()
					.add(R.id.fragment_content, lineFragment, "lineFragment")
					.add(R.id.fragment_content, stationFragment, "stationFragment")
					.add(R.id.fragment_content, busWaitFragment, "busWaitFragment")
					.commit();
		} else {
			// 重建时FragmentActivity已恢复原来的页面
			lineFragment = (LineFragment) fm.findFragmentByTag("lineFragment");
			stationFragment = (StationFragment) fm.findFragmentByTag("stationFragment");
			busWaitFragment = (BusWaitFragment) fm.findFragmentByTag("busWaitFragment");
		}
		// 恢复的页面都会显示出来，先只留线路页；恢复站点/候车选中时再切换
		fm.beginTransaction().hide(stationFragment).hide(busWaitFragment).commit();
		((RadioGroup) findViewById(R.id.rg_query)).setOnCheckedChangeListener(this);

		registerReceiver(receiver, new IntentFilter(Cantants.updateBroadcast));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		ActivityStackControlUtil.getActivityStackControlUtil().finishActivity(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Hiding all three first leaves exactly one page visible whatever id arrives. Any id other
		// than station or wait falls back to the line page.
		ft.hide(lineFragment).hide(stationFragment).hide(busWaitFragment);
		if (checkedId == R.id.rb_station) {
			ft.show(stationFragment);
		} else if (checkedId == R.id.rb_wait) {
			ft.show(busWaitFragment);
		} else {
			ft.show(lineFragment);
		}
		ft.commit();
	}

	// 历史记录、候车列表的刷新通知
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The tags must match those passed to add() in onCreate; an unknown or missing tag is
			// ignored.
			String tag = intent.getStringExtra("fragmenttag");
			if ("lineFragment".equals(tag)) {
				lineFragment.upDate();
			} else if ("stationFragment".equals(tag)) {
				stationFragment.upDate();
			} else if ("busWaitFragment".equals(tag)) {
				busWaitFragment.upDate();
			}
		}
	};
}
