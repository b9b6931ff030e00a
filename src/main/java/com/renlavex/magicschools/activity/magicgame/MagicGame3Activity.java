/*
 * Runs a landscape picture quiz in which targets travel a fixed path, and each correct pick throws
 * a dart at the lowest slot that still has hits left. onCreate calls initData and then bindViews.
 * initData sets the storage paths, picks the question count from the saved level and pre-rolls
 * each question's answer side and distractor. bindViews finds and scales the views, shows the
 * first question and starts slot 0 moving. Slot state lives in parallel 20-element arrays that
 * share one index. Taps reach checkAnswer through onClick, and questionIndex, answeredCount and
 * inputLocked together decide when a tap counts. Timed steps run on threads, a handler and
 * listeners that are built with this activity, and the non-private methods such as moveItem,
 * delayItemStart, hideFeedback and startItemTimer are open to them.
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

/**
 * Acts as the click listener for the two options, the feedback image, the exit and replay buttons
 * and the sound toggle.
 */
public class MagicGame3Activity extends BaseLandscapeActivity implements View.OnClickListener {

    /**
     * Ratio of the real screen to a 1280 by 720 design; a 1920 by 1080 screen gives 1.5 for both,
     * and every layout row and path coordinate is multiplied by these.
     */
    private float widthScale = 1;
    private float heightScale = 1;


    private RelativeLayout rootLayout;

    private ImageView trackView;
    private ImageView leftOption;
    private ImageView rightOption;
    private ImageView feedbackView;
    private ImageView soundToggle;
    private ImageView effectView;
    private ImageView bulletView;
    private Button levelButton;
    private ImageView monsterView;
    /**
     * Twenty target slots; slot i is item_imageview_(i+1) and uses index i of itemLevels,
     * itemVariants, itemStartTimes, itemEndTimes, itemAnims and itemMoveAnims.
     */
    ImageView[] itemViews;

    ImageView lailaiView;

    private ImageView exitButton;
    private ImageView replayButton;

    Button scoreButton;
    Button progressButton;


    private AnimationDrawable monsterAnim;
    private AnimationDrawable[] itemAnims;
    AnimationDrawable walkAnim;
    AnimationDrawable attackAnim;
    AnimationDrawable spellAnim;
    AnimationDrawable victoryAnim;
    AnimationDrawable smokeAnim;


    private MediaPlayer bgmPlayer = null;
    MediaPlayer effectPlayer = null;
    private MediaPlayer voicePlayer = null;


    private LayoutHelper layoutHelper;
    private LayoutHelper layoutHelper2;

    /**
     * Holds one translate animation per slot, replaced each time animateView starts that slot's
     * next leg.
     */
    private TranslateAnimation[] itemMoveAnims;

    String gameDirPath;
    private String imagePath;
    private String wordSoundPath;
    private String wordImagePath;
    private String monsterImagePath;

    Context context;
    Handler handler = new MagicGame3Handler(this);

    boolean finished = false;

    /**
     * Time of the last accepted tap, used by onClick's one-second debounce.
     */
    private long lastClickTime = 0L;

    private int tapCount = 0;
    private int wrongCount = 0;

    private float sizeFactor = 1;

    /**
     * Set by a correct answer and cleared by hideFeedback, or by a feedback tap once wrongStreak
     * exceeds 2; while set, checkAnswer ignores taps. A wrong answer leaves it false.
     */
    private boolean inputLocked = false;

    /**
     * 怪物剩余的命中次数，0 表示空位。
     */
    int[] itemLevels = new int[20];
    /**
     * 怪物的变种
     */
    int[] itemVariants = new int[20];

    /**
     * 怪物移动动画时长的倍数，数值越大怪物移动越慢。
     */
    private int frameDuration = 30;

    /**
     * 问题的数量
     */
    int questionCount = 5;

    /**
     * 怪物开始移动的时间
     */
    private long[] itemStartTimes = new long[20];

    /**
     * 怪物被命中的时间
     */
    private long[] itemEndTimes = new long[20];

    /**
     * Hit point in design units, written by computeTargetPosition and read by showHitEffect to aim
     * the dart; if no path row matches, the previous values stay.
     */
    private int targetX = 0;
    private int targetY = 0;

    /**
     * 当前的问题序号，如果为0则表示第一题。
     */
    int questionIndex = 0;

    /**
     * 被命中怪物的序号。
     */
    int lastItemIndex = 0;

    private int pendingIndex = 0;

    private int pendingCount = 0;


    private int[][] levelGrid = new int[20][2];

    /**
     * 问题列表
     */
    private int[] levelWordIndexes;

    /**
     * 配对列表
     */
    private int[] pairedWordIndexes;

    /**
     * 每题的配对方式
     */
    private int[] pairModes;

    /**
     * 正确答案所在的一侧，0 为左边，1 为右边。
     */
    private int[] answerSlots;

