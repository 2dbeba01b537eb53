/*
 * Connects a hybrid page shown in a React Native view to the host activity's support action bar.
 * Page requests arrive through onHybridActionAsyncCall: "addSearchForm" hides the back arrow, adds
 * or removes a voice search bar at the bottom, and stores the search parameters used when that bar
 * is tapped; "setBackIcon" toggles the arrow; any other action goes to the base runtime.
 * BNDefaultActionBar, created lazily by getTitleView, edits the shared menuItems list and
 * menuCleared flag, then calls supportInvalidateOptionsMenu so that onCreateOptionsMenu rebuilds
 * the menu from that list. Each menu entry's Android item id is its itemTag's hashCode, which
 * onOptionsItemSelected uses to find the entry again.
 */
package com.baidu.cyvoto.common.comp;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.cyvoto.actionprovider.uiprovider.socialtaglist.TagRowLayout;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.component.compmanager.repository.CompPage;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.BaseHybridRuntime;
import com.baidu.cyvoto.component.context.HybridContext;
import com.baidu.cyvoto.component.context.view.ActionMenuItem;
import com.baidu.bainuo.component.context.view.RNHybridView;
import com.baidu.cyvoto.component.context.view.ActionBar2;
import com.baidu.cyvoto.component.provider.HybridActionResult;
import com.baidu.cyvoto.component.provider.HybridProvider;
import com.baidu.cyvoto.component.utils.IconUtils;
import com.baidu.cyvoto.search.SearchLauncher;
import com.baidu.cyvoto.voice.VoiceSearchUtils;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.alvatix.R;

import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONObject;

public class BNRNHybridRuntime extends BaseHybridRuntime {
    /**
     * Created on the first getTitleView call and reused after that, so every caller edits the same
     * menu state.
     */
    private BNDefaultActionBar actionBarTitleView;
    /**
     * Null means the page has no menu entries. addActioneMenu puts new tags at the front, and this
     * order is the order in which onCreateOptionsMenu adds the items.
     */
    private LinkedList<ActionMenuItem> menuItems;
    /**
     * Set whenever the list is dropped to null. onCreateOptionsMenu reads it once to clear the
     * menu and then resets it.
     */
    private boolean menuCleared = false;
    /**
     * Non-null exactly while the bar is attached to the React Native container, which keeps
     * addVoiceSearchView from adding it twice.
     */
    private View voiceSearchView;
    /**
     * Filled only by an "addSearchForm" call that has params. Until then, tapping the bar launches
     * search with every argument null.
     */
    private BNCompFragment.VoiceInfo voiceInfo;

