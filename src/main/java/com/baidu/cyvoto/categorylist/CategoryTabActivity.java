/*
 * Shows a category list page whose action bar can carry up to three radio-button tabs, each backed
 * by a pager page. A state object built from the launch URI holds the category, title, requested
 * tab and tab config. The config key chosen from the category decides whether the custom tab bar
 * or a plain title is shown. The pager adapter reads that key to count pages and to make a native
 * list page or a web page per tab, rebuilding pages only when the key changes. Filter choices come
 * back through selectFilterItem, which updates state, title bar, adapter and selected tab in that
 * order.
 */
package com.baidu.cyvoto.categorylist;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;

import com.baidu.cyvoto.app.BNActivity;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.categorylist.CategoryTabConfig.CategoryTabConfigItem;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.order.CustomizedViewPager;
import com.baidu.bainuo.search.SearchNavigator;
import com.baidu.cyvoto.tuanlist.filter.MultiLevelFilterItem;
import com.baidu.tuan.core.statisticsservice.StatisticsService;
import com.alvatix.R;

import java.util.List;

/**
 * 提供 Tab 特性的分类列表页面
 * <p/>
 * Tab 的显示逻辑如下：<br /> 从配置中找到了符合的配置项，则显示 Tab。否则，不显示 Tab<br /> Tab
 * 的个数与配置一致，顺序以及对应的 URL 都按照配置。
 *
 * <p/>
 * 依赖 Intent 数据中的参数信息：category（分类）、title（标题）和 showtab（显示的 Tab 项）。
 *
 */
public class CategoryTabActivity extends BNActivity {
    @Override
	protected String getPageName() {
		return null;
	}

	/**
	 * Tab slots in the title bar; index is also the pager page a slot selects, so LEFT, MIDDLE and
	 * RIGHT map to pages 0, 1 and 2.
	 */
	private enum TAB {
        LEFT(0), MIDDLE(1), RIGHT(2);
        private final int index;

        private TAB(int index) {
            this.index = index;
        }
    }

    /**
     * Page state parsed once from the launch URI. configKey stays null until a category with
     * configured tabs is shown. showTab holds the 1-based tab asked for by the URI, or -1 for
     * none, and is cleared once applied.
     */
    private class CategoryTabState {
        String configKey = null;
        String category;
        CharSequence title;

        int showTab = -1;
        boolean customTitleShown = false;

        final CategoryTabConfig config = new CategoryTabConfig();

        CategoryTabState(Uri data) {
            // Without a URI the page falls back to category "0" with the all-categories title
            // string and no requested tab.
            if (data == null) {
                category = "0";
                title = getString(R.string.tuanlist_filter_category_all);
                showTab = -1;
            } else {
                category = data.getQueryParameter("category");
                // A missing or empty category gets the same "0" fallback; otherwise title stays
                // null unless the title parameter below sets it.
                if (TextUtils.isEmpty(category)) {
                    category = "0";
                    title = getString(R.string.tuanlist_filter_category_all);
                }
                String t = data.getQueryParameter("title");
                if (!TextUtils.isEmpty(t)) {
                    title = t;
                }
                String tab = data.getQueryParameter("showtab");
                if (!TextUtils.isEmpty(tab)) {
                    // A non-numeric showtab such as "abc" leaves -1; a number such as "2" is
                    // stored as is and checked for range only when applied.
                    try {
                        showTab = Integer.valueOf(tab);
                    } catch (NumberFormatException e) {
                        showTab = -1;
                    }
                }
            }
        }
    }

    /**
     * Maps pager positions to the tab list of state.configKey; with no tabs for that key it serves
     * a single native page.
     */
    private class CategoryTabPagerAdapter extends FragmentPagerAdapter {

        public CategoryTabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns the config entry at position, or null when the current key has no tabs; position
         * must lie within the size getCount reports.
         */
        CategoryTabConfigItem getConfigItem(int position) {
            CategoryTabConfigItem item = null;
            if (state.config != null) {
                List<CategoryTabConfigItem> items = state.config.getTabs(state.configKey);
                if (items != null) {
                    item = items.get(position);
                }
            }
            return item;
        }

