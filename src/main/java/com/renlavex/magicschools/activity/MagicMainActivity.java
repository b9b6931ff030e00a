/*
 * Main screen that lists four product cards. A tap on a card checks login state and purchase
 * flags, then either downloads that card's video, launches the video player or shows one of four
 * choice dialogs. The chosen card number lives in the static AppConfig.selectedCardSet, which
 * openShop and onResume read later. onCreate must call init before initViews, because the adapter
 * is built from imageIds and the badge from context, and init sets both. onResume replays a
 * pending play request, starts the unread-reply thread and opens any stored push target.
 */
package com.renlavex.magicschools.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.renlavex.magicschools.R;
import com.renlavex.magicschools.adapter.LockedItemAdapter;
import com.renlavex.magicschools.base.base.User;
import com.renlavex.magicschools.base.custom.BadgeView;
import com.renlavex.magicschools.base.helper.EventTracker;
import com.renlavex.magicschools.base.common.IntentHelper;
import com.renlavex.magicschools.base.util.BaseCommon;
import com.renlavex.magicschools.base.util.CacheSp;
import com.renlavex.magicschools.base.util.CommonSharePreferences;
import com.renlavex.magicschools.base.util.DownLoaderTaskDialog;
import com.renlavex.magicschools.base.util.MyToast;
import com.renlavex.magicschools.base.util.Tools;
import com.renlavex.magicschools.app.config.AppConfig;
import com.renlavex.magicschools.purchase.BuyInfoLoader;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

public class MagicMainActivity extends BaseActivity implements View.OnClickListener {

	/** 魔法学校活动列表适配器 */
	private LockedItemAdapter adapter;
	/** 魔法学校活动列表ListView */
	private ListView listView;
	/** 视频交互关闭按钮 */
	private ImageView closeButton;
	/** 首页 我按钮 */
	ImageView myButton;
	/** 首页 论坛按钮 */
	private ImageView bbsButton;
	/** 首页 商城按钮 */
	private ImageView mallButton;

	private String packageName;

	private List<Integer> imageIds;

	Context context;
	BadgeView badgeView;

	/**
	 * Built in init from the package name. launchVideoPlayback starts the player by this string,
	 * so the player class is never referenced directly here.
	 */
	private String videoClassName;

	/** 初始化 */
	private void init() {
		// This field aliases the activity itself. Every helper below uses it for system services,
		// toasts and preferences, so it must be set before any of them runs.
		this.context = this;

		// 获取包名
		packageName = getPackageName();
		// 获取魔法学校视频类名
		videoClassName = packageName + "."
				+ "VideoPlayback.app.VideoPlayback.VideoPlayback";

		new BuyInfoLoader().checkAndLoadBuyInfo(context);

		// 填充图片id
		fillImageIds();

		// 初始化推送
		deviceToken = com.umeng.message.UmengRegistrar
				.getRegistrationId(context);
		System.out.println("deviceToken :" + deviceToken);
		pushAgent = PushAgent.getInstance(context);
		/* 应用每次启动时调用这个方法 */
		pushAgent.onAppStart();
		// Turns push on after onAppStart has recorded this launch.
		pushAgent.enable();
	}

	/**
	 * DESCRIPTION: 根据点击事件来打开相应的二级界面
	 */
	void onItemSelected(int position) {
		// Positions follow the order of fillImageIds. Each branch first sets
		// AppConfig.selectedCardSet, which openShop and onResume read later.
		if (position == 0) {
			AppConfig.selectedCardSet = 1;
			// Card 1 counts as unlocked when the user is logged in and either the stored purchase
			// flag or the cached buy status is true; then both of its videos are checked.
			// Otherwise only the first video is checked, and a copy already on disk leads to
			// dialog 2 or 4 instead of playback.
			if (User.isLogin(context)
					&& (CommonSharePreferences.getBuyMofa1(context) || new CacheSp()
							.spGetBuyStatus(context, "4000001"))) {
				checkAndDownloadBoth("raz_01.mp4", AppConfig.card1VideoUrl, "raz_20.mp4",
						AppConfig.card1ExtraVideoUrl, AppConfig.card1AllVideosUrl);
			} else {
				checkAndDownloadOrLogin("raz_01.mp4", AppConfig.card1VideoUrl);
			}
		} else if (position == 1) {
			AppConfig.selectedCardSet = 2;
			// The remaining cards play only when logged in and purchased. Otherwise dialog 1
			// (logged in, not bought) or dialog 3 (not logged in) offers the choices.
			if (User.isLogin(context)
					&& (CommonSharePreferences.getBuyMofa2(context) || new CacheSp()
							.spGetBuyStatus(context, "4000002"))) {
				checkAndDownload("bag.mp4", AppConfig.card2VideoUrl);
			} else if (User.isLogin(context)) {
				showDialog(1);
			} else {
				showDialog(3);
			}
		} else if (position == 2) {
			AppConfig.selectedCardSet = 3;
			if (User.isLogin(context)
					&& (CommonSharePreferences.getBuyMofa3(context) || new CacheSp()
							.spGetBuyStatus(context, "4000003"))) {
				checkAndDownload("a_1.mp4", AppConfig.card3VideoUrl);
			} else if (User.isLogin(context)) {
				showDialog(1);
			} else {
				showDialog(3);
			}
		} else if (position == 3) {
			AppConfig.selectedCardSet = 4;
			if (User.isLogin(context)
					&& (CommonSharePreferences.getBuyMofa3(context) || new CacheSp()
							.spGetBuyStatus(context, "4000003"))) {
				checkAndDownload("bag_1.mp4", AppConfig.card4VideoUrl);
			} else if (User.isLogin(context)) {
				showDialog(1);
			} else {
				showDialog(3);
			}
		}
	}

