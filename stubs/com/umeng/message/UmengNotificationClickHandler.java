// Stand-in for the Umeng push SDK (not served by any registry): acts on an opened push
// notification handed on by PushAgent.deliver. The app extends it and overrides
// dealWithCustomAction.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public UmengNotificationClickHandler() {
    }

    /** Called when the user opens a delivered message. By default nothing is done. */
    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
