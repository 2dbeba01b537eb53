/*
 * Runs a custom support action bar for the merchant detail page that fades from transparent to
 * opaque as the page scrolls. The constructor finds the activity's action bar and computes a
 * scroll threshold, then setupActionBar inflates the custom layout, hides the title and starts the
 * background fully transparent. updateScrollAlpha turns a scroll offset into a 0–100 percentage,
 * and applyAlpha applies it to the background drawable, every cross-fade icon and the title's
 * visibility. addActionMenu shows and wires icons chosen by the menu item's icon name. If setup
 * returned early, the later calls find null views and do nothing.
 */
package com.baidu.bainuo.merchant.component;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.bainuo.R;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.component.context.view.ActionMenuItem;
import com.baidu.cyvoto.component.widget.CrossFadeIcon;

import java.util.ArrayList;
import java.util.List;

public class MerchantDetailActionBar {
    private ActionBar mActionBar;
    private CrossFadeIcon moreIcon;
    private CrossFadeIcon collectIcon;
    private CrossFadeIcon shareIcon;
    private CrossFadeIcon backIcon;
    private TextView titleView;

    /**
     * Scroll distance in pixels at which the bar becomes fully opaque: the banner height minus the
     * action bar height.
     */
    private int scrollThreshold;

    /**
     * Holds the icons found in the custom view, in back, more, collect, share order; applyAlpha
     * cross-fades each one.
     */
    private List<CrossFadeIcon> crossFadeIcons;

    private Fragment fragment;
    private FragmentActivity activity;

    /**
     * The one background drawable whose alpha applyAlpha changes; it is null if the resource
     * lookup returned null.
     */
    private Drawable actionBarBackground;

    public MerchantDetailActionBar(FragmentActivity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        // mActionBar stays null unless the activity passes checkActivity and is an
        // AppCompatActivity, and then setupActionBar returns at once.
        if (UiUtil.checkActivity(this.activity)
                && this.activity instanceof AppCompatActivity) {
            mActionBar = ((AppCompatActivity) activity).getSupportActionBar();
        }

        int widthPX = activity.getResources().getDisplayMetrics().widthPixels;
        // The banner height is taken as 0.594 of the screen width; for example, a 1080px-wide
        // screen gives 641px.
        int bannerHeight = (int) (widthPX * 0.594f);
        int mActionBarHeight = 0;
        int[] sizeAttr = new int[]{R.attr.actionBarSize};
        TypedArray ta = activity.getTheme().obtainStyledAttributes(sizeAttr);
        // Reads the theme's action bar size in pixels, falling back to 0 if the attribute is not
        // set.
        mActionBarHeight = (int) ta.getDimension(0, 0);
        ta.recycle();
        // For example, 641 - 168 gives a 473px threshold.
        scrollThreshold = bannerHeight - mActionBarHeight;

        setupActionBar();
    }

    private void setupActionBar() {
        // Returning here leaves titleView, the icons and crossFadeIcons null; the other methods
        // check for null before using them.
        if (fragment == null || activity == null || mActionBar == null)
            return;
        LayoutInflater inflater = LayoutInflater.from(activity);
        View customView = inflater.inflate(
                com.alvatix.R.layout.merchant_detail_component_actionbar, null);
        if (customView == null)
            return;

        titleView = (TextView) customView
                .findViewById(com.alvatix.R.id.merchant_detail_ab_title);
        // The title stays hidden until applyAlpha reaches 100.
        titleView.setVisibility(View.GONE);

        // The bar then shows only the custom view, with home, up, logo and the built-in title all
        // turned off.
        mActionBar.setDisplayShowCustomEnabled(true);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        mActionBar.setCustomView(customView, params);
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayUseLogoEnabled(false);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);

        // Stops the fragment from adding options-menu items to this bar.
        fragment.setHasOptionsMenu(false);

        backIcon = (CrossFadeIcon) customView
                .findViewById(com.alvatix.R.id.merchant_detail_ab_back);
        moreIcon = (CrossFadeIcon) customView
                .findViewById(com.alvatix.R.id.merchant_detail_ab_more);
        collectIcon = (CrossFadeIcon) customView
                .findViewById(com.alvatix.R.id.merchant_detail_ab_colloect);
        shareIcon = (CrossFadeIcon) customView
                .findViewById(com.alvatix.R.id.merchant_detail_ab_share);

