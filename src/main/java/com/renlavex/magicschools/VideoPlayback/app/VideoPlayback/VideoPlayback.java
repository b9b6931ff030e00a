/*
 * Runs a card-tracking camera screen that overlays a video on each recognised target and ties that
 * playback to ownership checks, activation-card scanning and video downloads. onCreate reads
 * AppConfig.selectedCardSet once to pick videoCount and the ownership flag, sizes every per-target
 * array from that count, builds the overlay and starts the CardReader, either directly or after
 * the camera permission is answered. The reader is given this activity as its TrackerCallback, and
 * onInitFinished then builds the GL view and VideoRenderer, starts the camera and builds the menu.
 * onPause and onResume save and restore each player's position, and onActivityResult handles
 * returns from the full-screen player (request 1), the QR scanner (request 12) and request 13.
 * Several fields are public static, so the state they hold outlives one activity instance and can
 * be read from outside it.
 */
package com.renlavex.magicschools.VideoPlayback.app.VideoPlayback;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.magicschools.R;
import com.renlavex.magicschools.VideoPlayback.ui.SampleAppMenu.AppMenu;
import com.renlavex.magicschools.VideoPlayback.ui.SampleAppMenu.MenuCallback;
import com.renlavex.magicschools.VideoPlayback.ui.SampleAppMenu.MenuGroup;
import com.renlavex.magicschools.ar.CardReader;
import com.renlavex.magicschools.ar.DeviceException;
import com.renlavex.magicschools.ar.TrackerCallback;
import com.renlavex.magicschools.ar.utils.GameConfig;
import com.renlavex.magicschools.ar.utils.GlView;
import com.renlavex.magicschools.ar.utils.Texture;
import com.renlavex.magicschools.ar.utils.UiHandler;
import com.renlavex.magicschools.activity.MipcaActivityCapture;
import com.renlavex.magicschools.app.config.AppConfig;
import com.renlavex.magicschools.base.base.User;
import com.renlavex.magicschools.base.util.BaseCommon;
import com.renlavex.magicschools.base.util.CacheSp;
import com.renlavex.magicschools.base.util.CommonSharePreferences;
import com.renlavex.magicschools.base.util.Constant;
import com.renlavex.magicschools.base.util.ConstantMagicGame;
import com.renlavex.magicschools.base.util.DownLoaderTaskDialog;
import com.renlavex.magicschools.base.util.MediaCommonFlightChess;
import com.renlavex.magicschools.base.util.Tools;
import com.qualcomm.vuforia.CameraDevice;
import com.qualcomm.vuforia.DataSet;
import com.qualcomm.vuforia.ObjectTracker;
import com.qualcomm.vuforia.STORAGE_TYPE;
import com.qualcomm.vuforia.State;
import com.qualcomm.vuforia.Trackable;
import com.qualcomm.vuforia.Tracker;
import com.qualcomm.vuforia.TrackerManager;
import com.qualcomm.vuforia.Vuforia;

import java.util.Vector;

/**
 * Activity that tracks printed cards or puzzles with Vuforia and plays a video on each recognised
 * target. It also drives the purchase check, activation scanning and video downloads. Each mode
 * (AppConfig.selectedCardSet 1 to 4) selects its own video count, data set, movie list and purchase flag.
 */
