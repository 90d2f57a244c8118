/*
 * Robolectric tests that drive Login, Regist and SetupMain through their views against the
 * inherited server, then check toasts, activity results, the global user and the stored sync
 * state. Submits and syncs finish on another thread, so outcomes are awaited with waitFor before
 * they are asserted.
 */
package com.obviro.wws.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.obviro.wws.apk.bussiness.MainPro;
import com.obviro.wws.apk.common.GlobalVar;
import com.obviro.wws.apk.entity.PlayerPlanPara;
import com.obviro.wws.apk.view.Login;
import com.obviro.wws.apk.view.Regist;
import com.obviro.wws.apk.view.setting.SetupMain;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Log in and register, sync. */
public class AccountTest extends AppTest {

	/**
	 * Fills both fields and clicks the button, so Login's own validation and background submit are
	 * what get exercised.
	 */
	private void submit(Login screen, String name, String password) {
		((TextView) screen.findViewById(R.id.etUserName)).setText(name);
		((TextView) screen.findViewById(R.id.etPassword)).setText(password);
		screen.findViewById(R.id.btnLogin).performClick();
	}

	@Test
	public void loginNeedsBothFieldsAndTheRightPassword() throws Exception {
		Login login = start(Login.class, new Intent(app, Login.class).putExtra("USERNAME", "demo"));
		assertEquals("demo", text(login.findViewById(R.id.etUserName)));
		// An empty password is rejected on the click itself, so the toast can be asserted without
		// waiting.
		submit(login, "demo", "");
		assertTrue(toastIs("请输入用户名和密码"));
		// A wrong password reaches the server; the screen must stay open and show the server's
		// message.
		submit(login, "demo", "wrong");
		waitFor(() -> toastIs("用户名或密码错误"));
		assertFalse(login.isFinishing());

		// A correct login finishes with RESULT_OK and fills GlobalVar.userinfo from the reply.
		submit(login, "demo", "123456");
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("1", GlobalVar.userinfo.USER_ID);
		assertEquals("demo", GlobalVar.userinfo.USER_NAME);
	}

	@Test
	public void registRefusesTakenNameAndSignsUpNewOne() throws Exception {
		Regist regist = start(Regist.class);
		// Regist reuses Login's layout, and only the button label differs.
		assertEquals("注册", text(regist.findViewById(R.id.btnLogin)));
		submit(regist, "demo", "x");
		waitFor(() -> toastIs("用户名已存在"));
		// A free name is accepted and gets user ID 2, after the existing user 1.
		submit(regist, "newbie", "secret");
		waitFor(regist::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(regist).getResultCode());
		assertEquals("newbie", GlobalVar.userinfo.USER_NAME);
		assertEquals("2", GlobalVar.userinfo.USER_ID);
	}

	@Test
	public void syncLogsInFirstThenExchangesRows() throws Exception {
		SetupMain setup = start(SetupMain.class);
		// With no user logged in, the sync tap opens Login for a result with request code 1003
		// instead of syncing.
		setup.findViewById(R.id.rlSyncAuto).performClick();
		ShadowActivity.IntentForResult login = shadowOf(setup).getNextStartedActivityForResult();
		assertEquals(Login.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(1003, login.requestCode);

		// Logs in directly, then hands RESULT_OK back so SetupMain goes on to the sync.
		MainPro.Login("demo", "123456", new StringBuffer());
		shadowOf(setup).receiveResult(login.intent, Activity.RESULT_OK, null);
		waitFor(() -> toastIs("同步成功"));
		// After the sync, CurrDictID comes from the plans the server returned, and the screen
		// shows that course and the recorded sync time.
		assertEquals(101, GlobalVar.CurrDictID);
		assertEquals("四级词汇", text(setup.findViewById(R.id.tvCourse)));
		assertEquals(MainPro.GetLastSyncTime(), text(setup.findViewById(R.id.tvSyncAutoTime)));
		assertEquals(2, MainPro.GetPlanWords(101).size());
		// Rows saved from the server, plan 102 included, are stored with bSyn set.
		assertTrue(MainPro.GetPlayerPlanPara(102).bSyn);

		// A local edit clears bSyn; the second sync must upload it and leave the row marked synced
		// again.
		PlayerPlanPara plan = MainPro.GetPlayerPlanPara(101);
		plan.lDayWord = 35;
		MainPro.SavePlayerPlanPara(plan);
		// Cleared so that waitFor matches the new toast rather than the one from the first sync.
		ShadowToast.reset();
		setup.findViewById(R.id.rlSyncAuto).performClick();
		waitFor(() -> toastIs("同步成功"));
		// Posting to /sync directly reads back what the server now holds for user 1.
		JSONObject onServer = MainPro.Request("/sync", new JSONObject().put("USER_ID", "1"));
		assertEquals("35", onServer.getJSONObject("tables").getJSONArray("player_plan_para").getJSONObject(0).getString("lDayWord"));
		assertTrue(MainPro.GetPlayerPlanPara(101).bSyn);

		// With the server stopped, Request throws and the sync reports the network error text.
		server.stop();
		setup.findViewById(R.id.rlSyncAuto).performClick();
		waitFor(() -> toastIs("网络连接失败"));
	}
}
