/*
 * Covers the update flow against AppServer: the NotificationPendingIntent dialog and its download,
 * the check started from SetupMain, and the other DownloadModule. Each successful download is
 * expected to save the served app.apk under 591Up on external storage. It should then show
 * completion in notification 10001's progress line and start the package installer. A missing file
 * should show failure instead. Cancel and the up-to-date and offline cases are expected to start
 * nothing.
 */
package com.obviro.wws.apk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.obviro.wws.apk.view.setting.NotificationPendingIntent;
import com.obviro.wws.apk.view.setting.SetupMain;

import java.io.File;
import java.nio.file.Files;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

/** Update dialog and download, check from settings, the second DownloadModule. */
public class UpdateTest extends AppTest {
	private File apk;

	@Before
	public void mountStorage() {
		// Storage is marked mounted before each test, since every test expects the apk on external
		// storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		apk = new File(Environment.getExternalStorageDirectory(), "591Up/背单词.apk");
	}

	private NotificationPendingIntent openNotice(String downUrl) {
		Intent intent = new Intent(app, NotificationPendingIntent.class);
		intent.putExtra("downUrl", downUrl);
		intent.putExtra("detail", "新版本说明");
		return start(NotificationPendingIntent.class, intent);
	}

	/** Waits for the installer intent, then checks the saved file and the progress notification. */
	private void assertInstalled(Supplier<Intent> started) throws Exception {
		Intent[] installer = new Intent[1];
		// The one-element array lets the lambda hand back the intent it found, because a lambda
		// can only capture effectively final locals.
		waitFor(() -> (installer[0] = started.get()) != null);
		assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
		assertEquals("application/vnd.android.package-archive", installer[0].getType());
		assertEquals(Uri.fromFile(apk), installer[0].getData());
		// The saved file must match the served file byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/app.apk").toPath()), Files.readAllBytes(apk.toPath()));
		assertEquals("下载完成，点击安装。", progressText(notification(10001)));
	}

	@Test
	public void noticeDialogDownloadsApkAndStartsInstaller() throws Exception {
		NotificationPendingIntent notice = openNotice(base + "/download/app.apk");
		Dialog dlg = dialog();
		assertEquals("版本更新", text(dlg.findViewById(R.id.tvTitle)));
		assertEquals("新版本说明", text(dlg.findViewById(R.id.tvMessage)));
		assertEquals("下载更新", text(dlg.findViewById(R.id.btnDownload)));
		dlg.findViewById(R.id.btnDownload).performClick();
		// The button closes the notice screen at once; the file arrives later, which
		// assertInstalled waits for.
		assertTrue(notice.isFinishing());
		assertInstalled(() -> shadowOf(notice).getNextStartedActivity());
	}

	@Test
	public void failedDownloadIsShownAndCancelCloses() throws Exception {
		openNotice(base + "/download/missing.apk");
		dialog().findViewById(R.id.btnDownload).performClick();
		// AppServer answers 404 for a file it lacks. The progress line is expected to start with
		// the failure text.
		waitFor(() -> progressText(notification(10001)).startsWith("下载失败"));

		NotificationPendingIntent notice = openNotice(base + "/download/app.apk");
		dialog().findViewById(R.id.btnCancel).performClick();
		assertTrue(notice.isFinishing());
		assertFalse(dialog().isShowing());
		assertNull(shadowOf(notice).getNextStartedActivity());
	}

	@Test
	public void settingsCheckOffersUpdateOrTellsWhyNot() throws Exception {
		SetupMain setup = start(SetupMain.class);
		setup.findViewById(R.id.rlUpGrade).performClick();
		// The message view appears only once the check has returned and the dialog is shown.
		waitFor(() -> dialog().findViewById(R.id.tvMessage) != null);
		assertTrue(text(dialog().findViewById(R.id.tvMessage)).startsWith("2.0版"));
		dialog().findViewById(R.id.btnDownload).performClick();
		assertInstalled(() -> shadowOf(setup).getNextStartedActivity());

		// With the served version already installed, the check is expected to toast instead of
		// opening a dialog.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.0";
		setup.findViewById(R.id.rlUpGrade).performClick();
		waitFor(() -> toastIs("已是最新版本"));

		// Once the server is stopped the request fails, which is expected to give the network
		// failure toast.
		server.stop();
		setup.findViewById(R.id.rlUpGrade).performClick();
		waitFor(() -> toastIs("网络连接失败"));
	}

	@Test
	public void secondDownloadModuleDownloadsTheSameWay() throws Exception {
		// Configured by hand with values that lead to the same apk path and notification id that
		// assertInstalled checks.
		com.nd.android.physics.view.setting.DownloadModule module = new com.nd.android.physics.view.setting.DownloadModule(app);
		module.setSoftName("背单词");
		module.setSoftUrl(base + "/download/app.apk");
		module.setDownloadDirPath("591Up");
		module.setDownloadFileName("背单词");
		module.setDownloadIco(R.drawable.icon);
		module.setSoftUid(10001);
		module.Start();
		// This module's installer intent is read from the application's shadow rather than an
		// activity's.
		assertInstalled(() -> shadowOf(app).getNextStartedActivity());
	}
}
