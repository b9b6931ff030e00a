/*
 * Result screen shown after a magic game round. onCreate reads the level, star count, success flag
 * and game id from the launching intent, saves the stars and, on success, the level and a
 * studied-word count, then plays a success or fail sound. It places its views from fixed bound
 * tables, submits the score only when the user is logged in and online, and starts the week
 * ranking task in every case. The next button opens one of the three games at random and closes
 * this screen; back and home only close it.
 */
package com.renlavex.magicschools.activity.magicgame;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.magicschools.R;
import com.renlavex.magicschools.activity.BaseLandscapeActivity;
import com.renlavex.magicschools.base.common.LayoutHelper;
import com.renlavex.magicschools.base.common.ViewBounds;
import com.renlavex.magicschools.base.base.User;
import com.renlavex.magicschools.base.helper.GameRecord;
import com.renlavex.magicschools.base.helper.WeekRanking;
import com.renlavex.magicschools.base.helper.ScreenLayouts;
import com.renlavex.magicschools.base.util.BaseCommon;
import com.renlavex.magicschools.base.util.CommonSharePreferences;
import com.renlavex.magicschools.base.util.Constant;
import com.renlavex.magicschools.base.util.ConstantMagicGame;
import com.renlavex.magicschools.base.util.MyToast;

import java.util.ArrayList;

public class MagicGameFinishActivity extends BaseLandscapeActivity implements View.OnClickListener { 
	
	private String soundPath;
	WeekRanking rankData;
	/**
	 * Package-visible so the completion and error listeners can release it and set it to null.
	 */
	MediaPlayer mediaPlayer = null;
	private ImageView backButton, nextButton, resultBadgeLeft, homeButton;
	private TextView levelText;
	TextView starText, scoreText;
	private float scaleX = 1.0f;
	private float scaleY = 1.0f;
	
	private LayoutHelper layoutHelper;
	private int	maxStage	= 8;
	boolean success;
	Context context;
	int level,starCount;
	ArrayList<GameRecord> rankItems;
	/**
	 * Defaults to 1 but is overwritten from the intent's game_id extra in initData.
	 */
	int gameId = 1;
	GameRecord rankItem = new GameRecord();
	
	private void initData() {
		
		context = this;
		
		// Scale factors against a 1280 by 720 design size; a 1920-pixel-wide screen gives scaleX
		// 1.5.
		scaleX = screenWidth / 1280.0f;
		scaleY = screenHeight / 720.0f;
		layoutHelper = new LayoutHelper();
		
		Constant.isUpdate = true;
		
		soundPath = Constant.sdcard_path + "/raz_english/magic_game/";
    	
    	rankItems = new ArrayList<GameRecord>();
    	
    	// The intent must carry extras, because getExtras() is used without a null check; a
    	// missing int extra reads as 0.
    	gameId = this.getIntent().getExtras().getInt("game_id");
    	level = getIntent().getExtras().getInt("level");
    	int star = getIntent().getExtras().getInt("star");
    	success = getIntent().getBooleanExtra("success", false);
    	// The passed star count is saved first, and starCount is then read back from the store.
    	CommonSharePreferences.setStarNum(context, star);
    	
    	starCount = CommonSharePreferences.getStarNum(context);
    	// On success the reached level is saved before the word count changes.
    	if(success){
    		CommonSharePreferences.setMagicGameLevel001 (context, level);
    		// The word count grows by level band: level 3 adds 5, level 8 adds 10 and level 11
    		// adds 15.
    		if(level<=5){
    			ConstantMagicGame.num_word_studyed +=5;
    		}else if(level>5&&level<=10){
    			ConstantMagicGame.num_word_studyed +=10;
    		}else{
    			ConstantMagicGame.num_word_studyed +=15;
    		}
    		playSound(soundPath+"game_success.mp3");
		}else{
			playSound(soundPath+"game_failer.mp3");
		}
    	
	}
	
	/**
	 * loadOnly is handed to FinishGameTask as given.
	 */
	private void submitScore(boolean loadOnly) {
		new FinishGameTask(this, loadOnly).execute();
	}
	
