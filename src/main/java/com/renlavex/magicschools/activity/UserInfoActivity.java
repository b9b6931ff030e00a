/*
 * Screen for editing the user's display name and avatar. onResume shows the picked image, a local
 * icon file, or the stored icon URL, which is downloaded on a new thread. Tapping the avatar opens
 * a gallery-or-camera dialog, and onActivityResult sends the chosen image to the cropper and keeps
 * the resulting path in pickedPath. Submit checks the name and the network, then runs
 * UserInfoSaveTask on a new thread with the picked file or null.
 */
package com.renlavex.magicschools.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.magicschools.R;
import com.renlavex.magicschools.base.base.User;
import com.renlavex.magicschools.base.common.StringUtil;
import com.renlavex.magicschools.base.helper.ImagePicker;
import com.renlavex.magicschools.base.util.BaseCommon;
import com.renlavex.magicschools.base.util.CommonUtil;
import com.renlavex.magicschools.base.util.Constant;
import com.renlavex.magicschools.base.util.MyToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 用户信息
 */
public class UserInfoActivity extends PostTopicActivity implements View.OnClickListener {


    /**
     * Created when the activity is constructed, so it is bound to the thread that builds the
     * activity.
     */
    Handler uiHandler = new UserInfoHandler(this);

    Context context;

    ImageView avatarView;

    EditText nameEdit;

    private TextView avatarLabel;

    private ProgressDialog progressDialog;

    /**
     * Local path of the chosen or cropped image. When set, it takes priority over iconUrl in
     * onResume, and submit passes it to the save task as a File.
     */
    private String pickedPath;

    private String iconUrl;

    protected File photoFile;

    ImageLoader imageLoader;

    private String username;

    MyToast toast;

    /**
     * Runs in onCreate before bindViews; context, toast and imageLoader are used later by submit,
     * showProgressDialog and onResume.
     */
    private void initFields() {
        context = this;
        imageLoader = ImageLoader.getInstance();
        toast = new MyToast();
    }

    private void saveUserInfo(File file) {
        // The dialog only appears when there is a connection, but the save thread starts either
        // way.
        showProgressDialog("正在保存");
        new Thread(new UserInfoSaveTask(this, file)).start();
    }

    private void downloadIcon(String iconUrl) {
        new Thread(new UserInfoDownloadTask(this, iconUrl)).start();
    }

    private void showProgressDialog(String hint) {
        if (toast.hasInternetConnection(context)) {
            // No dialog is shown for a finishing activity, since Android rejects showing a dialog
            // on a window that is going away.
            if (context != null && !((Activity) context).isFinishing()) {
                progressDialog = new BaseCommon().showProgress(progressDialog, context, hint);
            }
        }
    }

    private void bindViews() {
        initTitleBar();
        // backButton and the title views come from the parent class; they are bound after
        // initTitleBar, and this activity is their click listener.
        backButton = (ImageView) findViewById(R.id.back_button);
        avatarView = (ImageView) findViewById(R.id.avatarView);
        avatarLabel = (TextView) findViewById(R.id.avatarLabel);
        nameEdit = (EditText) findViewById(R.id.nameEdit);
        backButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        avatarLabel.setOnClickListener(this);
    }

    private void initTitleBar() {
        // initTopBar runs before titleView and submitView are used below.
        initTopBar();
        titleView.setText(getString(R.string.userinfo_title));
        submitView.setText(getString(R.string.userinfo_submit));
        submitView.setVisibility(View.VISIBLE);
        submitView.setOnClickListener(this);
    }


    private void showAvatarDialog() {
        String[] array = {"手机相册", "相机拍摄"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择头像");
        // Item 0 is the phone album and item 1 the camera; UserInfoPhotoDialogListener acts on the
        // tapped index.
        builder.setItems(array, new UserInfoPhotoDialogListener(this));
        builder.create().show();
    }

    private void submit() {
        String newName = nameEdit.getText().toString().trim();
        // Example: "A" fails the length check, " Li " trims to "Li" and passes, and a name of only
        // spaces is blank and rejected.
        if (!StringUtil.isBlank(newName) && newName.length() >= 2) {
            if (!toast.hasInternetConnection(context)) {
                toast.showTextToast(context, "网络不给力，请检查网络是否连接...");
            } else {
                // An empty or null pickedPath passes null instead of a File.
                saveUserInfo((pickedPath != null && pickedPath.length() > 0) ? new File(pickedPath) : null);
            }
        } else {
            toast.showTextToast(context, "用户名不能为空哦，并且大于等于2个字哦");
        }
    }

    final void dismissProgressDialog() {
        progressDialog = new BaseCommon().dismissProgress(context,progressDialog);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results change nothing, not even the focus of nameEdit.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            String uriText = uri.toString();
                            if (uriText.contains("content://media")) {
                                String realPath = CommonUtil.getRealPathFromURI(context, uri);
                                realPath = realPath.replace("file://", "");
                                ImagePicker.startCrop(this, Uri.fromFile(new File(realPath)));
                            } else {
                                uriText = uriText.replace("file://", "");
                                ImagePicker.startCrop(this, Uri.fromFile(new File(uriText)));
                            }
                        } else {
                            if (data != null)
                                pickedPath = ImagePicker.getImagePath(data);
                        }
                    } else {
                        // A null intent returns before nameEdit's focus is set.
                        return;
                    }
                    break;
                // Requests 3 and 4 take the resulting image path from the intent.
                case 3:
                    if (data != null)
                        pickedPath = ImagePicker.getImagePath(data);
                    break;
                case 4:
                    pickedPath = ImagePicker.getImagePath(data);
                    break;
                // Request 101 is the camera. The photo is read from the fixed file
                // schoolapp/zhaopian.jpg under Constant.sdcard_path and passed to the cropper.
                case 101:
                    String fileName = Constant.sdcard_path + File.separator + "schoolapp" + File.separator + "zhaopian" + ".jpg";
                    photoFile = new File(fileName);
                    ImagePicker.startCrop(context, Uri.fromFile(photoFile));
                    break;
            }
            nameEdit.setFocusable(true);
        }
    }


    @Override
    public void onClick(View view) {
        if (view == backButton) {
            finish();
        } else if (view == avatarView || view == avatarLabel) {
            showAvatarDialog();
        } else if (view == submitView) {
            submit();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        initFields();
        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read from User on every resume.
        iconUrl = new User(context).getIcon();
        if (pickedPath != null && !pickedPath.equals("")) {
            imageLoader.displayImage("file://" + pickedPath, avatarView);
        } else if (iconUrl != null && !iconUrl.equals("")) {
            // Empty was ruled out above, so substring(0, 1) has a character. A value starting with
            // "/" is a local file shown directly; any other value is fetched by
            // UserInfoDownloadTask on a new thread.
            if (iconUrl.substring(0, 1).equals("/")) {
                imageLoader.displayImage("file://" + iconUrl, avatarView);
            } else {
                downloadIcon(iconUrl);
            }
        } else {
            if (User.isLogin(UserInfoActivity.this)) {
                if (!StringUtil.isBlank(iconUrl)) {
                    if (iconUrl.length() > 0) {
                        downloadIcon(iconUrl);
                    }
                }
            }
        }

        // The name field is refilled from User on every resume, which replaces any unsaved edit.
        username = new User(context).getUsername();
        nameEdit.setText(username);
    }


}
