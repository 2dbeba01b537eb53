/*
 * Groupon list row that slides between a normal pane and a delete pane inside a DeleteScrollView.
 * Binding an item stores it and scrolls to the pane that matches the item's delState. When the
 * user scrolls to the other pane, the new state is written back into the item, so it is restored
 * the next time that item is bound. Clicks on either pane go to a BackClickListener together with
 * the bound item.
 */
package com.baidu.cyvoto.dayrecommend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.baidu.cyvoto.home.model.Groupon;
import com.baidu.cyvoto.view.GrouponListItemView;
import com.baidu.bainuolib.widget.NetworkThumbView;
import com.alvatix.R;

/**
 * 可删除团购列表项视图
 * 
 */

public class DeleteGrouponListItemView extends GrouponListItemView implements
        View.OnClickListener, DeleteScrollView.SelectionChangeListener {

    private DeleteScrollView scrollView;

    private ViewGroup frontLayout;

    private ViewGroup backLayout;

    private Context context;

    private RelativeLayout baseLayout;

    private BackClickListener backClickListener;

    private DayRecommendGroup group;

    private View divideLine2;

    public DeleteGrouponListItemView(Context context) {
        super(context);
        this.init(context);
    }

    public DeleteGrouponListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public interface BackClickListener {
        void onFrontClick(DayRecommendGroup group);

        void onBackClick(DayRecommendGroup group);
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * The view passed in must itself be the DeleteScrollView. Pane widths are fixed here from the
     * screen width before the listeners are attached.
     */
    @Override
    protected void initCustomView(View view) {
        scrollView = (DeleteScrollView) view;
        frontLayout = ((ViewGroup) view.findViewById(R.id.deleteLayout1));
        backLayout = ((ViewGroup) view.findViewById(R.id.deleteLayout2));
        baseLayout = ((RelativeLayout) view.findViewById(R.id.deleteBaseLayout));
        adjustWidths(getResources().getDisplayMetrics().widthPixels);
        frontLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        scrollView.setSelectionChangeListener(this);
        divideLine2 = view.findViewById(R.id.divide_line);
        divideLine2.setVisibility(View.GONE);
    }

    @Override
    protected void displayIcon(Groupon groupon, NetworkThumbView imageView) {
        super.displayIcon(groupon, imageView);
        // The item must be a DayRecommendGroup, or the cast fails.
        this.group = (DayRecommendGroup) groupon;
        scrollView.updatePages();
        // 刷新删除状态
        refreshDeleteState();
    }

    @Override
    protected int getInflateLayout() {
        return R.layout.deletegroup_item;
    }

    /**
     * Example with a 1080-pixel screen and a MATCH_PARENT front pane: the front gets left margin
     * 1080 and width 1080, the base grows to 2160, and the back pane is 1080 wide. A front pane
     * with a fixed width of 300 keeps that width and makes the base 1380.
     */
    private void adjustWidths(int screenWidth) {

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frontLayout
                .getLayoutParams();

        params.leftMargin = screenWidth;

        if (params.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            params.width = screenWidth;
        }

        frontLayout.setLayoutParams(params);

        FrameLayout.LayoutParams baseParams = (FrameLayout.LayoutParams) baseLayout
                .getLayoutParams();
        baseParams.width = params.width + screenWidth;
        baseLayout.setLayoutParams(baseParams);

        params = (RelativeLayout.LayoutParams) backLayout.getLayoutParams();
        params.width = screenWidth;
        backLayout.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Makes the front pane as tall as the back pane. Skipped before initCustomView has run, or
        // while the back pane has no measured height yet.
        if (backLayout != null && backLayout.getMeasuredHeight() > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) frontLayout
                    .getLayoutParams();
            layoutParams.height = backLayout.getMeasuredHeight();
            frontLayout.setLayoutParams(layoutParams);
        }
    }

    public void setBackLayoutClickListener(
            BackClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }

    @Override
    public void onClick(View v) {
        // Either pane reports a click only when a listener is set and an item is bound.
        if (v == frontLayout) {
            if (this.backClickListener != null && group != null) {
                backClickListener.onFrontClick(group);
            }
        } else if (v == backLayout) {
            if (this.backClickListener != null && group != null) {
                backClickListener.onBackClick(group);
            }
        }
    }


    public void refreshDeleteState() {
        if (group == null || scrollView == null) {
            return;
        }

        // delState 1 selects the delete pane; any other value shows the normal pane.
        if (group.delState == 1) {
            scrollView.scrollToState(DeleteScrollView.DeleteState.DELETE);
            //设置删除状态

        } else {
            //设置正常状态
            scrollView.scrollToState(DeleteScrollView.DeleteState.NORMAL);
        }
    }

    @Override
    public void onStateChanged(DeleteScrollView.DeleteState state) {
        // Written back so the choice survives rebinding, because refreshDeleteState reads it on
        // the next displayIcon.
        if (group != null) {
            //保存用户删除选中状态
            if (state == DeleteScrollView.DeleteState.DELETE) {
                group.delState = 1;
            } else {
                group.delState = 0;
            }
        }
    }
}
