/*
 * Shows a two-row favorites menu and makes the back key exit the whole app when it is pressed
 * twice within 3 seconds.
 */
package com.drabenia.wifimobilelbs.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import br.com.dina.ui.widget.UITableView;

import com.drabenia.wifimobilelbs.base.ActivityStackControlUtil;
import com.drabenia.wifimobilelbs.base.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class CollectActivity extends BaseActivity {
	/**
	 * True from the first back press until the timer clears it 3 s later.
	 */
	boolean isWaitingExit = false;
	private Context context;
	private UITableView tableView;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		context=this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		getViews();
		init();
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	private void init() {
		createList();
		// commit is called after createList has added both rows.
		tableView.commit();
		
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here; other keys go to the default handling.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isWaitingExit) {
				isWaitingExit=false;
				ActivityStackControlUtil.getActivityStackControlUtil().AppExit(context);
			} else {
				showShortToast("再按一次退出");
				isWaitingExit = true;
				// The timer runs on its own thread and only clears the flag after 3 s. A new Timer
				// is created per first press and ends its thread once the flag is cleared.
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						isWaitingExit = false;
						timer.cancel();
					}
				}, 3000);
			}

		} else
			flag = super.onKeyDown(keyCode, event);
		return flag;
	}

	private void getViews() {
		tableView=(UITableView)findViewById(R.id.tableView);
	}
	
	/**
	 * Row 0 opens saved stations (flag 2), and row 1 opens saved lines (flag 1), matching the
	 * cases in CollectInfoActivity.
	 */
	private class CustomClickListener implements UITableView.ClickListener {
		@Override
		public void onClick(int index) {
			Bundle bundle=new Bundle();
			switch (index) {
			case 0:		
				bundle.putInt("flag", 2);
				openActivity(CollectInfoActivity.class, bundle);
				break;
			case 1:	
				bundle.putInt("flag", 1);
				openActivity(CollectInfoActivity.class, bundle);			
				break;
			default:
				break;
			}
		}
	}
	
	private void createList() {
		final CustomClickListener listener = new CustomClickListener();
		tableView.setClickListener(listener);		
		tableView.addBasicItem(R.drawable.icon_favorite_station, "站点收藏", null);
		tableView.addBasicItem(R.drawable.icon_favorite_line, "线路收藏", null);
	}
}
