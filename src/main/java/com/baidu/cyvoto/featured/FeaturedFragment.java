/*
 * Shows a hybrid web page as a home tab and drives its title bar and search entry. The page URL
 * comes from a stored preference, or a built default when that is empty, and is set again and
 * reloaded whenever the current city differs from the one last recorded. getTitleView hands the
 * container an ActionBar2 that forwards to the inner helper, which keeps the ordered menu list in
 * the outer field and renders each item as a tagged view inside actionContainer. onCreate must
 * create the helper, and onCreateCompView must bind titleText and actionContainer, before any
 * title or menu update arrives.
 */
package com.baidu.cyvoto.featured;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.city.bean.City;
import com.baidu.cyvoto.city.cache.CityRepository;
import com.baidu.cyvoto.common.comp.BNCompFragment;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.context.view.ActionBar2;
import com.baidu.cyvoto.component.context.view.ActionMenuItem;
import com.baidu.cyvoto.component.context.view.HybridContainerView;
import com.baidu.cyvoto.component.utils.FileUtils2;
import com.baidu.bainuo.home.HomeTabActivity;
import com.baidu.bainuo.search.SearchNavigator;
import com.baidu.tuan.core.configservice.ConfigService;
import com.baidu.tuan.core.statisticsservice.StatisticsService;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import com.google.gson.JsonObject;

public class FeaturedFragment extends BNCompFragment implements HybridContainerView.ContainerEventHandler, HomeTabActivity.RefreshCallback {
    private StatisticsService statisticsService;
    private ActionBarHelper actionBarHelper;
    /**
     * Ordered menu items keyed by itemTag; null until the first addActioneMenu and set back to
     * null by a full removal.
     */
    private LinkedList<ActionMenuItem> menus;
    private TextView titleText;
    private LinearLayout actionContainer;

    /**
     * Empty until the first isCityChanged call, which only records the city and reports no change.
     */
    private String cityId;

