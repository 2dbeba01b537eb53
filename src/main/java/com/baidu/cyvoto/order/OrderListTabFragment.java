/*
 * Hosts a two-page order screen (an order list and a movie list) whose start page and filters come
 * from the host of the launching intent's URI. The tab buttons, the pager and the action-bar
 * dropdown all lead into switchTab and onNavigationItemSelected. These keep currentTab and
 * tabStatus (the filter chosen on each tab) in step, and publish them, together with edit mode, to
 * the "order_listtab_ds" source through dataSource. Edit-mode and count changes come back through
 * onResult2 and reach the menu and the tab titles through runnables posted on handler.
 * registerDataSource must run before any load, because dataSource stays null until it does.
 */
package com.baidu.cyvoto.order;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.NoMVCFragment;
import com.baidu.cyvoto.common.comp.BNCompFragment;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.datasource.DataSources;
import com.baidu.cyvoto.datasource.SourceAccess;
import com.baidu.cyvoto.datasource.loader.CacheEntries;
import com.baidu.cyvoto.datasource.loader.CacheLoader;
import com.alvatix.R;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListTabFragment extends NoMVCFragment implements
        ActionBar.OnNavigationListener, SourceAccess.ResultCallback {

    /**
     * Screen kind taken from the URI host: 0 unpaid, 1 paid, 2 goods, 3 comment, 10 old shop; it
     * selects the tracking events, the page name and which tabs show.
     */
    private int type = 0;
    /**
     * Page to open first: 0 is the order page, 1 the movie page, and 10 is old-shop mode, which
     * shows page 0 with no tab highlighted.
     */
    private int subType = 0;

    /**
     * Index 0 is the order tab and index 1 the movie tab; switchTab and setTabTitle index these
     * arrays directly.
     */
    private RadioButton[] tabButtons = new RadioButton[2];
    private View[] tabIndicators = new View[2];

    private CacheLoader dataSource;

    private Handler handler;

    private View tabGroupArea;
    private View tabGroupAreaDivider;
    private RadioGroup tabGroup;

    private ArrayAdapter<String> orderMenuAdapter;
    private ArrayAdapter<String> movieMenuAdapter;

    private BNCompFragment movieFragment;

    /**
     * Either 0, 1 or 10, exactly as switchTab left it after normalising its argument.
     */
    private int currentTab = 0;
    /**
     * Filter index selected in the action-bar dropdown for each tab; the movie dropdown has only
     * two entries, so tabStatus[1] stays 0 or 1.
     */
    private int[] tabStatus = { 0, 0 };
    private boolean isEditMode = false;
    /**
     * Edit mode saved when leaving the order page for the movie page, and restored on the way
     * back.
     */
    private boolean editModeBeforeSwitch = false;

    private MenuItem editMenuItem;
    /**
     * Title held back when updateEditMenuTitle runs before the menu exists; onCreateOptionsMenu
     * applies it later.
     */
    private String editMenuTitle;

    private OrderMovieTabPresenter orderListRequest;

    private CustomizedViewPager viewPager;

    private MovieOrderRefreshReceiver refreshReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Maps the deep-link host to type and subType; with no activity, URI or host, both stay 0,
        // which is the unpaid order list.
        Activity activity = getActivity();
        if (activity != null) {
            Uri uri = activity.getIntent().getData();
            if (uri != null) {
                String host = uri.getHost();
                if (host != null) {
                    if (host.equalsIgnoreCase("mypaying")) {
                        type = 0;
                        subType = 0;
                    } else if (host.equalsIgnoreCase("mypaid")) {
                        type = 1;
                        String value = uri.getQueryParameter("type");
                        // subType is 1 when the literal "movie" ends with the query value, so
                        // type=movie opens the movie page and type=goods opens the order page.
                        if (value != null && "movie".endsWith(value)) {
                            subType = 1;
                        }
                        else {
                            subType = 0;
                        }
                    } else if (host.equalsIgnoreCase("mygoods")) {
                        type = 2;
                        subType = 0;
                    } else if (host.equalsIgnoreCase("mycomment")) {
                        type = 3;
                        subType = 0;
                    } else if (host.equalsIgnoreCase("mypaidmovie")) {
                        String value = uri.getQueryParameter("content");
                        // A content value of "1" opens the unpaid movie list (type 0); any other
                        // value, or none, opens the paid movie list (type 1).
                        if (value != null && "1".endsWith(value)) {
                            type = 0;
                        }
                        else {
                            type = 1;
                        }
                        subType = 1;
                    } else if (host.equalsIgnoreCase("myoldshop")) {
                        type = 10;
                        subType = 10;
                    }
                }
            }
        }

        // Created on the thread that runs onCreate; every callback runnable in this class is
        // posted here, so menu and tab updates run on that thread.
        handler = new Handler();

        // Runs here rather than in view creation so that dataSource exists before initViews calls
        // switchTab, which loads through it.
        registerDataSource();
    }

    @Override
    protected View doCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        // initTitle must run before initViews, because switchTab calls updateActionBarNavigation,
        // which needs both dropdown adapters.
        View root = inflater.inflate(R.layout.order_listtab_fragment, null);

        initTitle();
        initViews(root);

        return root;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.order_tablist, menu);

        // Assumes the edit action is the first item of the inflated menu.
        editMenuItem = menu.getItem(0);

        if (editMenuItem != null && !TextUtils.isEmpty(editMenuTitle)) {
            editMenuItem.setTitle(editMenuTitle);
            editMenuItem.setTitleCondensed(editMenuTitle);
        }
        if (editMenuItem != null) {
            // Starts hidden in every case; only MenuVisibilityUpdater shows it, once the cached
            // order count is above zero.
            editMenuItem.setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.edit:
                // Toggles the mode; setEditMode also publishes the new value, so the list pages
                // can follow it.
                setEditMode(!isEditMode, item);
                if (type == 0) {
                    OrderUtils.trackEventByResIds(R.string.order_statistic_notpaid_edit_id, R.string.order_statistic_notpaid_edit_ext);
                } else if (type == 1) {
                    OrderUtils.trackEventByResIds(R.string.order_statistic_paid_edit_id, R.string.order_statistic_paid_edit_ext);
                }

                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Asks on every start for onCreateOptionsMenu, which is where editMenuItem gets assigned.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        unregisterDataSource();

        if (getActivity() != null && refreshReceiver != null) {
            getActivity().unregisterReceiver(refreshReceiver);
        }

        if (orderListRequest != null) {
            orderListRequest.cancelRequest();
            orderListRequest.unregisterDataSource();
        }

        super.onDestroy();
    }

    @Override
    protected void back() {
        // Once the movie page has been built, movieFragment is never cleared again, so from then
        // on back presses go to it whichever page is showing.
        if (movieFragment != null) {
            movieFragment.onBackPressed();
        } else {
            super.back();
        }
    }

    @Override
    public boolean onBackPressed() {
        return (movieFragment != null) ? movieFragment.onBackPressed() : super.onBackPressed();
    }

    @Override
    protected String getPageName() {
        // Example: type 1 with subType 1 gives "MyPaidMovie". Type 3 reaches the last branch and
        // so also reports "MyPaid".
        return type == 0 ?
                (subType == 1 ? "MyPayingMovie" : "MyPaying") :
                (type == 1
                        ? (subType == 1 ? "MyPaidMovie" : "MyPaid")
                        : (type == 2 ? "MyGoods" : (type == 10 ? "MyOldShop" : "MyPaid")));
    }

    @Override
    protected boolean enableDispatchInterceptor() {
        return false;
    }

    private void registerDataSource() {
        // Registers the shared source, which must happen before bindAll. The three queries
        // register this fragment for changes, and those changes arrive in onResult2.
        DataSources.registerSource("order_listtab_ds", 1025);

        dataSource = DataSources.bindAll("order_listtab_ds");
        DataSources.query("order_listtab_ds",
                "order_listtab_edit_mode", this);
        DataSources.query("order_listtab_ds",
                "order_listtab_order_count", this);
        DataSources.query("order_listtab_ds",
                "order_listtab_movie_count", this);
    }

    private void unregisterDataSource() {
        // Only the source is removed here; dataSource keeps its reference.
        DataSources.unregisterSource("order_listtab_ds");
    }

    private void initTitle() {
        // Dropdown entries for the order tab, in the order that tabStatus[0] indexes them.
        orderMenuAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, new String[] {
                getString(R.string.order_menu_payed),
                getString(R.string.order_menu_not_payed),
                getString(R.string.order_menu_not_received),
                getString(R.string.order_menu_not_commented),
                getString(R.string.order_menu_refund) });

        orderMenuAdapter
                .setDropDownViewResource(R.layout.order_listtab_title_menu_item);

        // The movie tab's dropdown offers only the first two order filters, which is why
        // syncOtherTabStatus copies only filters 0 and 1 across.
        movieMenuAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, new String[] {
                getString(R.string.order_menu_payed),
                getString(R.string.order_menu_not_payed) });

        movieMenuAdapter
                .setDropDownViewResource(R.layout.order_listtab_title_menu_item);
    }

    private void initViews(View root) {

        viewPager = (CustomizedViewPager) root.findViewById(com.baidu.cyvoto.R.id.pager);
        // Swiping is off; pages change through the tab buttons, and a settling scroll still routes
        // into switchTab to keep the indicators and action bar in step.
        viewPager.setSlidable(false);
        viewPager.setAdapter(new TabPagerAdapter(getActivity()
                .getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    switchTab(viewPager.getCurrentItem());
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

            }
        });

        // tabGroupArea and its divider are kept in fields because onNavigationItemSelected hides
        // them again later.
        tabGroupArea = root.findViewById(R.id.tab_group_area);
        tabGroupAreaDivider = root.findViewById(R.id.tab_group_area_devider);
        tabGroup = (RadioGroup) root.findViewById(R.id.tab_group);
        // A checked tab goes through switchTab; the tracking event depends on type, and the movie
        // tab has one only on the unpaid screen.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.tab_orderlist:
                        switchTab(0);
                        if (type == 0) {
                            OrderUtils.trackEventByResIds(R.string.order_statistic_notpaid_taborder_id, R.string.order_statistic_notpaid_taborder_ext);
                        } else if (type == 1) {
                            OrderUtils.trackEventByResIds(R.string.order_statistic_paid_taborder_id, R.string.order_statistic_paid_taborder_ext);
                        }
                        break;

                    case R.id.tab_movielist:
                        switchTab(1);
                        if (type == 0) {
                            OrderUtils.trackEventByResIds(R.string.order_statistic_notpaid_tabmovie_id, R.string.order_statistic_notpaid_tabmovie_ext);
                        }
                }

            }
        });

        // Initial filter on the order tab for each screen kind: unpaid preselects filter 1, paid
        // filter 0, and goods, comment and old shop reuse type as the index (2, 3, 10).
        if (type == 0) {
            tabStatus[0] = 1;
        } else if (type == 1) {
            tabStatus[0] = 0;
        } else if (type == 2) {
            tabStatus[0] = 2;
        } else if (type == 3) {
            tabStatus[0] = 3;
        } else if (type == 10) {
            tabStatus[0] = 10;
            tabGroupArea.setVisibility(View.GONE);
            tabGroupAreaDivider.setVisibility(View.GONE);
        }

        // The movie tab gets an initial filter only on the unpaid and paid screens; for any other
        // type it stays 0.
        if (type == 0) {
            tabStatus[1] = 1;
        } else if (type == 1) {
            tabStatus[1] = 0;
        }

        // Buttons and indicators must be looked up before switchTab(subType), which changes their
        // check state, colour and visibility.
        tabButtons[0] = (RadioButton) root.findViewById(R.id.tab_orderlist);
        tabButtons[1] = (RadioButton) root.findViewById(R.id.tab_movielist);

        tabIndicators[0] = root.findViewById(R.id.tab_orderlist_indicator);
        tabIndicators[1] = root.findViewById(R.id.tab_movielist_indicator);

        switchTab(subType);
        // Publishes the starting filter of both tabs so that listeners of the data source begin in
        // step with tabStatus.
        syncTabMenuState(0);
        syncTabMenuState(1);

        if (type == 2) {
            root.findViewById(R.id.tab_group_area).setVisibility(View.GONE);
            root.findViewById(R.id.tab_group_area_devider).setVisibility(View.GONE);
        }

        // Titles start with a zero count, for example label plus "（0）", until onResult2 posts the
        // cached counts.
        setTabTitle(0, 0);
        setTabTitle(1, 0);
    }

    private void switchTab(int position) {

        // positions other than the movie tab and old-shop mode fall back to the first page
        if (position != 1 && position != 10) {
            position = 0;
        }

        // Edit mode is carried only across the order-to-movie switch and back; for example,
        // editing on page 0, moving to 1 and returning restores editing, while any other move
        // clears it.
        boolean tmpIsEditMode = false;
        if (viewPager.getCurrentItem() == 0 && position == 1) {
            editModeBeforeSwitch = isEditMode;
            tmpIsEditMode = false;
        } else if (viewPager.getCurrentItem() == 1 && position == 0) {
            tmpIsEditMode = editModeBeforeSwitch;
        }

        // Old-shop mode (10) has no page of its own and shows page 0.
        if (viewPager.getCurrentItem() != position) {
            if (position != 10) {
                viewPager.setCurrentItem(position);
            } else {
                viewPager.setCurrentItem(0);
            }
        }

        // With position 10 neither index matches, so both indicators are hidden and both buttons
        // get the normal colour.
        for (int i = 0; i < 2; i++) {
            if (i == position) {
                tabIndicators[i].setVisibility(View.VISIBLE);
                if (!tabButtons[i].isChecked()) {
                    tabButtons[i].setChecked(true);
                }
                tabButtons[i].setTextColor(BNApplication.instance()
                        .getResources().getColor(R.color.order_list_pink1));
            } else {
                tabIndicators[i].setVisibility(View.GONE);
                tabButtons[i].setTextColor(BNApplication.instance()
                        .getResources()
                        .getColor(R.color.order_list_item_status_font_color));
            }
        }

        updateActionBarNavigation(position);

        currentTab = position;

        // Before the options menu exists, edit state and menu visibility are left alone. The
        // setEditMode call is posted so that it runs after the current switch has finished.
        if (editMenuItem != null) {
            isEditMode = tmpIsEditMode;
            refreshMenuItemVisibility();
            handler.post(new Runnable() {

                @Override
                public void run() {
                    MenuItem item = editMenuItem;
                    if (item != null) {
                        setEditMode(isEditMode, item);
                    }
                }
            });

        }

        // Publishes true for the movie page and false for the order page and for old-shop mode.
        dataSource.load("order_listtab_ds", "order_listtab_switch_tab",
                2, new CacheEntries.Entry(
                        (position == 1) ? true : false, 0), null);

    }

    private void updateActionBarNavigation(int position) {
        ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (bar != null) {
            if (position == 0) {
                // Preselects the tab's stored filter. Setting the selection can call
                // onNavigationItemSelected again, which writes the same index back.
                setActionBarNavigation(orderMenuAdapter, tabStatus[position],
                        null);
            } else if (position == 1) {
                setActionBarNavigation(movieMenuAdapter, tabStatus[position],
                        null);
            } else {
                // Any other position (old-shop mode) shows a fixed title with no dropdown.
                setActionBarNavigation(null, 0,
                        getString(R.string.order_menu_delivery));
            }
        }
    }

    private void setActionBarNavigation(ArrayAdapter<String> adapter,
                                        int idx, String title) {

        ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (bar != null) {

            if (adapter != null) {
                bar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
                bar.setListNavigationCallbacks(adapter, this);
                bar.setSelectedNavigationItem(idx);
                // In list mode the spinner shows the current entry, so the plain title is cleared.
                bar.setTitle("");
            } else {
                bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                bar.setTitle(title);

            }
        }

    }

    private void setEditMode(boolean enable, final MenuItem menuItem) {
        // Sets the field, updates the title, and publishes the value so that subscribers of the
        // edit-mode key see the change.
        isEditMode = enable;

        updateEditMenuTitle(isEditMode, menuItem);

        dataSource.load("order_listtab_ds", "order_listtab_edit_mode",
                2, new CacheEntries.Entry(
                        enable, 0), null);

    }

    private void updateEditMenuTitle(boolean isEdtiMode, MenuItem targetMenuItem) {
        BNApplication app = BNApplication.getInstance();

        String title = isEdtiMode ? app.getString(R.string.order_cancel) : app
                .getString(R.string.order_edit);
        // With no menu item yet, the title is stored for onCreateOptionsMenu to apply.
        if (targetMenuItem == null) {
            editMenuTitle = title;
        } else {
            targetMenuItem.setTitle(title);
            targetMenuItem.setTitleCondensed(title);
        }

    }

    private void refreshOrderCount(MenuItem item, boolean shouldVisible) {
        // Reads the cached order count; MenuVisibilityUpdater then shows or hides item once that
        // count arrives.
        dataSource.load("order_listtab_ds", "order_listtab_order_count",
                0, null,
                new MenuVisibilityUpdater(item, shouldVisible));
    }

    private void refreshMenuItemVisibility() {
        // The edit action can show only on the order tab with a filter other than 2 or 3, or in
        // old-shop mode, and then only when the count is above zero; on the movie tab it is always
        // hidden.
        if (currentTab == 0) {
            if (tabStatus[currentTab] != 2
                    && tabStatus[currentTab] != 3) {
                refreshOrderCount(editMenuItem, true);
            } else {
                refreshOrderCount(editMenuItem, false);
            }
        } else if (currentTab == 10) {
            refreshOrderCount(editMenuItem, true);
        } else {
            refreshOrderCount(editMenuItem, false);
        }
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {

        if (itemPosition == 0) {
            OrderUtils.trackEventByResIds(R.string.order_statistic_paid_all_id, R.string.order_statistic_paid_all_ext);
        } else if (itemPosition == 1) {
            OrderUtils.trackEventByResIds(R.string.order_statistic_paymentin_id, R.string.order_statistic_paymentin_ext);
        } else if (itemPosition == 2) {
            OrderUtils.trackEventByResIds(R.string.order_statistic_paid_daishouhuo_id, R.string.order_statistic_paid_daishouhuo_ext);
        } else if (itemPosition == 3) {
            OrderUtils.trackEventByResIds(R.string.order_statistic_paid_notevaluated_id, R.string.order_statistic_paid_notevaluated_ext);
        } else if (itemPosition == 4) {
            OrderUtils.trackEventByResIds(R.string.order_statistic_paid_goods_id, R.string.order_statistic_paid_goods_ext);
        } else if (itemPosition == 5) {
            OrderUtils.trackEventByResIds(R.string.order_statistic_paid_refund_id, R.string.order_statistic_paid_refund_ext);
        }

        // Stores the chosen filter for whichever page is current; the tracking above depends only
        // on the position, not on the tab.
        tabStatus[currentTab] = itemPosition;

        // On the goods screen, picking an item on the order tab keeps the tab bar hidden. Nothing
        // in this class makes it visible again.
        if (currentTab == 0 && type == 2) {
            tabGroupArea.setVisibility(View.GONE);
            tabGroupAreaDivider.setVisibility(View.GONE);
        }

        refreshMenuItemVisibility();
        if (itemPosition == 0 && currentTab == 1) {
            OrderUtils.trackEventByResIds(R.string.order_statistic_paid_movie_id, R.string.order_statistic_paid_movie_ext);
        }

        // Publishes this tab's filter and then mirrors it to the other tab; for example, choosing
        // entry 1 on the order tab leaves tabStatus as {1, 1}.
        syncTabMenuState(currentTab);
        syncOtherTabStatus(currentTab);

        // Returns false, so the selection is not reported as consumed.
        return false;
    }

    private void syncTabMenuState(int idx) {
        // Indexes other than 0 and 1 publish nothing.
        if (idx == 0) {
            dataSource.load("order_listtab_ds", "order_listtab_menu_order",
                    2, new CacheEntries.Entry(
                            tabStatus[idx], 0), null);
        } else if (idx == 1) {
            dataSource.load("order_listtab_ds", "order_listtab_menu_movie",
                    2, new CacheEntries.Entry(
                            tabStatus[idx], 0), null);
        }
    }

    private void syncOtherTabStatus(int idx) {
        if (idx == 0) {
            // Order filters 2 and up have no matching entry in the movie dropdown, so they leave
            // the movie tab as it is.
            if (tabStatus[idx] == 0 || tabStatus[idx] == 1) {
                tabStatus[1] = tabStatus[idx];
                dataSource.load("order_listtab_ds", "order_listtab_menu_movie",
                        2,
                        new CacheEntries.Entry(tabStatus[1], 0), null);
            }
        } else if (idx == 1) {
            // Every movie filter (0 or 1) exists in the order dropdown too, so it is always copied
            // across.
            tabStatus[0] = tabStatus[idx];
            dataSource.load("order_listtab_ds", "order_listtab_menu_order",
                    2, new CacheEntries.Entry(
                            tabStatus[0], 0), null);
        } else {
            // Old-shop mode always publishes 10 as the order filter.
            dataSource.load("order_listtab_ds", "order_listtab_menu_order",
                    2, new CacheEntries.Entry(
                            10, 0), null);
        }
    }

    @Override
    public void onResult2(Object method, int errorNo, Object errorMsg, Object result) {
        // Called for changes to the three keys queried in registerDataSource.
        if ("order_listtab_edit_mode".equals(method)) {
            if (errorNo == 0 || errorNo == 1) {
                // The value to apply arrives in errorMsg and is compared with result; it is posted
                // only when the two differ, and it is cast to Boolean.
                if (handler != null && errorMsg != null && !errorMsg.equals(result)) {
                    handler.post(new EditModeUpdater((Boolean) errorMsg,
                            editMenuItem));
                }
            }
        } else if ("order_listtab_order_count".equals(method)) {
            // The change itself carries no count, so the cached value is read back and posted as
            // the order tab title; the menu visibility is recomputed as well.
            dataSource.load("order_listtab_ds", "order_listtab_order_count",
                    0, null, new CacheLoader.ResultCallback() {
                        @Override
                        public void onResult(Object tag, Object data, int strategy, int statusCode, int errorNo, CacheEntries.Entry hit) {
                            if (errorNo == 0 && hit != null && hit.data != null) {
                                if (handler != null) {
                                    handler.post(new TabCountUpdater(0, (Integer) hit.data));
                                }
                            }
                        }
                    });

            refreshMenuItemVisibility();

        } else if ("order_listtab_movie_count".equals(method)) {
            // Same read-back as for orders, but it updates only the movie tab title.
            dataSource.load("order_listtab_ds", "order_listtab_movie_count",
                    0, null, new CacheLoader.ResultCallback() {
                        @Override
                        public void onResult(Object tag, Object data, int strategy, int statusCode, int errorNo, CacheEntries.Entry hit) {
                            if (errorNo == 0 && hit != null && hit.data != null) {
                                if (handler != null) {
                                    handler.post(new TabCountUpdater(1, (Integer) hit.data));
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Carries an edit-mode value onto handler's thread, where it is applied through setEditMode.
     */
    private class EditModeUpdater implements Runnable {
        boolean isEditMode;
        MenuItem menuItem;

        public EditModeUpdater(boolean isEdit, MenuItem item) {
            isEditMode = isEdit;
            menuItem = item;
        }

        @Override
        public void run() {
            setEditMode(isEditMode, menuItem);
        }
    }

    /**
     * Holds a tab index and a count so that setTabTitle runs on handler's thread.
     */
    private class TabCountUpdater implements Runnable {
        int tabIndex, count;

        public TabCountUpdater(int index, int count) {
            tabIndex = index;
            this.count = count;
        }

        @Override
        public void run() {
            setTabTitle(tabIndex, count);
        }
    }

    private void setTabTitle(int index, int count) {
        // An index other than 0 or 1 gets no label, and the write to tabButtons[index] below would
        // then fail.
        String text = "";
        if (index == 0) {
            text += BNApplication.instance().getString(R.string.order_tab_groupon);
        } else if (index == 1) {
            text += BNApplication.instance().getString(R.string.order_tab_movie);
        }

        // The count goes inside full-width parentheses, so 3 gives the label followed by "（3）"; a
        // negative count shows the label alone.
        if (count >= 0) {
            text += String.format("\uff08%d\uff09", Integer.valueOf(count));
        }
        tabButtons[index].setText(text);
    }

    /**
     * Serves as both the cache callback and the runnable it posts to itself, carrying the count
     * from the load thread to handler's thread.
     */
    private class MenuVisibilityUpdater implements CacheLoader.ResultCallback, Runnable {
        /**
         * -1 until a successful result arrives; run treats any value up to 0 as no orders.
         */
        int count = -1;
        MenuItem menuItem;
        boolean showWhenHasOrders;

        public MenuVisibilityUpdater(MenuItem item, boolean showWhenHasOrders) {
            this.menuItem = item;
            this.showWhenHasOrders = showWhenHasOrders;
        }

        @Override
        public void onResult(Object tag, Object data, int strategy, int statusCode, int errorNo, CacheEntries.Entry result) {
            if (errorNo == 0)
            {
                // A failed load or a missing entry leaves the item unchanged.
                if (result != null && result.data != null && handler != null) {
                    this.count = (Integer) result.data;
                    handler.post(this);
                }
            }
        }

        @Override
        public void run() {
            if (menuItem != null) {
                // Zero orders always hide the item; otherwise showWhenHasOrders decides, so a
                // count of 5 with false still hides it.
                if (count <= 0) {
                    menuItem.setVisible(false);
                } else {
                    menuItem.setVisible(showWhenHasOrders);
                }
            }
        }

    }

    /**
     * getCount is 2: position 0 is the order list and 1 the movie list.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Built from the activity's fragment manager, so page fragments are created only when the
         * pager first needs them; page 1 comes from createMovieFragment, which also sets
         * movieFragment for back handling.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment f = null;
            switch (position) {
                case 0:
                    f = new OrderListPageCtrl();
                    break;
                case 1:
                    f = createMovieFragment();
                    break;
            }
            return f;
        }

        @Override
        public int getCount() {
            return 2;
        }

    }

    private Fragment createMovieFragment() {
        // The component arguments are fixed at creation; later filter changes update tabStatus[1]
        // but not this bundle.
        movieFragment = new BNCompFragment();
        Bundle bundle = new Bundle();
        bundle.putString("compid", "movie");
        bundle.putString("comppage", "orderList");
        int status = tabStatus[1];
        // Movie filter 1 maps to status "1" and filter 0 to "2,3,4,5,6"; any other value adds no
        // status argument.
        if (1 == status) {
            bundle.putString("status", "1");
        } else if (status == 0) {
            bundle.putString("status", "2,3,4,5,6");
        }

        movieFragment.setArguments(bundle);
        if (orderListRequest != null) {
            orderListRequest.setFragment(movieFragment);
        }
        return movieFragment;
    }

    class MovieOrderRefreshReceiver extends BroadcastReceiver {
        OrderListTabFragment owner;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the "_params" JSON string and, when it holds a non-empty "count", forwards
            // that count as an integer to the movie presenter; a JSON parse error leaves
            // everything unchanged.
            if (intent.getAction().equals("com.alvatix.broadcast.MOVIE_ORDER_REFRESH")) {
                Bundle bundle = intent.getExtras();
                String params = bundle.getString("_params");
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    if (!TextUtils.isEmpty(jsonObject.optString("count")) &&
                            owner.orderListRequest != null) {
                        owner.orderListRequest.updateMovieCount(UiUtil.string2Integer(jsonObject.optString("count")));
                    }
                } catch (JSONException e) {
                }
            }
        }
    }
}
