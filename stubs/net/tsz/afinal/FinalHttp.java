// Stand-in for afinal's FinalHttp: posts a form on a background thread, answers on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FinalHttp {
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "FinalHttp");
		t.setDaemon(true);
		return t;
	});

	public void post(final String url, final AjaxParams params, final AjaxCallBack<? super String> callBack) {
		callBack.onStart();
		final Handler main = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(() -> {
			int status = 0;
			String body = null;
			String msg = null;
			Throwable error = null;
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
				c.setConnectTimeout(5000);
				c.setReadTimeout(10000);
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = c.getOutputStream();
				out.write((params == null ? "" : params.toString()).getBytes("UTF-8"));
				out.close();
				status = c.getResponseCode();
				msg = c.getResponseMessage();
				// Only status 200 counts as success here, so other 2xx answers reach onFailure,
				// while afinal's handler takes any status below 300 as success.
				if (status == 200) {
					Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
					body = s.hasNext() ? s.next() : "";
					s.close();
				}
				c.disconnect();
			} catch (Exception e) {
				error = e;
				msg = e.toString();
			}
			final int st = status;
			final String b = body;
			final String m = msg;
			final Throwable err = error;
			main.post(() -> {
				if (b != null) {
					callBack.onSuccess(b);
				} else {
					callBack.onFailure(err, st, m);
				}
			});
		});
	}
}
