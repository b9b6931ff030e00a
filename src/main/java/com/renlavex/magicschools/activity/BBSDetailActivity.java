/*
 * Shows one forum thread: the post body is rendered as HTML in a WebView inside the comment list's
 * header, and comments are appended below it in batches until the total carried by the first
 * comment is reached. onCreate builds fields and then views, and starts three background threads
 * for the favourite list, the article and the first comment batch. showArticle, reload,
 * updateFavoriteState and onFavorResult write those results into the views, so they must run on
 * the UI thread. The favourite flag is flipped before its request and flipped back if the request
 * fails. Reply counts are tracked so that leaving can hand a changed count back to the caller.
 */
package com.renlavex.magicschools.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlavex.magicschools.R;
import com.renlavex.magicschools.adapter.CommentAdapter;
import com.renlavex.magicschools.adapter.EmptyAdapter;
import com.renlavex.magicschools.base.common.StringUtil;
import com.renlavex.magicschools.base.base.Article;
import com.renlavex.magicschools.base.base.Comment;
import com.renlavex.magicschools.base.custom.RoundImageView;
import com.renlavex.magicschools.base.util.CommonParams;
import com.renlavex.magicschools.base.util.DateUtil;
import com.renlavex.magicschools.base.util.MyToast;

import java.util.ArrayList;
import java.util.List;

public class BBSDetailActivity extends TopicActivity implements OnClickListener {
	
	Context context;

	private View headerView;
	private RoundImageView avatarView;
	private RelativeLayout replyLayout;
	private ListView commentList;
	private TextView replyView;
	private TextView likeView;
	private TextView subjectView;
	private TextView dateView;
	private TextView authorView;
	private WebView webView;
	private View footerView;

	private ImageLoader imageLoader ;
	
	String tid;
	private String title;
	private String content;
	List<Comment> comments;
	List<String> favoriteTids;
	
	CommentAdapter commentAdapter;
	
	/**
	 * Favourite state: set early by toggleFavorite, undone by onFavorResult on failure, and reset
	 * from the favourite list by updateFavoriteState.
	 */
	boolean favorited = false;

	/**
	 * Ratios of the screen to a 720 by 1280 reference layout, set in initFields and used to size
	 * the top-bar button; for example, a screen 1080 wide gives scaleWidth 1.5.
	 */
	private float scaleWidth = 1;
	private float scaleHeight = 1;

	/**
	 * likeView shows this, and onFavorResult replaces it with the server's count.
	 */
	private String favoriteCount = "0";
	/**
	 * Current reply count, taken from the first comment in reload and incremented after a
	 * successful reply.
	 */
	private String replyCount = "0";
	/**
	 * Reply count at first load; finishWithResult compares it with replyCount to decide whether to
	 * return a result.
	 */
	private String originalReplyCount = "0";
	
	/**
	 * Set by onLoadComplete once every comment has been loaded or none exist.
	 */
	boolean loadFinished = false;
	
	Handler handler = new BbsDetailHandler(this);
	private MyToast toast;
	

	void openPosts(int postType, int commentFor){
		Intent intent = new Intent();
		intent.putExtra("tid", tid);
		intent.putExtra("title", title);
		intent.putExtra("type", postType);
		// 类型2为回复某条评论
		if(postType == 2){
			// commentFor indexes comments, so it must be in range when postType is 2; for postType
			// 1 it is not read.
			intent.putExtra("pid", comments.get(commentFor).getPid());
			intent.putExtra("content", comments.get(commentFor).getContent());
		}
		intent.setClass(context, PostsActivity.class);
		// onActivityResult checks only the result code, so any successful post from here
		// increments the reply count.
		startActivityForResult(intent, 1);
	}
	
	void showArticle(Article article){
		content = article.getContent();
		webView.loadDataWithBaseURL("fake://not/needed", content,
				"text/html", "utf-8", "");
		
		String avatarUrl = article.getIcon();
		String ts = article.getPostdate();
		// Kept so that openPosts can pass the subject to the reply screen.
		title = article.getSubject();
		subjectView.setText(article.getSubject());
		dateView.setText(DateUtil.changeTimeToDate(ts));
		authorView.setText(article.getAuthor());
		imageLoader.displayImage(avatarUrl,
				avatarView);
		likeView.setText(article.getLike());
		
	}
	
	/**
	 * 加载评论
	 */
	void loadComments(CommentAdapter adapter, boolean selectFirst){
		new Thread(new BBSDetailCommentTask(this, adapter, selectFirst)).start();
	}
	
