package com.renlavex.magicschools.adapter;

import android.widget.TextView;

 /**
  * View holder with three text fields, tied to its ThemeAdapter.
  */
 class TextViewHolder {

    final ThemeAdapter owner;

    TextView firstText;
    TextView secondText;
    TextView thirdText;

    TextViewHolder(ThemeAdapter owner) {
        this.owner = owner;
    }

}
