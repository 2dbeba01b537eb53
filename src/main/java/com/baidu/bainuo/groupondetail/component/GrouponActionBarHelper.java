/*
 * Runs a custom action bar for a fragment whose web content scrolls. The constructor works out a
 * scroll range from the screen width and the theme's action bar height, then inflates a custom
 * layout with back, left and right cross-fade icons and a hidden title. Each onScrolled call turns
 * the vertical offset into a 0–100 percentage; that sets the background alpha, cross-fades every
 * icon and shows the title only at 100. Menu items registered by tag through addActionMenu run
 * when the left or right icon is clicked, and some tags restyle the right icon or store a cart
 * count.
 */
package com.baidu.bainuo.groupondetail.component;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.bainuo.R;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.component.context.view.ActionMenuItem;
import com.baidu.cyvoto.groupondetail.widget.CrossFadeIcon;
import com.baidu.cyvoto.groupondetail.widget.GrouponSharePopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 差异化：ActionBar 处理相关事宜
 */
public class GrouponActionBarHelper implements View.OnClickListener {

    /**
     * Null unless the host activity is an AppCompatActivity, and every use checks for that.
     */
    private ActionBar actionBar;
    private Drawable actionBarBackground;
    /**
     * Holds the back, left and right icons in that order once initActionBar has run. It stays
     * empty when there is no action bar.
     */
    private List<CrossFadeIcon> crossFadeIcons;
    /**
     * Keyed by ActionMenuItem.itemTag, so a later item with the same tag replaces the earlier one.
     */
    private HashMap<String, ActionMenuItem> actionMenus;
    private FragmentActivity activity;
    private Fragment fragment;
    private GrouponSharePopup scrollHandler;
    /**
     * Vertical pixels over which the bar goes from transparent to opaque.
     */
    private int scrollRange;
    private CrossFadeIcon leftIcon;
    private CrossFadeIcon rightIcon;
    private int cartCount;
    private int redColor;
    private View.OnClickListener backListener;
    private TextView titleView;

    public GrouponActionBarHelper(FragmentActivity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        this.crossFadeIcons = new ArrayList<CrossFadeIcon>(3);
        this.actionMenus = new HashMap<String, ActionMenuItem>();
        this.scrollHandler = new GrouponSharePopup();
        // Item clicks from the popup go to onClick, which acts only on the three action bar icon
        // ids.
        this.scrollHandler.setItemClickListener(this);
        if (activity instanceof AppCompatActivity) {
            actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        }

        // Example: a width of 1080 gives a targetWidth of (int) 641.52 = 641, and with a 168 px
        // action bar scrollRange is 473.
        final int displayWidth = activity.getResources().getDisplayMetrics().widthPixels;
        final int actionbarHeight;
        int targetWidth = (int) (displayWidth * 0.594f);
        // Reads the theme's actionBarSize and falls back to 0 if it is unset. The TypedArray is
        // recycled at once.
        TypedArray typedArray = activity.getTheme().obtainStyledAttributes(new int[]{R.attr.actionBarSize});
        actionbarHeight = (int) typedArray.getDimension(0, 0);
        typedArray.recycle();
        // scroll distance over which the action bar fades in
        scrollRange = targetWidth - actionbarHeight;
        cartCount = -1;
        redColor = BNApplication.getInstance().getResources().getColor(com.alvatix.R.color.groupon_detail_new_alvatix_red);
        // Must run last, because it needs activity, fragment and crossFadeIcons to be set already.
        initActionBar();
    }

    /**
     * percent is expected in 0..100 and maps to alpha percent*255/100, so 50 gives 127. The
     * drawable is set on the bar again so it shows the new alpha.
     */
    private void applyScrollPercent(int percent) {
        if (actionBarBackground != null) {
            actionBarBackground.setAlpha(percent * 255 / 100);
        }
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(actionBarBackground);
        }

        if (crossFadeIcons != null) {
            for (CrossFadeIcon icon : crossFadeIcons) {
                icon.setCrossFadePercentage(percent);
            }
        }

