/*
 * Shows a pull-to-refresh list of Groupon cards for a pushed recommendation. onCreateView() wires
 * the adapter, item clicks and click loading mode, and sets a default action-bar title. When the
 * controller reports source 1, updateView(event) replaces that title with the one in the model's
 * topic data. The base class reaches the list through getPTRListView().
 */
package com.baidu.cyvoto.dayrecommend;

import android.app.Activity;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PTRListPageView;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.home.model.Groupon;
import com.baidu.cyvoto.topic.TopicListItemView;
import com.baidu.bainuo.view.ptr.AutoLoadDataListView;
import com.baidu.bainuo.view.ptr.impl.BDPullToRefreshListView;
import com.baidu.bainuo.view.ptr.impl.BasicRefreshListViewAdapter;
import com.alvatix.R;

public class PushRecommendView extends PTRListPageView<PushRecommendModel> {

	private BDPullToRefreshListView listView;
	private PushRecommendModel model;
	private PushRecommendAdapter adapter;


	public PushRecommendView(PageCtrl<PushRecommendModel, ?> ctrl, PushRecommendModel model) {
		super(ctrl);
		this.model = model;
	}

	@Override
	protected View onCreateView(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.push_recommend_layout, null);
		listView = (BDPullToRefreshListView) v.findViewById(R.id.subject_listview);
		adapter = new PushRecommendAdapter();
		listView.getRefreshableView().setAutoRefreshListAdapter(adapter);
		listView.getRefreshableView().setSelector(R.drawable.daren_list_selector_no);
		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every item is cast to Groupon. Items with card_type 1 open schema_url through
				// UiUtil with the application context; the others open the deal page through the
				// controller with the deal id and s tag.
				Groupon item = (Groupon) adapter.getItem(position);
				//schema
				if (item.card_type == 1) {
					UiUtil.redirect(BNApplication.getInstance(),item.schema_url);
				} else {
					((PushRecommendCtrl)getController()).openDeal(""+item.deal_id,item.s);
				}

			}
		});
		listView.getRefreshableView().setLoadingMode(AutoLoadDataListView.Mode.CLICK_MODE);
		// Default title until updateView(event) replaces it with a loaded topic title; the cast
		// requires an AppCompatActivity host.
		ActionBar actionBar =  ((AppCompatActivity)getActivity()).getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(R.string.city_title);
			actionBar.setTitle(getActivity().getString(
					R.string.list_recommend_title));
		}
		return v;
	}

	@Override
	protected void onDestroyView() {

	}

	@Override
	public void restoreViewState(Bundle state) {

	}

	@Override
	public void saveViewState(Bundle state) {

	}

	@Override
	public void updateView() {

	}
	@Override
	public void updateView(PageModel.ModelChangeEvent event) {
		if (event.getSource() == 1) {
			//title
			Activity activity = getActivity();

			// The title changes only when the activity passes checkActivity() and both
			// mTopicBaseBean and its data exist; a null title keeps the current one.
			if (UiUtil.checkActivity(activity) && model.mTopicBaseBean!=null && model.mTopicBaseBean.data!=null) {
				ActionBar actionBar =  ((AppCompatActivity)activity).getSupportActionBar();
				String title = model.mTopicBaseBean.data.title;
				if (actionBar != null && title!=null) {
					actionBar.setTitle(title);
				}
			}
		}
	}


	class PushRecommendAdapter extends BasicRefreshListViewAdapter {

		@Override
		public View buildItemView(Object t, int position, View convertView, ViewGroup parent) {
			return createItemView((Groupon)t,position,convertView,parent);
		}

		/**
		 * Creates a TopicListItemView for each new row, using the activity or the application
		 * context, and hides its divide_line once at creation. Recycled rows keep the line hidden
		 * and only get new data through display().
		 */
		public View createItemView(Groupon item, int position, View convertView, ViewGroup parent) {
			ItemTag tag;
			TopicListItemView itemView;
			if (convertView == null) {
				ContextWrapper context = PushRecommendView.this.getActivity();
				if (context == null) {
					context = BNApplication.getInstance();
				}
				itemView = new TopicListItemView(context);
				tag = new ItemTag();
				itemView.setTag(tag);
				itemView.findViewById(R.id.divide_line).setVisibility(View.GONE);
			} else {
				itemView = (TopicListItemView) convertView;
				tag = (ItemTag)convertView.getTag();
			}
			itemView.display(item);

			return itemView;
		}

	}

	/**
	 * Empty marker stored as each row's tag.
	 */
	class ItemTag {

	}

	/**
	 * Gives the base list page the pull-to-refresh view; it stays null until onCreateView() has
	 * run.
	 */
	@Override
	public BDPullToRefreshListView getPTRListView() {
		return listView;
	}


}