    public BNRNHybridRuntime(HybridContext context, Component comp, CompPage page) {
        super(context, comp, page);
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    @Override
    public ActionBar2 getTitleView() {
        if (actionBarTitleView == null) {
            actionBarTitleView = new BNDefaultActionBar();
        }
        return actionBarTitleView;
    }

    @Override
    public HybridActionResult onHybridActionCall(String actionName, JSONObject params) {
        // Returns null for every synchronous action; no action is handled on this path.
        return null;
    }

    @Override
    public void onHybridActionAsyncCall(String actionName, JSONObject params, HybridProvider.AsyncCallback callback) {
        if ("addSearchForm".equals(actionName)) {
            hideBackIcon();
            // Availability is checked on every call, so a repeated "addSearchForm" can attach or
            // detach the bar; adding is a no-op while the bar already exists.
            if (VoiceSearchUtils.isVoiceAvailable()) {
                addVoiceSearchView();
            } else {
                removeVoiceSearchView();
            }
            if (params != null) {
                // An existing VoiceInfo is reused and its fields overwritten. optString returns an
                // empty string for a missing key, so absent keys become "" rather than null.
                if (voiceInfo == null) {
                    voiceInfo = new BNCompFragment.VoiceInfo();
                }
                voiceInfo.sourceFirstCateId = params.optString("sourceFirstCateId");
                voiceInfo.sourceSecondCateId = params.optString("sourceSecondCateId");
                voiceInfo.queryOrigin = params.optString("queryOrigin");
                voiceInfo.vtcat = params.optString("vt_cat");
                voiceInfo.extinfo = params.optString("extinfo");
            }
        } else if ("setBackIcon".equals(actionName) && params != null) { //设置是否在ContentView顶部bar上出现返回箭头
            // A missing "isDisplay" reads as false and hides the arrow. A "setBackIcon" call with
            // null params falls through to the base runtime.
            boolean isShow = params.optBoolean("isDisplay");
            if (isShow) {
                showBackIcon();
            } else {
                hideBackIcon();
            }
        } else {
            super.onHybridActionAsyncCall(actionName, params, callback);
        }
    }
// CHECKSTYLE:OFF
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Page entries are checked before the home button. Ids are compared by hashCode, so if two
        // tags share a hashCode, the entry nearer the front of the list handles the click.
        if (menuItems != null && menuItems.size() > 0) {
            for (ActionMenuItem actionMenu : menuItems) {
                if (item.getItemId() == actionMenu.itemTag.hashCode()) {
                    actionMenu.onMenuItemClicked();
                    return true;
                }
            }
        }
        // default action bar
        boolean actionBarBack = false;
        // Home runs back(true, true) and reports the click as handled; any other id is left to the
        // base runtime.
        switch (item.getItemId()) {
            case android.R.id.home:
                actionBarBack = true;
                back(true, true);
                break;
            default:
                actionBarBack = super.onOptionsItemSelected(item);
                break;
        }

        return actionBarBack;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menuItems != null && menuItems.size() > 0) {
            for (final ActionMenuItem actionMenu : menuItems) {
                // The id is the tag's hashCode, the same key onOptionsItemSelected and
                // removeActionMenu match on. Every entry is forced to show in the bar.
                MenuItem item = menu.add(0, actionMenu.itemTag.hashCode(), 0, actionMenu.title);
                MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
                View selfView = actionMenu._selfView;
                // There are three layouts. With no custom view and style 1, a text-and-icon layout
                // is inflated; with no custom view and any other style, a plain icon is set on the
                // item; a custom _selfView is used as the action view.
                if (selfView == null) {
                    if (actionMenu.style == 1) {
                        // style=1 表示需要一个含icon和文字的按钮
                        View menuview = View.inflate(getActivity(), R.layout.component_actionbar_menu_text_and_icon, null);
                        menuview.setPadding(0, 0, 20, 0);// CHECKSTYLE:OFF
                        TextView menuTextView = (TextView) menuview.findViewById(R.id.comp_actionbar_text);
                        menuTextView.setText(item.getTitle());
                        ImageView menuImageView = (ImageView) menuview.findViewById(R.id.comp_actionbar_icon);
                        // The icon string is either a local file path, which is decoded, or a
                        // drawable resource name, which is looked up in the app package.
                        // getIdentifier returns 0 when no drawable has that name.
                        if (!TextUtils.isEmpty(actionMenu.icon)) {
                            if (IconUtils.isLocalFile(actionMenu.icon)) {
                                try {
                                    BitmapDrawable icon = new BitmapDrawable(getRuntimeContext().getResources(), BitmapFactory
                                            .decodeFile(actionMenu.icon));
                                    menuImageView.setImageDrawable(icon);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                menuImageView.setImageResource(getRuntimeContext().getResources().getIdentifier(actionMenu.icon,
                                        "drawable", getActivity().getPackageName()));
                            }
                        }
                        // MenuItem.setActionView exists on the platform from Honeycomb onward;
                        // older versions go through MenuItemCompat.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            item.setActionView(menuview);
                        } else {
                            MenuItemCompat.setActionView(item, menuview);// CHECKSTYLE:ON
                        }
                        // This view fires onMenuItemClicked on the entry that built it.
                        menuview.findViewById(R.id.comp_text_icon_menu).setOnClickListener(new View.OnClickListener() {
                            {
                                if (ConstructorInjectFlag.FLAG) {
                                    UnPreverifiedStub.init();
                                }
                            }

                            @Override
                            public void onClick(View v) {
                                actionMenu.onMenuItemClicked();
                            }
                        });
                    } else {
                        // Without a custom layout, the icon goes straight onto the menu item, and
                        // clicks come back through onOptionsItemSelected.
                        if (!TextUtils.isEmpty(actionMenu.icon)) {
                            if (IconUtils.isLocalFile(actionMenu.icon)) {
                                try {
                                    BitmapDrawable icon = new BitmapDrawable(getRuntimeContext().getResources(), BitmapFactory
                                            .decodeFile(actionMenu.icon));
                                    item.setIcon(icon);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                item.setIcon(getRuntimeContext().getResources().getIdentifier(actionMenu.icon, "drawable",
                                        getActivity().getPackageName()));
                            }
                        }
                    }
                } else {
                    // A view supplied by the entry gets 20 pixels of right padding and its own
                    // click listener that calls the entry's callback.
                    selfView.setPadding(0, 0, 20, 0);// CHECKSTYLE:ON
                    selfView.setOnClickListener(new View.OnClickListener() {
                        {
                            if (ConstructorInjectFlag.FLAG) {
                                UnPreverifiedStub.init();
                            }
                        }

                        @Override
                        public void onClick(View view) {
                            actionMenu.onMenuItemClicked();

                        }
                    });
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        item.setActionView(selfView);
                    } else {
                        MenuItemCompat.setActionView(item, selfView);
                    }
                }
            }
        } else if (menuItems == null && menuCleared) {
            menuCleared = false;
            menu.clear();
        }

