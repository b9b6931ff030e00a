/*
 * Runs a QR-code scan screen that hands the decoded text back to the caller in a "result" extra
 * with RESULT_OK, or an empty string when the user cancels or presses back. Live scanning goes
 * through CameraManager and CaptureHandler. initCamera opens the driver once the preview surface
 * exists, either straight from onResume or later from surfaceCreated, and onPause stops the
 * handler and closes the driver. A second path picks a gallery image, reads its file path, and
 * starts a background thread with DecodeRunnable; scanningImage decodes a QR code from such a
 * path. A beep, a vibration and a spoken tip, played a limited number of times, give feedback.
 */
package com.renlavex.magicschools.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.renlavex.magicschools.R;
import com.renlavex.magicschools.app.config.AppConfig;
import com.renlavex.magicschools.base.util.CommonSharePreferences;
import com.renlavex.magicschools.zxing.camera.CameraManager;
import com.renlavex.magicschools.zxing.decoding.BitmapLuminanceSource;
import com.renlavex.magicschools.zxing.decoding.CaptureHandler;
import com.renlavex.magicschools.zxing.decoding.InactivityTimer;
import com.renlavex.magicschools.zxing.view.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback,
		View.OnClickListener {

	/**
	 * Created by initCamera after the driver opens, and stopped and set back to null in onPause,
	 * so it is null whenever no camera is open.
	 */
	private CaptureHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * True from surfaceCreated until surfaceDestroyed; onResume uses it to open the camera at once
	 * instead of waiting for the surface callback.
	 */
	private boolean hasSurface;
	/**
	 * This field and characterSet are only ever set to null here, and are handed to each new
	 * CaptureHandler.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	/**
	 * Built by initBeepSound only while playBeep holds, set back to null if loading the beep
	 * fails, and released in onDestroy.
	 */
	private MediaPlayer beepPlayer;
	/**
	 * Recomputed on every resume: false unless the ringer mode is normal.
	 */
	private boolean playBeep;
	private boolean vibrate;
	private ImageView shopImage;
	ProgressDialog progressDialog;
	/**
	 * Filled from the picked image's MediaStore DATA column; it keeps its previous value when the
	 * query returns no row.
	 */
	String photoPath;
	/**
	 * Holds the bitmap most recently decoded by scanningImage.
	 */
	Bitmap scanBitmap;
	/**
	 * A new player replaces this on every playMp3 call; only the last one is released in
	 * onDestroy.
	 */
	private MediaPlayer tipPlayer = null;
	private Context context;
	private final MediaPlayer.OnCompletionListener completionListener = new BeepReplayCompletionListener(
			this);
	/**
	 * Built while the activity is constructed on the main thread, so this Handler posts to the
	 * main looper.
	 */
	Handler messageHandler = new PhotoDecodeHandler(
			MipcaActivityCapture.this);

	/** Called when the activity is first created. */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.camera);
		context = this;
		// CameraManager is set up with the application context before onResume, onPause and
		// initCamera call CameraManager.get().
		CameraManager.init(getApplication());

		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		Button cancel = (Button) findViewById(R.id.btn_cancel_scan);
		cancel.setOnClickListener(this);

		// Starting false makes the first onResume register the surface callback instead of opening
		// the camera.
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);

		shopImage = (ImageView) findViewById(R.id.scan_card_shop);
		shopImage.setOnClickListener(this);
		// 选择二维码图片解码
        ImageButton photoButton = (ImageButton) this.findViewById(R.id.imagebutton_photo);
        photoButton.setOnClickListener(this);
        
        
        //提示次数未超过上限时播放扫码提示
        playScanTip();
        
	}
	
	/**
	 * The tip plays while the stored count is 10 or less, and each play raises the count by one:
	 * counts 0 to 10 play and store 1 to 11, and from 11 on nothing plays.
	 */
	private void playScanTip(){
		int tipCount = CommonSharePreferences.getErweimaTishi(context);
		if (tipCount <= 10){
			// The count rises even if playback fails, because playMp3 catches every error itself.
			playMp3(AppConfig.resourceRoot + "mp3/ts_erweima.mp3");
			CommonSharePreferences.setErweimaTishi(context, tipCount+1);
		}
	
	}
	
	private void playMp3(String mp3Path){
        try {
        	// prepare() loads the file synchronously, so start() only runs once the data is ready.
        	tipPlayer = new MediaPlayer();
        	tipPlayer.reset();
        	tipPlayer.setDataSource(mp3Path);
        	tipPlayer.setLooping(false);
        	tipPlayer.prepare();
        	tipPlayer.start();
        	tipPlayer.setOnCompletionListener(new EmptyCompletionListener(this));
           
        } catch (Exception e) {
            // Any failure, such as a missing file or a bad format, is only printed; no tip plays
            // and scanning goes on.
            e.printStackTrace();
        }


	}

	@Override
	protected void onResume() {
		super.onResume();

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			// Push buffers are needed for camera preview on old Android versions; newer versions
			// ignore this setting.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// A silent or vibrate ringer turns off only the beep; vibrate is set to true regardless.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		// Runs on every resume, but builds the player only once because it checks beepPlayer for
		// null.
		initBeepSound();
		vibrate = true;

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			handler.quitSynchronously();
			// Clearing the field lets the next initCamera build a fresh handler.
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (tipPlayer != null) {
			tipPlayer.release();
		}
		if (beepPlayer != null) {
			beepPlayer.release();
		}
		super.onDestroy();
	}

	/**
	 * If the driver throws an IOException or RuntimeException, the method returns quietly, no
	 * handler is made and no message is shown.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// A handler that already exists is kept, so repeated calls never start a second one.
		if (handler == null) {
			handler = new CaptureHandler(this, decodeFormats,
					characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard stops a repeated create callback from opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the flag changes here; the camera is closed in onPause.
		hasSurface = false;

	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	public void handleDecode(Result result, Bitmap barcode) {
		// The inactivity timer is told of activity, then feedback plays before the screen finishes
		// with the text.
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		returnResult(result.getText(), barcode);
	}

	void returnResult(String result, Bitmap bitmap) {
		// Empty or null text keeps the screen open with a toast, so the caller gets an empty
		// result only from cancel or back.
		if (TextUtils.isEmpty(result)) {
			 Toast.makeText(MipcaActivityCapture.this, "Scan failed!",
			 Toast.LENGTH_SHORT).show();
			return;
		}
		Intent resultIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("result", result);
		resultIntent.putExtras(bundle);
		this.setResult(RESULT_OK, resultIntent);
		MipcaActivityCapture.this.finish();

	}

	/**
	 * Loads the raw beep at 10% volume on the music stream, and points the volume keys at that
	 * stream while this screen is shown.
	 */
	private void initBeepSound() {
		if (playBeep && beepPlayer == null) {

			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			beepPlayer = new MediaPlayer();
			beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			beepPlayer.setOnCompletionListener(completionListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				beepPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				// The asset descriptor is closed once the player holds its data source.
				file.close();
				beepPlayer.setVolume(0.10f, 0.10f);
				beepPlayer.prepare();
			} catch (IOException e) {
				// On an IOException from setDataSource or prepare the player is dropped, which
				// mutes playBeepAndVibrate for the rest of this screen's life.
				beepPlayer = null;
			}
		}
	}

	private void playBeepAndVibrate() {
		if (playBeep && beepPlayer != null) {
			beepPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// The vibration lasts 200 ms.
			vibrator.vibrate(200);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel_scan:
			// 取消扫描，返回空字符串结果
			Intent resultIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("result", "");
			resultIntent.putExtras(bundle);
			this.setResult(RESULT_OK, resultIntent);
			MipcaActivityCapture.this.finish();
			
			break;
		case R.id.imagebutton_photo:
			// 打开手机中的相册
			Intent innerIntent = new Intent("android.intent.action.GET_CONTENT");
			innerIntent.setType("image/*");
			Intent wrapperIntent = Intent.createChooser(innerIntent, "\u9009\u62e9\u4e8c\u7ef4\u7801\u56fe\u7247");
			this.startActivityForResult(wrapperIntent, 100);
			break;
		case R.id.scan_card_shop:
			
			openShop();
			// The scanner finishes without setting a result, so the caller receives
			// RESULT_CANCELED.
			MipcaActivityCapture.this.finish();
			break;
		default:
			break;
		}

	}

	// 按版本打开对应的商店页面
	private void openShop() {
		// The page is chosen from AppConfig.selectedCardSet (1, 2, or 3 and 4 share one) and
		// handed to WebViewActivity in the "url" extra.
		Intent intent = new Intent();
		intent.setClass(this, WebViewActivity.class);
		
		// Any selectedCardSet other than 1 to 4 falls back to the same page as edition 1.
		if(AppConfig.selectedCardSet == 1)
			intent.putExtra("url", "http://item.taobao.com/item.htm?id=45546739988");
		else if(AppConfig.selectedCardSet == 2)
			intent.putExtra("url", "https://item.taobao.com/item.htm?id=520831921386");
		else if(AppConfig.selectedCardSet == 3 || AppConfig.selectedCardSet == 4)
			intent.putExtra("url", "https://item.taobao.com/item.htm?id=520832301037");
		else
			intent.putExtra("url", "http://item.taobao.com/item.htm?id=45546739988");
		
		
		startActivity(intent);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or any result code other than RESULT_OK, does nothing and live
		// scanning continues.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100:
				Uri uri = data.getData();
				ContentResolver resolver = getContentResolver();
				// 照片的原始资源地址
				Cursor cursor = resolver.query(uri, null, null, null, null);
				if (cursor.moveToFirst()) {
					photoPath = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
				}
				cursor.close();

				progressDialog = new ProgressDialog(MipcaActivityCapture.this);
				progressDialog.setMessage("\u6b63\u5728\u626b\u63cf\u4e2d...");
				// The dialog cannot be cancelled, so it stays until code holding progressDialog
				// dismisses it.
				progressDialog.setCancelable(false);
				progressDialog.show();

				// 在后台线程中解码所选图片
				new Thread(new DecodeRunnable(this)).start();
				break;
			default:
				break;
			}
		}
	}

	// 扫描二维码图片的方法
	public Result scanningImage(String path) {
		// Returns null for an empty path, and also when no QR code is found or its checksum or
		// format fails; those errors are only printed.
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
		hints.put(DecodeHintType.CHARACTER_SET, "UTF8"); // 设置二维码内容的编码

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true; // 先获取原大小
		scanBitmap = BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false; // 再按缩放比例解码图片
		// The first decode only reads the size. The sample size is the height divided by 200, cut
		// to a whole number and at least 1: a 1000-pixel-tall image gives 5, which the decoder
		// rounds down to a power of two, 4, and a 150-pixel one gives 0, raised to 1.
		int sampleSize = (int) (options.outHeight / (float) 200);
		if (sampleSize <= 0)
			sampleSize = 1;
		options.inSampleSize = sampleSize;
		scanBitmap = BitmapFactory.decodeFile(path, options);
		// The pixels are turned into luminance and binarized with HybridBinarizer before
		// QRCodeReader searches them with a UTF-8 hint.
		BitmapLuminanceSource source = new BitmapLuminanceSource(scanBitmap);
		BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
		QRCodeReader reader = new QRCodeReader();
		try {
			return reader.decode(binaryBitmap, hints);
		} catch (NotFoundException e) {
			e.printStackTrace();
		} catch (ChecksumException e) {
			e.printStackTrace();
		} catch (FormatException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here, so the default finish without a result never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回键同样返回空字符串结果
			Intent resultIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("result", "");
			resultIntent.putExtras(bundle);
			this.setResult(RESULT_OK, resultIntent);
			MipcaActivityCapture.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
