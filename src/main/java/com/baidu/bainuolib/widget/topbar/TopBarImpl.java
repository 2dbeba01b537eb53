/*
 * Builds a top bar inside a TopBarLoaderActivity and keeps the page layout in step with it. The
 * constructor reads the screen density, creates a TopBarView 48dp tall, adds it to the activity's
 * root view and, in style 0, pushes the fragment container down by that height. Menu items are
 * only collected by addActionMenu and become views when updateMenus runs, which lazily creates a
 * horizontal container on the bar's right side. show, hide and setStyle move the fragment
 * container's top margin between the bar height and 0, depending on whether the bar takes up
 * space.
 */
package com.baidu.bainuolib.widget.topbar;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.context.view.ActionMenuItem;
import com.baidu.cyvoto.component.utils.FileUtils2;
import com.baidu.bainuolib.R;
import com.baidu.bainuolib.loader.TopBarLoaderActivity;

import java.util.LinkedList;

/**
 * topbar impl
 *
 */
public class TopBarImpl extends TopBar {

    /**
     * Static and overwritten by every constructor, so dp2px uses the density of the most recently
     * built instance; before any instance exists it is 0 and dp2px returns 0 for every input.
     */
    private static float dpDensity;

    /**
     * Height in pixels: -1 until the constructor sets it to dp2px(48), for example 144 at density
     * 3.0, since 48 * 3.0 + 0.5 = 144.5 truncates to 144.
     */
    private int topBarHeight = -1;
    /**
     * init style and not change until setStyle() called
     */
    private int style = 0;
    private TopBarLoaderActivity activity;
    private TopBarView topBarView;
    private View backView;
    private LinearLayout menuContainer;
    /**
     * Null until the first addActionMenu and again after removeAllActionMenus; new tags go to the
     * front, so the newest item is first.
     */
    private LinkedList<ActionMenuItem> menus;

    public TopBarImpl(TopBarLoaderActivity activity, int style) {
        this.activity = activity;
        this.style = style;
        // Density must be read before any dp2px call below, because dp2px depends on the static
        // field.
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        dpDensity = dm.density;

        topBarHeight = dp2px(48);
        topBarView = new TopBarView(activity);
        // When the new view carries no layout params, full-width params with the computed pixel
        // height are used.
        FrameLayout.LayoutParams actionAreaLP = (FrameLayout.LayoutParams) topBarView.getLayoutParams();
        if (actionAreaLP == null) {
            actionAreaLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topBarHeight);
        }
        this.activity.getRootView().addView(topBarView, actionAreaLP);
        topBarView.setBackgroundResource(R.drawable.component_title_bg);
        // Style 0 is the only style that offsets the content below the bar; in other styles the
        // bar overlays the content.
        if (style == 0) {
            ((FrameLayout.LayoutParams) this.activity.getFragmentContainer().getLayoutParams()).topMargin =
                    topBarHeight;
        }

