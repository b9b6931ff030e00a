/*
 * Logs a user in with a phone number and a verification code. A tap on the get-code area checks
 * the number, then shows a confirmation dialog with the number as "+86" plus its split form; its
 * buttons go to DialogConfirmListener and DialogDismissListener. The login button checks the
 * number and the code and, when online, starts AccessTokenRunnable. Each network step runs on its
 * own thread through a runnable handed this activity, and the package-private final methods each
 * start one such thread. A successful result from any screen launched for a result closes this one
 * too.
 */
package com.renlavex.magicschools.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.magicschools.R;
import com.renlavex.magicschools.base.util.BaseCommon;
import com.renlavex.magicschools.base.util.MyToast;

public class PhoneLoginActivity extends TopicActivity implements View.OnClickListener {

	Context context;
	private EditText phoneEdit, codeEdit;
	private Button loginButton;
	private RelativeLayout getCodeLayout;
	TextView countdownText;
	MyToast toast;
	/**
	 * Set to true by startCountdown; while it is true, onClick ignores the get-code area.
	 */
	boolean isCounting = false;
	/**
	 * Holds the phone field's text with all whitespace removed, taken on each get-code or login
	 * attempt.
	 */
	String phone = "";
	/**
	 * Assigned only once validateLogin has passed every check.
	 */
	String code = "";

	/**
	 * Starts at 60 and is not changed in this class.
	 */
	int countdownSeconds = 60;

	/**
	 * Both handlers are built during construction on the main thread, so they post to the main
	 * looper.
	 */
	Handler handler = new PhoneLoginHandler(this);


	Handler toastHandler = new PhoneLoginToastHandler(this);

	private void initContext() {
		context = this;
		toast = new MyToast();
	}

	private void initViews() {
		initTopBar();
		titleView.setText("\u624b\u673a\u767b\u5f55");
		phoneEdit = (EditText) findViewById(R.id.edit_login_phone);
		codeEdit = (EditText) findViewById(R.id.edit_code);
		getCodeLayout = (RelativeLayout) findViewById(R.id.get_code_layout);
		countdownText = (TextView) findViewById(R.id.countdown_text);
		loginButton = (Button) findViewById(R.id.btn_login);
		loginButton.setOnClickListener(this);
		getCodeLayout.setOnClickListener(this);

	}

	/**
	 * Each call starts the thread of one tick; while the countdown runs, the code button is ignored.
	 */
	final void startCountdown() {
		// The flag is set before the thread starts, so a quick second tap is already ignored.
		isCounting = true;
		Thread thread = new Thread(new CountdownRunnable(this));
		thread.start();
	}

	final void loadBabyList() {
		Thread thread = new Thread(new BabyListRunnable(this));
		thread.start();
	}

	final void loadBuyInfo() {
		Thread thread = new Thread(new PhoneLoginPrefetchRunnable(this));
		thread.start();
	}

	/* 校验手机号和验证码后登录 */
	private void validateLogin() {
		// The pattern \s* removes every whitespace character, so " 12 345 " becomes "12345" before
		// isMobileNum checks it.
		phone = phoneEdit.getText().toString().trim().replaceAll("\\s*", "");
		String code = codeEdit.getText().toString().trim();
		// Checks run in order and stop at the first failure, each with its own toast: empty
		// number, invalid number, then empty code.
		if (TextUtils.isEmpty(phone)) {
			toast.showTextToast(context, "\u8bf7\u586b\u5199\u624b\u673a\u53f7\u7801");
		} else if (!new BaseCommon().isMobileNum(phone)) {
			toast.showTextToast(context, "\u8bf7\u586b\u5199\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801");
		} else if (TextUtils.isEmpty(code)) {
			toast.showTextToast(context, "\u8bf7\u586b\u9a8c\u8bc1\u7801");
		} else {
			// The local code shadows the field, so the field only changes once the input has
			// passed.
			this.code = code;
			doLogin();
		}
	}

	final void loadUserProfile() {
		Thread thread = new Thread(new UserProfileRunnable(this));
		thread.start();
	}

	/* 校验手机号后弹出确认框 */
	private void getSecurityCode() {
		phone = phoneEdit.getText().toString().trim().replaceAll("\\s*", "");
		if (TextUtils.isEmpty(phone)) {
			toast.showTextToast(context, "\u8bf7\u586b\u5199\u624b\u673a\u53f7\u7801");
		} else if (!new BaseCommon().isMobileNum(phone)) {
			toast.showTextToast(context, "\u8bf7\u586b\u5199\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801");
		} else {
			// The country code is fixed to 86.
			showCodeConfirmDialog(phone, "86");
		}
	}

	final void doLogin() {
		// Offline, a toast is shown and no thread starts.
		if (!toast.hasInternetConnection(context)) {
			toast.showTextToast(context, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u8fde\u63a5");
		} else {
			Thread thread = new Thread(new AccessTokenRunnable(this));
			thread.start();
		}
	}

	final void checkRegistration() {
		Thread thread = new Thread(new DataCheckRunnable(this));
		thread.start();
	}

	final void registerAccount() {
		Thread thread = new Thread(new PhoneRegisterRunnable(this));
		thread.start();
	}

	/**
	 * The sending thread starts only when MyToast reports a connection.
	 */
	final void checkNetworkAndSend() {
		if (!new MyToast().hasInternetConnection(context)) {
			new MyToast().showTextToast(context, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
		} else {
			Thread thread = new Thread(new SecurityCodeRunnable(this));
			thread.start();
		}
	}

	/* 验证码确认框 */
	public void showCodeConfirmDialog(final String phoneNum,
			final String countryCode) {
		// For example, "86" and a number give "+86 " followed by the form splitPhoneNum returns.
		String displayPhoneNum = "+" + countryCode + " "
				+ new BaseCommon().splitPhoneNum(phoneNum);

		final Dialog dialog = new Dialog(context, R.style.alertDialogStyle);
		View view = View.inflate(context, R.layout.dialog_phone_code, null);
		dialog.setContentView(view);

        TextView phoneView = (TextView) dialog.findViewById(R.id.user_phone);
        phoneView.setText(displayPhoneNum);

        String phoneInfo = getString(R.string.phone_code_confirm_info);
		TextView info = (TextView) dialog.findViewById(R.id.phone_code_confirm_info);
		// The resource text is parsed as HTML so its markup renders as styled text.
		info.setText(Html.fromHtml(phoneInfo));

		
		Button confirmButton = (Button) dialog.findViewById(R.id.btn_pcode_determine);
		confirmButton.setOnClickListener(new DialogConfirmListener(this, dialog));

		Button cancelButton = (Button) dialog.findViewById(R.id.btn_cancel_confirm_code);
		cancelButton.setOnClickListener(new DialogDismissListener(this, dialog));

		// Touching outside the dialog also dismisses it.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// While the countdown runs, a tap on the get-code area matches neither branch and does
		// nothing.
		if (v == getCodeLayout && !isCounting)
			getSecurityCode();
		else if (v == loginButton)
			validateLogin();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_login);

		initContext();
		initViews();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any screen launched for a result that returns RESULT_OK closes this login screen as
        // well.
        if (resultCode == RESULT_OK)
            finish();
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);

	}
}
