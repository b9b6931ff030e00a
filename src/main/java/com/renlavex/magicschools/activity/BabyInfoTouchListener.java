/*
 * Hides the soft keyboard on each touch of the view it is attached to, using the window token of
 * the activity's focused view.
 */
package com.renlavex.magicschools.activity;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class BabyInfoTouchListener implements View.OnTouchListener {
    final BabyInfoActivity activity;

    BabyInfoTouchListener(BabyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View focused = activity.getCurrentFocus();
        // 没有获得焦点的控件时无需隐藏软键盘
        if (focused == null) {
            return false;
        }
        // Returns whether the keyboard was really hidden, so the touch is consumed only in that
        // case; false lets the view handle it as usual.
        return imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
    }
}
