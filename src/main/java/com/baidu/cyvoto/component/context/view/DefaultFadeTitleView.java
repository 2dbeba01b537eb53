/*
 * A LinearLayout that inflates a transparent action bar and fades it in as alpha rises from 0 to
 * 1. hideTitle picks the layout id and initActionBar inflates it, binding the back icon, the title
 * and the bar root. addActioneMenu and removeActionMenu edit the tag-keyed menus list, and
 * updateActionBar rebuilds the menu views from that list. doUpdateAlpha pushes the shared alpha to
 * the background, every cross-fade icon, the registered FadeListeners and the title. initActionBar
 * must run with the fade layout id first, because the update, remove and alpha methods use
 * actionBarView, backIcon and titleView without a null check.
 */
package com.baidu.cyvoto.component.context.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.utils.FileUtils2;
import com.baidu.cyvoto.component.widget.CrossFadeIcon;

import java.util.LinkedList;
import java.util.Map;

/**
 * 透明actionbar实现
 */

public class DefaultFadeTitleView extends LinearLayout implements ActionBarExtension {
    /**
     * Menu items held in display order, matched by itemTag; a new tag goes to the front, so
     * updateActionBar adds its view to the container before older ones.
     */
    private LinkedList<ActionMenuItem> menus;
    private CrossFadeIcon backIcon;
    private Drawable backgroundDrawable;
    /**
     * Last value passed to doUpdateAlpha, 0 until then; the title is shown only when this is
     * exactly 1.0f.
     */
    private float alpha;
    private TextView titleView;
    private Context context;
    /**
     * Stored by initActionBar and only read back through isActionBarFade.
     */
    private boolean titleFade;

    /**
     * Root of the fade bar; stays null unless initActionBar inflated the fade layout.
     */
    private ViewGroup actionBarView;
    /**
     * Held instead of attached to this layout; the handler installed on actionBarView forwards to
     * it.
     */
    private View.OnTouchListener touchListener;
    /**
     * Keyed by menu tag; removing that menu drops its entry, and each entry receives the raw alpha
     * on every doUpdateAlpha.
     */
    private Map<String, FadeListener> specialIconListeners;

    public DefaultFadeTitleView(Context context) {
        super(context);
        this.context = context;
    }

    public DefaultFadeTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public DefaultFadeTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Style 1 hides the bar and returns -1, so no layout id comes back. Any other style keeps the
     * given id and turns only -1 into the fade layout id. For example, hideTitle(0, -1) returns
     * the fade layout id and hideTitle(1, 42) returns -1.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public int hideTitle(int hideTitleStyle, int titleResId) {
        // style 1 hides the action bar
        if (1 == hideTitleStyle) {
            if (null != actionBarView) {
                actionBarView.setVisibility(View.GONE);
            }
            titleResId = -1;
        } else {
            if (-1 == titleResId) {
                titleResId = EnvInfo.getResourceId("component_actionbar_for_fade", "layout");
            }
        }
        return titleResId;
    }

