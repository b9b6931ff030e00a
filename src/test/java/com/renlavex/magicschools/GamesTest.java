/*
 * Plays the three mini games, the result screen and the ranking screen under Robolectric, with the
 * choreographer paused and the main looper on a clock that moves only when a test advances it.
 * setUp stores a scan record with fifteen cards marked and builds the game word list before any
 * activity starts. The helpers start a screen, read private fields by reflection to find which
 * picture is the right answer, tap it, and then poll with real sleeps until the expected text or a
 * started intent appears. Some tests log in against the TestServer rule and others stop it to
 * reach the cached, offline paths.
 */
package com.renlavex.magicschools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.setField;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavex.magicschools.activity.BabyInfoActivity;
import com.renlavex.magicschools.activity.EnglishCardListActivity;
import com.renlavex.magicschools.activity.Main2Activity;
import com.renlavex.magicschools.activity.WebViewActivity;
import com.renlavex.magicschools.activity.magicgame.MagicGame1Activity;
import com.renlavex.magicschools.activity.magicgame.MagicGame2Activity;
import com.renlavex.magicschools.activity.magicgame.MagicGame3Activity;
import com.renlavex.magicschools.activity.magicgame.MagicGameFinishActivity;
import com.renlavex.magicschools.activity.magicgame.MagicPaihangActivity;
import com.renlavex.magicschools.base.base.Baby;
import com.renlavex.magicschools.base.helper.GameRecord;
import com.renlavex.magicschools.base.helper.WeekRanking;
import com.renlavex.magicschools.base.helper.AllRanking;
import com.renlavex.magicschools.base.server.CommonHTTP;
import com.renlavex.magicschools.base.util.CommonSharePreferences;
import com.renlavex.magicschools.base.util.Constant;
import com.renlavex.magicschools.base.util.ConstantMagicGame;
import com.renlavex.magicschools.fragment.HomeFragment;
import com.renlavex.magicschools.parser.GameDataParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The three mini games played through their screens, the result screen, the ranking screen and the game media. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class GamesTest {

    /**
     * Bytes that file() writes for every media picture; setUp forbids invalid image data, so these
     * must decode to a real bitmap for the games to get a BitmapDrawable.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
    /**
     * A ranking reply shared by the offline and parser tests: self has 120 stars, stage 3 and rank
     * 2, and there are two items; the week cache shows rank 2 with 120 stars, and the all-time
     * cache raises the stored level to 3.
     */
    private static final String RANK = "{\"self\":{\"star\":120,\"stage\":3,\"rank\":2},\"items\":["
            + "{\"name\":\"Tom\",\"star\":300,\"stage\":6},{\"name\":\"Amy\",\"star\":120,\"stage\":3}]}";

    @Rule
    public TestServer server = new TestServer();

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // External storage is reported mounted so that file() and the games resolve media under
        // getExternalStorageDirectory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Constant.sdcard_path = "";
        ShadowBitmapFactory.setAllowInvalidImageData(false); // a missing picture decodes to null, as on a device
        ShadowChoreographer.setPaused(true); // frames (and the walking monsters) move only as a test runs the clock
        // Every data source reports a 60000 ms duration and no preparation delay, so a MediaPlayer
        // prepares for any path, even one with no file behind it.
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // These statics are set to known values here so that no earlier test's game state carries
        // into this one.
        ConstantMagicGame.haveWarning = false;
        ConstantMagicGame.magic_game_level1 = 0;
        // cards 21 to 35 scanned: the games are open; the launcher orders their words as the home tab does
        StringBuilder record = new StringBuilder();
        // There is one character per card, 78 in all; indexes 20 to 34 get '1', which is 15 cards,
        // and the game tests check that every asked word falls in that range.
        for (int i = 0; i < 78; i++)
            record.append(i >= 20 && i < 35 ? '1' : '0');
        CommonSharePreferences.spSetScanCard1(ctx, record.toString());
        // Builds the static word list from the record just stored; the games read it when they
        // start.
        ConstantMagicGame.getGameWord1(ctx, CommonSharePreferences.spGetScanCard1(ctx));
    }

    /** Runs what is due and one frame (a pending layout holds the other messages back until a frame runs). */
    private static void idle() {
        // Sixteen milliseconds is about one frame at 60 Hz.
        shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
    }

    /**
     * Polls up to 400 times with a 50 ms real sleep, about 20 s in all, and idles the looper on
     * each pass so that results posted from background threads get delivered; the check after the
     * loop also passes when the last pass succeeds.
     */
    private static void await(BooleanSupplier c) {
        for (int i = 0; i < 400 && !c.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            idle();
        }
        assertTrue("timed out", c.getAsBoolean());
    }

    /** A picture of the unpacked game media. */
    private static void file(String path) throws Exception {
        // Uses the same folder layout under external storage that the games read their media from.
        File f = new File(Environment.getExternalStorageDirectory(), "raz_english/magic_game/" + path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), PNG);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int bg(Activity a, int id) {
        Drawable d = a.findViewById(id).getBackground();
        // Returns 0 for no background, otherwise the resource id the drawable was inflated from,
        // so tests can compare it with R.drawable ids.
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    private static DataSource sound(Object owner, String player) {
        // Takes the MediaPlayer held in the named private field and returns the data source its
        // shadow was given, which is the path it plays.
        return shadowOf((MediaPlayer) getField(owner, player)).getDataSource();
    }

    private static <T extends Activity> T start(Class<T> c) {
        return start(c, new Intent(RuntimeEnvironment.getApplication(), c));
    }

    private static <T extends Activity> T start(Class<T> c, Intent i) {
        // setup() drives the activity through create, start and resume and makes it visible; the
        // idle then lets the first frame and the messages it held back run.
        T a = Robolectric.buildActivity(c, i).setup().get();
        idle();
        return a;
    }

    /** Taps the picture of the spoken word (or the other one) as the child does, after the 1 s tap guard. */
    private static void answer(Activity g, String sides, String index, int left, int right, boolean correct) {
        // The sides array holds 0 for each question whose right picture is on the left; (side ==
        // 0) == correct picks the left view for side 0 with a right answer and also for side 1
        // with a wrong one.
        int side = ((int[]) getField(g, sides))[(Integer) getField(g, index)];
        // Zeroing lastClickTime makes the tap guard see this tap as long after the previous one.
        setField(g, "lastClickTime", 0L);
        g.findViewById(side == 0 == correct ? left : right).performClick();
    }

    /** Answers the five questions of level 1 right: each hit adds 10 when it lands; the result screen follows. */
    private static Intent win(Activity g, String sides, String index, int left, int right, int score) {
        for (int q = 1; q <= 5; q++) {
            answer(g, sides, index, left, right, true);
            String want = "" + q * 10;
            // The score is checked by polling, since it changes when the hit lands and not on the
            // click.
            await(() -> text(g, score).equals(want));
        }
        // No monster array is passed, so the clock advances only 16 ms per pass while the game
        // moves to its result screen.
        return nextScreen(g, null);
    }

    /**
     * The screen the game opens next. With the monsters' views, the clock runs on and each frame moves their path
     * animations on as drawing does (Robolectric draws no frames here), so the monsters walk to the end.
     */
    private static Intent nextScreen(Activity g, String monsters) {
        boolean walk = monsters != null;
        // With monsters the loop allows 1500 passes of 100 ms, or 150 s of game time; without them
        // it allows 1500 passes of 16 ms, or 24 s.
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(walk ? 100 : 16, TimeUnit.MILLISECONDS);
            // Each monster's running animation is stepped to the current animation time by hand;
            // with no drawn frames it would never advance or end, and the loss would never
            // trigger.
            for (View m : walk ? (View[]) getField(g, monsters) : new View[0])
                if (m.getAnimation() != null && !m.getAnimation().hasEnded())
                    m.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
            // getNextStartedActivity removes the intent it returns, so each started screen is seen
            // only once.
            Intent next = shadowOf(g).getNextStartedActivity();
            if (next != null)
                return next;
            try {
                Thread.sleep(walk ? 10 : 50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("the game opened no screen");
        return null;
    }

    /**
     * Checks the intent the game sent to the finish screen for level 1, game 1, the star count and
     * the outcome, and checks that the game closed itself.
     */
    private static void result(Activity g, Intent r, boolean success, int star) {
        assertEquals(MagicGameFinishActivity.class.getName(), r.getComponent().getClassName());
        assertEquals(1, r.getIntExtra("level", -1));
        assertEquals(star, r.getIntExtra("star", -1));
        // The default is the opposite of the expected value, so a missing extra fails this check.
        assertEquals(success, r.getBooleanExtra("success", !success));
        assertEquals(1, r.getIntExtra("game_id", -1));
        assertTrue(g.isFinishing());
    }

    private static String picture(Activity g, int id) {
        // Returns the file path that the shadow recorded when the option's background bitmap was
        // decoded.
        return shadowOf(((BitmapDrawable) g.findViewById(id).getBackground()).getBitmap()).getCreatedFromPath();
    }

    @Test
    public void game1AsksTheScannedWordsWithTwoPicturesAndIsWonWhenTheLastQuestionIsAnswered() throws Exception {
        // Writes a picture for every word entry so that both options decode; column 2 names the
        // image, and column 3, used below, names the sound.
        for (String[] w : ConstantMagicGame.gamePicAndMusic_1)
            file("wordimages/" + w[2] + ".png");
        MagicGame1Activity g = start(MagicGame1Activity.class);
        // Per question, these arrays hold the asked word, the word on the other picture, and which
        // side the right picture is on.
        int[] words = getField(g, "wordIndexes"), others = getField(g, "partnerIndexes"), sides = getField(g, "correctSides");
        for (int w : words)
            assertTrue(w >= 20 && w < 35);
        String pictures = getField(g, "wordImagesPath");
        // The effect player exists once the narration has started, so the sound-button check waits
        // for it.
        await(() -> getField(g, "effectPlayer") != null); // the narration
        g.findViewById(R.id.soundButton).performClick();
        // The sound button replays the first question's word from wordSoundPath plus column 3 of
        // its entry.
        assertEquals(DataSource.toDataSource(getField(g, "wordSoundPath") + ConstantMagicGame.gamePicAndMusic_1[words[0]][3]),
                sound(g, "effectPlayer"));
        int[] hits = getField(g, "cardHitCounts");
        // The first monster's hit count is taken before answering, so the first right answer must
        // lower it by one.
        int before = hits[0];
        assertEquals(View.VISIBLE, ((View[]) getField(g, "cardImages"))[0].getVisibility());
        assertTrue(((View[]) getField(g, "cardImages"))[0].getAnimation() != null); // the first monster walks

        for (int q = 0; q < 5; q++) {
            String word = pictures + ConstantMagicGame.gamePicAndMusic_1[words[q]][2] + ".png";
            String other = pictures + ConstantMagicGame.gamePicAndMusic_1[others[q]][2] + ".png";
            // A side of 0 puts the asked word's picture on the left option and the other word on
            // the right.
            assertEquals(sides[q] == 0 ? word : other, picture(g, R.id.leftOption));
            assertEquals(sides[q] == 0 ? other : word, picture(g, R.id.rightOption));
            assertEquals((q + 1) + "/5", text(g, R.id.progressButton));
            answer(g, "correctSides", "currentIndex", R.id.leftOption, R.id.rightOption, true);
            assertEquals(R.drawable.step1_correct_png, bg(g, R.id.switchButton));
            if (q == 0)
                assertEquals(before - 1, hits[0]); // the right answer hit the first monster
            String want = "" + (q + 1) * 10;
            await(() -> text(g, R.id.scoreButton).equals(want));
        }
        // Five right answers at 10 each give 50 stars.
        result(g, nextScreen(g, null), true, 50);
    }

    @Test
    public void game1IsLostWhenAMonsterReachesTheEndOfThePath() {
        // With no answers given, the monsters walk until one reaches the end of its path.
        MagicGame1Activity g = start(MagicGame1Activity.class);
        Intent r = nextScreen(g, "cardImages");
        result(g, r, false, 0);
        assertTrue((Boolean) getField(g, "finished"));
        assertEquals(View.GONE, ((View[]) getField(g, "cardImages"))[0].getVisibility());
        // On a loss the bottom sprite shows the victoryAnimation drawable.
        assertSame(getField(g, "victoryAnimation"), ((ImageView) g.findViewById(R.id.bottomSprite)).getDrawable());
    }

    @Test
    public void game2IsWonWhenTheLastQuestionIsAnswered() {
        // The first game checks that tapping an answered question again counts once; the second
        // game is played through to the end.
        MagicGame2Activity once = start(MagicGame2Activity.class);
        // The side is read before answering because the question index may move on afterwards.
        int side = ((int[]) getField(once, "targetSide"))[0];
        answer(once, "targetSide", "currentIndex", R.id.magicgame2_leftChoiceImage, R.id.magicgame2_rightChoiceImage, true);
        setField(once, "lastClickTime", 0L); // the answered words are tapped again before the next ones show
        once.findViewById(side == 0 ? R.id.magicgame2_leftChoiceImage : R.id.magicgame2_rightChoiceImage).performClick();
        // Two taps on the answered pair still leave a single correct answer.
        assertEquals(1, (int) getField(once, "correctCount"));
        assertEquals(R.drawable.answer, bg(once, R.id.magicgame2_answerImage));

        MagicGame2Activity g = start(MagicGame2Activity.class);
        Intent r = win(g, "targetSide", "currentIndex", R.id.magicgame2_leftChoiceImage,
                R.id.magicgame2_rightChoiceImage, R.id.magicgame2_scoreButton);
        assertEquals(R.drawable.answer, bg(g, R.id.magicgame2_answerImage));
        result(g, r, true, 50);
    }

    @Test
    public void game2IsLostWhenAMonsterReachesTheEndOfThePath() {
        MagicGame2Activity lost = start(MagicGame2Activity.class);
        // Game 2's monsters sit in pictureSlots; nextScreen walks them until one reaches the end.
        result(lost, nextScreen(lost, "pictureSlots"), false, 0);
        assertEquals(View.GONE, ((View[]) getField(lost, "pictureSlots"))[0].getVisibility());
    }

    @Test
    public void game3IsWonWhenTheLastQuestionIsAnswered() {
        MagicGame3Activity g = start(MagicGame3Activity.class);
        Intent r = win(g, "answerSlots", "questionIndex", R.id.left_imageview, R.id.right_imageview, R.id.award_button);
        assertEquals(2130837653, bg(g, R.id.dashang_imageview));
        result(g, r, true, 50);
    }

    @Test
    public void game3IsLostWhenAMonsterReachesTheEndOfThePath() {
        MagicGame3Activity lost = start(MagicGame3Activity.class);
        result(lost, nextScreen(lost, "itemViews"), false, 0);
        assertEquals(View.GONE, ((View[]) getField(lost, "itemViews"))[0].getVisibility());
    }

    @Test
    public void aWrongAnswerCostsFivePointsButNeverTakesTheScoreBelowZero() {
        // A wrong first answer in game 3 leaves its score at "0", with no negative value shown.
        MagicGame3Activity g3 = start(MagicGame3Activity.class);
        answer(g3, "answerSlots", "questionIndex", R.id.left_imageview, R.id.right_imageview, false);
        assertEquals(2130837652, bg(g3, R.id.dashang_imageview));
        assertEquals("0", text(g3, R.id.award_button));

        MagicGame1Activity g = start(MagicGame1Activity.class);
        answer(g, "correctSides", "currentIndex", R.id.leftOption, R.id.rightOption, false);
        assertEquals(R.drawable.step1_error_png, bg(g, R.id.switchButton));
        assertEquals("0", text(g, R.id.scoreButton));
        // A right answer takes the score to 10, and the wrong one after it takes off 5, leaving
        // "5".
        answer(g, "correctSides", "currentIndex", R.id.leftOption, R.id.rightOption, true);
        await(() -> text(g, R.id.scoreButton).equals("10"));
        answer(g, "correctSides", "currentIndex", R.id.leftOption, R.id.rightOption, false);
        assertEquals("5", text(g, R.id.scoreButton));
    }

    /**
     * Builds the intent that a game sends to the finish screen, always for game 1.
     */
    private static Intent round(int level, int star, boolean success) {
        return new Intent(RuntimeEnvironment.getApplication(), MagicGameFinishActivity.class).putExtra("level", level)
                .putExtra("star", star).putExtra("success", success).putExtra("game_id", 1);
    }

    @Test
    public void aWonRoundStoresTheLevelUploadsTheResultShowsTheWeekRankAndOpensANextGame() {
        // Logs in and creates a baby so the result upload and the rank fetch have an account to
        // use.
        CoreTest.login(ctx, server, "13700000001");
        assertTrue(new Baby(ctx).createBaby(ctx, "Amy", "1", "2015-01-01"));
        MagicGameFinishActivity f = start(MagicGameFinishActivity.class, round(1, 50, true));
        // Winning level 1 stores 1 as the reached level.
        assertEquals(1, CommonSharePreferences.getMagicGameLevel001(ctx));
        assertEquals(R.drawable.game_badge_left, bg(f, R.id.game_badge));
        assertEquals(R.drawable.next_button, bg(f, R.id.next_button));
        assertEquals("Level 1", text(f, R.id.game_level));
        assertEquals(DataSource.toDataSource(getField(f, "soundPath") + "game_success.mp3"), sound(f, "mediaPlayer"));
        // Waits for the ranking reply; the text is the screen's label followed by two spaces and
        // the rank.
        await(() -> text(f, R.id.animal_number).equals("我的排行  1"));
        assertEquals("星星数  50", text(f, R.id.star_number));
        // The star total now holds the 50 stars of this round.
        assertEquals(50, CommonSharePreferences.getStarAllNum(ctx));
        // Reads the stored game records back from the server: one record for game 1, stage 1, with
        // 50 stars.
        List<GameRecord> saved = new GameDataParser().parseGameList(ctx, CommonHTTP.getMagicGameData(ctx));
        assertEquals(1, saved.size());
        assertEquals(1, saved.get(0).gameId);
        assertEquals(1, saved.get(0).stage);
        assertEquals(50, saved.get(0).stars);

        f.findViewById(R.id.next_button).performClick();
        // Next opens any of the three games, which the pattern allows, and closes the result
        // screen.
        assertTrue(shadowOf(f).getNextStartedActivity().getComponent().getClassName().matches(".*\\.MagicGame[123]Activity"));
        assertTrue(f.isFinishing());
    }

    @Test
    public void aLostRoundKeepsTheLevelOffersAReplayAndShowsTheCachedWeekRankOffline() {
        // Level 3 is stored before a lost round at level 4, which must leave it at 3.
        CommonSharePreferences.setMagicGameLevel001(ctx, 3);
        CommonSharePreferences.setWeekRanking(ctx, RANK);
        // With the server stopped the rank fetch fails and the screen falls back to the cached
        // week ranking: rank 2 and 120 stars.
        server.server.stop();
        MagicGameFinishActivity f = start(MagicGameFinishActivity.class, round(4, 20, false));
        assertEquals(3, CommonSharePreferences.getMagicGameLevel001(ctx));
        assertEquals(R.drawable.game_badge_fail_left, bg(f, R.id.game_badge));
        assertEquals(R.drawable.replay_button, bg(f, R.id.next_button));
        assertEquals(DataSource.toDataSource(getField(f, "soundPath") + "game_failer.mp3"), sound(f, "mediaPlayer"));
        await(() -> text(f, R.id.animal_number).equals("我的排行  2"));
        assertEquals("星星数  120", text(f, R.id.star_number));
        f.findViewById(R.id.btn_home).performClick();
        assertTrue(f.isFinishing());
        // Home closes the screen and starts no other.
        assertNull(shadowOf(f).getNextStartedActivity());
    }

    @Test
    public void aWeekRankingWithoutTheOwnEntryLeavesTheHomeAndResultRankTextsAsTheyWere() {
        CoreTest.login(ctx, server, "13700000031");
        server.server.stop();
        // Both cached rankings have no self entry and no items.
        CommonSharePreferences.setWeekRanking(ctx, "{\"items\":[]}");
        CommonSharePreferences.setAllRanking(ctx, "{\"items\":[]}");
        Main2Activity host = start(Main2Activity.class);
        await(() -> host.getSupportFragmentManager().getFragments().stream()
                .anyMatch(h -> h instanceof HomeFragment && getField(h, "weekRanking") != null));
        // The home tab keeps showing rank 0 when the week ranking has no entry for the user.
        assertEquals("排行：0", text(host, R.id.rankText));
        MagicGameFinishActivity f = start(MagicGameFinishActivity.class, round(1, 20, false));
        // Once the rank data has loaded, the star text still shows this round's 20 stars.
        await(() -> getField(f, "rankData") != null);
        assertEquals("星星数  20", text(f, R.id.star_number));
    }

    /**
     * Logs in a fresh account, creates its baby and uploads a game-1 record, so the server's
     * rankings have one entry per call.
     */
    private void babyWithGame(String phone, String name, int stage, int star) {
        CoreTest.login(ctx, server, phone);
        assertTrue(new Baby(ctx).createBaby(ctx, name, "1", "2015-01-01"));
        CommonHTTP.saveMagicGameData(ctx, 1, stage, star);
    }

    /** A cell of a row that the list shows. */
    private static String row(ListView l, int pos, int id) {
        // Idles first so the list lays out its rows; the width check proves the cell was actually
        // laid out.
        idle();
        TextView cell = l.getChildAt(pos).findViewById(id);
        assertTrue(cell.getWidth() > 0);
        return cell.getText().toString();
    }

    @Test
    public void rankingScreenShowsTheWeekAndAllTimeListsTheOwnPlaceTheBuyLinkAndTheBabyNameEdit() {
        babyWithGame("13700000011", "Tom", 6, 300);
        babyWithGame("13700000012", "Amy", 2, 40);
        // The paused executor holds the screen's AsyncTasks, so the test chooses when the week and
        // all-time fetches run.
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        MagicPaihangActivity p = start(MagicPaihangActivity.class);
        assertEquals("Amy", text(p, R.id.baby_name_text));
        tasks.runNext(); // the week ranking
        idle();
        ListView list = p.findViewById(R.id.paihang_list_view);
        // The two accounts made above are the two week rows, the one with more stars first.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Tom", row(list, 0, R.id.author));
        assertEquals("300", row(list, 0, R.id.score));
        assertEquals("6", row(list, 0, R.id.extra));
        // The own place, stars and stage shown here come from the week reply.
        assertEquals("2", text(p, R.id.animal_number));
        assertEquals("40", text(p, R.id.star_number));
        assertEquals("2", text(p, R.id.game_level));

        CommonHTTP.saveMagicGameData(ctx, 2, 3, 500); // counted in the all-time list fetched next
        // Runs the remaining queued tasks, among them the all-time fetch.
        tasks.runAll();
        idle();
        View hint = p.findViewById(R.id.win_prize_hint_layout), prize = p.findViewById(R.id.prize_button);
        // The hint must be on screen and end no further right than the prize button's left edge.
        assertTrue(hint.isShown() && hint.getGlobalVisibleRect(new Rect()) && hint.getRight() <= prize.getLeft());
        assertEquals(R.drawable.need_hint_prize, bg(p, R.id.prize_button));
        p.findViewById(R.id.prize_button).performClick();
        // With stars already won, tapping the prize button does not show the prize panel.
        assertFalse(p.findViewById(R.id.prize_layout).isShown());
        p.findViewById(R.id.all_time_button).performClick();
        assertEquals(R.drawable.paihang_zongji_pressed, bg(p, R.id.all_time_button));
        assertEquals("Amy", row(list, 0, R.id.author));
        // All-time counts both games: 40 plus 500 gives 540, which puts this account first, at
        // stage 3.
        assertEquals("540", row(list, 0, R.id.score));
        assertEquals("1", text(p, R.id.animal_number));
        assertEquals("3", text(p, R.id.game_level));
        p.findViewById(R.id.this_week_button).performClick();
        assertEquals("Tom", row(list, 0, R.id.author));

        p.findViewById(R.id.paihang_now_buy_vip_button).performClick();
        Intent buy = shadowOf(p).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), buy.getComponent().getClassName());
        // The buy link opens the web screen at server_url plus "shop/1".
        assertEquals(ctx.getString(R.string.server_url) + "shop/1", buy.getStringExtra("url"));

        p.findViewById(R.id.baby_info_button).performClick();
        IntentForResult edit = shadowOf(p).getNextStartedActivityForResult();
        assertEquals(BabyInfoActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertTrue(edit.intent.getBooleanExtra("is_show_close", false));
        // Restores the default executor so the baby info screen's own tasks run without being
        // queued.
        ShadowPausedAsyncTask.reset();
        BabyInfoActivity b = start(BabyInfoActivity.class, edit.intent);
        ((EditText) b.findViewById(R.id.name_edit)).setText("Lily");
        b.findViewById(R.id.save_button).performClick();
        await(b::isFinishing);
        // The edit screen's result is handed back to the ranking screen by hand, since the two
        // activities were built separately.
        shadowOf(p).receiveResult(edit.intent, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
        assertEquals("Lily", text(p, R.id.baby_name_text));
    }

    @Test
    public void withNoStarsTheRankingScreenOffersThePrizePanel() {
        babyWithGame("13700000021", "Max", 0, 0);
        MagicPaihangActivity p = start(MagicPaihangActivity.class);
        // With no stars the prize button turns to the congratulations picture once the data loads.
        await(() -> bg(p, R.id.prize_button) == R.drawable.congrats_prize);
        assertEquals(View.INVISIBLE, p.findViewById(R.id.win_prize_hint_layout).getVisibility());
        // The prize button opens the panel, and home then hides it again.
        p.findViewById(R.id.prize_button).performClick();
        assertEquals(View.VISIBLE, p.findViewById(R.id.prize_layout).getVisibility());
        p.findViewById(R.id.btn_home).performClick();
        assertEquals(View.INVISIBLE, p.findViewById(R.id.prize_layout).getVisibility());
    }

    @Test
    public void offlineTheCachedAllTimeRankingRaisesTheGameLevelButNeverLowersIt() {
        // With the server stopped, the card list screen falls back to the cached all-time ranking,
        // whose stage 3 raises the stored level to 3.
        server.server.stop();
        CommonSharePreferences.setAllRanking(ctx, RANK);
        start(EnglishCardListActivity.class);
        await(() -> CommonSharePreferences.getMagicGameLevel001(ctx) == 3);

        // The stored level is raised to 5 first; after the data cache loads, the cached stage 3
        // must not lower it.
        CommonSharePreferences.setMagicGameLevel001(ctx, 5);
        EnglishCardListActivity again = start(EnglishCardListActivity.class);
        await(() -> getField(again, "dataCache") != null);
        assertEquals(5, CommonSharePreferences.getMagicGameLevel001(ctx));
    }

    @Test
    public void rankingRepliesAndGameRecordsAreParsedAndErrorRepliesGiveNull() {
        GameDataParser parser = new GameDataParser();
        // The reply's star maps to score and its stage maps to level, for self and for each item.
        WeekRanking week = parser.parseRankResult(ctx, RANK);
        assertEquals(120, week.self.score);
        assertEquals(3, week.self.level);
        assertEquals(2, week.self.rank);
        assertEquals(2, week.items.size());
        assertEquals("Tom", week.items.get(0).name);
        assertEquals(300, week.items.get(0).score);
        assertEquals(6, week.items.get(0).level);
        AllRanking all = parser.parseRankSummary(ctx, RANK);
        assertEquals(2, all.self.rank);
        assertEquals("Amy", all.items.get(1).name);
        // An error-code reply and the literal "null" both parse to null.
        assertNull(parser.parseRankResult(ctx, "{\"errCode\":401}"));
        assertNull(parser.parseRankSummary(ctx, "null"));

        // A game list reply maps game_id, stage and star onto the record's fields.
        GameRecord t = parser.parseGameList(ctx, "[{\"game_id\":2,\"stage\":4,\"star\":30}]").get(0);
        assertEquals(2, t.gameId);
        assertEquals(4, t.stage);
        assertEquals(30, t.stars);
        assertNull(parser.parseGameList(ctx, "{\"errCode\":404}"));
        assertNull(parser.parseGameList(ctx, null));
        assertNull(GameDataParser.parseCardStates(ctx, null));

        ConstantMagicGame.game_record1 = new char[100]; // the record is not loaded yet
        String record = CommonSharePreferences.spGetScanCard1(ctx);
        assertFalse(ConstantMagicGame.addNetAndLocalGameCardRecord1(ctx, record)); // the server has the same cards
        // Saving writes the record back unchanged.
        ConstantMagicGame.saveScanCardRecord1(ctx);
        assertEquals(record, CommonSharePreferences.spGetScanCard1(ctx));
    }

    @Test
    public void gameMediaIsPlayedFromTheUnpackedFiles() throws Exception {
        // Writes ten walk frames, lailai_01 to lailai_10.
        for (int i = 1; i <= 10; i++)
            file(String.format("images/lailai_%02d.png", i));
        ActivityController<MagicGame1Activity> c = Robolectric.buildActivity(MagicGame1Activity.class).setup();
        MagicGame1Activity g = c.get();
        // The bottom sprite loops over the ten frames that were found.
        AnimationDrawable walk = (AnimationDrawable) ((ImageView) g.findViewById(R.id.bottomSprite)).getDrawable();
        assertEquals(10, walk.getNumberOfFrames());
        assertFalse(walk.isOneShot());
        AnimationDrawable missing = getField(g, "attackAnimation"); // lailai_11..20 are not there
        assertEquals(0, missing.getNumberOfFrames());
        assertTrue(missing.isOneShot());

        // The background music plays on a loop from the base path, and pausing the activity stops
        // it.
        MediaPlayer music = getField(g, "bgMusicPlayer");
        assertEquals(DataSource.toDataSource(getField(g, "basePath") + "bg_music_game.mp3"), sound(g, "bgMusicPlayer"));
        assertTrue(music.isPlaying());
        assertTrue(music.isLooping());
        c.pause();
        assertFalse(music.isPlaying());

        // Games 2 and 3 keep their music player in differently named fields.
        for (Class<? extends Activity> k : Arrays.asList(MagicGame2Activity.class, MagicGame3Activity.class)) {
            ActivityController<? extends Activity> game = Robolectric.buildActivity(k).setup();
            String player = k == MagicGame2Activity.class ? "bgMusicPlayer" : "bgmPlayer";
            MediaPlayer stopped = getField(game.get(), player);
            game.pause().resume(); // back from the background: the music plays again from a new player
            // The old player has been released (END state), and the field now holds a new player
            // that is playing.
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(stopped).getState());
            assertTrue(((MediaPlayer) getField(game.get(), player)).isPlaying());
        }
    }
}
