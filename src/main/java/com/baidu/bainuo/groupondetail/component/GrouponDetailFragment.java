/*
 * Hosts the "dealdetail" component page in a hybrid web view and gives it a native action bar
 * through GrouponActionBarHelper. The constructor sets the page URI. onCreate then creates the
 * helper and sends its back clicks to back(), and onViewCreated feeds the web view's scroll
 * offsets to the helper. This order means the helper exists before any scroll callback can arrive.
 * getTitleView returns an ActionBar2 adapter that passes only menu additions and the title to the
 * helper; its other members do nothing or return null or 0.
 */
package com.baidu.bainuo.groupondetail.component;

import android.os.Bundle;
import android.view.View;

import com.baidu.cyvoto.common.comp.BNCompFragment;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.component.context.HybridView;
import com.baidu.cyvoto.component.context.view.ActionBar2;
import com.baidu.cyvoto.component.context.view.ActionMenuItem;
import com.baidu.cyvoto.component.context.webcore.ScrollListener;

import java.util.HashMap;
import java.util.Map;

public class GrouponDetailFragment extends BNCompFragment {

    private GrouponActionBarHelper actionBarHelper;

    public GrouponDetailFragment() {
        super();
        // The URI is set in the constructor, before any lifecycle callback, so the base class has
        // it ready when it loads the page.
        String uri = init();
        setUrl(uri);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() must be non-null here, because the helper reads the theme, resources and
        // action bar at once.
        actionBarHelper = new GrouponActionBarHelper(getActivity(), this);
        actionBarHelper.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * If the hybrid view or its web view is not ready yet, no scroll listener is installed and the
     * bar stays transparent.
     */
    private void initView() {
        HybridView hybridView = getHybridView();
        if (hybridView != null && hybridView.getWebView() != null) {
            hybridView.getWebView().setOnScrollListener(new ScrollListener() {
                @Override
                public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // scrollX and scrollY are the horizontal and vertical offsets; the helper uses only the
                    // vertical one.
                    actionBarHelper.onScrolled(scrollX, scrollY);
                }

                @Override
                public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {

                }
            });
        }

    }

    /**
     * Sets both the component id and the page to "dealdetail" under "tuandetailcomp".
     */
    private String init() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("compid", "dealdetail");
        map.put("comppage", "dealdetail");
        return ValueUtil.createUri("tuandetailcomp", map);
    }

    @Override
    public ActionBar2 getTitleView() {
        // Builds a new stateless adapter on each call. Every call reaches the helper created in
        // onCreate.
        return new ActionBar2() {

            @Override
            public View getContentView() {
                return null;
            }

            @Override
            public void setTitleViewVisible(boolean isVisible) {

            }

            @Override
            public void setHomeButtonEnable(boolean enable) {

            }

            @Override
            public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {

            }

            // Reports a height of 0 to callers.
            @Override
            public int getHeight() {
                return 0;
            }

            @Override
            public void addActioneMenu(ActionMenuItem menuItem) {
                actionBarHelper.addActionMenu(menuItem);
            }

            @Override
            public ActionMenuItem getActionMenu(String itemTag) {
                return null;
            }

            @Override
            public void removeActionMenu(String itemTag) {

            }

            @Override
            public void removeAllActionMenu() {

            }

            @Override
            public void updateActionBar() {

            }

            @Override
            public void addTagList(View tagListView) {

            }

            @Override
            public void setTitle(String title) {
                actionBarHelper.setTitle(title);
            }

            @Override
            public void setContentView(View contentView) {
            }
        };
    }
}
