/*
 * Ranking screen with a this-week tab and an all-time tab. onCreate reads a buy URL from remote
 * config, places the views from fixed index tables, marks the week tab as selected and starts the
 * week ranking task. The ranking data sits in the package-visible weekRankData and allRankData
 * fields, and setRankData rebuilds the list adapter and summary texts from whatever those fields
 * hold when it is called. Other buttons open the baby info screen for a result, open a buy page in
 * a web view, and show or hide a prize panel.
 */
package com.renlavex.magicschools.activity.magicgame;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.magicschools.R;
import com.renlavex.magicschools.activity.BabyInfoActivity;
import com.renlavex.magicschools.activity.BaseLandscapeActivity;
import com.renlavex.magicschools.activity.WebViewActivity;
import com.renlavex.magicschools.adapter.RankingAdapter;
import com.renlavex.magicschools.base.common.LayoutHelper;
import com.renlavex.magicschools.base.common.ViewBounds;
import com.renlavex.magicschools.base.data.Paihang;
import com.renlavex.magicschools.base.helper.EventTracker;
import com.renlavex.magicschools.base.helper.WeekRanking;
import com.renlavex.magicschools.base.helper.AllRanking;
import com.renlavex.magicschools.base.helper.ScreenLayouts;
import com.renlavex.magicschools.base.util.BaseCommon;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MagicPaihangActivity extends BaseLandscapeActivity 
	implements View.OnClickListener {
	
	private LayoutHelper layoutHelper;
	private float scaleX = 1.0f;
	private float scaleY = 1.0f;
	/**
	 * offsetX, offsetY and fontScale keep these defaults in this class and are passed to every
	 * setTableBoundsScaled call.
	 */
	private int offsetX = 0;
	private int offsetY = 0;
	private float fontScale = 1.0f;
	
	private RankingAdapter rankAdapter;
	private ListView rankListView;
	private ArrayList<Paihang> rankEntries = new ArrayList<Paihang>();
	private ImageView weekTab, allTab, prizeButton, babyInfoButton,
		backButton, crownIcon, medalIcon, buyButton,
		closePrizeButton;
	private TextView rankText, babyNameText, scoreText, timesText;
	private RelativeLayout hintLayout, prizeLayout;
	/**
	 * buyUrl is replaced in initData by the remote config value.
	 */
	private String babyName, buyUrl = "";
	private boolean isEnglish;
	Context context;
	/**
	 * Ranking holders created in initData and read by setRankData, updateHintVisibility and the
	 * prize click.
	 */
	WeekRanking weekRankData;
	AllRanking allRankData;
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		context = this;
		//获得淘宝购买地址
		buyUrl = MobclickAgent.getConfigParams(context, "TaoBaoCard_DanCiKa");
		
		// Scale factors against a 1280 by 720 design size; a 1920-pixel-wide screen gives scaleX
		// 1.5.
		scaleX = screenWidth / 1280.0f;
		scaleY = screenHeight / 720.0f;
		
		layoutHelper = new LayoutHelper();
		weekRankData = new WeekRanking();
		allRankData = new AllRanking();
		
	}
	
	/**
	 * 初始化视图
	 */
	private void initViews() {
		weekTab = (ImageView)findViewById(R.id.this_week_button);
		allTab = (ImageView)findViewById(R.id.all_time_button);
		prizeButton = (ImageView)findViewById(R.id.prize_button);
		babyInfoButton = (ImageView)findViewById(R.id.baby_info_button);
		backButton = (ImageView)findViewById(R.id.back);
		
		crownIcon = (ImageView)findViewById(R.id.crown);
		medalIcon = (ImageView)findViewById(R.id.medal);
		
		buyButton = (ImageView)findViewById(R.id.paihang_now_buy_vip_button);
		// The prize panel's close button uses the btn_home id in this layout.
		closePrizeButton = (ImageView)findViewById(R.id.btn_home);
		buyButton.setOnClickListener(this);
		closePrizeButton.setOnClickListener(this);
		
		rankText = (TextView)findViewById(R.id.animal_number);
		babyNameText = (TextView)findViewById(R.id.baby_name_text);
		scoreText = (TextView)findViewById(R.id.star_number);
		timesText = (TextView)findViewById(R.id.game_level);
		
		hintLayout = (RelativeLayout)findViewById(R.id.win_prize_hint_layout);
		prizeLayout = (RelativeLayout)findViewById(R.id.prize_layout);
		
		rankListView = (ListView)findViewById(R.id.paihang_list_view);
		
		weekTab.setOnClickListener(this);
		allTab.setOnClickListener(this);
		prizeButton.setOnClickListener(this);
		babyInfoButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		
		//设置控件界限
		layoutHelper.setTableBoundsScaled(buyButton, 27, ScreenLayouts.prizeViews,
				scaleX, scaleY, offsetX, offsetY, fontScale);
		layoutHelper.setTableBoundsScaled(closePrizeButton, 28, ScreenLayouts.prizeViews,
				scaleX, scaleY, offsetX, offsetY, fontScale);
		buyButton.setBackgroundResource(R.drawable.paihang_now_buy_vip_button);
		
		// Indices 0 to 10 of rankingViews must match the order of the views below.
		layoutHelper.setTableBoundsScaled(weekTab, 0, ScreenLayouts.rankingViews,
				scaleX, scaleY, offsetX, offsetY, fontScale);
		layoutHelper.setTableBoundsScaled(allTab, 1, ScreenLayouts.rankingViews,
				scaleX, scaleY, offsetX, offsetY, fontScale);
		layoutHelper.setTableBoundsScaled(prizeButton, 2, ScreenLayouts.rankingViews,
				scaleX, scaleY, offsetX, offsetY, fontScale);
		layoutHelper.setTableBoundsScaled(rankText, 3, ScreenLayouts.rankingViews,
				scaleX, scaleY, offsetX, offsetY, fontScale);
		layoutHelper.setTableBoundsScaled(babyNameText, 4, ScreenLayouts.rankingViews,
				scaleX, scaleY, offsetX, offsetY, fontScale);
		layoutHelper.setTableBoundsScaled(babyInfoButton, 5, ScreenLayouts.rankingViews,
				scaleX, scaleY, offsetX, offsetY, fontScale);
		layoutHelper.setTableBoundsScaled(scoreText, 6, ScreenLayouts.rankingViews,
				scaleX, scaleY, offsetX, offsetY, fontScale);
		layoutHelper.setTableBoundsScaled(timesText, 7, ScreenLayouts.rankingViews,
				scaleX, scaleY, offsetX, offsetY, fontScale);
		layoutHelper.setTableBoundsScaled(crownIcon, 8, ScreenLayouts.rankingViews,
				scaleX, scaleY, offsetX, offsetY, fontScale);
		layoutHelper.setTableBoundsScaled(medalIcon, 9, ScreenLayouts.rankingViews,
				scaleX, scaleY, offsetX, offsetY, fontScale);
		layoutHelper.setTableBoundsScaled(hintLayout, 10, ScreenLayouts.rankingViews,
				scaleX, scaleY, offsetX, offsetY, fontScale);
		
		layoutHelper.setTableBounds(backButton, 0, ViewBounds.bounds,
				scaleX, scaleY);
		
		// The list is looked up again here; its width is 800 design pixels scaled, so scaleX 1.5
		// gives 1200 px.
		rankListView = (ListView)findViewById(R.id.paihang_list_view);
		rankListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		rankListView.getLayoutParams().width = (int) (800 * scaleX);
		
		// The week tab starts selected, matching the week ranking requested in onCreate.
		setPaihang(true);
		
		isEnglish = BaseCommon.getIsEg(context);
		
		// Falls back to a default name in English or Chinese when the stored name is null or
		// empty.
		babyName = new BaseCommon().getBabyInfo(context)[0].toString();
		if(babyName==null||babyName.equals("")){
			if(isEnglish){
				babyName = "my baby";
			}else{
				babyName = "我的宝宝";
			}
		}
		babyNameText.setText(babyName);
	}
	
	/**
	 * Reads allRankData.self without a null check, so self must be set before this is called. A
	 * positive all-time score shows the hint and the need-hint prize image; a score of 0 or below
	 * hides the hint and shows the congrats image.
	 */
	final void updateHintVisibility() {
		if (allRankData.self.score > 0) {
			hintLayout.setVisibility(View.VISIBLE);
			prizeButton.setBackgroundResource(R.drawable.need_hint_prize);
		} else {
			hintLayout.setVisibility(View.INVISIBLE);
			prizeButton.setBackgroundResource(R.drawable.congrats_prize);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result carrying data sets the shown name from its baby_name extra; the request and
		// result codes are not checked.
		if (data != null) {
			String callBackName = data.getExtras().getString("baby_name");
			babyNameText.setText(callBackName);
		}
	}
	
	/**
	 * Starts the all-time ranking task; it is not private, so other classes in the package can
	 * trigger it.
	 */
	final void getAllRanking() {
		new AllRankingTask(this).execute();
	}
	
	private void getWeekRanking() {
		new PaihangWeekTask(this).execute();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Only swaps the two tab images; the list and the summary texts are set by setRankData.
	 */
	private void setPaihang(boolean isWeekPaihang) {
		if (isWeekPaihang) {
			weekTab.setBackgroundResource(R.drawable.huoli_week_phb_pressed);
			allTab.setBackgroundResource(R.drawable.paihang_jishi_rest);
		} else {
			weekTab.setBackgroundResource(R.drawable.all_rank_week_rest);
			allTab.setBackgroundResource(R.drawable.paihang_zongji_pressed);
		}
	}
	
	/**
	 * The old adapter is cleared before a new one is built for the chosen tab. The summary texts
	 * change only when that tab has a self entry.
	 */
	final void setRankData(boolean isWeekPaihang) {
		if (rankAdapter != null) {
			rankAdapter.clearData();
		}
		// The adapter gets both ranking objects plus the tab flag, so switching tabs here uses the
		// data already held and starts no task.
		rankAdapter = new RankingAdapter(context, weekRankData, allRankData, isWeekPaihang);
		rankListView.setAdapter(rankAdapter);
		if (isWeekPaihang) {
			setPaihang(true);
			if (weekRankData.self != null) {
				rankText.setText(""+weekRankData.self.rank);
				scoreText.setText(""+weekRankData.self.score);
				timesText.setText(""+weekRankData.self.level);
			}
		} else {
			setPaihang(false);
			if (allRankData.self != null) {
				rankText.setText(""+allRankData.self.rank);
				scoreText.setText(""+allRankData.self.score);
				timesText.setText(""+allRankData.self.level);
			}
		}
		rankAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 点击监听事件
	 */
	@Override
	public void onClick(View v) {
		// A tab click only rebuilds the list from held data and does not request rankings again.
		if (v == backButton) {
			this.finish();
		} else if (v == weekTab) {
			setRankData(true);
		} else if (v == allTab) {
			setRankData(false);
		} else if (v == prizeButton) {
			// The prize panel opens only when the all-time self entry exists with a score of exactly 0.
			if (allRankData.self != null && allRankData.self.score == 0) {
				prizeLayout.setVisibility(View.VISIBLE);
			}
		} else if (v == babyInfoButton) {
			Intent intent = new Intent(context, BabyInfoActivity.class);
			intent.putExtra("is_show_close", true);
			// Request code 0; the returned name is applied in onActivityResult.
			startActivityForResult(intent, 0);
		} else if (v == buyButton) {
			// The click is tracked before the web view opens the URL read from remote config.
			EventTracker.trackClick(context, "Buy");
			Intent paihangBuyIntent = new Intent();
			paihangBuyIntent.setClass(context, WebViewActivity.class);
			paihangBuyIntent.putExtra("url", buyUrl);
			startActivity(paihangBuyIntent);
		} else if (v == closePrizeButton) {
			prizeLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.magic_paihang);
		// initData must come before initViews, which uses the context, scale factors and
		// layoutHelper that initData sets up; the week ranking is requested last, once the views
		// exist.
		initData();
		initViews();
		getWeekRanking();
	}
}
