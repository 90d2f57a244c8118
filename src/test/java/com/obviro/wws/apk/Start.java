/*
 * Runs the app by hand under Robolectric as a JUnit test. It starts AppServer and launches the
 * launcher activity chosen by -Dscreen. It then replays the -Dtap steps in order, printing each
 * screen's visible text, list rows and open dialog. It keeps its own stack of activities: a
 * started activity is built and pushed. A finishing one is popped, and if it was started for a
 * result, that result is handed to the activity below it. After each step, settle gives background
 * threads time to post their results before anything is printed.
 */
package com.obviro.wws.apk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obviro.wws.apk.common.GlobalVar;

import java.io.File;
import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/**
 * The start, doing the host's part only: starts the server stand-in, points the app's server setting
 * at it, starts the launcher activity of the manifest (-Dscreen=0 Vocabulary, 1 SetupMain), taps the
 * views whose ids -Dtap names (comma separated; id=text types into a field, item=N taps a list's
 * row N, back presses back, launch=N starts launcher entry N, notice=N opens notification N) and
 * prints what each screen shows. Run with: mvn -B test -Dtest=Start -Dscreen=1 [-Dtap=rlUpGrade]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		AppServer server = new AppServer(new File("stubs/data"), 0);
		GlobalVar.ServerUrl = "http://127.0.0.1:" + server.getPort();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context app = RuntimeEnvironment.getApplication();
		// The matching activities form the list that -Dscreen and launch=N index into. An index
		// past its end throws.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<android.content.pm.ResolveInfo> entries = app.getPackageManager().queryIntentActivities(main, 0);
		ArrayDeque<Activity> stack = new ArrayDeque<Activity>();
		// Holds activities that were started for a result, so their result is delivered when they
		// finish.
		HashSet<Activity> waitingForResult = new HashSet<Activity>();
		// Integer.getInteger gives 0 when -Dscreen is absent or not a number.
		stack.push(start(new Intent(main).setClassName(app, entries.get(Integer.getInteger("screen", 0)).activityInfo.name)));
		// An empty -Dtap splits into one empty string, which is skipped, so only the start screen
		// is printed.
		for (String id : System.getProperty("tap", "").split(",")) {
			if (id.isEmpty()) {
				continue;
			}
			Activity activity = stack.peek();
			Dialog dialog = ShadowDialog.getLatestDialog();
			// A showing dialog takes the taps, because its views live in its own window rather
			// than the activity's.
			View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
			System.out.println("tap " + id);
			// The limit of 2 keeps further "=" signs inside typed text. For example, etDayWord=35
			// gives etDayWord and 35.
			String[] input = id.split("=", 2);
			if (id.equals("back")) {
				if (dialog != null && dialog.isShowing()) {
					dialog.onBackPressed();
				} else {
					activity.onBackPressed();
				}
			} else if (input[0].equals("launch")) {
				stack.push(start(new Intent(main).setClassName(app, entries.get(Integer.parseInt(input[1])).activityInfo.name)));
				// The new screen was already settled and printed inside start, so the handling
				// below is skipped.
				continue;
			} else if (input[0].equals("notice")) {
				NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
				// The notification's PendingIntent is unwrapped to its saved Intent and started
				// directly, as tapping the notification would.
				stack.push(start(shadowOf(shadowOf(nm).getNotification(Integer.parseInt(input[1])).contentIntent).getSavedIntent()));
				continue;
			} else if (input[0].equals("item")) {
				ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
				shadowOf(list).performItemClick(Integer.parseInt(input[1]));
			} else {
				// An unknown id name gives identifier 0, so no view is found and the tap throws.
				View view = root.findViewById(app.getResources().getIdentifier(input[0], "id", app.getPackageName()));
				if (input.length > 1) {
					((TextView) view).setText(input[1]);
					// Typing alone changes no screen, so nothing is settled or printed.
					continue;
				}
				view.performClick();
			}
			settle();
			boolean forResult = shadowOf(activity).getNextStartedActivityForResult() != null;
			Intent next = shadowOf(activity).getNextStartedActivity();
			// An intent with no component, such as a browser view or the installer, cannot be
			// built here. It falls through to the checks below.
			if (next != null && next.getComponent() != null) {
				stack.push(start(next));
				if (forResult) {
					waitingForResult.add(stack.peek());
				}
			} else if (activity.isFinishing() && stack.size() > 1) {
				stack.pop();
				if (waitingForResult.contains(activity)) {
					// the host hands the result back to the screen that started this one
					shadowOf(stack.peek()).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(),
							shadowOf(activity).getResultIntent());
				}
				// A second settle lets the screen below react to the result before it is printed.
				settle();
				show(stack.peek());
			} else {
				show(activity);
			}
		}
		// After all taps, lists every notification still posted by its ticker text.
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			System.out.println("notification: " + n.tickerText);
		}
		server.stop();
	}

	@SuppressWarnings("unchecked")
	private Activity start(Intent intent) throws Exception {
		// The component names an activity class in the app; it is loaded by name and built like a
		// launch.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		show(activity);
		return activity;
	}

	/** Lets the app's background threads finish and their messages run. */
	private static void settle() throws InterruptedException {
		// Each step waits a fixed 2 seconds (20 × 100 ms, idling the main looper each time).
		// Unlike waitFor in the tests, work slower than that is missed.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void show(Activity activity) {
		// Each toast is printed once and then cleared, so the next screen does not repeat it.
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
		}
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
		print(activity.getWindow().getDecorView());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			print(dialog.getWindow().getDecorView());
		}
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// An AdapterView prints its adapter items, marking checked ListView rows with [x], instead
		// of walking its row views.
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getCount(); i++) {
				boolean checked = list instanceof ListView && ((ListView) list).isItemChecked(i);
				System.out.println("  " + (checked ? "[x] " : "- ") + list.getItemAtPosition(i));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		} else if (view instanceof TextView && ((TextView) view).length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
	}
}
