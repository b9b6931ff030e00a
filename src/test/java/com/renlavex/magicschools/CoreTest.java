/*
 * Exercises the app's shared layers under Robolectric against the TestServer rule: sign-in and
 * token refresh, the purchase lookup, REST failure, the date helpers, cookie handling, a failing
 * upload, picture scaling and emoji text. The static helpers login, until, serve, reply and photo
 * are reused by ForumTest. login depends on the server keeping the last SMS code per phone. until
 * drains the main looper between polls so results posted from background work get delivered. Tests
 * that need a different backend stop the rule's server and start their own HttpServer through
 * serve, then stop it themselves.
 */
package com.renlavex.magicschools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.renlavex.magicschools.base.base.AccessToken;
import com.renlavex.magicschools.base.base.BuyInfo;
import com.renlavex.magicschools.base.base.Cookie;
import com.renlavex.magicschools.base.base.SecurityCode;
import com.renlavex.magicschools.base.base.User;
import com.renlavex.magicschools.base.helper.AccountApi;
import com.renlavex.magicschools.base.helper.AppDataCleaner;
import com.renlavex.magicschools.base.helper.ProfileUpdater;
import com.renlavex.magicschools.base.server.CommonInterfaces;
import com.renlavex.magicschools.base.server.HttpPostFile;
import com.renlavex.magicschools.base.server.InteractWithServer;
import com.renlavex.magicschools.base.server.InteractingWithServer;
import com.renlavex.magicschools.base.util.BaseCommon;
import com.renlavex.magicschools.base.util.CacheSp;
import com.renlavex.magicschools.base.util.Constant;
import com.renlavex.magicschools.base.util.DateUtil;
import com.renlavex.magicschools.base.util.PhotoProcess;
import com.renlavex.magicschools.base.util.Tools;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/** The shared rules the jobs rest on: login state, purchase lookup, dates, the REST client. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    /**
     * JUnit builds a new test instance for each test method, so every test gets its own
     * TestServer.
     */
    @Rule
    public TestServer server = new TestServer();

    private final Context context = RuntimeEnvironment.getApplication();

    /** Signs in as the login screen does (SMS code, token); a new phone is registered first. */
    static void login(Context context, TestServer server, String phone) {
        // Asking for a code makes the server record one for this phone, which the next line reads
        // back.
        SecurityCode.securityCodeInfo(context, phone);
        String code = server.server.lastCode(phone);
        // A "404" answer is taken to mean the phone has no account, so it is registered with the
        // same code and the token request is repeated.
        if ("404".equals(new AccessToken().getAccessTokenData(context, "phone", true, phone, code, "")))
            new AccountApi().registerAccount(context, "phone", phone, code);
        // An empty string is the success result; any other text is the message the server or
        // client gives.
        assertEquals("", new AccessToken().getAccessTokenData(context, "phone", true, phone, code, ""));
    }

    /** Runs the main looper and background work until the condition holds (about 10 s at most). */
    static void until(Callable<Boolean> condition) throws Exception {
        // 400 rounds of 25 ms sleep give roughly 10 s. Each round idles the main looper so Handler
        // posts from worker threads run before the condition is checked again.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The condition is checked once more after the loop, so one that became true during the
        // last round still passes.
        assertTrue("timed out", condition.call());
    }

    /** A server in place of the backend (port 0: any free one) whose every answer the handler gives. */
    static HttpServer serve(int port, HttpHandler handler) throws IOException {
        // The server binds to loopback only. Port 0 lets the system choose a free port, which
        // callers read back through getAddress().getPort(). A backlog of 0 takes the system
        // default.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // A context at "/" catches every request path, so the one handler answers every URL.
        http.createContext("/", handler);
        http.start();
        return http;
    }

    /** Answers 200 with the text. */
    static void reply(HttpExchange ex, String text) throws IOException {
        // The length is counted in bytes, not characters: "系统维护中" is 5 characters but 15 UTF-8
        // bytes, and the header must carry 15.
        byte[] b = text.getBytes("UTF-8");
        ex.sendResponseHeaders(200, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    /** A picture file as a camera or the gallery leaves it. */
    static File photo(Context context, String name, int width, int height) throws IOException {
        File f = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A blank RGB_565 bitmap saved as JPEG at quality 90; only its width and height matter
            // to the resize tests.
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    @Test
    public void loginStateFollowsTheStoredTokenAndTheLogoutWipe() {
        String phone = "13800000001";
        assertFalse(User.isLogin(context));
        SecurityCode.securityCodeInfo(context, phone);
        login(context, server, phone);
        // Wipes the stored user data so the following token requests start from a logged-out
        // state.
        new CacheSp().clearUserInfo(context);
        // Picks a code sure to differ from the real one: if the real code is "000000", it uses
        // "111111".
        String wrong = server.server.lastCode(phone).equals("000000") ? "111111" : "000000";
        assertEquals("验证码错误", new AccessToken().getAccessTokenData(context, "phone", true, phone, wrong, ""));
        assertFalse(User.isLogin(context));
        // The real code still works after a wrong attempt.
        assertEquals("", new AccessToken().getAccessTokenData(context, "phone", true, phone, server.server.lastCode(phone), ""));
        assertTrue(User.isLogin(context));
        assertEquals(phone, new User(context).getPhone());
        String refresh = context.getSharedPreferences("sp_access_token", 0).getString("refresh_token", "");
        // A successful refresh returns "" and stores a new refresh token. The next line checks
        // that the stored token has changed.
        assertEquals("", new User(context).tokenRefresh(context, refresh));
        assertFalse(refresh.equals(context.getSharedPreferences("sp_access_token", 0).getString("refresh_token", "")));
        // Reusing the old refresh token gives a non-empty message, so each refresh token works
        // only once.
        assertFalse(new User(context).tokenRefresh(context, refresh).isEmpty());

        new CacheSp().clearUserInfo(context);
        // Logging out takes both steps, clearing the user info and then the app data. Afterwards
        // no access token is left.
        AppDataCleaner.clean(context);
        assertFalse(User.isLogin(context));
        assertEquals("", new AccessToken().getAccessToken(context));
    }

    @Test
    public void ownedCardSetsComeFromThePurchaseRecord() {
        String phone = "13800000002";
        // Before login the lookup leaves no card set marked as bought.
        new BuyInfo().getBuyInfo(context);
        assertFalse(new CacheSp().spGetBuyStatus(context, "4000002"));
        login(context, server, phone);
        new BuyInfo().getBuyInfo(context);
        assertFalse(new CacheSp().spGetBuyStatus(context, "4000002"));

        // The assertions expect granted set 2 to show up under the key "4000002".
        server.server.grantCardSet(phone, 2);
        new BuyInfo().getBuyInfo(context);
        assertTrue(new CacheSp().spGetBuyStatus(context, "4000002"));
        assertFalse(new CacheSp().spGetBuyStatus(context, "4000001"));
        // A prefix of a bought key such as "400" does not count as bought.
        assertFalse(new CacheSp().spGetBuyStatus(context, "400"));
    }

    @Test
    public void restCallsGiveNullWithoutTheServer() {
        // With the rule's server stopped, every request fails to connect. GET then yields null,
        // and the token request returns a network-error message rather than throwing.
        server.server.stop();
        assertNull(new CommonInterfaces().getDataFromUrlByGet(context, "raz/goods_list", ""));
        assertEquals("网络异常", new AccessToken().getAccessTokenData(context, "phone", true, "1", "1", ""));
    }

    @Test
    public void datesOfTheForumTheBabyProfileAndTheVipExpiry() {
        String today = DateUtil.getToDay();
        // The input is in seconds, so it is multiplied by 1000 for Date. It is formatted to the
        // minute in the local time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1700000000000L)),
                DateUtil.changeTimeToDate("1700000000"));
        // Text that is not a number comes back unchanged.
        assertEquals("昨天", DateUtil.changeTimeToDate("昨天", 1));
        DateUtil dates = new DateUtil();
        // dateFormat accepts both millisecond and second values: the same day divided by 1000
        // gives the same date.
        assertEquals(today, dates.dateFormat(String.valueOf(dates.timeInMillis(today))));
        assertEquals(today, dates.dateFormat(String.valueOf(dates.timeInMillis(today) / 1000)));

        BaseCommon common = new BaseCommon();
        // compareDate gives 0 for today and 1 for a past date. compareDate2 gives -1 for the same
        // past date, the opposite sign.
        assertEquals(0, common.compareDate(today));
        assertEquals(1, common.compareDate("2000-01-01"));
        assertEquals(-1, BaseCommon.compareDate2("2000-01-01"));
        // VIP status depends on the stored expiry date compared with today: a past date is not VIP
        // and a future one is.
        common.spNewVip(context, true, "2000-01-01");
        assertFalse(common.JudgeIsVip(context));
        common.spNewVip(context, true, "2999-01-01");
        assertTrue(common.JudgeIsVip(context));

    }

    @Test
    public void aSessionCookieIsKeptAndSentWithTheNextRequests() throws Exception {
        // Holds the Cookie header of each request in order, null when none was sent.
        List<String> sent = new ArrayList<>();
        HttpServer http = serve(0, ex -> {
            sent.add(ex.getRequestHeaders().getFirst("Cookie"));
            // Every response sets sid=s1, so whichever client calls next can store it.
            ex.getResponseHeaders().add("Set-Cookie", "sid=s1; Path=/");
            reply(ex, "{\"ok\":1}");
        });
        String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        assertEquals("{\"ok\":1}", new InteractWithServer().getJsonObjWithCookie(url, context));
        assertEquals("s1", new Cookie(context).getCookieValue());
        // The stored cookie is cleared so the second client class has to store it again itself.
        Cookie.getSharedPreferences(context).edit().clear().commit();
        assertEquals("{\"ok\":1}", new InteractingWithServer().getJsonObjWithCookie(url, context));
        assertEquals("s1", new Cookie(context).getCookieValue());
        new InteractWithServer().getJsonObj(url, new Cookie(context));
        // Index 2 is the third request, made with an explicit Cookie object, which must carry the
        // stored "sid=s1".
        assertEquals("sid=s1", sent.get(2));
        http.stop(0);
    }

    @Test
    public void anUploadAnsweredWithAPlainPageFailsQuietly() throws Exception {
        // The rule's server is stopped so that only the HTML page server answers on 8090, the port
        // the direct post below uses.
        server.server.stop();
        HttpServer page = serve(8090, ex -> reply(ex, "<html><body>系统维护中</body></html>"));
        try {
            File pic = photo(context, "avatar.jpg", 50, 50);
            // An HTML page instead of a JSON answer gives false from the avatar upload and null
            // from the raw post, not an exception.
            assertFalse(ProfileUpdater.uploadAvatar(context, pic));
            assertNull(HttpPostFile.post("http://127.0.0.1:8090/upload", new ArrayList<>(), pic));
        } finally {
            // Stopped in finally so port 8090 is freed even when an assertion fails.
            page.stop(0);
        }
    }

    @Test
    public void picturesFitTheirBoundsAndAFailedSaveIsNoSuccess() throws Exception {
        Uri big = Uri.fromFile(photo(context, "big.jpg", 2048, 1536));
        Bitmap b = PhotoProcess.ResizedImage(big, 1280, 1200, context).bitmap;
        // 2048x1536 must fit 1280x1200. Width gives 1280/2048 = 0.625, so 1280x960. Height gives
        // 1200/1536 ≈ 0.78, so 1600 wide, which is too wide. The smaller factor wins: 1280x960.
        assertEquals("1280x960", b.getWidth() + "x" + b.getHeight());
        assertEquals(1280, PhotoProcess.ResizedImageToBitmap(big, 1280, 1200, context).getWidth());
        // rotateImage writes into CACHE_PATH and returns the saved file's path, so the static path
        // must point at a writable directory.
        Constant.CACHE_PATH = context.getCacheDir() + "/";
        assertEquals(1280, BitmapFactory.decodeFile(PhotoProcess.rotateImage(context, 180, big, 1280, 1200)).getWidth());
        b = PhotoProcess.compress(Bitmap.createBitmap(1440, 2560, Bitmap.Config.RGB_565), 1280, 1200);
        // 1440x2560 in 1280x1200. Height gives 1200/2560 = 0.46875, so 675 wide. The width factor
        // would make it about 2276 tall. The result is 675x1200.
        assertEquals("675x1200", b.getWidth() + "x" + b.getHeight());

        String small = photo(context, "small.jpg", 200, 150).getPath();
        assertTrue(PhotoProcess.compressPhoto(small, "small2.jpg"));
        // A picture already inside the bounds is not enlarged; it stays 200 wide.
        assertEquals(200, BitmapFactory.decodeFile(Constant.CACHE_PATH + "small2.jpg").getWidth());
        Constant.CACHE_PATH = "/nonexistent/";
        // Saving into a directory that does not exist reports false.
        assertFalse(PhotoProcess.compressPhoto(small, "small3.jpg"));
        // CACHE_PATH is static, so it is reset before later tests run.
        Constant.CACHE_PATH = "";
    }

    @Test
    public void emojiTagsBecomeImageCodesAndOtherBracketsStay() {
        // "[s:118]" becomes the image code "_uss_118_uee", while "[1]" is left as it is.
        assertEquals("[1]_uss_118_uee", Tools.emojiToString(context, "[1][s:118]").toString());
    }
}