	/**
	 * DESCRIPTION: 打开一个Activity
	 * 
	 * @param activityClass
	 */
	private void openActivity(Class<?> activityClass) {
		Intent intent = new Intent(context, activityClass);
		startActivity(intent);
	}

	/**
	 * DESCRIPTION: 确保视频文件的可用性
	 */
	private void checkAndDownload(String videoName, String videoUrl) {
		// A video that still needs loading is downloaded only when Wi-Fi is enabled and
		// Tools.sdCard passes; each failing check shows its own toast. A video already present
		// launches playback. isWifiEnabled reports only whether the radio is on, not whether it is
		// connected.
		if (new BaseCommon().isNeedLoad("raz_card_video", videoName)) {
			WifiManager wm = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			if (wm.isWifiEnabled()) {
				DownLoaderTaskDialog downloadTask = new DownLoaderTaskDialog(videoUrl,
						downloadPath,
						"raz_card_video", "1",
						"raz_card_video", context);
				if (Tools.sdCard()) {
					downloadTask.execute();
				} else {
					Toast.makeText(context, "没有SD卡或者SD卡剩余空间不足！",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(context, "请在WIFI环境下进行下载", Toast.LENGTH_SHORT)
						.show();
			}

		} else {
			launchVideoPlayback();
		}
	}

	/**
	 * DESCRIPTION: 确保视频文件的可用性
	 */
	private void checkAndDownloadBoth(String videoName, String videoUrl,
			String videoName2, String videoUrl2, String bothVideosUrl) {
		// Plays only when neither file needs loading. With Wi-Fi on, it makes one download:
		// bothVideosUrl when both files are missing, otherwise videoUrl or videoUrl2 for whichever
		// one is missing. For example, with the first file present and the second missing, the
		// first two tests fail and the third fetches videoUrl2.
		if (!new BaseCommon().isNeedLoad("raz_card_video", videoName)
				&& !new BaseCommon().isNeedLoad("raz_card_video",
						videoName2)) {
			launchVideoPlayback();
		} else {
			WifiManager wm = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			if (wm.isWifiEnabled()) {
				if (new BaseCommon().isNeedLoad("raz_card_video",
						videoName)
						&& new BaseCommon().isNeedLoad("raz_card_video",
								videoName2)) {
					DownLoaderTaskDialog downloadTask = new DownLoaderTaskDialog(bothVideosUrl,
							downloadPath,
							"raz_card_video", "1",
							"raz_card_video", context);
					if (Tools.sdCard()) {
						downloadTask.execute();
					} else {
						Toast.makeText(context, "没有SD卡或者SD卡剩余空间不足！",
								Toast.LENGTH_LONG).show();
					}
				} else if (new BaseCommon().isNeedLoad(
						"raz_card_video", videoName)) {
					DownLoaderTaskDialog downloadTask = new DownLoaderTaskDialog(
							videoUrl, downloadPath, "raz_card_video", "1",
							"raz_card_video", context);
					if (Tools.sdCard()) {
						downloadTask.execute();
					} else {
						Toast.makeText(context, "没有SD卡或者SD卡剩余空间不足！",
								Toast.LENGTH_LONG).show();
					}
				} else if (new BaseCommon().isNeedLoad("raz_card_video",
						videoName2)) {
					DownLoaderTaskDialog downloadTask = new DownLoaderTaskDialog(
							videoUrl2, downloadPath, "raz_card_video", "1",
							"raz_card_video", context);
					if (Tools.sdCard()) {
						downloadTask.execute();
					} else {
						Toast.makeText(context, "没有SD卡或者SD卡剩余空间不足！",
								Toast.LENGTH_LONG).show();
					}
				}
			} else {
				Toast.makeText(context, "请在WIFI环境下进行下载", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/** 将要显示的的条目一次排开 */
	private void fillImageIds() {
		// Rebuilds the list on every call. The order here sets list positions 0 to 3, which
		// onItemSelected switches on, so reordering changes which card maps to which video.
		if (imageIds != null) {
			imageIds.clear();
			imageIds = null;
		}
		imageIds = new ArrayList<Integer>();
		imageIds.add(R.drawable.main_raywii_card);
		imageIds.add(R.drawable.main_hat);
		imageIds.add(R.drawable.main_magiccard);
		imageIds.add(R.drawable.main_handbag);

	}

	/**
	 * DESCRIPTION: 确保视频文件的可用性，已下载时弹出选择对话框
	 */
	private void checkAndDownloadOrLogin(String videoName, String videoUrl) {
		// Downloads the same way as checkAndDownload. When the video is already present it opens a
		// dialog instead of playing: id 2 if logged in, id 4 if not.
		if (new BaseCommon().isNeedLoad("raz_card_video", videoName)) {
			WifiManager wm = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			if (wm.isWifiEnabled()) {
				DownLoaderTaskDialog downloadTask = new DownLoaderTaskDialog(videoUrl,
						downloadPath,
						"raz_card_video", "1",
						"raz_card_video", context);
				if (Tools.sdCard()) {
					downloadTask.execute();
				} else {
					Toast.makeText(context, "没有SD卡或者SD卡剩余空间不足！",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(context, "请在WIFI环境下进行下载", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			if (User.isLogin(context)) {
				showDialog(2);
			} else {
				showDialog(4);
			}

		}
	}

	/** 初始化控件 */
	private void initViews() {
		myButton = (ImageView) findViewById(R.id.main_image_btn_my);
		bbsButton = (ImageView) findViewById(R.id.home_btn_2_u);
		mallButton = (ImageView) findViewById(R.id.main_image_btn_mall);
		closeButton = (ImageView) findViewById(R.id.btn_mall_close);

		// 初始化脚本消息提示
		badgeView = new BadgeView(context, myButton);

		myButton.setOnClickListener(this);
		bbsButton.setOnClickListener(this);
		mallButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		// The close button is shown only when Tools.isMeizu() returns true; otherwise it is
		// removed from the layout.
		if (Tools.isMeizu()) {
			closeButton.setVisibility(View.VISIBLE);
		} else {
			closeButton.setVisibility(View.GONE);
		}

		listView = (ListView) findViewById(R.id.main_listview);
		// The adapter reads imageIds, which is null until init has filled it.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		adapter = new LockedItemAdapter(context, imageIds);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new MagicMainItemClickListener(this));
	}

	final void openShop() {
		Intent intent = new Intent();
		intent.setClass(context, WebViewActivity.class);
		// Maps selectedCardSet to a shop page; products 3 and 4 share one page, and any other value
		// falls back to product 1's page.
		if (AppConfig.selectedCardSet == 1) {
			intent.putExtra("url",
					"http://item.taobao.com/item.htm?id=45546739988");
		} else if (AppConfig.selectedCardSet == 2) {
			intent.putExtra("url",
					"https://item.taobao.com/item.htm?id=520836740329");
		} else if (AppConfig.selectedCardSet == 3 || AppConfig.selectedCardSet == 4) {
			intent.putExtra("url",
					"https://item.taobao.com/item.htm?id=520832301037");
		} else {
			intent.putExtra("url",
					"http://item.taobao.com/item.htm?id=45546739988");
		}
		startActivity(intent);
	}

	private void releaseResources() {

	}

	/** 进入视频播放界面 */
	final void launchVideoPlayback() {
		Intent intent = new Intent();
		// Starts the player by explicit class name inside this package. Clearing playRequested
		// first stops onResume from launching the player again when the user returns.
		intent.setClassName(packageName, videoClassName);
		AppConfig.playRequested = false;
		startActivity(intent);
	}

	/**
	 * 后台启动任务 DESCRIPTION: 用于在后台执行任务
	 */
	private void loadUnreadReplyCount() {
		// Skipped entirely when offline. The count is then refreshed on the next resume that has a
		// connection.
		if (new MyToast().hasInternetConnection(context)) {
			// 判断是否有新帖子的回复
			Thread readReplyThread = new Thread(new UnreadReplyCountTask(this));
			readReplyThread.start();
		}
	}

	/**
	 * 后台同步token
	 */
	private void startLoginSync() {
		// Starts a new thread on each call. onCreate calls this only when the user is logged in
		// and online.
		Thread loginThread = new Thread(new MagicMainTokenRefresher(this));
		loginThread.start();
	}

	String deviceToken;
	/**
	 * Created while the activity is constructed, so it binds to the main thread's looper.
	 */
	Handler handler = new MagicMainHandler(this);

	private PushAgent pushAgent;

	@Override
	public void onClick(View v) {
		// Compares view identity against the four fields set in initViews; clicks on any other
		// view do nothing.
		if (v == closeButton) {
			finish();
		} else if (v == bbsButton) {
			openActivity(BBSListActivity.class);
		} else if (v == myButton) {
			openActivity(MyActivity.class);
		} else if (v == mallButton) {
			openActivity(MallActivity.class);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set no title
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 没有标题

		setContentView(R.layout.magic_activity_main);

		/** 检测更新 **/
		UmengUpdateAgent.update(this);
		// Lets the update check run on any network and show its prompt automatically.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(true);

		init();
		initViews();

		/**
		 * if the user is already login, start background sync
		 */
		if (User.isLogin(context)
				&& new MyToast().hasInternetConnection(context)) {
			startLoginSync();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Dialog ids: 1 is logged in but not bought, 2 is video present and logged in, 3 is not
		// logged in, 4 is video present and not logged in. Each id gets its own item array and
		// listener, and an unknown id returns null.
		switch (id) {
		case 1:
			// 已登录未购买
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setIcon(R.drawable.app_icon);
			builder1.setTitle("您是否有该套产品？");

			builder1.setItems(R.array.magic_play_2_array,
					new MagicMainPlayDialogListener(this));
			dialog = builder1.create();
			break;

		case 2:
			// 使用更新

			AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
			builder2.setIcon(R.drawable.app_icon);
			builder2.setTitle("您是否有该套产品？");

			builder2.setItems(R.array.magic_update_2_array,
					new MagicMainUpdateDialogListener(this));
			dialog = builder2.create();
			break;

		case 3:
			// 未登录状态
			AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
			builder3.setIcon(R.drawable.app_icon);
			builder3.setTitle("您是否有该套产品？");

			builder3.setItems(R.array.magic_not_login_array,
					new MagicMainLoginDialogListener(this));
			dialog = builder3.create();
			break;

		case 4:
			// 未登录 使用更新

			AlertDialog.Builder builder4 = new AlertDialog.Builder(this);
			builder4.setIcon(R.drawable.app_icon);
			builder4.setTitle("您是否有该套产品？");

			builder4.setItems(R.array.magic_update_3_array,
					new MagicMainLoginCancelListener(this));
			dialog = builder4.create();
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseResources();
	}

	@Override
	protected void onPause() {
		super.onPause();
		getWindow().getDecorView().setKeepScreenOn(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the list in case purchase or login state changed while away.
		adapter.notifyDataSetChanged();

		AppConfig.resetOnResume = false;
		// A pending play request is replayed only for card 1 or card 2, only for a logged-in user
		// who has not bought that card. For example, with selectedCardSet 2, playRequested true
		// and both purchase checks false, it tracks "Play" and launches the player. The launch
		// clears playRequested, so the card 2 block cannot also fire after card 1 has launched.
		if (AppConfig.playRequested && AppConfig.selectedCardSet == 1 && User.isLogin(context)
				&& !CommonSharePreferences.getBuyMofa1(context)
				&& !(new CacheSp()).spGetBuyStatus(context, "4000001")) {
			EventTracker.trackClick(context, "Play");
			AppConfig.selectedCardSet = 1;
			launchVideoPlayback();
		}
		if (AppConfig.playRequested && AppConfig.selectedCardSet == 2 && User.isLogin(context)
				&& !CommonSharePreferences.getBuyMofa2(context)
				&& !(new CacheSp()).spGetBuyStatus(context, "4000002")) {
			EventTracker.trackClick(context, "Play");
			AppConfig.selectedCardSet = 2;
			launchVideoPlayback();
		}
		loadUnreadReplyCount();
		// Stored push data goes to IntentHelper.openPushTarget; a null or empty list does nothing.
		List<String> list = (new CacheSp()).getPushData(context);
		if (list != null && list.size() > 0) {
			IntentHelper intentHelper = new IntentHelper();
			intentHelper.openPushTarget(context, list);
		}

	}
}
