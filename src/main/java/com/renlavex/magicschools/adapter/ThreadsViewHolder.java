/*
 * Caches the child views of one thread row for ThreadsAdapter.getView. They are filled once after
 * inflation and read back from the row's tag when the list recycles the row.
 */
package com.renlavex.magicschools.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.magicschools.base.custom.RoundImageView;

 class ThreadsViewHolder {

    final ThreadsAdapter owner;

    RoundImageView avatar;
    ImageView statusIcon;
    TextView subject;
    TextView replies;
    TextView author;
    TextView time;

    ThreadsViewHolder(ThreadsAdapter owner) {
        this.owner = owner;
    }

}
