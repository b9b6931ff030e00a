/*
 * Covers the English card list, the older product list, the mall and the in-app browser, using a
 * local server and Robolectric shadows for storage, Wi-Fi, network and dialogs. reset clears
 * static state (pay state, play flags and a 100-character scan record) and gives external storage
 * about 780 MB free, so downloads are allowed unless a test shrinks it. Helpers build list rows
 * through the adapter, tap items, pick from the ownership dialog and read the latest progress
 * dialog, while await polls the main looper for background results. Downloads are judged by files
 * appearing under raz_english and by the last analytics event recorded.
 */
package com.renlavex.magicschools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavex.magicschools.activity.EnglishCardListActivity;
import com.renlavex.magicschools.activity.MagicMainActivity;
import com.renlavex.magicschools.activity.MallActivity;
import com.renlavex.magicschools.activity.PhoneLoginActivity;
import com.renlavex.magicschools.activity.WebViewActivity;
import com.renlavex.magicschools.app.config.AppConfig;
import com.renlavex.magicschools.base.base.Baby;
import com.renlavex.magicschools.base.server.CommonHTTP;
import com.renlavex.magicschools.base.util.CacheSp;
import com.renlavex.magicschools.base.util.CommonSharePreferences;
import com.renlavex.magicschools.base.util.Constant;
import com.renlavex.magicschools.base.util.ConstantMagicGame;
import com.sun.net.httpserver.HttpServer;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Card sets, their dialogs and downloads; the older product list; the mall; the in-app browser. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {

    /**
     * The AR screen's class name, compared with what next returns.
     */
    private static final String AR = "com.renlavex.magicschools.VideoPlayback.app.VideoPlayback.VideoPlayback";
    /**
     * The toasts for a download refused for lack of Wi-Fi and for lack of storage.
     */
    private static final String NO_WIFI = "请在WIFI环境下进行下载", NO_SPACE = "没有SD卡或者SD卡剩余空间不足！";

    @Rule
    public TestServer server = new TestServer();

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Tests create and check video and game files under raz_english on this external storage.
     */
    private final File root = Environment.getExternalStorageDirectory();

    @Before
    public void reset() {
        Constant.sdcard_path = "";
        AppConfig.payState = 0;
        AppConfig.playRequested = AppConfig.playOnline = false;
        // One hundred '0' characters with a recorded length of 0 mean no card has been scanned.
        char[] none = new char[100];
        Arrays.fill(none, '0');
        ConstantMagicGame.game_record1 = none;
        ConstantMagicGame.i_record_length1 = 0;
        // Robolectric's StatFs blocks are 4096 bytes, so 200000 free blocks give 819,200,000
        // bytes.
        ShadowStatFs.registerStats(root, 200000, 200000, 200000); // 780 MB free
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the background work has made c true. */
    private static void await(BooleanSupplier c) {
        // Up to 300 rounds of 50 ms, about 15 s, before the final assertion fails.
        for (int i = 0; i < 300 && !c.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Wrapped unchecked because await declares no exceptions.
                throw new RuntimeException(e);
            }
            idle();
        }
        assertTrue(c.getAsBoolean());
    }

    private void login(String phone) {
        CoreTest.login(ctx, server, phone);
    }

    /**
     * Creates an empty file, and any missing folders, under raz_english so the screens find a
     * video or asset already present.
     */
    private File file(String path) throws Exception {
        File f = new File(root, "raz_english/" + path);
        f.getParentFile().mkdirs();
        f.createNewFile();
        return f;
    }

    /**
     * Marks the first cards positions as '1' and saves them with the app's own method; later
     * positions are left alone, so calling it with 14 and then 15 only adds one card.
     */
    private static void scanned(Context ctx, int cards) {
        for (int i = 0; i < cards; i++)
            ConstantMagicGame.game_record1[i] = '1';
        ConstantMagicGame.saveScanCardRecord1(ctx);
    }

    private static <T extends Activity> ActivityController<T> start(Class<T> c) {
        // Idling after setup lets anything posted during creation and resume run before
        // assertions.
        ActivityController<T> a = Robolectric.buildActivity(c).setup();
        idle();
        return a;
    }

    private static ListView cards(Activity a) {
        return (ListView) a.findViewById(R.id.english_card_list);
    }

    private static View row(ListView l, int pos) {
        // Builds a fresh row from the adapter instead of the shown child, so it reflects data
        // changed since the list was drawn.
        return l.getAdapter().getView(pos, null, l);
    }

    private static int bg(View row, int id) {
        // The drawable's source resource id, compared with R.drawable ids; img does the same for
        // an ImageView's image.
        return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static int img(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void tap(Activity a, int pos) {
        // The product list uses main_listview, the card list its own; the position doubles as the
        // item id.
        ListView l = a instanceof MagicMainActivity ? (ListView) a.findViewById(R.id.main_listview) : cards(a);
        l.performItemClick(null, pos, pos);
    }

    private static AlertDialog choose(int items, int which) {
        // Asserts the latest alert is the ownership question with the expected number of items; a
        // negative which only inspects it without choosing.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals("您是否有该套产品？", shadowOf(d).getTitle());
        assertEquals(items, shadowOf(d).getItems().length);
        if (which >= 0)
            shadowOf(d).clickOnItem(which);
        idle();
        return d;
    }

    private static String next(Activity a) {
        // Returns null when nothing was started; reading an intent also removes it, so each start
        // is seen once.
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    private static ProgressDialog progress() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null unless the latest dialog is a progress dialog that is still showing.
        return d instanceof ProgressDialog && d.isShowing() ? (ProgressDialog) d : null;
    }

    /** The last download or unzip event recorded. */
    private static String lastEvent() {
        String last = null;
        // Scans every analytics record and keeps the last one starting with the download prefix.
        for (String r : MobclickAgent.getRecords())
            if (r.startsWith("event Download_"))
                last = r;
        return last;
    }

    @Test
    public void cardListShowsWhatIsOwnedAndOpensAnOwnedDownloadedSet() throws Exception {
        login("13900000001");
        server.server.grantCardSet("13900000001", 2);
        file("raz_card_video/bag.mp4");
        EnglishCardListActivity a = start(EnglishCardListActivity.class).get();
        // Waits until the ownership fetched from the server is cached under the key 4000002.
        await(() -> new CacheSp().spGetBuyStatus(ctx, "4000002"));

        ListView l = cards(a);
        int[] names = {R.drawable.card_list_1, R.drawable.card_list_2, R.drawable.card_list_3, R.drawable.card_list_4};
        for (int i = 0; i < 4; i++) {
            View r = row(l, i);
            // Only row 1, the granted set 2, has the checked background; only row 0 shows its
            // enter button.
            assertEquals(i == 1 ? R.drawable.english_card_item_check : R.drawable.english_card_item_uncheck, bg(r, R.id.background));
            assertEquals(names[i], img(r, R.id.image2));
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, r.findViewById(R.id.image3).getVisibility());
        }
        // An owned set with a video present opens the AR screen; unowned set 3, while logged in,
        // shows a two-item question and records set 3 as selected.
        tap(a, 1);
        assertEquals(AR, next(a));
        tap(a, 2);
        choose(2, -1);
        assertEquals(3, AppConfig.selectedCardSet);
    }

    @Test
    public void anOwnedSetWithoutItsVideosDownloadsAndUnpacksThemWhereTheListLooks() {
        login("13900000002");
        CommonSharePreferences.setBuyMofa1(ctx);
        EnglishCardListActivity a = start(EnglishCardListActivity.class).get();
        // Set 1 is owned but has no videos, so tapping starts a download with a progress dialog
        // instead of the AR screen.
        tap(a, 0);
        ProgressDialog p = progress();
        assertEquals("下载中...", shadowOf(p).getTitle());
        assertNull(next(a));
        // The download ends once raz_20.mp4 is unpacked and the dialog is gone; a second tap then
        // opens the AR screen.
        await(() -> new File(root, "raz_english/raz_card_video/raz_20.mp4").exists() && progress() == null);
        assertTrue(new File(root, "raz_english/raz_card_video/raz_01.mp4").exists());
        tap(a, 0);
        assertEquals(AR, next(a));
    }

    @Test
    public void downloadIsRefusedWithoutWifiOrFreeSpace() {
        EnglishCardListActivity a = start(EnglishCardListActivity.class).get();
        ((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        // With Wi-Fi off the download is refused with a toast and no progress dialog.
        tap(a, 0);
        assertEquals(NO_WIFI, ShadowToast.getTextOfLatestToast());
        assertNull(progress());

        ((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        // 1000 free blocks are about 4 MB, too little, so the storage toast appears instead.
        ShadowStatFs.registerStats(root, 200000, 1000, 1000);
        tap(a, 0);
        assertEquals(NO_SPACE, ShadowToast.getTextOfLatestToast());
        assertNull(progress());
    }

    @Test
    public void aFailedDownloadIsReportedAsFailureAndNotUnpacked() throws Exception {
        EnglishCardListActivity a = start(EnglishCardListActivity.class).get();
        // With the server stopped the download fails, the last event reports an error, and nothing
        // is unpacked.
        server.server.stop();
        tap(a, 0);
        assertTrue(progress() != null);
        idle();
        await(() -> progress() == null && "event Download_CardVideo 下载错误".equals(lastEvent()));
        assertFalse(new File(root, "raz_english/raz_card_video/raz_01.mp4").exists());

        // Reuses port 8090 after the stop; the headers promise 100000 bytes but 1000 arrive, and
        // this truncated body must also end as an error.
        HttpServer cut = CoreTest.serve(8090, ex -> { // the connection drops after 1000 of 100000 bytes
            ex.sendResponseHeaders(200, 100000);
            ex.getResponseBody().write(new byte[1000]);
            ex.close();
        });
        try {
            tap(a, 0);
            await(() -> progress() == null && "event Download_CardVideo 下载错误".equals(lastEvent()));
        } finally {
            cut.stop(0);
        }
    }

    @Test
    public void notOwnedSetsAskByLoginAndTrialVideoAndEachChoiceGoesItsWay() throws Exception {
        EnglishCardListActivity a = start(EnglishCardListActivity.class).get();
        tap(a, 1); // logged out, set 2
        // Logged out the question has three items. Item 1 opens the shop page while payState is 0,
        // item 0 plays the trial online, and with payState 1 item 1 opens the AR screen offline.
        choose(3, 1);
        Intent shop = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("https://item.taobao.com/item.htm?id=520836740329", shop.getStringExtra("url"));
        tap(a, 1);
        choose(3, 0);
        assertEquals(AR, next(a));
        assertTrue(AppConfig.playOnline && AppConfig.playRequested);
        AppConfig.payState = 1;
        tap(a, 1);
        choose(3, 1);
        assertEquals(AR, next(a));
        assertFalse(AppConfig.playOnline);
        tap(a, 1);
        // Item 2 closes the dialog and opens phone login with index 3 and basics false.
        assertFalse(choose(3, 2).isShowing());
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(PhoneLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(3, login.getIntExtra("index", 0));
        assertFalse(login.getBooleanExtra("basics", true));

        file("raz_card_video/raz_01.mp4");
        // With set 1's trial video present the question has three items logged out and two logged
        // in; logged-in set 4 shows two and starts nothing.
        tap(a, 0); // logged out, set 1 with its trial video
        choose(3, -1).dismiss();
        login("13900000003");
        tap(a, 0); // logged in, set 1 with its trial video
        choose(2, -1).dismiss();
        tap(a, 3); // logged in, set 4
        choose(2, -1);
        assertNull(next(a));
    }

    @Test
    public void enterButtonIsLockedUnderFifteenCardsAndThenFetchesTheGameOrStartsOne() {
        login("13900000004");
        // With 14 cards scanned the enter button shows its locked image and clicking it does
        // nothing.
        scanned(ctx, 14);
        EnglishCardListActivity a = start(EnglishCardListActivity.class).get();
        View r = row(cards(a), 0);
        assertEquals(R.drawable.enter_notbuy, img(r, R.id.image3));
        r.findViewById(R.id.image3).performClick();
        idle();
        assertNull(next(a));
        assertNull(progress());

        // At 15 cards the button unlocks; the first click downloads the game files with a progress
        // dialog, and the second starts one of the three game screens.
        scanned(ctx, 15);
        r = row(cards(a), 0);
        assertEquals(R.drawable.enter, img(r, R.id.image3));
        r.findViewById(R.id.image3).performClick();
        assertTrue(progress() != null);
        assertNull(next(a));
        await(() -> new File(root, "raz_english/magic_game/wordimages/raz_01.png").exists() && progress() == null);
        r.findViewById(R.id.image3).performClick();
        assertTrue(next(a).matches(".*\\.magicgame\\.MagicGame[123]Activity"));
    }

    @Test
    public void resumeRefreshesTheRankingAndSyncsTheScanRecord() {
        login("13900000005");
        assertTrue(new Baby(ctx).createBaby(ctx, "Tom", "1", "2015-01-01"));
        assertEquals("[]", CommonHTTP.getMagicGameData(ctx));
        // The saved level 4 for game 1 comes back from the server on resume, and the three scanned
        // cards sync as a string beginning "111000".
        CommonHTTP.saveMagicGameData(ctx, 1, 4, 3);
        scanned(ctx, 3);
        start(EnglishCardListActivity.class);
        await(() -> CommonSharePreferences.getMagicGameLevel001(ctx) == 4);
        await(() -> CommonHTTP.getScanCardData(ctx).contains("\"111000"));
    }

    @Test
    public void mallListsTheServersGoodsAndARowOpensItsPage() {
        MallActivity a = start(MallActivity.class).get();
        ListView l = (ListView) a.findViewById(R.id.activity_mall_listview);
        // The server lists three goods; row 1's price shows a full-width currency sign followed by
        // 68, and its click opens /shop/2.
        await(() -> l.getAdapter() != null && l.getAdapter().getCount() == 3);
        View r = row(l, 1);
        assertEquals("魔法帽子卡", ((TextView) r.findViewById(R.id.content)).getText().toString());
        assertEquals("\uffe568", ((TextView) r.findViewById(R.id.price)).getText().toString());
        r.findViewById(R.id.ll).performClick();
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8090/shop/2", page.getStringExtra("url"));

        // With no active network the mall shows the network toast and never sets an adapter.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MallActivity offline = start(MallActivity.class).get();
        assertEquals("网络异常，请先检查网络是否连接", ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) offline.findViewById(R.id.activity_mall_listview)).getAdapter());
    }

    @Test
    public void browserLoadsThePageShowsProgressAndAlertsHandsOnDownloadsAndGoesBack() {
        String url = "http://127.0.0.1:8090/shop/1";
        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(ctx, WebViewActivity.class).putExtra("url", url)).setup().get();
        WebView w = (WebView) a.findViewById(R.id.webView);
        assertEquals(url, shadowOf(w).getLastLoadedUrl());
        WebChromeClient chrome = shadowOf(w).getWebChromeClient();
        // Progress below 100 shows the progress dialog, and 100 hides it.
        chrome.onProgressChanged(w, 30);
        assertTrue(progress() != null);
        chrome.onProgressChanged(w, 100);
        assertNull(progress());

        boolean[] confirmed = {false};
        // A page alert becomes a titled dialog, and its positive button confirms the result.
        chrome.onJsAlert(w, url, "hello", new JsResult(r -> confirmed[0] = true));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("说明", shadowOf(alert).getTitle());
        assertEquals("hello", shadowOf(alert).getMessage());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(confirmed[0]);
        JsResult answer = new JsResult(r -> { });
        // A confirm request only shows a toast and cancels the result.
        chrome.onJsConfirm(w, url, "sure?", answer);
        assertEquals("sure?", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(answer).wasCancelled()); // the page's script goes on

        // A download is handed to another app as a view intent for the file's URL.
        shadowOf(w).getDownloadListener().onDownloadStart("http://127.0.0.1:8090/a.zip", "", "", "application/zip", 9);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:8090/a.zip", view.getDataString());

        // Both the top back button and the back key finish the browser.
        a.findViewById(R.id.topic_back).performClick();
        assertTrue(a.isFinishing());
        WebViewActivity b = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(ctx, WebViewActivity.class).putExtra("url", url)).setup().get();
        assertTrue(b.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(b.isFinishing());
    }

    @Test
    public void productListLocksAsksLogsInPlaysOnReturnAndOpensOwnedSets() throws Exception {
        ActivityController<MagicMainActivity> c = start(MagicMainActivity.class);
        MagicMainActivity a = c.get();
        ListView l = (ListView) a.findViewById(R.id.main_listview);
        // Logged out, set 2 shows the locked icon; its question offers the shop page and then
        // login.
        assertEquals(R.drawable.magic_mofa_item_locked, bg(row(l, 1), R.id.item_icon));
        tap(a, 1); // logged out, set 2
        choose(3, 1);
        Intent shop = shadowOf(a).getNextStartedActivity();
        assertEquals("https://item.taobao.com/item.htm?id=520836740329", shop.getStringExtra("url"));
        tap(a, 1);
        choose(3, 2);
        assertEquals(PhoneLoginActivity.class.getName(), next(a));

        // After login, resuming plays set 2's trial once; the next resume starts nothing, and
        // choosing the trial again opens the AR screen.
        login("13900000006"); // owns set 1 only: set 2's trial plays on return
        CommonSharePreferences.setBuyMofa1(ctx);
        c.pause().resume();
        idle();
        assertEquals(AR, next(a));
        c.pause().resume(); // back from the AR screen
        assertNull(next(a));
        tap(a, 1);
        choose(2, 0); // the trial
        assertEquals(AR, next(a));
        c.pause().resume();
        assertNull(next(a));

        // Once set 2 is owned and its video is present, its icon changes and tapping opens the AR
        // screen directly, while unowned set 3 still asks.
        CommonSharePreferences.setBuyMofa2(ctx);
        file("raz_card_video/bag.mp4");
        c.pause().resume();
        idle();
        assertEquals(R.drawable.magic_mofa_item_selocked, bg(row(l, 1), R.id.item_icon));
        tap(a, 1);
        assertEquals(AR, next(a));
        tap(a, 2); // logged in, set 3 not owned
        choose(2, -1);
    }
}
