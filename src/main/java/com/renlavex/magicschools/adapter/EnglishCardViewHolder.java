package com.renlavex.magicschools.adapter;

import android.widget.ImageView;

 /**
  * Caches the four image views of one row_english_card layout.
  */
 class EnglishCardViewHolder {

    final EnglishCardAdapter owner;

    ImageView image1;
    ImageView image2;
    ImageView background;
    ImageView image3;

    EnglishCardViewHolder(EnglishCardAdapter owner) {
        this.owner = owner;
    }

}
