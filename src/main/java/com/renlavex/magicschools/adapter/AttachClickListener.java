/*
 * Opens the full-size picture screen for a comment's attachments when its thumbnail is tapped.
 * onClick copies every attachment URL, in list order, into a String array and passes it as the
 * "attach" extra. It starts the activity through the owning CommentAdapter's context.
 */
package com.renlavex.magicschools.adapter;

import android.content.Intent;
import android.view.View;

import com.renlavex.magicschools.activity.ShowBigPicActivity;
import com.renlavex.magicschools.base.base.Comment;

 class AttachClickListener implements View.OnClickListener {

    final CommentAdapter adapter;
    private final Comment comment;

    AttachClickListener(CommentAdapter adapter, Comment comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public void onClick(View view) {

        // The attachment list is read at click time, so the array matches the comment's list as it
        // is when tapped, not when the row was bound.
        int n = comment.getAttachs().size();
        String[] attach = new String[n];
        for (int i = 0; i < n; i++) {
            attach[i] = comment.getAttachs().get(i).getUrl();
        }
        adapter.context.startActivity(new Intent(adapter.context, ShowBigPicActivity.class)
                .putExtra("attach", attach));
    }

}
