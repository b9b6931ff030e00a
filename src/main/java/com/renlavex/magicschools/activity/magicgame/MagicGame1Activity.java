/*
 * Runs one timed word-matching level in landscape: cards move along a path while the player picks,
 * from two word images, the one whose word belongs to the current card. onCreate calls
 * initGameState, which reads the saved level, sizes the round and randomises answer sides and
 * partner words. It then calls bindViews, which lays out views, fills the options and starts the
 * first card. Taps reach onAnswerPicked through onClick. A right pick locks input, aims the arrow
 * at the first card with hits left from that card's elapsed path time, and advances currentIndex.
 * currentIndex, matchedCount, inputLocked and the per-card arrays sized 20 are shared with the
 * runnable, listener and handler classes this activity passes itself to.
 */
package com.renlavex.magicschools.activity.magicgame;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renlavex.magicschools.R;
import com.renlavex.magicschools.activity.BaseLandscapeActivity;
import com.renlavex.magicschools.base.common.LayoutHelper;
import com.renlavex.magicschools.base.common.ViewBounds;
import com.renlavex.magicschools.base.helper.ScreenLayouts;
import com.renlavex.magicschools.base.util.BaseCommon;
import com.renlavex.magicschools.base.util.CommonAnimation;
import com.renlavex.magicschools.base.util.CommonBitmap;
import com.renlavex.magicschools.base.util.CommonSharePreferences;
import com.renlavex.magicschools.base.util.Constant;
import com.renlavex.magicschools.base.util.ConstantMagicGame;

public class MagicGame1Activity extends BaseLandscapeActivity implements View.OnClickListener {

	/**
	 * Ratio of the screen to the 1280x720 layout tables, e.g. a 1920x1080 screen gives 1.5 and
	 * 1.5; set in initGameState.
	 */
	private float widthScale = 1;
	private float heightScale = 1;

	private MediaPlayer bgMusicPlayer = null;
	MediaPlayer effectPlayer = null;

	private ImageView pathImage, backButton, soundButton,
			monsterImage,leftOption, rightOption, feedbackView,
			soundToggle, flyingImage, arrowImage;
	ImageView bottomSprite;
	ImageView[] cardImages;
	private Button levelButton;
	Button scoreButton, progressButton;
	private RelativeLayout rootLayout;
	String basePath;
	private String wordImagesPath , guaiImagesPath;
	private String imagesPath, wordSoundPath;
	AnimationDrawable walkAnimation, attackAnimation, spellAnimation, victoryAnimation, smokeAnimation;
	private AnimationDrawable monsterAnimation;
	private AnimationDrawable[] cardAnimations;
	private TranslateAnimation[] cardTranslations;
	private LayoutHelper layoutScaler;
	private LayoutHelper layoutScaler2;
	private int[] wordIndexes;
	private int[] partnerIndexes;
	private int[] audioVariants;
	private int[] correctSides;
	private MediaPlayer spareMediaPlayer = null;
	private int stepCount = 0;

	private int wrongCount = 0;

	private float sizeFactor = 1.0f;
	private boolean inputLocked = false;
	/**
	 * Hits each card slot still needs before it is used up; set per card in buildCardAnimation and
	 * decreased on each right pick.
	 */
	int[] cardHitCounts = new int[20];
	int[] cardTypes = new int[20];
	private int moveStepMs = 30;

	int cardCount = 5;
	/**
	 * startTimes and endTimes hold when a card began moving and when it was hit; computeMoveTarget
	 * uses their difference to find the card on the path.
	 */
	private long[] startTimes = new long[20];
	private long[] endTimes = new long[20];
	private int targetX = 0;

	private int targetY = 0;
	/**
	 * Index of the card whose word the options currently show; it stays at cardCount - 1 once the
	 * last card is answered.
	 */
	int currentIndex = 0;
	int activeCardIndex = 0;

	private int spareCounter1 = 0;
	private int spareCounter2 = 0;

	Context context;
	private int[][] pairTable = new int[20][2];
	int startedCount = 0;
	int matchedCount = 0;
	private int levelIndex = 0;
	int coinCount = 0;
	
	private boolean pinyinMode = true;
	private int wrongClicks = 0;
	
	int gameId = 1;
	private long lastClickTime = 0;
	boolean finished  = false;
	/**
	 * Handler built with this activity, so messages it handles can reach the package-private
	 * members here.
	 */
	Handler gameHandler = new MagicGame1Handler(this);
	
