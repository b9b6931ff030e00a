/*
 * Animation end listener for the level-three game that either forwards a message or clears a slot
 * image. A code below 10 is sent to the activity's handler with the slot index. A higher code
 * clears the slot's image and, while answeredCount is below questionCount and the slot's level is
 * above zero, also sends code 18 for that slot.
 */
package com.renlavex.magicschools.activity.magicgame;

import android.view.animation.Animation;

class MagicGame3AnimationListener implements Animation.AnimationListener {
    final MagicGame3Activity activity;
    private final int messageWhat;
    private final int slotIndex;

    MagicGame3AnimationListener(MagicGame3Activity activity, int messageWhat,
            int slotIndex) {
        this.activity = activity;
        this.messageWhat = messageWhat;
        this.slotIndex = slotIndex;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (messageWhat < 10) {
            activity.handler.sendMessage(activity.handler.obtainMessage(
                    messageWhat, slotIndex));
        } else {
            if ((activity.answeredCount < activity.questionCount)
                    && (activity.itemLevels[slotIndex] > 0)) {
                activity.itemViews[slotIndex].setImageDrawable(null);
                activity.handler.sendMessage(activity.handler.obtainMessage(18,
                        slotIndex));
                return;
            }
            activity.itemViews[slotIndex].setImageDrawable(null);
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
