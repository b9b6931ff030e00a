/*
 * Drives the AR card screen, the QR scanner, full-screen playback and the forum video player under
 * Robolectric, against a local test server. Background AsyncTasks go to a paused executor, so
 * nothing on the network runs until waitFor drains that executor and the main looper in turns.
 * setUp clears the static flags in AppConfig and VideoPlayback that the screens read and the tests
 * assert on. openAr starts the AR screen in the card list's order: choose the set, build the
 * activity, answer the camera request, then wait for loading to end or for an error dialog.
 * Reflection reaches the private player array and the scanner's camera, so tests can check player
 * states and feed preview frames.
 */
package com.renlavex.magicschools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.qualcomm.vuforia.ObjectTracker;
import com.qualcomm.vuforia.TrackerManager;
import com.qualcomm.vuforia.Vuforia;
import com.renlavex.magicschools.VideoPlayback.app.VideoPlayback.FullscreenPlayback;
import com.renlavex.magicschools.VideoPlayback.app.VideoPlayback.PlayerState;
import com.renlavex.magicschools.VideoPlayback.app.VideoPlayback.VideoPlayback;
import com.renlavex.magicschools.VideoPlayback.app.VideoPlayback.VideoPlayer;
import com.renlavex.magicschools.activity.MipcaActivityCapture;
import com.renlavex.magicschools.activity.PhoneLoginActivity;
import com.renlavex.magicschools.activity.VideoPlayActivity;
import com.renlavex.magicschools.app.config.AppConfig;
import com.renlavex.magicschools.ar.utils.GameConfig;
import com.renlavex.magicschools.base.base.Baby;
import com.renlavex.magicschools.base.server.CommonHTTP;
import com.renlavex.magicschools.base.util.CacheSp;
import com.renlavex.magicschools.base.util.CommonSharePreferences;
import com.renlavex.magicschools.zxing.camera.CameraManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** The AR card screen, activation by QR code, the full-screen and forum video players. */
@RunWith(RobolectricTestRunner.class)
public class ArTest {

    /**
     * Gives each test the local server that login, gift-code redemption and the scan-record sync
     * reach; tests add codes through server.server.
     */
    @Rule
    public TestServer server = new TestServer();

    /**
     * The application context used for permission checks, preferences and resource strings.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /** Background tasks run only when a test lets them (waitFor). */
    private static final PausedExecutorService tasks = new PausedExecutorService();
    /** The user's answer when the AR screen asks for the camera. */
    private boolean allowCamera = true;

    @Before
    public void setUp() {
        // Queued tasks stay pending until waitFor calls runAll, so a test can assert what the
        // screen shows before a server reply is handled.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        // Every media source reports a 60000 ms length, so players can advance; the full-screen
        // test relies on a position of at least 3000 ms after 3 s.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // With no arguments no card target is seen, so a test that expects playback must name its
        // target before it calls openAr.
        Vuforia.setSeenTargets();
        // These statics carry across steps and screens, so each test starts with online play off,
        // no pending card prompt, no recorded card and the flash off.
        AppConfig.playOnline = false;
        AppConfig.cardPromptPending = false;
        AppConfig.recordCardId = 0;
        VideoPlayback.flashOn = false;
    }