	private void initGameState() {
		context = this;

		// Scales are computed before anything is laid out, because setupLayouts and the card moves
		// multiply table values by them.
		widthScale = (float) screenWidth / 1280;
		heightScale = (float) screenHeight / 720;
		
		finished = false;
		
		basePath = Constant.sdcard_path + "/raz_english/magic_game/";
		wordSoundPath = Constant.sdcard_path + "/raz_english/magic_game/wordmp3/";
		imagesPath = Constant.sdcard_path + "/raz_english/magic_game/images/";
		wordImagesPath = Constant.sdcard_path + "/raz_english/magic_game/wordimages/";
		guaiImagesPath =  Constant.sdcard_path + "/raz_english/magic_game/guaiimages/";
	
		// The hit and type tables are cleared over all 20 slots, not only cardCount, so no slot
		// keeps values from a previous round.
		for (int i = 0; i < cardHitCounts.length; i++) {
			cardHitCounts[i] = 0;
			cardTypes[i] = 0;
		}
		cardAnimations = new AnimationDrawable[20];
		cardTranslations = new TranslateAnimation[20];

		// 记录游戏关卡信息
		ConstantMagicGame.magic_game_level1 = CommonSharePreferences.getMagicGameLevel001(context);
		// The saved level is zero-based, so level+1 is the shown number: 1-5 give 5 cards, 6-10
		// give 10, and anything higher gives 15.
		if (ConstantMagicGame.magic_game_level1 + 1 <= 5) {
			cardCount = 5;
		} else if (ConstantMagicGame.magic_game_level1 + 1 > 5
				&& ConstantMagicGame.magic_game_level1 + 1 <= 10) {
			cardCount = 10;
		} else if (ConstantMagicGame.magic_game_level1 + 1 > 10
				&& ConstantMagicGame.magic_game_level1 + 1 <= 20) {
			cardCount = 15;
		} else {
			cardCount = 15;
		}

		wordIndexes = new int[cardCount];
		// The word list comes from ConstantMagicGame and replaces the array made above, so its
		// length is whatever that call returns; shuffleCards reads its first cardCount entries.
		wordIndexes = ConstantMagicGame.getGameLevelWord1(context);
		partnerIndexes = new int[cardCount];
		correctSides = new int[cardCount];
		audioVariants = new int[cardCount];
		// Must run after the three arrays above exist, since shuffleCards fills them.
		shuffleCards();


		// 不同关卡设置拼读规则
		
		if (ConstantMagicGame.magic_game_level1 + 1 > 5) {
			// From level 6 on, the first visit sets a one-time flag and switches the stored mode
			// to false. Later visits keep the mode the player chose with soundToggle.
			if(!CommonSharePreferences.getMagicGame1TypeForPindu(context)){
				CommonSharePreferences.setMagicGame1TypeForPindu(context);
				CommonSharePreferences.setMagicGame1Type(context, false);
			}
			
		}
		
		pinyinMode = CommonSharePreferences.getMagicGame1Type(context);
		
		
		
		
		// Only the array is made here; bindViews fills its 20 slots, so bindViews has to run after
		// this method.
		cardImages = new ImageView[20];
		layoutScaler = new LayoutHelper();
		layoutScaler2 = new LayoutHelper();

	}


	/**
	 * Gives the card a random look and hit count, records its start time for computeMoveTarget,
	 * and sends it along path segment 1.
	 */
	void playCardIntro(int index) {
		cardAnimations[index] = buildCardAnimation(index);
		cardImages[index].setImageDrawable(cardAnimations[index]);
		cardAnimations[index].start();
		startTimes[index] = System.currentTimeMillis();
		moveCard(index, 1);
	}

	/**
	 * Each card type owns ten frames, e.g. cardType 4 uses frames 40 to 49.
	 */
	void playJinglingAnimation(int index, int cardType) {
		cardAnimations[index] = CommonAnimation.setData( guaiImagesPath,ConstantMagicGame.gameJingling,cardType*10, (cardType+1)*10 -1);
		cardImages[index].setImageDrawable(cardAnimations[index]);
		cardAnimations[index].start();
	}

