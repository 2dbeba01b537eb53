/*
 * Shows a day-grouped recommendation list inside a pull-to-refresh list, with a sticky group
 * header that follows scrolling. onCreateView() inflates the layout and builds the adapter, and
 * setupListView() wires the listeners. Pulls, load-more requests and clicks go to
 * DayRecommendPageCtrl, and updateView(event) refreshes the list when the controller reports new
 * data. The adapter reads the shared model's header list and its parallel items2 list of per-group
 * rows, and edits both when a row is removed. Each scroll callback rebuilds, measures and offsets
 * the sticky header, using stickyHeader and stickyPosition as a small cache.
 */
package com.baidu.cyvoto.dayrecommend;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.city.PinBDPullToRefreshListView;
import com.baidu.cyvoto.city.PinHeadListView;
import com.baidu.cyvoto.common.util.DpUtils;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.home.model.Groupon;
import com.baidu.bainuo.view.ptr.AutoLoadDataListView;
import com.baidu.cyvoto.view.ptr.PullToRefresh;
import com.baidu.cyvoto.view.ptr.PullToRefreshView;
import com.baidu.bainuo.view.ptr.impl.NativeHomePulldownViewProvider;
import com.alvatix.R;

public class DayRecommendView extends PageView<NDayRecommendModel> implements View.OnClickListener {

	/** header using the same one, position based*/
	private View stickyHeader;
	/** the last position decides whether the header needs a rebuild*/
	private int stickyPosition;
	private DayRecommendAdapter adapter;
	
	private TextView titleView;
	private PinBDPullToRefreshListView listView;
	/**
	 * Same model object the controller updates; the adapter reads header and items2 from it on
	 * every call.
	 */
	private NDayRecommendModel model;
	
	/**
	 * Saved in onCreateView() and used by buildHeaderView() to inflate group rows when the list
	 * asks for them.
	 */
	private LayoutInflater inflater;

