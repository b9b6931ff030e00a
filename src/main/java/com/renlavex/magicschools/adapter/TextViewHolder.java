/*
 * Holds the subject, date and replies text views of one row, tied to its ThemeAdapter.
 */
package com.renlavex.magicschools.adapter;

import android.widget.TextView;

 class TextViewHolder {

    final ThemeAdapter owner;

    TextView subject;
    TextView date;
    TextView replies;

    TextViewHolder(ThemeAdapter owner) {
        this.owner = owner;
    }

}