	private void onAnswerPicked(View pickedView, int pickedSide) {
		// Ignores picks once the current card is already matched, e.g. while currentIndex was
		// clamped at the last card, and after a right pick until resetAfterFeedback shows the
		// next options.
		if (currentIndex < matchedCount || inputLocked)
			return;

		// correctSides uses 0 for left and 1 for right, the same codes onClick passes for
		// leftOption and rightOption.
		if (correctSides[currentIndex] == pickedSide) {
			feedbackView.setBackgroundResource(R.drawable.step1_correct_png);
			
            matchedCount ++;
            inputLocked = true;

			// The arrow targets the first slot that still has hits, not necessarily the current
			// card. If no slot has hits left, activeCardIndex and the target keep their previous
			// values.
			for (int i = 0; i < cardCount; i++) {
				if (cardHitCounts[i] > 0) {
					activeCardIndex = i;
					endTimes[activeCardIndex] = System.currentTimeMillis();
					computeMoveTarget(activeCardIndex);
					break;
				}
			}
			
			// Runs after computeMoveTarget because it reads targetX and targetY to aim the arrow.
			playHitAnimation();

			cardHitCounts[activeCardIndex] -= 1;
			// The pre-increment index is passed to the sound thread, so the clip matches the card
			// just answered.
			int clipIndex = currentIndex;
			currentIndex += 1;

			// Clamping keeps currentIndex usable as an array index after the last card.
			// matchedCount then equals cardCount, so the guard above drops further picks.
			if (currentIndex > cardCount - 1) {
				currentIndex = cardCount - 1;
			}
			
			new Thread(new HitSoundRunnable(
					MagicGame1Activity.this, clipIndex)).start();
		} else {

			// A wrong pick leaves input unlocked and costs 5 coins only when at least 5 are held,
			// so the count cannot go below zero.
			feedbackView.setBackgroundResource(R.drawable.step1_error_png);
			playEffectSound(basePath + "error.mp3");
			inputLocked = false;
			
			if(coinCount >= 5){
				coinCount -= 5;
				scoreButton.setText(coinCount + "");
			}
			
			
		}

		// Rows 9 and 10 are the same rows setupLayouts uses for leftOption and rightOption, so the
		// feedback image sits over the option that was picked.
		if (pickedSide == 0) {
			layoutScaler.setTableBounds(
					feedbackView, 9,
					ScreenLayouts.game1Views, widthScale, heightScale);
		} else {
			layoutScaler.setTableBounds(
					feedbackView, 10,
					ScreenLayouts.game1Views, widthScale, heightScale);
		}
		feedbackView.setVisibility(View.VISIBLE);
	}

	/** 启动卡片的平移动画 **/

	private void startCardMove(final View view, final int steps,
			final int stepMs, final int startX, final int targetX,
			final int startY, final int targetY, float scaleX,
			final int moveIndex, final int segment) {
		// scaleX is applied to both x and y; moveCard passes heightScale. Duration is steps times
		// stepMs, e.g. 20 steps at 30 ms gives 600 ms.
		cardTranslations[moveIndex] = new TranslateAnimation(scaleX * startX,
				scaleX * targetX, scaleX * startY, scaleX * targetY);
		cardTranslations[moveIndex].setInterpolator(new LinearInterpolator());
		cardTranslations[moveIndex].setDuration(stepMs * steps);
		view.startAnimation(cardTranslations[moveIndex]);
		// fillAfter keeps the card at the segment's end point, which is where the next segment's
		// start values are taken from.
		cardTranslations[moveIndex].setFillAfter(true);
		// The listener is attached after the animation has started; it receives segment so it can
		// continue to the next path segment.
		cardTranslations[moveIndex].setAnimationListener(new TileAnimationListener(this,segment,moveIndex));
	}