        @Override
        public Fragment getItem(int position) {
            // A null item or an item without url gives the native list page; an item with url
            // gives a web page that receives url and url_param_append as arguments.
            CategoryTabConfigItem item = getConfigItem(position);
            Fragment f;
            if (item == null) {//未设置tab的情况下
            	f = new CategoryPageCtrl();
            } else if (TextUtils.isEmpty(item.url)) {//设置tab但没有配置url
                f = new CategoryPageCtrl();
            } else {
                f = new CategoryWebFragment();
                Bundle b = new Bundle();
                b.putString("url", item.url);
                b.putInt("url_param_append", item.url_param_append);
                f.setArguments(b);
            }
            return f;
        }

        @Override
        public int getCount() {
            // One page by default, so a category without tabs still shows the native list.
            int count = 1;
            if (state.config != null) {
                List<CategoryTabConfigItem> items = state.config.getTabs(state.configKey);
                if (items != null) {
                    count = items.size();
                }
            }
            return count;
        }

        /** The configKey the pages were made for. */
        private String pagesKey;

        @Override
        public long getItemId(int position) {
            // Web pages of different tab configs get different ids, so their fragments are not
            // reused. A native page keeps its position as id, so the list page and its selection
            // stay.
            CategoryTabConfigItem item = getConfigItem(position);
            // For example, with configKey "5" (hashCode 53) the web page at position 1 gets id (53
            // << 32) + 1 = 227633266689, the key in the high bits and the position in the low
            // bits. configKey is non-null whenever item is, since no tab list is stored under a
            // null key.
            return item == null || TextUtils.isEmpty(item.url) ? position
                    : ((long) state.configKey.hashCode() << 32) + position;
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are made again only when the tab config changed.
            return ValueUtil.equals(pagesKey, state.configKey) ? POSITION_UNCHANGED : POSITION_NONE;
        }

        @Override
        public void notifyDataSetChanged() {
            // The key is recorded only after the superclass has queried getItemPosition, so that
            // call still compares against the key the pages were made for; a second call with the
            // same key keeps every page.
            super.notifyDataSetChanged();
            pagesKey = state.configKey;
        }
    }

    /**
     * Created in onCreate from the intent data and read afterwards by the adapter, title and tab
     * methods.
     */
    private CategoryTabState state;

    private CustomizedViewPager pager;
    private CategoryTabPagerAdapter pagerAdapter;

    // 自定义 Title
    private View titleBarView;
    /**
     * These buttons exist only after initCustomTitleBar, which showCategoryTabs runs the first
     * time a key with tabs is shown.
     */
    private RadioButton leftTab;
    private RadioButton middleTab;
    private RadioButton rightTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // State must exist before initViewPager, since the adapter reads it to count and make
        // pages.
        state = new CategoryTabState(getIntent().getData());
        setContentView(R.layout.category_tab_page);
        setupActionBar();
        initViewPager();