	private void initViews() {
		resultBadgeLeft = (ImageView)findViewById(R.id.game_badge);
		nextButton = (ImageView)findViewById(R.id.next_button);
		homeButton = (ImageView)findViewById(R.id.btn_home);
		
		backButton = (ImageView)findViewById(R.id.back);
		
		levelText = (TextView)findViewById(R.id.game_level);
		starText = (TextView)findViewById(R.id.star_number);
		scoreText = (TextView)findViewById(R.id.animal_number);
		
		// Index 0 of ViewBounds.bounds places the back button; indices 0 to 5 of resultViews
		// place the result views in the order below.
		layoutHelper.setTableBounds(backButton, 0, ViewBounds.bounds, scaleX, scaleY);
		backButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		
		// On screens shorter than the 720-pixel design height, the two counter texts shrink to
		// size 12.
		if (scaleY < 1){
			starText.setTextSize(12);
			scoreText.setTextSize(12);
		}
		
		layoutHelper.setTableBounds(resultBadgeLeft, 0, ScreenLayouts.resultViews, scaleX, scaleY);
		layoutHelper.setTableBounds(nextButton, 1, ScreenLayouts.resultViews, scaleX, scaleY);
		layoutHelper.setTableBounds(homeButton, 2, ScreenLayouts.resultViews, scaleX, scaleY);
		layoutHelper.setTableBounds(levelText, 3, ScreenLayouts.resultViews, scaleX, scaleY);
		layoutHelper.setTableBounds(starText, 4, ScreenLayouts.resultViews, scaleX, scaleY);
		layoutHelper.setTableBounds(scoreText, 5, ScreenLayouts.resultViews, scaleX, scaleY);
		
		// On failure the badge slot shows the fail badge and the next slot shows the replay image.
		if (success) {
				resultBadgeLeft.setBackgroundResource(R.drawable.game_badge_left);
				nextButton.setBackgroundResource(R.drawable.next_button);
		} else {
			resultBadgeLeft.setBackgroundResource(R.drawable.game_badge_fail_left);
			nextButton.setBackgroundResource(R.drawable.replay_button);
		}
		this.homeButton.setBackgroundResource(R.drawable.btn_home);
		
		levelText.setText("Level " + level);
		// The star text is the stored all-time total plus the count just saved in initData.
		starText.setText("星星数  " + (CommonSharePreferences.getStarAllNum(context) + CommonSharePreferences.getStarNum(context)));
		
	}
	
	private void releaseViews() {
		// Clears backgrounds set in initViews when the screen is destroyed.
		resultBadgeLeft.setBackgroundResource(0);
		backButton.setBackgroundResource(0);
		homeButton.setBackgroundResource(0);
	}
	
	private void getWeekRanking() {
		new WeekRankingTask(this).execute();
	}

    /**
     * Any earlier player is released first, so only one result sound plays at a time. Each step
     * has its own try, so a failing step is logged and the later steps still run on the same
     * player; a player that fails to start is released.
     */
    public void playSound(String path) {

		try {
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.reset();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.setLooping(false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			mediaPlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			mediaPlayer.start();
			mediaPlayer
					.setOnCompletionListener(new MagicGameFinishCompletionListener(
							this));
			mediaPlayer
					.setOnErrorListener(new MagicGameFinishErrorListener(this));
		} catch (Exception e) {
			e.printStackTrace();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
 
    
    /**
     * 点击监听事件
     */
	@Override
	public void onClick(View v) {
		// Back and home both just close this screen.
		if (v == backButton || v == homeButton){
			MagicGameFinishActivity.this.finish();
		}else if (v == nextButton){
				// random below 3 opens game 1, 3 to 5 opens game 2, and any other value opens game
				// 3; this screen closes in every case.
				int random = BaseCommon.randData(9);
				if(random<3){
					Intent intent = new Intent(context,MagicGame1Activity.class);
					startActivity(intent);
				}else if(random>=3&&random<6){
					Intent intent = new Intent(context,MagicGame2Activity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(context,MagicGame3Activity.class);
					startActivity(intent);
				}
				MagicGameFinishActivity.this.finish();
		}
	}
	
	/**
	 * 初始化
	 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);   
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.magic_finish);
		// initData must run before initViews, which reads the scale factors, level and success
		// flag that initData sets.
		initData();
		initViews();

		// The score is submitted only when the user is logged in and connected, while the week
		// ranking is requested either way.
		if (User.isLogin(context) && new MyToast().hasInternetConnection(context))
			submitScore(false);
		getWeekRanking();
    }
    
    /**
     * 生命周期方法   销毁
     */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The result sound player is released if it still exists, and then the view backgrounds
		// are cleared.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		releaseViews();
	}
	
}
