/*
 * Every Robolectric test class here gets a fresh application, a running AppServer and the app's
 * static GlobalVar settings reset, so no state leaks from one test into the next. setUp must run
 * before any helper, since base, server and GlobalVar.ServerUrl come from it. tearDown stops the
 * server. The helpers run activities through their lifecycle, pump the main looper while
 * background work ends, and read toasts, dialogs and notifications through Robolectric shadows.
 */
package com.obviro.wws.apk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obviro.wws.apk.bussiness.MainPro;
import com.obviro.wws.apk.common.GlobalVar;
import com.obviro.wws.apk.entity.SparkActivity;
import com.obviro.wws.apk.entity.UserInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/**
 * Each test gets a fresh app, the server stand-in on a free port and the app's server setting pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Application app;
	protected AppServer server;
	protected String base;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Port 0 lets the system pick a free port, so base can only be built after construction,
		// from getPort.
		server = new AppServer(new File("stubs/data"), 0);
		base = "http://127.0.0.1:" + server.getPort();
		GlobalVar.ServerUrl = base;
		GlobalVar.AppContext = app;
		// The tests treat 0 as "no course chosen", so each test starts without a course.
		GlobalVar.CurrDictID = 0;
		GlobalVar.userinfo = new UserInfo();
		GlobalVar.SparkAcitvitys = new ArrayList<SparkActivity>();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Stores the seed user's rows in the local database as a sync does. */
	protected void seedLocal() throws Exception {
		String seed = new String(Files.readAllBytes(Paths.get("stubs/data/seed.json")), StandardCharsets.UTF_8);
		// Only the first user in seed.json is stored. MainPro.TABLES[i][0] names both the JSON
		// array and the local table, and it is paired by index with MainPro.ENTITIES[i].
		// getJSONArray throws if a table is missing.
		JSONObject tables = new JSONArray(seed).getJSONObject(0).getJSONObject("tables");
		for (int i = 0; i < MainPro.TABLES.length; i++) {
			MainPro.SaveSynRows(MainPro.TABLES[i][0], MainPro.ENTITIES[i], tables.getJSONArray(MainPro.TABLES[i][0]));
		}
	}

	protected <T extends Activity> T start(Class<T> cls) {
		// setup() runs create, start, postCreate, resume and visible, so the returned activity is
		// laid out and clickable.
		return Robolectric.buildActivity(cls).setup().get();
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Runs the main looper, where the app's background threads post, until the condition holds. */
	protected void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Checking once before sleeping costs nothing when the condition already holds. Otherwise
		// it tries up to 300 times at 50 ms each, about 15 seconds, before the assertion fails.
		boolean holds = condition.getAsBoolean();
		for (int i = 0; i < 300 && !holds; i++) {
			Thread.sleep(50);
			// Idling runs what the background threads posted to the main looper, so their UI
			// changes take effect.
			shadowOf(Looper.getMainLooper()).idle();
			holds = condition.getAsBoolean();
		}
		assertTrue(holds);
	}

	protected boolean toastIs(String text) {
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	protected Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	protected String text(Object view) {
		return ((TextView) view).getText().toString();
	}

	protected Notification notification(int id) {
		// Null until a notification with that id is posted, which the waitFor conditions rely on.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	/** The text that a download notification shows in its progress line. */
	protected String progressText(Notification notification) {
		// Applying the RemoteViews to a throwaway parent builds real views, whose progress
		// TextView can then be read.
		return text(notification.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.download_notification_down_progress));
	}
}