public class VideoPlayback extends Activity implements MenuCallback, TrackerCallback {
	private static final String LOGTAG = "VideoPlayback";
	/**
	 * Shared torch state, read and changed by the menu, onPause and startCamera; it changes only
	 * when the torch call succeeds or startCamera inverts it.
	 */
	public static boolean flashOn = false;
    /**
     * Static, so the continuous-focus choice carries into onResume, which applies it again once
     * the menu exists.
     */
    private static boolean autoFocusOn = false;
	private AppMenu sampleMenu;
	private View flashToggle;
	private RelativeLayout overlayLayout;
	private ImageView loadingImage;
	/**
	 * Set to the newest instance in onCreate; startScanActivity launches the scanner through this
	 * reference.
	 */
	public static Activity activity;
	public static Context appContext;
	AlertDialog alertDialog;
	/** appContext, under the name the split-out tasks use. */
	static Context context;
	AlertDialog unlockPrompt;
	/**
	 * Rebuilt on every onCreate, so it always refers to the latest instance.
	 */
	static CardCheckTask cardActivationHandler;
	CardReader cardReader;
	private GlView glView;
	/**
	 * Filled by loadTextures: one texture per target first, then play, busy and error at indices
	 * videoCount, videoCount+1 and videoCount+2.
	 */
	private Vector<Texture> textures;
	VideoRenderer renderer;
	/**
	 * The default is replaced in onCreate by the count for the chosen mode, and all per-target
	 * arrays are sized from the value it has at that point.
	 */
	public static int videoCount = 78;
	/**
	 * Per-mode target counts for modes 1 to 4; any other mode value falls back to count1.
	 */
	private final int count1 = 79;
	private final int count2 = 100;
	private final int count3 = 52;
	private final int count4 = 100;
	/**
	 * Parallel arrays indexed by target index, so slot i in each refers to the same video.
	 */
	VideoPlayer players[] = null;
	int seekPositions[] = null;
	private boolean wasPlaying[] = null;
	private String movieNames[] = null;
	/**
	 * Set when the full-screen player returns with RESULT_OK; onResume uses it to restore
	 * wasPlaying and then clears it.
	 */
	private boolean returnedFromPlayer = false;
	/**
	 * Recomputed by onCreate, checkPurchase and request 13 as the preference flag OR the CacheSp
	 * status for the active mode.
	 */
	public static boolean purchased = false;
	DataSet dataSet = null;
	private boolean extendedTrackingOn = false;
	/**
	 * Flipped by menu option 4, which restarts every playing video.
	 */
	boolean mirrored = false;
    private GestureDetector gestureDetector = null;
    private GestureDetector.SimpleOnGestureListener gestureListener = null;
    private UiHandler handler = new UiHandler(this);
    public static LoadingDialog loadingDialog;
    public static boolean[] playingFlags;
    boolean landscape = false;
	/**
	 * Becomes true only after buildMenu in onInitFinished, so onResume does not touch focus before
	 * the camera has started.
	 */
	boolean menuReady = false;
	private String scanResult = "";
	private MediaPlayer mediaPlayer = null;
	/**
	 * Starts a download only when BaseCommon reports the file still needs loading. Wi-Fi must be
	 * enabled and Tools.sdCard must pass; otherwise a toast is shown and nothing is fetched.
	 */
	private void downloadVideo(String movie,String url) {
		boolean needLoad =new BaseCommon().isNeedLoad("raz_card_video", movie);
		if (needLoad) {
			// 开始下载对应视频
			if (((WifiManager) appContext.getSystemService("wifi"))
					.isWifiEnabled()) {
				DownLoaderTaskDialog task = new DownLoaderTaskDialog(
						url, Constant.sdcard_path + "/raz_english/", "raz_card_video",
						"1", "raz_card_video", appContext);
				// The task is built first but executed only when the SD card check passes, so a
				// failed check leaves it unused.
				if (Tools.sdCard()) {
					task.execute();
				} else {
					Toast.makeText(appContext, "没有SD卡或者SD卡剩余空间不足！",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(appContext, "请在WIFI环境下进行下载", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Picks one URL to fetch. When both files are missing, the combined url is used; when only one
	 * is missing, its own URL is used. For example, with raz_01.mp4 present and raz_20.mp4
	 * missing, only url2 is downloaded.
	 */
	private void downloadVideos(String movie1,String url1,String movie2,String url2,String url) {
		boolean needLoad =new BaseCommon().isNeedLoad("raz_card_video", movie1) || new BaseCommon().isNeedLoad("raz_card_video", movie2);
		if (needLoad) {
			// 开始下载对应视频
			if (((WifiManager) appContext.getSystemService("wifi"))
					.isWifiEnabled()) {
				// The combined archive is chosen only when neither file exists yet.
				if(new BaseCommon().isNeedLoad("raz_card_video", movie1) && new BaseCommon().isNeedLoad("raz_card_video", movie2)){
					DownLoaderTaskDialog task = new DownLoaderTaskDialog(
							url, Constant.sdcard_path + "/raz_english/", "raz_card_video",
							"1", "raz_card_video", appContext);
					if (Tools.sdCard()) {
						task.execute();
					} else {
						Toast.makeText(appContext, "没有SD卡或者SD卡剩余空间不足！",
								Toast.LENGTH_LONG).show();
					}
				}else{
					if(new BaseCommon().isNeedLoad("raz_card_video", movie1)){
						DownLoaderTaskDialog task = new DownLoaderTaskDialog(
								url1, Constant.sdcard_path + "/raz_english/", "raz_card_video",
								"1", "raz_card_video", appContext);
						if (Tools.sdCard()) {
							task.execute();
						} else {
							Toast.makeText(appContext, "没有SD卡或者SD卡剩余空间不足！",
									Toast.LENGTH_LONG).show();
						}
					}else if(new BaseCommon().isNeedLoad("raz_card_video", movie2)){
						DownLoaderTaskDialog task = new DownLoaderTaskDialog(
								url2, Constant.sdcard_path + "/raz_english/", "raz_card_video",
								"1", "raz_card_video", appContext);
						if (Tools.sdCard()) {
							task.execute();
						} else {
							Toast.makeText(appContext, "没有SD卡或者SD卡剩余空间不足！",
									Toast.LENGTH_LONG).show();
						}
					}
				}
				
			} else {
				Toast.makeText(appContext, "请在WIFI环境下进行下载", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Runs a ScanCardTask for the given mode; onPause uses mode 1.
	 */
	private void runScanCardTask(int cardType)
   {
	 new ScanCardTask(this, cardType).execute();
   }

   /**
    * Creates a fresh MediaPlayer on each call and prepares it synchronously. Any failure is only
    * printed and the player released, so a missing file plays nothing.
    */
   private void playAudio(String path)
   {
     try
     {
       this.mediaPlayer = new MediaPlayer();
       this.mediaPlayer.reset();
       this.mediaPlayer.setDataSource(path);
       this.mediaPlayer.setLooping(false);
       this.mediaPlayer.prepare();
       this.mediaPlayer.start();
       // The listener is attached after start(), so a clip that finishes first would not reach it.
       this.mediaPlayer.setOnCompletionListener(new CompletionListener(this));
     }
     catch (Exception e)
     {
       e.printStackTrace();
       // Releases the half-built player so a failed path does not keep the decoder open.
       this.mediaPlayer.release();
     }
   }

   /**
    * Pauses every active player except exceptIndex. Passing -1 pauses all of them, since no index
    * equals -1.
    */
   void pauseOtherPlayers(int exceptIndex) {
		// players must already hold videoCount entries, so this depends on onCreate having run.
		for (int i = 0; i < videoCount; i++)
			if (i != exceptIndex)
				if (players[i].isActive())
					players[i].pause();
   }

   /**
    * Passes the scanned code to UnlockCardTask, which does the redeeming.
    */
   private void fetchScanResult(String erweima)
   {
     new UnlockCardTask(this, erweima).execute();
   }

   private void showToast(String msg)
   {
     Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
   }

    /**
     * Resets the camera to normal focus before starting it, and clears autoFocusOn when that reset
     * succeeds. flashOn always ends as the inverse of its previous value, and no torch call is
     * made here.
     */
    public static void startCamera()
    {
        boolean newFlashOn;
        boolean focusReset = CameraDevice.getInstance().setFocusMode(CameraDevice.FOCUS_MODE.FOCUS_MODE_NORMAL);
        CameraDevice.getInstance().start();
        if (focusReset)
        	autoFocusOn = false;
        if (!flashOn)
        	newFlashOn = true;
        else
        	newFlashOn = false;
       flashOn = newFlashOn;
    }
	
   /**
    * Plays a one-time start tip per mode. Modes 1 and 3 keep a counter in preferences and play
    * only while it is zero or below, then increment it. Mode 2 uses a boolean flag and plays only
    * outside sequence mode on an owned set. Mode 4 plays nothing. purchased must be computed
    * first, which onCreate does.
    */
   private void playTipSound()
   {
     int tipCount;
     if (AppConfig.selectedCardSet == 1)
     {
       // A first launch reads 0, plays the tip and stores 1, so later launches skip it.
       tipCount = CommonSharePreferences.getMofaTishi(appContext);
       if (tipCount <= 0)
       {
         playAudio(new StringBuilder(String.valueOf(AppConfig.resourceRoot)).append("mp3/ts_mofa_start.mp3").toString());
         tipCount++;
         CommonSharePreferences.setMofaTishi(appContext, tipCount);
       }
     }
     else if (AppConfig.selectedCardSet == 2)
     {
       if (!(AppConfig.isSequenceMode) && purchased)
       {
         boolean tipPlayed = CommonSharePreferences.getMagicTishi2(appContext);
         if (!(tipPlayed))
         {
           playAudio(new StringBuilder(String.valueOf(AppConfig.resourceRoot)).append("mp3/pinyipintishi2.mp3").toString());
           CommonSharePreferences.setMagicTishi2(appContext);
         }

       }

     }
	else if (AppConfig.selectedCardSet == 3) {
		tipCount = CommonSharePreferences.getMofaTishi3(appContext);
		if (tipCount <= 0) {
			playAudio(new StringBuilder(String.valueOf(AppConfig.resourceRoot))
					.append("mp3/ts_mofa_start3.mp3").toString());
			tipCount++;
			CommonSharePreferences.setMofaTishi3(appContext, tipCount);
		}
	}
   }

   	/**
   	 * Every mode loads one transparent texture per target. For example, mode 1 with 79 targets
   	 * loads 79 of them, then play at index 79, busy at 80 and error at 81, for 82 textures in all.
   	 */
   	private void loadTextures() {
		if (AppConfig.selectedCardSet == 1) {
			for (int i = 0; i < videoCount; ++i) {
				textures.add(Texture.load("VideoPlayback/touming.png", getAssets()));
			}
		} else {
			for (int i = 0; i < videoCount; ++i) {
				textures.add(Texture.load("VideoPlayback/touming.png", getAssets()));
			}
		}
		textures.add(Texture.load("VideoPlayback/play.png", getAssets()));
		textures.add(Texture.load("VideoPlayback/busy.png", getAssets()));
		textures.add(Texture.load("VideoPlayback/error.png", getAssets()));
	}
   
   /**
    * Created on appContext, which is this activity. The custom layout is set on the window after
    * show(), so it replaces the builder's default views.
    */
   private void showScanDialog(){
	  AlertDialog dialog =  new AlertDialog.Builder(appContext).create();
	  dialog.show();
      Window window = dialog.getWindow();  
      window.setContentView(R.layout.dialog_scan_card);  
      TextView messageText = (TextView) window.findViewById(R.id.dialog_message);  
      messageText.setText(getString(R.string.use_card));
      Button okButton = (Button) window.findViewById(R.id.dialog_ok);
      // The OK handler gets the dialog so it can close it.
      okButton.setOnClickListener(new ScanDialogClickListener(this,dialog));
   }
   
   /**
    * Uses request code 12, which onActivityResult treats as a scan result. CLEAR_TOP reuses an
    * existing scanner activity rather than stacking a second one.
    */
   void startScanActivity(){
		Intent openCameraIntent = new Intent();
		openCameraIntent.setClass(appContext, MipcaActivityCapture.class);
		openCameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);		
		activity.startActivityForResult(openCameraIntent, 12);
   }
   

	/**
	 * Recomputes purchased for modes 1 to 4 and starts the mode's video download when the set is
	 * owned. Any other mode value leaves purchased as it was. Mode 4 reads the same ownership keys
	 * as mode 3.
	 */
	final void checkPurchase() {
		if (AppConfig.selectedCardSet == 1) {
			purchased = CommonSharePreferences.getBuyMofa1(appContext)
					|| new CacheSp().spGetBuyStatus(appContext,
							"4000001");
			if(purchased){
				// Mode 1 checks two sample files, so downloadVideos can choose between the
				// combined archive and a single one.
				downloadVideos("raz_01.mp4", AppConfig.card1VideoUrl, "raz_20.mp4",
						AppConfig.card1ExtraVideoUrl, AppConfig.card1AllVideosUrl);
			}
		} else if (AppConfig.selectedCardSet == 2) {
			purchased = CommonSharePreferences.getBuyMofa2(appContext)
					|| new CacheSp().spGetBuyStatus(appContext,
							"4000002");
			if(purchased){
				downloadVideo("bag.mp4",AppConfig.card2VideoUrl);
			}
		} else if (AppConfig.selectedCardSet == 3) {
			purchased = CommonSharePreferences.getBuyMofa3(appContext)
					|| new CacheSp().spGetBuyStatus(appContext,
							"4000003");
			if(purchased){
				downloadVideo("a_1.mp4",AppConfig.card3VideoUrl);
			}
		}else if (AppConfig.selectedCardSet == 4) {
			purchased = CommonSharePreferences.getBuyMofa3(appContext)
					|| new CacheSp().spGetBuyStatus(appContext,
							"4000003");
			if(purchased){
				downloadVideo("bag_1.mp4",AppConfig.card4VideoUrl);
			}
		}
	}

	private void createOverlay() {
		// The overlay stays black until onInitFinished makes it transparent over the camera view.
		overlayLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.camera_overlay, null, false);
		overlayLayout.setVisibility(View.VISIBLE);
		overlayLayout.setBackgroundColor(Color.BLACK);
		loadingImage = (ImageView) overlayLayout.findViewById(R.id.loading_indicator);
		handler.loadingView = overlayLayout.findViewById(R.id.loading_layout);
		handler.sendEmptyMessage(1);
		// Added as extra content, so the GL view added later ends up on top until the overlay is
		// brought to front.
		addContentView(overlayLayout, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Needs players and movieNames filled, which onCreate does before initialisation can finish.
	 * After the renderer is attached, every target starts with zeroed vertices and no video texture id
	 * (-1).
	 */
	private void initRenderer() {
		boolean translucent = Vuforia.requiresAlpha();
		glView = new GlView(this);
		glView.init(translucent, 16, 0);
		renderer = new VideoRenderer(this, cardReader);
		renderer.setTextures(textures);
		for (int i = 0; i < videoCount; ++i) {
			renderer.setPlayer(i, players[i]);
			renderer.setMovie(i, movieNames[i], 0, false);
		}
		glView.setRenderer(renderer);
		for (int i = 0; i < videoCount; ++i) {
			renderer.vertices[i].setData(new float[] { 0, 0, 0 });
			renderer.videoTextureIds[i] = -1;
		}
	}
	
	/**
	 * Sends the user to the scanner with a toast when the active mode's set is not owned. It reads
	 * the stored flags directly instead of the purchased field, and at most one branch fires
	 * because the mode is matched in each condition.
	 */
	private void checkActivation() {
		if (!CommonSharePreferences.getBuyMofa1(appContext)
				&& !new CacheSp().spGetBuyStatus(appContext, "4000001")
				&& AppConfig.selectedCardSet == 1) {
			Toast.makeText(appContext, "请扫激活卡", Toast.LENGTH_LONG).show();
			startScanActivity();
		} else if (!CommonSharePreferences.getBuyMofa2(appContext)
				&& !new CacheSp().spGetBuyStatus(appContext, "4000002")
				&& AppConfig.selectedCardSet == 2) {
			Toast.makeText(appContext, "请扫激活卡", Toast.LENGTH_LONG).show();
			startScanActivity();
		} else if (!CommonSharePreferences.getBuyMofa3(appContext)
				&& !new CacheSp().spGetBuyStatus(appContext, "4000003")
				&& AppConfig.selectedCardSet == 3) {
			Toast.makeText(appContext, "请扫激活卡", Toast.LENGTH_LONG).show();
			startScanActivity();
		}else if (!CommonSharePreferences.getBuyMofa3(appContext)
				&& !new CacheSp().spGetBuyStatus(appContext, "4000003")
				&& AppConfig.selectedCardSet == 4) {
			Toast.makeText(appContext, "请扫激活卡", Toast.LENGTH_LONG).show();
			startScanActivity();
		}
	}
	
	/**
	 * Menu ids match those registered in buildMenu. The result is false whenever the camera,
	 * tracking, focus or torch call fails.
	 */
	@Override
	public boolean onMenuOption(int id) {
		boolean result = true;
		switch (id) {

		// switch between front (5) and back (6) camera
		case 5:
		case 6:
			// When the camera changes while the torch is on, the toggle is unchecked. The widget
			// is cast by API level: Switch from 17 up, CheckBox below.
			if (flashToggle != null && flashOn)
				if (Build.VERSION.SDK_INT >= 17)
					((Switch) flashToggle).setChecked(false);
				else ((CheckBox) flashToggle).setChecked(false);
			// The camera is stopped before the other one is started, and the tracker is restarted
			// afterwards so tracking resumes on the new camera.
			cardReader.stopCamera();
			try {
				cardReader.startCamera(id == 5 ? CameraDevice.CAMERA.CAMERA_FRONT : CameraDevice.CAMERA.CAMERA_BACK);
			} catch (DeviceException e) {
				showToast(e.getString());
				Log.e(VideoPlayback.LOGTAG, e.getString());
				result = false;
			}
			startTracker();
			break;

		// Toggles extended tracking on every trackable in the data set. The flag flips only when
		// all of them succeed, so a partial failure leaves some targets changed while the flag
		// stays the same.
		case 1:
			for (int tIdx = 0; tIdx < dataSet.getNumTrackables(); tIdx++) {
				Trackable trackable = dataSet.getTrackable(tIdx);

				if (!extendedTrackingOn) {
					if (!trackable.startExtendedTracking()) {
						Log.e(VideoPlayback.LOGTAG, "Failed to start extended tracking target");
						result = false;
					} else
						Log.d(VideoPlayback.LOGTAG, "Successfully started extended tracking target");
				} else {
					if (!trackable.stopExtendedTracking()) {
						Log.e(VideoPlayback.LOGTAG, "Failed to stop extended tracking target");
						result = false;
					} else
						Log.d(VideoPlayback.LOGTAG, "Successfully started extended tracking target");
				}
			}

			if (result)
				extendedTrackingOn = !extendedTrackingOn;
			break;

		case 2:
			// Switches between normal and continuous autofocus; autoFocusOn changes only when the
			// camera accepts the mode.
			if (autoFocusOn) {
				result = CameraDevice.getInstance().setFocusMode(CameraDevice.FOCUS_MODE.FOCUS_MODE_NORMAL);

				if (result)
					autoFocusOn = false;
				else {
					showToast(getString(R.string.menu_contAutofocus_error));
					Log.e(VideoPlayback.LOGTAG, getString(R.string.menu_contAutofocus_error));
				}
			} else {
				result = CameraDevice.getInstance().setFocusMode(CameraDevice.FOCUS_MODE.FOCUS_MODE_CONTINUOUSAUTO);

				if (result)
					autoFocusOn = true;
				else {
					showToast(getString(R.string.menu_normalAutofocus_error));
					Log.e(VideoPlayback.LOGTAG, getString(R.string.menu_normalAutofocus_error));
				}
			}

			break;

		case 3:
			// Requests the opposite torch state. The error text is chosen from the current,
			// unchanged flag: off-error while it is on, on-error while it is off.
			result = CameraDevice.getInstance().setFlashTorchMode(!flashOn);

			if (result)
				flashOn = !flashOn;
			else {
				showToast(getString(flashOn ? R.string.menu_flash_error_off : R.string.menu_flash_error_on));
				Log.e(VideoPlayback.LOGTAG, getString(flashOn ? R.string.menu_flash_error_off : R.string.menu_flash_error_on));
			}

			break;

		case 4:
			// Each playing video is paused and restarted through seekAndPlay at its saved
			// seekPositions entry. This loop uses players.length rather than videoCount.
			mirrored = !mirrored;
			for (int i = 0; i < players.length; ++i) {
				if (players[i].getStatus() == PlayerState.PLAYING) {
					players[i].pause();
					players[i].seekAndPlay(true, seekPositions[i]);
				}
			}
			break;

		case -1:
			finish();
			break;

		default:
			break;

		}
		return result;
	}
	
	
	   
	/**
	 * The ids given here (-1, 1 to 6) are the cases onMenuOption switches on. The mirror toggle is
	 * added only on API 14 and up.
	 */
	private void buildMenu() {
		MenuGroup group;
		group = sampleMenu.addGroup("", false);
		group.addItem(getString(R.string.menu_back), -1);
		group = sampleMenu.addGroup("", true);
		group.addToggle(getString(R.string.menu_extended_tracking), 1, false);
		group.addToggle(getString(R.string.menu_contAutofocus), 2, autoFocusOn);
		flashToggle = group.addToggle(getString(R.string.menu_flash), 3, false);
		if (Build.VERSION.SDK_INT >= 14)
			group.addToggle(getString(R.string.menu_mirror), 4, mirrored);
		
		
		
		Camera.CameraInfo info = new Camera.CameraInfo();
		boolean isExistFront = false;
		boolean isExistBack = false;
		// Scans every camera to find which facings exist. The camera group is added only when both
		// front and back are present, with back preselected.
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) isExistFront = true;
			else if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) isExistBack = true;
		}

		if (isExistBack && isExistFront) {
			group = sampleMenu.addGroup(getString(R.string.menu_camera), true);
			group.addOption(getString(R.string.menu_camera_front), 5, false);
			group.addOption(getString(R.string.menu_camera_back), 6, true);
		}
		sampleMenu.show();
	}

	@Override
	public void onTrackingState(State state) {
		// renderer is null until onInitFinished succeeds, so tracking states that arrive earlier
		// are dropped.
		if (renderer != null) renderer.onTracking(state);
	}

	@Override
	public boolean initTracker() {
		// Returns false when the tracker manager gives no ObjectTracker.
		if (TrackerManager.getInstance().initTracker(ObjectTracker.getClassType()) == null) {
			Log.d(VideoPlayback.LOGTAG, "Failed to initialize ObjectTracker.");
			return false;
		}
		return true;
	}

	@Override
	public boolean loadDataSet() {
		// Needs initTracker to have succeeded; otherwise no ObjectTracker exists and the method
		// returns false.
		ObjectTracker objectTracker = (ObjectTracker) TrackerManager.getInstance().getTracker(ObjectTracker.getClassType());
		if (objectTracker == null) {
			Log.d(VideoPlayback.LOGTAG, "Failed to load tracking data set because the ObjectTracker has not been initialized.");
			return false;
		}

		// Assigned before loading, so a failed load leaves dataSet set but not active, and
		// destroyDataSet still clears it.
		dataSet = objectTracker.createDataSet();
		if (dataSet == null) {
			Log.d(VideoPlayback.LOGTAG, "Failed to create a new tracking data.");
			return false;
		}

		// Each mode loads its own target XML from app resources. An unknown mode falls back to the
		// puzzle set used by mode 2.
		if(AppConfig.selectedCardSet==1){
			if (!dataSet.load("raz_english.xml", STORAGE_TYPE.STORAGE_APPRESOURCE)) {
				Log.d(VideoPlayback.LOGTAG, "Failed to load data set.");
				return false;
			}
		}else if(AppConfig.selectedCardSet==2){
			if (!dataSet.load("raz_english_puzzle.xml", STORAGE_TYPE.STORAGE_APPRESOURCE)) {
				Log.d(VideoPlayback.LOGTAG, "Failed to load data set.");
				return false;
			}
		}else if(AppConfig.selectedCardSet==3){
			if (!dataSet.load("raz_english_training1.xml", STORAGE_TYPE.STORAGE_APPRESOURCE)) {
				Log.d(VideoPlayback.LOGTAG, "Failed to load data set.");
				return false;
			}
		}else if(AppConfig.selectedCardSet==4){
			if (!dataSet.load("raz_english_training3.xml", STORAGE_TYPE.STORAGE_APPRESOURCE)) {
				Log.d(VideoPlayback.LOGTAG, "Failed to load data set.");
				return false;
			}
		}else{
			if (!dataSet.load("raz_english_puzzle.xml", STORAGE_TYPE.STORAGE_APPRESOURCE)) {
				Log.d(VideoPlayback.LOGTAG, "Failed to load data set.");
				return false;
			}
		}
		

		if (!objectTracker.activateDataSet(dataSet)) {
			Log.d(VideoPlayback.LOGTAG, "Failed to activate data set.");
			return false;
		}

		Log.d(VideoPlayback.LOGTAG, "Successfully loaded and activated data set.");
		return true;
	}

	@Override
	public boolean startTracker() {
		Tracker objectTracker = TrackerManager.getInstance().getTracker(ObjectTracker.getClassType());
		if (objectTracker != null) {
			objectTracker.start();
			// Modes 1, 3 and 4 pass hint value 1 and all others pass 2, set after each tracker
			// start.
			if(AppConfig.selectedCardSet==4||AppConfig.selectedCardSet==1||AppConfig.selectedCardSet==3){
				Vuforia.setHint(0, 1); //卡片
			}else{
				Vuforia.setHint(0, 2); //拼图
			}
		} else {
			return false;
		}
		return true;
	}

	@Override
	public boolean stopTracker() {
		Tracker objectTracker = TrackerManager.getInstance().getTracker(ObjectTracker.getClassType());
		if (objectTracker != null)
			objectTracker.stop();
		else
			return false;
		return true;
	}

	@Override
	public boolean destroyDataSet() {
		ObjectTracker objectTracker = (ObjectTracker) TrackerManager.getInstance().getTracker(ObjectTracker.getClassType());
		if (objectTracker == null) {
			Log.d(VideoPlayback.LOGTAG, "Failed to destroy the tracking data set because the ObjectTracker has not been initialized.");
			return false;
		}

		if (dataSet != null) {
			boolean result = true;
			// Deactivation is tried only when this set is the active one. If it fails, destruction
			// is not attempted.
			if (objectTracker.getActiveDataSet() == dataSet && !objectTracker.deactivateDataSet(dataSet)) {
				Log.d(VideoPlayback.LOGTAG, "Failed to destroy the tracking data set StonesAndChips because the data set could not be deactivated.");
				result = false;
			} else if (!objectTracker.destroyDataSet(dataSet)) {
				Log.d(VideoPlayback.LOGTAG, "Failed to destroy the tracking data set StonesAndChips.");
				result = false;
			}
			// the data set is dropped even if it could not be destroyed
			dataSet = null;
			return result;
		}
		return true;
	}

	@Override
	public boolean deinitTracker() {
		// Always reports success, whatever the deinit call does.
		TrackerManager.getInstance().deinitTracker(ObjectTracker.getClassType());
		return true;
	}
	
	/**
	 * Skipped when GameConfig.loadingDisabled is set. Any exception while creating or showing the
	 * dialog is swallowed, so loading continues without it. The static dialog is dismissed in
	 * onInitFinished.
	 */
	protected void showLoading() {
		try {
			if (!GameConfig.loadingDisabled) {
				loadingDialog = new LoadingDialog(appContext, R.style.loading_dialog, this);
				loadingDialog.setCanceledOnTouchOutside(false);
				if (loadingDialog != null) loadingDialog.show();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * On success the order matters: the renderer is built and marked ready, the GL view is added,
	 * the overlay is raised above it, the camera is started, and only then is the menu built over
	 * both views. On failure the error is logged and shown in a dialog.
	 */
	@Override
	public void onInitFinished(DeviceException e) {
		if (e == null) {
			initRenderer();
			renderer.ready = true;
			
			
			addContentView(glView, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
			overlayLayout.bringToFront();
			handler.sendEmptyMessage(0);

			loadingImage.setVisibility(View.INVISIBLE);
			if (loadingDialog != null)
				loadingDialog.dismissLoading();
			// Mode 1 checks activation only for a trial play (playOnline). All other modes always
			// check.
			if (AppConfig.playOnline||AppConfig.selectedCardSet!=1)
				checkActivation();
			
			// In sequence mode for mode 2, the prompt for the first id in AppConfig.videoIds is
			// played; the videoCount > 0 guard skips this for an empty list.
			if(AppConfig.selectedCardSet==2&&AppConfig.isSequenceMode&& AppConfig.videoCount>0){
				MediaCommonFlightChess.playPinyipin(1500, appContext, AppConfig.videoIds[0]);
			}
			overlayLayout.setBackgroundColor(Color.TRANSPARENT);

			try {
				// A camera start failure is only logged, and setup continues to focus and the
				// menu.
				cardReader.startCamera(CameraDevice.CAMERA.CAMERA_DEFAULT);
			} catch (DeviceException ex) {
				Log.e(VideoPlayback.LOGTAG, ex.getString());
			}
			if (CameraDevice.getInstance().setFocusMode(CameraDevice.FOCUS_MODE.FOCUS_MODE_CONTINUOUSAUTO)) 
				autoFocusOn = true;
			 else Log.e(VideoPlayback.LOGTAG, "Unable to enable continuous autofocus");
			 sampleMenu = new AppMenu(this, this, "Video Playback", glView, overlayLayout, null);
			 buildMenu();
			 menuReady = true;
			
			// A card prompt left pending from before a login reopens the scanner once the user is
			// logged in and the set is still unowned.
			if (AppConfig.cardPromptPending && User.isLogin(appContext)&&!purchased)
				startScanActivity();

		} else {
			Log.e(VideoPlayback.LOGTAG, e.getString());
			showErrorMessage(e.getString());
		}

	}

	/** Closes the "log in to use the card" dialog once the code is redeemed. */
	void closeUnlockPrompt() {
		if (unlockPrompt != null && unlockPrompt.isShowing()) unlockPrompt.dismiss();
	}

	/** After an unlock: the set's ownership is read again (an owned set gets its videos). */
	void resumePlayback() {
		checkPurchase();
	}

	/**
	 * Posted through runOnUiThread so it can be called from a thread other than the UI thread.
	 */
	public void showErrorMessage(String message) {
		runOnUiThread(new MessageDialogTask(this, message));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 is the return from the full-screen player. Portrait is restored, and the
		// returned movie name is matched against movieNames to store that target's position and
		// playing state.
		if (requestCode == 1) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			if (resultCode == RESULT_OK) {
				String moviePath = data.getStringExtra("movieName");
				returnedFromPlayer = true;
				for (int i = 0; i < videoCount; ++i) {
					// compareTo == 0 is an exact string match. Every index with the same name gets
					// the values, and an unknown name changes nothing.
					if (moviePath.compareTo(movieNames[i]) == 0) {
						seekPositions[i] = data.getIntExtra("currentSeekPosition", 0);
						wasPlaying[i] =  data.getBooleanExtra("playing", false);
					}
				}
			}
		}
		// Request 12 carries the scanner's text. An empty result cancels the pending card prompt.
		// Logged-out users get the code saved and a dialog; logged-in users have it redeemed at
		// once.
		if(requestCode == 12 && resultCode == RESULT_OK){
			//處理掃描結果
	        Bundle bundle = data.getExtras();
	        scanResult = bundle.getString("result");
			if(scanResult.equals("")){
				AppConfig.cardPromptPending = false;
			}else{
				if(!User.isLogin(appContext)){
					// The saved code is what onResume redeems after a later login.
					CommonSharePreferences.setErweima(appContext, scanResult);
					showScanDialog();
				}else{
					fetchScanResult(scanResult);
				}
				
			}
		}
		// Request 13 re-reads the mode's count and ownership, and sends the user back to scanning
		// while the set is still unowned.
		if(requestCode == 13 && resultCode == RESULT_OK){
			Bundle bundle = data.getExtras();
			if (AppConfig.selectedCardSet == 1) {
				videoCount = count1;
				purchased = CommonSharePreferences.getBuyMofa1(appContext)
						|| new CacheSp().spGetBuyStatus(appContext,
								"4000001");
			} else if (AppConfig.selectedCardSet == 2) {
				videoCount = count2;
				purchased = CommonSharePreferences.getBuyMofa2(appContext)
						|| new CacheSp().spGetBuyStatus(appContext,
								"4000002");
			} else if (AppConfig.selectedCardSet == 3) {
				videoCount = count3;
				purchased = CommonSharePreferences.getBuyMofa3(appContext)
						|| new CacheSp().spGetBuyStatus(appContext,
								"4000003");
			}else if (AppConfig.selectedCardSet == 4) {
				videoCount = count4;
				purchased = CommonSharePreferences.getBuyMofa3(appContext)
						|| new CacheSp().spGetBuyStatus(appContext,
								"4000003");
			} else {
				videoCount = count1;
				purchased = CommonSharePreferences.getBuyMofa1(appContext)
						|| new CacheSp().spGetBuyStatus(appContext,
								"4000001");
			}
			if(!purchased){
				startScanActivity();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Initialises the reader whatever the request code or grant results, since this is the
		// path deferred from onCreate.
		cardReader.init(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void onBackPressed() {
		// -1 matches no index, so every active video is paused before the activity closes.
		pauseOtherPlayers(-1);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(VideoPlayback.LOGTAG, "onCreate");
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before any content view is
		// added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The static context fields must be set before CardReader and the preference helpers below
		// use them.
		context = appContext = this;
		cardReader = new CardReader(this);
		activity = this;
		cardActivationHandler = new CardCheckTask(this);
		if (AppConfig.selectedCardSet == 1) {
			videoCount = count1;
			purchased = CommonSharePreferences.getBuyMofa1(appContext)
							|| new CacheSp().spGetBuyStatus(appContext,
									"4000001");
		// When the CacheSp status reports ownership, it is copied into the preference flag, so
		// later checks also find it there.
		if(new CacheSp().spGetBuyStatus(appContext,
						"4000001")) CommonSharePreferences.setBuyMofa1(appContext);
		} else if (AppConfig.selectedCardSet == 2) {
			videoCount = count2;
			purchased = CommonSharePreferences.getBuyMofa2(appContext)
							|| new CacheSp().spGetBuyStatus(appContext,
									"4000002");
		if(new CacheSp().spGetBuyStatus(appContext,
						"4000002")) CommonSharePreferences.setBuyMofa2(appContext);
		} else if (AppConfig.selectedCardSet == 3) {
			videoCount = count3;
			purchased = CommonSharePreferences.getBuyMofa3(appContext)
							|| new CacheSp().spGetBuyStatus(appContext,
									"4000003");
		if(new CacheSp().spGetBuyStatus(appContext,
						"4000003")) CommonSharePreferences.setBuyMofa3(appContext);
		} else if (AppConfig.selectedCardSet == 4) {
			videoCount = count4;
			purchased = CommonSharePreferences.getBuyMofa3(appContext)
							|| new CacheSp().spGetBuyStatus(appContext,
									"4000003");
			if(new CacheSp().spGetBuyStatus(appContext,
							"4000003")) CommonSharePreferences.setBuyMofa3(appContext);
		} else {
			videoCount = count1;
			purchased = CommonSharePreferences.getBuyMofa1(appContext)
					|| new CacheSp().spGetBuyStatus(appContext,
							"4000001");
		}
		playTipSound();
		showLoading();

		// Leaves playingFlags as one array of videoCount false values.
		for (int i = 0; i < videoCount; i++) {
			playingFlags = new boolean[videoCount];
			playingFlags[i]=false;
		}

		// Sequence mode restarts at index 0 with nothing watched; watchedFlags is sized by
		// AppConfig.videoCount, not by the per-mode count.
		if (AppConfig.isSequenceMode) {
			AppConfig.currentIndex = 0;
			AppConfig.watchedFlags = new boolean[AppConfig.videoCount];
			for (int i = 0; i < AppConfig.videoCount; i++) {
				AppConfig.watchedFlags[i] = false;
			}
		}

		// Play counts start at zero on every creation of the screen.
		GameConfig.playCounts = new int[videoCount];
		for (int i = 0; i < videoCount; i++) {
			GameConfig.playCounts[i] = 0;
		}

		createOverlay();
		// From API 23 the camera needs a runtime grant, so reader init waits for
		// onRequestPermissionsResult; older versions init at once.
		if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
			requestPermissions(new String[] { Manifest.permission.CAMERA }, 0);
		else
			cardReader.init(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		textures = new Vector<Texture>();
		loadTextures();

		gestureListener = new GestureDetector.SimpleOnGestureListener();
		gestureDetector = new GestureDetector(getApplicationContext(), gestureListener);

		// All per-target arrays get the same length, videoCount, so any index valid in one is
		// valid in the others.
		players = new VideoPlayer[videoCount];
		seekPositions = new int[videoCount];
		wasPlaying = new boolean[videoCount];
		movieNames = new String[videoCount];
		for (int i = 0; i < videoCount; ++i) {
			players[i] = new VideoPlayer();
			players[i].init();
			players[i].setActivity(this);
			// Each player learns its own slot so callbacks can refer back to the matching array
			// entries.
			players[i].index = i;
		}

	

		// Names are built as "VideoPlayback/" + name + ".mp4" when prefixPaths is set, else name +
		// ".mp4". For example, an entry "abc" gives "VideoPlayback/abc.mp4" or "abc.mp4". An
		// unknown mode reads list 2 with count1 entries.
		if (GameConfig.prefixPaths) {
			if (AppConfig.selectedCardSet == 1) {
				for (int i = 0; i < videoCount; ++i)
					movieNames[i] = "VideoPlayback/" + GameConfig.movieNames1[i] + ".mp4";
			} else if (AppConfig.selectedCardSet == 2) {
				for (int i = 0; i < videoCount; ++i)
					movieNames[i] = "VideoPlayback/" + GameConfig.movieNames2[i] + ".mp4";
			} else if (AppConfig.selectedCardSet == 3) {
				for (int i = 0; i < videoCount; ++i)
					movieNames[i] = "VideoPlayback/" + GameConfig.movieNames3[i] + ".mp4";
			}else if (AppConfig.selectedCardSet == 4) {
				for (int i = 0; i < videoCount; ++i)
					movieNames[i] = "VideoPlayback/" + GameConfig.movieNames4[i] + ".mp4";
			} else {
				for (int i = 0; i < videoCount; ++i)
					movieNames[i] = "VideoPlayback/" + GameConfig.movieNames2[i] + ".mp4";
			}
		} else {
			if (AppConfig.selectedCardSet == 1) {
				for (int i = 0; i < videoCount; ++i)
					movieNames[i] = GameConfig.movieNames1[i] + ".mp4";
			} else if (AppConfig.selectedCardSet == 2) {
				for (int i = 0; i < videoCount; ++i)
					movieNames[i] = GameConfig.movieNames2[i] + ".mp4";
			} else if (AppConfig.selectedCardSet == 3) {
				for (int i = 0; i < videoCount; ++i)
					movieNames[i] = GameConfig.movieNames3[i] + ".mp4";
			}else if (AppConfig.selectedCardSet == 4) {
				for (int i = 0; i < videoCount; ++i)
					movieNames[i] = GameConfig.movieNames4[i] + ".mp4";
			} else {
				for (int i = 0; i < videoCount; ++i)
					movieNames[i] = GameConfig.movieNames2[i] + ".mp4";
			}
		}
		// Double taps reach this listener through onTouchEvent, which feeds the gesture detector.
		gestureDetector.setOnDoubleTapListener(new DoubleTapListener(this));
	
	}


	@Override
	protected void onDestroy() {
		Log.d(LOGTAG, "onDestroy");
		super.onDestroy();
		// Clears the play request, then frees every player and the reader; textures are dropped
		// last.
		AppConfig.playRequested = false;
		for (int i = 0; i < videoCount; ++i) {
			if (players[i] != null)
				players[i].release();
			players[i] = null;
		}
		try {
			cardReader.release();
		} catch (DeviceException e) {
			Log.e(VideoPlayback.LOGTAG, e.getString());
		}
		textures.clear();
		textures = null;
		System.gc();
	}

	@Override
	protected void onPause() {
		Log.d(LOGTAG, "onPause");

		super.onPause();
		// A zero recordCardId is not saved. Mode 1 also saves its scan record and starts the upload
		// task on every pause.
		if (AppConfig.recordCardId != 0){
			new CacheSp().setRecordCardData(appContext,
					AppConfig.recordCardId + "");
		}
		if(AppConfig.selectedCardSet==1){
			ConstantMagicGame.saveScanCardRecord1(appContext);
			runScanCardTask(1);
		}
		if (glView != null) {
			glView.setVisibility(View.INVISIBLE);
			glView.onPause();
		}

		// Positions and playing state are captured only for active players, then every player is
		// stopped and its flag cleared, so onResume can restore from seekPositions.
		for (int i = 0; i < videoCount; ++i) {
			if (players[i].isActive()) {
				seekPositions[i] = players[i].getCurrentPosition();
				wasPlaying[i] = players[i].getStatus() == PlayerState.PLAYING;
			}

			if (players[i] != null){
				players[i].stopPlayback();
				playingFlags[i] = false;
			}

		}

		returnedFromPlayer = false;

		if (flashToggle != null && flashOn)
			if (Build.VERSION.SDK_INT >= 17)
				((Switch) flashToggle).setChecked(false);
			else ((CheckBox) flashToggle).setChecked(false);
		
		try {
			// The reader is paused last, after playback and the GL view have stopped.
			cardReader.pause();
		} catch (DeviceException e) {
			Log.e(VideoPlayback.LOGTAG, e.getString());
		}
		

	}

	@Override
	protected void onResume() {
		Log.d(LOGTAG, "onResume");
		super.onResume();
		// Requesting landscape then portrait forces a portrait re-layout when landscape is set.
		if (landscape) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		try {
			cardReader.resume();
			// Continuous focus is re-applied only after initialisation has built the menu and only
			// when it was on before the pause.
			if (menuReady && autoFocusOn) CameraDevice.getInstance().setFocusMode(CameraDevice.FOCUS_MODE.FOCUS_MODE_CONTINUOUSAUTO); 
			
		} catch (DeviceException e) {
			Log.e(VideoPlayback.LOGTAG, e.getString());
		}

		if (glView != null) {
			glView.setVisibility(View.VISIBLE);
			glView.onResume();
		}

		// Every target is reloaded at its saved position. Playback resumes on its own only when
		// returning from the full-screen player with wasPlaying set.
		if (renderer != null) {
			for (int i = 0; i < videoCount; ++i) {
				if (!returnedFromPlayer)
					renderer.setMovie(i, movieNames[i], seekPositions[i], false);
				else
					renderer.setMovie(i, movieNames[i], seekPositions[i], wasPlaying[i]);
			}
		}

		returnedFromPlayer = false;

		// A pending card prompt with a logged-in user redeems the code saved while logged out;
		// otherwise ownership is re-checked, which may start downloads.
		if (User.isLogin(appContext) && AppConfig.cardPromptPending){
			String erweimaStr2 = CommonSharePreferences.getErweima(appContext);
			fetchScanResult(erweimaStr2);
		}else{
			checkPurchase();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The menu gets the event first, and the gesture detector sees it only when the menu does
		// not consume it.
		return (sampleMenu != null && sampleMenu.processEvent(event)) || gestureDetector.onTouchEvent(event);
	}
}
