/*
 * Background job for the thread detail screen: it fetches the article for activity.tid and sends
 * it to the activity handler as message 4.
 */
package com.renlavex.magicschools.activity;

import com.renlavex.magicschools.base.base.Article;

class BBSDetailArticleTask implements Runnable {

	final BBSDetailActivity activity;
	
	BBSDetailArticleTask(BBSDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Article article = Article.getThreadContent(activity.context, activity.tid);
		activity.handler.sendMessage(activity.handler.obtainMessage(4, article));
	}

}