	/** 控制界面控件的可见 **/
	private void setControlsVisible(boolean visible) {

		// Showing leaves soundToggle as it is, while hiding also hides soundToggle.
		if (visible) {
			pathImage.setVisibility(View.VISIBLE);
			bottomSprite.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.VISIBLE);
			soundButton.setVisibility(View.VISIBLE);
			monsterImage.setVisibility(View.VISIBLE);
			
			leftOption.setVisibility(View.VISIBLE);
			rightOption.setVisibility(View.VISIBLE);
			scoreButton.setVisibility(View.VISIBLE);
			progressButton.setVisibility(View.VISIBLE);
			
		} else {

			pathImage.setVisibility(View.INVISIBLE);
			bottomSprite.setVisibility(View.INVISIBLE);
			backButton.setVisibility(View.INVISIBLE);
			soundButton.setVisibility(View.INVISIBLE);
			monsterImage.setVisibility(View.INVISIBLE);	
			
			leftOption.setVisibility(View.INVISIBLE);
			rightOption.setVisibility(View.INVISIBLE);
			soundToggle.setVisibility(View.INVISIBLE);
			scoreButton.setVisibility(View.INVISIBLE);
			progressButton.setVisibility(View.INVISIBLE);
			
		}
	}

	private AnimationDrawable buildCardAnimation(int index) {
		int randValue = 0;

		// The bound passed to randData grows with the level: 3 up to level 5, 6 up to level 10,
		// and 9 beyond.
		if (ConstantMagicGame.magic_game_level1 + 1 <= 5) {
			randValue = BaseCommon.randData(3);
		} else if (ConstantMagicGame.magic_game_level1 + 1 > 5
				&& ConstantMagicGame.magic_game_level1 + 1 <= 10) {
			randValue = BaseCommon.randData(6);
		} else if (ConstantMagicGame.magic_game_level1 + 1 > 10
				&& ConstantMagicGame.magic_game_level1 + 1 <= 20) {
			randValue = BaseCommon.randData(9);
		} else {
			randValue = BaseCommon.randData(9);
		}

		System.out.println("+++++++++++++++++" + randValue);

		cardTypes[index] = randValue;

		// Types 0-2 need one hit, 3-5 two, and 6 and above three, e.g. type 4 needs 2 hits and
		// plays frames 40 to 49.
		if (randValue < 3) {
			cardHitCounts[index] = 1;
		} else if (randValue >= 3 && randValue < 6) {
			cardHitCounts[index] = 2;
		} else {
			cardHitCounts[index] = 3;
		}

		return CommonAnimation.setData(guaiImagesPath,ConstantMagicGame.gameJingling,randValue*10, (randValue+1)*10 -1);
	}

	private void shuffleCards() {

		for (int i = 0; i < cardCount; i++) {
			// Each card gets a 0/1 audio variant and answer side, each chosen by whether
			// randData(10) is below 5.
			if (BaseCommon.randData(10) < 5) {
				audioVariants[i] = 0;
			} else {
				audioVariants[i] = 1;
			}
		}

		for (int i = 0; i < cardCount; i++) {
			if (BaseCommon.randData(10) < 5) {
				correctSides[i] = 0;
			} else {
				correctSides[i] = 1;
			}
			// The partner is the wrong word shown beside the right one in updateAnswerButtons.
			int wordIndex = wordIndexes[i];
			
			// With audio variant 1 above level 5, the partner index is parsed from column 5 of the
			// word's row. playWordSound uses column 4 of the same row in that case.
			if(audioVariants[i] != 0 && ConstantMagicGame.magic_game_level1 + 1 > 5){
				partnerIndexes[i] = Integer.parseInt(ConstantMagicGame.gamePicAndMusic_1[wordIndexes[i]][5]);
			}else{
				// Otherwise the partner is six rows away, e.g. word 3 pairs with 9 and word 10
				// with 4.
				if (wordIndex < 8){
					partnerIndexes[i] = wordIndex + 6;
				}else{
					partnerIndexes[i] = wordIndex - 6;
				}
			}


		}

	}

	/*** 移动卡片逻辑 ***/
	final void moveCard(int index,int segment) {
		// Segment 1 starts from the origin; segments 2-8 start where the previous table row ended.
		// Any other segment starts no animation but still shows the card.
		if(segment == 1){
			startCardMove(cardImages[index],
					ScreenLayouts.game1Path[segment][5], moveStepMs, 0,
					ScreenLayouts.game1Path[segment][6], 0,
					ScreenLayouts.game1Path[segment][7], heightScale, index,
					segment);
		}else if(segment == 2||segment == 3||segment == 4||segment == 5||segment == 6||segment == 7||segment == 8){
			// Segments 2-8 use the absolute step count from column 5, while segment 1 passes it as
			// stored.
			startCardMove(
					cardImages[index],
					Math.abs(ScreenLayouts.game1Path[segment][5]),
					moveStepMs,
					ScreenLayouts.game1Path[segment - 1][6],
					ScreenLayouts.game1Path[segment][6],

					ScreenLayouts.game1Path[segment - 1][7],
					ScreenLayouts.game1Path[segment][7],
					heightScale, index, segment);
		}

		// Runs for any segment, so a card is made visible even when no animation was started.
		cardImages[index].setVisibility(View.VISIBLE);
	}

	private void updateAnswerButtons() {

		// 界面响应逻辑
		if (correctSides[currentIndex] == 0) {
			// With side 0 the right word's image goes on the left and the partner on the right;
			// side 1 swaps them. Both come from column 2.
			leftOption.setBackground(CommonBitmap.drawableChange(wordImagesPath,ConstantMagicGame.gamePicAndMusic_1[wordIndexes[currentIndex]][2]));
			rightOption.setBackground(CommonBitmap.drawableChange(wordImagesPath,ConstantMagicGame.gamePicAndMusic_1[partnerIndexes[currentIndex]][2]));			
		} else {
			leftOption.setBackground(CommonBitmap.drawableChange(wordImagesPath,ConstantMagicGame.gamePicAndMusic_1[partnerIndexes[currentIndex]][2]));
			rightOption.setBackground(CommonBitmap.drawableChange(wordImagesPath,ConstantMagicGame.gamePicAndMusic_1[wordIndexes[currentIndex]][2]));
		}
		// Progress is one-based, e.g. currentIndex 2 of 5 shows 3/5.
		progressButton.setText((currentIndex+1)+"/"+cardCount);
		startPromptThread();
	}

	final void scheduleCardAction(int index) {
		new Thread(new DelayedNextRunnable(this, index)).start();
	}

	/**
	 * The options are refreshed for the advanced currentIndex before input is unlocked, so a pick
	 * cannot be judged against the old images.
	 */
	final void resetAfterFeedback() {
		feedbackView.setVisibility(View.INVISIBLE);
		updateAnswerButtons();
		inputLocked = false;
	}

	/**
	 * 根据卡片已移动的时间计算命中位置
	 * 
	 * @param index
	 */
	private void computeMoveTarget(int index) {
		// The elapsed time is matched against the cumulative times in column 8 to find the path
		// row the card is on.
		long hitDuration = endTimes[index] - startTimes[index];
		int totalFrames = ScreenLayouts.game1Path.length;
		for (int i = 0; i < totalFrames - 1; i++) {
			// The row pair with elapsed time in (row i, row i+1] is chosen. If no pair matches,
			// targetX and targetY keep their previous values.
			if (hitDuration > Long.valueOf(String.valueOf(ScreenLayouts.game1Path[i][8]))
					&& hitDuration <= Long
							.valueOf(String.valueOf(ScreenLayouts.game1Path[i + 1][8]))) {
				// Column 4 of the next row gives the direction. 0 advances x, 1 advances y, and
				// anything else moves y back, by one unit per 30 ms past row i. The 30 is the
				// value moveStepMs starts with. E.g. 900 ms against a row time of 600 gives 10
				// units.
				if (ScreenLayouts.game1Path[i + 1][4] == 0) {
					targetX = (int) ((hitDuration - Long
							.valueOf(String.valueOf(ScreenLayouts.game1Path[i][8]))) / 30) + ScreenLayouts.game1Path[i][2] + 57;
					targetY = ScreenLayouts.game1Path[i][3] + 91;
				} else {
					if (ScreenLayouts.game1Path[i + 1][4] == 1) {
						targetY = (int) ((hitDuration - Long
								.valueOf(String.valueOf(ScreenLayouts.game1Path[i][8]))) / 30) + ScreenLayouts.game1Path[i][3] + 57;
					} else {
						targetY = ScreenLayouts.game1Path[i][3] - (int)((hitDuration - Long
								.valueOf(String.valueOf(ScreenLayouts.game1Path[i][8]))) / 30) + 57;
					}
					targetX = ScreenLayouts.game1Path[i][2] + 57;
				}
				break;
			}
		}
	}

	/**
	 * Each call starts a new thread running WarningSoundRunnable with this activity;
	 * updateAnswerButtons calls it every time the options change.
	 */
	private void startPromptThread() {
		new Thread(new WarningSoundRunnable(this)).start();
	}

	/**
	 * Starts a new thread running DelayedMessageRunnable with the given message code.
	 */
	final void startCardThread(int what) {
		new Thread(new DelayedMessageRunnable(this, what)).start();
	}

	/**
	 * Needs cardImages, the random tables and the scales from initGameState, so onCreate calls it
	 * second.
	 */
	private void bindViews() {
		// 绑定底层控件
		pathImage = (ImageView) findViewById(R.id.pathImage);
		bottomSprite = (ImageView) findViewById(R.id.bottomSprite);
		backButton = (ImageView) findViewById(R.id.backButton);
		soundButton = (ImageView) findViewById(R.id.soundButton);
		// 绑定卡片控件
		cardImages[0] = (ImageView) findViewById(R.id.cardImage1);
		cardImages[1] = (ImageView) findViewById(R.id.cardImage2);
		cardImages[2] = (ImageView) findViewById(R.id.cardImage3);
		cardImages[3] = (ImageView) findViewById(R.id.cardImage4);
		cardImages[4] = (ImageView) findViewById(R.id.cardImage5);
		cardImages[5] = (ImageView) findViewById(R.id.cardImage6);
		cardImages[6] = (ImageView) findViewById(R.id.cardImage7);
		cardImages[7] = (ImageView) findViewById(R.id.cardImage8);
		cardImages[8] = (ImageView) findViewById(R.id.cardImage9);
		cardImages[9] = (ImageView) findViewById(R.id.cardImage10);
		cardImages[10] = (ImageView) findViewById(R.id.cardImage11);
		cardImages[11] = (ImageView) findViewById(R.id.cardImage12);
		cardImages[12] = (ImageView) findViewById(R.id.cardImage13);
		cardImages[13] = (ImageView) findViewById(R.id.cardImage14);
		cardImages[14] = (ImageView) findViewById(R.id.cardImage15);
		cardImages[15] = (ImageView) findViewById(R.id.cardImage16);
		cardImages[16] = (ImageView) findViewById(R.id.cardImage17);
		cardImages[17] = (ImageView) findViewById(R.id.cardImage18);
		cardImages[18] = (ImageView) findViewById(R.id.cardImage19);
		cardImages[19] = (ImageView) findViewById(R.id.cardImage20);
		
		// 绑定选项按钮
		monsterImage = (ImageView) findViewById(R.id.monsterImage);
		leftOption = (ImageView) findViewById(R.id.leftOption);
		rightOption = (ImageView) findViewById(R.id.rightOption);
		// The feedback image is bound from the switchButton id.
		feedbackView = (ImageView) findViewById(R.id.switchButton);
		soundToggle = (ImageView) findViewById(R.id.soundToggle);
		// 绑定道具控件和其他控件
		flyingImage = (ImageView) findViewById(R.id.flyingImage);
		arrowImage = (ImageView) findViewById(R.id.arrowImage);
		levelButton = (Button) findViewById(R.id.levelButton);
		scoreButton = (Button) findViewById(R.id.scoreButton);
		progressButton = (Button) findViewById(R.id.progressButton);
		rootLayout = (RelativeLayout) findViewById(R.id.layoutMain);

		// 添加监听事件
		leftOption.setOnClickListener(this);
		rightOption.setOnClickListener(this);
		feedbackView.setOnClickListener(this);

		backButton.setOnClickListener(this);
		soundButton.setOnClickListener(this);
		soundToggle.setOnClickListener(this);

		// A heightScale below 1 means a screen shorter than 720, so the level label gets a smaller
		// text size.
		if (heightScale < 1) {
			levelButton.setTextSize(10);
		}

		// The toggle icon shows the stored mode even though the toggle starts hidden.
		if(pinyinMode){
			soundToggle.setBackgroundResource(R.drawable.btn_pinyin_normal_png);
		}else{
			soundToggle.setBackgroundResource(R.drawable.btn_ziyin_normal_png);
		}
		soundToggle.setVisibility(View.INVISIBLE);
		
		scoreButton.setText("0");

		// Backgrounds and positions are set before updateAnswerButtons and startAnimations draw
		// into these views.
		setupBackgrounds();
		setupLayouts();

		updateAnswerButtons();
		// Starts the first card; it must follow setupLayouts, which places every card at its start
		// position.
		startAnimations();

		setControlsVisible(true);
	}

	/**
	 * The back button takes row 0 of ViewBounds.bounds. The other controls take rows 0-10 of
	 * game1Views; row 8 is shared by all cards and row 11 is left for the arrow.
	 */
	private void setupLayouts() {
		layoutScaler.setTableBounds(backButton, 0, ViewBounds.bounds, widthScale,
				heightScale);
		layoutScaler.setTableBounds(soundButton, 0, ScreenLayouts.game1Views,
				widthScale, heightScale);
		layoutScaler.setTableBounds(soundToggle, 1, ScreenLayouts.game1Views,
				widthScale, heightScale);
		layoutScaler.setTableBounds(pathImage, 2, ScreenLayouts.game1Views,
				widthScale, heightScale);
		layoutScaler.setTableBounds(monsterImage, 3, ScreenLayouts.game1Views,
				widthScale, heightScale);
		layoutScaler.setTableBounds(bottomSprite, 4, ScreenLayouts.game1Views,
				widthScale, heightScale);
		layoutScaler.setTableBounds(scoreButton, 5, ScreenLayouts.game1Views,
				widthScale, heightScale);
		layoutScaler.setTableBounds(progressButton, 6, ScreenLayouts.game1Views,
				widthScale, heightScale);
		layoutScaler.setTableBounds(levelButton, 7, ScreenLayouts.game1Views,
				widthScale, heightScale);

		layoutScaler.setTableBounds(leftOption, 9, ScreenLayouts.game1Views,
				widthScale, heightScale);
		layoutScaler.setTableBounds(rightOption, 10,ScreenLayouts.game1Views, 
				widthScale, heightScale);
		
		// All 20 slots get the same start bounds, since the path translations are offsets from
		// this position.
		for ( int i = 0 ; i < 20 ;i ++){
			layoutScaler.setTableBounds(cardImages[i], 8, ScreenLayouts.game1Views, widthScale, heightScale);
		}
		
		levelButton.setVisibility(View.VISIBLE);
		// The label shows the one-based level, e.g. saved level 0 shows 第1关.
		levelButton.setText("第" + (ConstantMagicGame.magic_game_level1 + 1) + "关");
	}

	private void setupBackgrounds() {
		// All three images are picked by levelIndex, which is not changed anywhere in this class.
		rootLayout.setBackground(CommonBitmap.drawableChange(imagesPath,ConstantMagicGame.gameBg_1[levelIndex]));
		pathImage.setBackground(CommonBitmap.drawableChange(imagesPath,ConstantMagicGame.gameGuidao_1[levelIndex]));
		levelButton.setBackground(CommonBitmap.drawableChange(imagesPath,ConstantMagicGame.gameGuanka_1[levelIndex]));	
		
	}

	private void startAnimations() {

		// The bottom sprite's four actions use consecutive ten-frame blocks of one sequence: 0-9
		// walking and 10-19 attacking, with 20-29 and 30-39 loaded for later use.
		monsterAnimation = CommonAnimation.setDataTimed(imagesPath, ConstantMagicGame.gameGuaishou_1,0,2,1600,200);
		walkAnimation = CommonAnimation.setData(imagesPath,ConstantMagicGame.gameLailai,0, 9);
		attackAnimation = CommonAnimation.setData(imagesPath,ConstantMagicGame.gameLailai,10, 19);
		spellAnimation = CommonAnimation.setData(imagesPath,ConstantMagicGame.gameLailai,20, 29);
		victoryAnimation = CommonAnimation.setData(imagesPath,ConstantMagicGame.gameLailai,30, 39);
		smokeAnimation = CommonAnimation.setDataOneOnly(imagesPath,ConstantMagicGame.gameYanwu_1,0, 6);
		
		monsterImage.setImageDrawable(monsterAnimation);
		bottomSprite.setImageDrawable(walkAnimation);
		
		monsterAnimation.start();
		walkAnimation.start();

		playCardIntro(0);
	}

	/**
	 * Each player is nulled after release, so a second call does nothing and playEffectSound does
	 * not release a player twice.
	 */
	final void releasePlayers() {
		if (bgMusicPlayer != null) {
			bgMusicPlayer.release();
			bgMusicPlayer = null;
		}
		if (effectPlayer != null) {
			effectPlayer.release();
			effectPlayer = null;
		}
	}

	private void exitLevel() {
		releasePlayers();
		finish();
	}

	private void playHitAnimation() {
		walkAnimation.stop();
		bottomSprite.setImageDrawable(attackAnimation);
		attackAnimation.start();
		// The walk animation is stopped here; a new thread runs DelayedStopRunnable with this
		// activity.
		new Thread(new DelayedStopRunnable(this)).start();
		layoutScaler.setTableBounds(
				arrowImage, 11,
				ScreenLayouts.game1Views, widthScale, heightScale);
		arrowImage.setVisibility(View.VISIBLE);
		// The arrow starts from row 11 and moves by the target's offset from that row's x and y,
		// scaled by widthScale.
		CommonAnimation.translateAnimation(arrowImage, 300, 0, targetX - ScreenLayouts.game1Views[11][2],
				0, targetY - ScreenLayouts.game1Views[11][3], widthScale);
	}

	
	final void playFlyingEffect() {
		// The flying image starts at row 5, the score button's position, and moves 150 left and
		// 500 up while the arrow is hidden.
		layoutScaler.setPosition(flyingImage, ScreenLayouts.game1Views[5][2], ScreenLayouts.game1Views[5][3], widthScale,heightScale);
		arrowImage.setVisibility(View.INVISIBLE);
		flyingImage.setVisibility(View.VISIBLE);
		CommonAnimation.translateAnimation(flyingImage, 3000, 0, -150, 0, -500,widthScale);

	}

	/**
	 * Called from onDestroy; the try blocks keep a failure on one view from stopping the remaining
	 * cleanup.
	 */
	private void clearAnimations() {
		try {
			bottomSprite.clearAnimation();
			monsterImage.clearAnimation();
			arrowImage.clearAnimation();
			arrowImage.setBackgroundResource(0);
		} catch (Exception e) {

		}

		pathImage.setBackgroundResource(0);
		bottomSprite.setImageDrawable(null);
		backButton.setBackgroundResource(0);
		soundButton.setBackgroundResource(0);
		monsterImage.setImageDrawable(null);
		leftOption.setBackgroundResource(0);
		rightOption.setBackgroundResource(0);
		soundToggle.setBackgroundResource(0);
		scoreButton.setBackgroundResource(0);
		progressButton.setBackgroundResource(0);

		try {
			for (int i = 0; i < 20; i++) {
				cardImages[i].clearAnimation();
				cardImages[i].setImageDrawable(null);
			}
		} catch (Exception e) {
		}

	}

	final void playWordSound() {
		if (pinyinMode) {
			playEffectSound(wordSoundPath
					+ ConstantMagicGame.gamePicAndMusic_1[wordIndexes[currentIndex]][3]);

		} else {

			// In word-sound mode the same rule as shuffleCards picks the clip: column 4 for audio
			// variant 1 above level 5, column 3 otherwise. Pinyin mode always uses column 3.
			if (audioVariants[currentIndex] != 0 && ConstantMagicGame.magic_game_level1 + 1 > 5) {
				playEffectSound(wordSoundPath
						+ ConstantMagicGame.gamePicAndMusic_1[wordIndexes[currentIndex]][4]);
				
				
			} else {
				
				playEffectSound(wordSoundPath
						+ ConstantMagicGame.gamePicAndMusic_1[wordIndexes[currentIndex]][3]);
				
			}

		}
	}

	public void playBgMusic(String path) {

		try {
			// A new player is created on every resume; the old one, which onPause only stopped, is
			// released first.
			if (bgMusicPlayer != null)
				bgMusicPlayer.release();
			bgMusicPlayer = new MediaPlayer();
			// prepare runs synchronously before start. Any failure, such as a missing file, is
			// printed, leaving no background music.
			bgMusicPlayer.reset();
			bgMusicPlayer.setDataSource(path);
			bgMusicPlayer.setLooping(true);
			bgMusicPlayer.prepare();
			bgMusicPlayer.start();
			bgMusicPlayer
					.setOnCompletionListener(new NoopCompletionListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 播放音效
	 * 
	 * @param path
	 */
	public void playEffectSound(String path) {
		
		// Only one effect plays at a time, since the previous player is released before a new one
		// is made.
		try {
			if (effectPlayer != null) {
				effectPlayer.release();
				effectPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			effectPlayer = new MediaPlayer();
			effectPlayer.reset();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Each step has its own try, so a missing file throws here and again at prepare and start;
		// those errors are printed and do not reach the caller.
		try {
			effectPlayer.setDataSource(path);
			effectPlayer.setLooping(false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			effectPlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			effectPlayer.start();
			

			effectPlayer
					.setOnCompletionListener(new ReleaseOnCompletionListener(this));
			
			effectPlayer.setOnErrorListener(new ReleaseOnErrorListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onClick(View v) {
		// Back and word-sound taps skip the one-second debounce below.
		if (v == backButton) {
			exitLevel();
		} else if (v == soundButton) {
			playWordSound();
			return;
		}
		// Other taps count only when more than 1000 ms have passed since the last counted one,
		// e.g. taps at 0 and 800 ms count once, and a tap at 1200 ms counts again.
		if (System.currentTimeMillis() - lastClickTime > 1000) {// 距上次点击过去了1000毫秒
			lastClickTime = System.currentTimeMillis();
			// The toggle flips the stored mode and the in-memory flag together, so playWordSound
			// and the next visit agree.
			if (v == soundToggle) {
				if(CommonSharePreferences.getMagicGame1Type(context)){
					CommonSharePreferences.setMagicGame1Type(context, false);
					soundToggle.setBackgroundResource(R.drawable.btn_ziyin_normal_png);
					pinyinMode = false;
				}else{
					CommonSharePreferences.setMagicGame1Type(context, true);
					soundToggle .setBackgroundResource(R.drawable.btn_pinyin_normal_png);
					pinyinMode = true;
				}						
			} else if (v == feedbackView) {
				// Tapping the feedback image unlocks input only when wrongClicks is above 2.
				if (wrongClicks > 2) {
					inputLocked = false;
				}
			} else {
				wrongClicks = 0;
				if (v == leftOption) {
					onAnswerPicked(leftOption, 0);
				} else if (v == rightOption) {
					onAnswerPicked(rightOption, 1);
				}
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// requestWindowFeature has to come before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				

				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_magic_game1);

		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持屏幕常亮

		// initGameState must run before bindViews, which fills the arrays it creates.
		initGameState();
		bindViews();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releasePlayers();
		clearAnimations();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// The back key goes through the same exit path as the back button so
		// the players get released.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitLevel();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (bgMusicPlayer != null) {
				// The player is only stopped here; onResume's playBgMusic releases it and makes a
				// new one.
				bgMusicPlayer.stop();
			}
		} catch (Exception e) {
		}
		getWindow().getDecorView().setKeepScreenOn(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getWindow().getDecorView().setKeepScreenOn(true);
		// Runs on first start after onCreate as well as on each return, restarting the looping
		// music from the beginning.
		playBgMusic(basePath + "bg_music_game.mp3");
	}

}