        // Must run after topBarView exists, since the back view is inflated against it and
        // attached to its left side.
        initBackView();
    }

    /**
     * creates the back view once, only in normal style
     */
    private void initBackView() {
        // The backView null check keeps repeated showBackView(true) calls from adding a second
        // copy. The view is created only while the style is 0.
        if (style == 0 && backView == null) {
            // The parent is passed only so the layout's params resolve; attachToRoot is false
            // because addLeftView attaches the view and sets its position.
            backView = LayoutInflater.from(activity).inflate(R.layout.topbar_back, topBarView, false);
            topBarView.addLeftView(backView, R.id.topbar_back);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onBackPressed();
                }
            });
        }
    }

    /**
     * make sure once,always not null
     */
    private void initMenuContainer() {
        // Created once and placed at the right edge; later calls reuse the same container.
        if (menuContainer == null) {
            menuContainer = new LinearLayout(activity);
            menuContainer.setOrientation(LinearLayout.HORIZONTAL);
            menuContainer.setPadding(0, 0, dp2px(4), 0);
            topBarView.addRightView(menuContainer, R.id.topbar_menus);
        }
    }

    /**
     * Builds views for every item in list order. For each item, any view already carrying its tag
     * is removed first and a new one is appended, so repeated calls do not duplicate items.
     * Because new items sit at the front of the list, the newest item ends up leftmost. Does
     * nothing while the list is null or empty.
     */
    @Override
    public void updateMenus() {
        if (null != menus && menus.size() != 0) {
            initMenuContainer();

            for (final ActionMenuItem menuItem : menus) {
                View toBeRemoved;
                if (null != (toBeRemoved = menuContainer.findViewWithTag(menuItem.itemTag))) {
                    menuContainer.removeView(toBeRemoved);
                }

                // An item that supplies its own view is used as is; a default text-and-icon view
                // is inflated only when it has none.
                View view = menuItem._selfView;
                // ActionMenuItem not null,but selfView null
                if (null == view) {
                    view = View.inflate(activity, R.layout.component_actionbar_menu_text_and_icon, null);
                    TextView textView = (TextView) view.findViewById(R.id.comp_actionbar_text);
                    ImageView imageView = (ImageView) view.findViewById(R.id.comp_actionbar_icon);

                    // The title is set even when the text view is hidden later, so the no-icon
                    // fallback below can show it.
                    textView.setText(menuItem.title);
                    //in some case,both textView and iconView can be visible,in some case,only one can be visible
                    if (menuItem.style == 1) {
                        // textview
                        if (!TextUtils.isEmpty(menuItem.title)) {
                            textView.setVisibility(View.VISIBLE);
                        } else {
                            textView.setVisibility(View.GONE);
                        }

                        // imageview
                        if (!TextUtils.isEmpty(menuItem.icon)) {
                            imageView.setVisibility(View.VISIBLE);
                            applyIcon(imageView, menuItem.icon);
                        } else {
                            imageView.setVisibility(View.GONE);
                        }

                    } else {
                        textView.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(menuItem.icon)) {
                            imageView.setVisibility(View.VISIBLE);
                            applyIcon(imageView, menuItem.icon);
                        } else {
                            imageView.setVisibility(View.GONE);
                            textView.setVisibility(View.VISIBLE);
                        }

                    }
                }

                // Applies to supplied views too, replacing any padding they had.
                view.setPadding(0, 0, dp2px(10), 0);
                // The tag is what later updateMenus, removeActionMenu and removeAllActionMenus
                // calls use to find this view.
                view.setTag(menuItem.itemTag);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        menuItem.onMenuItemClicked();
                    }
                });
                LinearLayout.LayoutParams actionMenuLP = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                menuContainer.addView(view, actionMenuLP);
            }
        }
    }

    public void addTagList(View view) {
        if (null != view) {
            topBarView.setCenterView(view);
        }
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5
     * = 5.0, so 5.
     */
    public static int dp2px(float dp) {
        return (int) (dpDensity * dp + 0.5f);
    }

    @Override
    public void show() {
        // setLayoutParams is called again after changing the margin so that the container is laid
        // out anew.
        topBarView.setVisibility(View.VISIBLE);
        if (style == 0) {
            FrameLayout.LayoutParams params =
                    (FrameLayout.LayoutParams) activity.getFragmentContainer().getLayoutParams();
            params.topMargin = topBarHeight;
            activity.getFragmentContainer().setLayoutParams(params);
        }
    }

    @Override
    public void hide() {
        topBarView.setVisibility(View.GONE);
        if (style == 0) {
            FrameLayout.LayoutParams params =
                    (FrameLayout.LayoutParams) activity.getFragmentContainer().getLayoutParams();
            params.topMargin = 0;
            activity.getFragmentContainer().setLayoutParams(params);
        }
    }

    @Override
    public void setContentView(View view) {
        topBarView.setCenterView(view);

    }

    @Override
    public View getContentView() {
        return topBarView.getCenterView();
    }

    @Override
    public int getTopBarHeight() {
        return topBarHeight;
    }

    /**
     * Writes to the back view's title text, not to TopBarView's centered title; does nothing when
     * no back view exists, for example when the style was not 0 at creation.
     */
    @Override
    public void setTitle(String title) {
        if (null != backView) {
            ((TextView) backView.findViewById(R.id.actionbar_title)).setText(title);
        }
    }

    @Override
    public void setTitle(int resid) {
        setTitle(activity.getResources().getString(resid));
    }

    @Override
    public void showBackView(boolean show) {
        // Creation happens only while the style is 0; hiding keeps the view attached and only sets
        // it to GONE.
        if (show) {
            initBackView();
        }
        if (null != backView) {
            backView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showTitleView(boolean show) {
        if (null != backView) {
            ((TextView) backView.findViewById(R.id.actionbar_title)).setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * An item whose tag matches an existing one replaces it in place and keeps its position;
     * otherwise it goes to the front. Views change only on the next updateMenus. The tags of
     * stored items must be non-null, since equals is called on them.
     */
    @Override
    public void addActionMenu(ActionMenuItem item) {
        if (null == menus) {
            menus = new LinkedList<>();
        }
        boolean needUpdate = false;
        for (int i = 0; i < menus.size(); i++) {
            if (menus.get(i).itemTag.equals(item.itemTag)) {
                needUpdate = true;
                menus.set(i, item);
                break;
            }
        }
        if (!needUpdate) {
            menus.addFirst(item);
        }
    }

    /**
     * Linear search by tag; returns null when the list has not been created or no tag matches.
     */
    @Override
    public ActionMenuItem getActionMenu(String tag) {
        if (null != menus) {
            for (int i = 0; i < menus.size(); i++) {
                ActionMenuItem menu = menus.get(i);
                if (menu.itemTag.equals(tag)) {
                    return menu;
                }
            }
        } else {
            return null;
        }
        return null;
    }

    @Override
    public LinkedList<ActionMenuItem> getAllActionMenus() {
        // Returns the live list itself, which is null before any item is added.
        return menus;
    }

    @Override
    public void setBackIcon(int resid) {
        if (null != backView) {
            ((ImageView) backView.findViewById(R.id.topbar_up)).setImageResource(resid);
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        topBarView.setBackgroundDrawable(background);
    }


    @Override
    public void removeCenterViewAndTitleView() {
        topBarView.removeCenterViewAndTitleView();
    }

    /**
     * Only the fragment container's margin is adjusted; the back view is neither created nor
     * removed here.
     */
    @Override
    public void setStyle(int style) {
        if (this.style != style) {
            this.style = style;
            FrameLayout.LayoutParams params2 =
                    (FrameLayout.LayoutParams) activity.getFragmentContainer().getLayoutParams();

            if (this.style == 0) {
                params2.topMargin = topBarHeight;
            } else {
                params2.topMargin = 0;
            }

            activity.getFragmentContainer().setLayoutParams(params2);
        }
    }

    @Override
    public int getStyle() {
        return style;
    }

    @Override
    public void setBackgroundAlpha(int alpha) {
        topBarView.setBackgroundAlpha(alpha);
    }

    @Override
    public void removeActionMenu(String position) {
        // Does nothing unless both the list and the container exist, which requires that
        // updateMenus has run at least once with items.
        if (menus != null && menuContainer != null) {
            for (ActionMenuItem menu : menus) {
                if (position.equals(menu.itemTag)) {
                    menus.remove(menu);
                    // Leaving the loop right after remove keeps the for-each from continuing over
                    // the modified list.
                    break;
                }
            }

            View toBeRemoved = menuContainer.findViewWithTag(position);
            if (null != toBeRemoved) {
                menuContainer.removeView(toBeRemoved);
            }
        }
    }

    @Override
    public void removeAllActionMenus() {
        if (menus != null && menuContainer != null) {
            for (ActionMenuItem menu : menus) {
                View toBeRemoved = menuContainer.findViewWithTag(menu.itemTag);
                if (null != toBeRemoved) {
                    menuContainer.removeView(toBeRemoved);
                }
            }
            // The list is then dropped, so the next addActionMenu starts a new one.
            menus.clear();
            menus = null;
        }
    }

    /**
     * The icon string is treated as a file path when that file exists and decoded to a bitmap.
     * Otherwise it is used as a drawable resource name and looked up through EnvInfo. Decoding
     * failures are printed and leave the image unchanged.
     */
    private void applyIcon(ImageView imageView, String icon) {
        if (!TextUtils.isEmpty(icon)) {
            if (FileUtils2.isExistingFile(icon)){
                try {
                    imageView.setImageDrawable(new BitmapDrawable(activity.getResources(), BitmapFactory.decodeFile(icon)));
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else{
                imageView.setImageResource(EnvInfo.getResourceId(icon, "drawable"));
            }
        }
    }
}
