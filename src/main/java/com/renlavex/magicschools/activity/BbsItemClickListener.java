package com.renlavex.magicschools.activity;

import android.view.View;
import android.widget.AdapterView;

class BbsItemClickListener implements AdapterView.OnItemClickListener {
    final BBSDetailActivity activity;

    BbsItemClickListener(BBSDetailActivity a) {
        activity = a;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position is shifted by one, which fits a header row above the list items.
        activity.showInputEditView(2, position - 1);
    }
}
