/*
 * Caches the child views of one collection row so CollectionAdapter.getView can rebind a recycled
 * row without looking them up again. The adapter fills the fields after construction.
 */
package com.renlavex.magicschools.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

 class CollectionViewHolder {

    final CollectionAdapter owner;

    RelativeLayout rowLayout;
    CheckBox checkBox;
    TextView titleText;
    ImageView icon;

    CollectionViewHolder(CollectionAdapter owner) {
        this.owner = owner;
    }

}
