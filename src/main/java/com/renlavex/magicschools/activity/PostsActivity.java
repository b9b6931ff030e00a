/*
 * Compose screen that either creates a forum post or replies to an existing one; getData makes
 * that choice from the intent extras. onCreate must run initFields, getData and initViews in that
 * order, because each step reads what the one before it set. The top bar comes from
 * PostTopicActivity, but initViews replaces its back handler and shows the send button. A send tap
 * passes the checks in submitPost (empty fields, network, type choice, 60-second duplicate guard),
 * then doPost starts PostsSubmitTask on a background thread. Gallery and camera results return
 * through onActivityResult; each image is rotated if needed, scaled within 640x1000 and shown in
 * photoView.
 */
package com.renlavex.magicschools.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.renlavex.magicschools.R;
import com.renlavex.magicschools.base.base.User;
import com.renlavex.magicschools.base.cache.ImageFileLoader;
import com.renlavex.magicschools.base.data.ThreadImage;
import com.renlavex.magicschools.base.helper.PhotoHelper;
import com.renlavex.magicschools.base.util.BaseCommon;
import com.renlavex.magicschools.base.util.CommonUtil;
import com.renlavex.magicschools.base.util.PhotoProcess;
import com.renlavex.magicschools.base.util.MyToast;
import com.renlavex.magicschools.base.util.Tools;
import com.tendcloud.tenddata.TCAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class PostsActivity extends PostTopicActivity implements
		View.OnClickListener {

	
	private PhotoProcess photoProcess;
	private ProgressDialog progressDialog;
	Handler handler = new PostsHandler(this);
	private String titleExtra, titleExtraText;

	String deviceId;
	SharedPreferences prefs;

	Context context;
	String pid;
	private ImageView cameraButton;
	private ImageView galleryButton;
	ImageView emojiButton;

	private ImageView photoView;
	private ImageFileLoader imageLoader;
	EditText titleEdit;
	EditText contentEdit;
	GridView emojiGrid;

	/**
	 * Set in onClick before submitPost, and cleared on every early return in submitPost and
	 * doPost, so a second tap is ignored while a send is underway.
	 */
	boolean submitting = false;
	/**
	 * False only for replies (a non-empty "title" extra); it decides draft restore, the
	 * back-button confirmation and onKeyDown handling.
	 */
	boolean isNewPost = true;
	boolean emojiShown = false;
	boolean photoPending = false;
	/**
	 * True while the title has focus (PostsEditFocusListener) and until the content gets it
	 * (PostsFocusToggleListener); the emoji button only toasts meanwhile.
	 */
	boolean emojiDisabled = true;
	boolean emojiLoaded = false, restoreSelection = false;
	int lastSelection = 0;
	/**
	 * Caret position restored in the content box each time onClick toggles the emoji grid.
	 */
	int cursorPosition = 0;
	int cursorOffset = 0;
	MyToast toast;
	String forumId, tid;
	private int postType;
	private String selectedOption = null;
	int typeIndex = 0;
	private boolean draftLoaded = false;
	/**
	 * Path of the last scaled image written by saveResizedImage; empty until an image is chosen.
	 */
	String lastPhotoPath = "";
	private PopupWindow typePopup;
	private String[] typeOptions;
	private TextView countHint;
	private TextView limitText;
	private ThreadImage resizedImage;
	/**
	 * Bounds passed to both rotation and resizing in onActivityResult.
	 */
	private static int imageMaxWidth = 640;
	private static int imageMaxHeight = 1000;
	/**
	 * Filled by readImageSize from the file header only.
	 */
	int imageWidth = 0, imageHeight = 0;
	private String commentContent;
	private String actionTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_topic_new);

		// initFields sets the context and prefs that getData and initViews read, and getData
		// settles isNewPost, actionTitle and the reply fields before initViews lays out the
		// screen.
		initFields();
		getData();
		initViews();
	}

	private void initFields() {

		context = this;
	
		deviceId = new BaseCommon().getDeviceId(context);
		// Drafts live in the private "saveContent" preferences under PostTitle and PostContent;
		// the same store holds SuccessPost and SuccessPostTime for the duplicate check in
		// submitPost.
		prefs = context
				.getSharedPreferences("saveContent", MODE_PRIVATE);
		toast = new MyToast();
		imageLoader = new ImageFileLoader(context);
		resizedImage = new ThreadImage();
		photoProcess = new PhotoProcess();

	}

	/**
	 * 此activity有两种使用场景：创建新的topic和回复已有topic。
	 */
	private void initViews() {
		// initTopBar needs the layout set in onCreate; the finish-on-click back handler it
		// installs is replaced further down.
		initTopBar();
		submitView.setVisibility(View.VISIBLE);
		submitView.setOnClickListener(this);
		titleView.setText("发表新帖");
		submitView.setText("发送");
		titleEdit = (EditText) findViewById(R.id.topic_title_edit);

		contentEdit = (EditText) findViewById(R.id.topic_content);
		countHint = (TextView) findViewById(R.id.count_hint);
		limitText = (TextView) findViewById(R.id.count_allow);
		countHint.setText(R.string.count_hint);
		photoView = (ImageView) findViewById(R.id.photo_attachment);
		cameraButton = (ImageView) findViewById(R.id.camera_button);
		galleryButton = (ImageView) findViewById(R.id.gallery_button);
		emojiButton = (ImageView) findViewById(R.id.emoji_button);
		emojiGrid = (GridView) findViewById(R.id.emoji_grid);

		/**
		 * 已保存的帖子内容只有发帖的时候才需要恢复。
		 */
		if (isNewPost && !draftLoaded) {
			String savedTitle = prefs.getString("PostTitle", "");
			if (savedTitle != null && !savedTitle.equals("")) {
				titleEdit.setText(savedTitle);
			}
			contentEdit.setText(prefs.getString("PostContent", ""));
			updateCountHint(contentEdit.getText().toString().length());
			refreshEmojiText();
		}

		// setupTitle may overwrite the title with the quoted comment for replies, so it runs after
		// the draft restore.
		setupTitle();
		// 回复时标题不给予编辑状态。
		if (titleExtraText != null && !titleExtraText.equals("")) {
			titleEdit.setFocusable(false);
		} else if (titleExtra != null && !titleExtra.equals("")) {
			titleEdit.setFocusable(false);
		} else {
			titleEdit.setFocusable(true);
		}

		submitView.setOnClickListener(this);
		photoView.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		galleryButton.setOnClickListener(this);
		emojiButton.setOnClickListener(this);
		titleEdit.setOnClickListener(this);
		contentEdit.setOnClickListener(this);

		/**
		 * 返回按钮的相应事件
		 */
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// New posts close at once; replies go through confirmExit, as they do in
				// onKeyDown.
				if (isNewPost) {
					finish();
				} else {
					confirmExit();
				}

			}
		});
		int apiVersion = Build.VERSION.SDK_INT;
		/**
		 * 如果系统版本在 API 11 及以上，则设置复制功能不可用
		 */
		if (apiVersion >= Build.VERSION_CODES.HONEYCOMB) {
			contentEdit
					.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
						@Override
						public boolean onPrepareActionMode(ActionMode mode,
								Menu menu) {
							return false;
						}

						@Override
						public void onDestroyActionMode(ActionMode mode) {
						}

						@Override
						public boolean onCreateActionMode(ActionMode mode,
								Menu menu) {
							// Returning false here stops the selection action mode from starting,
							// so no copy or paste menu appears.
							return false;
						}

						@Override
						public boolean onActionItemClicked(ActionMode mode,
								MenuItem item) {
							return false;
						}

					});
		}
		// 点击内容框时收起表情栏
		contentEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This listener replaces the activity-wide one set above for contentEdit, so
				// onClick never receives that view. It acts only while the grid is open: it hides
				// the grid and brings the keyboard back.
				if (emojiShown && emojiButton != null) {
					toggleEmojiGrid(emojiButton);
					emojiButton.setImageResource(R.drawable.emoji_show);
					showKeyboard();
				}
			}
		});

		titleEdit.setOnFocusChangeListener(new PostsEditFocusListener(this));

		contentEdit.setOnFocusChangeListener(new PostsFocusToggleListener(this));
		contentEdit.addTextChangedListener(new TextWatcher() {

			private CharSequence currentText;

			@Override
			public void onTextChanged(CharSequence text, int start, int before,
					int count) {
				currentText = text;

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// currentText is the full text passed to onTextChanged, which runs before
				// afterTextChanged, so the count reflects the edit just made.
				int input = currentText.length();
				updateCountHint(input);
			}
		});
		emojiGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Appends the text for face number position + 116 at the end of the content, not
				// at the caret: position 0 maps to face116, matching the grid built in
				// toggleEmojiGrid. refreshContentEmoji then turns it into an image.
				contentEdit.setText(contentEdit.getText().toString()
						+ Tools.InputFaceType.toString(position + 116));
				refreshContentEmoji();
			}
		});

		// Together with the action-mode callback, this turns off long-press and text selection for
		// the content box.
		contentEdit.setLongClickable(false);

		if (apiVersion >= Build.VERSION_CODES.HONEYCOMB) {
			contentEdit.setTextIsSelectable(false);
		}
	}

	/**
	 * Replaces the content with the SpannableString built by Tools.emojiToString, so the emoji
	 * codes it contains are shown as images; refreshContentEmoji does the same.
	 */
	final void refreshEmojiText() {
		String content = contentEdit.getText().toString();
		SpannableString spanStr = Tools.emojiToString(context, content);
		contentEdit.setText(spanStr);
	}
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
	}
	final void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(contentEdit, InputMethodManager.SHOW_FORCED);
	}

	private void getData() {

		// Expects the launching intent to carry extras. A non-empty "title" marks a reply;
		// otherwise this is a new post in forum "fid".
		titleExtraText = getIntent().getExtras().getString("title");
		if (titleExtraText != null && !titleExtraText.equals("")) {
			isNewPost = false;
			actionTitle = "发表评论";
			tid = getIntent().getExtras().getString("tid");
			Log.d("EditText", "ID:" + tid);
			postType = getIntent().getExtras().getInt("type");
			// A type 2 reply quotes a single comment, taking pid and its content from the extras;
			// any other type replies to the topic itself with pid "0" and quotes the title.
			if (postType == 2) {
				pid = getIntent().getExtras().getString("pid");
				commentContent = getIntent().getExtras().getString("content");
			} else {
				pid = "0";
				commentContent = titleExtraText;
			}
			/* 统计 发表评论 */
			TCAgent.onPageStart(context, "sendComment");
		} else {
			
			Log.d("EditText", "新建帖子");
			forumId = getIntent().getExtras().getString("fid");
			isNewPost = true;
			// With an empty "fid", actionTitle stays null and no analytics page is started.
			if (forumId != null && !forumId.equals("")) {
				actionTitle = "发表新帖";
				/* 统计 发表帖子 */
				TCAgent.onPageStart(context, "sendNewPost");
			}

		}

	}

	private void setupTitle() {
		setupSubmitButton();
		titleView.setText(actionTitle);
		// Applies only when no forum id is set and commentContent is non-empty, which getData
		// produces only for replies; the quoted text goes into the title box with its emoji
		// rendered.
		if ((forumId == null || forumId.equals("")) && commentContent != null
				&& !commentContent.equals("")) {
			SpannableString spanStr = Tools.emojiToString(context,
					commentContent);
			titleEdit.setText(spanStr);
		}
	}

	private void setupSubmitButton() {

		submitView.setVisibility(View.VISIBLE);
		submitView.setText("发送");

	}

	/**
	 * BaseCommon.dismissProgress returns the reference to keep, and it is stored back into
	 * progressDialog.
	 */
	final void dismissProgress() {
		progressDialog = new BaseCommon().dismissProgress(context,
				progressDialog);
	}

	/**
	 * 点击表情图标，刷新输出显示的内容
	 */
	final void refreshContentEmoji() {
		String content = contentEdit.getText().toString();
		SpannableString spanStr = Tools.emojiToString(context, content);
		contentEdit.setText(spanStr);
	}

	private void pickImage() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		// Request code 2 is matched in onActivityResult.
		startActivityForResult(intent, 2);
	}

	/**
	 * drawable ids of the emojis shown in the grid
	 */
	private int[] faceIds;

	/**
	 * 显示表情
	 * 
	 * @param v
	 */
	private void toggleEmojiGrid(View v) {
		// Rebuilds the adapter each time the grid opens: 37 cells for drawables face116 through
		// face152, found by reflection on R.drawable. A missing field is only logged and leaves 0
		// in faceIds for that cell.
		if (emojiGrid.getVisibility() == View.GONE) {
			emojiGrid.setVisibility(View.VISIBLE);

			int max = 153;
			faceIds = new int[max - 116];
			ArrayList<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();
			for (int x = 116; x < max; ++x) {
				try {
					int faceId = Integer.parseInt(R.drawable.class
							.getDeclaredField("face" + x).get(null).toString());
					faceIds[x - 116] = faceId;
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("image", faceIds[x - 116]);
				listItems.add(map);
			}
			SimpleAdapter adapter = new SimpleAdapter(PostsActivity.this,
					listItems, R.layout.emoji_grid_item,
					new String[] { "image" }, new int[] { R.id.emoji_item });
			emojiGrid.setAdapter(adapter);
		} else {
			emojiGrid.setVisibility(View.GONE);
		}
	}

	private void saveResizedImage(Uri imageUri, int maxWidth, int maxHeight,
			Context context) {
		// PhotoProcess scales the image within maxWidth by maxHeight; the bitmap and its size are
		// copied into resizedImage, written under a generated file name and shown in photoView,
		// with the path kept in both resizedImage.url and lastPhotoPath.
		ThreadImage image = PhotoProcess.ResizedImage(imageUri, maxWidth, maxHeight,
				context);
		resizedImage.bitmap = image.bitmap;
		resizedImage.width = image.width;
		resizedImage.height = image.height;
		resizedImage.url = PhotoProcess.saveMyBitmap(
				PhotoHelper.getGeneratedPhotoFileName(), resizedImage.bitmap);
		lastPhotoPath = resizedImage.url;
		imageLoader.displayImage(resizedImage.url, photoView, -1, this.context);
	}

	void readImageSize(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// inJustDecodeBounds makes decodeFile read only the dimensions into outWidth and
		// outHeight, without allocating pixels.
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, newOpts);
		this.imageWidth = newOpts.outWidth;
		this.imageHeight = newOpts.outHeight;

	}

	private void submitPost(View view) {

		// A failure to hide the keyboard is only logged, so the send goes on.
		try {
			hideKeyboard();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.d("EtitText", "点击了2");

		// The checks run in order, and each failure shows a toast and clears submitting so the
		// send button works again.
		String title = titleEdit.getText().toString();
		if (title == null || title.equals("")) {
			toast.showTextToast(context, "标题不能为空");
			submitting = false;
			return;
		}

		String content = contentEdit.getText().toString();
		if (content == null || content.equals("")) {
			toast.showTextToast(context, "内容不能为空");
			submitting = false;
			return;
		}

		if (!toast.hasInternetConnection(context)) {
			toast.showTextToast(context, "网络异常，请检查网络正常后再重新发送");
			submitting = false;
			return;
		}

		// Forums "32" and "54" require a type choice. While none is selected, the chooser popup is
		// shown and sending stops, provided typeOptions is set and non-empty.
		if (forumId != null
				&& (forumId.equals("32") || forumId.equals("54"))
				&& selectedOption == null) {
			if (typeOptions != null && typeOptions.length > 0) {
				Log.d("EditText", "弹出选择标.................");
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
				typePopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
				submitting = false;
				return;
			}
		}
		// The last successful content and its time (yyyyMMddHHmmss, as from getSystemTime) feed
		// the duplicate guard; when no time is stored, the guard is skipped.
		String successPost = prefs.getString("SuccessPost",
				"");
		String successPostTime = prefs
				.getString("SuccessPostTime", "");

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		Date lastPostDate = null;
		Date nowDate = null;
		String time = getSystemTime();
		if (!successPostTime.equals("")) {
			try {
				lastPostDate = sdf.parse(successPostTime);
				nowDate = sdf.parse(time);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			GregorianCalendar lastPostCalendar = new GregorianCalendar();
			GregorianCalendar nowCalendar = new GregorianCalendar();
			lastPostCalendar.setTime(lastPostDate);
			nowCalendar.setTime(nowDate);
			// Precision is in seconds: a stored time 45 seconds before now gives 45000, which is
			// under 60000, so identical content (case ignored) is refused; at 60 seconds or more
			// it passes.
			double elapsed = nowCalendar.getTimeInMillis() - lastPostCalendar.getTimeInMillis();
			Log.d("EtitText", "上次时间" + lastPostCalendar.getTimeInMillis() + "---这次时间："+nowCalendar.getTimeInMillis()+"----最后的值："+elapsed);
			if (successPost.equalsIgnoreCase(contentEdit.getText().toString()) && elapsed < 60 * 1000) {
				Log.d("EtitText", "内容重复");
				toast.showTextToast(context, "内容重复，请重新编写");
				submitting = false;
				return;
			}
		}

		doPost();
	}

	private void doPost() {

		// When not logged in, this opens the login screen and frees the button. Otherwise the
		// progress dialog appears and PostsSubmitTask runs on a new thread, with submitting still
		// true.
		if (!User.isLogin(context)) {
			BaseCommon.jumpLoginActivity(context);
			submitting = false;
			return;
		} else {
			showProgress();
			// 点击发送后隐藏软键盘
			new BaseCommon().hideSoftKeyboard(context);
			new Thread(new PostsSubmitTask(this)).start();
		}
	}

	private void showProgress() {
		// The dialog appears only when there is a connection, and the user can cancel it.
		if (toast.hasInternetConnection(context)) {
			progressDialog = ProgressDialog.show(context, "", "正在保存");
			progressDialog.setCancelable(true);
		}
	}

	protected void confirmExit() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setMessage("确认返回吗？未发送的回复的内容将不会保留。");
		alertDialog.setTitle("提示");
		alertDialog.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}

				});
		alertDialog.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}

				});
		alertDialog.create().show();
	}

	public void updateCountHint(int count) {
		// Loads the label into limitText, then shows it followed by 1500 minus count: 20
		// characters give the label plus "1480字". Nothing caps the value, so it goes negative
		// beyond 1500.
		limitText.setText(R.string.count_allow);
		String strText = limitText.getText().toString() + (1500 - count)
				+ "字";
		countHint.setText(strText);
	}

	// 获取系统时间
	public String getSystemTime() {
		// A 14-digit local timestamp down to seconds, in the pattern that submitPost parses.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyyMMddHHmmss");
		return simpleDateFormat.format(date);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled results stop here for both request codes.
		if (resultCode == Activity.RESULT_CANCELED)
			return;

		switch (requestCode) {
		case 2:
			if (data != null) {
				Uri imageUri = data.getData();
				String imagePath = CommonUtil.getRealPathFromURI(context,
						imageUri).replace("file://", "");
				int degree = PhotoProcess.readPictureDegree(imagePath);
				if (degree != 0) {
					String path = PhotoProcess.rotateImage(context,
							degree, imageUri, imageMaxWidth, imageMaxHeight);
					saveResizedImage(Uri.parse("file://" + path), imageMaxWidth,
							imageMaxHeight, context);
				} else {
					saveResizedImage(imageUri, imageMaxWidth, imageMaxHeight,
							context);
				}
			}
			break;
		// Camera result: it needs RESULT_OK and mounted external storage, and the photo file from
		// photoProcess must exist; a missing file, or an exception while checking, shows a toast
		// and stops.
		case 101:
			if (resultCode == RESULT_OK
					&& Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
				try {
					if (photoProcess == null
							|| !photoProcess.getPhotoFile().exists()) {
						new MyToast().showTextToast(context, "没有找到照片文件！");
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					new MyToast().showTextToast(context, "没有找到照片文件！");
					break;
				}
				String imagePath = Uri.fromFile(photoProcess.getPhotoFile())
						.toString();
				int degree = PhotoProcess.readPictureDegree(imagePath.replace(
						"file://", ""));
				Uri imagePathUri = Uri.parse(imagePath);
				if (degree != 0) {
					String path = PhotoProcess.rotateImage(context,
							degree, imagePathUri, imageMaxWidth, imageMaxHeight);
					saveResizedImage(Uri.parse("file://" + path), imageMaxWidth,
							imageMaxHeight, context);
				} else {
					saveResizedImage(imagePathUri, imageMaxWidth,
							imageMaxHeight, context);
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {

		if (v == submitView) {
			Log.d("EtitText", "点击了");
			// submitting blocks repeat taps until submitPost or doPost clears it.
			if (!submitting) {
				submitting = true;
				submitPost(v);
			}
		} else if (v == photoView) {
			// Tapping the attachment preview picks a new gallery image, after the permission
			// check.
			if (PhotoHelper.checkPermission((Activity) context)) {
				pickImage();
			}
		} else if (v == cameraButton) {
			if (PhotoHelper.checkPermission((Activity) context)) {

				submitting = false;

				// Replies may always attach a photo; for new posts the camera is refused while the
				// title box has focus. The gallery button below follows the same rule but has no
				// permission check.
				if (titleExtraText != null && !titleExtraText.equals("")) {
					photoView.setVisibility(View.VISIBLE);
					photoProcess.doPhoto(context);

				} else if (titleEdit.hasFocus()) {
					toast.showTextToast(context, "标题暂不支持拍照功能");
				} else {
					photoView.setVisibility(View.VISIBLE);
					photoProcess.doPhoto(context);
				}
			}

		} else if (v == galleryButton) {
			submitting = false;

			if (titleExtraText != null && !titleExtraText.equals("")) {
				photoView.setVisibility(View.VISIBLE);
				pickImage();
			} else if (titleEdit.hasFocus()) {
				toast.showTextToast(context, "标题暂不支持图片发送功能");
			} else {
				photoView.setVisibility(View.VISIBLE);
				pickImage();
			}
		} else if (v == emojiButton) {
			// Blocked while the title has focus. Otherwise the grid and keyboard swap places, the
			// icon switches between keyboard and emoji_show, the caret returns to cursorPosition,
			// and emojiShown flips.
			if (emojiDisabled) {
				toast.showTextToast(context, "标题不可以添加表情");
			} else {
				if (!emojiShown) {
					toggleEmojiGrid(v);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
					emojiButton.setImageResource(R.drawable.keyboard);
					contentEdit.setSelection(cursorPosition);
				} else {
					emojiButton.setImageResource(R.drawable.emoji_show);
					emojiGrid.setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(contentEdit, InputMethodManager.SHOW_FORCED);
					contentEdit.setSelection(cursorPosition);
				}
				emojiShown = !emojiShown;
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For replies, Back and Home open the exit dialog, which then decides; the event stops here.
		if (keyCode == KeyEvent.KEYCODE_BACK
				|| keyCode == KeyEvent.KEYCODE_HOME) {
			if (!isNewPost) {
				confirmExit();
				return true;
			}
		}
		// New posts, and keys other than Back and Home, fall through to the default handling.
		return super.onKeyDown(keyCode, event);
	}

}
