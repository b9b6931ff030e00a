/*
 * Runs game 2 on the UI thread. Each message code is a sprite step, a failure, the next question,
 * a correct answer or a screen change, and the delayed runnables and animation listeners post
 * these codes back here. Codes 1 to 7 call moveSprite with positions 2 to 8, but from code 2 on a
 * sprite stops once its hit count reaches zero. The handler reads and writes activity fields such
 * as score, hitCounts, pictureIds and finished. It ends by starting MagicGameFinishActivity with
 * the level, score, success flag and game id.
 */
package com.renlavex.magicschools.activity.magicgame;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.renlavex.magicschools.base.util.ConstantMagicGame;

class MagicGame2Handler extends Handler {
	final MagicGame2Activity activity;
	
	MagicGame2Handler(MagicGame2Activity mg2Activity) {
		this.activity = mg2Activity;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Step 1 also counts the started sprite and schedules the next sprite.
		case 1:
			int index = (Integer) msg.obj;
			activity.moveSprite(index, 2);
			activity.startedCount++;
			// Only step 1 increments startedCount, so each sprite is counted once however many
			// steps it takes.
			activity.scheduleNextSprite(index);
			break;
		case 2:
			int stepTwoIndex = (Integer) msg.obj;
			// Cases 2 to 7 advance the sprite only while its hitCounts entry is above zero; a
			// sprite already knocked out stays where it is.
			if (activity.hitCounts[stepTwoIndex] > 0) {
				activity.moveSprite(stepTwoIndex, 3);
			}
			break;
		case 3:
			int stepThreeIndex = (Integer) msg.obj;
			if (activity.hitCounts[stepThreeIndex] > 0) {
				activity.moveSprite(stepThreeIndex, 4);
			}
			break;
		case 4:
			int stepFourIndex = (Integer) msg.obj;
			if (activity.hitCounts[stepFourIndex] > 0) {
				activity.moveSprite(stepFourIndex, 5);
			}
			break;
		case 5:
			int stepFiveIndex = (Integer) msg.obj;
			if (activity.hitCounts[stepFiveIndex] > 0) {
				activity.moveSprite(stepFiveIndex, 6);
			}
			break;
		case 6:
			int stepSixIndex = (Integer) msg.obj;
			if (activity.hitCounts[stepSixIndex] > 0) {
				activity.moveSprite(stepSixIndex, 7);
			}
			break;
		case 7:
			int stepSevenIndex = (Integer) msg.obj;
			if (activity.hitCounts[stepSevenIndex] > 0) {
				activity.moveSprite(stepSevenIndex, 8);
			}
			break;
		case 8://Failed
			// The finished flag makes failure handling run once, even if several tiles fail.
			if (!activity.finished) {
				activity.finished = true;
				int failedIndex = (Integer) msg.obj;
				activity.pictureSlots[failedIndex].setVisibility(View.GONE);
				activity.playSoundEffect(activity.basePath + "failer.mp3");
				activity.lailaiImage.setImageDrawable(activity.lailaiSpellAnimation);
				activity.startCharacterThread(13);
			}
			break;
		case 9://Next question
			int questionIndex = (Integer) msg.obj;
			// Example: with questionCount 10, index 8 starts frame animation 9, while index 9 is
			// the last question and starts nothing.
			if (questionIndex < activity.questionCount - 1) {
				activity.playFrameAnimation(questionIndex + 1);
			}
			break;
		case 10://Correct
			int answeredIndex = ((Integer) msg.obj).intValue();
			activity.score = activity.score + 10;
			activity.scoreButton.setText(String.valueOf(activity.score));
			activity.showFinishAnimation();
			// A target whose hit count reached zero shows the smoke animation and is cleared 1.6 s
			// later via message 12. Otherwise its picture id drops by 3 while it is at least 3,
			// e.g. 5 becomes 2, and its sprite animation is reset to match.
			if (activity.hitCounts[activity.lastHitIndex] == 0) {
				activity.pictureSlots[activity.lastHitIndex].setImageDrawable(activity.yanwuAnimation);
				int hitIndex = activity.lastHitIndex;
				new Thread(new HandlerHideTileRunnable(this, hitIndex)).start();
							
			} else {
				System.out.println("------------"+activity.pictureIds[activity.lastHitIndex]);
				if ( activity.pictureIds[activity.lastHitIndex] >= 3) {
					activity.pictureIds[activity.lastHitIndex] = activity.pictureIds[activity.lastHitIndex] - 3;
					activity.setJinglingAnimation(activity.lastHitIndex, activity.pictureIds[activity.lastHitIndex]);
				}
			}
			// Before the last question, the progress label shows answered over total, e.g. "4/10"
			// after index 3. Answering the last one passes 15 to startCharacterThread, the same
			// code as the success case below.
			if (answeredIndex < activity.questionCount - 1) {
				activity.progressButton.setText((answeredIndex + 1) + "/" + activity.questionCount);
				// currentIndex is capped at 14 here; lower values are left as they are.
				if (activity.currentIndex > 14) {
					activity.currentIndex = 14;
				}
				activity.hideFeedback();
			} else {
				activity.startCharacterThread(15);
			}
			break;
		case 11:
			activity.lailaiAttackAnimation.stop();
			activity.lailaiImage.setImageDrawable(activity.lailaiAnimation);
			activity.lailaiAnimation.start();
			break;
		case 12:
			int tileIndex = (Integer) msg.obj;
			activity.pictureSlots[tileIndex].setImageDrawable(null);
			break;
		// On the failure path, case 8 passes 13 and this case passes 14, so lailaiVictoryAnimation
		// is shown before the finish screen opens with success false.
		case 13:
			activity.lailaiImage.setImageDrawable(activity.lailaiVictoryAnimation);
			activity.startCharacterThread(14);
			break;
		case 14:
			// Both end cases send the stored game-1 level plus one and the score as the "star"
			// extra, then call releaseMediaPlayers before finish().
			activity.startActivity(
					new Intent(activity.context,
							MagicGameFinishActivity.class)
							.putExtra("level", ConstantMagicGame.magic_game_level1+1)
							.putExtra("star", activity.score)
							.putExtra("success", false)
							.putExtra("game_id", activity.gameId));
			activity.releaseMediaPlayers();
			activity.finish();
			break;
		case 15:
			activity.startActivity(
					new Intent(activity.context,
							MagicGameFinishActivity.class)
							.putExtra("level", ConstantMagicGame.magic_game_level1+1)
							.putExtra("star", activity.score)
							.putExtra("success", true)
							.putExtra("game_id", activity.gameId));
			activity.releaseMediaPlayers();
			activity.finish();
			break;
		}
	
	}

}