        if (titleView != null) {
            if (percent >= 100) {
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Without an action bar it returns early. leftIcon, rightIcon and titleView then stay null,
     * which is why the later methods check them.
     */
    private void initActionBar() {
        if (activity == null || actionBar == null) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with no parent; the layout params come from setCustomView below.
        View view = inflater.inflate(com.alvatix.R.layout.groupon_detail_component_custom_action_bar, null);

        //enable us to use custom layout as action bar view
        actionBar.setDisplayShowCustomEnabled(true);

        //layout params for custom layout, here we are simply match_parent the view
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT
        );
        //center it
        params.gravity = Gravity.CENTER;
        actionBar.setCustomView(view, params);

        // Hides the default home, logo and title so that only the custom view shows. The fragment
        // also adds no options menu items.
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        fragment.setHasOptionsMenu(false);

        // The layout must hold these three ids as CrossFadeIcon views plus a TextView title, or
        // the casts and calls below fail.
        CrossFadeIcon backIcon = (CrossFadeIcon) view.findViewById(com.alvatix.R.id.groupon_detail_ab_back);

        backIcon.setOnClickListener(this);

        leftIcon = (CrossFadeIcon) view.findViewById(com.alvatix.R.id.groupon_detail_ab_left_icon);
        leftIcon.setLowLayerIconResId(com.alvatix.R.drawable.groupon_share_white);
        leftIcon.setHighLayerIconResId(com.alvatix.R.drawable.groupon_detail_share_grey_bg);
        leftIcon.setOnClickListener(this);
        leftIcon.setVisibility(View.VISIBLE);

        rightIcon = (CrossFadeIcon) view.findViewById(com.alvatix.R.id.groupon_detail_ab_right_icon);
        rightIcon.setLowLayerIconResId(com.alvatix.R.drawable.groupon_detail_favourite_white);
        rightIcon.setHighLayerIconResId(com.alvatix.R.drawable.groupon_detail_favourite_grey_bg);
        rightIcon.setOnClickListener(this);
        rightIcon.setVisibility(View.VISIBLE);

        titleView = (TextView) view.findViewById(com.alvatix.R.id.groupon_detail_ab_title);
        titleView.setVisibility(View.GONE);

        crossFadeIcons.add(backIcon);
        crossFadeIcons.add(leftIcon);
        crossFadeIcons.add(rightIcon);
        // Starts fully transparent to match a scroll offset of 0 before any onScrolled call.
        actionBarBackground = activity.getResources().getDrawable(R.drawable.component_title_bg);
        if (actionBarBackground != null) {
            actionBarBackground.setAlpha(0);
        }
        actionBar.setBackgroundDrawable(actionBarBackground);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.alvatix.R.id.groupon_detail_ab_left_icon:
                dispatchMenuItem("6703");
                break;

            case com.alvatix.R.id.groupon_detail_ab_right_icon:
                dispatchMenuItem("6702");
                // After the tag "6702" item runs, the activity result is set to RESULT_OK for
                // whoever started it.
                activity.setResult(Activity.RESULT_OK);
                break;

            case com.alvatix.R.id.groupon_detail_ab_back:
                notifyBack(v);
                break;
        }
    }

    /**
     * Does nothing when no item is registered for the tag.
     */
    private void dispatchMenuItem(String itemTag) {
        ActionMenuItem menuItem = actionMenus.get(itemTag);

        if (menuItem != null) {
            menuItem.onMenuItemClicked();
        }
    }

    /**
     * Does nothing until setBackListener has been called.
     */
    private void notifyBack(View v) {
        if (backListener != null) {
            backListener.onClick(v);
        }
    }


    /**
     * l is ignored, and a negative t is clamped to 0. Example: with scrollRange 473 and t = 236,
     * val = (int) 127.23 = 127 and percent = (int) 49.8 = 49; any t ≥ 473 gives 100. If
     * scrollRange is 0 or less, every offset gives 100.
     */
    public void onScrolled(int l, int t) {
        float topHeight = scrollRange;
        int percent;
        t = t < 0 ? 0 : t;

        final int val = t >= topHeight ? 255 : (int) ((t / topHeight) * 255);
        percent = (int) (val * 100.0f / 255);
        applyScrollPercent(percent);
    }

    /**
     * menuItem must be non-null. It is stored first, then its style is applied.
     */
    public void addActionMenu(ActionMenuItem menuItem) {
        actionMenus.put(menuItem.itemTag, menuItem);
        applyMenuStyles(menuItem);
    }

    /**
     * Ignored when there is no action bar, because titleView is then null.
     */
    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Tags are matched case-insensitively. Tag "6700" stores its style as the cart count, and tag
     * "6702" restyles the right icon. Any other tag is only stored for dispatch.
     */
    private void applyMenuStyles(ActionMenuItem menuItem) {
        if ("6700".equalsIgnoreCase(menuItem.itemTag)) {
            saveCartCount(menuItem.style);
        }

        if ("6702".equalsIgnoreCase(menuItem.itemTag)) {
            updateFavouriteIcon(menuItem.style);
        }
    }

    /**
     * Style 1 puts the same drawable on both layers, so scrolling shows no change. Styles other
     * than 0 and 1 leave the icon as it is.
     */
    private void updateFavouriteIcon(int style) {
        if (rightIcon == null) {
            return;
        }
        switch (style) {
            case 0:
                rightIcon.setLowLayerIconResId(com.alvatix.R.drawable.groupon_detail_favourite_white);// white
                rightIcon.setHighLayerIconResId(com.alvatix.R.drawable.groupon_detail_favourite_grey_bg);// grey
                break;

            case 1:
                rightIcon.setLowLayerIconResId(com.alvatix.R.drawable.groupon_detail_favourite_red_bg);
                rightIcon.setHighLayerIconResId(com.alvatix.R.drawable.groupon_detail_favourite_red_bg);
                break;

        }
    }

    /**
     * Saved through the application preference; it is public so callers can store a count
     * directly.
     */
    public void saveCartCount(int count) {
        BNApplication.getPreference().saveShoppingCartCount(count);
    }

    public void setBackListener(View.OnClickListener listener) {
        this.backListener = listener;
    }
}
