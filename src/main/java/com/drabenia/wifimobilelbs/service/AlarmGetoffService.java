/*
 * Runs a polling loop on a Handler that checks every get-off alarm loaded from FinalDb against the
 * device position in AppContext.geoPoint. Each onStart reloads the alarms whose switch is on,
 * replacing the in-memory list, and queues a tick. Each tick converts an alarm's stored
 * coordinates to Baidu's system, measures the distance and, when the alarm is close enough, opens
 * AlarmArriveSoundActivity and drops that alarm from the list. The drop affects only the in-memory
 * list, so a later onStart loads the alarm again while its stored switch is still on.
 */
package com.drabenia.wifimobilelbs.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.drabenia.wifimobilelbs.AppContext;
import com.drabenia.wifimobilelbs.activity.AlarmArriveSoundActivity;
import com.drabenia.wifimobilelbs.info.AlarmGetoffInfo;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * Polls every 5 s. Each enabled AlarmGetoffInfo is compared with AppContext.geoPoint, and the arrival
 * screen opens when the distance falls under the alarm's threshold.
 */
public class AlarmGetoffService extends Service {

    private Handler handler;
    private FinalDb finalDb;
    /**
     * Holds only the alarms whose switch was stored as true when onStart last ran.
     */
    private List<AlarmGetoffInfo> list;

    @Override
    public void onCreate() {
        super.onCreate();
        finalDb = FinalDb.create(this);
        // The handler is created here, on the thread that runs onCreate, so its ticks and the
        // activity launch run on that thread.
        initHandler();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                for (int i = 0; i < list.size(); i++) {
                    AlarmGetoffInfo alarmInfo = list.get(i);
                    double lat = Double.parseDouble(alarmInfo.getLat());
                    double lon = Double.parseDouble(alarmInfo.getLon());
                    // GeoPoint takes integer microdegrees: a latitude of 31.234567 becomes
                    // 31234567, and digits past the sixth decimal are truncated.
                    GeoPoint gpsPoint = new GeoPoint((int) (lat * 1e6), (int) (lon * 1e6));
                    // The stored point is treated as WGS84 and converted so the distance is
                    // measured in Baidu's coordinate system.
                    GeoPoint baiduPoint = CoordinateConvert.fromWgs84ToBaidu(gpsPoint);
                    // While no position is known, every alarm is skipped and the loop just waits
                    // for the next tick.
                    if (AppContext.geoPoint != null) {
                        // DistanceUtil returns metres; with no distance stored the threshold is
                        // 1000, so an alarm 800 m away fires and one 1200 m away waits.
                        double distance = DistanceUtil.getDistance(baiduPoint, AppContext.geoPoint);
                        //当前距离小于提前距离时
                        if (distance < Double.parseDouble(alarmInfo.getDistance() == null ? "1000" : alarmInfo.getDistance())) {
                            //打开到站提醒界面
                            Intent it = new Intent(AlarmGetoffService.this, AlarmArriveSoundActivity.class);
                            it.putExtra("stationId", alarmInfo.getStationId());
                            it.putExtra("result", alarmInfo.getStationName() + "到了");
                            // NEW_TASK is needed because a Service has no activity task of its own
                            // to start into.
                            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Removed before the launch so the same alarm does not fire again on
                            // the next tick.
                            list.remove(i);
                            startActivity(it);
                        }
                    }
                }
                // Any queued tick is cleared first, so at most one tick is pending after this one.
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0,5000);
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeMessages(0);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Matches rows whose alarmSwitch column holds the text true.
        list = finalDb.findAllByWhere(AlarmGetoffInfo.class, "alarmSwitch = 'true'");
        if (handler == null) {
            initHandler();
        }
        // Polling starts only when at least one alarm is enabled. Once started, it keeps ticking
        // even after the list empties, until onDestroy.
        if (list.size() > 0) {
            handler.sendEmptyMessageDelayed(0, 5000);
        }
    }

    /**
     * 根据距离返回时间（秒），距离过近时返回-1
     */
    private int getTime(double distance) {
        // Maps a distance in metres to seconds by bands: 25000 falls in the 20000 to 30000 band
        // and gives 30*60 = 1800, while 1500 gives -1.
        if (distance >= 30000) {
            return 50 * 60;
        } else if (distance >= 20000 && distance < 30000) {
            return 30 * 60;
        } else if (distance >= 10000 && distance < 20000) {
            return 10 * 60;
        } else if (distance >= 5000 && distance < 10000) {
            return 5 * 60;
        } else if (distance >= 2000 && distance < 5000) {
            return 2 * 60;
        } else {
            return -1;
        }
    }
}
