/*
 * Opens the thread detail screen for a user's comment when its row is tapped. It passes the
 * adapter's context and the comment's tid to IntentHelper.startBbsDetail.
 */
package com.renlavex.magicschools.adapter;

import android.view.View;

import com.renlavex.magicschools.base.base.UserComments;
import com.renlavex.magicschools.base.common.IntentHelper;

 class UserCommentsClickListener implements View.OnClickListener {

    final UserCommentsAdapter adapter;
    private final UserComments comment;

    UserCommentsClickListener(UserCommentsAdapter adapter, UserComments comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public void onClick(View view) {

        IntentHelper.startBbsDetail(adapter.context, comment.getTid());

    }

}