        // Null icons are left out so applyAlpha can loop over the list without checks.
        crossFadeIcons = new ArrayList<CrossFadeIcon>();
        if (backIcon != null) {
            crossFadeIcons.add(backIcon);
        }
        if (moreIcon != null) {
            crossFadeIcons.add(moreIcon);
        }
        if (collectIcon != null) {
            crossFadeIcons.add(collectIcon);
        }
        if (shareIcon != null) {
            crossFadeIcons.add(shareIcon);
        }

        actionBarBackground = activity.getResources().getDrawable(R.drawable.component_title_bg);
        if (actionBarBackground != null) {
            // Starts fully transparent, so only the icons show until the user scrolls.
            actionBarBackground.setAlpha(0);
        }
        mActionBar.setBackgroundDrawable(actionBarBackground);
    }

    /**
     * Takes a 0–100 percentage. The background alpha is scaled to 0–255 (50 gives 127), each icon
     * gets the raw percentage, and the title shows only at 100 or more.
     */
    private void applyAlpha(int alpha) {
        if (actionBarBackground != null) {
            int ratioAlpha = (int) (alpha * 255 / 100.0f);
            actionBarBackground.setAlpha(ratioAlpha);
        }

        if (mActionBar != null) {
            mActionBar.setBackgroundDrawable(actionBarBackground);
        }

        if (crossFadeIcons != null) {
            for (CrossFadeIcon icon : crossFadeIcons) {
                icon.setCrossFadePercentage(alpha);
            }
        }

        if (titleView != null) {
            if (alpha >= 100) {
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
        }
    }

    public void setTitleText(String title) {
        // A null or empty title is ignored and the previous text stays.
        if (TextUtils.isEmpty(title)) {
            return;
        }

        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void updateScrollAlpha(int scrollY) {
        float y = scrollY;
		int alpha = 0;
        // Negative offsets are treated as 0.
        if (y < 0) {
			y = 0;
        }
		// Scroll maps linearly to 0–255 up to scrollThreshold and is then converted to a
		// percentage; for example, with a threshold of 473, y = 236 gives refY 127 and alpha 49.
		int refY = y >= scrollThreshold ? 255 : (int)(y / scrollThreshold * 255);
		alpha = (int)(refY * 100.0f / 255);
		applyAlpha(alpha);
    }

    public void addActionMenu(final ActionMenuItem menuItem) {
        // Only items with a non-empty icon name are handled, and names that match none of the four
        // known values are ignored.
        if (menuItem == null || TextUtils.isEmpty(menuItem.icon)) {
            return;
        }

        // The two collection names set the collect icon's low layer to the white image and its
        // high layer to the coloured one, for the uncollected and collected states; each call
        // replaces the click listener, so the latest item handles taps.
        if (collectIcon != null
                && menuItem.icon
                .equals("component_tuan_detail_collection_elector_no")) {
            collectIcon.setVisibility(View.VISIBLE);
            collectIcon
                    .setLowLayerIconResId(com.alvatix.R.drawable.component_merchant_detail_icon_collect_white);
            collectIcon
                    .setHighLayerIconResId(com.alvatix.R.drawable.component_merchant_detail_icon_collect);
            collectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    menuItem.onMenuItemClicked();
                }

            });
        } else if (collectIcon != null
                && menuItem.icon
                .equals("component_tuan_detail_collection_elector_yes")) {
            collectIcon.setVisibility(View.VISIBLE);
            collectIcon
                    .setLowLayerIconResId(com.alvatix.R.drawable.component_merchant_detail_icon_collected_white);
            collectIcon
                    .setHighLayerIconResId(R.drawable.component_merchant_detail_icon_collected);
            collectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    menuItem.onMenuItemClicked();
                }

            });
        } else if (shareIcon != null
                && menuItem.icon
                .equals("component_daren_share_selector")) {
            // Share and more only become visible and get a listener; their images come from the
            // layout.
            shareIcon.setVisibility(View.VISIBLE);
            shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    menuItem.onMenuItemClicked();
                }

            });
        } else if (moreIcon != null
                && menuItem.icon
                .equals("component_icon_more")) {
            moreIcon.setVisibility(View.VISIBLE);
            moreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    menuItem.onMenuItemClicked();
                }

            });
        }
    }

    public int getHeight() {
        // Returns 0 when no support action bar was found.
        if (mActionBar != null) return mActionBar.getHeight();
        return 0;
    }

    public void setBackClickListener(View.OnClickListener clickListener) {
        // A null listener is ignored rather than clearing the existing one.
        if (clickListener != null && backIcon != null) {
            backIcon.setOnClickListener(clickListener);
        }
    }

}
