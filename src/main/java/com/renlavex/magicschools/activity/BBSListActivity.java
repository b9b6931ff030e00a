/*
 * Lists the threads of forum board "65" in a pull-to-refresh list with a load-more footer.
 * initFields starts the first load before any view is set up. The handler, the click, scroll and
 * refresh listeners, and the background tasks all receive this activity and share its fields. The
 * top-bar button opens PostsActivity to write a new thread, and its result under request code 101
 * reloads the list. Results under 102 carry "replicesNum", the key BBSDetailActivity returns, and
 * update the reply count of the selected row.
 */
package com.renlavex.magicschools.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.renlavex.magicschools.R;
import com.renlavex.magicschools.adapter.ThreadsAdapter;
import com.renlavex.magicschools.base.base.Threads;
import com.renlavex.magicschools.base.custom.RefreshableView;
import com.renlavex.magicschools.base.util.CommonParams;
import com.renlavex.magicschools.base.util.MyToast;

import java.util.ArrayList;
import java.util.List;

public class BBSListActivity extends TopicActivity implements OnClickListener {
	
	Context context;
	
	View footerView;

	ListView listView;
	RefreshableView refreshView;
	
    int page;
    String fid="65";
	
	List<Threads> threads;
	ThreadsAdapter threadsAdapter;
	
	boolean loadFinished = false;
	boolean loading = false;
	/**
	 * -1 means no row is selected; request 102 updates only the row at this index.
	 */
	int selectedIndex = -1;
	
	boolean refreshing = false;
	int topThreadCount;

	Handler handler = new BBSListHandler(this);

	private void initFields(){
		context = this;
		threads = new ArrayList<Threads>();
		// Started before initViews, on its own thread, and only when loadThreads finds a network
		// connection.
		loadThreads();
	}

	private void initViews(){
		setupTopBar();
		
		listView = (ListView) findViewById(R.id.listView);
		refreshView = (RefreshableView) findViewById(R.id.refreshableView);

		footerView = View.inflate(context, R.layout.load_more, null);
		// Padding is zeroed so the footer adds no extra space below the last row.
		footerView.setPadding(0, 0, 0, 0);
		listView.addFooterView(footerView);
		
		setupItemClick();
		setupRefresh();
		setupScroll();
	}
	
	private void setupTopBar(){
		initTopBar();
		titleView.setText(getString(R.string.bbs));
		viewCountView.setBackgroundResource(R.drawable.write);
		viewCountView.setOnClickListener(this);
	}

	private void setupItemClick(){
		listView.setOnItemClickListener(new BBSListItemClickListener(this));
	}

	private void setupRefresh(){
		refreshView.setOnRefreshListener(new BBSListReloadListener(this), 0);
	}

	final void reloadThreads(){
		// Runs on a background thread, like the initial load.
		new Thread(new BBSListDelayedRefreshTask(this)).start();
	}

	private void setupScroll(){
        listView.setOnScrollListener(new BBSListScrollListener(this));
    }

	final void loadThreads(){
        MyToast toast = new MyToast();
        // Without a connection no task starts and nothing is shown to the user.
        if(toast.hasInternetConnection(context)){
            new Thread(new BBSListLoadThreadsTask(this)).start();
        }
	}
	
	final void onLoadComplete(){
	    loadFinished = true;
		// Hidden and removed so the footer cannot appear again once every thread is loaded.
		footerView.setVisibility(View.GONE);
		listView.removeFooterView(footerView);
		if(threads != null && threads.size() > 0){
			MyToast toast = new MyToast();
			toast.showTextToast(context, "数据已经取完了哦");
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // The result code is not checked, so returning from the new-thread screen reloads the
            // list in any case.
            case 101:
                System.out.println("----------------- onActivityResult -------------101---------");
	            reloadThreads();
                break;
            case 102:
                if (data != null) {
                    // data must carry extras. replicesNum is the count BBSDetailActivity sends
                    // back only when it changed.
                    String replyCount = data.getExtras().getString("replicesNum");
                    if (selectedIndex != -1) {
                        // Rebuilds the list with the same objects and changes only the selected
                        // row; for example, selectedIndex 2 with "7" gives the third thread 7
                        // replies.
                        List<Threads> tmpThreads = new ArrayList<Threads>();
                        for (int i = 0; i < threads.size(); i++) {
                            if (i != selectedIndex)
                                tmpThreads.add(threads.get(i));
                            else {
                                Threads thread = threads.get(i);
                                thread.setReplies(replyCount);
                                tmpThreads.add(thread);
                            }
                        }
                        threads.clear();
                        threads.addAll(tmpThreads);
                        if (threadsAdapter != null) {
                            threadsAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	public void onClick(View v) {
		if(v == viewCountView){
			Intent intent = new Intent(this,
					PostsActivity.class);
			// Fixed board id and an empty title for a new thread; request 101 makes the list
			// reload when that screen returns.
			intent.putExtra("fid", "65");
			intent.putExtra("title", "");
			startActivityForResult(intent,101);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.a_bbs_list);
		initFields();
		initViews();
	}

}
