/*
 * Shows a full-screen alarm over the lock screen with a looping sound, and lets the user either
 * drop the alarm for good or just switch it off. The intent's "type" extra picks the data source:
 * type 1 loads an AlarmGetoffInfo row from FinalDb by "stationId", and type 2 keeps "stationId"
 * and "lineName" to find the matching AlarmGetonInfo in AlarmGetonService. "Now close" deletes or
 * removes that alarm, while "latter close" and the back key only turn it off. onDestroy releases
 * the player and restores the keyguard that onCreate disabled.
 */
package com.drabenia.wifimobilelbs.activity;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.drabenia.wifimobilelbs.R;
import com.drabenia.wifimobilelbs.base.BaseActivity;
import com.drabenia.wifimobilelbs.info.AlarmGetoffInfo;
import com.drabenia.wifimobilelbs.info.AlarmGetonInfo;
import com.drabenia.wifimobilelbs.service.AlarmGetonService;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class AlarmArriveSoundActivity extends BaseActivity {
	
	private TextView tvMessage;
	private Button btnNowClose;
	private Button btnLatterClose;
	private int type;
	private MediaPlayer mp;
	private FinalDb fd;
	/**
	 * Set only for type 2; both must match an AlarmGetonInfo for a button or the back key to act
	 * on it.
	 */
	private String stationId,lineName;
	/**
	 * Loaded only for type 1; the buttons and back key either delete it or save it switched off.
	 */
	private AlarmGetoffInfo alarmGetoffInfo;
	private KeyguardManager.KeyguardLock mKeyguardLock;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      requestWindowFeature(Window.FEATURE_NO_TITLE); 
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
    		  WindowManager.LayoutParams.FLAG_FULLSCREEN);
      // wake the screen and show above the lock screen while the alarm rings
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON   
              | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED   
              | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);   

      // Drop the keyguard so the close buttons can be reached without unlocking first; onDestroy
      // enables it again.
      KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
      mKeyguardLock = mKeyguardManager.newKeyguardLock("");
      mKeyguardLock.disableKeyguard();
      // Touches outside the window do not close it, so the alarm ends only through the two
      // buttons, the back key, or another way of finishing.
      setFinishOnTouchOutside(false);
      
		setContentView(R.layout.alarm_arrive_sound_activity);
		
		getViews();
		
		// Looping keeps the sound going until a button stops it or onDestroy releases the player.
		mp = MediaPlayer.create(this, R.raw.alarm);
		mp.setLooping(true);
		mp.start();
		
		Intent intent = getIntent();
		
		// A missing "type" extra defaults to 1, so such an intent is treated as a stored getoff
		// alarm looked up by its "stationId" extra.
		type = intent.getIntExtra("type", 1);
		
		switch (type) {
		case 1:
			String result = intent.getStringExtra("result");
			fd = FinalDb.create(this);
			alarmGetoffInfo = fd.findById(intent.getStringExtra("stationId"), AlarmGetoffInfo.class);
			tvMessage.setText(result);
			break;
		case 2:
			tvMessage.setText(intent.getStringExtra("result"));
			lineName = intent.getStringExtra("lineName");
			stationId = intent.getStringExtra("stationId");
			break;

		default:
			break;
		}
		
		btnNowClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (mp.isPlaying()) {
					mp.stop();
				}
				switch (type) {
				case 1:
					// Deleting the row removes the alarm entirely, unlike "latter close", which
					// keeps the row but switches it off.
					fd.delete(alarmGetoffInfo);
					break;
				case 2:
					// Only the first alarm matching both station id and line name is removed; the
					// break right after the call stops the loop from going on over a list that
					// removeAlarm may have changed.
					List<AlarmGetonInfo> alarms = AlarmGetonService.getAlarmManager(context).getAlarmGetonInfos();
					for (AlarmGetonInfo alarm: alarms) {
						if (alarm.getStationId().equals(stationId) && alarm.getLineName().equals(lineName)) {
							AlarmGetonService.getAlarmManager(context).removeAlarm(alarm);
							break;
						}
					}
					break;

				default:
					break;
				}
				finish();
			}
		});
		
		btnLatterClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (mp.isPlaying()) {
					mp.stop();
				}
				switch (type) {
				case 1:
					// The switch is stored as the string "false", not a boolean, and update writes
					// it back to the database.
					alarmGetoffInfo.setAlarmSwitch("false");
					fd.update(alarmGetoffInfo);
					break;
				case 2:
					List<AlarmGetonInfo> alarms = AlarmGetonService.getAlarmManager(context).getAlarmGetonInfos();
					for (AlarmGetonInfo alarm: alarms) {
						if (alarm.getStationId().equals(stationId) && alarm.getLineName().equals(lineName)) {
							AlarmGetonService.getAlarmManager(context).stopAlarm(alarm);
							break;
						}
					}
					break;

				default:
					break;
				}
				finish();
			}
		});
	}

	

	private void getViews() {
		tvMessage = (TextView) findViewById(R.id.tv_message);
		btnNowClose = (Button) findViewById(R.id.btn_nowClose);
		btnLatterClose = (Button) findViewById(R.id.btn_latterClose);
	}



	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does the same as "latter close" but does not stop the sound itself; the default
		// handling reached through super.onKeyDown closes the activity, and onDestroy then
		// releases the player.
		if(keyCode==KeyEvent.KEYCODE_BACK) {
				switch (type) {
				case 1:
					alarmGetoffInfo.setAlarmSwitch("false");
					fd.update(alarmGetoffInfo);
					break;
				case 2:
					List<AlarmGetonInfo> alarms = AlarmGetonService.getAlarmManager(context).getAlarmGetonInfos();
					for (AlarmGetonInfo alarm: alarms) {
						if (alarm.getStationId().equals(stationId) && alarm.getLineName().equals(lineName)) {
							AlarmGetonService.getAlarmManager(context).stopAlarm(alarm);
							break;
						}
					}
					break;

				default:
					break;
				}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mp != null) {
			mp.release();
		}
		// Pairs with disableKeyguard in onCreate, so the lock screen comes back once the alarm
		// window is gone.
		mKeyguardLock.reenableKeyguard();
	}

}