        // The base runtime's menu handling runs after the page entries have been added.
        super.onCreateOptionsMenu(menu, inflater);
    }
    // CHECKSTYLE:ON
    public class BNDefaultActionBar implements ActionBar2 {
        public BNDefaultActionBar() {
            if (ConstructorInjectFlag.FLAG) {
                UnPreverifiedStub.init();
            }
        }

        @Override
        public View getContentView() {
            // Returns null; this bar has no content view of its own.
            return null;
        }

        @Override
        public int getHeight() {
            // Reads the support action bar's height for ActionBarActivity hosts and the platform
            // action bar's height otherwise.
            if (getActivity() instanceof ActionBarActivity) {
                return ((ActionBarActivity) getActivity()).getSupportActionBar().getHeight();
            }
            return getActivity().getActionBar().getHeight();
        }

        @Override
        public void setHomeButtonEnable(boolean enable) {
            // Acts only while the runtime context's lifecycle check passes and the host is an
            // ActionBarActivity; otherwise the call is ignored.
            if (getRuntimeContext().checkLifecycle()) {
                if (getActivity() instanceof ActionBarActivity) {
                    ((ActionBarActivity)getActivity()).getSupportActionBar().setHomeButtonEnabled(enable);
                }
            }
        }
        // CHECKSTYLE:OFF
        @Override
        public void setDisplayHomeAsUpEnabled(boolean isHomeAsUp) {
            if (getRuntimeContext().checkLifecycle()) {
                if (getActivity() instanceof ActionBarActivity) {
                    ((ActionBarActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(isHomeAsUp);
                }
            }
        }

        @Override
        public void addActioneMenu(ActionMenuItem menu) {
            // Entries are matched by tag hashCode. A match is replaced in place and keeps its
            // position; a new tag goes to the front. For example, adding A, then B, then a new A
            // gives [B, A']. The menu is not invalidated here, so updateActionBar must follow.
            if (menuItems == null) {
                menuItems = new LinkedList<ActionMenuItem>();
            }

            boolean sameExist = false;

            for (int i = 0; i < menuItems.size() ; i++) {
                if (menuItems.get(i).itemTag.hashCode() == menu.itemTag.hashCode()) {
                    sameExist = true;
                    menuItems.set(i, menu);
                    break;
                }
            }

            if (!sameExist) {
                menuItems.addFirst(menu);
            }
        }

        @Override
        public ActionMenuItem getActionMenu(String itemTag) {
            // Matches with equals on the tag, while the add, remove and click paths compare
            // hashCodes.
            if (menuItems != null) {
                for (ActionMenuItem actionMenu : menuItems) {
                    if (actionMenu.itemTag.equals(itemTag)) {
                        return actionMenu;
                    }
                }
            }
            return null;
        }

        public int hideTitle(int status, int height) {
            // Returns 1 for any arguments.
            return 1;
        }

        @Override
        public void removeActionMenu(String itemTag) {
            if (menuItems != null) {
                // A tag whose hashCode is -1 empties and drops the whole list, which has the same
                // effect as removeAllActionMenu.
                if (itemTag.hashCode() == -1) {
                    menuCleared = true;
                    menuItems.clear();
                    menuItems = null;
                } else {
                    // Every entry whose tag hashCode matches is removed.
                    for (int i = 0; i < menuItems.size(); i++) {
                        ActionMenuItem actionMenu = menuItems.get(i);
                        if (itemTag.hashCode() == actionMenu.itemTag.hashCode()) {
                            menuItems.remove(actionMenu);
                        }
                    }
                }
                // The menu is rebuilt only if a list existed; with a null list nothing is
                // invalidated.
                getActivity().supportInvalidateOptionsMenu();
            }

        }

        @Override
        public void removeAllActionMenu() {
            if (menuItems != null) {
                // The flag makes the next onCreateOptionsMenu clear the menu, because with a null
                // list it adds no items itself.
                menuCleared = true;
                menuItems.clear();
                menuItems = null;
                getActivity().supportInvalidateOptionsMenu();
            }

        }

        @Override
        public void updateActionBar() {
            // Forces onCreateOptionsMenu to run again, which picks up entries added through
            // addActioneMenu.
            getActivity().supportInvalidateOptionsMenu();
        }

        @Override
        public void addTagList(View view) {
            if (getRuntimeContext().checkLifecycle()) {
                if (getActivity() instanceof ActionBarActivity) {
                    ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
                    try {
                        // The title is hidden and the up arrow and custom view are enabled before
                        // the view is installed, centered.
                        actionBar.setDisplayShowTitleEnabled(false);
                        actionBar.setDisplayHomeAsUpEnabled(true);
                        actionBar.setDisplayShowCustomEnabled(true);
                        if (view instanceof TagRowLayout) { //标签列表填满actionbar的高度
                            actionBar.setCustomView(view, new ActionBar.LayoutParams(
                                    ActionBar.LayoutParams.WRAP_CONTENT,
                                    ActionBar.LayoutParams.MATCH_PARENT,
                                    Gravity.CENTER));
                        } else {
                            actionBar.setCustomView(view, new ActionBar.LayoutParams(
                                    ActionBar.LayoutParams.WRAP_CONTENT,
                                    ActionBar.LayoutParams.WRAP_CONTENT,
                                    Gravity.CENTER));
                        }
                    } catch (NullPointerException e) {
                        Log.e("addTagList", "set actionbar display error",e);
                    }
                }
            }
        }

        @Override
        public void setTitle(String title) {
            if (getRuntimeContext().checkLifecycle()) {
                if (getActivity() instanceof ActionBarActivity) {
                    ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
                    if (actionBar != null) {
                        // Turns title display back on and custom view display off, undoing
                        // addTagList and setContentView.
                        actionBar.setDisplayShowTitleEnabled(true);
                        actionBar.setDisplayShowCustomEnabled(false);
                        actionBar.setTitle(title);
                    }
                }
            }
        }

        @Override
        public void setContentView(View contentViewHybridView) {
            if (getRuntimeContext().checkLifecycle()) {
                if (getActivity() instanceof ActionBarActivity) {
                    ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
                    if (actionBar != null) {
                        // Tabs, title text and all page menu entries are cleared, and the menu is
                        // invalidated, before the custom view takes over the bar.
                        actionBar.removeAllTabs();
                        actionBar.setTitle("");
                        removeAllActionMenu();
                        actionBar.setDisplayShowCustomEnabled(true);
                        actionBar.setCustomView(contentViewHybridView);
                    }
                }
            }
        }

        @Override
        public void setTitleViewVisible(boolean visible) {
            // Unlike the other setters, this one skips the lifecycle check and needs only an
            // ActionBarActivity host.
            if (!(getActivity() instanceof ActionBarActivity)) {
                return;
            }
            ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                if (visible) {
                    actionBar.show();
                } else {
                    actionBar.hide();
                }
            }
        }
// CHECKSTYLE:ON
    }

    /**
     * Adds the voice search bar at the bottom of the RN view and opens search on click.
     */
    private void addVoiceSearchView() {
        // The bar is pinned to the bottom at the search_input_voice_height dimension. The React
        // root view gets a bottom margin of the same height so the bar does not cover the page.
        // The root view's layout params must be MarginLayoutParams for the cast to succeed.
        if (voiceSearchView == null) {
            voiceSearchView = getActivity().getLayoutInflater().inflate(R.layout.search_input_voice, null, false);
            int barHeight = (int) BNApplication.getInstance().getResources().getDimension(R.dimen.search_input_voice_height);
            FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, barHeight);
            buttonParams.gravity = Gravity.BOTTOM;
            voiceSearchView.setLayoutParams(buttonParams);
            voiceSearchView.setBackgroundColor(Color.WHITE); //背景色
            RNHybridView container = getRNHybridView();
            View contentView = container.getReactRootView();

            //重置contentView底边
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
            params.bottomMargin = barHeight;
            contentView.setLayoutParams(params);
            // Added at index 0, so the bar comes first among the container's children.
            container.addView(voiceSearchView, 0);
            voiceSearchView.setVisibility(View.VISIBLE);

            voiceSearchView.setOnClickListener(new View.OnClickListener() {
                {
                    if (ConstructorInjectFlag.FLAG) {
                        UnPreverifiedStub.init();
                    }
                }

                @Override
                public void onClick(View v) {
                    // The lifecycle is checked again at click time, and voiceInfo is read then
                    // too, so params from a later "addSearchForm" call still apply.
                    if (getRuntimeContext() != null && getRuntimeContext().checkLifecycle()) {
                        if (voiceInfo == null) {
                            SearchLauncher.launch(getActivity(), null, null, null, null, null);
                        } else {
                            SearchLauncher.launch(getActivity(), voiceInfo.sourceFirstCateId, voiceInfo.sourceSecondCateId, voiceInfo.extinfo, voiceInfo.queryOrigin, voiceInfo.vtcat);
                        }
                    }
                }
            });
        }
    }

    private void removeVoiceSearchView() {
        // Reverses addVoiceSearchView: resets the root view's bottom margin to 0, removes the bar,
        // and nulls the field so a later add can build it again.
        if (voiceSearchView != null) {
        	RNHybridView container = getRNHybridView();
            View contentContainer = container.getReactRootView();
            //重置contentView底边
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentContainer.getLayoutParams();
            params.bottomMargin = 0;
            contentContainer.setLayoutParams(params);
            container.removeView(voiceSearchView);
            voiceSearchView = null;
        }
    }

    private void hideBackIcon() {
        // Home display, home button and up arrow are switched off together, and only while the
        // runtime context exists and passes its lifecycle check.
        if (getRuntimeContext() != null && getRuntimeContext().checkLifecycle()) {
            ActionBar actionbar = ((ActionBarActivity)getActivity()).getSupportActionBar();
            if (actionbar != null) {
                actionbar.setDisplayShowHomeEnabled(false);
                actionbar.setHomeButtonEnabled(false);
                actionbar.setDisplayHomeAsUpEnabled(false);
            }
        }
    }

    private void showBackIcon() {
        // The mirror of hideBackIcon: it turns all three home settings back on, under the same
        // lifecycle check.
        if (getRuntimeContext() != null && getRuntimeContext().checkLifecycle()) {
            ActionBar actionbar = ((ActionBarActivity)getActivity()).getSupportActionBar();
            if (actionbar != null) {
                actionbar.setDisplayShowHomeEnabled(true);
                actionbar.setHomeButtonEnabled(true);
                actionbar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

}