    /**
     * Always inflates resId into this view, and inflating with a root returns that root, so the
     * result is this view. Only the fade layout gets its children bound, the back click, touch
     * forwarding, a transparent background and the title.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public View initActionBar(int resId, String title, boolean titleFade) {
        View actionbar = LayoutInflater.from(this.context).inflate(resId, this);
        if (resId == EnvInfo.getResourceId("component_actionbar_for_fade", "layout")) {

            this.titleFade = titleFade;
            backIcon = (CrossFadeIcon) actionbar.findViewById(EnvInfo.getResourceId("comp_actionbar_fade_back", "id"));
            backIcon.setOnClickListener(new View.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.ECLAIR)
                @Override
                public void onClick(View v) {
                    // The back icon does nothing unless the context is an Activity.
                    if (context instanceof Activity) {
                        ((Activity) context).onBackPressed();
                    }
                }
            });
            titleView = (TextView) actionbar.findViewById(EnvInfo.getResourceId("comp_actionbar_fade_title", "id"));

            actionBarView = (ViewGroup) actionbar.findViewById(EnvInfo.getResourceId("comp_fade_actionbar", "id"));
            actionBarView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // With no listener set, the event still counts as handled by the bar.
                    return touchListener != null ? touchListener.onTouch(v, event) : true;
                }
            });

            backgroundDrawable = getResources().getDrawable(
                    EnvInfo.getResourceId("component_title_bg", "drawable"));

            if (null != backgroundDrawable) {
                // Starts fully transparent, so the bar shows no background until doUpdateAlpha
                // raises the alpha.
                backgroundDrawable.setAlpha(0);
            }

            // setBackground exists from API 16, so older devices use the deprecated setter.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                actionBarView.setBackground(backgroundDrawable);
            } else {
                actionBarView.setBackgroundDrawable(backgroundDrawable);
            }

            ApplicationInfo info = context.getApplicationInfo();
            PackageManager manager = context.getPackageManager();

            // A null title falls back to the application label.
            titleView.setText(title == null ? info.loadLabel(manager) : title);

        }
        return actionbar;
    }

    /**
     * Overrides the View method, so the listener is never attached to this layout itself and is
     * only consulted by actionBarView's touch handler.
     */
    @Override
    public void setOnTouchListener(OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void getLocationInWindow(int[] outLocation) {
        if (null != actionBarView) {
            actionBarView.getLocationInWindow(outLocation);
        }
    }

    @Override
    public void setHomeButtonEnable(boolean enable) {

    }

    /**
     * INVISIBLE keeps the icon's space, so the title and menus do not shift when it is hidden.
     */
    @Override
    public void setDisplayHomeAsUpEnabled(boolean enable) {
        if (null != actionBarView && null != backIcon) {
            if (enable) {
                backIcon.setVisibility(VISIBLE);
            } else {
                backIcon.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Only edits the list; views change on the next updateActionBar. An existing tag is replaced
     * in place and keeps its position, otherwise the item goes first. For example, adding A then B
     * gives [B, A], and adding a new A then gives [B, A'].
     */
    @Override
    public void addActioneMenu(ActionMenuItem menu) {
        boolean hasTag = false;
        if (null == menus) {
            menus = new LinkedList<ActionMenuItem>();
        }
        for (int i = 0; i < menus.size(); i++) {
            if (menus.get(i).itemTag.equals(menu.itemTag)) {
                hasTag = true;
                menus.set(i, menu);
                break;
            }
        }
        if (!hasTag) {
            menus.addFirst(menu);
        }
    }

    /**
     * Linear scan by tag; returns null when the list was never created or no item matches.
     */
    @Override
    public ActionMenuItem getActionMenu(String itemTag) {
        if (null != menus) {
            for (int i = 0; i < menus.size(); i++) {
                ActionMenuItem item = menus.get(i);
                if (item.itemTag.equals(itemTag)) {
                    return item;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Drops the list entry, the view tagged menuTag and its FadeListener. Nothing is done when the
     * list is null or the container id is not found.
     */
    @Override
    public void removeActionMenu(String menuTag) {
        LinearLayout homeContainer = (LinearLayout) this.actionBarView.findViewById(EnvInfo.getResourceId(
                "comp_actionbar_fade_content", "id"));
        if (null == menus || null == homeContainer) {
            return;
        }
        for (ActionMenuItem menu : menus) {
            if (menuTag.equals(menu.itemTag)) {
                // The loop stops right after the removal, since continuing a for-each over a list
                // changed this way throws ConcurrentModificationException.
                menus.remove(menu);
                break;
            }
        }
        // 删除内容
        View menuContent = homeContainer.findViewWithTag(menuTag);
        if (null != menuContent) {
            homeContainer.removeView(menuContent);
        }
        if (specialIconListeners != null) {
            specialIconListeners.remove(menuTag);
        }
    }

    /**
     * Removes the view of each listed menu, then discards the list so the next addActioneMenu
     * starts a new one. It also removes a center view and clears all FadeListeners. Nothing at all
     * happens when menus is already null.
     */
    @Override
    public void removeAllActionMenu() {
        LinearLayout homeContainer = (LinearLayout) this.actionBarView.findViewById(EnvInfo.getResourceId(
                "comp_actionbar_fade_content", "id"));
        if (null == menus || null == homeContainer) {
            return;
        }
        for (ActionMenuItem menu : menus) {
            // 删除内容
            View menuContent = homeContainer.findViewWithTag(menu.itemTag);
            if (null != menuContent) {
                homeContainer.removeView(menuContent);
            }
        }
        // 删除menu缓存
        menus.clear();
        menus = null;

        // Removing the center view lets the title show again, following the full-opacity rule.
        View centerContent = actionBarView.findViewWithTag("centerContentView");
        if (null != centerContent) {
            actionBarView.removeView(centerContent);
            titleView.setVisibility(alpha == 1.0f ? VISIBLE : INVISIBLE);
        }
        if (specialIconListeners != null) {
            specialIconListeners.clear();
            specialIconListeners = null;
        }
    }

    /**
     * Removes each menu's old view by tag and builds a new one. A menu with no _selfView, an empty
     * icon and a style other than 1 gets no view. Style 1 always inflates the text-with-icon
     * layout, even when _selfView is set. Otherwise _selfView is used, or a cross-fade icon layout
     * is inflated when there is none.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void updateActionBar() {
        LinearLayout homeContainer = (LinearLayout) this.actionBarView.findViewById(EnvInfo.getResourceId(
                "comp_actionbar_fade_content", "id"));
        if (null == menus || menus.size() == 0 || null == homeContainer) {
            return;
        }
        for (final ActionMenuItem menu : menus) {
            // 删除内容
            View menuContent = homeContainer.findViewWithTag(menu.itemTag);
            if (null != menuContent) {
                homeContainer.removeView(menuContent);
            }
            View currentView = null;

            if (null != menu._selfView || (!TextUtils.isEmpty(menu.icon)) || menu.style == 1) {
                currentView = menu._selfView;

                if (menu.style == 1) {
                    currentView = View.inflate(context, EnvInfo
                            .getResourceId("component_fade_actionbar_menu_text_with_icon", "layout"), null);

                    TextView menuText = (TextView) currentView.findViewById(EnvInfo.getResourceId(
                            "comp_fade_actionbar_text", "id"));
                    ImageView menuIcon = (ImageView) currentView.findViewById(EnvInfo.getResourceId(
                            "comp_fade_actionbar_icon", "id"));
                    menuText.setText(menu.title);
                    // An empty title or icon is set to GONE, so it takes no room in the menu view.
                    if (!TextUtils.isEmpty(menu.title)) {
                        menuText.setVisibility(View.VISIBLE);
                    } else {
                        menuText.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(menu.icon)) {
                        menuIcon.setVisibility(View.VISIBLE);
                        setIconImage(menuIcon, menu.icon);
                    } else {
                        menuIcon.setVisibility(View.GONE);
                    }
                } else if (currentView == null) {
                    currentView = View.inflate(context, EnvInfo
                            .getResourceId("component_actionbar_fade_menu_text_and_icon", "layout"),
                            null);
                    CrossFadeIcon crossFadeIcon = (CrossFadeIcon) currentView.findViewById(EnvInfo.getResourceId(
                            "comp_actionbar_fade_icon", "id"));
                    menu._crossFadeIcon = crossFadeIcon;
                    if (!TextUtils.isEmpty(menu.icon)) {
                        crossFadeIcon.setVisibility(View.VISIBLE);
                        setFadeIcon(crossFadeIcon, menu.icon);
                    }
                }
                // 20 pixels of right padding only; other edges are zeroed.
                currentView.setPadding(0, 0, 20, 0);
                // This tag is how later updates and removals find this view through
                // findViewWithTag.
                currentView.setTag(menu.itemTag);
                currentView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        menu.onMenuItemClicked();
                    }
                });

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                homeContainer.addView(currentView, params);
            }
        }
        // Reapplies the current alpha so newly built cross-fade icons match the bar's present
        // fade.
        this.doUpdateAlpha(alpha);
    }

    /**
     * An existing file path is decoded into a bitmap; any other string is looked up as a drawable
     * resource name. A decode exception is printed and leaves the image unchanged.
     */
    private void setIconImage(ImageView imageView, String iconUrl) {
        if (!TextUtils.isEmpty(iconUrl)) {
            if (FileUtils2.isExistingFile(iconUrl)) {
                try {
                    imageView.setImageDrawable(new BitmapDrawable(getResources(), BitmapFactory
                            .decodeFile(iconUrl)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                imageView.setImageResource(EnvInfo.getResourceId(iconUrl, "drawable"));
            }
        }
    }

    /**
     * The high layer comes from icon itself; a resource id of 0 or less is skipped, so unknown
     * names leave that layer untouched.
     */
    private void setFadeIcon(CrossFadeIcon crossFadeIcon, String icon) {
        if (!TextUtils.isEmpty(icon)) {
            if (!TextUtils.isEmpty(icon)) {
                if (FileUtils2.isExistingFile(icon)) {
                    try {
                        crossFadeIcon.setHighLayerIconRes(new BitmapDrawable(getResources(),
                                BitmapFactory.decodeFile(icon)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    int resourceId = EnvInfo.getResourceId(icon, "drawable");
                    if (resourceId > 0) {
                        crossFadeIcon.setHighLayerIconResId(resourceId);
                    }
                }
            }

            // "_low" goes before the last dot, or at the end when the dot is missing or first. For
            // example, "/x/menu.png" becomes "/x/menu_low.png" and "share" becomes "share_low".
            int dotIndex = icon.lastIndexOf(".");
            String lowIcon = dotIndex > 0 ? icon.substring(0, dotIndex) + "_low" + icon.substring(dotIndex) : icon
                    + "_low";
            if (!TextUtils.isEmpty(lowIcon)) {
                if (FileUtils2.isExistingFile(lowIcon)) {
                    try {
                        crossFadeIcon.setLowLayerIconRes(new BitmapDrawable(getResources(), BitmapFactory
                                .decodeFile(lowIcon)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    int resourceId = EnvInfo.getResourceId(lowIcon, "drawable");
                    if (resourceId > 0) {
                        crossFadeIcon.setLowLayerIconResId(resourceId);
                    }
                }
            }
        }
    }

    @Override
    public void addTagList(View view) {

    }

    /**
     * Title visibility follows the same full-opacity rule as doUpdateAlpha, and any centered
     * custom view is removed.
     */
    @Override
    public void setTitle(String title) {
        if (null != titleView) {
            if (alpha == 1.0f) {
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.INVISIBLE);
            }
            titleView.setText(title);
            if (null != actionBarView) {
                View centerContent = actionBarView.findViewWithTag("centerContentView");
                if (null != centerContent) {
                    actionBarView.removeView(centerContent);
                }
            }
        }
    }

    @Override
    public View getContentView() {
        return actionBarView;
    }

    @Override
    public void setContentView(View view) {

    }

    /**
     * Hides or shows this whole view, and GONE frees its layout space.
     */
    @Override
    public void setTitleViewVisible(boolean show) {
        if (show) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    public boolean isActionBarFade() {
        return titleFade;
    }

    /**
     * Expects 0 to 1. For example, 0.5 gives a background alpha of (int)127.5 = 127 and a
     * cross-fade percentage of 50 for the back icon and each menu icon. backIcon and titleView
     * must already be bound by initActionBar.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void doUpdateAlpha(float newAlpha) {
        this.alpha = newAlpha;
        if (null != backgroundDrawable) {
            backgroundDrawable.setAlpha((int) (255 * alpha));
        }
        backIcon.setCrossFadePercentage((int) (alpha * 100));

        if (null != menus) {
            for (ActionMenuItem menu : menus) {
                if (menu._crossFadeIcon != null) {
                    menu._crossFadeIcon.setCrossFadePercentage((int) (alpha * 100));
                }
            }
        }

        if (specialIconListeners != null) {
            for (String key : specialIconListeners.keySet()) {
                FadeListener listener = specialIconListeners.get(key);
                // Listeners get the unscaled 0-to-1 value, not the percentage.
                listener.onFadeProgress(newAlpha);
            }
        }

        // Exact float comparison, so 0.999f still keeps the title hidden.
        if (newAlpha == 1.0f) {
            titleView.setVisibility(VISIBLE);
        } else {
            titleView.setVisibility(INVISIBLE);
        }
    }

    /**
     * A second listener for the same menu name replaces the first.
     */
    @Override
    public void setSpecialIconFadeListener(String showActionMenuName, FadeListener listener) {
        if (specialIconListeners == null) {
            specialIconListeners = new ArrayMap<String, FadeListener>();
        }
        specialIconListeners.put(showActionMenuName, listener);
    }
}
