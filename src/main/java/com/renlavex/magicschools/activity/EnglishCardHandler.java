/*
 * Rebuilds the card list on message 0 by wrapping the activity's cards in a new
 * EnglishCardAdapter; other messages are ignored.
 */
package com.renlavex.magicschools.activity;

import android.os.Handler;
import android.os.Message;

import com.renlavex.magicschools.adapter.EnglishCardAdapter;

class EnglishCardHandler extends Handler {
    final EnglishCardListActivity activity;

    EnglishCardHandler(EnglishCardListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 0:
                // A fresh adapter is built each time, so the list shows whatever cards holds at
                // that moment.
                activity.adapter = new EnglishCardAdapter(activity.context, activity.cards);
                activity.cardList.setAdapter(activity.adapter);
                break;
            default:
                break;
        }
    }
}
