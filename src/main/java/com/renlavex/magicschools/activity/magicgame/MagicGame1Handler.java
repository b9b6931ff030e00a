/*
 * Turns integer message codes into state changes on the level-one game activity it was built with,
 * on the thread that owns the handler. Codes 1 to 7 move a card one step at a time through steps 2
 * to 8, code 10 scores a hit and moves progress on, and codes 14 and 15 open the finish screen
 * with failure or success and close the game. Several branches pass startCardThread a number equal
 * to another code handled here: code 8 passes 13, code 13 passes 14, and the last hit passes 15.
 * All game state lives in the activity's fields, which the branches read and write directly.
 */
package com.renlavex.magicschools.activity.magicgame;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.renlavex.magicschools.base.util.ConstantMagicGame;

class MagicGame1Handler extends Handler {
    final MagicGame1Activity activity;

    MagicGame1Handler(MagicGame1Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int what = msg.what;
        // Codes 2 to 7 move the card at index msg.obj to step what + 1, but only while its hit
        // count is above zero; code 4 with index 2 calls moveCard(2, 5) only when cardHitCounts[2]
        // > 0.
        if (what == 2) {
            int index = ((Integer) msg.obj).intValue();
            if (activity.cardHitCounts[index] > 0) {
                activity.moveCard(index, 3);
            }
        } else if (what == 3) {
            int index = ((Integer) msg.obj).intValue();
            if (activity.cardHitCounts[index] > 0) {
                activity.moveCard(index, 4);
            }
        } else if (what == 4) {
            int index = ((Integer) msg.obj).intValue();
            if (activity.cardHitCounts[index] > 0) {
                activity.moveCard(index, 5);
            }
        } else if (what == 5) {
            int index = ((Integer) msg.obj).intValue();
            if (activity.cardHitCounts[index] > 0) {
                activity.moveCard(index, 6);
            }
        } else if (what == 6) {
            int index = ((Integer) msg.obj).intValue();
            if (activity.cardHitCounts[index] > 0) {
                activity.moveCard(index, 7);
            }
        } else if (what == 7) {
            int index = ((Integer) msg.obj).intValue();
            if (activity.cardHitCounts[index] > 0) {
                activity.moveCard(index, 8);
            }
        } else if (what == 14) {
            // Sends the next level number, the coin total as stars and the game id; if
            // magic_game_level1 is 4, level 5 is sent. The players are released before the
            // activity finishes.
            Intent intent = new Intent(activity.context,
                    MagicGameFinishActivity.class);
            intent.putExtra("level", ConstantMagicGame.magic_game_level1 + 1);
            intent.putExtra("star", activity.coinCount);
            intent.putExtra("success", false);
            intent.putExtra("game_id", activity.gameId);
            activity.startActivity(intent);
            activity.releasePlayers();
            activity.finish();
        } else if (what == 15) {
            Intent intent = new Intent(activity.context,
                    MagicGameFinishActivity.class);
            intent.putExtra("level", ConstantMagicGame.magic_game_level1 + 1);
            intent.putExtra("star", activity.coinCount);
            intent.putExtra("success", true);
            intent.putExtra("game_id", activity.gameId);
            activity.startActivity(intent);
            activity.releasePlayers();
            activity.finish();
        } else if (what == 1) {
            // Code 1 starts a card at step 2 with no hit-count check, counts it in startedCount
            // and schedules that card's next action.
            int index = ((Integer) msg.obj).intValue();
            activity.moveCard(index, 2);
            activity.startedCount++;
            activity.scheduleCardAction(index);
        } else if (what == 8) {
            // The finished flag lets the failure steps run only once, even if several cards send
            // code 8.
            if (activity.finished)
                return;
            activity.finished = true;
            int index = ((Integer) msg.obj).intValue();
            activity.cardImages[index].setVisibility(View.GONE);
            activity.playEffectSound(activity.basePath + "failer.mp3");
            activity.bottomSprite.setImageDrawable(activity.spellAnimation);
            activity.startCardThread(13);
        } else if (what == 12) {
            int index = ((Integer) msg.obj).intValue();
            activity.cardImages[index].setImageDrawable(null);
        } else if (what == 9) {
            int index = ((Integer) msg.obj).intValue();
            // Plays the next card's intro; with cardCount 5, index 4 is the last and plays
            // nothing.
            if (index < activity.cardCount - 1) {
                index++;
                activity.playCardIntro(index);
            }
        } else if (what == 10) {
            int index = ((Integer) msg.obj).intValue();
            activity.coinCount += 10;
            activity.scoreButton.setText("" + activity.coinCount);
            activity.playFlyingEffect();
            // A card with no hits left shows smoke and is hidden later by a separate thread;
            // otherwise a type of 3 or more drops by 3 (4 becomes 1) and the jingling animation
            // plays for the new type.
            if (activity.cardHitCounts[activity.activeCardIndex] == 0) {
                activity.cardImages[activity.activeCardIndex]
                        .setImageDrawable(activity.smokeAnimation);
                new Thread(new HideTileLaterRunnable(this,
                        activity.activeCardIndex)).start();
            } else {
                System.out.println("------------"
                        + activity.cardTypes[activity.activeCardIndex]);
                if (activity.cardTypes[activity.activeCardIndex] >= 3) {
                    activity.cardTypes[activity.activeCardIndex] = activity.cardTypes[activity.activeCardIndex] - 3;
                    activity.playJinglingAnimation(
                            activity.activeCardIndex,
                            activity.cardTypes[activity.activeCardIndex]);
                }
            }
            // The progress text shows index + 1 over the total, so index 3 of 10 shows 4/10; at
            // index 9 of 10, startCardThread gets 15 instead.
            if (index < activity.cardCount - 1) {
                index++;
                activity.progressButton.setText(""
                        + (index) + "/" + activity.cardCount);
                if (activity.currentIndex > 14) {
                    activity.currentIndex = 14;
                }
                activity.resetAfterFeedback();
            } else {
                activity.startCardThread(15);
            }
        } else if (what == 11) {
            activity.attackAnimation.stop();
            activity.bottomSprite.setImageDrawable(activity.walkAnimation);
            activity.walkAnimation.start();
        } else if (what == 13) {
            activity.bottomSprite.setImageDrawable(activity.victoryAnimation);
            activity.startCardThread(14);
        }
    }
}