        // Tabs are looked up by the launch category; with none, a plain title is shown and the
        // left slot selected. Otherwise configKey is set first because showCategoryTabs and the
        // adapter read it, and a tab requested by the URI takes precedence over the left one.
        if (state.config == null || state.config.getTabs(state.category) == null) {
            resetActionBarTitle(state.title);
            this.selectFilterItem(null);
        } else {
            state.configKey = state.category;
            showCategoryTabs();
            if (state.showTab > 0) {
                applyInitialTab();
            } else {
                selectFilterItem(null);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            case R.id.common_search:
                SearchNavigator.launchSearchByOrigin(this, "3", null);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (!state.customTitleShown) {
            ActionBar bar = super.getSupportActionBar();
            if (bar != null) {
                bar.setTitle(title);
            }
        }
    }

    /**
     * Applies a filter choice from a page; null only selects the left slot. An entry with value
     * "0" and a parent stands for that parent, so the parent's value and title are used. The same
     * category only updates the title when it differs; a new category resets category and title,
     * picks a config key, refreshes pages and selects a tab.
     */
    public void selectFilterItem(MultiLevelFilterItem item) {
        if (item == null) {
            selectTab(TAB.LEFT);     
        } else {
            String category = item.getValue();
            String title = item.getTitle();
            if ("0".equals(category) && item.getParent() != null) {
            	category = item.getParent().getValue();
            	title = item.getParent().getTitle();
            }
            
            if (category.equals(state.category)) {
            	if (!ValueUtil.equals(title, state.title)) {
            		state.title = title;
            		setTitle(title);
            	}
            } else {
                state.category = category;
                state.title = title;
                
                // Tabs of the category itself win over those of its parent; with neither,
                // configKey is cleared so the adapter falls back to one native page.
                if (state.config != null) {
                    if (state.config.getTabs(category) != null) {
                    	state.configKey = category;
                        showCategoryTabs();                      
                    } else if (item.getParent() != null && state.config.getTabs(item.getParent().getValue()) != null) {
                    	state.configKey = item.getParent().getValue();
                        showCategoryTabs(); 
                    } else {//没有配置tab但有title和config
                    	state.configKey = null;
                    	resetActionBarTitle(title);
                    }
                } else {//config为空
                	resetActionBarTitle(title);
                }

                // Refreshing rebuilds pages only if the config key changed; a new adapter is made
                // only when none exists yet.
                if (pagerAdapter != null) {
                    pagerAdapter.notifyDataSetChanged();
                } else {
                    pagerAdapter = new CategoryTabPagerAdapter(getSupportFragmentManager());
                    pager.setAdapter(pagerAdapter);
                }

                // A tab requested by the launch URI is used on the first category that has tabs;
                // later choices start on the left slot.
                if (state.configKey != null && state.showTab > 0) {
                    applyInitialTab();
                } else {
                    selectTab(TAB.LEFT);
                }
            }
        }
    }

    /**
     * Runs before showCategoryTabs in onCreate, which expects pager and adapter to exist.
     */
    private void initViewPager() {
        pagerAdapter = new CategoryTabPagerAdapter(getSupportFragmentManager());
        pager = (CustomizedViewPager) findViewById(R.id.category_tab_pager);
        pager.setSlidable(false);
        pager.setAdapter(pagerAdapter);
    }

    private void setupActionBar() {
        ActionBar bar = super.getSupportActionBar();
        if (bar != null) {
            // Enabling custom views lets showCategoryTabs later place the tab bar with
            // setCustomView.
            bar.setDisplayShowCustomEnabled(true); // 显示自定义标题栏
        }
    }

    // 初始化自定义的 Title Layout，主要是 Title 上的 Tab 点击反馈，负责处理 Tab 的选中事件
    private void initCustomTitleBar() {
        // Nothing is built without an action bar, leaving titleBarView null so showCategoryTabs
        // places no tabs.
        ActionBar bar = super.getSupportActionBar();
        if (bar != null) {
            titleBarView = LayoutInflater.from(this).inflate(R.layout.category_list_titlebar, null);
            leftTab = (RadioButton) titleBarView.findViewById(R.id.category_list_left);
            middleTab = (RadioButton) titleBarView.findViewById(R.id.category_list_middle);
            rightTab = (RadioButton) titleBarView.findViewById(R.id.category_list_right);

            leftTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(TAB.LEFT);
                    reportTabStatistics(TAB.LEFT);
                }
            });
            middleTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(TAB.MIDDLE);
                    reportTabStatistics(TAB.MIDDLE);
                }
            });
            rightTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(TAB.RIGHT);
                    reportTabStatistics(TAB.RIGHT);
                }
            });
        }
    }

    private void reportTabStatistics(TAB p) {
        // Reports a click only for config key "642". The clicked tab's item picks one of two
        // string resources, one for a tab without url and one for a tab with url, sent as both
        // push and event id. Other keys, or a button whose tag is not a config item, send nothing.
        StatisticsService statisticsService = BNApplication.getInstance().statisticsService();
        if (statisticsService != null) {
            Object tag = null;
            switch (p) {
                case LEFT:
                    tag = leftTab.getTag();
                    break;
                case MIDDLE:
                    tag = middleTab.getTag();
                    break;
                case RIGHT:
                    tag = rightTab.getTag();
                    break;
                default:
                    return;
            }
            if (tag != null && CategoryTabConfigItem.class.isInstance(tag)) {
                String pushId = null;
                String eventId = null;
                if ("642".equals(state.configKey)) {
                    if (TextUtils.isEmpty(((CategoryTabConfigItem) tag).url)) {
                        pushId = getString(R.string.tuanlist_statistics_Catelist_Hotel_Tab_GP_id);
                        eventId = getString(R.string.tuanlist_statistics_Catelist_Hotel_Tab_GP_id);
                    } else {
                        pushId = getString(R.string.tuanlist_statistics_Catelist_Hotel_Tab_YT_id);
                        eventId = getString(R.string.tuanlist_statistics_Catelist_Hotel_Tab_YT_id);
                    }
                }
                if (!TextUtils.isEmpty(pushId)) {
                    statisticsService.onEvent(pushId, eventId, null, null);
                }
            }
        }
    }

    private void resetActionBarTitle(CharSequence title) {
        // Removes the tab bar and shows a plain title; clearing customTitleShown lets later
        // setTitle calls reach the action bar again.
        ActionBar bar = super.getSupportActionBar();
        if (bar != null) {
            bar.setCustomView(null);
            bar.setTitle(title);
            state.customTitleShown = false;
        }
    }

    private void showCategoryTabs() {
        // customTitleShown turns true only once the tab bar is really placed in the action bar;
        // otherwise plain titles keep working.
        state.customTitleShown = false;
        if (state.config != null && state.configKey != null) {
            List<CategoryTabConfigItem> tabs = state.config.getTabs(state.configKey);
            if (tabs != null) {
                if (titleBarView == null) {
                    initCustomTitleBar();
                }
                if (titleBarView != null) {
                    ActionBar bar = super.getSupportActionBar();
                    if (bar != null) {
                        state.customTitleShown = true;

                        // The adapter is refreshed before the bar is set up, so pager pages follow
                        // the new key.
                        if (pagerAdapter != null) {
                            pagerAdapter.notifyDataSetChanged();
                        } else {
                            pagerAdapter = new CategoryTabPagerAdapter(getSupportFragmentManager());
                            pager.setAdapter(pagerAdapter);
                        }

                        bar.setTitle(null);
                        bar.setCustomView(titleBarView, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));

                        // Config lists hold at least two entries. Exactly two fill left and right
                        // with the middle button hidden and untagged; longer lists fill all three
                        // buttons from their first three entries. Tags carry the config item that
                        // selectTab and the statistics code read.
                        leftTab.setTag(tabs.get(0));
                        leftTab.setText(tabs.get(0).name);
                        if (2 == tabs.size()) {
                            // 最大两个 Tab，则只显示左右两个
                            middleTab.setTag(null);
                            middleTab.setVisibility(View.GONE);

                            rightTab.setTag(tabs.get(1));
                            rightTab.setText(tabs.get(1).name);
                        } else {
                            middleTab.setTag(tabs.get(1));
                            middleTab.setText(tabs.get(1).name);
                            middleTab.setVisibility(View.VISIBLE);

                            rightTab.setTag(tabs.get(2));
                            rightTab.setText(tabs.get(2).name);
                        }
                    }
                }
            }
        }
    }

    private void applyInitialTab() {
        // Maps the 1-based showTab onto a slot: 1 is left, 2 is middle or right when only two tabs
        // exist, 3 is right only with at least three tabs, and other values select nothing.
        // showTab is then reset to -1 so the request is used once.
        if (state.config != null) {
            List<CategoryTabConfigItem> tabs = state.config.getTabs(state.configKey);
            if (tabs != null && -1 != state.showTab) {
                switch (state.showTab) {
                    case 1:
                        selectTab(TAB.LEFT);
                        break;
                    case 2:
                        // 只有两个 Tab 的时候，显示右侧的 Tab。
                        if (2 == tabs.size()) {
                            selectTab(TAB.RIGHT);
                        } else {
                            selectTab(TAB.MIDDLE);
                        }
                        break;
                    case 3:
                        if (3 <= tabs.size()) {
                            selectTab(TAB.RIGHT);
                        }
                        break;
                    default:
                        break;
                }
                state.showTab = -1;
            }
        }
    }

    private void selectTab(TAB position) {
        ActionBar bar = super.getSupportActionBar();
        if (bar != null) {
            // Does nothing when the pager already shows the slot's index. On a page without tabs
            // the single page sits at 0, so LEFT returns here before the buttons, which may not be
            // built yet, are touched.
            int previous = pager.getCurrentItem();
            if (position.index == previous) {
                return;
            }
            Object tag = null;
            switch (position) {
                case LEFT:
                    leftTab.setChecked(true);
                    tag = leftTab.getTag();
                    break;
                case MIDDLE:
                    middleTab.setChecked(true);
                    tag = middleTab.getTag();
                    break;
                case RIGHT:
                    rightTab.setChecked(true);
                    tag = rightTab.getTag();
                    break;
                default:
                	return;
            }
            // The pager moves only when the slot carries a config item, so the untagged middle
            // slot of a two-tab bar keeps the current page.
            if (tag != null && CategoryTabConfigItem.class.isInstance(tag)) {
                pager.setCurrentItem(position.index);
            }
        }
    }

}
