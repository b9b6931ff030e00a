/*
 * Caches the child views of one comment row for CommentAdapter.getView. The adapter fills the
 * fields once after inflating and reads them back from the row's tag on reuse.
 */
package com.renlavex.magicschools.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.magicschools.base.custom.RoundImageView;

 class CommentViewHolder {

    final CommentAdapter owner;

    RoundImageView avatar;
    ImageView picture;
    TextView content;
    TextView time;
    TextView author;
    TextView reply;

    CommentViewHolder(CommentAdapter owner) {
        this.owner = owner;
    }

}
