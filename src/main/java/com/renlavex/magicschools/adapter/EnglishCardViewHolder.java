/*
 * Caches the four image views of one English card row. EnglishCardAdapter fills them once after
 * inflating and reuses them through the row's tag.
 */
package com.renlavex.magicschools.adapter;

import android.widget.ImageView;

 class EnglishCardViewHolder {

    final EnglishCardAdapter owner;

    ImageView cardPicture;
    ImageView cardName;
    ImageView background;
    ImageView enterButton;

    EnglishCardViewHolder(EnglishCardAdapter owner) {
        this.owner = owner;
    }

}
