/*
 * Drives the Vocabulary home screen. Its entries start other screens, and a course is required
 * before the learning entries open. At start the app fetches version and activity info from
 * AppServer. When the served version is newer it posts notification 1. On a later start it shows
 * an underlined announcement line that links to a page.
 */
package com.obviro.wws.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.nd.android.physics.view.Vocabulary;
import com.nd.android.physics.view.course.Course;
import com.nd.android.physics.view.favorites.Favourites;
import com.nd.android.physics.view.learn.FirstLearn;
import com.nd.android.physics.view.learn.Review;
import com.obviro.wws.apk.common.GlobalVar;
import com.obviro.wws.apk.view.setting.NotificationPendingIntent;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Home screen, announcement line, update check at start. */
public class HomeTest extends AppTest {

	private String opened(ShadowActivity home) {
		// getNextStartedActivity removes the intent it returns, so each call reads the next start.
		// When nothing was started it gives null, and this throws.
		return home.getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void entriesOpenScreensAndLearningNeedsACourse() {
		Vocabulary home = start(Vocabulary.class);
		ShadowActivity shadow = shadowOf(home);
		home.findViewById(R.id.viewFavourites).performClick();
		assertEquals(Favourites.class.getName(), opened(shadow));
		home.findViewById(R.id.viewCourse).performClick();
		assertEquals(Course.class.getName(), opened(shadow));

		home.findViewById(R.id.viewReview).performClick();
		// With CurrDictID still 0, the review entry only toasts and starts Course. After that,
		// nothing else is queued.
		assertEquals("请先选择课程", ShadowToast.getTextOfLatestToast());
		assertEquals(Course.class.getName(), opened(shadow));
		assertNull(shadow.getNextStartedActivity());

		// Once a course id is set, review and first learning open directly. This test seeds
		// nothing locally.
		GlobalVar.CurrDictID = 101;
		home.findViewById(R.id.viewReview).performClick();
		assertEquals(Review.class.getName(), opened(shadow));
		home.findViewById(R.id.viewFirstLearn).performClick();
		assertEquals(FirstLearn.class.getName(), opened(shadow));
	}

	@Test
	public void newerVersionPostsNoticeAndAnnouncementShowsNextTime() throws Exception {
		start(Vocabulary.class);
		// The version check finishes asynchronously, so the test waits for notification 1 to
		// appear.
		waitFor(() -> notification(1) != null);
		Intent intent = shadowOf(notification(1).contentIntent).getSavedIntent();
		assertEquals(NotificationPendingIntent.class.getName(), intent.getComponent().getClassName());
		// AppServer replaces ${base} in version.json with its own address, so the URL matches
		// base.
		assertEquals(base + "/download/app.apk", intent.getStringExtra("downUrl"));
		assertTrue(intent.getStringExtra("detail").startsWith("2.0版"));

		// A second start shows the announcement. The test expects it only once an earlier start
		// has fetched it, and it carries one UnderlineSpan; a click sends an ACTION_VIEW intent
		// for its link.
		Vocabulary home = start(Vocabulary.class);
		TextView info = (TextView) home.findViewById(R.id.tvInfo);
		assertEquals("寒假背单词活动开始啦", text(info));
		assertEquals(1, ((Spanned) info.getText()).getSpans(0, info.length(), UnderlineSpan.class).length);
		info.performClick();
		Intent view = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(base + "/activity", view.getDataString());
	}

	@Test
	public void sameVersionPostsNoNotice() throws Exception {
		// Installing the served version number is expected to suppress the notice.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.0";
		Vocabulary home = start(Vocabulary.class);
		assertEquals(View.GONE, home.findViewById(R.id.tvInfo).getVisibility());
		// SparkAcitvitys filling up shows that the start-up fetch has returned. The extra 200 ms
		// gives any notification time to be posted before the test asserts there is none.
		waitFor(() -> !GlobalVar.SparkAcitvitys.isEmpty());
		Thread.sleep(200);
		Notification none = notification(1);
		assertNull(none);
	}
}
