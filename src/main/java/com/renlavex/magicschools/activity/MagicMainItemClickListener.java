/*
 * Handles taps on the main activity's list: each click is first recorded as a "Play" event through
 * EventTracker, then the tapped position is passed to the activity's onItemSelected.
 */
package com.renlavex.magicschools.activity;

import android.view.View;
import android.widget.AdapterView;

import com.renlavex.magicschools.base.helper.EventTracker;

class MagicMainItemClickListener implements AdapterView.OnItemClickListener {

    final MagicMainActivity activity;

     MagicMainItemClickListener(MagicMainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        EventTracker.trackClick(activity.context, "Play");
        activity.onItemSelected(position);
    }
}
