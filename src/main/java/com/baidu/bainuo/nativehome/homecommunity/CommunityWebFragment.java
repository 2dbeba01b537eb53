/*
 * Web component fragment with its own title row: a title text, a container of action buttons, a
 * divider line and a status bar placeholder. In onCreate, the URL comes from the "_data" argument,
 * and the title and hideTitle flag come from that URL's query parameters; hideStatusBar has its
 * own argument. Page code reaches the title row through the ActionBar2 adapter returned by
 * getTitleView. That adapter forwards menu calls to InternalTitleView, which keeps the ordered
 * menus list. After a change, the adapter either re-renders the buttons into actionContainer or
 * prunes views whose tag matches no remaining menu. Title updates are stored in mTitle and shown
 * in titleText.
 */
package com.baidu.bainuo.nativehome.homecommunity;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.comp.BNCompFragment;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.context.view.ActionBar2;
import com.baidu.cyvoto.component.context.view.ActionMenuItem;
import com.baidu.cyvoto.component.utils.FileUtils2;
import com.baidu.cyvoto.home.view.StatusBarView;
import com.alvatix.R;

import java.util.Iterator;
import java.util.LinkedList;

public class CommunityWebFragment extends BNCompFragment {

    private RelativeLayout titleLayout;
    private StatusBarView statusBarView;

    /**
     * Has an effect only when the title is hidden as well, as checked in onActivityCreated.
     */
    private boolean hideStatusBar = false;

    /**
     * Holds the menu list. It is created in onCreate, before any view exists, so menus added early
     * are rendered later in onViewCreated.
     */
    private InternalTitleView localTitleView;
    private String mTitle = "";
    private LinkedList<ActionMenuItem> menus;
    private LinearLayout actionContainer;
    private View titleLine;
    private TextView titleText;