    int startedCount = 0;

    /**
     * 回答正确的数量
     */
    int answeredCount = 0;


    /**
     * 地图的序号
     */
    private int backgroundIndex = 2;

    /**
     * 分数
     */
    int score = 0;

    /**
     * Loaded from the saved preference in initData and flipped by the sound toggle; playWordSound
     * reads it to choose which sound column to play.
     */
    private boolean soundEnabled = true;

    /**
     * Reset to 0 by any option tap in onClick; a feedback tap clears inputLocked only when this is
     * above 2.
     */
    private int wrongStreak = 0;

    int gameId = 1;


    /**
     * Must run before bindViews, which fills the itemViews array allocated here and reads
     * soundEnabled; it also fixes questionCount before the per-question arrays are sized.
     */
    private void initData() {
        context = MagicGame3Activity.this;

        widthScale = screenWidth / 1280.0F;
        heightScale = screenHeight / 720.0F;

        finished = false;

        gameDirPath = Constant.sdcard_path + "/raz_english/magic_game/";

        wordSoundPath = Constant.sdcard_path
                + "/raz_english/magic_game/wordmp3/";

        imagePath = Constant.sdcard_path + "/raz_english/magic_game/images/";

        wordImagePath = Constant.sdcard_path
                + "/raz_english/magic_game/wordimages/";


        monsterImagePath = Constant.sdcard_path + "/raz_english/magic_game/guaiimages/";

        // Clears all 20 slots so a new game starts with no live targets.
        for (int i = 0; i < itemLevels.length; i++) {
            itemLevels[i] = 0;
            itemVariants[i] = 0;
        }

        itemAnims = new AnimationDrawable[20];
        itemMoveAnims = new TranslateAnimation[20];

        // 取得第几关
        ConstantMagicGame.magic_game_level1 = CommonSharePreferences
                .getMagicGameLevel001(context);

        // Question count by displayed level (stored level + 1): 1 to 5 gives 5, 6 to 10 gives 10,
        // anything higher gives 15. A stored level of 7 shows as level 8 and plays 10 questions.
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

        levelWordIndexes = new int[questionCount];
        // prepareAnswers and refreshQuestion read entries 0 to questionCount - 1 of the returned
        // list, so it must hold at least that many word indexes.
        levelWordIndexes = ConstantMagicGame.getGameLevelWord1(context);

        pairedWordIndexes = new int[questionCount];
        answerSlots = new int[questionCount];
        pairModes = new int[questionCount];
        // Has to follow the three allocations above, because prepareAnswers fills pairModes,
        // answerSlots and pairedWordIndexes.
        prepareAnswers();

        // From displayed level 6 on, the Pindu flag is checked: the first time it is unset, it is
        // set and the saved sound type is switched off. After that, the value chosen with the
        // toggle is kept.
        if (ConstantMagicGame.magic_game_level1 + 1 > 5) {

            if (!CommonSharePreferences
                    .getMagicGame1TypeForPindu(context)) {
                CommonSharePreferences
                        .setMagicGame1TypeForPindu(context);
                CommonSharePreferences.setMagicGame1Type(context,
                        false);
            }
        }

        // Read after the possible reset above, so it already reflects that reset.
        soundEnabled = CommonSharePreferences
                .getMagicGame1Type(context);

        itemViews = new ImageView[20];

        layoutHelper = new LayoutHelper();
        layoutHelper2 = new LayoutHelper();
    }

    /**
     * Rolls a variant for the slot, which also sets its hit count, and starts its frames. It then
     * stamps the start time that computeTargetPosition measures from and begins leg 1 of the path.
     */
    void startItemAnim(int index) {
        itemAnims[index] = createItemAnim(index);
        itemViews[index].setImageDrawable(itemAnims[index]);
        itemAnims[index].start();
        itemStartTimes[index] = System.currentTimeMillis();
        moveItem(index, 1);
    }

    /**
     * Shows the ten-frame block for the given state, frames state*10 to state*10+9; state 2 shows
     * frames 20 to 29, the same block createItemAnim uses for variant 2.
     */
    void setItemAnim(int index, int state) {
        itemAnims[index] = CommonAnimation.setData(monsterImagePath, ConstantMagicGame.gameJingling, state * 10, (state + 1) * 10 - 1);
        itemViews[index].setImageDrawable(itemAnims[index]);
        itemAnims[index].start();
    }


