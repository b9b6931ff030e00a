/*
 * Caches the row layout and three text views of one user comment row. UserCommentsAdapter fills
 * them after inflating and reads them back through the row's tag.
 */
package com.renlavex.magicschools.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

 class UserCommentsViewHolder {

    final UserCommentsAdapter owner;

    RelativeLayout rowLayout;
    TextView date;
    TextView subject;
    TextView content;

    UserCommentsViewHolder(UserCommentsAdapter owner) {
        this.owner = owner;
    }

}