    /**
     * Resolves the URL at construction so the fragment has a page address from the start;
     * onActivityCreated may replace it later.
     */
    public FeaturedFragment() {
        super();
        String url = init();
        setUrl(url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up by key and may be null, which is why openSearch checks it before logging.
        statisticsService = (StatisticsService) BNApplication.instance().getService(
                "statistics");
        actionBarHelper = new ActionBarHelper();
        actionBarHelper.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    protected View onCreateCompView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        // This layout supplies the title text and the action container that setTitleText and
        // updateActionBar write into.
        View rootView = inflater.inflate(R.layout.feature_fragment, container, false);
        titleText = (TextView) rootView.findViewById(R.id.title);
        actionContainer = (LinearLayout) rootView.findViewById(com.baidu.cyvoto.R.id.action_container);
        return rootView;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs before super.onActivityCreated; on a city change the URL is resolved again, stored
        // with setUrl and reloaded into the existing hybrid view.
        if (isCityChanged()) {
            String url = init();
            setUrl(url);
            getHybridView().loadPage(url);
        }
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Last title passed through the title bar's setTitle, kept so onViewCreated can restore it
     * when the view is rebuilt.
     */
    private String mTitle = "";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The helper exists only after onCreate, so the title and menus are redrawn only once it
        // is set.
        if (actionBarHelper != null) {
            setTitleText(mTitle);
            actionBarHelper.updateActionBar();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        setupOptionsMenu((AppCompatActivity) getActivity());
    }

    private void setupOptionsMenu(AppCompatActivity activity) {
    }

    /**
     * 打开搜索路线
     *
     * @param defaultText 指定的输入文字，为null，表示不用指定输入文字。
     * @param fromTip     为true时不直接打开默认搜索页
     */
    final void openSearch(String defaultText, boolean fromTip) {
        // Both click events are logged first when the statistics service is present, whichever
        // search path follows.
        if (statisticsService != null) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("event", "choose_searchbar");
            statisticsService.onEvent("clicklog", "3", null, map);
            statisticsService.onEvent(BNApplication.getInstance().getResources().getString(
                    R.string.GroupTop_Tab_Search), BNApplication.getInstance()
                    .getResources().getString(R.string.GroupTop_Tab_Search_ext), null, null);
        }
        FragmentActivity activity = getActivity();
        // A valid activity with fromTip false opens native search directly; otherwise the
        // configured frame page is tried first, then native keyword search.
        if (UiUtil.checkActivity(activity) && !fromTip) {

            SearchNavigator.launchSearchByOrigin(activity, "8", null);
        } else {
            ConfigService configService = BNApplication.getInstance().configService();
            if (configService != null) {
                JsonObject object = configService.getJsonObject("component");
                // The frame page is used only when the "component" config has searchframeComponent
                // equal to 1 and "searchlist" has a non-empty frame_url.
                if (object != null && object.has("searchframeComponent")
                        && object.get("searchframeComponent").getAsInt() == 1) {
                    JsonObject searchObject = configService.getJsonObject("searchlist");
                    if (searchObject != null
                            && searchObject.get("frame_url") != null) {
                        String frameUrl = searchObject.get("frame_url").getAsString();
                        if (!ValueUtil.isEmpty(frameUrl)) {
                            Map<String, String> params = new HashMap<String, String>();
                            // defaultText may be null here when the caller gives no input text.
                            params.put("keyword", defaultText);
                            params.put("frompage", "CompHomeFeature");
                            params.put("queryOrigin", "8");
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(ValueUtil.createUri(
                                            frameUrl, params))));
                            // Returning here skips the native keyword search below.
                            return;
                        }
                    }
                }
            }
            // Reached when the config is missing, the switch is not 1, or frame_url is absent or
            // empty.
            if (checkActivity() != null) {
                SearchNavigator.launchSearchWithKeyword((AppCompatActivity) checkActivity(), defaultText, "CompHomeFeature",
                        null, null, null, "8", null, null);
            }
        }
    }

    /**
     * Any exception while reading the preference leaves url null, so a failed read and an empty
     * value both produce the default "featured" URI with compid and comppage arguments.
     */
    private String init() {
        String url = null;
        try {
            url = BNApplication.getPreference().getFeatureSchema();
        } catch (Exception e) {
        }
        if (ValueUtil.isEmpty(url)) {
            Map<String, String> args = new HashMap<String, String>();
            args.put("compid", "t10");
            args.put("comppage", "index");
            url = ValueUtil.createUri("featured", args);
        }
        return url;
    }

    /**
     * Example: cityId empty and current city 100, so it records "100", the values match and it
     * returns false; later the city is 200, so it stores "200" and returns true. A null city
     * returns false and leaves cityId unchanged.
     */
    public boolean isCityChanged() {
        boolean cityChanged = false;
        City city = CityRepository.getCurrentCityOrDefault(BNApplication.getInstance());
        if (city != null) {
            if (TextUtils.isEmpty(cityId)) {
                cityId = ValueUtil.long2String(city.cityId);
            }
            if (!cityId.equals(ValueUtil.long2String(city.cityId))) {
                cityId = ValueUtil.long2String(city.cityId);
                cityChanged = true;
            }
        }
        return cityChanged;
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    protected String getPageName() {
        return "SelectChannel";
    }

    @Override
    protected boolean enablePageViewStatistics() {
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // Returns false after the monitor call, so the back press is not consumed here.
        exeApmMonitor();

        return false;
    }

    /**
     * 首页滑动置顶
     */
    @Override
    public void onRefresh2() {
        // Home-tab refresh only scrolls the web view back to the top; it does not reload the page.
        getHybridView().getWebView().scrollTo(0, 0);
    }

    @Override
    public ActionBar2 getTitleView() {
        // Setters that affect the visible bar also redraw it: setTitle and addActioneMenu call
        // updateActionBar, and the removals prune views.
        final ActionBar2 actionBar2 = new ActionBar2() {


            @Override
            public View getContentView() {
                return actionBarHelper.getContentView();
            }


            @Override
            public int getHeight() {
                return actionBarHelper.getHeight();
            }

            @Override
            public void addTagList(View popView) {

            }

            @Override
            public void setTitleViewVisible(boolean visible) {
                actionBarHelper.setTitleViewVisible(visible);
            }

            @Override
            public void setHomeButtonEnable(boolean enable) {

            }

            @Override
            public void setTitle(String title) {
                // Stored so that onViewCreated can put the title back after the view is recreated.
                mTitle = title;
                setTitleText(title);
                actionBarHelper.updateActionBar();
            }

            @Override
            public void setContentView(View contentView) {
                actionBarHelper.setContentView(contentView);
            }

            @Override
            public void setDisplayHomeAsUpEnabled(boolean isShow) {

            }

            @Override
            public void addActioneMenu(ActionMenuItem item) {
                actionBarHelper.addActioneMenu(item);
                actionBarHelper.updateActionBar();
            }

            @Override
            public ActionMenuItem getActionMenu(String itemTag) {
                return actionBarHelper.getActionMenu(itemTag);
            }

            @Override
            public void removeActionMenu(String itemTag) {
                actionBarHelper.removeActionMenu(itemTag);
                // Removing an item from the list leaves its view in place, so views whose tag no
                // longer resolves are dropped here.
                removeStaleActionViews();
            }

            @Override
            public void removeAllActionMenu() {
                actionBarHelper.removeAllActionMenu();
                removeStaleActionViews();
            }

            @Override
            public void updateActionBar() {
                actionBarHelper.updateActionBar();
            }
        };
        return actionBar2;
    }

    private void setTitleText(String title) {
        titleText.setText(title);
    }

    /**
     * Walks the children from the end so that removeViewAt does not shift the indices still to be
     * visited.
     */
    private void removeStaleActionViews() {
        if (actionContainer == null) {
            return;
        }
        for (int i = actionContainer.getChildCount() - 1; i >= 0; i--) {
            Object tag = actionContainer.getChildAt(i).getTag();
            // Children without a String tag are kept. When the list is null after a full removal,
            // every String-tagged child is removed.
            if (tag instanceof String && actionBarHelper.getActionMenu((String) tag) == null) {
                actionContainer.removeViewAt(i);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Maps visibility straight onto onResume and onPause, so page statistics follow the tab's
        // visibility; super is not called.
        if(isVisibleToUser) {
            onResume();
        } else {
            onPause();
        }
    }

    /**
     * Only the menu methods and getHeight do work; the remaining ActionBar2 setters are empty.
     */
    private class ActionBarHelper implements ActionBar2 {

        @Override
        public View getContentView() {
            return null;
        }


        @Override
        public int getHeight() {
            // Prefers the support action bar height when the host is an AppCompatActivity,
            // otherwise uses the framework action bar.
            if (getActivity() instanceof AppCompatActivity) {
                return ((AppCompatActivity) getActivity()).getSupportActionBar().getHeight();
            }
            return getActivity().getActionBar().getHeight();
        }

        @Override
        public void addTagList(View popView) {

        }

        @Override
        public void setTitleViewVisible(boolean visible) {

        }

        @Override
        public void setHomeButtonEnable(boolean enable) {

        }

        @Override
        public void setTitle(String title) {

        }

        @Override
        public void setContentView(View contentView) {

        }

        @Override
        public void setDisplayHomeAsUpEnabled(boolean isShow) {

        }

        @Override
        public void addActioneMenu(ActionMenuItem item) {
            if (menus == null) {
                menus = new LinkedList<ActionMenuItem>();
            }
            boolean isChanged = false;
            // A matching tag replaces the item in place and keeps its position; otherwise the item
            // is appended. Example: [a, b] plus a new b gives [a, b'], and adding c then gives [a,
            // b', c].
            for (int i = 0; i < menus.size(); i++) {
                if (menus.get(i).itemTag.hashCode() == item.itemTag.hashCode()) {
                    menus.set(i, item);
                    isChanged = true;
                    break;
                }

            }
            if (!isChanged) {
                menus.addLast(item);
            }
        }

        @Override
        public ActionMenuItem getActionMenu(String itemTag) {
            if (menus != null) {
                Iterator<ActionMenuItem> iterator = menus.iterator();
                while (iterator.hasNext()) {
                    ActionMenuItem item = iterator.next();
                    if (item.itemTag.equals(itemTag)) {
                        return item;
                    }
                }
            }
            return null;
        }

        @Override
        public void removeActionMenu(String itemTag) {
            if (menus != null) {
                ActionMenuItem item;
                // A tag whose hashCode is -1 clears the whole list and sets it to null instead of
                // removing one item.
                if (itemTag.hashCode() == -1) {
                    menus.clear();
                    menus = null;
                } else {
                    for (int i = 0; i < menus.size(); i++) {
                        item = menus.get(i);
                        if (itemTag.hashCode() == item.itemTag.hashCode()) {
                            menus.remove(item);
                        }
                    }
                }
                // Asks the activity to rebuild its options menu after any removal while a list
                // exists.
                getActivity().supportInvalidateOptionsMenu();
            }

        }

        @Override
        public void removeAllActionMenu() {
            if (menus != null) {
                menus.clear();
                menus = null;
                getActivity().supportInvalidateOptionsMenu();
            }
        }

        @Override
        public void updateActionBar() {
            // Each listed item's old view, found by tag, is removed and a view is appended again
            // in list order. Views for items no longer listed are left for removeStaleActionViews.
            if (menus != null && menus.size() != 0) {
                for (final ActionMenuItem menuItem : menus) {

                    View view = actionContainer.findViewWithTag(menuItem.itemTag);
                    if (view != null) {
                        actionContainer.removeView(view);
                    }
                    // An item that brings its own view skips inflation and the text and icon setup
                    // below.
                    View menuView = menuItem._selfView;
                    if (menuView == null) {
                        menuView = View.inflate(getActivity(),
                                EnvInfo.getResourceId("component_actionbar_menu_text_and_icon", "layout"), null);
                        TextView menuText = (TextView) menuView.findViewById(EnvInfo.getResourceId("comp_actionbar_text", "id"));
                        ImageView menuIcon = (ImageView) menuView.findViewById(EnvInfo.getResourceId("comp_actionbar_icon",
                                "id"));

                        menuText.setText(menuItem.title);
                        // Style 1 shows the text when the title is non-empty and the icon when an
                        // icon is set. Other styles show the icon alone and fall back to the text
                        // only when there is no icon. Example: style 0, title "Share", no icon
                        // gives a hidden icon and visible text.
                        if (menuItem.style == 1) {
                            if (!TextUtils.isEmpty(menuItem.title)) {
                                menuText.setVisibility(View.VISIBLE);
                            } else {
                                menuText.setVisibility(View.GONE);
                            }
                            if (!TextUtils.isEmpty(menuItem.icon)) {
                                menuIcon.setVisibility(View.VISIBLE);
                                loadIcon(menuIcon, menuItem.icon);
                            } else {
                                menuIcon.setVisibility(View.GONE);
                            }
                        } else {
                            menuText.setVisibility(View.GONE);
                            if (!TextUtils.isEmpty(menuItem.icon)) {
                                menuIcon.setVisibility(View.VISIBLE);
                                loadIcon(menuIcon, menuItem.icon);
                            } else {
                                menuIcon.setVisibility(View.GONE);
                                menuText.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    // Adds 15dp of right padding, converted to pixels for the device density, to
                    // space the items apart.
                    menuView.setPadding(0, 0, UiUtil.dip2px(BNApplication.getInstance(), 15), 0);
                    // The tag lets findViewWithTag and removeStaleActionViews match this view to
                    // its item later.
                    menuView.setTag(menuItem.itemTag);
                    menuView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            menuItem.onMenuItemClicked();

                        }
                    });
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                            .WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    actionContainer.addView(menuView, lp);
                }
            }
        }

        /**
         * A path naming an existing file is decoded as a bitmap, and a decode exception is
         * printed, leaving the image unchanged. Any other non-empty path is taken as a drawable
         * resource name.
         */
        private void loadIcon(ImageView iconView, String path) {
            if (!TextUtils.isEmpty(path)) {
                if (FileUtils2.isExistingFile(path)) {
                    try {
                        iconView.setImageDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeFile(path)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    iconView.setImageResource(EnvInfo.getResourceId(path, "drawable"));
                }
            }
        }
    }
}