    /**
     * Each round runs the queued background tasks, sleeps 10 ms for other threads, then idles the
     * main looper so posted callbacks land. After 500 rounds (about 5 s of sleeping) the final
     * assertion fails the test.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            tasks.runAll();
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void login(String phone) {
        // Uses CoreTest's shared login, pointed at this test's server.
        CoreTest.login(context, server, phone);
    }

    /** Opens the AR screen for a card set as the card list does, answers its camera request, and waits for the engine. */
    private ActivityController<VideoPlayback> openAr(int set) throws InterruptedException {
        // Set before the activity is built, in the same order the card list uses.
        AppConfig.selectedCardSet = set;
        ActivityController<VideoPlayback> ar = Robolectric.buildActivity(VideoPlayback.class).setup();
        // A visible loading layout right after setup shows the engine has not finished starting.
        assertEquals(View.VISIBLE, ar.get().findViewById(R.id.loading_layout).getVisibility());
        // The request appears only while the permission is missing, so a second openAr in the same
        // test, after a grant, skips this block.
        if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            PermissionsRequest ask = shadowOf(ar.get()).getLastRequestedPermission();
            assertEquals(Manifest.permission.CAMERA, ask.requestedPermissions[0]);
            // Drops the system permission screen so later getNextStartedActivity calls see only
            // the app's own starts.
            shadowOf(ar.get()).clearNextStartedActivities(); // the system's permission screen
            if (allowCamera)
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            // The grant array carries the real permission state, so with allowCamera false the
            // screen receives a denial.
            ar.get().onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                    new int[] { context.checkSelfPermission(Manifest.permission.CAMERA) });
        }
        // Either outcome ends the wait: a successful start hides the loading layout, and a failed
        // one shows an alert.
        waitFor(() -> ar.get().findViewById(R.id.loading_layout).getVisibility() == View.GONE
                || ShadowAlertDialog.getLatestAlertDialog() != null);
        return ar;
    }

    private static VideoPlayer player(VideoPlayback ar, int i) throws Exception {
        // Reads the private players array by reflection; tests use index 6, the player that the
        // seen target raz_07 starts.
        Field players = VideoPlayback.class.getDeclaredField("players");
        players.setAccessible(true);
        return ((VideoPlayer[]) players.get(ar))[i];
    }

    private static void doubleTap(Activity activity) {
        // Two 50 ms taps at (50, 50), 100 ms apart, fall within the platform's double-tap timeout,
        // so the screen opens its menu.
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, 50, 50, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 150, MotionEvent.ACTION_UP, 50, 50, 0));
    }

    private static View withText(View view, String text) {
        // Depth-first search for a shown TextView whose text matches exactly; a null result lets a
        // test prove that a menu item has gone.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown())
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    private static String qrImage(String text, File file) throws Exception {
        // Each module of the 150x150 matrix becomes a black (0) or white (0xFFFFFF) pixel, and the
        // PNG's path is handed to the gallery provider.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 150, 150);
        BufferedImage img = new BufferedImage(150, 150, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 150; y++)
            for (int x = 0; x < 150; x++)
                img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        ImageIO.write(img, "png", file);
        return file.getPath();
    }

    @Test
    public void aSeenCardPlaysIsCountedAndTheRecordIsSavedAndSyncedOnLeaving() throws Exception {
        login("13900000001");
        assertTrue(new Baby(context).createBaby(context, "Tom", "1", "2015-01-01"));
        // Only raz_07 is seen, so only the player at index 6 is expected to start.
        Vuforia.setSeenTargets("raz_07");
        ActivityController<VideoPlayback> ar = openAr(1);
        VideoPlayback screen = ar.get();
        // Set 1 loads a dataset whose description contains raz_english.xml.
        assertTrue(((ObjectTracker) TrackerManager.getInstance().getTracker(ObjectTracker.getClassType()))
                .getActiveDataSet().toString().contains("raz_english.xml"));
        // set 1 is not owned, but it asks for the activation card only on a trial play
        assertNull(shadowOf(screen).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the camera's frames see the card
        assertEquals(PlayerState.PLAYING, player(screen, 6).getStatus());
        assertTrue(VideoPlayback.playingFlags[6]);
        // The count is 1 after the first 100 ms and is still 1 after another 100 ms, so a card
        // that stays in view is counted once, not once per frame.
        assertEquals(1, GameConfig.playCounts[6]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, GameConfig.playCounts[6]);

        // Pausing writes the record: card data "1", the character at index 6 of the scan string
        // set to '1', and the player returned to NOT_READY.
        ar.pause();
        assertEquals("1", new CacheSp().getRecordCardData(context));
        assertEquals('1', CommonSharePreferences.spGetScanCard1(context).charAt(6));
        assertEquals(PlayerState.NOT_READY, player(screen, 6).getStatus());
        // The upload runs as a background task; the server then holds a scan string beginning
        // "0000001", seven characters whose seventh, index 6, is the seen card.
        waitFor(() -> {
            String saved = CommonHTTP.getScanCardData(context);
            return saved != null && saved.contains("\"0000001");
        });
    }

    @Test
    public void anUnownedSetAsksForTheActivationCardAndRedeemsOnlyAValidCode() throws Exception {
        login("13900000002");
        ActivityController<VideoPlayback> ar = openAr(2);
        // An unowned set shows this toast and starts the scanner for a result with request code
        // 12.
        assertEquals("请扫激活卡", ShadowToast.getTextOfLatestToast());
        assertEquals(12, shadowOf(ar.get()).getNextStartedActivityForResult().requestCode);
        Intent scan = shadowOf(ar.get()).getNextStartedActivity();
        assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());

        // Set by hand to check that an empty result clears the pending prompt without redeeming
        // anything.
        AppConfig.cardPromptPending = true;
        // An empty result is what the scanner's cancel button returns, as the picked-image test
        // shows.
        shadowOf(ar.get()).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", ""));
        assertFalse(AppConfig.cardPromptPending);
        // The server rejects NOPE, so the invalid-code toast appears and set 2 stays unbought.
        shadowOf(ar.get()).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "NOPE"));
        waitFor(() -> "兑换码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(CommonSharePreferences.getBuyMofa2(context));

        // The server now knows GIFT-2 as a code for set 2.
        server.server.addGiftCode("GIFT-2", 2);
        shadowOf(ar.get()).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "GIFT-2"));
        // Redemption marks set 2 bought both in preferences and in the static purchased flag.
        waitFor(() -> CommonSharePreferences.getBuyMofa2(context));
        assertTrue(VideoPlayback.purchased);

        // an owned set opens no scanner
        assertNull(shadowOf(openAr(2).get()).getNextStartedActivity());
    }

    @Test
    public void aCodeScannedWhileLoggedOutIsKeptAndRedeemedAfterLogin() throws Exception {
        // No one is logged in, so opening set 3 starts the scanner.
        ActivityController<VideoPlayback> ar = openAr(3);
        Intent scan = shadowOf(ar.get()).getNextStartedActivityForResult().intent;
        server.server.addGiftCode("GIFT-3", 3);
        shadowOf(ar.get()).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "GIFT-3"));
        // While logged out the code is not redeemed; it is kept in preferences.
        assertEquals("GIFT-3", CommonSharePreferences.getErweima(context));

        // The prompt shows the use_card string, and its OK button closes it and opens phone login.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.use_card),
                ((TextView) dialog.getWindow().findViewById(R.id.dialog_message)).getText().toString());
        dialog.getWindow().findViewById(R.id.dialog_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(PhoneLoginActivity.class.getName(),
                shadowOf(ar.get()).getNextStartedActivity().getComponent().getClassName());

        login("13900000003");
        // Pausing and resuming after login makes the screen redeem the kept code; the wait ends
        // when set 3 is marked bought.
        ar.pause().resume();
        waitFor(() -> CommonSharePreferences.getBuyMofa3(context));
        assertFalse(AppConfig.cardPromptPending);
    }

    @Test
    public void theScannerReadsACodeFromAPickedImageAndCancelReturnsNothing() throws Exception {
        String path = qrImage("CARD-IMG", File.createTempFile("qrcode", ".png"));
        // Registers the gallery provider so the Uri returned by add resolves to the PNG written
        // above.
        Robolectric.setupContentProvider(AppShell.Gallery.class, MediaStore.AUTHORITY); // the gallery's media store
        MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
        capture.findViewById(R.id.imagebutton_photo).performClick();
        Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        // The photo button asks for an image through a chooser, started for a result.
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());

        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(AppShell.Gallery.add(new File(path))));
        // Decoding the picked image finishes the scanner asynchronously, so the test waits for it
        // to finish.
        waitFor(capture::isFinishing);
        assertEquals("CARD-IMG", shadowOf(capture).getResultIntent().getStringExtra("result"));

        MipcaActivityCapture cancelled = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
        // Cancel still returns RESULT_OK, with an empty result string, which the AR screen treats
        // as nothing scanned.
        cancelled.findViewById(R.id.btn_cancel_scan).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cancelled).getResultCode());
        assertEquals("", shadowOf(cancelled).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void theScannerReadsACodeFromTheCamera() throws Exception {
        ActivityController<MipcaActivityCapture> controller = Robolectric.buildActivity(MipcaActivityCapture.class).setup();
        MipcaActivityCapture capture = controller.get();
        // The test calls surfaceCreated itself; the decode handler must exist afterwards or frames
        // would not be decoded.
        capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.preview_view)).getHolder());
        assertNotNull(capture.getHandler());
        // Reflection reaches the scanner's private camera so the test can send it a frame and
        // later check it was released.
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraManager.get());
        Camera.Size size = camera.getParameters().getPreviewSize();

        BitMatrix m = new QRCodeWriter().encode("CARD-CAM", BarcodeFormat.QR_CODE, 200, 200);
        // A YUV 4:2:0 frame holds width*height luminance bytes plus half as many colour bytes,
        // hence 3/2; only the luminance plane is filled.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++)
            for (int x = 0; x < size.width; x++) {
                // Centres the 200x200 code: for a 640-wide preview qx = x - 220, so columns 220 to
                // 419 carry it.
                int qx = x - (size.width - 200) / 2, qy = y - (size.height - 200) / 2;
                boolean dark = qx >= 0 && qy >= 0 && qx < 200 && qy < 200 && m.get(qx, qy);
                // Dark modules get luminance 0 and every other pixel 255; the colour bytes stay
                // zero.
                frame[y * size.width + x] = (byte) (dark ? 0 : 255);
            }
        shadowOf(camera).invokePreviewCallback(frame);
        waitFor(capture::isFinishing);
        assertEquals("CARD-CAM", shadowOf(capture).getResultIntent().getStringExtra("result"));
        // Pausing the scanner must release the camera.
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void theMenuRunsItsOptionsAndFullScreenPlayHandsPositionAndStateBack() throws Exception {
        Vuforia.setSeenTargets("raz_07");
        ActivityController<VideoPlayback> ar = openAr(1);
        VideoPlayback screen = ar.get();
        View root = screen.getWindow().getDecorView();
        // The double tap opens the menu; choosing flash sets flashOn and closes the menu, so the
        // item is no longer shown.
        doubleTap(screen);
        withText(root, context.getString(R.string.menu_flash)).performClick();
        assertTrue(VideoPlayback.flashOn);
        assertNull(withText(root, context.getString(R.string.menu_flash)));

        // Lets frames start player 6 on the seen card before the mirror item is chosen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        doubleTap(screen);
        // Mirror pauses the in-card player and starts full-screen playback for a result, naming
        // the video raz_07.mp4.
        withText(root, context.getString(R.string.menu_mirror)).performClick();
        assertEquals(PlayerState.PAUSED, player(screen, 6).getStatus());
        Intent full = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("raz_07.mp4", full.getStringExtra("movieName"));

        ActivityController<FullscreenPlayback> fs = Robolectric.buildActivity(FullscreenPlayback.class, full).setup();
        // After 3 s of playback, back returns playing true and a position of at least 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        fs.get().onBackPressed();
        Intent back = shadowOf(fs.get()).getResultIntent();
        assertTrue(back.getBooleanExtra("playing", false));
        int position = back.getIntExtra("currentSeekPosition", 0);
        assertTrue(position >= 3000);

        // The result arrives while the screen is paused, as when returning from another activity;
        // on resume player 6 plays again from at least that position.
        ar.pause();
        shadowOf(screen).receiveResult(full, Activity.RESULT_OK, back);
        ar.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlayerState.PLAYING, player(screen, 6).getStatus());
        assertTrue(player(screen, 6).getCurrentPosition() >= position);

        doubleTap(screen);
        // The menu's back item finishes the AR screen.
        withText(root, context.getString(R.string.menu_back)).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anInitFailureShowsItsErrorAndOkLeaves() throws Exception {
        // The camera is refused, so the engine's start fails with the no-camera error, and the
        // dialog's positive button finishes the screen.
        allowCamera = false;
        ActivityController<VideoPlayback> ar = openAr(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.INIT_ERROR), shadowOf(dialog).getTitle().toString());
        assertEquals(context.getString(R.string.INIT_ERROR_NO_CAMERA_ACCESS), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ar.get().isFinishing());
    }

    @Test
    public void theForumVideoPlaysAndBackOrItsEndLeaves() {
        String path = "http://127.0.0.1:8090/download/film.mp4";
        // The path is handed to the VideoView unchanged and playback starts at once.
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class,
                new Intent(context, VideoPlayActivity.class).putExtra("path", path)).setup().get();
        VideoView video = player.findViewById(R.id.videoView);
        assertEquals(path, shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
        // Compares the back button's bitmap with a copy filled with its top-left pixel; any pixel
        // that differs shows the image is not one flat colour.
        Bitmap back = ((BitmapDrawable) ((ImageView) player.findViewById(R.id.back_button)).getDrawable()).getBitmap();
        Bitmap plain = back.copy(back.getConfig(), true);
        plain.eraseColor(back.getPixel(0, 0));
        assertFalse(back.sameAs(plain)); // the button carries a word, not a plain square
        player.findViewById(R.id.back_button).performClick();
        assertTrue(player.isFinishing());

        VideoPlayActivity ended = Robolectric.buildActivity(VideoPlayActivity.class,
                new Intent(context, VideoPlayActivity.class).putExtra("path", path)).setup().get();
        // Firing the completion listener stands for the video ending, which must finish the
        // activity.
        shadowOf((VideoView) ended.findViewById(R.id.videoView)).getOnCompletionListener().onCompletion(null);
        assertTrue(ended.isFinishing());
    }
}
