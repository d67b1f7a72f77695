/*
 * Keeps the boarding alarms both in memory and in FinalDb, each driven by its own Myhandler that
 * polls the server while the current time lies in the alarm's daily window. The constructor loads
 * every stored alarm and attaches a handler, since handlers are not stored; openAlarms then starts
 * the alarms whose switch is on. A tick sends line, direction, stop number and stop count. A reply
 * of 1 opens AlarmArriveSoundActivity and ends that alarm's loop; any other reply, or a network
 * error, schedules the next tick after intervalTime. Stop and remove clear queued ticks and turn
 * the switch off, so a reply already under way is ignored.
 */
package com.drabenia.wifimobilelbs.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.drabenia.wifimobilelbs.activity.AlarmArriveSoundActivity;
import com.drabenia.wifimobilelbs.info.AlarmGetonInfo;
import com.drabenia.wifimobilelbs.util.ServerURL;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 上车闹钟管理
 */
@SuppressLint("HandlerLeak")
public class AlarmGetonManager {

    private Context mContext;
    /**
     * Every entry must carry a Myhandler before it is started, stopped or removed, since those
     * methods call it and resumeAlarm casts it.
     */
    private List<AlarmGetonInfo> alarmGetonInfoList = new ArrayList<AlarmGetonInfo>();
    private FinalDb finalDb;
    /**
     * Milliseconds between polls, used after a miss, after an error, and for ticks outside the
     * window.
     */
    private int intervalTime = 15 * 1000;//请求时间间隔

    public AlarmGetonManager(Context appContext) {
        this.mContext = appContext;
        this.finalDb = FinalDb.create(mContext);
        // findAll returns every row whatever its switch; the switch is only checked later, in
        // openAlarms.
        this.alarmGetonInfoList = finalDb.findAll(AlarmGetonInfo.class);
        if (alarmGetonInfoList == null) {
            alarmGetonInfoList = new ArrayList<AlarmGetonInfo>();
        }
        for (AlarmGetonInfo alarmGetonInfo : alarmGetonInfoList) {
            alarmGetonInfo.setHandler(new Myhandler(alarmGetonInfo));
        }
    }

    public int getAlarmGetonInfoListCount() {
        return alarmGetonInfoList.size();
    }

    public List<AlarmGetonInfo> getAlarmGetonInfos() {
        return alarmGetonInfoList;
    }

    /**
     * The index follows the in-memory list order; an index out of range throws
     * IndexOutOfBoundsException.
     */
    public AlarmGetonInfo getAlarmGetonInfo(int index) {
        return alarmGetonInfoList.get(index);
    }

    /**
     * The new alarm starts polling immediately; one whose alarmSwitch is false stops after its
     * first request.
     */
    public void addNewAlarm(AlarmGetonInfo alarmGetonInfo) {
        Myhandler mHandler = new Myhandler(alarmGetonInfo);
        alarmGetonInfo.setHandler(mHandler);
        alarmGetonInfoList.add(alarmGetonInfo);
        // Saved before the first tick, which is only queued here and runs later on the handler's
        // thread.
        finalDb.save(alarmGetonInfo);
        mHandler.sendEmptyMessage(0);
    }

    public void resumeAlarm(int index) {
        AlarmGetonInfo alarmGetonInfo = alarmGetonInfoList.get(index);
        resumeAlarm(alarmGetonInfo);

    }

    public void resumeAlarm(AlarmGetonInfo alarmGetonInfo) {
        // The switch is set before the update so the stored row is on; the cast needs a handler
        // made by this class.
        alarmGetonInfo.setAlarmSwitch(true);
        Myhandler mHandler = (Myhandler) alarmGetonInfo.getHandler();
        finalDb.update(alarmGetonInfo);
        // Clearing first keeps a single pending tick even if the alarm was already running.
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessage(0);
    }

    public void removeAlarm(int index) {
        AlarmGetonInfo alarmGetonInfo = alarmGetonInfoList.get(index);
        removeAlarm(alarmGetonInfo);

    }

    public void removeAlarm(AlarmGetonInfo alarmGetonInfo) {
        // Queued ticks are cleared, and the switch turned off so that a request already sent
        // neither rings nor posts a new tick from its callback.
        alarmGetonInfo.getHandler().removeMessages(0);
        alarmGetonInfo.setAlarmSwitch(false);
        // List removal relies on equals, which AlarmGetonInfo does not override, so the same
        // instance held in the list must be passed.
        alarmGetonInfoList.remove(alarmGetonInfo);
        finalDb.delete(alarmGetonInfo);
    }

    public void stopAlarm(int index) {
        AlarmGetonInfo alarmGetonInfo = alarmGetonInfoList.get(index);
        stopAlarm(alarmGetonInfo);

    }

