/*
 * Runs a landscape listening quiz in which monster sprites walk a fixed track while the player
 * hears a word and taps the matching picture on the left or right. initData reads the saved level,
 * sizes the round to 5, 10 or 15 questions and builds the word, decoy, side and audio arrays.
 * bindViews then wires and positions the views and starts the first sprite. A correct tap takes a
 * hit from the lowest-indexed sprite that still has hits, aims the attack at where that sprite's
 * elapsed time puts it on the track, and advances currentIndex. Delays, prompts and animation ends
 * are handed to separate runnable and listener objects that receive this activity along with an
 * index or leg where needed, while sounds use one effect player and one looping music player.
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

public class MagicGame2Activity extends BaseLandscapeActivity implements View.OnClickListener {

	/**
	 * Ratios of the real screen to the 1280 by 720 design size, set in initData and passed to
	 * every layout and translation call; on a 1920 by 1080 screen both are 1.5.
	 */
	private float scaleX = 1.0f;
	private float scaleY = 1.0f;

	private MediaPlayer bgMusicPlayer = null;
	MediaPlayer soundPlayer = null;
	private MediaPlayer tipPlayer = null;

	/**
	 * Milliseconds per path step; startTranslate multiplies it by a row's step count, and
	 * computeTiming uses the same 30 ms per unit of movement.
	 */
	private int frameDuration = 30;

	/**
	 * Design-space point where computeTiming places the targeted sprite; playCorrectAnimation aims
	 * the attack sprite at it, so it must be computed first.
	 */
	private int targetX, targetY;

	private ImageView guidaoImage;
	ImageView lailaiImage;
	private ImageView backButton;
	private ImageView replayButton;

	/**
	 * Twenty sprite views, one per question index; allocated in initData and filled in bindViews,
	 * so a sprite index runs from 0 to 19 only.
	 */
	ImageView[] pictureSlots;
	private ImageView feedbackImage;
	private ImageView leftChoiceImage;
	private ImageView rightChoiceImage;
	private ImageView answerImage;
	private ImageView typeToggleButton;
	private ImageView finishImage;
	private ImageView jinglingImage;

	private Button levelButton;
	Button scoreButton;
	Button progressButton;

	private RelativeLayout rootLayout;

	private LayoutHelper layoutScaler;

	private AnimationDrawable guaishouAnimation;
	AnimationDrawable lailaiAnimation, lailaiAttackAnimation, lailaiSpellAnimation,
			lailaiVictoryAnimation;
	AnimationDrawable yanwuAnimation;
	private AnimationDrawable[] frameAnimations;
	private TranslateAnimation[] translateAnimations;

	private int[] wordIndexes;// 单词数组
	private int[] decoyIndexes;// 干扰数字
	/**
	 * Per question, 0 or 1; with 1 above shown level 5, the decoy comes from the word's table row
	 * and playWordSound may play the alternate recording.
	 */
	private int[] audioVariants;
	/**
	 * Per question, 0 when the correct picture goes left and 1 when it goes right; compared with
	 * the side passed to onAnswerTapped.
	 */
	private int[] targetSide;

	/**
	 * Index of the question now shown; clamped to questionCount - 1 after the last correct answer.
	 */
	int currentIndex;
	Context context;
	/**
	 * Sprite chosen by the last correct answer; it keeps its old value if no sprite has hits left.
	 */
	int lastHitIndex;
	String basePath;
	private String imagesPath;
	private String wordSoundPath;
	private String wordImagesPath;
	private String guaiImagesPath;

	private LayoutHelper sideLayoutScaler;
	private int starCount;
	private int missCount;
	private int[][] levelTable = new int[20][2];

	int startedCount = 0;
	/**
	 * Round length, reset in initData from the saved level to 5, 10 or 15.
	 */
	int questionCount = 5;
	/**
	 * Correct answers so far; onAnswerTapped only accepts taps while currentIndex is at least
	 * this.
	 */
	int correctCount = 0;
	private int themeIndex = 1;
	int score = 0;
	private boolean soundOn = true;
	/**
	 * Consecutive accepted taps on the answer mark; the third clears answerLocked, and any choice
	 * tap resets it to zero.
	 */
	private int wrongTapCount;
	/**
	 * Set by a correct answer so that later taps are ignored until hideFeedback shows the next
	 * words.
	 */
	private boolean answerLocked;
	private float levelScale = 1.0f;
	int gameId = 1;
	/**
	 * Hits each sprite still needs, 1 to 3 as set by pickRandomAnimation; a correct answer
	 * decrements the lowest index that is above zero.
	 */
	int[] hitCounts = new int[20];
	int[] pictureIds = new int[20];
	/**
	 * Start and hit times per sprite; their difference drives computeTiming.
	 */
	private long[] startTimes = new long[20];
	private long[] endTimes = new long[20];
	/**
	 * Time of the last accepted tap, used for the one-second tap throttle in onClick.
	 */
	private long lastClickTime = 0;
	private int elapsedTicks = 0;
	private int pendingTicks = 0;
	boolean finished = false;

	Handler gameHandler = new MagicGame2Handler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.magicgame2_activity);
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// initData must run first: bindViews fills pictureSlots, uses the layout helpers and
		// soundOn, and its showCurrentWords call reads the word and side arrays that initData
		// builds.
		initData();
		bindViews();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// releaseMediaPlayers nulls each player, so it does no harm that exitGame may already have
		// run it.
		releaseMediaPlayers();
		clearViews();
	}

	private void initData() {
		context = this;
		scaleX = screenWidth / 1280f;
		scaleY = screenHeight / 720f;
		finished = false;

		basePath = Constant.sdcard_path + "/raz_english/magic_game/";
		wordSoundPath = Constant.sdcard_path + "/raz_english/magic_game/"
				+ "wordmp3/";
		imagesPath = Constant.sdcard_path + "/raz_english/magic_game/"
				+ "images/";
		wordImagesPath = Constant.sdcard_path + "/raz_english/magic_game/"
				+ "wordimages/";
		guaiImagesPath = Constant.sdcard_path + "/raz_english/magic_game/"
				+ "guaiimages/";

		// Clears hit counts and picture ids for all 20 sprites before any sprite is started.
		for (int i = 0; i < hitCounts.length; i++) {
			hitCounts[i] = 0;
			pictureIds[i] = 0;
		}

		frameAnimations = new AnimationDrawable[20];
		translateAnimations = new TranslateAnimation[20];

		// The saved level is zero-based, so level + 1 is the level shown to the player: shown 1 to
		// 5 gives 5 questions, 6 to 10 gives 10, and anything higher gives 15; a saved 7 shows
		// level 8 and sets 10.
		ConstantMagicGame.magic_game_level1 = CommonSharePreferences
				.getMagicGameLevel001(context);
		if (ConstantMagicGame.magic_game_level1 + 1 <= 5) {
			questionCount = 5;
		} else if (ConstantMagicGame.magic_game_level1 + 1 > 5
				&& ConstantMagicGame.magic_game_level1 + 1 <= 10) {
			questionCount = 10;
		} else if (ConstantMagicGame.magic_game_level1 + 1 > 10
				&& ConstantMagicGame.magic_game_level1 + 1 <= 20) {
			questionCount = 15;
		} else {
			questionCount = 15;
		}

		wordIndexes = new int[questionCount];
		// The array built above is replaced by the one the word table returns, so its length comes
		// from that call; shuffleWords and the question code read the first questionCount entries,
		// so it needs at least that many.
		wordIndexes = ConstantMagicGame.getGameLevelWord1(context);

		decoyIndexes = new int[questionCount];
		targetSide = new int[questionCount];
		audioVariants = new int[questionCount];
		// Needs wordIndexes and the three per-question arrays to exist first.
		shuffleWords();
		// The first time the player reaches shown level 6, a one-time flag is stored and the
		// sound-on preference is turned off; after that the player's own choice, read next,
		// stands.
		if (ConstantMagicGame.magic_game_level1 + 1 > 5
				&& !CommonSharePreferences
						.getMagicGame1TypeForPindu(context)) {
			CommonSharePreferences.setMagicGame1TypeForPindu(context);
			CommonSharePreferences.setMagicGame1Type(context, false);
		}

		soundOn = CommonSharePreferences.getMagicGame1Type(context);
		pictureSlots = new ImageView[20];

		layoutScaler = new LayoutHelper();
		sideLayoutScaler = new LayoutHelper();
	}

	/**
	 * Gives the sprite a fresh random monster and hit count, records its start time for
	 * computeTiming, and sends it on the first leg of the track.
	 */
	void playFrameAnimation(int index) {

		frameAnimations[index] = pickRandomAnimation(index);
		pictureSlots[index].setImageDrawable(frameAnimations[index]);
		frameAnimations[index].start();
		startTimes[index] = System.currentTimeMillis();
		moveSprite(index, 1);
	}

	/**
	 * Replaces the sprite's frames with block kind of the same sheet, without changing its hit
	 * count or picture id.
	 */
	void setJinglingAnimation(int index, int kind) {

		// Same ten-frame block layout as pickRandomAnimation: kind 2 uses frames 20 to 29.
		frameAnimations[index] = CommonAnimation.setData(guaiImagesPath,
				ConstantMagicGame.gameJingling, kind * 10,
				(kind + 1) * 10 - 1);
		pictureSlots[index].setImageDrawable(frameAnimations[index]);
		frameAnimations[index].start();
	}

	/**
	 * A right side marks the answer, counts it, takes one hit from the lowest-indexed sprite with
	 * hits, aims the attack there and moves to the next question. A wrong side plays the error
	 * sound and takes 5 points only if the score has at least 5, so the score never drops below
	 * zero. Either way the answer mark is placed over the tapped side using the same table rows, 9
	 * and 10, as the choice images.
	 */
	private void onAnswerTapped(View choice, int side) {

		// Taps only count while the question index has not fallen behind the correct total, and
		// not after a right answer until hideFeedback shows the next words.
		if (currentIndex >= correctCount && !answerLocked) {
			if (targetSide[currentIndex] == side) {// 正确单词显示框
				answerImage.setBackgroundResource(R.drawable.answer);
				correctCount = correctCount + 1;
				answerLocked = true;

				// The search stops at the first sprite with hits, and its time is taken and
				// computeTiming is run before playCorrectAnimation, which reads targetX and
				// targetY.
				for (int i = 0; i < questionCount; i++) {
					if (hitCounts[i] > 0) {
						lastHitIndex = i;
						endTimes[lastHitIndex] = System.currentTimeMillis();
						computeTiming(lastHitIndex);
						break;
					}
				}

				playCorrectAnimation();
				hitCounts[lastHitIndex] = hitCounts[lastHitIndex] - 1;
				// Kept before the increment so the hit-sound task gets the question that was just
				// answered.
				int answeredIndex = currentIndex;
				currentIndex = currentIndex + 1;

				// The clamp keeps currentIndex a valid index: with 5 questions the fifth right
				// answer gives 5, which is clamped to 4, and since correctCount is now 5, the
				// check above rejects every later tap.
				if (currentIndex > (questionCount - 1)) {
					currentIndex = questionCount - 1;
				}

				new Thread(new HitSoundTask(this, answeredIndex)).start();

			} else {
				answerImage.setBackgroundResource(R.drawable.answer_error);
				playSoundEffect(basePath + "error.mp3");
				answerLocked = false;
				if (score >= 5) {
					score = score - 5;
					scoreButton.setText(score + "");
				}
			}

			if (side == 0) {
				layoutScaler.setTableBounds(answerImage, 9,
						ScreenLayouts.game2Views, scaleX, scaleY);
			} else {
				layoutScaler.setTableBounds(answerImage, 10,
						ScreenLayouts.game2Views, scaleX, scaleY);
			}

			answerImage.setVisibility(View.VISIBLE);
		}
	}

	/*
	 ***********************************************************************
	 * 平移精灵
	 */
	private void startTranslate(View v, int steps, int stepMs, int fromX,
			int toX, int fromY, int toY, float scale, int index, int leg) {
		translateAnimations[index] = new TranslateAnimation(fromX * scale,
				toX * scale, fromY * scale, toY * scale);
		translateAnimations[index].setInterpolator(new LinearInterpolator());
		translateAnimations[index].setDuration(steps * stepMs);
		v.startAnimation(translateAnimations[index]);
		translateAnimations[index].setFillAfter(true);
		translateAnimations[index].setAnimationListener(new MagicGame2TileAnimationListener(this, leg, index));
	}

	private void setControlsVisible(boolean isVisible) {

		if (isVisible) {
			// Invisible views keep their layout space.
			guidaoImage.setVisibility(View.VISIBLE);
			lailaiImage.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.VISIBLE);
			replayButton.setVisibility(View.VISIBLE);
			feedbackImage.setVisibility(View.VISIBLE);
			leftChoiceImage.setVisibility(View.VISIBLE);
			rightChoiceImage.setVisibility(View.VISIBLE);
			scoreButton.setVisibility(View.VISIBLE);
			progressButton.setVisibility(View.VISIBLE);
		} else {
			guidaoImage.setVisibility(View.INVISIBLE);
			lailaiImage.setVisibility(View.INVISIBLE);
			backButton.setVisibility(View.INVISIBLE);
			replayButton.setVisibility(View.INVISIBLE);
			feedbackImage.setVisibility(View.INVISIBLE);
			leftChoiceImage.setVisibility(View.INVISIBLE);
			rightChoiceImage.setVisibility(View.INVISIBLE);
			typeToggleButton.setVisibility(View.INVISIBLE);
			scoreButton.setVisibility(View.INVISIBLE);
			progressButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The bound passed to randData grows with the shown level in the same bands as questionCount:
	 * 3, then 6, then 9. The value picks a ten-frame block and a hit count: below 3 needs 1 hit, 3
	 * to 5 needs 2, and higher needs 3; a value of 4 uses frames 40 to 49 and needs 2 hits.
	 */
	private AnimationDrawable pickRandomAnimation(int index) {

		int i = -1;
		if (ConstantMagicGame.magic_game_level1 + 1 <= 5) {
			i = BaseCommon.randData(3);
		} else if (ConstantMagicGame.magic_game_level1 + 1 > 5
				&& ConstantMagicGame.magic_game_level1 + 1 <= 10) {
			i = BaseCommon.randData(6);
		} else if (ConstantMagicGame.magic_game_level1 + 1 > 10
				&& ConstantMagicGame.magic_game_level1 + 1 <= 20) {
			i = BaseCommon.randData(9);
		} else {
			i = BaseCommon.randData(9);
		}
		System.out.println("+++++++++++++++++" + i);
		pictureIds[index] = i;
		if (i < 3) {
			hitCounts[index] = 1;
		} else if (i >= 3 && i < 6) {
			hitCounts[index] = 2;
		} else {
			hitCounts[index] = 3;
		}
		return CommonAnimation.setData(guaiImagesPath,
				ConstantMagicGame.gameJingling, i * 10, (i + 1) * 10 - 1);
	}

	private void shuffleWords() {

		// Each question gets an audio variant and a side, each 0 when randData(10) is below 5 and
		// 1 otherwise.
		for (int index = 0; index < questionCount; index++) {
			int rand = BaseCommon.randData(10);

			if (rand < 5) {
				audioVariants[index] = 0;
			} else {
				audioVariants[index] = 1;
			}
		}

		for (int i = 0; i < questionCount; i++) {

			int rand = BaseCommon.randData(10);
			if (rand < 5) {
				targetSide[i] = 0;
			} else {
				targetSide[i] = 1;
			}

			int wordIndex = wordIndexes[i];
			// Uses the same condition as playWordSound. Variant 0, or shown level 5 or below,
			// takes the word six rows away: upward below row 8 and downward from row 8 on, so 3
			// gives 9, 10 gives 4, and the decoy never equals the word. Otherwise column 5 of the
			// word's row must hold a row number as text.
			if (audioVariants[i] == 0 || ConstantMagicGame.magic_game_level1 + 1 <= 5) {
				if (wordIndex < 8) {
					decoyIndexes[i] = wordIndex + 6;
				} else {
					decoyIndexes[i] = wordIndex - 6;
				}
			} else {
				decoyIndexes[i] = Integer
						.parseInt(ConstantMagicGame.gamePicAndMusic_1[wordIndexes[i]][5]);
			}
		}
	}

	/**
	 * Path rows give the step count in column 5 and end offsets in columns 6 and 7. Leg 1 runs
	 * from offset 0,0 to row 1's end, and legs 2 to 8 run from the previous row's end to their
	 * own, using the absolute step count. Both axes are scaled by scaleY, and any other leg starts
	 * no animation but still shows the view.
	 */
	final void moveSprite(int index, int leg) {

		if (leg == 1) {
			startTranslate(pictureSlots[index],
					ScreenLayouts.game2Path[leg][5], frameDuration, 0,
					ScreenLayouts.game2Path[leg][6], 0,
					ScreenLayouts.game2Path[leg][7], scaleY, index, leg);

		} else if (leg == 2 || leg == 3 || leg == 4 || leg == 5
				|| leg == 6 || leg == 7 || leg == 8) {
			startTranslate(pictureSlots[index],
					Math.abs(ScreenLayouts.game2Path[leg][5]),
					frameDuration, ScreenLayouts.game2Path[leg - 1][6],
					ScreenLayouts.game2Path[leg][6],
					ScreenLayouts.game2Path[leg - 1][7],
					ScreenLayouts.game2Path[leg][7], scaleY, index, leg);
		}
		pictureSlots[index].setVisibility(View.VISIBLE);
	}

	/**
	 * The correct word's picture, from column 2 of its row, goes on the side given by targetSide,
	 * and the decoy's picture goes on the other side. Progress reads one-based, so currentIndex 2
	 * of 10 shows 3/10, and the prompt thread starts after the new pictures are set.
	 */
	private void showCurrentWords() {
		if (targetSide[currentIndex] == 0) {
			leftChoiceImage
					.setBackground(CommonBitmap.drawableChange(wordImagesPath,
							ConstantMagicGame.gamePicAndMusic_1[wordIndexes[currentIndex]][2]));
			rightChoiceImage
					.setBackground(CommonBitmap.drawableChange(wordImagesPath,
							ConstantMagicGame.gamePicAndMusic_1[decoyIndexes[currentIndex]][2]));
		} else {
			leftChoiceImage
					.setBackground(CommonBitmap.drawableChange(wordImagesPath,
							ConstantMagicGame.gamePicAndMusic_1[decoyIndexes[currentIndex]][2]));
			rightChoiceImage
					.setBackground(CommonBitmap.drawableChange(wordImagesPath,
							ConstantMagicGame.gamePicAndMusic_1[wordIndexes[currentIndex]][2]));
		}

		progressButton.setText("" + (currentIndex + 1) + "/" + questionCount);

		this.startPromptThread();
	}

	final void scheduleNextSprite(int index) {
		new Thread(new MagicGame2DelayedNextRunnable(this, index)).start();
	}

	/**
	 * The lock is cleared after the next pair is set, so the new question is in place when taps
	 * are accepted again.
	 */
	final void hideFeedback() {

		answerImage.setVisibility(View.INVISIBLE);
		showCurrentWords();
		answerLocked = false;
	}

	// 根据精灵出现的时长计算它当前所在的位置
	private void computeTiming(int i) {
		long elapsed = endTimes[i] - startTimes[i];
		int len = ScreenLayouts.game2Path.length;
		for (int t = 0; t < len - 1; t++) {
			// Each int becomes a long by way of a string, which gives the same value as a plain
			// widening.
			if (elapsed > Long.valueOf(new StringBuilder()
					.append(ScreenLayouts.game2Path[t][8]).toString())
					&& elapsed <= Long.valueOf(new StringBuilder().append(
							ScreenLayouts.game2Path[t + 1][8]).toString())) {

				if (ScreenLayouts.game2Path[t + 1][4] == 0) {
					targetX = (int) ((elapsed - Long.valueOf(new StringBuilder().append(ScreenLayouts.game2Path[t][8]).toString())) / 30L)
							+ ScreenLayouts.game2Path[t][2]
							+ 57;
					targetY = ScreenLayouts.game2Path[t][3]
							+ 91;
				} else if (ScreenLayouts.game2Path[t + 1][4] == 1) {
					targetX = ScreenLayouts.game2Path[t][2]
							+ 57;
					targetY = (int) ((elapsed - Long.valueOf(new StringBuilder().append(ScreenLayouts.game2Path[t][8]).toString())) / 30L)
							+ ScreenLayouts.game2Path[t][3]
							+ 57;
				} else {
					targetX = ScreenLayouts.game2Path[t][2]
							+ 57;
					targetY = ScreenLayouts.game2Path[t][3]
							- (int) ((elapsed - Long.valueOf(new StringBuilder().append(ScreenLayouts.game2Path[t][8]).toString())) / 30L)
							+ 57;
				}
				break;
			}
		}
	}

	final void startCharacterThread(int what) {
		new Thread(new MagicGame2DelayedMessageRunnable(this, what)).start();
	}

	private void startPromptThread() {

		new Thread(new MagicGame2WarningSoundRunnable(this)).start();
	}

	/**
	 * Relies on initData having created pictureSlots and the layout helpers. The calls at the end
	 * run in order: backgrounds and positions first, then the first question, then the animations,
	 * which start sprite 0.
	 */
	private void bindViews() {
		guidaoImage = (ImageView) findViewById(R.id.magicgame2_guidao);
		lailaiImage = (ImageView) findViewById(R.id.magicgame2_lailai);
		backButton = (ImageView) findViewById(R.id.magicgame2_backButton);
		replayButton = (ImageView) findViewById(R.id.magicgame2_replayButton);
		pictureSlots[0] = (ImageView) findViewById(R.id.magicgame2_minotaurImage1);
		pictureSlots[1] = (ImageView) findViewById(R.id.magicgame2_minotaurImage2);
		pictureSlots[2] = (ImageView) findViewById(R.id.magicgame2_minotaurImage3);
		pictureSlots[3] = (ImageView) findViewById(R.id.magicgame2_minotaurImage4);
		pictureSlots[4] = (ImageView) findViewById(R.id.magicgame2_minotaurImage5);
		pictureSlots[5] = (ImageView) findViewById(R.id.magicgame2_minotaurImage6);
		pictureSlots[6] = (ImageView) findViewById(R.id.magicgame2_minotaurImage7);
		pictureSlots[7] = (ImageView) findViewById(R.id.magicgame2_minotaurImage8);
		pictureSlots[8] = (ImageView) findViewById(R.id.magicgame2_minotaurImage9);
		pictureSlots[9] = (ImageView) findViewById(R.id.magicgame2_minotaurImage10);
		pictureSlots[10] = (ImageView) findViewById(R.id.magicgame2_minotaurImage11);
		pictureSlots[11] = (ImageView) findViewById(R.id.magicgame2_minotaurImage12);
		pictureSlots[12] = (ImageView) findViewById(R.id.magicgame2_minotaurImage13);
		pictureSlots[13] = (ImageView) findViewById(R.id.magicgame2_minotaurImage14);
		pictureSlots[14] = (ImageView) findViewById(R.id.magicgame2_minotaurImage15);
		pictureSlots[15] = (ImageView) findViewById(R.id.magicgame2_minotaurImage16);
		pictureSlots[16] = (ImageView) findViewById(R.id.magicgame2_minotaurImage17);
		pictureSlots[17] = (ImageView) findViewById(R.id.magicgame2_minotaurImage18);
		pictureSlots[18] = (ImageView) findViewById(R.id.magicgame2_minotaurImage19);
		pictureSlots[19] = (ImageView) findViewById(R.id.magicgame2_minotaurImage20);
		feedbackImage = (ImageView) findViewById(R.id.magicgame2_feedbackImage);
		leftChoiceImage = (ImageView) findViewById(R.id.magicgame2_leftChoiceImage);
		rightChoiceImage = (ImageView) findViewById(R.id.magicgame2_rightChoiceImage);
		answerImage = (ImageView) findViewById(R.id.magicgame2_answerImage);
		typeToggleButton = (ImageView) findViewById(R.id.magicgame2_typeToggleButton);
		finishImage = (ImageView) findViewById(R.id.magicgame2_finishImage);
		jinglingImage = (ImageView) findViewById(R.id.magicgame2_jinglingImage);
		levelButton = (Button) findViewById(R.id.magicgame2_levelButton);
		scoreButton = (Button) findViewById(R.id.magicgame2_scoreButton);
		progressButton = (Button) findViewById(R.id.magicgame2_progressButton);

		rootLayout = (RelativeLayout) findViewById(R.id.magicgame2_rootLayout);

		answerImage.setOnClickListener(this);
		leftChoiceImage.setOnClickListener(this);
		rightChoiceImage.setOnClickListener(this);
		backButton.setOnClickListener(this);
		replayButton.setOnClickListener(this);
		typeToggleButton.setOnClickListener(this);
		// A scale below 1 means a screen under 720 pixels tall, so the level text is shrunk.
		if (scaleY < 1.0f) {
			levelButton.setTextSize(10);
		}

		if (soundOn) {
			typeToggleButton.setBackgroundResource(R.drawable.on);
		} else {
			typeToggleButton.setBackgroundResource(R.drawable.off);
		}

		// The toggle's image follows soundOn but the toggle stays hidden, because
		// setControlsVisible(true) does not show it.
		typeToggleButton.setVisibility(View.INVISIBLE);
		scoreButton.setText("0");

		setBackgrounds();
		setupButtons();
		showCurrentWords();
		loadAnimations();
		setControlsVisible(true);

	}

	/**
	 * Each view takes its row of game2Views, scaled by both ratios, and the back button uses row 0
	 * of a separate table. All 20 sprites share row 8, so they start from one spot and differ only
	 * by their translation.
	 */
	private void setupButtons() {
		layoutScaler.setTableBounds(backButton, 0, ViewBounds.bounds, scaleX,
				scaleY);
		layoutScaler.setTableBounds(replayButton, 0,
				ScreenLayouts.game2Views, scaleX, scaleY);
		layoutScaler.setTableBounds(typeToggleButton, 1,
				ScreenLayouts.game2Views, scaleX, scaleY);
		layoutScaler.setTableBounds(guidaoImage, 2,
				ScreenLayouts.game2Views, scaleX, scaleY);
		layoutScaler.setTableBounds(feedbackImage, 3,
				ScreenLayouts.game2Views, scaleX, scaleY);
		layoutScaler.setTableBounds(lailaiImage, 4,
				ScreenLayouts.game2Views, scaleX, scaleY);
		layoutScaler.setTableBounds(scoreButton, 5,
				ScreenLayouts.game2Views, scaleX, scaleY);
		layoutScaler.setTableBounds(progressButton, 6,
				ScreenLayouts.game2Views, scaleX, scaleY);
		layoutScaler.setTableBounds(levelButton, 7,
				ScreenLayouts.game2Views, scaleX, scaleY);
		layoutScaler.setTableBounds(leftChoiceImage, 9,
				ScreenLayouts.game2Views, scaleX, scaleY);
		layoutScaler.setTableBounds(rightChoiceImage, 10,
				ScreenLayouts.game2Views, scaleX, scaleY);
		for (int i = 0; i < 20; i++) {
			layoutScaler.setTableBounds(pictureSlots[i], 8,
					ScreenLayouts.game2Views, scaleX, scaleY);
		}
		levelButton.setVisibility(View.VISIBLE);
		// Shows the one-based level, so a saved 0 appears as 第1关.
		levelButton.setText("第" + (ConstantMagicGame.magic_game_level1 + 1) + "关");

	}

	private void setBackgrounds() {
		// themeIndex is never changed, so theme row 1 is always used.
		rootLayout.setBackground(CommonBitmap.drawableChange(imagesPath,
				ConstantMagicGame.gameBg_1[themeIndex]));
		guidaoImage.setBackground(CommonBitmap.drawableChange(imagesPath,
				ConstantMagicGame.gameGuidao_1[themeIndex]));
		levelButton.setBackground(CommonBitmap.drawableChange(imagesPath,
				ConstantMagicGame.gameGuanka_1[themeIndex]));
	}

	private void loadAnimations() {
		// The lailai sheet holds four ten-frame blocks, 0 to 9, 10 to 19, 20 to 29 and 30 to 39,
		// and each block is loaded as its own animation.
		guaishouAnimation = CommonAnimation.setDataTimed(imagesPath,
				ConstantMagicGame.gameGuaishou_2, 0, 4, 300, 300);
		lailaiAnimation = CommonAnimation.setData(imagesPath,
				ConstantMagicGame.gameLailai, 0, 9);
		lailaiAttackAnimation = CommonAnimation.setData(imagesPath,
				ConstantMagicGame.gameLailai, 10, 19);
		lailaiSpellAnimation = CommonAnimation.setData(imagesPath,
				ConstantMagicGame.gameLailai, 20, 29);
		lailaiVictoryAnimation = CommonAnimation.setData(imagesPath,
				ConstantMagicGame.gameLailai, 30, 39);
		yanwuAnimation = CommonAnimation.setDataOneOnly(imagesPath,
				ConstantMagicGame.gameYanwu_1, 0, 6);
		feedbackImage.setImageDrawable(guaishouAnimation);
		lailaiImage.setImageDrawable(lailaiAnimation);
		guaishouAnimation.start();
		lailaiAnimation.start();
		// Sprite 0 starts here, after the views are bound and positioned.
		playFrameAnimation(0);
	}

	final void releaseMediaPlayers() {
		if (bgMusicPlayer != null) {
			bgMusicPlayer.release();
			bgMusicPlayer = null;
		}
		if (soundPlayer != null) {
			soundPlayer.release();
			soundPlayer = null;
		}
	}

	private void exitGame() {
		releaseMediaPlayers();
		finish();
	}

	/**
	 * Stops the lailai animation, starts the attack block and starts a delayed-stop runnable. The
	 * jingling view is placed at row 11 and translated by the gap to targetX and targetY, so
	 * computeTiming must already have run for this hit.
	 */
	private void playCorrectAnimation() {
		lailaiAnimation.stop();
		lailaiImage.setImageDrawable(lailaiAttackAnimation);
		lailaiAttackAnimation.start();
		new Thread(new MagicGame2DelayedStopRunnable(this)).start();
		layoutScaler.setTableBounds(jinglingImage, 11,
				ScreenLayouts.game2Views, scaleX, scaleY);
		jinglingImage.setVisibility(View.VISIBLE);
		CommonAnimation.translateAnimation(
				jinglingImage,
				300,
				0,
				(targetX - ScreenLayouts.game2Views[11][2]),
				0,
				(targetY - ScreenLayouts.game2Views[11][3]), scaleX);
	}

	final void showFinishAnimation() {
		// The finish image starts at the score button's design position from row 5 and is moved by
		// -150 and -500, scaled by scaleX.
		layoutScaler.setPosition(finishImage,
				ScreenLayouts.game2Views[5][2],
				ScreenLayouts.game2Views[5][3], scaleX, scaleY);
		jinglingImage.setVisibility(View.INVISIBLE);
		finishImage.setVisibility(View.VISIBLE);
		CommonAnimation.translateAnimation(finishImage, 3000, 0, -150, 0, -500,
				scaleX);
	}

	private void clearViews() {
		// Drops the view drawables when the activity is destroyed. The two try blocks swallow
		// exceptions from their own steps, so a failure there does not stop the clearing.
		try {
			lailaiImage.clearAnimation();
			feedbackImage.clearAnimation();
			jinglingImage.clearAnimation();
			jinglingImage.setBackgroundResource(0);
		} catch (Exception e) {

		}
		guidaoImage.setBackgroundResource(0);
		lailaiImage.setImageDrawable(null);
		backButton.setBackgroundResource(0);
		replayButton.setBackgroundResource(0);
		feedbackImage.setImageDrawable(null);
		leftChoiceImage.setBackgroundResource(0);
		rightChoiceImage.setBackgroundResource(0);
		typeToggleButton.setBackgroundResource(0);
		scoreButton.setBackgroundResource(0);
		progressButton.setBackgroundResource(0);
		try {
			for (int i = 0; i < 20; i++) {
				pictureSlots[i].clearAnimation();
				pictureSlots[i].setImageDrawable(null);
			}
		} catch (Exception e) {

		}
	}

	// 播放单词
	final void playWordSound() {
		// With sound on, column 3 is always played. Otherwise the alternate recording in column 4
		// plays only for variant 1 above shown level 5, the same condition that gave that question
		// its table decoy.
		if (soundOn) {
			playSoundEffect(wordSoundPath
					+ ConstantMagicGame.gamePicAndMusic_1[wordIndexes[currentIndex]][3]);
		} else {
			if (audioVariants[currentIndex] == 0
					|| ConstantMagicGame.magic_game_level1 + 1 <= 5) {
				playSoundEffect(wordSoundPath
						+ ConstantMagicGame.gamePicAndMusic_1[wordIndexes[currentIndex]][3]);
			} else {
				playSoundEffect(wordSoundPath
						+ ConstantMagicGame.gamePicAndMusic_1[wordIndexes[currentIndex]][4]);
			}
		}
	}

	public void playBackgroundMusic(String mp3) {
		// Any earlier player is released and a new looping one is prepared synchronously from the
		// file path. On an exception the stack trace is printed, and the new player may be left
		// unstarted.
		try {
			if (bgMusicPlayer != null)
				bgMusicPlayer.release();
			bgMusicPlayer = new MediaPlayer();
			bgMusicPlayer.reset();
			bgMusicPlayer.setDataSource(mp3);
			bgMusicPlayer.setLooping(true);
			bgMusicPlayer.prepare();
			bgMusicPlayer.start();
			bgMusicPlayer
					.setOnCompletionListener(new MagicGame2NoopCompletionListener(this));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void playSoundEffect(String mp3) {
		// Only one effect plays at a time, because a new call releases the current player first
		// and cuts it off. Each step has its own try, so a failure in one, such as a missing file,
		// still lets the later steps run.
		try {
			if (soundPlayer != null) {
				soundPlayer.release();
				soundPlayer = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			soundPlayer = new MediaPlayer();
			soundPlayer.reset();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			soundPlayer.setDataSource(mp3);
			soundPlayer.setLooping(false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			soundPlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			soundPlayer.start();
			soundPlayer
					.setOnCompletionListener(new MagicGame2ReleaseOnCompletionListener(
							this));
			soundPlayer
					.setOnErrorListener(new MagicGame2ReleaseOnErrorListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Back exits and replay repeats the word; replay returns at once, so it skips the
		// one-second throttle below.
		if (v == backButton) {
			exitGame();
		} else if (v == replayButton) {
			playWordSound();
			return;
		}

		// Taps less than 1000 ms after the last accepted tap are ignored entirely.
		if (System.currentTimeMillis() - lastClickTime > 1000) {
			lastClickTime = System.currentTimeMillis();
			if (v == typeToggleButton) {
				// Flips the stored preference and soundOn together, so playWordSound picks the new
				// column at once.
				boolean isOpenSound = CommonSharePreferences
						.getMagicGame1Type(context);
				if (isOpenSound) {
					CommonSharePreferences.setMagicGame1Type(context, false);
					typeToggleButton.setBackgroundResource(R.drawable.off);
					soundOn = false;
				} else {
					CommonSharePreferences.setMagicGame1Type(context, true);
					typeToggleButton.setBackgroundResource(R.drawable.on);
					soundOn = true;
				}
			} else if (v == answerImage) {
				// Three accepted taps on the answer mark, with no choice tap in between, clear the
				// lock.
				wrongTapCount = wrongTapCount + 1;
				if (wrongTapCount > 2) {
					answerLocked = false;
				}
			} else {
				wrongTapCount = 0;
				if (v == leftChoiceImage) {
					onAnswerTapped(leftChoiceImage, 0);
				} else if (v == rightChoiceImage) {
					onAnswerTapped(rightChoiceImage, 1);
				}
			}
		}

	}

	// 返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key exits the same way the back button does, and the key event is consumed.
			exitGame();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 进入后台
	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (bgMusicPlayer != null) {
				// Music is stopped, not released; onResume releases it and builds a new player from
				// the file.
				bgMusicPlayer.stop();
			}
		} catch (Exception e) {

		}
		// The screen may sleep while paused; onResume turns keep-screen-on back on.
		getWindow().getDecorView().setKeepScreenOn(false);
	}

	// 后台返回
	@Override
	protected void onResume() {
		super.onResume();
		getWindow().getDecorView().setKeepScreenOn(true);
		// Also runs on first start, so music begins after onCreate and restarts from the file
		// after each pause.
		playBackgroundMusic(basePath + "bg_music_game.mp3");
	}

}
