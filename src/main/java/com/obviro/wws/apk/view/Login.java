/*
 * Login form: init fills the user-name field from the USERNAME extra and wires the button. A tap
 * checks the input, then runs submit in the background through doWithProgress. On success the
 * screen sets RESULT_OK and closes; on failure the default doFail toasts the text submit put in
 * mErrorMsg. Subclasses change only what submit calls, as Regist does.
 */
package com.obviro.wws.apk.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.nd.android.common.PubFun;
import com.obviro.wws.apk.R;
import com.obviro.wws.apk.bussiness.MainPro;
import com.obviro.wws.apk.common.BaseDlgActivity;
import com.obviro.wws.apk.common.doWithProgress;

/**
 * 登录界面，成功后返回RESULT_OK
 */
public class Login extends BaseDlgActivity {
	protected EditText etUserName;
	protected EditText etPassword;
	protected Button btnLogin;

	@Override
	protected void init() {
		super.init();
		setContentView(R.layout.login);

		etUserName = (EditText) findViewById(R.id.etUserName);
		etUserName.setText(getIntent().getStringExtra("USERNAME"));
		etPassword = (EditText) findViewById(R.id.etPassword);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(onSubmit);
	}

	/**
	 * 向服务器提交帐号
	 */
	protected int submit(String userName, String password, StringBuffer errMsg) {
		return MainPro.Login(userName, password, errMsg);
	}

	private View.OnClickListener onSubmit = new View.OnClickListener() {
		public void onClick(View v) {
			// The name is trimmed but the password is kept exactly as typed, so spaces count as
			// password characters.
			final String userName = etUserName.getText().toString().trim();
			final String password = etPassword.getText().toString();
			// Empty fields are rejected at once with a toast and no request.
			if (userName.length() == 0 || password.length() == 0) {
				PubFun.ShowToast(ctx, R.string.input_user_pass);
				return;
			}
			new doWithProgress(ctx, R.string.login) {
				@Override
				public int doProcedure() {
					// The buffer is created on the worker thread and filled by submit; doFail
					// reads it afterwards on the UI thread.
					mErrorMsg = new StringBuffer();
					return submit(userName, password, mErrorMsg);
				}

				@Override
				public void doSuccess() {
					setResult(Activity.RESULT_OK);
					finish();
				}
			}.Execute();
		}
	};
}
