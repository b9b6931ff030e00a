/*
 * Passes a tap on the card list to selectCardSet with the tapped row's position; the view and id
 * are not used.
 */
package com.renlavex.magicschools.activity;

import android.view.View;
import android.widget.AdapterView;

class EnglishCardItemClickListener implements AdapterView.OnItemClickListener {
    final EnglishCardListActivity activity;

    EnglishCardItemClickListener(EnglishCardListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.selectCardSet(position);
    }
}
