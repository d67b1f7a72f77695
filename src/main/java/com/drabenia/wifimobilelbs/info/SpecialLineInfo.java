/*
 * Fetches a comma-separated list of line names from the server and keeps it in a static list
 * shared by every caller. getSpecialLine posts with no parameters. On a non-empty reply it splits
 * the text, replaces the list and sends message 1 to the caller's handler. On failure it reposts
 * itself on that same handler after 3 seconds, with no limit on retries.
 */
package com.drabenia.wifimobilelbs.info;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.drabenia.wifimobilelbs.util.NetworkCheck;
import com.drabenia.wifimobilelbs.util.ServerURL;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.core.Arrays;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 特色公交线路
 */
public class SpecialLineInfo {
    /**
     * Empty until the first non-empty reply; after that, it is the list built from the latest
     * reply.
     */
    public static List<String> specialLine = new ArrayList<String>();//线路集合
    public static void getSpecialLine(final Context context, final Handler handler) {
        AjaxParams param=new AjaxParams();
        NetworkCheck.getFinalHttp(context).post(ServerURL.url_getComfortLine, param, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                String json=t.toString();
                if (!TextUtils.isEmpty(json)) {
                    // A reply of a,b,c gives three entries; split keeps inner empty strings, so
                    // a,,b gives a, an empty string and b.
                    specialLine = Arrays.asList(json.split(","));
                    // An empty reply sends no message and schedules no retry.
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // 失败后3秒重试
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getSpecialLine(context, handler);
                    }
                },3000);
            }
        });
    }
}
