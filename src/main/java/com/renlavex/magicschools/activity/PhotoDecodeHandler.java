/*
 * Receives DecodeRunnable's result on the main thread. On 300 it returns the decoded text,
 * together with scanBitmap, to the activity. On 303 it shows the failure text as a long toast.
 */
package com.renlavex.magicschools.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 解析二维码图片,回调函数
 */
class PhotoDecodeHandler extends Handler {
    final MipcaActivityCapture capture;

    PhotoDecodeHandler(MipcaActivityCapture activity) {
        capture = activity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The dialog is dismissed before the switch, so it also closes for codes other than 300
        // and 303.
        capture.progressDialog.dismiss();
        switch (msg.what) {
            case 300:
                capture.returnResult((String) msg.obj, capture.scanBitmap);
                break;
            case 303:
                Toast.makeText(capture, (String) msg.obj, Toast.LENGTH_LONG)
                        .show();
                break;
        }
    }
}