	/**
	 * 请求服务器收藏或取消收藏
	 */
	private void requestFavor(final String type){
		new Thread(new BBSDetailFavorTask(this, type)).start();
	}
	
	/**
	 * 收藏或取消收藏的结果,包括通知用户收藏结果、更新收藏图标
	 */
	final void onFavorResult(String code, String msg, String count){
		// Only code "1" is success. msg "suc" means the thread is now favourited; any other msg
		// means it was removed. count is the new total shown in likeView.
		if(code != null && code.equals("1")){
			if(msg.equals("suc")){
				viewCountView.setBackgroundResource(R.drawable.shoucang_press);
				toast.showTextToast(context, "收藏成功");
			}else{
				viewCountView.setBackgroundResource(R.drawable.shoucang);
				toast.showTextToast(context, "取消收藏");
			}
			favoriteCount = count;
			likeView.setText(favoriteCount);
		}else{
			// On failure the code itself is shown as the message, or nothing if it is null, and
			// the early flip made by toggleFavorite is undone.
			if(code != null)
				toast.showTextToast(context, code);
			favorited = !favorited;
		}
	}
	
	/**
	 * 刷新评论列表
	 * @param commentData
	 * @param selectFirst 是否滚动到第一条评论
	 */
	void reload(final List<Comment> commentData, boolean selectFirst){
		// Batches are appended to the same comments list that the adapter wraps, so the adapter
		// sees them without a copy.
		if(commentData != null && commentData.size() > 0){
			comments.addAll(commentData);
			// The first non-empty batch creates the adapter. The header was added in initViews
			// before this setAdapter call.
			if(commentAdapter == null){
				commentAdapter = new CommentAdapter(context, comments);
				commentList.setAdapter(commentAdapter);
				// 获得回复数（首次加载时；回复后的重新加载不算）
				if (!selectFirst)
					originalReplyCount = comments.get(0).getCount();
			}else{
				commentAdapter.notifyDataSetChanged();
				if(selectFirst){
					// Position 0 is the header view, so 1 scrolls to the first comment.
					commentList.setSelection(1);
				}
			}
			// The first entry's getCount is read as the thread's total reply count;
			// Integer.valueOf throws if it is not numeric.
			replyCount = comments.get(0).getCount();
			replyView.setText(replyCount);
			int total = Integer.valueOf(comments.get(0).getCount());
			// For example, with a total of 25 and 20 comments held, the footer stays; once 25 or
			// more are held, onLoadComplete removes it.
			if(comments.size() >= total){
				onLoadComplete();
			}
		}else{
			// A null or empty batch ends loading at once; with no comments held, onLoadComplete
			// then sets an EmptyAdapter.
			replyView.setText("0");
			onLoadComplete();
		}
	}

	private void initFields(){
		context = this;
		comments = new ArrayList<Comment>();
		favoriteTids = new ArrayList<String>();
		
		// Must run before initViews, because setupTopBar scales the favourite button with these
		// ratios.
		scaleWidth = (float) screenWidth / 720;
		scaleHeight = (float) screenHeight / 1280;
    	toast = new MyToast();

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The extras must be non-null and carry "tid". It identifies the thread for replies and
		// for the favourite check.
		tid = bundle.getString("tid");
		
		imageLoader = ImageLoader.getInstance();
	}

	private void initViews(){
		setupTopBar();
		
		commentList = (ListView) findViewById(R.id.listView);
		
		// The avatar, author, date, counts, subject and article WebView all live in this header,
		// so they scroll with the comments.
		headerView = View.inflate(context, R.layout.bbs_detail_top, null);
		avatarView = (RoundImageView) headerView.findViewById(R.id.avatar);
		authorView = (TextView) headerView.findViewById(R.id.author);
		dateView = (TextView) headerView.findViewById(R.id.date);
		likeView = (TextView) headerView.findViewById(R.id.like);
		replyView = (TextView) headerView.findViewById(R.id.replociesNum);
		webView = (WebView) headerView.findViewById(R.id.webView);
		subjectView = (TextView) headerView.findViewById(R.id.subject);
		replyLayout = (RelativeLayout) findViewById(R.id.reply_layout);
		
		commentList.addHeaderView(headerView);

		footerView = View.inflate(context, R.layout.load_more, null);
		// The load-more footer stays until onLoadComplete hides and removes it.
		commentList.addFooterView(footerView);
		
		subjectView.getPaint().setFakeBoldText(true);
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		BBSDetailJsInterface jsInterface = new BBSDetailJsInterface(this);
		// JavaScript is enabled and a BBSDetailJsInterface is exposed to page scripts under the
		// name JSInterface.
		webView.addJavascriptInterface(jsInterface, "JSInterface");
		webView.getSettings().setBuiltInZoomControls(false);
		
		setupScroll();
		setupItemClick();
		
		replyLayout.setOnClickListener(this);
		
		backButton.setOnClickListener(this);
	}