    public static CommunityWebFragment newInstance(String url, boolean hideStatusBar) {
        CommunityWebFragment fragment = new CommunityWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("_data", url);
        bundle.putBoolean("hideStatusBar", hideStatusBar);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Unlike newInstance, this sets no hideStatusBar argument, so it reads as false.
     */
    public static CommunityWebFragment create(String url) {
        CommunityWebFragment fragment = new CommunityWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("_data", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localTitleView = new InternalTitleView();
        if (getArguments() != null) {
            String _url = getArguments().getString("_data");
            hideStatusBar = getArguments().getBoolean("hideStatusBar", false);
            if (_url != null) {
                this.uri = Uri.parse(_url);
                // Example: the query "title=Notice&hideTitle=1" gives the title "Notice" and hides
                // the title row. Only the exact value "1" hides it. A missing title gives null,
                // which the TextView shows as empty.
                mTitle = uri.getQueryParameter("title");
                isHideTitle = "1".equals(uri.getQueryParameter("hideTitle"));
                setUrl(_url);
            }
        }
    }

    public void navigateTo(String url) {
        updateUrl(url, true);
    }

    /**
     * With enforce true, the page loads only when the URL differs from url, and url is updated.
     * With enforce false, the page is always reloaded and the argument updated, but url is left
     * unchanged. Example: with A loaded, updateUrl(A, true) does nothing, while updateUrl(A,
     * false) reloads A. A null URL is always ignored.
     */
    public void updateUrl(String url, boolean enforce) {
        if (url != null) {
            if (enforce && !url.equals(this.url)) {
                setUrl(url);
                getArguments().putString("_data", url);
                if (isAdded() && getHybridView() != null) {
                    getHybridView().loadCompUrl(url, null);
                }
            } else if (!enforce) {
                getArguments().putString("_data", url);
                if (isAdded() && getHybridView() != null) {
                    getHybridView().loadCompUrl(url, null);
                }
            }
        }
    }

    @Override
    protected View onCreateCompView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View compView = inflater.inflate(R.layout.community_comp_fragment, container, false);
        titleText = (TextView) compView.findViewById(R.id.title);
        titleLayout = (RelativeLayout) compView.findViewById(R.id.title_layout);
        // This id is read from a different R class than the other views in the layout.
        actionContainer = (LinearLayout) compView.findViewById(com.baidu.bainuo.R.id.action_container);
        titleLine = compView.findViewById(R.id.title_line);
        statusBarView = (StatusBarView) compView.findViewById(R.id.statusbar_placeholder);
        return compView;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title row and its divider are hidden together. The status bar placeholder is hidden
        // only when hideStatusBar is also set, and hideStatusBar alone does nothing.
        if (isHideTitle) {
            titleLayout.setVisibility(View.GONE);
            titleLine.setVisibility(View.GONE);
            if (hideStatusBar) {
                statusBarView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows the title parsed in onCreate and renders any menus added before the view existed.
        if (localTitleView != null) {
            setTitleText(mTitle);
            localTitleView.updateActionBar();
        }
    }

    @Override
    public void onResume () {
        super.onResume();
    }

    @Override
    protected String getPageName() {
        return "CommunityCompFragment";
    }

    @Override
    protected boolean enablePageViewStatistics() {
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // Runs the monitor and returns false, leaving back handling to the caller.
        exeApmMonitor();
        return false;
    }

    @Override
    public ActionBar2 getTitleView() {
        // A new adapter is built on every call, but each one works on the same localTitleView and
        // the same fragment views, so it does not matter which instance a caller keeps. Adding a
        // menu re-renders the buttons, and removing one prunes the views.
        return new ActionBar2() {
            @Override
            public View getContentView() {
                return localTitleView.getContentView();
            }

            @Override
            public int getHeight() {
                return localTitleView.getHeight();
            }

            @Override
            public void setHomeButtonEnable(boolean enable) {

            }

            @Override
            public void setDisplayHomeAsUpEnabled(boolean homeUpEnabled) {

            }

            @Override
            public void addTagList(View view) {

            }

            @Override
            public void addActioneMenu(ActionMenuItem menuItem) {
                localTitleView.addActioneMenu(menuItem);
                localTitleView.updateActionBar();
            }

            @Override
            public ActionMenuItem getActionMenu(String itemTag) {
                return localTitleView.getActionMenu(itemTag);
            }

            @Override
            public void removeActionMenu(String itemTag) {
                localTitleView.removeActionMenu(itemTag);
                // Removing from the list does not touch views, so views whose menu is gone are
                // pruned here.
                removeStaleActionViews();
            }

            @Override
            public void removeAllActionMenu() {
                localTitleView.removeAllActionMenu();
                removeStaleActionViews();
            }

            @Override
            public void updateActionBar() {
                localTitleView.updateActionBar();
            }

            @Override
            public void setTitle(String title) {
                mTitle = title;
                setTitleText(mTitle);
                localTitleView.updateActionBar();
            }

            @Override
            public void setContentView(View contentView) {
                localTitleView.setContentView(contentView);
            }

            @Override
            public void setTitleViewVisible(boolean visible) {
                localTitleView.setTitleViewVisible(visible);
            }
        };
    }

    private void setTitleText(String title) {
        titleText.setText(title);
    }

    /**
     * Walks the children from last to first, so removeViewAt never shifts a child not yet visited.
     * Children without a String tag are kept. Example: if the tags are "share" and "fav" and only
     * "share" is still a menu, the "fav" view is removed.
     */
    private void removeStaleActionViews() {
        if (actionContainer == null) {
            return;
        }
        for (int i = actionContainer.getChildCount() - 1; i >= 0; i--) {
            Object tag = actionContainer.getChildAt(i).getTag();
            if (tag instanceof String && localTitleView.getActionMenu((String) tag) == null) {
                actionContainer.removeViewAt(i);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            onResume();
        } else {
            onPause();
        }
    }

    /**
     * Keeps the action menu list. Most ActionBar2 methods here do nothing, and getContentView
     * returns null.
     */
    private class InternalTitleView implements ActionBar2 {

        @Override
        public View getContentView() {
            return null;
        }

        @Override
        public int getHeight() {
            // Uses the support action bar for an AppCompatActivity, and the platform action bar
            // otherwise.
            if (getActivity() instanceof AppCompatActivity) {
                return ((AppCompatActivity) getActivity()).getSupportActionBar().getHeight();
            }
            return getActivity().getActionBar().getHeight();
        }

        @Override
        public void setContentView(View titleViewContent) {

        }

        @Override
        public void setHomeButtonEnable(boolean enable) {

        }

        @Override
        public void setDisplayHomeAsUpEnabled(boolean homeUpEnabled) {

        }

        @Override
        public void setTitleViewVisible(boolean visible) {

        }

        @Override
        public void addTagList(View view) {

        }

        @Override
        public void setTitle(String title) {

        }

        /**
         * 添加标题栏动作按钮
         */
        @Override
        public void addActioneMenu(final ActionMenuItem actionMenu) {
            // Tags are matched by hashCode. A match replaces the item in place, and a new tag is
            // appended. Example: adding "a", "b", then a new "a" gives [new a, b], so the button
            // order follows the order in which tags were first added.
            boolean isReplace = false;
            if (menus == null) {
                menus = new LinkedList<ActionMenuItem>();
            }

            for (int i = 0; i < menus.size(); i++) {
                if (menus.get(i).itemTag.hashCode() == actionMenu.itemTag.hashCode()) {
                    isReplace = true;
                    menus.set(i, actionMenu);
                    break;
                }
            }
            if (!isReplace) {
                menus.addLast(actionMenu);
            }

        }

        /**
         * 通过Tag找到对应的标题栏动作按钮
         */
        @Override
        public ActionMenuItem getActionMenu(String menuItem) {
            if (menus != null) {
                Iterator<ActionMenuItem> iterMenus = menus.iterator();
                while (iterMenus.hasNext()) {
                    ActionMenuItem item = iterMenus.next();
                    // Lookup compares tags with equals, while add and remove compare hashCodes.
                    if (item.itemTag.equals(menuItem)) {
                        return item;
                    }
                }
            }
            return null;
        }

        /**
         * 移除一个动作按钮。参数为Tag。当参数的hashCode为-1时，移除所有的动作按钮。
         */
        @Override
        public void removeActionMenu(String menuItem) {
            if (menus != null) {
                if (menuItem.hashCode() == -1) {
                    menus.clear();
                    // The list is set to null, not just emptied, and the next add creates a new
                    // one.
                    menus = null;
                } else {
                    // A menu is removed when its tag's hashCode equals the argument's.
                    for (int i = 0; i < menus.size(); i++) {
                        ActionMenuItem item = menus.get(i);
                        if (menuItem.hashCode() == item.itemTag.hashCode()) {
                            menus.remove(item);
                        }
                    }
                }
            }
        }

        /**
         * 移除所有动作按钮
         */
        @Override
        public void removeAllActionMenu() {
            if (menus != null) {
                menus.clear();
                menus = null;
            }
        }

        /**
         * 更新标题栏
         */
        @Override
        public void updateActionBar() {
            // Each menu's old view, found by its tag, is removed before the view is re-added, so
            // repeated updates don't duplicate buttons. Only menus still in the list are touched;
            // views of removed menus are taken out when they are removed.
            if (menus != null && menus.size() != 0) {
                for (final ActionMenuItem menuItem : menus) {
                    // findViewWithTag matches the container's child views by the tag given in
                    // setTag below.
                    View oldView = actionContainer.findViewWithTag(menuItem.itemTag);
                    if (oldView != null) {
                    ((LinearLayout) actionContainer).removeView(oldView);
                    }
                    // A view the menu supplies in _selfView is used as it is. Otherwise a
                    // text-and-icon view is inflated, with its layout and ids looked up by name at
                    // run time.
                    View actionView = menuItem._selfView;
                    if (actionView == null) {
                        actionView = View.inflate(getActivity(), EnvInfo.getResourceId("component_actionbar_menu_text_and_icon", "layout"), null);
                        TextView textView = (TextView) actionView.findViewById(EnvInfo.getResourceId("comp_actionbar_text", "id"));
                        ImageView imageView = (ImageView) actionView.findViewById(EnvInfo.getResourceId("comp_actionbar_icon", "id"));

                        textView.setText(menuItem.title);
                        // Style 1 shows the text and the icon each when it is non-empty, so both
                        // can appear. Any other style shows only the icon, and falls back to the
                        // text when the icon is empty. Example: style 0 with title "Share" and an
                        // empty icon shows the text.
                        if (menuItem.style == 1) {
                            if (!TextUtils.isEmpty(menuItem.title)) {
                                textView.setVisibility(View.VISIBLE);
                            } else {
                                textView.setVisibility(View.GONE);
                            }
                            if (!TextUtils.isEmpty(menuItem.icon)) {
                                imageView.setVisibility(View.VISIBLE);
                                loadIcon(imageView, menuItem.icon);
                            } else {
                                imageView.setVisibility(View.GONE);
                            }
                        } else {
                            textView.setVisibility(View.GONE);
                            if (!TextUtils.isEmpty(menuItem.icon)) {
                                imageView.setVisibility(View.VISIBLE);
                                loadIcon(imageView, menuItem.icon);
                            } else {
                                imageView.setVisibility(View.GONE);
                                textView.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    // Adds 15dp of right padding. The tag lets later updates and
                    // removeStaleActionViews find this view.
                    actionView.setPadding(0, 0, UiUtil.dip2px(BNApplication.getInstance(), 15), 0);
                    actionView.setTag(menuItem.itemTag);
                    actionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            menuItem.onMenuItemClicked();
                        }
                    });

                    // Every listed menu is removed and appended in list order, so the container
                    // ends in list order.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    ((LinearLayout) actionContainer).addView(actionView, layoutParams);
                }
            }
        }

        private void loadIcon(ImageView imageView, String icon) {
            if (!TextUtils.isEmpty(icon)) {
                // An icon that names an existing file is decoded from that file. Otherwise the
                // icon is used as a drawable resource name. An exception from decoding is printed,
                // and the image stays as it was.
                if (FileUtils2.isExistingFile(icon)) {
                    try {
                        imageView.setImageDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeFile(icon)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    imageView.setImageResource(EnvInfo.getResourceId(icon, "drawable"));
                }
            }
        }
    }

}
