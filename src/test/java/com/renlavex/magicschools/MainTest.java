/*
 * Robolectric tests of the app start and the main screen, each run against the local backend that
 * the server rule starts for that test. Most tests build Main2Activity, wait on CoreTest.until for
 * a tab fragment's view, then click views and read which activity was started next. The helpers
 * read fragments, icon resources and started intents from the activity's Robolectric shadows.
 * Tests seed shared state before building the screen: a login through CoreTest, card records and
 * pushes through CacheSp, and static fields of AppConfig.
 */
package com.renlavex.magicschools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlavex.magicschools.activity.BBSDetailActivity;
import com.renlavex.magicschools.activity.BabyInfoActivity;
import com.renlavex.magicschools.activity.EnglishCardListActivity;
import com.renlavex.magicschools.activity.InitApplication;
import com.renlavex.magicschools.activity.Main2Activity;
import com.renlavex.magicschools.activity.MallActivity;
import com.renlavex.magicschools.activity.WellcomeActivity;
import com.renlavex.magicschools.activity.magicgame.MagicPaihangActivity;
import com.renlavex.magicschools.app.config.AppConfig;
import com.renlavex.magicschools.base.custom.HorizontalListView;
import com.renlavex.magicschools.base.util.CacheSp;
import com.renlavex.magicschools.base.util.CommonSharePreferences;
import com.renlavex.magicschools.base.util.Constant;
import com.renlavex.magicschools.fragment.HomeFragment;
import com.renlavex.magicschools.fragment.UserCenterFragment;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** The start and the main screen: splash, tabs, the home tiles and strip, push. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * JUnit starts the backend on port 8090 before each test and stops it afterwards, so every
     * test gets a fresh server.
     */
    @Rule
    public TestServer server = new TestServer();

    /**
     * Robolectric's application for this test; the first test casts it to InitApplication to read
     * its image display options.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test and marks external storage as mounted; the game test writes its marker
     * file under the sdcard path.
     */
    @Before
    public void storage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns the first fragment of the given type whose view exists, or null. A fragment the
     * pager keeps after destroying its view counts as absent, which is how the swipe test sees the
     * home view torn down and rebuilt.
     */
    private static Fragment page(Main2Activity host, Class<?> type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.getView() != null)
                return f;
        return null;
    }

    /**
     * Returns the drawable resource id the ImageView's current drawable was created from, so tab
     * icons can be compared with R.drawable ids; the cast fails if the id is not an ImageView.
     */
    private static int icon(Main2Activity host, int id) {
        return shadowOf(((ImageView) host.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Pops one intent from the activity's queue of started intents and returns its class name, or
     * null when the queue is empty. Each call consumes an entry, so tests clear the queue before a
     * run of clicks.
     */
    private String started(Main2Activity host) {
        Intent next = shadowOf(host).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void theApplicationSetsUpImagesAndTheSplashOpensTheMainScreen() throws Exception {
        assertTrue(ImageLoader.getInstance().isInited());
        assertNotNull(((InitApplication) app).displayOptions);
        // The card video URL must sit under the "download/" path of the server_url resource.
        assertTrue(AppConfig.card1VideoUrl.startsWith(app.getString(R.string.server_url) + "download/"));

        final WellcomeActivity splash = Robolectric.buildActivity(WellcomeActivity.class).setup().get();
        // The splash finishes on its own; the test polls until it does and then checks which
        // screen it opened.
        CoreTest.until(() -> splash.isFinishing());
        assertEquals(Main2Activity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabsSwitchByTapAndBySwipeWithTheirIcons() throws Exception {
        final Main2Activity host = Robolectric.buildActivity(Main2Activity.class).setup().get();
        ViewPager pager = (ViewPager) host.findViewById(R.id.viewpager);
        // The home tab shows its selected icon at start.
        assertEquals(R.drawable.home_btn_ed, icon(host, R.id.home_btn_u));

        // Tapping the "me" tab moves the pager to index 2 and swaps the home and "me" icons.
        host.findViewById(R.id.home_btn_my_u).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(R.drawable.home_btn_u, icon(host, R.id.home_btn_u));
        assertEquals(R.drawable.home_btn_my_ed, icon(host, R.id.home_btn_my_u));
        // The user centre view is created after the page change, so the test waits for it before
        // reading the default title.
        CoreTest.until(() -> page(host, UserCenterFragment.class) != null);
        TextView name = (TextView) page(host, UserCenterFragment.class).getView().findViewById(R.id.username_text);
        assertEquals(app.getString(R.string.person_easylearn_title), name.getText().toString());

        // Changing the page in code rather than by a tap still updates the icons.
        pager.setCurrentItem(1);
        assertEquals(R.drawable.home_btn_2_ed, icon(host, R.id.home_btn_2_u));
        assertEquals(R.drawable.home_btn_my_u, icon(host, R.id.home_btn_my_u));
    }

    @Test
    public void homeTilesOpenTheirScreensAndTheLastCardOpensItsSet() throws Exception {
        // Each test logs in with its own phone number.
        CoreTest.login(app, server, "13700000001");
        // A recorded card set of "2" makes the card preview visible and hides the game icon.
        new CacheSp().setRecordCardData(app, "2");
        final Main2Activity host = Robolectric.buildActivity(Main2Activity.class).setup().get();
        CoreTest.until(() -> page(host, HomeFragment.class) != null);
        View home = page(host, HomeFragment.class).getView();
        assertEquals(View.VISIBLE, home.findViewById(R.id.cardPreview).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.gameIcon).getVisibility());
        // Drops intents started during setup, so started() sees only what the clicks below start.
        shadowOf(host).clearNextStartedActivities();

        home.findViewById(R.id.rankingIcon).performClick();
        assertEquals(MagicPaihangActivity.class.getName(), started(host));
        home.findViewById(R.id.mallIcon).performClick();
        assertEquals(MallActivity.class.getName(), started(host));
        home.findViewById(R.id.cardListIcon).performClick();
        assertEquals(EnglishCardListActivity.class.getName(), started(host));
        home.findViewById(R.id.placeholderIcon_a).performClick();
        // The placeholder tile starts nothing and shows a toast.
        assertEquals("暂未开启", ShadowToast.getTextOfLatestToast());
        // selectedCardSet is forced to 1 first. After the click it reads 2, the recorded value,
        // which shows that the click takes the set from the record.
        AppConfig.selectedCardSet = 1;
        home.findViewById(R.id.cardPreview).performClick();
        assertEquals(app.getPackageName() + ".VideoPlayback.app.VideoPlayback.VideoPlayback", started(host));
        assertEquals(2, AppConfig.selectedCardSet);
    }

    @Test
    public void homeAsksForABabyShowsTheRankAndOpensATopThread() throws Exception {
        CoreTest.login(app, server, "13700000002");
        final Main2Activity host = Robolectric.buildActivity(Main2Activity.class).setup().get();
        CoreTest.until(() -> page(host, HomeFragment.class) != null);
        View home = page(host, HomeFragment.class).getView();
        Intent baby = null;
        // Polls up to 400 times with 25 ms sleeps, about 10 s, idling the main looper each time.
        // Started intents that are not BabyInfoActivity are discarded.
        for (int i = 0; i < 400 && baby == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            Intent next = shadowOf(host).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(BabyInfoActivity.class.getName()))
                baby = next;
        }
        assertNotNull(baby);
        // The default passed is true, so false means the extra was set to false.
        assertFalse(baby.getBooleanExtra("is_show_close", true));
        assertTrue(((TextView) home.findViewById(R.id.rankText)).getText().toString().startsWith("排行："));

        final HorizontalListView strip = (HorizontalListView) home.findViewById(R.id.threads);
        // The thread strip fills asynchronously from the server; clicking position 0 must open
        // thread "1000".
        CoreTest.until(() -> strip.getAdapter() != null && strip.getAdapter().getCount() > 0);
        strip.performItemClick(null, 0, 0);
        Intent thread = shadowOf(host).getNextStartedActivity();
        assertEquals(BBSDetailActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("1000", thread.getStringExtra("tid"));

        ViewPager pager = (ViewPager) host.findViewById(R.id.viewpager);
        pager.setCurrentItem(2, false); // the "me" tab drops the home view, which is built anew on the way back
        CoreTest.until(() -> page(host, HomeFragment.class) == null);
        pager.setCurrentItem(0, false);
        CoreTest.until(() -> page(host, HomeFragment.class) != null);
        HorizontalListView again = (HorizontalListView) page(host, HomeFragment.class).getView().findViewById(R.id.threads);
        // The rebuilt strip is filled again on the way back.
        assertTrue(again.getAdapter() != null && again.getAdapter().getCount() > 0);
    }

    @Test
    public void anOpenGameStartsFromTheHomeIcon() throws Exception {
        CoreTest.login(app, server, "13700000003");
        new CacheSp().setRecordCardData(app, "1");
        // The scan record is 15 '1' characters followed by 85 '0' characters, 100 in all; the NUL
        // chars of the new array are replaced with '0'.
        CommonSharePreferences.spSetScanCard1(app, "111111111111111" + new String(new char[85]).replace('\0', '0'));
        final Main2Activity host = Robolectric.buildActivity(Main2Activity.class).setup().get();
        CoreTest.until(() -> page(host, HomeFragment.class) != null);
        // The marker file is created with its parent directories after the home view exists.
        File marker = new File(Constant.sdcard_path + "/raz_english/magic_game/wordimages/raz_01.png");
        marker.getParentFile().mkdirs();
        marker.createNewFile();
        View game = page(host, HomeFragment.class).getView().findViewById(R.id.gameIcon);
        assertEquals(View.VISIBLE, game.getVisibility());
        shadowOf(host).clearNextStartedActivities();
        game.performClick();
        // Any one of MagicGame1, 2 or 3 is accepted.
        assertTrue(started(host).matches(".*\\.magicgame\\.MagicGame[123]Activity"));
    }

    @Test
    public void aForumPushOpensItsThreadThroughTheMainScreenAndOtherPushesDoNot() throws Exception {
        final Main2Activity host = Robolectric.buildActivity(Main2Activity.class).setup().get();
        CoreTest.until(() -> page(host, HomeFragment.class) != null);
        shadowOf(host).clearNextStartedActivities();
        // A push whose custom type is not "bbs" is handled and brings up the main screen, but
        // leaves no stored push data.
        UMessage other = new UMessage();
        other.custom = "news";
        other.extra.put("tid", "1001");
        assertTrue(PushAgent.getInstance(app).deliver(other));
        assertEquals(Main2Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(new CacheSp().getPushData(app).isEmpty());

        UMessage bbs = new UMessage();
        bbs.custom = "bbs";
        bbs.extra.put("tid", "1001");
        bbs.extra.put("fid", "65");
        // A "bbs" push is recorded as a tracked click and starts Main2Activity from the
        // application context with FLAG_ACTIVITY_NEW_TASK.
        assertTrue(PushAgent.getInstance(app).deliver(bbs));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UTrack.getInstance(app).getTrackedClicks().contains(bbs));
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Resuming the home fragment reads the stored push, opens the thread with tid 1001 and
        // clears the store, so a second resume starts nothing.
        page(host, HomeFragment.class).onResume();
        Intent thread = shadowOf(app).getNextStartedActivity();
        assertEquals(BBSDetailActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("1001", thread.getStringExtra("tid"));
        assertTrue(new CacheSp().getPushData(app).isEmpty());
        page(host, HomeFragment.class).onResume();
        assertNull(shadowOf(app).getNextStartedActivity());

        new CacheSp().spPushData(app, "news", "1003"); // a news push keeps its id, and opens no screen
        // Push data is stored as a two-item list of the type, then the id.
        assertEquals(Arrays.asList("news", "1003"), new CacheSp().getPushData(app));
        // Resuming with a news push consumes and clears it without starting a screen.
        page(host, HomeFragment.class).onResume();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(new CacheSp().getPushData(app).isEmpty());
    }
}
