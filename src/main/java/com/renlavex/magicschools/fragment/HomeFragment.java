/*
 * Builds the home screen: icons placed from design coordinates scaled to the screen, a horizontal
 * list of top forum threads, the weekly rank, and entries to the ranking, mall, card list, AR
 * playback and mini games. Helper classes take this fragment and read or write its package-level
 * fields (threads, topListAdapter, weekRanking, allRanking, rankText, animation). Plain threads
 * report back through handler, a HomeHandler, by message number, while the two ranking AsyncTasks
 * set fields themselves. onCreate measures the screen, starts the update and push agents, and may
 * refresh the token and load baby info. onResume lays out the icons and reloads both rankings each
 * time, but loads the thread list only while it is empty.
 */
package com.renlavex.magicschools.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.magicschools.R;
import com.renlavex.magicschools.app.config.AppConfig;
import com.renlavex.magicschools.activity.EnglishCardListActivity;
import com.renlavex.magicschools.activity.MallActivity;
import com.renlavex.magicschools.activity.magicgame.MagicGame1Activity;
import com.renlavex.magicschools.activity.magicgame.MagicGame2Activity;
import com.renlavex.magicschools.activity.magicgame.MagicGame3Activity;
import com.renlavex.magicschools.activity.magicgame.MagicPaihangActivity;
import com.renlavex.magicschools.adapter.ThreadAdapter;
import com.renlavex.magicschools.base.common.IntentHelper;
import com.renlavex.magicschools.base.common.LayoutHelper;
import com.renlavex.magicschools.base.common.StringUtil;
import com.renlavex.magicschools.base.base.Baby;
import com.renlavex.magicschools.base.base.Threads;
import com.renlavex.magicschools.base.base.User;
import com.renlavex.magicschools.base.custom.HorizontalListView;
import com.renlavex.magicschools.base.helper.WeekRanking;
import com.renlavex.magicschools.base.helper.AllRanking;
import com.renlavex.magicschools.base.util.BaseCommon;
import com.renlavex.magicschools.base.util.CacheSp;
import com.renlavex.magicschools.base.util.CommonSharePreferences;
import com.renlavex.magicschools.base.util.Constant;
import com.renlavex.magicschools.base.util.ConstantMagicGame;
import com.renlavex.magicschools.base.util.DownLoaderTaskDialog;
import com.renlavex.magicschools.base.util.MediaCommon;
import com.renlavex.magicschools.base.util.MyToast;
import com.renlavex.magicschools.base.util.Tools;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements View.OnClickListener {

	private String targetPackage;
	private String targetClass;

	private ImageView rankingIcon;
	private ImageView mallIcon;
	private ImageView cardIcon;
	private ImageView cardListIcon;
	ImageView gameIcon;
	private ImageView cardPreview;
	private ImageView placeholderIconA;
	private ImageView placeholderIconB;

	HorizontalListView topList;
	WeekRanking weekRanking;
	AllRanking allRanking;
	TextView rankText;
	Context context;

	int screenWidth;
	private int screenHeight;
	/**
	 * Both start at 1 and are replaced in onCreate by screen size over the 720x1280 design size;
	 * for example, a 1080x1920 screen gives 1.5 for both.
	 */
	private float scaleX = 1.0f;
	private float scaleY = 1.0f;

	private View rootView;
	ThreadAdapter topListAdapter;
	List<Threads> threads;

	String boardId = "65";

	/**
	 * Design-pixel shift added to each icon's top; it is -15 on screens 480 pixels wide or
	 * narrower.
	 */
	private int offsetY = 0;
	private int savedScroll = 0;

	/**
	 * Looks up the drawable record_card_<index> for the cached card index, so a cached "3" looks
	 * up record_card_3. A non-zero id switches the card icon and shows the preview; a zero id
	 * restores the default icon and hides the preview.
	 */
	private void showRecordCard() {
		String cardIndex = new CacheSp().getRecordCardData(context);
		int resId = new BaseCommon().getImageId(context, "record_card_" + cardIndex);
		if (resId != 0) {
			cardIcon.setImageResource(R.drawable.home_index_027);
			cardPreview.setVisibility(View.VISIBLE);
			cardPreview.setImageResource(resId);
		} else {
			cardIcon.setImageResource(R.drawable.home_index_001);
			cardPreview.setVisibility(View.GONE);
		}
	}

	// Bounds laid out for a 720x1280 screen, scaled at runtime
	public static final int[][] positions = { { 476, 476, 121, 178 }, { 166, 175, 49, 677 }, { 166, 175, 280, 677 }, { 166, 175, 502, 677 },
			{ 169, 146, 540, 193 } };

	/**
	 * Index selects a row of positions; offsetY is added to the top value only.
	 */
	private void layoutView(View view, int index) {
		// Each row holds width, height, left and top. For example, row 4 on a 480x800 screen
		// passes top 178 (193 - 15), with scaleX 0.667 and scaleY 0.625.
		int w = positions[index][0];
		int h = positions[index][1];
		int l = positions[index][2];
		int t = positions[index][3];

		new LayoutHelper().setBounds(view, w, h, l, offsetY + t, scaleX, scaleY);
	}

	private void showToast(String msg) {
		new MyToast().showTextToast(context, msg);
	}

	/**
	 * Returns true only when a download has been started, which tells startGame to stop there. A
	 * false result covers both the case where nothing needs loading and each refusal toast.
	 */
	private boolean downloadGame(String localFilePath, String downloadUrl) {
		if (new BaseCommon().isNeedLoad("magic_game", localFilePath)) {
			// Only checks whether the Wi-Fi radio is enabled, not whether it is connected.
			if (!((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled()) {
				Toast.makeText(context, "请在WIFI环境下进行下载", Toast.LENGTH_SHORT).show();
			} else {
				DownLoaderTaskDialog downloadDialog = new DownLoaderTaskDialog(downloadUrl, Constant.sdcard_path + "/raz_english/", "magic_game",
						"1", "magic_game", context);
				if (Tools.sdCard()) {
					downloadDialog.execute();
					return true;
				} else {
					Toast.makeText(context, "没有SD卡或者SD卡剩余空间不足！", Toast.LENGTH_LONG).show();
				}
			}
		}
		return false;
	}

	private void bindItemClick() {
		topList.setOnItemClickListener(new ItemClickListener(this));
	}

	/**
	 * parseInt throws when the cached card index is not numeric. The last card is a card set, so
	 * the AR screen opens on that set.
	 */
	private void openVideo() {
		String cardIndex = new CacheSp().getRecordCardData(context);
		AppConfig.recordCardId = Integer.parseInt(cardIndex);
		AppConfig.selectedCardSet = AppConfig.recordCardId;
		Intent intent = new Intent();
		// Starts the playback activity by the explicit package and class names set in onCreate.
		intent.setClassName(targetPackage, targetClass);
		startActivity(intent);
	}

	/**
	 * Time of the last hint sound, in milliseconds; the starting value 0 lets the first tap play
	 * at once.
	 */
	private long lastToastTime = 0;

	private void startGame() {
		if (!ConstantMagicGame.getIsOpenGame(context, 1)) {
			// Throttle the hint sound while the game is still locked
			long now = System.currentTimeMillis();
			// Example: a first tap at time t plays, a tap at t+4000 is silent, and a tap at t+7000
			// plays again because 7000 > 6500.
			if (now - lastToastTime > 6500) {
				lastToastTime = now;
				MediaCommon.playMusicOnly(MediaCommon.getMagicGameTishiMp3(0));
			}
		} else {
			// A logged-out user's tap does nothing.
			if (!User.isLogin(context))
				return;
			if (downloadGame("wordimages/raz_01.png", Constant.download_raz_magic_game1))
				return;
			ConstantMagicGame.getGameWord1(context, CommonSharePreferences.spGetScanCard1(context));
			Constant.isUpdate = true;
			// The draw is split into three bands: under 3 opens game 1, 3 to 5 opens game 2, and
			// anything else opens game 3. For example, a draw of 4 opens game 2.
			int random = BaseCommon.randData(9);
			if (random < 3) {
				startActivity(new Intent(context, MagicGame1Activity.class));
			} else {
				if (random >= 3 && random < 6) {
					startActivity(new Intent(context, MagicGame2Activity.class));
				} else {
					startActivity(new Intent(context, MagicGame3Activity.class));
				}
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	/**
	 * Dispatches by comparing the clicked view with the stored icon references; the two
	 * placeholder icons only show a toast.
	 */
	@Override
	public void onClick(View v) {
		if (v == rankingIcon) {
			startActivity(new Intent(context, MagicPaihangActivity.class));
		} else if (v == mallIcon) {
			IntentHelper.startActivity(context, MallActivity.class);
		} else if (v == cardListIcon) {
			IntentHelper.startActivity(context, EnglishCardListActivity.class);
		} else if (v == placeholderIconA) {
			showToast("暂未开启");
		} else if (v == placeholderIconB) {
			showToast("暂未开启");
		} else if (v == gameIcon) {
			startGame();
		} else if (v == cardPreview) {
			openVideo();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context is the activity stored by onAttach, which runs before onCreate, so this cast
		// holds.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		scaleX = screenWidth / 720f;
		scaleY = screenHeight / 1280f;

		targetPackage = "com.renlavex.magicschools";
		targetClass = "com.renlavex.magicschools.VideoPlayback.app.VideoPlayback.VideoPlayback";

		UmengUpdateAgent.update(context);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(true);

		// The registration id is kept so the handler can pass it to Global.threadPushToken when
		// message 0 arrives after the token refresh.
		registrationId = UmengRegistrar.getRegistrationId(context);
		pushAgent = PushAgent.getInstance(context);
		pushAgent.onAppStart();
		pushAgent.enable();

		threads = new ArrayList<Threads>();

		if (screenWidth <= 480) {
			offsetY = -15;
		} else if (screenWidth > 480) {
			offsetY = 0;
		}

		// The token refresh needs both a login and a connection, and it finishes by posting
		// message 0.
		if (User.isLogin(context) && new MyToast().hasInternetConnection(context)) {
			refreshToken();
		}

		// Baby info is fetched only for a logged-in user whose stored baby name is blank.
		if (User.isLogin(context) && StringUtil.isBlank(new Baby(context).getName())) {
			getBabyInfo();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_home, container, false);
		topList = (HorizontalListView) rootView.findViewById(R.id.threads);
		// On first creation topListAdapter is still null; a recreated view gets back the adapter
		// kept from earlier.
		topList.setAdapter(topListAdapter);
		rankingIcon = (ImageView) rootView.findViewById(R.id.rankingIcon);
		mallIcon = (ImageView) rootView.findViewById(R.id.mallIcon);
		rankText = (TextView) rootView.findViewById(R.id.rankText);

		cardIcon = (ImageView) rootView.findViewById(R.id.cardIcon);
		cardPreview = (ImageView) rootView.findViewById(R.id.cardPreview);
		cardListIcon = (ImageView) rootView.findViewById(R.id.cardListIcon);
		placeholderIconA = (ImageView) rootView.findViewById(R.id.placeholderIcon_a);
		placeholderIconB = (ImageView) rootView.findViewById(R.id.placeholderIcon_b);
		gameIcon = (ImageView) rootView.findViewById(R.id.gameIcon);

		rankingIcon.setOnClickListener(this);
		mallIcon.setOnClickListener(this);
		cardListIcon.setOnClickListener(this);
		placeholderIconA.setOnClickListener(this);
		placeholderIconB.setOnClickListener(this);
		gameIcon.setOnClickListener(this);
		cardPreview.setOnClickListener(this);

		showRecordCard();
		bindItemClick();
		return rootView;
	}

	private void refreshToken() {
		new Thread(new TokenRefreshTask(this)).start();
	}

	AnimationDrawable animation;

	private void loadTopList() {
		if (new MyToast().hasInternetConnection(context)) {
			new Thread(new TopListLoader(this)).start();
		}
	}

	String registrationId;

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the game icon animation; onResume starts a new one if the game icon is still
		// shown.
		if (animation != null) {
			animation.stop();
		}
		if (topListAdapter != null) {
			savedScroll = topList.currentOffset;
		}
	}

	private PushAgent pushAgent;

	private void getAllRanking() {
		// A new task is built on each call because an AsyncTask instance can be executed only
		// once.
		new AllRankingTask(this).execute();
	}

	Handler handler = new HomeHandler(this);

	private void getBabyInfo() {
		new Thread(new BabyInfoLoader(this)).start();

	}

	private void getWeekRanking() {
		// Shows rank 0 first; a logged-out user keeps that text because no task is started.
		rankText.setText("排行：0");
		if (!User.isLogin(context))
			return;
		new WeekRankingTask(this).execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Layout is redone on each resume using the scale and offset from onCreate. cardIcon and
		// cardPreview share row 0, so they get the same bounds.
		layoutView(cardIcon, 0);
		layoutView(cardPreview, 0);
		layoutView(cardListIcon, 1);
		layoutView(placeholderIconA, 2);
		layoutView(placeholderIconB, 3);
		layoutView(gameIcon, 4);

		if (animation != null && !animation.isRunning()) {
			animation.clearColorFilter();
		}
		// The animated game icon appears only when the user is logged in, the cached record card
		// is "1" and game 1 is open. Otherwise it is INVISIBLE, so it keeps its space in the
		// layout.
		if (User.isLogin(context) && new CacheSp().getRecordCardData(context).equals("1")
				&& ConstantMagicGame.getIsOpenGame(context, 1)) {
			gameIcon.setBackgroundResource(R.anim.anim_dialog);
			gameIcon.setVisibility(View.VISIBLE);
			animation = (AnimationDrawable) gameIcon.getBackground();
			animation.start();
			gameIcon.setOnClickListener(this);
		} else {
			gameIcon.setVisibility(View.INVISIBLE);
		}
		showRecordCard();
		// Both rankings reload on every resume; the thread list loads only while threads is empty,
		// so a loaded list stays across resumes.
		getWeekRanking();
		getAllRanking();

		cardListIcon.setImageResource(R.drawable.home_index_019);
		placeholderIconA.setImageResource(R.drawable.home_index_002);
		placeholderIconB.setImageResource(R.drawable.home_index_003);
		if (threads == null || threads.size() <= 0) {
			loadTopList();
		}

		// When the cache holds any push entries, they are handed to IntentHelper to open their
		// target.
		List<String> list = new CacheSp().getPushData(context);
		if (list != null && list.size() > 0) {
			new IntentHelper().openPushTarget(context, list);
		}
	}
}
