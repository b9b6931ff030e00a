/*
 * Shows four fixed English cards and guides the user from picking a card set to playing its
 * videos. selectCardSet records the chosen set in the static AppConfig.selectedCardSet, then
 * checks login and purchase state. It then downloads missing videos over Wi-Fi, starts the video
 * player, or shows one of four numbered dialogs built in onCreateDialog. Each resume starts a
 * ranking task and, for a logged-in user, a scan-card sync. openProductPage later reads the same
 * static set number to pick a product page.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.magicschools.R;
import com.renlavex.magicschools.adapter.EnglishCardAdapter;
import com.renlavex.magicschools.app.config.AppConfig;
import com.renlavex.magicschools.base.base.EnglishCard;
import com.renlavex.magicschools.base.base.User;
import com.renlavex.magicschools.base.common.IntentHelper;
import com.renlavex.magicschools.base.helper.AllRanking;
import com.renlavex.magicschools.base.util.BaseCommon;
import com.renlavex.magicschools.base.util.CacheSp;
import com.renlavex.magicschools.base.util.CommonSharePreferences;
import com.renlavex.magicschools.base.util.DownLoaderTaskDialog;
import com.renlavex.magicschools.base.util.Tools;
import com.renlavex.magicschools.purchase.BuyInfoLoader;

import java.util.ArrayList;
import java.util.List;

public class EnglishCardListActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Set to this activity in initData and used for system services, preferences and intents.
	 */
	Context context;

	ListView cardList;
	List<EnglishCard> cards;
	EnglishCardAdapter adapter;

	private String packageName;
	private String videoClassName;

	AllRanking dataCache;
	/**
	 * Chooses what onResume does: when true it starts EnglishCardDelayedResetTask on a new thread,
	 * otherwise it posts message 0 to the handler straight away.
	 */
	boolean reloadPending = false;

	Handler handler = new EnglishCardHandler(this);

	private ImageView backButton;
	private TextView titleText;
	private ImageView mallButton;
	private RelativeLayout headerLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.english_card_list);

		initData();
		initViews();
	}

	private void initData() {
		context = this;
		cards = new ArrayList<EnglishCard>();

		packageName = context.getPackageName();
		// startVideoPlayback launches this class name inside the app's own package, so the player
		// class must exist under that exact name.
		videoClassName = packageName + "."
				+ "VideoPlayback.app.VideoPlayback.VideoPlayback";

		new BuyInfoLoader().checkAndLoadBuyInfo(context);
		addDefaultCards();
	}

	private void initViews() {
		cardList = (ListView) findViewById(R.id.english_card_list);
		headerLayout = (RelativeLayout) findViewById(R.id.english_card_list_title);
		backButton = (ImageView) headerLayout
				.findViewById(R.id.button_back_home);
		mallButton = (ImageView) headerLayout.findViewById(R.id.button_shop);
		titleText = (TextView) headerLayout.findViewById(R.id.text_version);

		titleText.setText("英语扫卡片");
		backButton.setOnClickListener(this);
		mallButton.setOnClickListener(this);

		bindListListener();
	}

	private void bindListListener() {
		cardList.setOnItemClickListener(new EnglishCardItemClickListener(this));
	}

	/**
	 * Adds the four cards in a fixed order: list positions 0 to 3 match the branches in
	 * selectCardSet that set card sets 1 to 4. Both fields take drawable ids, one for the picture
	 * and one for the name image.
	 */
	private void addDefaultCards() {

		EnglishCard card1 = new EnglishCard();
		card1.setCardPic(R.drawable.raz_card_1);
		card1.setCardName(R.drawable.card_list_1);

		EnglishCard card2 = new EnglishCard();
		card2.setCardPic(R.drawable.raz_card_2);
		card2.setCardName(R.drawable.card_list_2);

		EnglishCard card3 = new EnglishCard();
		card3.setCardPic(R.drawable.raz_card_3);
		card3.setCardName(R.drawable.card_list_3);

		EnglishCard card4 = new EnglishCard();
		card4.setCardPic(R.drawable.raz_card_4);
		card4.setCardName(R.drawable.card_list_4);

		cards.add(card1);
		cards.add(card2);
		cards.add(card3);
		cards.add(card4);

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter = null;
		}

		if (reloadPending) {
			new Thread(new EnglishCardDelayedResetTask(this)).start();
		} else {
			handler.sendMessage(handler.obtainMessage(0));
		}

		// Rankings are requested again on every resume, not only on first creation.
		getAllRanking();

		// Scan cards are only synced for a logged-in user, and syncScanCards checks login
		// again.
		if (User.isLogin(context)) {
			syncScanCards(1);
		}
	}

	public void onDataLoaded(boolean success) {
	}

	/**
	 * Sets 3 and 4 share one product page. Any other value, including a set number never chosen,
	 * falls back to set 1's page.
	 */
	final void openProductPage() {
		Intent intent = new Intent();
		intent.setClass(context, WebViewActivity.class);
		if (AppConfig.selectedCardSet == 1) {
			intent.putExtra("url", "http://item.taobao.com/item.htm?id=45546739988");
		} else if (AppConfig.selectedCardSet == 2) {
			intent.putExtra("url",
					"https://item.taobao.com/item.htm?id=520836740329");
		} else if (AppConfig.selectedCardSet == 3
				|| AppConfig.selectedCardSet == 4) {
			intent.putExtra("url",
					"https://item.taobao.com/item.htm?id=520832301037");
		} else {
			intent.putExtra("url", "http://item.taobao.com/item.htm?id=45546739988");
		}
		startActivity(intent);
	}

	/**
	 * Plays only when neither video needs loading. With Wi-Fi enabled, two missing videos are
	 * fetched by the single combined download; otherwise only the missing one is fetched. For
	 * example, if video1 is present and video2 is missing, download2 is used. With Wi-Fi off,
	 * nothing is downloaded and a toast asks for Wi-Fi.
	 */
	private void downloadVideos(String video1, String download1, String video2,
			String download2, String downloadBoth) {
		if (new BaseCommon().isNeedLoad("raz_card_video", video1)
				|| new BaseCommon().isNeedLoad("raz_card_video", video2)) {
			WifiManager wm = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			if (wm.isWifiEnabled()) {
				if (new BaseCommon().isNeedLoad("raz_card_video", video1)
						&& new BaseCommon().isNeedLoad("raz_card_video", video2)) {
					DownLoaderTaskDialog downLoaderTask = new DownLoaderTaskDialog(
							downloadBoth, downloadPath, "raz_card_video", "1",
							"raz_card_video", context);
					// The download runs only if Tools.sdCard passes; otherwise a toast reports a
					// missing SD card or too little free space.
					if (Tools.sdCard())
						downLoaderTask.execute();
					else
						Toast.makeText(context, "没有SD卡或者SD卡剩余空间不足！",
								Toast.LENGTH_LONG).show();
				} else if (new BaseCommon().isNeedLoad("raz_card_video", video1)) {
					DownLoaderTaskDialog downLoaderTask = new DownLoaderTaskDialog(
							download1, downloadPath, "raz_card_video", "1",
							"raz_card_video", context);
					if (Tools.sdCard())
						downLoaderTask.execute();
					else
						Toast.makeText(context, "没有SD卡或者SD卡剩余空间不足！",
								Toast.LENGTH_LONG).show();
				} else if (new BaseCommon().isNeedLoad("raz_card_video", video2)) {
					DownLoaderTaskDialog downLoaderTask = new DownLoaderTaskDialog(
							download2, downloadPath, "raz_card_video", "1",
							"raz_card_video", context);
					if (Tools.sdCard())
						downLoaderTask.execute();
					else
						Toast.makeText(context, "没有SD卡或者SD卡剩余空间不足！",
								Toast.LENGTH_LONG).show();
				}

			} else {
				Toast.makeText(context, "请在WIFI环境下进行下载", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			startVideoPlayback();
		}
	}

	/**
	 * Login is checked again here, so callers need not check it. onResume passes type 1.
	 */
	private void syncScanCards(int type) {
		if (User.isLogin(context)) {
			new ScanCardTask(this, type).execute();
		}
	}

	private void getAllRanking() {
		new EnglishCardRankingTask(this).execute();
	}

	/**
	 * Single-video form of downloadVideos: downloads when the file needs loading and Wi-Fi is on,
	 * and plays otherwise.
	 */
	private void downloadVideo(String video, String download) {
		if (new BaseCommon().isNeedLoad("raz_card_video", video)) {
			WifiManager wm = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			if (wm.isWifiEnabled()) {
				DownLoaderTaskDialog downLoaderTask = new DownLoaderTaskDialog(
						download, downloadPath, "raz_card_video", "1", "raz_card_video",
						context);
				if (Tools.sdCard())
					downLoaderTask.execute();
				else
					Toast.makeText(context, "没有SD卡或者SD卡剩余空间不足！",
							Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(context, "请在WIFI环境下进行下载", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			startVideoPlayback();
		}
	}

	final void startVideoPlayback() {
		Intent intent = new Intent();
		intent.setClassName(packageName, videoClassName);
		startActivity(intent);
	}

	/**
	 * The purchase test is login plus either the stored purchase flag or the cached buy status for
	 * a product code. Position 3 reuses position 2's flag and code. Set 1 without a purchase still
	 * goes through downloadOrShowPurchaseDialog, so its first video can be fetched. The other sets
	 * show dialog 1 when logged in and dialog 3 when not. Positions beyond 3 do nothing.
	 */
	void selectCardSet(int position) {
		if (position == 0) {
			AppConfig.selectedCardSet = 1;
			if (User.isLogin(context)
					&& (CommonSharePreferences.getBuyMofa1(context) || new CacheSp()
							.spGetBuyStatus(context, "4000001"))) {
				downloadVideos("raz_01.mp4", AppConfig.card1VideoUrl, "raz_20.mp4",
						AppConfig.card1ExtraVideoUrl, AppConfig.card1AllVideosUrl);
			} else {
				downloadOrShowPurchaseDialog("raz_01.mp4", AppConfig.card1VideoUrl);
			}
		} else if (position == 1) {
			AppConfig.selectedCardSet = 2;
			if (User.isLogin(context)
					&& (CommonSharePreferences.getBuyMofa2(context) || new CacheSp()
							.spGetBuyStatus(context, "4000002"))) {
				downloadVideo("bag.mp4", AppConfig.card2VideoUrl);
			} else {
				if (User.isLogin(context)) {
					EnglishCardListActivity.this.showDialog(1);
				} else {
					showDialog(3);
				}
			}
		} else if (position == 2) {
			AppConfig.selectedCardSet = 3;
			if (User.isLogin(context)
					&& (CommonSharePreferences.getBuyMofa3(context) || new CacheSp()
							.spGetBuyStatus(context, "4000003"))) {
				downloadVideo("a_1.mp4", AppConfig.card3VideoUrl);
			} else {
				if (User.isLogin(context)) {
					showDialog(1);
				} else {
					showDialog(3);
				}
			}
		} else if (position == 3) {
			AppConfig.selectedCardSet = 4;
			if (User.isLogin(context)
					&& (CommonSharePreferences.getBuyMofa3(context) || new CacheSp()
							.spGetBuyStatus(context, "4000003"))) {
				downloadVideo("bag_1.mp4", AppConfig.card4VideoUrl);
			} else {
				if (User.isLogin(context)) {
					showDialog(1);
				} else {
					showDialog(3);
				}
			}
		}
	}

	/**
	 * The dialog appears only once the video is already present: dialog 2 for a logged-in user,
	 * dialog 4 otherwise. A missing video is downloaded first under the same Wi-Fi and SD card
	 * checks.
	 */
	private void downloadOrShowPurchaseDialog(String video, String downloadURL) {
		if (new BaseCommon().isNeedLoad("raz_card_video", video)) {
			WifiManager wm = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			if (wm.isWifiEnabled()) {
				DownLoaderTaskDialog downLoaderTask = new DownLoaderTaskDialog(
						downloadURL, downloadPath, "raz_card_video", "1",
						"raz_card_video", context);
				if (Tools.sdCard())
					downLoaderTask.execute();
				else
					Toast.makeText(context, "没有SD卡或者SD卡剩余空间不足！",
							Toast.LENGTH_LONG).show();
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

	/**
	 * Ids 1 to 4 each get the same title, with a different item array and its own listener. Any
	 * other id returns null. Because these are managed dialogs, each id is built once per activity
	 * and reused by later showDialog calls.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		AlertDialog.Builder builder;
		switch (id) {
		case 1:
			builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.btn_home);
			builder.setTitle("您是否有该套产品？");
			builder.setItems(R.array.card, new CardLevelDialogListener(this));
			dialog = builder.create();
			break;
		case 2:
			builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.btn_home);
			builder.setTitle("您是否有该套产品？");
			builder.setItems(R.array.card_basic, new CardLevelBasicDialogListener(this));
			dialog = builder.create();
			break;
		case 3:
			builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.btn_home);
			builder.setTitle("您是否有该套产品？");
			builder.setItems(R.array.card_login, new CardLevelLoginDialogListener(this));
			dialog = builder.create();
			break;
		case 4:
			builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.btn_home);
			builder.setTitle("您是否有该套产品？");
			builder.setItems(R.array.card_login_only, new CardLevelLoginOnlyDialogListener(this));
			dialog = builder.create();
			break;
		default:
			break;
		}
		return dialog;
	}

	/**
	 * Only the two header buttons are handled here, matched by identity. List rows go through the
	 * item click listener bound in bindListListener.
	 */
	@Override
	public void onClick(View view) {
		if (view == backButton) {
			finish();
		} else if (view == mallButton) {
			IntentHelper.startActivity(context, MallActivity.class);
		}
	}
}
