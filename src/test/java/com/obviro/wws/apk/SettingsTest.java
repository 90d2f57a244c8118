/*
 * Drives SetupMain. Its rows show the current course, the account, the last sync time and the
 * version, read from GlobalVar and local data. The course row opens an account dialog that leads
 * to Regist or Login. The daily word count dialog saves into the current plan and refuses values
 * that are empty or not positive.
 */
package com.obviro.wws.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.obviro.wws.apk.bussiness.MainPro;
import com.obviro.wws.apk.common.GlobalVar;
import com.obviro.wws.apk.entity.PlayerPlanPara;
import com.obviro.wws.apk.view.Login;
import com.obviro.wws.apk.view.Regist;
import com.obviro.wws.apk.view.setting.SetupMain;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Settings screen, account dialog, daily word count. */
public class SettingsTest extends AppTest {

	@Test
	public void rowsShowPlanAccountSyncTimeAndVersion() throws Exception {
		SetupMain setup = start(SetupMain.class);
		// The rows start in their empty state: setUp leaves no course and an empty UserInfo, and
		// no sync has been recorded.
		assertEquals("未选择课程", text(setup.findViewById(R.id.tvCourse)));
		assertEquals("未登录", text(setup.findViewById(R.id.tvAccount)));
		assertEquals("尚未同步", text(setup.findViewById(R.id.tvSyncAutoTime)));
		assertEquals("V1.0", text(setup.findViewById(R.id.tvVersion)));
		setup.findViewById(R.id.rlSettingWordsNum).performClick();
		// With no course chosen, the word count row opens no dialog at all.
		assertNull(dialog());

		seedLocal();
		GlobalVar.CurrDictID = 102;
		GlobalVar.userinfo.USER_ID = "1";
		GlobalVar.userinfo.USER_NAME = "demo";
		MainPro.SetLastSyncTime("2026-12-01 08:00:00");
		// A new instance is started so that the new GlobalVar values and the stored sync time are
		// read afresh.
		setup = start(SetupMain.class);
		assertEquals("六级词汇", text(setup.findViewById(R.id.tvCourse)));
		assertEquals("demo", text(setup.findViewById(R.id.tvAccount)));
		assertEquals("2026-12-01 08:00:00", text(setup.findViewById(R.id.tvSyncAutoTime)));
	}

	@Test
	public void accountDialogLeadsToLoginAndRegist() {
		SetupMain setup = start(SetupMain.class);
		ShadowActivity shadow = shadowOf(setup);
		setup.findViewById(R.id.rlSettingCourse).performClick();
		// Each click opens a new dialog, and dialog() returns the most recent one, which is the
		// one just shown.
		dialog().findViewById(R.id.btnBack).performClick();
		assertFalse(dialog().isShowing());
		assertNull(shadow.getNextStartedActivity());

		setup.findViewById(R.id.rlSettingCourse).performClick();
		dialog().findViewById(R.id.rlAccountRegist).performClick();
		// The Regist and Login screens are started for a result, with request codes 1007 and 1001.
		ShadowActivity.IntentForResult regist = shadow.getNextStartedActivityForResult();
		assertEquals(Regist.class.getName(), regist.intent.getComponent().getClassName());
		assertEquals(1007, regist.requestCode);

		setup.findViewById(R.id.rlSettingCourse).performClick();
		dialog().findViewById(R.id.rlAccountChange).performClick();
		ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
		assertEquals(Login.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(1001, login.requestCode);

		GlobalVar.userinfo.USER_ID = "1";
		GlobalVar.userinfo.USER_NAME = "demo";
		// The test sets the user itself, as a successful login would. receiveResult finds request
		// 1001 by its intent, so login.intent must be the intent the screen started. The account
		// row is then expected to refresh.
		shadow.receiveResult(login.intent, Activity.RESULT_OK, null);
		assertEquals("demo", text(setup.findViewById(R.id.tvAccount)));
	}

	@Test
	public void dailyWordCountIsStoredUnsyncedAndMustBePositive() throws Exception {
		seedLocal();
		GlobalVar.CurrDictID = 101;
		SetupMain setup = start(SetupMain.class);
		setup.findViewById(R.id.rlSettingWordsNum).performClick();
		Dialog dlg = dialog();
		EditText dayWord = (EditText) dlg.findViewById(R.id.etDayWord);
		// The dialog opens with plan 101's stored daily count, which is 20 in the seed.
		assertEquals("20", text(dayWord));

		for (String wrong : new String[] { "", "0" }) {
			// The reset keeps the assertion from passing on the toast left by the previous round.
			ShadowToast.reset();
			dayWord.setText(wrong);
			dlg.findViewById(R.id.btnSave).performClick();
			assertEquals("请输入每日单词量", ShadowToast.getTextOfLatestToast());
			// A rejected value keeps the dialog open so the user can correct it.
			assertTrue(dlg.isShowing());
		}

		dayWord.setText("35");
		dlg.findViewById(R.id.btnSave).performClick();
		assertFalse(dlg.isShowing());
		PlayerPlanPara plan = MainPro.GetPlayerPlanPara(101);
		assertEquals(35, plan.lDayWord);
		// A saved count is expected to be marked unsynced, and the course row still shows plan
		// 101's name.
		assertFalse(plan.bSyn);
		assertEquals("四级词汇", text(setup.findViewById(R.id.tvCourse)));
	}
}
