/*
 * Robolectric tests that drive the account screens against a TestServer rule and go through the
 * same sign-in calls the app makes. Requests run on worker threads, so the tests poll with
 * waitFor, which idles the main looper between checks so posted results get delivered. signIn
 * prepares an account before a screen is opened, and messages are checked through the latest
 * toast.
 */
package com.renlavex.magicschools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renlavex.magicschools.activity.BabyInfoActivity;
import com.renlavex.magicschools.activity.MyActivity;
import com.renlavex.magicschools.activity.PhoneLoginActivity;
import com.renlavex.magicschools.activity.ThemeReviewCollectActivity;
import com.renlavex.magicschools.activity.UserInfoActivity;
import com.renlavex.magicschools.base.base.AccessToken;
import com.renlavex.magicschools.base.base.Baby;
import com.renlavex.magicschools.base.base.SecurityCode;
import com.renlavex.magicschools.base.base.User;
import com.renlavex.magicschools.base.helper.AccountApi;
import com.renlavex.magicschools.base.util.CacheSp;
import com.renlavex.magicschools.base.util.Constant;
import com.renlavex.magicschools.base.util.DateUtil;
import com.umeng.message.UmengRegistrar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.concurrent.Callable;

/** Phone login, baby profile, user info, the personal page and logout, each from its screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * A JUnit rule applied around each test. Its inner server is asked for what it recorded: codes
     * sent to a phone, granted card sets and push tokens.
     */
    @Rule
    public TestServer server = new TestServer();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void storage() {
        // Marks external storage as mounted so the app's storage paths can be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Constant.sdcard_path = ""; // the paths are resolved again under this test's storage
    }

    /**
     * Polls up to 300 times with 30 ms sleeps, about 9 s, idling the main looper each round. The
     * last call is asserted, so a timeout fails with "timed out".
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.call());
    }

    /**
     * Only the latest toast is returned, so a check must come after the action that should show
     * it.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** An account signed in the way the login screen does it, with its profile (and a baby). */
    private String signIn(String phone, boolean withBaby) {
        CoreTest.login(app, server, phone);
        String code = server.server.lastCode(phone);
        // The profile is loaded so screens opened afterwards find the user's name and details
        // stored.
        new AccountApi().loadUserProfile(app, "", "");
        if (withBaby)
            new Baby(app).createBaby(app, "Tommy", "0", "2020-05-06");
        return code;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private PhoneLoginActivity login(String phone, String code) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // typing.
        PhoneLoginActivity a = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        type(a, R.id.edit_login_phone, phone);
        type(a, R.id.edit_code, code);
        a.findViewById(R.id.btn_login).performClick();
        return a;
    }

    @Test
    public void phoneLoginOfANewPhoneRegistersAndOpensTheCreateBabyScreen() throws Exception {
        final String phone = "13800001001";
        final PhoneLoginActivity a = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        // The number is typed with spaces, but the code is recorded under the plain 11 digits, so
        // the screen strips them before sending.
        type(a, R.id.edit_login_phone, "138 0000 1001");
        a.findViewById(R.id.get_code_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.user_phone)).getText().toString().startsWith("+86 138"));
        dialog.findViewById(R.id.btn_pcode_determine).performClick();
        assertFalse(dialog.isShowing());
        // The dialog closes first and the code is sent afterwards, so the test waits for the
        // server to record it.
        waitFor(() -> server.server.lastCode(phone) != null);
        // While the countdown runs the code button opens no second dialog.
        a.findViewById(R.id.get_code_layout).performClick();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        // The countdown text changing shows the timer is running.
        waitFor(() -> text(a, R.id.countdown_text).contains("59s"));

        type(a, R.id.edit_code, server.server.lastCode(phone));
        a.findViewById(R.id.btn_login).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BabyInfoActivity.class.getName(), next.getComponent().getClassName());
        // A false extra hides the baby screen's back button, as the baby test checks, so a new
        // account cannot skip creating a baby.
        assertFalse(next.getBooleanExtra("is_show_close", true));
        assertTrue(a.isFinishing());
        assertTrue(User.isLogin(app));
        // The username arrives later from the profile load and ends in the phone's last four
        // digits.
        waitFor(() -> new User(app).getUsername().equals("用户1001"));
        assertEquals(phone, new User(app).getPhone());
    }

    @Test
    public void loginOfAnAccountWithABabySyncsPurchasesAndUploadsThePushToken() throws Exception {
        final String phone = "13800001002";
        signIn(phone, true);
        // A purchase is granted on the server before login; afterwards it must show in the local
        // buy status.
        server.server.grantCardSet(phone, 1);
        // The local user, token and baby caches are wiped so the login has to restore them from
        // the server.
        new CacheSp().clearUserInfo(app);
        app.getSharedPreferences("sp_access_token", 0).edit().clear().commit();
        app.getSharedPreferences("baby_info", 0).edit().clear().commit();
        // Requests a fresh code for the login below.
        SecurityCode.securityCodeInfo(app, phone);

        final PhoneLoginActivity a = login(phone, server.server.lastCode(phone));
        waitFor(a::isFinishing);
        assertEquals("登录成功", toast());
        assertEquals("Tommy", new Baby(app).getName());
        waitFor(() -> new CacheSp().spGetBuyStatus(app, "4000001"));
        // The push registration id must reach the server as this phone's token.
        waitFor(() -> UmengRegistrar.getRegistrationId(app).equals(server.server.pushToken(phone)));
    }

    @Test
    public void loginErrorsShowTheirMessages() throws Exception {
        final String phone = "13800001003";
        PhoneLoginActivity a = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        // Five digits fail the format check locally, so the toast appears without waiting.
        type(a, R.id.edit_login_phone, "12345");
        a.findViewById(R.id.get_code_layout).performClick();
        assertEquals("请填写正确的手机号码", toast());

        login(phone, "");
        assertEquals("请填验证码", toast());

        SecurityCode.securityCodeInfo(app, phone);
        // Picks a code that always differs from the real one.
        String wrong = server.server.lastCode(phone).equals("000000") ? "111111" : "000000";
        login(phone, wrong);
        waitFor(() -> "登录失败 :验证码错误".equals(toast()));
        assertFalse(User.isLogin(app));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the check happens before any request, so the toast is read at
        // once without waitFor.
        shadowOf(cm).setActiveNetworkInfo(null);
        login(phone, server.server.lastCode(phone));
        assertEquals("网络异常，请检查网络是否连接", toast());
    }

    @Test
    public void babyProfileIsCreatedAndRenamedOnTheServerWhenLoggedInAndLocallyOtherwise() throws Exception {
        signIn("13800001004", false);
        final BabyInfoActivity create = Robolectric.buildActivity(BabyInfoActivity.class,
                new Intent(app, BabyInfoActivity.class).putExtra("is_show_close", false)).setup().get();
        assertEquals(View.GONE, create.findViewById(R.id.back_button).getVisibility());
        // A two-letter name is refused before any request.
        type(create, R.id.name_edit, "Al");
        create.findViewById(R.id.save_button).performClick();
        assertEquals("宝宝昵称必须大于2个字小于8个字哦", toast());

        type(create, R.id.name_edit, "Tommy");
        create.findViewById(R.id.birthday_edit).performClick();
        // The birthday field opens a PopupWindow that holds the year, month and day wheels.
        PopupWindow picker = shadowOf(app).getLatestPopupWindow();
        assertTrue(picker.isShowing());
        View wheels = picker.getContentView();
        ((NumberPicker) wheels.findViewById(R.id.year)).setValue(2020);
        ((NumberPicker) wheels.findViewById(R.id.month)).setValue(2);
        ((NumberPicker) wheels.findViewById(R.id.day)).setValue(29);
        wheels.findViewById(R.id.confirm_button).performClick();
        assertEquals("2020-02-29", text(create, R.id.birthday_edit));
        create.findViewById(R.id.female_radio).performClick();
        create.findViewById(R.id.save_button).performClick();
        waitFor(create::isFinishing);
        assertEquals("保存成功", toast());
        Baby baby = new Baby(app).getBabyList(app);
        assertEquals("Tommy", baby.getName());
        // Choosing female stores gender "1".
        assertEquals("1", baby.getGender());
        // The birthday is stored in another form and formatted back to compare.
        assertEquals("2020-02-29", new DateUtil().dateFormat(baby.getBirthday()));

        Intent edit = new Intent(app, BabyInfoActivity.class).putExtra("is_show_close", true);
        final BabyInfoActivity rename = Robolectric.buildActivity(BabyInfoActivity.class, edit).setup().get();
        assertEquals("Tommy", text(rename, R.id.name_edit));
        // The gender can no longer be changed once the baby exists.
        assertFalse(rename.findViewById(R.id.female_radio).isEnabled());
        type(rename, R.id.name_edit, "Lily");
        rename.findViewById(R.id.save_button).performClick();
        waitFor(rename::isFinishing);
        assertEquals("Lily", new Baby(app).getBabyList(app).getName());

        // After logout a save finishes at once and writes only to sp_babyInfo; the server's baby
        // keeps the name Lily.
        new CacheSp().clearUserInfo(app);
        BabyInfoActivity local = Robolectric.buildActivity(BabyInfoActivity.class, edit).setup().get();
        type(local, R.id.name_edit, "Momo");
        local.findViewById(R.id.save_button).performClick();
        assertTrue(local.isFinishing());
        assertEquals("Momo", app.getSharedPreferences("sp_babyInfo", 0).getString("baby_name", ""));
        assertEquals("Lily", new Baby(app).getBabyList(app).getName());
    }

    @Test
    public void userInfoShowsTheAvatarAndSavesACroppedCameraAvatarAndANewName() throws Exception {
        // Both permissions are granted up front so neither the camera nor the storage path asks at
        // runtime.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(AppShell.Gallery.class, MediaStore.AUTHORITY); // the device's media store
        if (app.getApplicationInfo().targetSdkVersion >= 24)
            StrictMode.enableDeathOnFileUriExposure(); // as a device does: file:// requests throw from target 24
        signIn("13800001005", false);
        final UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("用户1005", text(a, R.id.nameEdit));
        // The screen saves the current avatar into PHOTO_FILE_PATH in the background; the test
        // waits for a non-empty file.
        waitFor(() -> {
            File[] f = new File(Constant.PHOTO_FILE_PATH).listFiles();
            return f != null && f.length > 0 && f[0].length() > 0;
        });

        a.findViewById(R.id.avatarView).performClick();
        // Item 0 of the avatar dialog picks from the gallery and item 1 uses the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        File picked = new File(Constant.sdcard_path, "picked.jpg");
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The picked image goes straight to cropping under the same path.
        assertEquals(picked.getPath(), shadowOf(a).getNextStartedActivityForResult().intent.getData().getPath());

        a.findViewById(R.id.avatarLabel).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(101, camera.requestCode);
        // The photo is written through the EXTRA_OUTPUT content URI, as a camera app would.
        try (OutputStream photo = app.getContentResolver().openOutputStream(
                camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo.write(new byte[] { 1, 2, 3 });
        }
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertArrayEquals(new byte[] { 1, 2, 3 }, read(crop.intent.getData().toString())); // what the camera wrote
        byte[] cropped = { (byte) 0xFF, (byte) 0xD8, 7, 8, 9 };
        // The crop result goes to the path the crop request gave as its output.
        write(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), cropped);
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        type(a, R.id.nameEdit, "Happy Mom");
        a.findViewById(R.id.submit_button).performClick();
        waitFor(a::isFinishing);
        assertEquals("保存成功", toast());
        User user = new User(app);
        assertEquals("Happy Mom", user.getUsername());
        // Reading the saved icon URL gives back the cropped bytes unchanged.
        assertArrayEquals(cropped, read(user.getIcon()));
    }

    @Test
    public void personalPageShowsTheUserAndLogoutWipesLoginAndDownloads() throws Exception {
        signIn("13800001006", true);
        final MyActivity a = Robolectric.buildActivity(MyActivity.class).setup().get();
        assertEquals("用户1006", text(a, R.id.username_text));
        // The middle four digits of the phone number are masked.
        assertEquals("138****1006", text(a, R.id.user_phone));
        a.findViewById(R.id.review_layout).performClick();
        Intent tab = shadowOf(a).getNextStartedActivity();
        assertEquals(ThemeReviewCollectActivity.class.getName(), tab.getComponent().getClassName());
        // Index 0 selects the collect screen's first tab.
        assertEquals(0, tab.getIntExtra("index", -1));
        // A downloaded video is placed here so the test can check that logout deletes it.
        File video = new File(Constant.sdcard_path + "/raz_english/raz_card_video/raz_01.mp4");
        write(video, new byte[] { 1 });

        View logout = a.findViewById(R.id.submit_button);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idled so anything the logout posted has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(User.isLogin(app));
        assertEquals("", new AccessToken().getAccessToken(app));
        assertFalse(video.exists());
        assertEquals(View.GONE, logout.getVisibility());
        // Once logged out, the page shows the title string where the username was.
        assertEquals(app.getString(R.string.person_easylearn_title), text(a, R.id.username_text));
        a.findViewById(R.id.favorite_layout).performClick();
        // The favorites entry asks for a login when no one is signed in.
        assertEquals("请先登录", toast());
    }

    private static void write(File f, byte[] b) throws Exception {
        // Creates the parent directories first, since the target folders may not exist yet in the
        // test's storage.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(b);
        }
    }

    private static byte[] read(String url) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buf = new byte[4096];
            // The loop ends at −1, end of stream.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
