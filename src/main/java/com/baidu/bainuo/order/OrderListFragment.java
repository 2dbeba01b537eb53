/*
 * Shows the user's orders under five status tabs (all, unpaid, available, uncommented, refund).
 * Each tab is a RadioButton with an indicator view, and each drives one OrderNewListPageCtrl page
 * in a pager that is not slidable. The launch Uri picks the first tab, can pass an order type down
 * to every page, and can redirect straight to an order detail. An action-bar delete item toggles
 * edit mode, which is kept per tab in five booleans that selectTab saves and restores. Edit mode
 * is also written to the "order_listtab_new_ds" data source, whose results come back through
 * onResult2. onCreate must run before doCreateView, because initViews needs initialStatus,
 * orderType, handler and dataSource.
 */
package com.baidu.bainuo.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.NoMVCFragment;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.datasource.DataSourceManager;
import com.baidu.cyvoto.datasource.DataSources;
import com.baidu.cyvoto.datasource.SourceAccess;
import com.baidu.cyvoto.datasource.loader.CacheEntries;
import com.baidu.cyvoto.datasource.loader.CacheLoader;
import com.baidu.cyvoto.mine.MineStatistics;
import com.baidu.cyvoto.order.CustomizedViewPager;
import com.baidu.cyvoto.order.OrderNewListPageCtrl;
import com.alvatix.R;

import java.util.ArrayList;

public class OrderListFragment extends NoMVCFragment implements ActionBar.OnNavigationListener, SourceAccess.ResultCallback{
	
	private RadioGroup tabGroup;
	private View tabGroupArea;
	private View tabGroupDivider;
	private CustomizedViewPager viewPager;
	
	/** 初始选中的订单状态 */
	private int initialStatus = 0;
	/**
	 * Index i in both arrays is tab i, matching the status numbers 0 to 4 that onCreate derives
	 * and the page positions of the adapter.
	 */
	private RadioButton[] tabButtons = new RadioButton[5];
	private View[] tabIndicators = new View[5];
	private ArrayList<String> tabTitles = new ArrayList<String>();
	/**
	 * Tab shown before the current selectTab call; selectTab reads it to know which tab's edit
	 * flag to save.
	 */
	private int currentTab = 0;
	
	/** 编辑状态 */
	private boolean isEditMode = false;
	/**
	 * Saved edit mode per tab; selectTab writes the flag of the tab being left and reads the flag
	 * of the tab being entered.
	 */
	private boolean allTabEditMode = false;
	private boolean unpaidTabEditMode = false;
	private boolean availableTabEditMode = false;
	private boolean uncommentTabEditMode = false;
	private boolean refundTabEditMode = false;
	
	/** 与数据源通信对象 */
	private CacheLoader dataSource;
	
	/** 删除的菜单对象，用来编辑删除状态 */
	private MenuItem deleteMenuItem;
	/** 更多的菜单对象，用来跳转按类型筛选的订单列表 */
	private MenuItem moreMenuItem;
	private String deleteTitle;
	private TextView actionText;
	
	/** 订单详情跳转 */
	private String orderDetailSchema;

    /** 显示标题 */
    private String title;
    
    /** 订单的类型 */
    private String orderType;

    /**
     * Created in onCreate; edit-mode label updates are posted through it so they run after the
     * current callback returns.
     */
    private Handler handler;
    
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// url传入订单状态
		if (getActivity() != null) {
			// Only the activity's launch Uri is read; without a Uri or host, initialStatus stays 0
			// and title and orderType stay null.
			Uri uri = getActivity().getIntent().getData();
			if (uri != null && uri.getHost() != null) {
				String statusStr = uri.getQueryParameter("status");
				if (TextUtils.isEmpty(statusStr)) {
					initialStatus = 0;
				} else {
					// Matching ignores case, so "ORDERREFUND" gives 4 just like "orderRefund"; a
					// value matching none of these leaves initialStatus at 0.
					if (statusStr.equalsIgnoreCase("orderAll")) {
						initialStatus = 0;
					} else if (statusStr.equalsIgnoreCase("orderUnpaid")) {
						initialStatus = 1;
					} else if (statusStr.equalsIgnoreCase("orderAvailable")) {
						initialStatus = 2;
					} else if (statusStr.equalsIgnoreCase("orderUncomment")) {
						initialStatus = 3;
					} else if (statusStr.equalsIgnoreCase("orderRefund")) {
						initialStatus = 4;
					}
					
				}
				
				// A non-empty orderDetailSchema redirects at once, while this fragment still goes
				// on to build its tabs.
				this.orderDetailSchema = uri.getQueryParameter("orderDetailSchema");
				if (!TextUtils.isEmpty(this.orderDetailSchema)) {
					UiUtil.redirect(getActivity(), this.orderDetailSchema);
				}

                this.title = uri.getQueryParameter("title");
                this.orderType = uri.getQueryParameter("orderType");
			}
		}

