/*
 * A LinearLayout that inflates the default, non-fading action bar and manages its title, back and
 * up buttons, optional app icon and tag-keyed action menus. initActionBar binds the views only for
 * the default layout id. The other methods use the bound actionBarView, and most of them check it
 * for null, though the menu update and remove methods do not. Menus are gathered in a list and
 * turned into views by updateActionBar. Custom views replace the title in two places, found again
 * by the tags "centerContentView" (centered in the bar) and "contentView" (in the home container).
 */
package com.baidu.cyvoto.component.context.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.utils.FileUtils2;

import java.util.LinkedList;

/**
 * 默认标题实现
 */

public class DefaultTitleView extends LinearLayout implements ActionBar2 {
    /**
     * Tag-keyed menu items; a new tag is placed first, and updateActionBar adds views in list
     * order.
     */
    private LinkedList<ActionMenuItem> menus;
    private View backButton;
    private View upButton;
    private TextView titleView;
    /**
     * Null when the layout has no icon id, so every use checks it.
     */
    private ImageView iconView;
    private Context context;

    private ViewGroup actionBarView;

    public DefaultTitleView(Context context) {
        super(context);
        this.context = context;
    }

    public DefaultTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public DefaultTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Unlike the fade variant, this returns nothing. Only the default layout gets its views bound,
     * the app label or the given title, the app icon and the back click.
     */
    @TargetApi(Build.VERSION_CODES.DONUT)
    public void initActionBar(int resId, String title) {
        View actionbar = LayoutInflater.from(this.context).inflate(resId, this);
        if (resId == EnvInfo.getResourceId("component_actionbar", "layout")) {

            upButton = actionbar.findViewById(EnvInfo.getResourceId("comp_actionbar_up", "id"));
            backButton = actionbar.findViewById(EnvInfo.getResourceId("comp_actionbar_back", "id"));
            int resourceId = EnvInfo.getResourceId("comp_actionbar_icon", "id");
            // The icon id is optional; 0 or less means the resource is absent and iconView stays
            // null.
            if (resourceId > 0) {
                iconView = (ImageView) actionbar.findViewById(resourceId);
            } else {
                iconView = null;
            }
            titleView = (TextView) actionbar.findViewById(EnvInfo.getResourceId("comp_actionbar_title", "id"));

            actionBarView = (ViewGroup) actionbar.findViewById(EnvInfo.getResourceId("comp_actionbar", "id"));

            ApplicationInfo info = context.getApplicationInfo();
            PackageManager manager = context.getPackageManager();

            titleView.setText(title == null ? info.loadLabel(manager) : title);

            if (null != iconView) {
                iconView.setImageDrawable(info.loadIcon(manager));
            }
            backButton.setOnClickListener(new View.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.ECLAIR)
                @Override
                public void onClick(View v) {
                    if (context instanceof Activity) {
                        // Skips onBackPressed while the Activity is already finishing, so repeated
                        // taps do not act on a closing screen.
                        if (!((Activity) context).isFinishing()) {
                            ((Activity) context).onBackPressed();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void getLocationInWindow(int[] outLocation) {
        if (null != actionBarView) {
            actionBarView.getLocationInWindow(outLocation);
        }
    }

    /**
     * Only toggles clickability; the back button stays visible either way.
     */
    @Override
    public void setHomeButtonEnable(boolean enable) {

        if (null != actionBarView && null != backButton) {
            if (true == enable) {
                backButton.setClickable(true);
            } else {
                backButton.setClickable(false);
            }
        }
    }

    @Override
    public void setDisplayHomeAsUpEnabled(boolean enable) {
        // INVISIBLE keeps the up button's space, so the title does not shift.
        if (null != actionBarView && null != upButton) {
            if (enable) {
                upButton.setVisibility(VISIBLE);
            } else {
                upButton.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Replaces an existing tag in place, keeping its position, or puts a new tag first. The views
     * change only on updateActionBar.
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
     * Linear scan by tag; null when the list is absent or nothing matches.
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
     * Removes the first list entry with this tag and the view tagged with it. The loop breaks
     * right away because further for-each steps after removal would throw
     * ConcurrentModificationException.
     */
    @Override
    public void removeActionMenu(String menuTag) {
        LinearLayout homeContainer = (LinearLayout) this.actionBarView.findViewById(EnvInfo.getResourceId(
                "comp_actionbar_content", "id"));
        if (null == menus || null == homeContainer) {
            return;
        }
        for (ActionMenuItem menu : menus) {
            if (menuTag.equals(menu.itemTag)) {
                menus.remove(menu);
                break;
            }
        }
        // 删除内容
        View menuContent = homeContainer.findViewWithTag(menuTag);
        if (null != menuContent) {
            homeContainer.removeView(menuContent);
        }
    }

    /**
     * Unlike the fade variant, a null list does not stop this. The center view is still removed,
     * and the icon and title are made visible again.
     */
    @Override
    public void removeAllActionMenu() {
        LinearLayout homeContainer = (LinearLayout) this.actionBarView.findViewById(EnvInfo.getResourceId(
                "comp_actionbar_content", "id"));
        if (null == homeContainer) {
            return;
        }
        if (null != menus) {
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
        }

        View centerContent = actionBarView.findViewWithTag("centerContentView");
        if (null != centerContent) {
            actionBarView.removeView(centerContent);
            if (null != iconView) {
                iconView.setVisibility(View.VISIBLE);
            }
            titleView.setVisibility(VISIBLE);
        }
    }

    /**
     * Every listed menu gets a view here, replacing any old one with the same tag. _selfView is
     * used as it is and gets only padding, tag and click handler. Otherwise the text-and-icon
     * layout is inflated.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void updateActionBar() {
        LinearLayout homeContainer = (LinearLayout) this.actionBarView.findViewById(EnvInfo.getResourceId(
                "comp_actionbar_content", "id"));
        if (null == menus || menus.size() == 0 || null == homeContainer) {
            return;
        }
        for (final ActionMenuItem menu : menus) {
            // 删除内容
            View menuContent = homeContainer.findViewWithTag(menu.itemTag);
            if (null != menuContent) {
                homeContainer.removeView(menuContent);
            }
            View currentView = menu._selfView;
            if (null == currentView) {
                currentView = View.inflate(context, EnvInfo
                        .getResourceId("component_actionbar_menu_text_and_icon", "layout"), null);
                TextView menuText = (TextView) currentView
                        .findViewById(EnvInfo.getResourceId("comp_actionbar_text", "id"));
                ImageView menuIcon = (ImageView) currentView.findViewById(EnvInfo.getResourceId("comp_actionbar_icon", "id"));
                menuText.setText(menu.title);
                // Style 1 shows the text and the icon each only when they are non-empty.
                if (menu.style == 1) {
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
                } else {
                    // Other styles prefer the icon and show the title text only when there is no
                    // icon. For example, style 0 with title "Share" and an empty icon shows the
                    // text "Share".
                    menuText.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(menu.icon)) {
                        menuIcon.setVisibility(View.VISIBLE);
                        setIconImage(menuIcon, menu.icon);
                    } else {
                        menuIcon.setVisibility(View.GONE);
                        menuText.setVisibility(View.VISIBLE);
                    }
                }
            }

            // 20 pixels of right padding only.
            currentView.setPadding(0, 0, 20, 0);
            // Later updates and removals find this view through this tag.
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

    /**
     * An existing file is decoded into a bitmap, otherwise the string is treated as a drawable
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
     * Centers view in the bar, replacing any earlier centered view, and hides the title with GONE.
     * This only happens when actionBarView is a RelativeLayout; otherwise the view is not added.
     */
    @Override
    public void addTagList(View view) {
        if (null != view && null != actionBarView) {
            View centerContent = actionBarView.findViewWithTag("centerContentView");
            if (null != centerContent) {
                actionBarView.removeView(centerContent);
            }
            if (actionBarView instanceof RelativeLayout) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                view.setTag("centerContentView");
                if (null != backButton) {
                    // The left margin is the back button's current width plus the extra width, so
                    // it is 0 plus the extra if called before layout has measured the button.
                    params.setMargins(backButton.getWidth() + getExtraBackMarginWidth(), 0, 0, 0);
                }
                actionBarView.addView(view, params);
                // 隐藏掉title
                titleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 返回按钮额外增加的宽度
     */
    protected int getExtraBackMarginWidth() {
        // Zero here, so the margin is the back button width alone; a subclass can override this to
        // add more.
        return 0;
    }

    /**
     * Always shows the title and removes the centered view, but leaves the icon and any
     * contentView as they are.
     */
    @Override
    public void setTitle(String title) {
        if (null != titleView) {
            titleView.setVisibility(View.VISIBLE);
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

    /**
     * Puts view into the home container, hides the icon and title, and replaces an earlier view
     * tagged "contentView". Nothing happens when actionBarView or the home container is missing.
     */
    @Override
    public void setContentView(View view) {
        LinearLayout homeContainer = null == this.actionBarView ? null : (LinearLayout) this.actionBarView.findViewById(EnvInfo.getResourceId(
                "comp_actionbar_home", "id"));
        if (null != homeContainer) {
            if (null != iconView) {
                iconView.setVisibility(View.GONE);
            }
            if (null != titleView) {
                titleView.setVisibility(View.GONE);
            }
            View centerContent = homeContainer.findViewWithTag("contentView");
            if (null != centerContent) {
                homeContainer.removeView(centerContent);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Zero width with weight 1 makes the view take all space left in the container after
            // its other children.
            params.weight = 1.0f;
            homeContainer.addView(view, params);
            view.setTag("contentView");
        }
    }

    /**
     * Shows or hides this whole view; GONE frees its layout space.
     */
    @Override
    public void setTitleViewVisible(boolean show) {
        if (show) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }
}