	private void setupItemClick(){
		commentList.setOnItemClickListener(new BbsItemClickListener(this));
	}
	
	/**
	 * 初始化titleBar
	 */
	private void setupTopBar(){
		initTopBar();
		// A 73 by 60 reference size, scaled by the ratios from initFields.
		viewCountView.setLayoutParams(CommonParams.setRightParams(73, 60,
				scaleWidth, scaleHeight, 20));
		viewCountView.setBackgroundResource(R.drawable.shoucang);
		viewCountView.setOnClickListener(this);
		titleView.setText(getString(R.string.shequ_detail));
	}

	/**
	 * 判断是否收藏，是则取消收藏，反之，收藏
	 */
	private void toggleFavorite(){
		// The flag flips before the request, so the request type follows the new state: false to
		// true sends "favor", and true to false sends "unfavor".
		favorited = !favorited;
		String type;
		if(favorited)
			type = "favor";
		else
			type = "unfavor";
		requestFavor(type);
	}

	/**
	 * listview滚动监听事件
	 */
	private void setupScroll(){
		commentList.setOnScrollListener(new BBSDetailScrollListener(this));
	}

	private void loadFavoriteTids(){
		new Thread(new BBSDetailCollectionTask(this)).start();
	}

	private void loadArticle(){
		new Thread(new BBSDetailArticleTask(this)).start();
	}

	/**
	 * 根据收藏列表设置收藏图标和收藏状态
	 */
	final void updateFavoriteState(){
		// Favourited only if the loaded list contains this tid; a null or empty list clears the
		// state.
		if(favoriteTids != null && favoriteTids.size() > 0 && favoriteTids.contains(tid)){
			viewCountView.setBackgroundResource(R.drawable.shoucang_press);
			favorited = true;
		}else{
			viewCountView.setBackgroundResource(R.drawable.shoucang);
			favorited = false;
		}
	}
	
	private void onLoadComplete(){
        loadFinished = true;
		footerView.setVisibility(View.GONE);
		// Removing the footer stops the load-more view from showing again after loading ends.
		commentList.removeFooterView(footerView);
		if(comments != null && comments.size() > 0){
			MyToast toast = new MyToast();
			toast.showTextToast(context, "数据已经取完了哦");
		}else{
			// With no comments at all, the list adapter is replaced by an EmptyAdapter.
			commentList.setAdapter(new EmptyAdapter());
		}
	}
	
	/**
	 * 退出页面时传递参数
	 */
	private void finishWithResult(){
		// 传递回复数
        if (!StringUtil.isBlank(originalReplyCount) && !StringUtil.isBlank(replyCount)) {
            // A result is set only when the reply count changed, and either way the activity
            // finishes. If either count is blank, nothing happens and the screen stays open.
            if (!originalReplyCount.equals(replyCount)) {
                Intent intent = new Intent();
                intent.putExtra("replicesNum", replyCount);
                setResult(Activity.RESULT_OK, intent);
            }
            this.finish();
        }
	}

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(resultCode){
		case Activity.RESULT_OK:
			// replyCount must be numeric; for example, "4" becomes "5". Comments then reload and
			// scroll to the first one.
			int count = Integer.parseInt(replyCount);
			count ++;
			replyCount = count + "";
			replyView.setText(replyCount);
			loadComments(null, true);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
    
	@Override
	public void onClick(View v) {
		// 返回键
		if(v == backButton){
			finishWithResult();
			// toggle收藏
		}else if(v == viewCountView){
			toggleFavorite();
			// 回复
		}else if(v == replyLayout){
			openPosts(1, 0);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.a_bbs_detail);
		// initFields must come first, because it sets context and the scale ratios that initViews
		// reads.
		initFields();
		initViews();
		// The three loads run on separate threads with no fixed order between them.
		loadFavoriteTids();
		loadArticle();
		// commentAdapter is still null here, and false marks the first load so that reload records
		// originalReplyCount.
		loadComments(commentAdapter,false);
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监控/拦截/屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes through finishWithResult so a changed reply count reaches the caller.
            // Returning true skips the default finish.
            finishWithResult();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
