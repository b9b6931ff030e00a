/*
 * Toggles one row's entry in the CollectionAdapter's shared selectedPositions set when its check
 * box is tapped, and swaps the box drawable to match: delete when selected, check when not. The
 * position and holder are fixed when CollectionAdapter.getView binds the row.
 */
package com.renlavex.magicschools.adapter;

import android.view.View;

import com.renlavex.magicschools.R;

 class CheckClickListener implements View.OnClickListener {

    final CollectionAdapter adapter;
    private final int position;
    private final CollectionViewHolder holder;

    CheckClickListener(CollectionAdapter adapter, int position, CollectionViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {

        if (adapter.selectedPositions.contains(position)) {
            adapter.selectedPositions.remove(position);
            holder.checkBox.setBackgroundResource(R.drawable.check);
        } else {
            adapter.selectedPositions.add(position);
            holder.checkBox.setBackgroundResource(R.drawable.delete);
        }

    }

}
