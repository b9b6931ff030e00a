/*
 * Shows the user's personal page as a Fragment placed in the activity's content view. On each
 * resume the page either fills in the logged-in user's avatar, name and phone and starts a
 * scan-card sync, or shows a logged-out placeholder. In both cases it then starts a background
 * letter count when a connection exists. Taps open the profile or login screen, open one of three
 * tabs of ThemeReviewCollectActivity (only when logged in), or open a logout dialog. Background
 * work runs in helper classes that are handed the page itself.
 */
package com.renlavex.magicschools.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlavex.magicschools.R;
import com.renlavex.magicschools.base.base.User;
import com.renlavex.magicschools.base.common.StringUtil;
import com.renlavex.magicschools.base.custom.BadgeView;
import com.renlavex.magicschools.base.custom.RoundImageView;
import com.renlavex.magicschools.base.util.BaseCommon;
import com.renlavex.magicschools.base.util.CommonUtil;
import com.renlavex.magicschools.base.util.MyToast;

/**
 * Hosts the personal page, which is also the main screen's "me" tab (UserCenterFragment).
 */
public class MyActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseLandscapeActivity.resolvePaths();
		// Only on a fresh start; after recreation the fragment manager restores the existing Page,
		// and adding another would stack two.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Page()).commit();
	}

/**
 * Views are looked up in rootView through the private findViewById, so everything that touches
 * views needs onCreateView to have inflated the layout first.
 */
public static class Page extends Fragment implements View.OnClickListener {

	private RoundImageView avatarImage;
	private TextView usernameText, phoneText;
	private RelativeLayout favoriteLayout, historyLayout;
	private LinearLayout reviewLayout;

	private ImageLoader imageLoader;
	/**
	 * Set to the hosting activity in initData; every login check, toast and dialog here uses it.
	 */
	Context context;
	BadgeView badgeView;
	ImageView badgeTarget;


	/**
	 * The page is created on the main thread, so this Handler posts to the main looper.
	 */
	Handler handler = new BadgeHandler(this);
	private View rootView;
	private TextView titleView, submitView;


	private void initData() {
		context = getActivity();
		imageLoader = ImageLoader.getInstance();
	}

	/* 已登录时在后台加载数据 */
	private void syncScanCards(int type) {
		// Scan cards sync only for a logged-in user. The type is passed to ScanCardSyncTask.
		if (User.isLogin(context))
			new ScanCardSyncTask(this, type).execute();
	}

	private void openActivity(Class<?> cls) {
		Intent intent = new Intent(context, cls);
		startActivity(intent);
	}

	/* 需登录，带页签序号打开页面 */
	private void openActivityAt(Class<?> cls, int index) {
		// A logged-out user gets a toast instead of the screen.
		if (User.isLogin(context)) {
			Intent intent = new Intent(context, cls).putExtra("index", index);
			startActivity(intent);
		} else
			new MyToast().showTextToast(context, "\u8bf7\u5148\u767b\u5f55");
	}

	private void initViews() {
		// initTitle must run first, because it binds titleView and submitView, which loadUserInfo
		// and showLoggedOutState later change.
		initTitle();

		avatarImage = (RoundImageView) findViewById(R.id.avatar_image);
		usernameText = (TextView) findViewById(R.id.username_text);
		phoneText = (TextView) findViewById(R.id.user_phone);

		reviewLayout = (LinearLayout) findViewById(R.id.review_layout);
		favoriteLayout = (RelativeLayout) findViewById(R.id.favorite_layout);
		historyLayout = (RelativeLayout) findViewById(R.id.history_layout);

		badgeTarget = (ImageView) findViewById(R.id.img);
		// The badge is anchored to the img view.
		badgeView = new BadgeView(context, badgeTarget);
		avatarImage.setOnClickListener(this);
		usernameText.setOnClickListener(this);
		reviewLayout.setOnClickListener(this);
		favoriteLayout.setOnClickListener(this);
		historyLayout.setOnClickListener(this);
	}

	/**
	 * Searches the inflated page rather than the activity, so it only works after rootView is set.
	 */
	private View findViewById(int id) {
		return rootView.findViewById(id);
	}

