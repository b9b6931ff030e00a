/*
 * Runs the game's message loop on the handler's thread, so worker tasks post here whenever views
 * must change. Cases 1 to 9 step a cell's item along positions 2 to 10, 20 scores an answer, 12
 * clears a cell image, 11 and 19 drive animations, and 18, 13, 14 and 15 lead to the finish
 * screen. All game state lives in fields of the owning activity, which are read and written here
 * directly.
 */
package com.renlavex.magicschools.activity.magicgame;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.renlavex.magicschools.base.util.ConstantMagicGame;

class MagicGame3Handler extends Handler {

    final MagicGame3Activity activity;

    /**
     * super() with no Looper binds the handler to the creating thread's Looper, so it must be
     * built on a thread that has one, and each message then runs on that thread.
     */
    MagicGame3Handler(MagicGame3Activity mg3Activity) {
        super();
        activity = mg3Activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1: {
                // Cases that read msg.obj expect an Integer cell index; a message without obj
                // would fail on unboxing.
                int cellIndex = (Integer) msg.obj;
                activity.moveItem(cellIndex, 2);
                // startedCount grows by one for each case-1 message, including a repeat for the
                // same cell.
                activity.startedCount = activity.startedCount + 1;
                activity.delayItemStart(cellIndex);
                break;
            }

            case 20: {
                int cellIndex = (Integer) msg.obj;
                // Each scored answer adds 10, so three answers show 30 on the score button.
                activity.score = activity.score + 10;
                activity.scoreButton.setText((new StringBuilder(String.valueOf(activity.score))).toString());
                activity.showFinalEffect();
                // Only the item at lastItemIndex is checked: at level 0 it turns to smoke and
                // ClearCellTask empties its cell 1.6 s later; otherwise a variant of 3 or more
                // drops by 3, so 4 becomes 1, and its animation is reset.
                if (activity.itemLevels[activity.lastItemIndex] == 0) {
                    activity.itemViews[activity.lastItemIndex].setImageDrawable(activity.smokeAnim);
                    int idx = activity.lastItemIndex;
                    (new Thread(new ClearCellTask(this, idx))).start();
                } else {
                    System.out.println((new StringBuilder("------------")).append(activity.itemVariants[activity.lastItemIndex]).toString());
                    if (activity.itemVariants[activity.lastItemIndex] >= 3) {
                        activity.itemVariants[activity.lastItemIndex] = activity.itemVariants[activity.lastItemIndex] - 3;
                        activity.setItemAnim(activity.lastItemIndex, activity.itemVariants[activity.lastItemIndex]);
                    }
                }
                // For every cell but the last, progress reads one-based, e.g. cellIndex 2 of 10
                // shows "3/10"; the last cell instead gives the timer 15, the number of the case
                // that finishes with success.
                if (cellIndex < activity.questionCount - 1) {
                    activity.progressButton.setText((new StringBuilder(String.valueOf(cellIndex + 1))).append("/").append(activity.questionCount).toString());
                    if (activity.questionIndex > 14)
                    {
                        activity.questionIndex = 14;
                    }
                    activity.hideFeedback();
                } else {
                    activity.startItemTimer(15);
                }
                break;
            }

            case 2: {
                int cellIndex = (Integer) msg.obj;
                // Cases 2 to 9 each advance a cell one step only while its level is above 0, so an
                // item whose level reached 0 stops moving.
                if (activity.itemLevels[cellIndex] > 0) {
                    activity.moveItem(cellIndex, 3);
                }
                break;
            }

            case 3: {
                int cellIndex = (Integer) msg.obj;
                if (activity.itemLevels[cellIndex] > 0) {
                    activity.moveItem(cellIndex, 4);
                }
                break;
            }

            case 4: {
                int cellIndex = (Integer) msg.obj;
                if (activity.itemLevels[cellIndex] > 0) {
                    activity.moveItem(cellIndex, 5);
                }
                break;
            }

            case 5: {
                int cellIndex = (Integer) msg.obj;
                if (activity.itemLevels[cellIndex] > 0) {
                    activity.moveItem(cellIndex, 6);
                }
                break;
            }

            case 14: {
                // Cases 14 and 15 differ only in the success extra; both release the players
                // before finishing the activity.
                activity.startActivity((new Intent(activity.context, MagicGameFinishActivity.class))
                        .putExtra("level", ConstantMagicGame.magic_game_level1 + 1)
                        .putExtra("star", activity.score)
                        .putExtra("success", false)
                        .putExtra("game_id", activity.gameId));

                activity.releasePlayers();
                activity.finish();
                break;
            }

            case 15: {
                activity.startActivity((new Intent(activity.context, MagicGameFinishActivity.class))
                        .putExtra("level", ConstantMagicGame.magic_game_level1 + 1)
                        .putExtra("star", activity.score)
                        .putExtra("success", true)
                        .putExtra("game_id", activity.gameId));

                activity.releasePlayers();
                activity.finish();
                break;
            }

            case 6: {
                int cellIndex = (Integer) msg.obj;
                if (activity.itemLevels[cellIndex] > 0) {
                    activity.moveItem(cellIndex, 7);
                }
                break;
            }

            case 7: {
                int cellIndex = (Integer) msg.obj;
                if (activity.itemLevels[cellIndex] > 0) {
                    activity.moveItem(cellIndex, 8);
                }
                break;
            }

            case 8: {
                int cellIndex = (Integer) msg.obj;
                if (activity.itemLevels[cellIndex] > 0) {
                    activity.moveItem(cellIndex, 9);
                }
                break;
            }

            case 9: {
                int cellIndex = (Integer) msg.obj;
                if (activity.itemLevels[cellIndex] > 0) {
                    activity.moveItem(cellIndex, 10);
                }
                break;
            }

            case 12: {
                int cellIndex = (Integer) msg.obj;
                // Removing the drawable keeps the view in the layout, unlike case 18, which hides
                // it with GONE.
                activity.itemViews[cellIndex].setImageDrawable(null);
                break;
            }

            case 11:
                activity.attackAnim.stop();
                // Swaps the attack animation for the walk animation; no msg.obj is read.
                activity.lailaiView.setImageDrawable(activity.walkAnim);
                activity.walkAnim.start();
                break;

            case 13:
                // On failure, case 18 hands 13 to startItemTimer and this case hands it 14, the
                // number of the unsuccessful finish case.
                activity.lailaiView.setImageDrawable(activity.victoryAnim);
                activity.startItemTimer(14);
                break;

            // The finished guard makes a failure run only once even if several cells report it.
            case 18:
                if (!activity.finished) {
                    activity.finished = true;
                    int cellIndex = (Integer) msg.obj;

                    activity.itemViews[cellIndex].setVisibility(View.GONE);
                    activity.playEffect((new StringBuilder(String.valueOf(activity.gameDirPath))).append("failer.mp3").toString());
                    activity.lailaiView.setImageDrawable(activity.spellAnim);
                    activity.startItemTimer(13);
                }
                break;

            case 19: {
                int cellIndex = (Integer) msg.obj;
                // The last cell starts no further animation, so the chain of item starts ends at
                // questionCount - 1.
                if (cellIndex < activity.questionCount - 1) {
                    activity.startItemAnim(cellIndex + 1);
                }
                break;
            }
        }
    }
}