    /**
     * Unlike removeAlarm, this leaves the alarm in the list and database with its switch off, so
     * resumeAlarm can restart it.
     */
    public void stopAlarm(AlarmGetonInfo alarmGetonInfo) {
        alarmGetonInfo.getHandler().removeMessages(0);
        alarmGetonInfo.setAlarmSwitch(false);
        finalDb.update(alarmGetonInfo);
    }

    public void stopAllAlarm() {
        // Only queued ticks are cleared; switches and stored rows are unchanged, so the next
        // manager's openAlarms starts the same alarms again.
        for (AlarmGetonInfo alarmGetonInfo : alarmGetonInfoList) {
            alarmGetonInfo.getHandler().removeMessages(0);
        }
        alarmGetonInfoList = null;
    }

    /**
     * 开启之前所有打开的闹钟
     */
    public void openAlarms() {
        if (alarmGetonInfoList == null || alarmGetonInfoList.size() < 1) {
            return;
        }
        for (AlarmGetonInfo alarmGetonInfo : alarmGetonInfoList) {
            // Only alarms switched on are started; each gets one immediate tick and then
            // reschedules itself.
            if (alarmGetonInfo.getAlarmSwitch()) {
                alarmGetonInfo.getHandler().sendEmptyMessage(0);
            }
        }
    }

    /**
     * 闹钟运行处理
     */
    public class Myhandler extends Handler {
        /**
         * The same instance held in the manager's list, so switch changes made through the manager
         * are seen by the callbacks.
         */
        private AlarmGetonInfo alarmGetonInfo;

        private Myhandler(AlarmGetonInfo alarmGetonInfo) {
            this.alarmGetonInfo = alarmGetonInfo;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //根据每日生效时间激活
            SimpleDateFormat f = new SimpleDateFormat("HH:mm");
            String nowtime = f.format(new Date());
            int result = nowtime.compareTo(alarmGetonInfo.getStartTime());
            int result2 = nowtime.compareTo(alarmGetonInfo.getEndTime());

            // Both ends are inclusive: with a window of 07:00 to 09:00, both 07:00 and 09:00 poll
            // and 09:01 does not; a start later than the end matches no time.
            if (result >= 0 && result2 <= 0) {
                AjaxParams params = new AjaxParams();
                params.put("lineName", alarmGetonInfo.getLineName());
                // Integer fields are joined with an empty string, so a null value is sent as the
                // text null.
                params.put("isUpDown", alarmGetonInfo.getIsUpDown() + "");
                params.put("stationNum", alarmGetonInfo.getStationNum() + "");
                params.put("len", alarmGetonInfo.getStationCount() + "");
                new FinalHttp().post(ServerURL.url_naoling, params, new AjaxCallBack<Object>() {
                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        // An alarm stopped or removed while the request was out does nothing more.
                        if (Boolean.FALSE.equals(alarmGetonInfo.getAlarmSwitch())) return;
                        System.out.println("上车闹钟信息:" + alarmGetonInfo.getStationId() + alarmGetonInfo.getLineName() + alarmGetonInfo.getIsUpDown() + alarmGetonInfo.getStationName() + alarmGetonInfo.getStationNum() + "结果:" + t.toString());
                        // Only the exact text 1 counts as arrived; after it no tick is scheduled,
                        // so this alarm stays idle until resumeAlarm or openAlarms starts it
                        // again.
                        if (t.toString().equals("1")) {
                            //打开车辆到站提醒界面
                            Intent it = new Intent(mContext, AlarmArriveSoundActivity.class);
                            // type 2 and lineName are extras that the get-off service does not
                            // send with its launch.
                            it.putExtra("type", 2);
                            it.putExtra("stationId", alarmGetonInfo.getStationId());
                            it.putExtra("lineName", alarmGetonInfo.getLineName());
                            it.putExtra("result", alarmGetonInfo.getStationName() + "车到了");
                            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(it);
                        } else {
                            // Cleared first so that a tick queued in the meantime, for example by
                            // resumeAlarm, does not leave two pending.
                            removeMessages(0);
                            sendEmptyMessageDelayed(0, intervalTime);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        if (Boolean.FALSE.equals(alarmGetonInfo.getAlarmSwitch())) return;
                        System.out.println("上车闹钟信息:" + alarmGetonInfo.getLineName() + alarmGetonInfo.getIsUpDown() + alarmGetonInfo.getStationName() + alarmGetonInfo.getStationNum() + "网络错误:" + strMsg);
                        removeMessages(0);
                        sendEmptyMessageDelayed(0, intervalTime);
                    }
                });
            } else {
                System.out.println("上车闹钟信息:" + alarmGetonInfo.getLineName() + alarmGetonInfo.getIsUpDown() + alarmGetonInfo.getStationName() + alarmGetonInfo.getStationNum() + "未到指定时间区间");
                // Outside the window no request is made and the check repeats every 15 seconds, so
                // an alarm starts polling within 15 seconds of its start time.
                sendEmptyMessageDelayed(0, intervalTime);
            }
        }
    }
}
