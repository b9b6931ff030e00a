package com.renlavex.magicschools.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.renlavex.magicschools.base.base.Article;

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
                List<Article> androidArticleList = (List<Article>) msg.obj;
                activity.addArticleList(androidArticleList, false);
                break;
            case 1:
                Bundle bundle =msg.getData();
                String id = bundle.getString("favor");
                String img_name = activity.isFavorSuccess == true ? "suc" : "fail";
                String count = bundle.getString("like_count");
                activity.updateMove(id, img_name, count);
                break;
            case 2:
                activity.refreshDetailView();
                break;
            case 3:
                List<Article> androidArticleList2 = (List<Article>) msg.obj;
                activity.articleList.clear();
                if (activity.articleAdapter != null) {
                    activity.articleAdapter.notifyDataSetChanged();
                }
                activity.addArticleList(androidArticleList2, true);
                break;
            case 4:
                Article noBlockArticle = (Article) msg.obj;
                if (noBlockArticle != null) {
                    activity.addNoBlockArticle(noBlockArticle);
                }
                break;
            default:
                break;
        }
    }
}
