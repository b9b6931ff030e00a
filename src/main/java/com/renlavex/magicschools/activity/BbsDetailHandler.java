/*
 * Receives messages posted to the BBS detail screen's handler and forwards each one, by its what
 * code, to the owning BBSDetailActivity. Codes 0 and 3 carry a comment list in obj, code 1 carries
 * favor data in its Bundle, code 2 refreshes the favorite state and code 4 carries an Article. Any
 * other code is ignored.
 */
package com.renlavex.magicschools.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.renlavex.magicschools.base.base.Article;
import com.renlavex.magicschools.base.base.Comment;

import java.util.List;

class BbsDetailHandler extends Handler {

    final BBSDetailActivity activity;

    BbsDetailHandler(BBSDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The branch is chosen by msg.what, and each case casts obj to the type that code expects,
        // so a sender must pair the code with the matching object.
        switch (msg.what) {
            case 0:
                List<Comment> comments = (List<Comment>) msg.obj;
                activity.reload(comments, false);
                break;
            case 1:
                Bundle bundle =msg.getData();
                String code = bundle.getString("favor");
                // The result comes from the activity's favorited flag at the time the message is
                // handled, not from the message itself.
                String result = activity.favorited == true ? "suc" : "fail";
                String count = bundle.getString("like_count");
                activity.onFavorResult(code, result, count);
                break;
            case 2:
                activity.updateFavoriteState();
                break;
            case 3:
                List<Comment> firstComments = (List<Comment>) msg.obj;
                // Code 3 replaces the list rather than adding to it: the shared list is cleared
                // and the adapter, when one exists, is notified before reload runs with true. Code
                // 0 reloads with false and does not clear.
                activity.comments.clear();
                if (activity.commentAdapter != null) {
                    activity.commentAdapter.notifyDataSetChanged();
                }
                activity.reload(firstComments, true);
                break;
            case 4:
                Article article = (Article) msg.obj;
                // A null Article is skipped, so showArticle only receives a real object.
                if (article != null) {
                    activity.showArticle(article);
                }
                break;
            default:
                break;
        }
    }
}