        // 订单管理标题
        initTitle();

        // Must exist before selectTab or onResult2 run, because both post work to it.
        handler = new Handler();
		
		initDataSource();
	}

	@Override
	protected View doCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState){
		// The returned view is the root that initViews searches for the pager, tab group, buttons
		// and indicators.
		View view = inflater.inflate(R.layout.order_new_listtab_fragment, null);

        initTitle();

        initViews(view);
        
        // An empty or missing "title" query parameter falls back to the default order title
        // string.
        if (TextUtils.isEmpty(this.title)) {
            setTitle(R.string.order_title);
        } else {
            setTitle(this.title);
        }
		
		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
			/** 删除按钮 */
			deleteMenuItem = menu.add(0, Menu.NONE + 10001, 0, "删除");
			// Menu.NONE is 0, so this item has id 10001 and the "more" item has id 10002.
			MenuItemCompat.setShowAsAction(deleteMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
			
			// Kept in a field so the click listener below and actionText reach the same inflated
			// view.
			deleteActionView = View.inflate(getActivity(), R.layout.order_titlebar, null);
			deleteActionView.setPadding(0, 0, 20, 0);
			actionText = ((TextView) deleteActionView.findViewById(com.baidu.bainuo.R.id.comp_actionbar_text));
			actionText.setText("删除");
			((ImageView) deleteActionView.findViewById(com.baidu.bainuo.R.id.comp_actionbar_icon)).setVisibility(View.GONE);
			// Before Honeycomb the framework MenuItem cannot hold an action view, so the compat
			// helper is used instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				deleteMenuItem.setActionView(deleteActionView);
			} else {
				MenuItemCompat.setActionView(deleteMenuItem, deleteActionView);
			}
			
			if ((deleteMenuItem != null)
					&& !TextUtils.isEmpty(deleteTitle)) {
				deleteMenuItem.setTitle(deleteTitle);
				deleteMenuItem.setTitleCondensed(deleteTitle);
			}
			
			if (deleteMenuItem != null) {
				deleteMenuItem.setVisible(true);
			}
			
			deleteActionView.findViewById(com.baidu.bainuo.R.id.comp_text_icon_menu).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

                    // Toggles edit mode for the current tab and, as a user action, writes the new
                    // value to the data source.
                    applyEditMode(!isEditMode, deleteMenuItem, true);
				}
			});

            // Built like the delete item, but its text label is hidden and only its icon is shown.
            moreMenuItem = menu.add(0, Menu.NONE + 10002, 0, "更多");
            MenuItemCompat.setShowAsAction(moreMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

            View moreActionView = View.inflate(getActivity(),R.layout.order_titlebar, null);
            moreActionView.setPadding(0, 0, 40, 0);
            TextView moreText = ((TextView) moreActionView.findViewById(com.baidu.bainuo.R.id.comp_actionbar_text));
            moreText.setVisibility(View.GONE);
            ImageView imageView = ((ImageView) moreActionView.findViewById(com.baidu.bainuo.R.id.comp_actionbar_icon));
            imageView.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                moreMenuItem.setActionView(moreActionView);
            } else {
                MenuItemCompat.setActionView(moreMenuItem,moreActionView);
            }

            moreActionView.findViewById(com.baidu.bainuo.R.id.comp_text_icon_menu).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    openOrderListByType();
                }
            });

            if(deleteMenuItem != null && !TextUtils.isEmpty(deleteTitle)) {
                deleteMenuItem.setTitle(deleteTitle);
                deleteMenuItem.setTitleCondensed(deleteTitle);
            }
            deleteMenuItem.setVisible(true);

            // The "more" item is shown only when the launch Uri carried no orderType, that is, on
            // the unfiltered list.
            if (ValueUtil.isEmpty(orderType)) {
                moreMenuItem.setVisible(true);
            } else {
                moreMenuItem.setVisible(false);
            }

		super.onCreateOptionsMenu(menu, inflater);
	}
	
	private View deleteActionView;
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		
		// The options menu is requested only here, so onCreateOptionsMenu and deleteMenuItem come
		// after onStart; until then selectTab posts no label update.
		setHasOptionsMenu(true);
	}
	
	
	@Override
	public void onDestroy(){
		// Calls DataSources.store with the same source name, keys and callback that initDataSource
		// passed to DataSources.query.
		removeDataSourceListeners();
        // Cleared so later pager callbacks do not keep the view pager reachable from this
        // fragment.
        this.viewPager = null;
		super.onDestroy();
	}
	
	
	@Override
	protected void back(){
		super.back();
	}
	
	
	@Override
	public boolean onBackPressed(){
		return super.onBackPressed();
	}
	
	
	@Override
	protected String getPageName() {
		return "OrderNewList";
	}
	
	@Override
	protected boolean enableDispatchInterceptor(){
		return false;
	}
	
	
	private void initDataSource() {
		DataSourceManager dataSourceManager = BNApplication.getInstance().getDataSourceManager();
		// The source is registered only once per DataSourceManager, so a second instance of this
		// fragment reuses it.
		if(!dataSourceManager.containsSource("order_listtab_new_ds")){
			dataSourceManager.registerSource("order_listtab_new_ds", dataSourceManager.getSourceCreator().createSource(4097, "order_listtab_new_ds"));
		}
		
		// Both queries register this fragment as the ResultCallback for their key, so changes
		// arrive in onResult2.
		dataSource = DataSources.bindAll("order_listtab_new_ds");
		DataSources.query("order_listtab_new_ds", "order_new_listtab_edit_mode", this);
		DataSources.query("order_listtab_new_ds", "order_new_listtab_order_count", this);
	}
	
	private void removeDataSourceListeners(){
		DataSources.store("order_listtab_new_ds", "order_new_listtab_edit_mode", this);
		DataSources.store("order_listtab_new_ds", "order_new_listtab_order_count", this);
	}
	
	private void initTitle(){
		tabTitles.add(getString(R.string.order_tab_all));
		tabTitles.add(getString(R.string.order_tab_unpaid));
		tabTitles.add(getString(R.string.order_tab_available));
		tabTitles.add(getString(R.string.order_tab_uncomment));
		tabTitles.add(getString(R.string.order_tab_refund));
	}
	
	private void initViews(View fragmentRootView) {
		viewPager = (CustomizedViewPager) fragmentRootView.findViewById(com.baidu.bainuo.R.id.pager);
		viewPager.setSlidable(false);
		// With five pages and a limit of 5, every tab page stays alive after it is first created.
		viewPager.setOffscreenPageLimit(5);
		// The activity's fragment manager is used, so the page fragments belong to the activity
		// and not to this fragment.
		viewPager.setAdapter(new OrderPagerAdapter(getActivity().getSupportFragmentManager()));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) { }
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				// The tab is synced only when a scroll starts settling, using the page the pager
				// is moving to.
				if (state == ViewPager.SCROLL_STATE_SETTLING) {
					selectTab(viewPager.getCurrentItem());
				}
			}
		});
		
		tabGroupArea = fragmentRootView.findViewById(R.id.tab_group_area);
		tabGroupDivider = fragmentRootView.findViewById(R.id.tab_group_area_devider);
		
		tabGroup = (RadioGroup) fragmentRootView.findViewById(R.id.tab_group);
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each case selects the matching page index 0 to 4 and logs a statistics event;
				// any other id does nothing.
				switch (checkedId) {
					case R.id.tab_alllist:
						selectTab(0);
						MineStatistics.onEvent("Mycenter_Norder_TabAll",R.string.Mycenter_Norder_TabAll_Ext);
						break;
						
					case R.id.tab_unpaidlist:
						MineStatistics.onEvent("Mycenter_Norder_TabPay",R.string.Mycenter_Norder_TabPay_Ext);
						selectTab(1);
						break;
						
					case R.id.tab_availablelist:
						MineStatistics.onEvent("Mycenter_Norder_TabUsable",R.string.Mycenter_Norder_TabUsable_Ext);
						selectTab(2);
						break;
						
					case R.id.tab_uncommentlist:
						MineStatistics.onEvent("Mycenter_Norder_TabCommentin",R.string.Mycenter_Norder_TabCommentin_Ext);
						selectTab(3);
						break;
						
					case R.id.tab_refundlist:
						MineStatistics.onEvent("Mycenter_Norder_TabRefund",R.string.Mycenter_Norder_TabRefund_Ext);
						selectTab(4);
						break;

				}
				
			}
		});
		
		tabButtons[0] = (RadioButton) fragmentRootView.findViewById(R.id.tab_alllist);
		tabButtons[1] = (RadioButton) fragmentRootView.findViewById(R.id.tab_unpaidlist);
		tabButtons[2] = (RadioButton) fragmentRootView.findViewById(R.id.tab_availablelist);
		tabButtons[3] = (RadioButton) fragmentRootView.findViewById(R.id.tab_uncommentlist);
		tabButtons[4] = (RadioButton) fragmentRootView.findViewById(R.id.tab_refundlist);
		
		tabIndicators[0] = (View) fragmentRootView.findViewById(R.id.tab_all_indicator);
		tabIndicators[1] = (View) fragmentRootView.findViewById(R.id.tab_unpaid_indicator);
		tabIndicators[2] = (View) fragmentRootView.findViewById(R.id.tab_available_indicator);
		tabIndicators[3] = (View) fragmentRootView.findViewById(R.id.tab_uncomment_indicator);
		tabIndicators[4] = (View) fragmentRootView.findViewById(R.id.tab_refund_indicator);

		// Runs before the options menu exists, so deleteMenuItem is still null and no edit-mode
		// update is posted here.
		selectTab(initialStatus);
		// Writes edit mode false into the data source each time the view is built, so a new view
		// starts out of edit mode.
		dataSource.load("order_listtab_new_ds", "order_new_listtab_edit_mode", 2, new CacheEntries.Entry(false, 0L), null);
		
	}
	
	/**
	 * Keeps the pager, tab buttons, indicators and per-tab edit flags consistent for one position,
	 * 0 to 4.
	 */
	private void selectTab(int position){
		// The page is changed without animation and the adapter is told the new index before
		// notifyDataSetChanged, so getItemPosition can flag that page for refresh.
		if(viewPager.getCurrentItem() != position){
			viewPager.setCurrentItem(position, false);
			((OrderPagerAdapter) viewPager.getAdapter()).setCurrentIndex(position);
			viewPager.getAdapter().notifyDataSetChanged();
		}
		
		// Saves edit mode for the tab being left. For example, currentTab 1, position 3 and
		// isEditMode true set unpaidTabEditMode to true; selecting the same tab saves nothing.
		if (currentTab == 0 && position != 0) {
			allTabEditMode = isEditMode;
		} else if (currentTab == 1 && position != 1){
			unpaidTabEditMode = isEditMode;
		} else if (currentTab == 2 && position != 2){
			availableTabEditMode = isEditMode;
		} else if (currentTab == 3 && position != 3){
			uncommentTabEditMode = isEditMode;
		} else if (currentTab == 4 && position != 4){
			refundTabEditMode = isEditMode;
		}
		
		// Restores the saved flag for the tab being entered; in the example above it becomes
		// uncommentTabEditMode.
		boolean currentEditMode;
		if            (position == 0){
			currentEditMode = allTabEditMode;
		} else if (position == 1){
			currentEditMode = unpaidTabEditMode;
		} else if (position == 2){
			currentEditMode = availableTabEditMode;
		} else if (position == 3){
			currentEditMode = uncommentTabEditMode;
		} else if (position == 4){
			currentEditMode = refundTabEditMode;
		} else 	{
			currentEditMode = false;
		}
		
		// Exactly one indicator is visible and one button uses the selected color; setChecked is
		// skipped when the button is already checked, avoiding a repeat check-change callback.
		for (int i = 0; i < 5; i++){
			if (i == position){
				tabIndicators[i].setVisibility(View.VISIBLE);
				
				if (!tabButtons[i].isChecked()){
					tabButtons[i].setChecked(true);
				}
				
				tabButtons[i].setTextColor(BNApplication.instance().getResources().getColor(R.color.order_new_list_select_font_color));
			} else {
				tabIndicators[i].setVisibility(View.GONE);
				
				tabButtons[i].setTextColor(BNApplication.instance().getResources().getColor(R.color.order_new_list_normal_font_color));
			}
		}
		currentTab = position;
		
		// Edit mode is restored only once the menu exists; the posted runnable writes the restored
		// value back to the data source as a user action.
		if (deleteMenuItem != null){
			isEditMode = currentEditMode;
			
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					MenuItem item = deleteMenuItem;
					if (item == null){
						return;
					}
					
					applyEditMode(isEditMode, item, true);
				}
			});
		}
	}
	
	/**
	 * isUserAction separates a local change, which is stored in the data source, from one reported
	 * by the data source, which only updates the label.
	 */
	private void applyEditMode(boolean isEditMode, MenuItem item, boolean isUserAction){
		this.isEditMode = isEditMode;
		
		updateEditModeLabel(isEditMode, item);
		
		if (isUserAction){
			dataSource.load("order_listtab_new_ds", "order_new_listtab_edit_mode", 2, new CacheEntries.Entry(isEditMode, 0L), null);
		}
	}

    private void openOrderListByType() {

        MineStatistics.onEvent("kBDN_LOG_Mycenter_NewOrder_Type",
                R.string.kBDN_LOG_Mycenter_NewOrder_Type_Ext);

        // The target schema comes from preferences; when it is empty, only the statistics event
        // happens and nothing opens.
        String schema = BNApplication.getPreference().getOrderListByTypeSchema();

        if(!ValueUtil.isEmpty(schema)) {

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schema));
            startActivity(intent);
        }
    }
	
	/**
	 * Edit mode shows the cancel label and logs a delete event; otherwise the delete label is
	 * shown.
	 */
	private void updateEditModeLabel(boolean isEditMode, MenuItem item){
		String label;
		if (isEditMode){
			MineStatistics.onEvent("Mycenter_Norder_Delete", R.string.Mycenter_Norder_Delete_Ext);
			
			label = BNApplication.getInstance().getString(R.string.order_cancel);
		} else {
			label = BNApplication.getInstance().getString(R.string.order_del);
		}
		
		if (actionText != null)
			actionText.setText(label);
	}
	
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		return false;
	}

	
	/**
	 * Handles only the edit-mode key; the order-count key queried in initDataSource reaches here
	 * but is ignored.
	 */
	@Override
	public void onResult2(Object key, int resultCode, Object oldData, Object newData) {
		if ( "order_new_listtab_edit_mode".equals(key) ) {
			// Result codes 0 and 1 are handled; the handler check skips results that arrive before
			// onCreate has created it.
			if ( (resultCode == 0 || resultCode == 1) && handler != null){
				// Acts only when the stored value changes. The runnable carries oldData cast to
				// Boolean and applies it with isUserAction false, so nothing is written back.
				if ((oldData != null && !oldData.equals(newData))){
					handler.post(new EditModeRunnable((Boolean) oldData, deleteMenuItem));
				}
			}
		    
		}
		
	}
	
	/**
	 * Holds a value and a menu item so that applyEditMode can run on the handler's thread after
	 * onResult2 returns.
	 */
	private class EditModeRunnable implements Runnable {
		
		boolean isEditMode;
		MenuItem item;
		
		public EditModeRunnable(boolean isEditMode, MenuItem item)
		{
			this.isEditMode = isEditMode;
			this.item = item;
		}
		
		@Override
		public void run() {
			applyEditMode(isEditMode, item, false);
		}
	}
	
	/**
	 * Builds five order-list pages, one per status, and marks the page at currentIndex for refresh
	 * when the pager asks for positions.
	 */
	private class OrderPagerAdapter extends FragmentPagerAdapter {
		
		/**
		 * Set by selectTab before notifyDataSetChanged; -1 until the first tab change moves the
		 * pager.
		 */
		public int currentIndex = -1;
		
		public OrderPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		/**
		 * Page i gets "orderStatus" i and, when the launch Uri carried one, the same orderType as
		 * every other page.
		 */
		@Override
		public Fragment getItem(int i) {
			final Bundle bundle = new Bundle();
			
			bundle.putInt("orderStatus", i);
			if (!TextUtils.isEmpty(orderType)) {
				bundle.putString("orderType", orderType);
			}
			
			OrderNewListPageCtrl fragment = new OrderNewListPageCtrl();
			
			fragment.setArguments(bundle);
			return fragment;
		}
		
		@Override
		public int getCount() {
			// Fixed at five to match tabButtons, tabIndicators and the status numbers 0 to 4.
			return 5;
		}
		
		public void setCurrentIndex(final int i) {
			currentIndex = i;
		}
		
		/**
		 * Keeps the position that FragmentPagerAdapter gives, so pages are not recreated. A page
		 * whose fragment tag ends with currentIndex, such as a tag ending in "2" for index 2, is
		 * set to refresh.
		 */
		@Override
		public int getItemPosition(final Object obj) {
			final int pos = super.getItemPosition(obj);
			if (obj instanceof OrderNewListPageCtrl) {
				if (((OrderNewListPageCtrl) obj).getTag()
						.endsWith(currentIndex + "")) {
					((OrderNewListPageCtrl) obj).setNeedRefresh(true);
				}
			}
			return pos;
		}
	}
}