	/** stops the pull-to-refresh animation when message 1 arrives */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Queued from onScrollStateChanged() with a 2000 ms delay; each state change
				// queues its own message, so several stopRefresh() calls can arrive in a row.
				listView.stopRefresh();
				break;
			}
		}
	};
	
	public DayRecommendView(PageCtrl<NDayRecommendModel, ?> ctrl, NDayRecommendModel model) {
		super(ctrl);
		this.model = model;
	}

	@Override
	protected View onCreateView(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.mday_recomment_layout, null);
		titleView = (TextView) v.findViewById(R.id.day_recomment_title);
		listView = (PinBDPullToRefreshListView) v.findViewById(R.id.day_recommend_list);
		// The adapter must exist before setupListView(), because that method hands it to the inner
		// list.
		adapter = new DayRecommendAdapter();
		// Returns early without wiring anything when no activity is attached yet.
		setupListView();
		this.inflater = inflater;
		
		// Registered after setupListView(), whose own refresh listener has an empty body; a pull
		// asks the controller to reload the first page.
		listView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefresh<?> refreshView, PullToRefreshView.RefreshType refreshType) {
				DayRecommendPageCtrl ctrl = (DayRecommendPageCtrl) getController();
				ctrl.reloadFirstPage();
			}
		});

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
		// Source 2 only checks mDeleteGroupon and changes nothing in the view; source 1 refreshes
		// the rows and the load-more state.
		if (event.getSource() == 2) {
			if (model.mDeleteGroupon != null) {
			}
		} else if (event.getSource() == 1) {
			// When items2 is still null, the adapter is not notified and the pull indicator keeps
			// running until the delayed handler message stops it. The load-more footer is stopped
			// either way and stays enabled only while requestIndex is below daysize, e.g.
			// requestIndex 3 with daysize 3 turns it off.
			if(model.items2 != null) {
				adapter.notifyDataSetChanged();
				listView.stopRefresh();
			}
			((PinHeadListView)listView.getRefreshableView()).stopLoading();
			((PinHeadListView)listView.getRefreshableView()).setLoadingEnabled(model.requestIndex >= model.daysize ? false : true);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default : {
				break;
			}
		}
	}

	/**
	 * Wires the inner PinHeadListView: pull-down view, adapter, the scroll-driven sticky header,
	 * item clicks and load-more, then sets the action-bar title. listView and adapter must already
	 * be assigned, and nothing happens without an activity.
	 */
	public void setupListView() {
		if(getActivity() == null) return;
		listView.setPulldownViewProvider(new NativeHomePulldownViewProvider(getActivity()));
		((PinHeadListView)listView.getRefreshableView()).setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
			
			@Override
			public void onRefresh(PullToRefresh<?> refreshView, PullToRefreshView.RefreshType refreshType) {
			}
		});
		((PinHeadListView)listView.getRefreshableView()).setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll-state change schedules the refresh indicator to stop two seconds
				// later.
				handler.sendMessageDelayed(handler.obtainMessage(1), 2000);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				PinHeadListView listView = (PinHeadListView) DayRecommendView.this.listView.getRefreshableView();
				// No sticky header is shown while the adapter is empty or a list header view is at
				// the top. The pinned view is cleared and every visible child is made visible
				// again, which undoes any row hidden by the code below.
				if (adapter == null || adapter.getCount() == 0 || firstVisibleItem < listView.getHeaderViewsCount()) {
					listView.headerOffset = 0;
					listView.setHeaderView(null);
					for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
						View groupView = listView.getChildAt(i - firstVisibleItem);
						if (groupView != null) {
							groupView.setVisibility(View.VISIBLE);
						}
					}
					listView.invalidate();
					return;
				}

				// Turns the list position into an adapter position, e.g. with one header view,
				// list position 5 becomes adapter row 4.
				firstVisibleItem = firstVisibleItem - listView.getHeaderViewsCount();

				// Always asks for position 0, so after the first build the cached view is reused
				// and only its title text changes below.
				stickyHeader = obtainHeaderView(0, stickyHeader);
				measureHeaderView(stickyHeader);
				//add sticky header to listview
				listView.setHeaderView(stickyHeader);

				// The pinned view shows the text of getGroupItem() for the first visible adapter
				// row, cast to CharSequence, and its divider is made visible.
				if (null != stickyHeader && null != adapter && adapter.getCount() > 0) {
					// set the sticky header title when one exists
					int groupCount = adapter.getCount();
					if (firstVisibleItem < groupCount) {
						((TextView) stickyHeader.findViewById(R.id.group_title)).setText((CharSequence) adapter.getGroupItem(firstVisibleItem));
						stickyHeader.findViewById(R.id.dayrecommendDivide).setVisibility(View.VISIBLE);
					}
				}

				// set the sticky header offset to top
				listView.headerOffset = 0;
				// For each group-title row in view, compares its top with a header height of 36
				// dp. A row whose top lies between 0 and that height pushes the pinned header up
				// by its top minus its own height, e.g. top 40 px and height 72 px give
				// headerOffset -32. A row at or above the top is hidden, so it is not drawn again
				// under the pinned copy.
				for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
					if (adapter.isHeaderPosition(i)) {
						// i - firstVisibleItem is the child index inside the visible window, 0 for
						// the top row.
						View groupView = listView.getChildAt(i - firstVisibleItem);
						//the group's top to listview's top
						float childTop = groupView.getTop();
						float headerHeight = DpUtils.fromDPToPix(getActivity(), 36.0f);
						groupView.setVisibility(View.VISIBLE);
						if (headerHeight >= childTop && childTop > 0) {
							listView.headerOffset = childTop - groupView.getHeight();
						} else if(childTop <= 0){
							groupView.setVisibility(View.INVISIBLE);
						}
					}
				}

				// Redraws so the list picks up the new pinned view and headerOffset.
				listView.invalidate();
			}
		});
		((PinHeadListView)listView.getRefreshableView()).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// position comes straight from the list; only rows that are Groupon instances open
				// a detail page, so String group titles do nothing.
				Object object = adapter.getItem(position);
                if (object instanceof Groupon) {
                    Groupon groupon = (Groupon) object;
                    ((DayRecommendPageCtrl) getController()).openTuanDetail("" + groupon.deal_id,groupon.s);
                }
			}
		});

		((PinHeadListView)listView.getRefreshableView()).setOnLoadMoreListener(new AutoLoadDataListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore(AutoLoadDataListView listView) {
				((DayRecommendPageCtrl) getController()).reload();
			}
		});

		// The cast requires an AppCompatActivity host; the second setTitle() call decides the
		// title shown.
		ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(R.string.city_title);
			actionBar.setTitle(getActivity().getString(R.string.day_recommend_title));
		}
	}

    /**
     * Returns the sticky header view for a group position and reuses convertView through
     * buildTitleView(). The view is re-measured and stickyPosition updated only when the position
     * changed or there was no view yet. Otherwise the cached view keeps its measured size and only
     * gets fresh text.
     */
    private View obtainHeaderView(int position, View convertView) {
        View view = null;
        boolean willRebuild;

        if (position == stickyPosition && convertView != null) {
        	willRebuild = false;
        } else {
        	willRebuild = true;
        }
        view = adapter.buildTitleView(position, convertView, (PinHeadListView)listView.getRefreshableView());

        if (willRebuild) {
        	measureHeaderView(view);
            stickyPosition = position;
        }
        return view;
    }

    /**
     * Measures and lays out a view that is not attached to the list, so it has a size before the
     * list draws it as the pinned header. Width is exactly the list's measured width. Height is
     * exact when the layout params give a positive pixel height; otherwise it is unspecified, e.g.
     * WRAP_CONTENT (-2). Views with no pending layout request are left alone.
     */
    private void measureHeaderView(View view) {
        if (view.isLayoutRequested()) {
            int targetWidth = View.MeasureSpec.makeMeasureSpec(((PinHeadListView)listView.getRefreshableView()).getMeasuredWidth(),
                    View.MeasureSpec.EXACTLY);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            int height = 0;
            if (lp != null && lp.height > 0) {
                height = lp.height;
            }

            int heightSpec = height > 0 ? View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY) : View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(targetWidth, heightSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
    }

	/**
	 * Two-level adapter over the model: group items are the titles in model.header, and children
	 * are the DayRecommendGroup rows in model.items2 at the same index. Both lists must keep the
	 * same length and order, which removeGroupon() maintains when a group becomes empty.
	 */
	class DayRecommendAdapter extends GroupedAdapter<String, DayRecommendGroup> implements DeleteGrouponListItemView.BackClickListener {

		@Override
		public View getGroupView(String groupItem, int groupPosition, View convertView, ViewGroup parent) {
			return buildHeaderView(groupItem, groupPosition, convertView, parent);
		}

		@Override
		public View getChildView(DayRecommendGroup childItem, View groupView, int childPosition, int groupPosition,
				View convertView, ViewGroup parent) {
			return buildGrouponView(childItem, groupView, groupPosition, childPosition, convertView, parent);
		}
		@Override
		public String getGroup(int groupPosition) {
			return getGroupTitle(groupPosition);
		}

		@Override
		public DayRecommendGroup getChild(int groupPosition, int childPosition) {
			return getChildItem(groupPosition, childPosition);
		}

		@Override
		public int getGroupCount() {
			return model.header.size();
		}

		@Override
		public int getChildCount(int groupPosition) {
			// Uses the same group index into items2 as getGroupCount() uses into header.
			return model.items2.get(groupPosition).size();
		}
		
		public String getGroupTitle(int groupPosition) {
			return model.header.get(groupPosition);
		}
		
		public DayRecommendGroup getChildItem(int groupPosition, int childPosition) {
			return model.items2.get(childPosition).get(groupPosition);
		}
		
		/**
		 * Row view for a group title, reused through a HeaderHolder tag so the TextView lookup
		 * runs once per inflated view.
		 */
		public View buildHeaderView(String group, int groupPosition, View convertView, ViewGroup parent) {
			HeaderHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.day_recommend_header, null);
				holder = new HeaderHolder();
				holder.titleView = (TextView) convertView.findViewById(R.id.group_title);
				convertView.setTag(holder);
			} else {
				holder = (HeaderHolder) convertView.getTag();
			}

			holder.titleView.setText(group);
			return convertView;
		}
		
		/**
		 * Builds a DeleteGrouponListItemView, falling back to the application context when no
		 * activity is attached, and registers this adapter for its click callbacks. Recycled views
		 * keep the listener set at creation and only get new data through display().
		 */
		public View buildGrouponView(DayRecommendGroup item, View cousumeView, int groupPosition, int childPosition, View convertView, ViewGroup parent) {
			
			GrouponHolder holder;
			DeleteGrouponListItemView itemView;
			if (convertView == null) {
				ContextWrapper context = DayRecommendView.this.getActivity();
				if (context == null) {
					context = BNApplication.getInstance();
				}
				itemView = new DeleteGrouponListItemView(context);
				holder = new GrouponHolder();
				itemView.setBackLayoutClickListener(this);
				itemView.setTag(holder);
			} else {
				itemView = (DeleteGrouponListItemView) convertView;
				holder = (GrouponHolder) convertView.getTag();
			}
			
			
			itemView.display(item);
			return itemView;
		}

		/**
		 * Front click on a row: records it in model.mDeleteGroupon, removes it from the local
		 * lists and refreshes them. It then asks the controller to load with the deal id, the
		 * date, the position from positionOf() taken before removal, 0 and the s tag. An empty
		 * items2 or a row that positionOf() cannot find (index below 0) is ignored.
		 */
		@Override
		public void onFrontClick(DayRecommendGroup groupon) {
            if (model.items2.size() > 0) {
                int index = positionOf(groupon);
                if (index >= 0) {
                    model.mDeleteGroupon = groupon;
					if (model.mDeleteGroupon != null) {
						adapter.removeGroupon(model.mDeleteGroupon);
						adapter.notifyDataSetChanged();
					}
					((DayRecommendPageCtrl) getController()).loadWithParams(groupon.deal_id + "",
							groupon.date + "", index + "", 0, groupon.s);
                }
            }
		}

        /**
         * Removes the first child equal to groupon, scanning groups in order. When that leaves the
         * group empty, its items2 entry and its header are removed together. The method returns
         * right after one removal, so the loops never continue with counts taken before the lists
         * shrank. Nothing changes if no child matches.
         */
        public void removeGroupon(DayRecommendGroup groupon) {
            final int groupCount = getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                final int childCount = getChildCount(i);
                for (int j = 0; j < childCount; j++) {
                    if (groupon.equals(model.items2.get(i).get(j))) {
                        model.items2.get(i).remove(j);
						if (model.items2.get(i).size() == 0) {
							model.items2.remove(i);
							model.header.remove(i);
						}
                        return;
                    }
                }
            }
        }
        /**
         * Holds the title TextView of a group row and is stored as the row's tag.
         */
        class HeaderHolder extends GroupItemViewType {
			 TextView titleView;
        }
      
        class GrouponHolder extends ChildItemViewType {
        }

		/**
		 * Builds the pinned header from the same day_recommend_header layout as the group rows,
		 * inflating through the parent's context when no view is given. The title comes from
		 * model.header here, and onScroll() may overwrite it afterwards.
		 */
		public View buildTitleView(int position, View convertView, ViewGroup parent) {
			LinearLayout dayreommendHeader;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				dayreommendHeader = (LinearLayout) inflater.inflate(R.layout.day_recommend_header, null);
			} else {
				dayreommendHeader = (LinearLayout) convertView;
			}
			((TextView) dayreommendHeader.findViewById(R.id.group_title)).setText(DayRecommendView.this.adapter.getGroupTitle(position));
			
			return dayreommendHeader;
		}

		/**
		 * check if the position is the header's
		 */
		public boolean isHeaderPosition(int position) {
			// Group rows are the String items of the flattened list, so a row counts as a header
			// when its item is a String. Out-of-range positions are rejected before getItem() is
			// called.
			return 0 <= position && position < getCount() && getItem(position) instanceof String;
		}

        /**
         * Back-layout click: cards with card_type 1 open their schema_url through UiUtil with the
         * application context, and any other type opens the deal detail page. A null groupon is
         * ignored.
         */
        @Override
        public void onBackClick(DayRecommendGroup groupon) {
            if (groupon != null) {
            	if (groupon.card_type == 1) {
            		//schema
            		UiUtil.redirect(BNApplication.getInstance(),groupon.schema_url);
				} else {
					((DayRecommendPageCtrl) getController()).openTuanDetail("" + groupon.deal_id,groupon.s);
				}

            }
        }
	}

}
