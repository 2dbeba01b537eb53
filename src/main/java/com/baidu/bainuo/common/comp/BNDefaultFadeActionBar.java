/*
 * A fading title bar that draws itself inside the host activity's TopBar. The constructor stores
 * the host and title, then init() checks the activity and fetches the TopBar from a
 * TopBarLoaderActivity. If one is found, it hides the TopBar's back view, makes its background
 * transparent and installs the inflated action bar layout as its content. When no usable TopBar is
 * found, actionBarEnabled stays false and the overrides become no-ops that return -1 or null, so
 * callers must handle those values. The scroll alpha is mirrored onto the TopBar background.
 */
package com.baidu.bainuo.common.comp;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.baidu.bainuo.R;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.context.view.ActionMenuItem;
import com.baidu.cyvoto.component.context.view.DefaultFadeTitleView;
import com.baidu.cyvoto.component.context.view.FadeListener;
import com.baidu.cyvoto.component.widget.CrossFadeIcon;
import com.baidu.bainuolib.loader.TopBarLoaderActivity;
import com.baidu.bainuolib.widget.topbar.TopBar;

public class BNDefaultFadeActionBar extends DefaultFadeTitleView {

    private FragmentActivity hostActivity;
    private String mTitle;
    private TopBar topBar;
    /**
     * True only after init found a TopBar, so topBar is non-null exactly when this is true.
     */
    private boolean actionBarEnabled = false;

    public BNDefaultFadeActionBar(FragmentActivity hostActivity, Fragment hostFragment, String title) {
        super(hostActivity);

        this.hostActivity = hostActivity;
        this.mTitle = title;
        // Fields are set before init() because init and the initActionBar override read
        // hostActivity and mTitle.
        this.hostFragment = hostFragment;

        init();
    }

    @Override
    public View initActionBar(int layout, String title, boolean isShowMenu) {
        // With no title given, the base bar's title is blanked afterwards.
        View view = super.initActionBar(layout, title, isShowMenu);

        // 未指定标题时清空标题
        if (this.mTitle == null) {
            setTitle("");
        }

        return view;
    }

    private void init() {
        if (!UiUtil.checkActivity(hostActivity)) {
            actionBarEnabled = false;
            return;
        }
        if (hostActivity instanceof TopBarLoaderActivity) {
            topBar = ((TopBarLoaderActivity) hostActivity).getTopBar();
        }
        if (topBar == null) {
            actionBarEnabled = false;
        } else {
            topBar.showBackView(false);
            // Must come before initActionBar, or the override's setTitle("") would be ignored,
            // since setTitle is gated on this flag.
            actionBarEnabled = true;
            View view = initActionBar(R.layout.component_actionbar_for_fade, mTitle, true);
            applyFadeBackIcon(view);
            // Starts fully transparent; doUpdateAlpha raises it as the bar fades in.
            topBar.setBackgroundAlpha(0);
            topBar.setContentView(view);
        }

    }

    private void applyFadeBackIcon(View view) {
        if (shouldUseFadeBackIcon()) {
            setCrossFadeBackIcon(view);
        }
    }

    /**
     * The cross-fade back icon is used for compid merchant, for lvyou on any page except channel,
     * and for maphotel only on hoteldetail. For example, compid=lvyou&comppage=channel gives
     * false. Parse errors are printed and give false.
     */
    private boolean shouldUseFadeBackIcon() {
        boolean yes = false;
        if (hostActivity != null) {
            Intent intentt = hostActivity.getIntent();
            if (intentt != null) {
                Uri data = intentt.getData();

                if (data != null) {
                    String compid;
                    String comppage;

                    try {
                        compid = data.getQueryParameter("compid");
                        comppage = data.getQueryParameter("comppage");

                        if (!TextUtils.isEmpty(compid)) {
                            if ("merchant".equals(compid)) {
                                yes = true;
                            } else if ("lvyou".equals(compid)
                                    && !"channel".equals(comppage)) {
                                yes = true;
                            } else if ("maphotel".equals(compid) && "hoteldetail".equals(comppage)) {
                                yes = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return yes;
    }

    /**
     * Finds the back icon by resource name through EnvInfo and gives it the low-layer drawable.
     */
    private void setCrossFadeBackIcon(View view) {
        ((CrossFadeIcon) view.findViewById(EnvInfo.getResourceId("comp_actionbar_fade_back", "id")))
                .setLowLayerIconResId(R.drawable.component_actionbar_back_ic_low);
    }

    private Fragment hostFragment;

    @Override
    public int hideTitle(int rangeDistance, int top) {
        if (!actionBarEnabled) {
            // -1 tells the caller that nothing was hidden because the bar is disabled.
            return -1;
        } else {
            return super.hideTitle(rangeDistance, top);
        }
    }

    @Override
    public void getLocationInWindow(int[] location) {
        if (actionBarEnabled) {
            super.getLocationInWindow(location);
        }
    }

    @Override
    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        if (actionBarEnabled) {
            super.setDisplayHomeAsUpEnabled(showHomeAsUp);
        }
    }

    @Override
    public void addActioneMenu(ActionMenuItem menu) {
        if (actionBarEnabled) {
            super.addActioneMenu(menu);
        }
    }

    @Override
    public ActionMenuItem getActionMenu(String name) {
        if (!actionBarEnabled) {
            return null;
        } else {
            return super.getActionMenu(name);
        }
    }

    @Override
    public void removeActionMenu(String name) {
        if (actionBarEnabled) {
            super.removeActionMenu(name);
        }
    }

    @Override
    public void updateActionBar() {
        if (actionBarEnabled) {
            super.updateActionBar();
        }
    }

    @Override
    public void setTitle(String title) {
        if (actionBarEnabled) {
            super.setTitle(title);
        }
    }

    @Override
    public View getContentView() {
        if (!actionBarEnabled) {
            return null;
        } else {
            return super.getContentView();
        }
    }

    @Override
    public void doUpdateAlpha(float alpha) {
        if (actionBarEnabled) {
            // Maps alpha 0..1 to 0..255 with truncation: 0.5 gives 127.
            topBar.setBackgroundAlpha((int)(255 * alpha));
            super.doUpdateAlpha(alpha);
        }
    }

    @Override
    public void setSpecialIconFadeListener(String compPage, FadeListener listener) {
        if (actionBarEnabled) {
            super.setSpecialIconFadeListener(compPage, listener);
        }
    }

    @Override
    public void setTitleViewVisible(boolean visible) {
        // Unlike the other overrides, this one is not gated: the base view and the TopBar, when
        // present, are shown or hidden together.
        super.setTitleViewVisible(visible);
        if (topBar != null) {
            if (visible) {
                topBar.show();
            } else {
                topBar.hide();
            }
        }
    }

    @Override
    public void setContentView(View view) {
        if (actionBarEnabled) {
            super.setContentView(view);
        }
    }
}
