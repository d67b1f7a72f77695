/*
 * Test helper that starts one BusServer for the whole test run, points ServerURL at it, and waits
 * for asynchronous app requests by running main-looper tasks and polling a condition until it
 * holds or ten seconds have passed.
 */
package com.drabenia.wifimobilelbs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drabenia.wifimobilelbs.util.ServerURL;

import java.util.concurrent.Callable;

import busserver.BusServer;

/** Starts the local bus-data server from stubs/ and waits for the app's asynchronous requests. */
public class TestSupport {

	public static BusServer server;

	public static String startServer() throws Exception {
		if (server == null) {
			// Port 0 is passed and the real port is read back with getPort; the server is kept in
			// a static field so later tests reuse it, while ServerURL is still set on every call.
			server = BusServer.start(0);
		}
		String ip = "http://127.0.0.1:" + server.getPort();
		ServerURL.setUrls(ip);
		return ip;
	}

	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// The main looper is idled before each check so that callbacks posted by background
			// requests run before the condition is tested.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met in 10 s");
			}
			Thread.sleep(20);
		}
	}
}