    /**
     * 判断点击的一侧是否为正确答案。
     */
    private void checkAnswer(View view, int side) {

        // 判断是否击中。
        // After a right answer, taps wait until hideFeedback shows the next pair.
        if (questionIndex >= answeredCount && !inputLocked) {
            // With 5 questions, the last correct answer makes answeredCount 5 while questionIndex
            // is clamped to 4. The gate above then rejects every later tap, which ends input for
            // the round.
            if (answerSlots[questionIndex] == side) {
                // 正确的情况。

                feedbackView
                        .setBackgroundResource(R.drawable.answer);

                answeredCount++;
                inputLocked = true;

                // Searches only slots below questionCount and takes the lowest one with hits left;
                // if none is live, lastItemIndex keeps its previous value.
                for (int i = 0; i < questionCount; i++) {
                    if (itemLevels[i] > 0) {
                        // 用于飞镖动画
                        lastItemIndex = i;
                        // Must be stamped before computeTargetPosition, which subtracts
                        // itemStartTimes from it.
                        itemEndTimes[i] = System.currentTimeMillis();
                        computeTargetPosition(i);
                        break;
                    }
                }

                // Comes after computeTargetPosition because it aims the dart at targetX and
                // targetY.
                showHitEffect();

                // Removes one hit; a 3-hit target needs three correct answers, and reaching 0
                // frees the slot for the scan above.
                itemLevels[lastItemIndex] = itemLevels[lastItemIndex] - 1;

                int answeredIndex = questionIndex;
                // Advances to the next question but clamps at the last index, since
                // refreshQuestion and playWordSound index the per-question arrays with
                // questionIndex.
                questionIndex++;
                if (questionIndex > questionCount - 1) {
                    questionIndex = questionCount - 1;
                }
                // Receives the index of the question just answered, taken before the increment.
                new Thread(new MagicGame3HitSoundRunnable(this,
                        answeredIndex)).start();

            } else {
                // 不符合的情况。

                // 显示错误的图片
                feedbackView
                        .setBackgroundResource(R.drawable.answer_error);

                // 播放错误的音效
                playEffect(gameDirPath + "error.mp3");
                inputLocked = false;

                // 扣分
                if (score >= 5) {
                    score -= 5;
                    scoreButton.setText(score + "");
                }
            }

            // Rows 9 and 10 are the same rows layoutViews uses for the left and right options, so
            // the feedback image sits on the tapped picture.
            if (side == 0) {
                // 正确或者错误的提示图片，出现在左边的箱子上。
                layoutHelper.setTableBounds(feedbackView, 9,
                        ScreenLayouts.game3Views, widthScale, heightScale);
            } else {
                // 正确或者错误的提示图片，出现在右边的箱子上。
                layoutHelper.setTableBounds(feedbackView, 10,
                        ScreenLayouts.game3Views, widthScale, heightScale);
            }
            // 显示左右两边宝箱的正确和错误。
            feedbackView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 动画开始执行，结束时由监听器处理。
     *
     * @param view       需要动画的 View
     * @param steps      与 stepMs 相乘得到动画时长
     * @param fromX      动画起点X
     * @param toX        动画终点X
     * @param fromY      动画起点Y
     * @param toY        动画终点Y
     */
    private void animateView(View view, int steps, int stepMs,
                             int fromX, int toX, int fromY, int toY, float factor,
                             int slotIndex, int state) {

        // All four coordinates are multiplied by factor, and moveItem passes heightScale for x and
        // y alike. The duration is steps times stepMs, so 40 steps at 30 ms lasts 1200 ms.
        itemMoveAnims[slotIndex] = new TranslateAnimation(fromX * factor, toX
                * factor, fromY * factor, toY * factor);
        itemMoveAnims[slotIndex].setInterpolator(new LinearInterpolator());
        itemMoveAnims[slotIndex].setDuration(steps * stepMs);
        view.startAnimation(itemMoveAnims[slotIndex]);
        // Keeps the view at the leg's end point after it finishes, which is where the next leg's
        // from-coordinates begin.
        itemMoveAnims[slotIndex].setFillAfter(true);
        // The listener receives the leg number and the slot index of this animation.
        itemMoveAnims[slotIndex].setAnimationListener(
                new MagicGame3AnimationListener(this, state, slotIndex));
    }

    /**
     * Showing leaves soundToggle untouched, so it keeps whatever visibility bindViews gave it;
     * hiding covers it as well.
     */
    private void setControlsVisible(boolean showGame) {
        if (showGame) {
            trackView.setVisibility(View.VISIBLE);
            lailaiView.setVisibility(View.VISIBLE);

            exitButton.setVisibility(View.VISIBLE);
            replayButton.setVisibility(View.VISIBLE);

            monsterView.setVisibility(View.VISIBLE);
            leftOption.setVisibility(View.VISIBLE);
            rightOption.setVisibility(View.VISIBLE);

            scoreButton.setVisibility(View.VISIBLE);
            progressButton.setVisibility(View.VISIBLE);
        } else {
            trackView.setVisibility(View.INVISIBLE);
            lailaiView.setVisibility(View.INVISIBLE);

            exitButton.setVisibility(View.INVISIBLE);
            replayButton.setVisibility(View.INVISIBLE);

            monsterView.setVisibility(View.INVISIBLE);
            leftOption.setVisibility(View.INVISIBLE);
            rightOption.setVisibility(View.INVISIBLE);

            soundToggle.setVisibility(View.INVISIBLE);

            scoreButton.setVisibility(View.INVISIBLE);
            progressButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The roll range grows with level: 3 variants up to displayed level 5, 6 up to level 10 and 9
     * beyond. Variants 0 to 2 take 1 hit, 3 to 5 take 2, and 6 and up take 3. Variant 4, for
     * example, needs 2 hits and shows frames 40 to 49.
     */
    private AnimationDrawable createItemAnim(int index) {

        AnimationDrawable anim = null;

        int variant = 0;

        if (ConstantMagicGame.magic_game_level1 + 1 <= 5) {
            variant = BaseCommon.randData(3);
        } else if (ConstantMagicGame.magic_game_level1 + 1 > 5
                && ConstantMagicGame.magic_game_level1 + 1 <= 10) {
            variant = BaseCommon.randData(6);
        } else if (ConstantMagicGame.magic_game_level1 + 1 > 10
                && ConstantMagicGame.magic_game_level1 + 1 <= 20) {
            variant = BaseCommon.randData(9);
        } else {
            variant = BaseCommon.randData(9);
        }

        System.out.println("+++++++++++++++++" + variant);

        itemVariants[index] = variant;
        if (variant < 3) {
            itemLevels[index] = 1;
        } else if (variant >= 3 && variant < 6) {
            itemLevels[index] = 2;
        } else {
            itemLevels[index] = 3;
        }
        // Each variant owns its own ten-frame block in gameJingling, starting at variant * 10.
        anim = CommonAnimation.setData(monsterImagePath, ConstantMagicGame.gameJingling, variant * 10, (variant + 1) * 10 - 1);

        return anim;
    }

    /**
     * 随机生成每题的配对方式、正确答案所在的一侧以及干扰项。
     */
    private void prepareAnswers() {

        // Each question gets pair mode 0 or 1 on its own, depending on whether randData(10) comes
        // back below 5.
        for (int i = 0; i < questionCount; i++) {
            if (BaseCommon.randData(10) < 5) {
                pairModes[i] = 0;
            } else {
                pairModes[i] = 1;
            }
        }

        for (int i = 0; i < questionCount; i++) {
            int wordIndex = 0;
            // The answer side is rolled the same way; refreshQuestion and checkAnswer both read
            // it.
            if (BaseCommon.randData(10) < 5) {
                answerSlots[i] = 0;
            } else {
                answerSlots[i] = 1;
            }

            wordIndex = levelWordIndexes[i];

            // Mode 0, and every question at displayed level 5 or lower, pairs the word with the
            // one 6 positions away, so index 3 pairs with 9 and index 10 with 4. Otherwise the
            // distractor index is parsed from column 5 of the word's gamePicAndMusic_1 row.
            // playWordSound tests the same condition.
            if (pairModes[i] == 0
                    || ConstantMagicGame.magic_game_level1 + 1 <= 5) {
                if (wordIndex < 8) {
                    pairedWordIndexes[i] = wordIndex + 6;
                } else {
                    pairedWordIndexes[i] = wordIndex - 6;
                }
            } else {
                pairedWordIndexes[i] = Integer
                        .parseInt(ConstantMagicGame.gamePicAndMusic_1[levelWordIndexes[i]][5]);
            }
        }
    }

    /**
     * @param index 表示怪物的编号。
     */
    final void moveItem(int index, int state) {

        // Leg 1 runs from the slot's laid-out spot (0,0) to row 1's columns 6 and 7. Legs 2 to 10
        // run from the previous row's end to this row's end, with the sign of the column 5 step
        // count dropped. A column 5 value of -40 gives 40 × 30 = 1200 ms. Any other state starts
        // no animation, but the view is still made visible.
        if (state == 1) {
            animateView(itemViews[index], ScreenLayouts.game3Path[state][5],
                    frameDuration, 0, ScreenLayouts.game3Path[state][6], 0,
                    ScreenLayouts.game3Path[state][7], heightScale,
                    index, state);

        } else if (state == 2 || state == 3 || state == 4 || state == 5
                || state == 6 || state == 7 || state == 8 || state == 9
                || state == 10) {

            animateView(itemViews[index],
                    Math.abs(ScreenLayouts.game3Path[state][5]), frameDuration,
                    ScreenLayouts.game3Path[state - 1][6],
                    ScreenLayouts.game3Path[state][6],
                    ScreenLayouts.game3Path[state - 1][7],
                    ScreenLayouts.game3Path[state][7], heightScale,
                    index, state);
        }

        itemViews[index].setVisibility(View.VISIBLE);
    }

    /**
     * 刷新界面显示问题。
     */
    private void refreshQuestion() {

        // answerSlots decides which side shows the correct word's picture, taken from column 2 of
        // its row as a file under wordImagePath. The other side shows the paired distractor.
        if (answerSlots[questionIndex] == 0) {
            leftOption.setBackground(CommonBitmap.drawableChange(
                    wordImagePath, ConstantMagicGame.gamePicAndMusic_1[levelWordIndexes[questionIndex]][2]));

            rightOption.setBackground(CommonBitmap.drawableChange(
                    wordImagePath, ConstantMagicGame.gamePicAndMusic_1[pairedWordIndexes[questionIndex]][2]));
        } else {
            leftOption.setBackground(CommonBitmap.drawableChange(
                    wordImagePath, ConstantMagicGame.gamePicAndMusic_1[pairedWordIndexes[questionIndex]][2]));

            rightOption.setBackground(CommonBitmap.drawableChange(
                    wordImagePath, ConstantMagicGame.gamePicAndMusic_1[levelWordIndexes[questionIndex]][2]));
        }

        // 刷新界面上的题目进度
        progressButton.setText((questionIndex + 1) + "/" + questionCount);

        // Starts a new WarningTask thread for every question shown, including the first one shown
        // from bindViews.
        startQuestionTimer();
    }

    /**
     * Starts MagicGame3SlotDelayRunnable on its own thread for the given slot.
     */
    final void delayItemStart(final int index) {
        new Thread(new MagicGame3SlotDelayRunnable(this, index))
                .start();
    }

    /**
     * Loads the next question's pictures before clearing inputLocked, so a tap is never checked
     * against the old pair.
     */
    final void hideFeedback() {
        feedbackView.setVisibility(View.INVISIBLE);
        refreshQuestion();
        inputLocked = false;
    }

    /**
     * 计算出怪物被打中的位置（坐标）。
     */
    private void computeTargetPosition(int index) {

        // The time from start to hit is matched to a path segment. Column 8 of game3Path holds
        // cumulative times, and row i is chosen when the elapsed time falls in the range from row
        // i's time (exclusive) to row i+1's time (inclusive). If no row matches, targetX and
        // targetY keep their last values.
        long elapsed = itemEndTimes[index] - itemStartTimes[index];

        // pos always ends up equal to the matching i.
        int pos = 0;
        for (int i = 0, j = ScreenLayouts.game3Path.length; i < j
                - 1; i++) {

            if (elapsed > Long
                    .valueOf(ScreenLayouts.game3Path[i][8] + "")
                    && elapsed <= Long
                    .valueOf(+ScreenLayouts.game3Path[i + 1][8]
                            + "")) {

                pos = i;
                // Column 4 of the next row picks how the point moves. With 0, the time elapsed
                // past row i's time, divided by 30, is added to x; with 1 it is added to y; with
                // any other value it is subtracted from y. If row i's time is 1200 and elapsed is
                // 1500, the offset is (1500 - 1200) / 30 = 10. The 57 and 34 are fixed offsets
                // added to the row's coordinates.
                if (ScreenLayouts.game3Path[pos + 1][4] == 0) {
                    targetX = 57
                            + ScreenLayouts.game3Path[pos][2]
                            + (int) ((elapsed - Long
                            .valueOf(ScreenLayouts.game3Path[pos][8]
                                    + "")) / (long) 30);

                    targetY = 57 + 34 + ScreenLayouts.game3Path[pos][3];
                    break;
                } else if (ScreenLayouts.game3Path[pos + 1][4] == 1) {
                    targetX = 57 + ScreenLayouts.game3Path[pos][2];
                    targetY = 57
                            + ScreenLayouts.game3Path[pos][3]
                            + (int) ((elapsed - Long
                            .valueOf(ScreenLayouts.game3Path[pos][8]
                                    + "")) / (long) 30);

                    break;
                } else {
                    targetX = 57 + ScreenLayouts.game3Path[pos][2];
                    targetY = 57
                            + ScreenLayouts.game3Path[pos][3]
                            - (int) ((elapsed - Long
                            .valueOf(ScreenLayouts.game3Path[pos][8]
                                    + "")) / (long) 30);

                    break;
                }
            }
        }
    }

    private void startQuestionTimer() {
        new Thread(new WarningTask(this)).start();
    }

    /**
     * Hands the message code to DelayedMessageTask on its own thread.
     */
    final void startItemTimer(int what) {
        new Thread(new DelayedMessageTask(this, what)).start();
    }

    /**
     * initAnimations starts slot 0, so all 20 itemViews must be found and laid out before it runs;
     * backgrounds and layout are set before the first question and animations.
     */
    private void bindViews() {

        trackView = (ImageView) findViewById(R.id.magic_game_bg);
        lailaiView = (ImageView) findViewById(R.id.lailai);

        exitButton = (ImageView) findViewById(R.id.magic_game_exit);
        replayButton = (ImageView) findViewById(R.id.magic_game_replay);


        itemViews[0] = (ImageView) findViewById(R.id.item_imageview_1);
        itemViews[1] = (ImageView) findViewById(R.id.item_imageview_2);
        itemViews[2] = (ImageView) findViewById(R.id.item_imageview_3);
        itemViews[3] = (ImageView) findViewById(R.id.item_imageview_4);
        itemViews[4] = (ImageView) findViewById(R.id.item_imageview_5);
        itemViews[5] = (ImageView) findViewById(R.id.item_imageview_6);
        itemViews[6] = (ImageView) findViewById(R.id.item_imageview_7);
        itemViews[7] = (ImageView) findViewById(R.id.item_imageview_8);
        itemViews[8] = (ImageView) findViewById(R.id.item_imageview_9);
        itemViews[9] = (ImageView) findViewById(R.id.item_imageview_10);
        itemViews[10] = (ImageView) findViewById(R.id.item_imageview_11);
        itemViews[11] = (ImageView) findViewById(R.id.item_imageview_12);
        itemViews[12] = (ImageView) findViewById(R.id.item_imageview_13);
        itemViews[13] = (ImageView) findViewById(R.id.item_imageview_14);
        itemViews[14] = (ImageView) findViewById(R.id.item_imageview_15);
        itemViews[15] = (ImageView) findViewById(R.id.item_imageview_16);
        itemViews[16] = (ImageView) findViewById(R.id.item_imageview_17);
        itemViews[17] = (ImageView) findViewById(R.id.item_imageview_18);
        itemViews[18] = (ImageView) findViewById(R.id.item_imageview_19);
        itemViews[19] = (ImageView) findViewById(R.id.item_imageview_20);


        monsterView = (ImageView) findViewById(R.id.assist_imageview);

        leftOption = (ImageView) findViewById(R.id.left_imageview);
        rightOption = (ImageView) findViewById(R.id.right_imageview);
        feedbackView = (ImageView) findViewById(R.id.dashang_imageview);

        soundToggle = (ImageView) findViewById(R.id.magic_game_sound);

        effectView = (ImageView) findViewById(R.id.fire_imageview);
        bulletView = (ImageView) findViewById(R.id.dart_imageview);

        levelButton = (Button) findViewById(R.id.level_button);

        scoreButton = (Button) findViewById(R.id.award_button);
        progressButton = (Button) findViewById(R.id.allnum_button);

        rootLayout = (RelativeLayout) findViewById(R.id.magic_game_layout);


        // Six views send taps to onClick; the target views get no click listener.
        feedbackView.setOnClickListener(this);
        leftOption.setOnClickListener(this);
        rightOption.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        replayButton.setOnClickListener(this);
        soundToggle.setOnClickListener(this);

        // A screen shorter than 720 px gets a smaller level label text.
        if (heightScale < 1) {
            levelButton.setTextSize(10);
        }

        if (soundEnabled) {
            soundToggle.setBackgroundResource(R.drawable.on);
        } else {
            soundToggle.setBackgroundResource(R.drawable.off);
        }
        // The icon matches the saved state, but the toggle is hidden here, and
        // setControlsVisible(true) leaves it hidden.
        soundToggle.setVisibility(View.INVISIBLE);

        scoreButton.setText("0");

        setBackgrounds();

        layoutViews();

        refreshQuestion();

        initAnimations();

        setControlsVisible(true);

    }

    /**
     * The exit button is placed from ViewBounds.bounds row 0, and the other views from game3Views
     * rows. All 20 slots share row 8, the common starting point for moveItem's first leg.
     */
    private void layoutViews() {
        layoutHelper.setTableBounds(exitButton, 0, ViewBounds.bounds,
                widthScale, heightScale);

        layoutHelper.setTableBounds(replayButton, 0, ScreenLayouts.game3Views, widthScale, heightScale);

        layoutHelper.setTableBounds(soundToggle, 1,
                ScreenLayouts.game3Views, widthScale, heightScale);

        layoutHelper.setTableBounds(trackView, 2, ScreenLayouts.game3Views, widthScale,
                heightScale);

        layoutHelper.setTableBounds(monsterView, 3,
                ScreenLayouts.game3Views, widthScale, heightScale);

        layoutHelper.setTableBounds(lailaiView, 4,
                ScreenLayouts.game3Views, widthScale, heightScale);

        layoutHelper.setTableBounds(scoreButton, 5,
                ScreenLayouts.game3Views, widthScale, heightScale);

        layoutHelper.setTableBounds(progressButton, 6,
                ScreenLayouts.game3Views, widthScale, heightScale);

        layoutHelper.setTableBounds(levelButton, 7,
                ScreenLayouts.game3Views, widthScale, heightScale);

        layoutHelper.setTableBounds(leftOption, 9,
                ScreenLayouts.game3Views, widthScale, heightScale);

        layoutHelper.setTableBounds(rightOption, 10,
                ScreenLayouts.game3Views, widthScale, heightScale);

        for (int i = 0; i < 20; i++) {
            layoutHelper.setTableBounds(itemViews[i], 8,
                    ScreenLayouts.game3Views, widthScale, heightScale);
        }

        levelButton.setVisibility(View.VISIBLE);

        // Shows the stored level plus one, so a stored 0 reads as level 1.
        levelButton.setText("第" + (ConstantMagicGame.magic_game_level1 + 1) + "关");
    }

    /**
     * backgroundIndex 2 selects the matching entry from each of the three image tables.
     */
    private void setBackgrounds() {
        rootLayout.setBackground(CommonBitmap.drawableChange(imagePath,
                ConstantMagicGame.gameBg_1[backgroundIndex]));
        trackView.setBackground(CommonBitmap.drawableChange(imagePath,
                ConstantMagicGame.gameGuidao_1[backgroundIndex]));

        levelButton.setBackground(CommonBitmap.drawableChange(imagePath,
                ConstantMagicGame.gameGuanka_1[backgroundIndex]));

    }

    /**
     * walkAnim, attackAnim, spellAnim and victoryAnim take the ten-frame blocks 0 to 9, 10 to 19,
     * 20 to 29 and 30 to 39 of gameLailai; only walkAnim and monsterAnim start here.
     */
    private void initAnimations() {
        monsterAnim = CommonAnimation.setDataTimed(imagePath,
                ConstantMagicGame.gameGuaishou_3, 0, 9, 200, 200);

        walkAnim = CommonAnimation.setData(imagePath, ConstantMagicGame.gameLailai, 0, 9);
        attackAnim = CommonAnimation
                .setData(imagePath, ConstantMagicGame.gameLailai, 10, 19);
        spellAnim = CommonAnimation
                .setData(imagePath, ConstantMagicGame.gameLailai, 20, 29);
        victoryAnim = CommonAnimation
                .setData(imagePath, ConstantMagicGame.gameLailai, 30, 39);

        smokeAnim = CommonAnimation.setDataOneOnly(imagePath, ConstantMagicGame.gameYanwu_1, 0,
                6);


        monsterView.setImageDrawable(monsterAnim);

        lailaiView.setImageDrawable(walkAnim);

        monsterAnim.start();
        walkAnim.start();

        // Slot 0 starts last, once the views and the other animations are in place.
        startItemAnim(0);
    }

    /**
     * Each player is nulled after release, so the second call that follows exitGame (finish, then
     * onDestroy) skips it.
     */
    final void releasePlayers() {
        if (bgmPlayer != null) {
            bgmPlayer.release();
            bgmPlayer = null;
        }

        if (effectPlayer != null) {
            effectPlayer.release();
            effectPlayer = null;
        }
    }

    private void exitGame() {
        releasePlayers();
        finish();
    }

    /**
     * 命中特效
     */
    private void showHitEffect() {

        // Swaps the walking frames for the attack frames, then starts
        // MagicGame3DelayedStopRunnable on its own thread.
        walkAnim.stop();

        lailaiView.setImageDrawable(attackAnim);
        attackAnim.start();

        new Thread(new MagicGame3DelayedStopRunnable(this)).start();

        layoutHelper.setTableBounds(bulletView, 11,
                ScreenLayouts.game3Views, widthScale,
                heightScale);

        bulletView.setVisibility(View.VISIBLE);

        // The dart's path is measured from its row 11 position to the hit point.
        int offsetX = targetX - ScreenLayouts.game3Views[11][2];

        int offsetY = targetY - ScreenLayouts.game3Views[11][3];

        // The offsets stay in design units, and widthScale is passed alongside them. A targetX of
        // 400 with a row 11 x of 100 gives an offsetX of 300.
        CommonAnimation
                .translateAnimation(bulletView, 300, 0, offsetX, 0,
                        offsetY, widthScale);
    }

    /**
     * Moves the effect image to row 5, the spot where layoutViews places scoreButton, and hides
     * the dart. It then hands the effect to translateAnimation with offsets -150 and -500.
     */
    final void showFinalEffect() {

        layoutHelper
                .setPosition(
                        effectView,
                        ScreenLayouts.game3Views[5][2],
                        ScreenLayouts.game3Views[5][3],
                        widthScale,
                        heightScale);

        bulletView.setVisibility(View.INVISIBLE);
        effectView.setVisibility(View.VISIBLE);

        CommonAnimation.translateAnimation(effectView, 3000, 0, -150, 0,
                -500, widthScale);
    }

    /**
     * Releases backgrounds and drawables from the views when the screen is destroyed; each try
     * block swallows its errors so teardown carries on.
     */
    private void clearViews() {
        try {
            lailaiView.clearAnimation();
            monsterView.clearAnimation();
            bulletView.clearAnimation();
            bulletView.setBackgroundResource(0);

        } catch (Exception e) {

        }

        trackView.setBackgroundResource(0);
        lailaiView.setImageDrawable(null);
        exitButton.setBackgroundResource(0);
        replayButton.setBackgroundResource(0);
        monsterView.setImageDrawable(null);
        leftOption.setBackgroundResource(0);
        rightOption.setBackgroundResource(0);
        soundToggle.setBackgroundResource(0);

        scoreButton.setBackgroundResource(0);
        progressButton.setBackgroundResource(0);

        try {

            int i = 0;
            while (i < 20) {
                itemViews[i].clearAnimation();

                itemViews[i].setImageDrawable(null);
                i++;
            }

        } catch (Exception e) {
        }

    }

    /**
     * With soundEnabled true, column 3 always plays. When it is false, column 4 plays only for
     * questions whose distractor came from column 5, the same condition prepareAnswers uses.
     */
    final void playWordSound() {
        if (soundEnabled) {
            playEffect(wordSoundPath + ConstantMagicGame.gamePicAndMusic_1[levelWordIndexes[questionIndex]][3]);
        } else {

            if (pairModes[questionIndex] == 0
                    || ConstantMagicGame.magic_game_level1 + 1 <= 5) {
                playEffect(wordSoundPath + ConstantMagicGame.gamePicAndMusic_1[levelWordIndexes[questionIndex]][3]);
            } else {
                playEffect(wordSoundPath + ConstantMagicGame.gamePicAndMusic_1[levelWordIndexes[questionIndex]][4]);
            }
        }
    }

    /**
     * The music loops; any failure is printed and swallowed, so the game carries on without music.
     */
    public void playBgm(String filePath) {
        try {
            // Each call makes a new player, and onResume calls this every time the screen returns,
            // so the one stopped in onPause is released first.
            if (bgmPlayer != null)
                bgmPlayer.release();
            bgmPlayer = new MediaPlayer();
            bgmPlayer.reset();
            bgmPlayer.setDataSource(filePath);
            bgmPlayer.setLooping(true);
            bgmPlayer.prepare();
            bgmPlayer.start();
            bgmPlayer
                    .setOnCompletionListener(new MagicGame3EmptyCompletionListener(
                            this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each step has its own try, so a failure in one step does not skip the later ones. The
     * previous effect is released first, so a new sound cuts off one still playing.
     */
    public void playEffect(String filePath) {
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

        try {
            effectPlayer.setDataSource(filePath);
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
                    .setOnCompletionListener(new MagicGame3MusicCompletionListener(
                            this));
            effectPlayer
                    .setOnErrorListener(new MagicGame3MusicErrorListener(
                            this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 按钮点击响应
    @Override
    public void onClick(View v) {

        // Exit and replay are handled before the debounce; replay returns at once, so it never
        // updates lastClickTime.
        if (v == exitButton) {
            exitGame();
        } else if (v == replayButton) {
            playWordSound();
            return;
        }

        // Other taps count only if more than 1000 ms have passed since the last accepted tap; of
        // taps at 0 ms and 800 ms, the second is dropped. The timestamp updates only on accepted
        // taps.
        if (System.currentTimeMillis() - lastClickTime > 1000) {

            lastClickTime = System.currentTimeMillis();
            // Writes the preference and soundEnabled together, so playWordSound and the next game
            // read the same value.
            if (v == soundToggle) {
                if (CommonSharePreferences
                        .getMagicGame1Type(context)) {
                    CommonSharePreferences.setMagicGame1Type(context,
                            false);
                    soundToggle.setBackgroundResource(R.drawable.off);
                    soundEnabled = false;
                } else {
                    CommonSharePreferences.setMagicGame1Type(context,
                            true);
                    soundToggle.setBackgroundResource(R.drawable.on);
                    soundEnabled = true;
                }
            } else if (v == feedbackView) {
                if (wrongStreak > 2) {
                    inputLocked = false;
                }
            } else {
                wrongStreak = 0;
                if (v == leftOption) {
                    checkAnswer(leftOption, 0);
                } else if (v == rightOption) {
                    checkAnswer(rightOption, 1);
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.magic_game_1_1);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // initData must come first, because bindViews uses the arrays, paths and scales it sets.
        initData();
        bindViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The players are released before the views are cleared.
        releasePlayers();
        clearViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed: exitGame releases the players and finishes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitGame();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // onPause only stops the music; onResume or onDestroy releases the player.
            if (bgmPlayer != null)
                bgmPlayer.stop();
        } catch (Exception e) {
        }
        getWindow().getDecorView().setKeepScreenOn(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume builds a new player, so the music restarts from the beginning.
        this.getWindow().getDecorView().setKeepScreenOn(true);
        playBgm(gameDirPath + "bg_music_game.mp3");
    }
}
