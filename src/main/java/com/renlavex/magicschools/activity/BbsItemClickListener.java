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
        // Position is shifted by one, which fits a header row above the list items; the header
        // (the article) and the footer are no comments.
        if (position >= 1 && position <= activity.comments.size())
            activity.openPosts(2, position - 1);
    }
}
