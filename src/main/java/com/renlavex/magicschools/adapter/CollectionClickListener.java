/*
 * Opens the detail screen of the thread a collected item points to when its row is tapped. It
 * passes the adapter's context and the item's tid to IntentHelper.startBbsDetail.
 */
package com.renlavex.magicschools.adapter;

import android.view.View;

import com.renlavex.magicschools.base.base.MyCollection;
import com.renlavex.magicschools.base.common.IntentHelper;

 class CollectionClickListener implements View.OnClickListener {

    final CollectionAdapter adapter;
    private final MyCollection collection;

    CollectionClickListener(CollectionAdapter adapter, MyCollection collection) {
        this.adapter = adapter;
        this.collection = collection;
    }

    @Override
    public void onClick(View view) {

        IntentHelper.startBbsDetail(adapter.context, collection.getTid());

    }

}
