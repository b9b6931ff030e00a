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
        switch (msg.what) {
            case 0:
                List<Comment> androidArticleList = (List<Comment>) msg.obj;
                activity.reload(androidArticleList, false);
                break;
            case 1:
                Bundle bundle =msg.getData();
                String id = bundle.getString("favor");
                String img_name = activity.favorited == true ? "suc" : "fail";
                String count = bundle.getString("like_count");
                activity.onFavorResult(id, img_name, count);
                break;
            case 2:
                activity.updateFavoriteState();
                break;
            case 3:
                List<Comment> androidArticleList2 = (List<Comment>) msg.obj;
                activity.comments.clear();
                if (activity.commentAdapter != null) {
                    activity.commentAdapter.notifyDataSetChanged();
                }
                activity.reload(androidArticleList2, true);
                break;
            case 4:
                Article noBlockArticle = (Article) msg.obj;
                if (noBlockArticle != null) {
                    activity.showArticle(noBlockArticle);
                }
                break;
            default:
                break;
        }
    }
}
