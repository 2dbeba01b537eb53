/*
 * Lists reviews for one deal, identified by the dealId extra of the starting intent. A PageLoader
 * fills the comments list through a CommentsLoader tied to that id, uses RefreshListener and
 * DealLoadListener as its refresh and load listeners, and reports to CommentsCallback. The
 * pull-to-refresh view has its own CommentsRefreshListener. Analytics sessions pause and resume
 * with the activity.
 */
package com.alvatix.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.activity.helper.CommentsLoader;
import com.alvatix.activity.list.DealLoadListener;
import com.alvatix.activity.RefreshListener;
import com.alvatix.entity.Comment;
import com.alvatix.thirdparty.PullToRefreshListView;
import com.alvatix.util.DataCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CommentsActivity extends ListActivity {

	ListView commentList;
	PageLoader<Comment> pager;
	Button writeButton;
	private long dealId;
	private CommentsLoader commentsHandler;
	RefreshListener footerHandler;
	private PullToRefreshListView pullRefreshList;
	
	private ArrayList<Comment> comments =new ArrayList<Comment>();

	/**
	 * Clears list focus and hides the write button, then posts ListFocusRunnable to the list so it
	 * runs on a later pass of the UI thread.
	 */
	void hideWriteButton() {
		commentList.clearFocus();
		writeButton.setVisibility(View.GONE);
		commentList.post(new ListFocusRunnable(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comments);
		((TextView)findViewById(R.id.title_mode)).setText("用户评价");
		((Button)findViewById(R.id.title_search_button)).setVisibility(View.GONE);
		SearchListener listener=new SearchListener(this);
		((TextView)findViewById(R.id.btnEdit)).setOnClickListener(listener);
		writeButton=(Button)findViewById(R.id.write);
		writeButton.setOnClickListener(new WriteClickListener(this));
		pullRefreshList = (PullToRefreshListView) findViewById(R.id.comments_list);
		pullRefreshList.setOnRefreshListener(new CommentsRefreshListener(this));
		commentList = (ListView) pullRefreshList.getRefreshableView();
		CommentsAdapter adapter = new CommentsAdapter(this, this, comments);
		pager = new PageLoader<Comment>(pullRefreshList, adapter, comments);
		// The starting intent must carry extras; a missing dealId key reads as 0.
		dealId = getIntent().getExtras().getLong("dealId");
		commentsHandler = new CommentsLoader(this, dealId);
		footerHandler = new RefreshListener(this);
		DealLoadListener demoHandler = new DealLoadListener(this);
		pager.setRefreshListener(footerHandler);
		pager.setLoadListener(demoHandler);
		pager.setDataSource(commentsHandler);
		pager.setCallback(loadListener);
		// Loading starts only once the data source and callback are set.
		pager.load();
		commentList.setOnScrollListener(new CommentsScrollListener(this));
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * A field initializer, so the callback exists before onCreate passes it to the pager.
	 */
	DataCallback<Comment> loadListener = new CommentsCallback(this);
}