	/** The bar of activity_my (post_topic_bar): the back button and the title close the screen. */
	private void initTopBar() {
		titleView = (TextView) findViewById(R.id.topic_title);
		submitView = (TextView) findViewById(R.id.submit_button);
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		};
		findViewById(R.id.topic_back).setOnClickListener(close);
		titleView.setOnClickListener(close);
	}

	private void initTitle() {
		initTopBar();
		titleView.setText(getString(R.string.person_my_title));
		submitView.setText(getString(R.string.person_logout_title));
		// The submit button serves as logout; onClick sends it to showLogoutDialog.
		submitView.setOnClickListener(this);
	}

	/* 显示已登录用户的信息 */
	private void loadUserInfo() {
		// The logout button is shown only here and hidden again in showLoggedOutState.
		submitView.setVisibility(View.VISIBLE);
		User user = new User(context);

		String icon = user.getIcon();
		// Blank icon, name or phone values leave whatever the views already show.
		if (!StringUtil.isBlank(icon))
			imageLoader.displayImage(icon + "?" + BaseCommon.randomNumber(), avatarImage);

		String username = user.getUsername();
		if (!StringUtil.isBlank(username))
			usernameText.setText(username);

		String phone = user.getPhone();
		if (!StringUtil.isBlank(phone))
			phoneText.setText(new CommonUtil().phoneStar(phone));
	}

	/* 未登录时的界面 */
	final void showLoggedOutState() {
		submitView.setVisibility(View.GONE);
		avatarImage.setImageResource(R.drawable.sample_no_avatar);
		usernameText.setText(getString(R.string.person_easylearn_title));
		// Clears the phone line so a previous user's number does not stay on screen.
		phoneText.setText("");
	}

	/** 退出登录确认框 */
	private void showLogoutDialog() {
		// Confirm goes to ClearDataConfirmListener and cancel to DismissDialogListener, both
		// holding this page.
		new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_info).setTitle("\u9000\u51fa")
				.setMessage("\u9000\u51fa\u8d26\u6237\u5c06\u4f1a\u5220\u9664\u4f60\u7684\u4e0b\u8f7d\u6570\u636e\u3002\n\u60a8\u786e\u5b9a\u9000\u51fa\u5417\uff1f")
				.setPositiveButton("\u767b\u51fa\u5e76\u4e14\u6e05\u7a7a", new ClearDataConfirmListener(this))
				.setNegativeButton("\u53d6\u6d88", new DismissDialogListener(this))
				.show();
	}

	private void loadLetterCount() {
		// The background load starts only when a connection is available. Otherwise it is skipped
		// without notice.
		if (new MyToast().hasInternetConnection(context)) {
			Thread thread = new Thread(new LetterCountRunnable(this));
			thread.start();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is not attached here; the fragment manager adds it to the container.
		rootView = inflater.inflate(R.layout.activity_my, container, false);

		initData();
		initViews();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Login is checked on every resume, so coming back from the login or profile screens
		// refreshes the page.
		if (User.isLogin(context)) {
			loadUserInfo();
			syncScanCards(1);
		} else {
			showLoggedOutState();
		}
		// Runs whether or not a user is logged in.
		loadLetterCount();
	}

	@Override
	public void onClick(View v) {
		// The avatar and the name lead to the same place: the profile when logged in, otherwise
		// the phone login screen.
		if (v == avatarImage || v == usernameText) {
			if (User.isLogin(context))
				openActivity(UserInfoActivity.class);
			else
				openActivity(PhoneLoginActivity.class);

		} else if (v == reviewLayout) {
			// The index picks the tab: 0 for the review row, 1 for favorites and 2 for history.
			openActivityAt(ThemeReviewCollectActivity.class, 0);
		} else if (v == favoriteLayout) {
			openActivityAt(ThemeReviewCollectActivity.class, 1);
		} else if (v == historyLayout) {
			openActivityAt(ThemeReviewCollectActivity.class, 2);
		} else if (v == submitView) {

			showLogoutDialog();
		}
	}
}
}
