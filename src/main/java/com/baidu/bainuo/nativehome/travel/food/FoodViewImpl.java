/*
 * Horizontally scrolling food block of the travel home page, rendered from the FoodBean held in
 * the presenter's model. onDataLoaded does the rendering: the presenter calls it after storing
 * fresh data, and restoreState calls it after putting a saved bean and scroll offset back into the
 * model. It hides the block when fewer than five items exist, and otherwise rebuilds the scroll
 * view's children as groups of two or three tiles, each tile reporting taps to the presenter with
 * its list index. Three fields carry state between calls: scrollView, a one-shot restored offset,
 * and the last bean built, which lets an unchanged bean skip the rebuild.
 */
package com.baidu.bainuo.nativehome.travel.food;

import com.baidu.cyvoto.nativehome.travel.food.FoodBean;
import com.baidu.cyvoto.nativehome.travel.food.FoodView;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.bainuo.R;
import com.baidu.cyvoto.common.util.DpUtils;
import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;
import com.baidu.cyvoto.nativehome.internal.Messenger;
import com.baidu.cyvoto.nativehome.travel.scenic.ScenicScrollViewGroup;
import com.baidu.cyvoto.nativehome.travel.tips.TipsMessageEvent;
import com.baidu.cyvoto.nativehome.widget.BgAutoNetworkThumbView;

public class FoodViewImpl extends FoodView {

    /**
     * Container for the tile groups; it stays null until initViews runs, and saveState and
     * onDataLoaded both dereference it.
     */
    private ScenicScrollViewGroup scrollView;
    /**
     * Pending restored scroll position. It is nonzero only between restoreState and the next
     * onDataLoaded, which applies it and resets it to 0 so later loads are not pushed back to the
     * old position.
     */
    private int scrollOffset;
    /**
     * Bean whose tiles are currently in scrollView; onDataLoaded compares each new bean to it with
     * FoodBean.equals and keeps the built children on a match. Starts null.
     */
    private FoodBean lastBean;


    /**
     * Delegates to createFoodPresenter, so a subclass changes the presenter type by overriding
     * that method alone.
     */
    @Override
    public MVPBasePresenter createPresenter() {
        return createFoodPresenter();
    }


    public FoodViewImpl(final Context context) {
        super(context);
    }

    public FoodViewImpl(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public FoodViewImpl(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * 保存view状态
     */
    @Override
    public void saveState(final Bundle bundle) {
        // A null bundle saves nothing. The bean goes under the data key plus ".data", that is
        // "nativetravelhome.food.visible.data", and the current horizontal scroll goes under its
        // own fixed key; restoreState requires both.
        if (bundle != null) {
            bundle.putSerializable(getDataKey() + ".data",
                    getPresenter().getModel().getBean());
            bundle.putInt("nativetravelhome.food.Offset", scrollView.getScrollX());
        }
    }

    /**
     * 当恢复页面时直接赋值为上次的Offset值
     */
    @Override
    public void restoreState(final Bundle bundle) {
        // The base class restores first. The bean and offset are restored only when both keys
        // exist, so a bundle holding just one of them leaves the model and the offset untouched.
        super.restoreState(bundle);
        if (bundle != null && bundle.containsKey(getDataKey() + ".data")
                && bundle.containsKey("nativetravelhome.food.Offset")) {
            // If a null bean was saved, the key still exists and this yields null, so onDataLoaded
            // hides the block.
            final FoodBean bean = (FoodBean) bundle.getSerializable(getDataKey() + ".data");
            getPresenter().getModel().setBean(bean);
            // Example: a saved scrollX of 240 becomes scrollOffset 240, which onDataLoaded applies
            // through setScrollX and then clears.
            scrollOffset = bundle.getInt("nativetravelhome.food.Offset", 0);
            //只恢复过一次,onDataLoaded中设置scrollOffset后,立即设置为0
            onDataLoaded();
        }
    }

    @Override
    public String getDataKey() {
        // Fixed key that is also the prefix of the bean's key in saveState and restoreState;
        // changing it stops bundles saved under the old key from restoring.
        return "nativetravelhome.food.visible";
    }


    @Override
    public boolean shouldRestoreVisibility() {
        return true;
    }

    public FoodPresenter createFoodPresenter() {
        return new FoodPresenterImpl();
    }

    /**
     * 每一块的view都不一样;各有5-10个;
     * 详情可以点击进入;
     */
    @Override
    public void initViews() {
        // This must run before onDataLoaded, saveState or restoreState touch scrollView. The cast
        // requires the R.id.scrollView view in the inflated layout to be a ScenicScrollViewGroup.
        scrollView = (ScenicScrollViewGroup) this.findViewById(R.id.scrollView);
    }

    @Override
    public void onDataLoaded() {
        // The bean is read from the model, not passed in, so callers must set it first, as
        // onDataReceived and restoreState both do.
        FoodBean foodBean = getPresenter().getModel().getBean();
        // Fewer than five items cannot fill the first two groups, a triple and a pair, so the
        // block is hidden. For example, a list of 4 gives GONE. This path still reaches the final
        // setScrollX below.
        if (foodBean == null || foodBean.list == null || foodBean.list.size() < 5) {
            setVisibility(GONE);
        } else {
            // The tips event is posted on every displayable load, including loads that then take
            // the unchanged-bean return.
            Messenger.post(new TipsMessageEvent(new TipsMessageEvent.DataBean(0)));
            //1.显示模块；
            setVisibility(VISIBLE);
            //2.拼接；
            if (foodBean.equals(lastBean)) {
                // If the bean equals the one last built, the existing children and scroll position
                // are kept. Only a restored scroll offset is applied, once.
                if (scrollOffset != 0) {
                    scrollView.setScrollX(scrollOffset);
                    scrollOffset = 0;
                }
                // Returning here skips the final setScrollX, so an unchanged bean with no pending
                // offset keeps whatever scroll position the user left.
                return;
            }

            //移除之前的
            scrollView.removeAllViews();
            scrollView.setStick(false);


            // Groups are added in list order: indices 0-2 form a triple with the wide tile on the
            // left, and 3-4 form a pair. Each threshold (5, 8, 10) is the size at which all of the
            // next group's indices exist. For example, a list of 9 builds groups for 0-7 and
            // leaves index 8 unshown; items past index 9 are never shown.
            if (foodBean.list.size() >= 5) {
                // The trailing ints are the list indices that onItemClick receives and logs as the
                // position; they must match each item's place in the list.
                View item1 = createLeftWideItemView(foodBean.list.get(0),
                        foodBean.list.get(1),
                        foodBean.list.get(2), 0, 1, 2);

                View item2 = createTwoItemView(foodBean.list.get(3),
                        foodBean.list.get(4), 3, 4);

                scrollView.addView(item1);
                scrollView.addView(item2);
            }

            // Indices 5-7 form a triple with the wide tile on the right, mirroring the first
            // group.
            if (foodBean.list.size() >= 8) {
                View item3 = createRightWideItemView(foodBean.list.get(5),
                        foodBean.list.get(6),
                        foodBean.list.get(7), 5, 6, 7);

                scrollView.addView(item3);
            }

            if (foodBean.list.size() >= 10) {
                View item4 = createTwoItemView(foodBean.list.get(8),
                        foodBean.list.get(9), 8, 9);

                scrollView.addView(item4);
            }

            // This is recorded only after a full rebuild, so the equality shortcut above compares
            // against what is actually displayed.
            lastBean = foodBean;

            // This runs about 500 ms later on the view's message queue, after this method has
            // returned and the new children have been added; what reset does belongs to
            // ScenicScrollViewGroup.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.reset();
                }
            }, 500);
        }

        //加载完成时移动到上次记录的位置
        scrollView.setScrollX(scrollOffset);
        // Reached after a rebuild and after hiding, but not after the unchanged-bean return. With
        // no pending offset, the line above scrolls to 0, so new data starts at the first group.
        // With 240 pending, it scrolls to 240 and this line clears the offset.
        if (scrollOffset != 0) {
            //只恢复一次
            scrollOffset = 0;
        }

    }


    /**
     * 创建第一项较宽的三项view;
     */
    private View createLeftWideItemView(final FoodBean.FoodData firstFood, final FoodBean.FoodData secondFood,
                                        final FoodBean.FoodData thirdFood, final int... positions) {
        // Builds one triple of tiles, each filled with an image, a name and a formatted count, and
        // wired to report its index from positions. positions must hold at least three values,
        // because the click listeners read positions[0] to positions[2] and a shorter array throws
        // only when that tile is tapped. The view is inflated with a null root, so it gets its
        // layout params only when it is added to scrollView.
        View itemView = LayoutInflater.from(getContext()).inflate(com.alvatix.R.layout.native_travel_home_food_item_view1, null);
        View layout1 = itemView.findViewById(com.alvatix.R.id.food_layout_1);
        View layout2 = itemView.findViewById(com.alvatix.R.id.food_layout_2);
        View layout3 = itemView.findViewById(com.alvatix.R.id.food_layout_3);
        BgAutoNetworkThumbView img1 = (BgAutoNetworkThumbView) itemView.findViewById(com.alvatix.R.id.food_img_1);
        BgAutoNetworkThumbView img2 = (BgAutoNetworkThumbView) itemView.findViewById(com.alvatix.R.id.food_img_2);
        BgAutoNetworkThumbView img3 = (BgAutoNetworkThumbView) itemView.findViewById(com.alvatix.R.id.food_img_3);
        TextView name1 = (TextView) itemView.findViewById(com.alvatix.R.id.food_poi_name_1);
        TextView name2 = (TextView) itemView.findViewById(com.alvatix.R.id.food_poi_name_2);
        TextView name3 = (TextView) itemView.findViewById(com.alvatix.R.id.food_poi_name_3);
        TextView num1 = (TextView) itemView.findViewById(com.alvatix.R.id.food_poi_num_1);
        TextView num2 = (TextView) itemView.findViewById(com.alvatix.R.id.food_poi_num_2);
        TextView num3 = (TextView) itemView.findViewById(com.alvatix.R.id.food_poi_num_3);
        View numLayout1 = itemView.findViewById(com.alvatix.R.id.food_poi_num_layout_1);
        View numLayout2 = itemView.findViewById(com.alvatix.R.id.food_poi_num_layout_2);
        View numLayout3 = itemView.findViewById(com.alvatix.R.id.food_poi_num_layout_3);
        View bottomLayout = itemView.findViewById(com.alvatix.R.id.food_bottom_layout);

        // This group is padded on the right only, while the other two builders pad both sides by
        // the same 0.005 fraction.
        int padding = DpUtils.uePercentPx(0.005f);
        itemView.setPadding(0, 0, padding, 0);
        ViewGroup.LayoutParams params = layout1.getLayoutParams();
        // The wide tile's 0.61 equals two 0.30 tiles plus the 0.01 left margin set on layout3
        // below, so its width matches the small pair and their gap.
        params.width = DpUtils.uePercentPx(0.61f);
        params.height = DpUtils.uePercentPx(0.30f);
        params = layout2.getLayoutParams();
        params.width = DpUtils.uePercentPx(0.30f);
        params.height = DpUtils.uePercentPx(0.30f);
        // This cast and the similar ones below hold only while each view's parent in the inflated
        // layout is a LinearLayout; otherwise they throw ClassCastException.
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) layout3.getLayoutParams();
        params2.width = DpUtils.uePercentPx(0.30f);
        params2.height = DpUtils.uePercentPx(0.30f);
        params2.leftMargin = DpUtils.uePercentPx(0.01f);

        // COMPLEX_UNIT_PX applies the uePercentPx result as raw pixels with no further scaling, so
        // text is sized on the same scale as the tiles.
        name1.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uePercentPx(0.04f));
        name2.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uePercentPx(0.04f));
        name3.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uePercentPx(0.04f));
        num1.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uePercentPx(0.03f));
        num2.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uePercentPx(0.03f));
        num3.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uePercentPx(0.03f));

        LinearLayout.LayoutParams numLayout1Params = (LinearLayout.LayoutParams) numLayout1.getLayoutParams();
        numLayout1Params.topMargin = DpUtils.uePercentPx(0.01f);
        LinearLayout.LayoutParams numLayout2Params = (LinearLayout.LayoutParams) numLayout2.getLayoutParams();
        numLayout2Params.topMargin = DpUtils.uePercentPx(0.01f);
        LinearLayout.LayoutParams numLayout3Params = (LinearLayout.LayoutParams) numLayout3.getLayoutParams();
        numLayout3Params.topMargin = DpUtils.uePercentPx(0.01f);
        LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
        bottomParams.topMargin = DpUtils.uePercentPx(0.005f);

        img1.setImage(firstFood.picUrl);
        img2.setImage(secondFood.picUrl);
        img3.setImage(thirdFood.picUrl);
        img1.ignoreShowOnlyInWifi(true);
        img2.ignoreShowOnlyInWifi(true);
        img3.ignoreShowOnlyInWifi(true);
        name1.setText(firstFood.poiName);
        name2.setText(secondFood.poiName);
        name3.setText(thirdFood.poiName);
        // The label resource is a format string filled with each food's poiNum.
        num1.setText(getResources().getString(com.alvatix.R.string.travel_home_food_label, firstFood.poiNum));
        num2.setText(getResources().getString(com.alvatix.R.string.travel_home_food_label, secondFood.poiNum));
        num3.setText(getResources().getString(com.alvatix.R.string.travel_home_food_label, thirdFood.poiNum));

        // Each listener uses its captured food and index, so a tap makes the presenter log that
        // index and redirect to that food's landingPage.
        layout1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                getPresenter().onItemClick(firstFood.landingPage, positions[0]);
            }
        });
        layout2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                getPresenter().onItemClick(secondFood.landingPage, positions[1]);
            }
        });
        layout3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                getPresenter().onItemClick(thirdFood.landingPage, positions[2]);
            }
        });

        // Each tile gets its own touch listener, which dims it while pressed; because that
        // listener returns false, the click listeners above still fire.
        layout1.setOnTouchListener(new FoodItemTouchListener(layout1));
        layout2.setOnTouchListener(new FoodItemTouchListener(layout2));
        layout3.setOnTouchListener(new FoodItemTouchListener(layout3));
        return itemView;
    }


    /**
     * 创建两项的view;
     */
    private View createTwoItemView(final FoodBean.FoodData firstFood, final FoodBean.FoodData secondFood,
                                   final int... positions) {
        // Same pattern as the triple builder, with two equal 0.30 tiles; positions needs at least
        // two values, since taps read positions[0] and positions[1].
        View itemView = LayoutInflater.from(getContext()).inflate(com.alvatix.R.layout.native_travel_home_food_item_view2, null);
        View layout1 = itemView.findViewById(com.alvatix.R.id.food_layout_1);
        View layout2 = itemView.findViewById(com.alvatix.R.id.food_layout_2);
        BgAutoNetworkThumbView img1 = (BgAutoNetworkThumbView) itemView.findViewById(com.alvatix.R.id.food_img_1);
        BgAutoNetworkThumbView img2 = (BgAutoNetworkThumbView) itemView.findViewById(com.alvatix.R.id.food_img_2);
        TextView name1 = (TextView) itemView.findViewById(com.alvatix.R.id.food_poi_name_1);
        TextView name2 = (TextView) itemView.findViewById(com.alvatix.R.id.food_poi_name_2);
        TextView num1 = (TextView) itemView.findViewById(com.alvatix.R.id.food_poi_num_1);
        TextView num2 = (TextView) itemView.findViewById(com.alvatix.R.id.food_poi_num_2);
        View numLayout1 = itemView.findViewById(com.alvatix.R.id.food_poi_num_layout_1);
        View numLayout2 = itemView.findViewById(com.alvatix.R.id.food_poi_num_layout_2);
        View bottomLayout = itemView.findViewById(com.alvatix.R.id.food_layout_2);

        int padding = DpUtils.uePercentPx(0.005f);
        itemView.setPadding(padding, 0, padding, 0);
        ViewGroup.LayoutParams params = layout1.getLayoutParams();
        params.width = DpUtils.uePercentPx(0.30f);
        params.height = DpUtils.uePercentPx(0.30f);
        params = layout2.getLayoutParams();
        params.width = DpUtils.uePercentPx(0.30f);
        params.height = DpUtils.uePercentPx(0.30f);

        name1.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uePercentPx(0.04f));
        name2.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uePercentPx(0.04f));
        num1.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uePercentPx(0.03f));
        num2.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uePercentPx(0.03f));

        LinearLayout.LayoutParams numLayout1Params = (LinearLayout.LayoutParams) numLayout1.getLayoutParams();
        numLayout1Params.topMargin = DpUtils.uePercentPx(0.01f);
        LinearLayout.LayoutParams numLayout2Params = (LinearLayout.LayoutParams) numLayout2.getLayoutParams();
        numLayout2Params.topMargin = DpUtils.uePercentPx(0.01f);

        LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
        bottomParams.topMargin = DpUtils.uePercentPx(0.005f);
        img1.setImage(firstFood.picUrl);
        img2.setImage(secondFood.picUrl);
        img1.ignoreShowOnlyInWifi(true);
        img2.ignoreShowOnlyInWifi(true);
        name1.setText(firstFood.poiName);
        name2.setText(secondFood.poiName);
        num1.setText(getResources().getString(com.alvatix.R.string.travel_home_food_label, firstFood.poiNum));
        num2.setText(getResources().getString(com.alvatix.R.string.travel_home_food_label, secondFood.poiNum));

        layout1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                getPresenter().onItemClick(firstFood.landingPage, positions[0]);
            }
        });
        layout2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                getPresenter().onItemClick(secondFood.landingPage, positions[1]);
            }
        });

        layout1.setOnTouchListener(new FoodItemTouchListener(layout1));
        layout2.setOnTouchListener(new FoodItemTouchListener(layout2));
        return itemView;
    }


    /**
     * 创建第三项较宽的三项view;
     */
    private View createRightWideItemView(final FoodBean.FoodData firstFood, final FoodBean.FoodData secondFood,
                                         final FoodBean.FoodData thirdFood, final int... positions) {
        // Mirror of createLeftWideItemView: the two 0.30 tiles come first, with the 0.01 gap as
        // layout2's left margin, and the third tile is 0.61 wide, again 0.30 + 0.01 + 0.30. It
        // needs three positions.
        View itemView = LayoutInflater.from(getContext()).inflate(com.alvatix.R.layout.native_travel_home_food_item_view3, null);
        View layout1 = itemView.findViewById(com.alvatix.R.id.food_layout_1);
        View layout2 = itemView.findViewById(com.alvatix.R.id.food_layout_2);
        View layout3 = itemView.findViewById(com.alvatix.R.id.food_layout_3);
        BgAutoNetworkThumbView img1 = (BgAutoNetworkThumbView) itemView.findViewById(com.alvatix.R.id.food_img_1);
        BgAutoNetworkThumbView img2 = (BgAutoNetworkThumbView) itemView.findViewById(com.alvatix.R.id.food_img_2);
        BgAutoNetworkThumbView img3 = (BgAutoNetworkThumbView) itemView.findViewById(com.alvatix.R.id.food_img_3);
        TextView name1 = (TextView) itemView.findViewById(com.alvatix.R.id.food_poi_name_1);
        TextView name2 = (TextView) itemView.findViewById(com.alvatix.R.id.food_poi_name_2);
        TextView name3 = (TextView) itemView.findViewById(com.alvatix.R.id.food_poi_name_3);
        TextView num1 = (TextView) itemView.findViewById(com.alvatix.R.id.food_poi_num_1);
        TextView num2 = (TextView) itemView.findViewById(com.alvatix.R.id.food_poi_num_2);
        TextView num3 = (TextView) itemView.findViewById(com.alvatix.R.id.food_poi_num_3);
        View numLayout1 = itemView.findViewById(com.alvatix.R.id.food_poi_num_layout_1);
        View numLayout2 = itemView.findViewById(com.alvatix.R.id.food_poi_num_layout_2);
        View numLayout3 = itemView.findViewById(com.alvatix.R.id.food_poi_num_layout_3);
        View bottomLayout = itemView.findViewById(com.alvatix.R.id.food_layout_3);

        int padding = DpUtils.uePercentPx(0.005f);
        itemView.setPadding(padding, 0, padding, 0);

        ViewGroup.LayoutParams params = layout1.getLayoutParams();
        params.width = DpUtils.uePercentPx(0.30f);
        params.height = DpUtils.uePercentPx(0.30f);

        // The cast requires layout2's parent in this layout to be a LinearLayout.
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) layout2.getLayoutParams();
        params2.width = DpUtils.uePercentPx(0.30f);
        params2.height = DpUtils.uePercentPx(0.30f);
        params2.leftMargin = DpUtils.uePercentPx(0.01f);

        params = layout3.getLayoutParams();
        params.width = DpUtils.uePercentPx(0.61f);
        params.height = DpUtils.uePercentPx(0.30f);

        name1.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uePercentPx(0.04f));
        name2.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uePercentPx(0.04f));
        name3.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uePercentPx(0.04f));
        num1.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uePercentPx(0.03f));
        num2.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uePercentPx(0.03f));
        num3.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uePercentPx(0.03f));

        LinearLayout.LayoutParams numLayout1Params = (LinearLayout.LayoutParams) numLayout1.getLayoutParams();
        numLayout1Params.topMargin = DpUtils.uePercentPx(0.01f);
        LinearLayout.LayoutParams numLayout2Params = (LinearLayout.LayoutParams) numLayout2.getLayoutParams();
        numLayout2Params.topMargin = DpUtils.uePercentPx(0.01f);
        LinearLayout.LayoutParams numLayout3Params = (LinearLayout.LayoutParams) numLayout3.getLayoutParams();
        numLayout3Params.topMargin = DpUtils.uePercentPx(0.01f);

        LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
        bottomParams.topMargin = DpUtils.uePercentPx(0.005f);
        img1.setImage(firstFood.picUrl);
        img2.setImage(secondFood.picUrl);
        img3.setImage(thirdFood.picUrl);
        img1.ignoreShowOnlyInWifi(true);
        img2.ignoreShowOnlyInWifi(true);
        img3.ignoreShowOnlyInWifi(true);
        name1.setText(firstFood.poiName);
        name2.setText(secondFood.poiName);
        name3.setText(thirdFood.poiName);
        num1.setText(getResources().getString(com.alvatix.R.string.travel_home_food_label, firstFood.poiNum));
        num2.setText(getResources().getString(com.alvatix.R.string.travel_home_food_label, secondFood.poiNum));
        num3.setText(getResources().getString(com.alvatix.R.string.travel_home_food_label, thirdFood.poiNum));

        layout1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                getPresenter().onItemClick(firstFood.landingPage, positions[0]);
            }
        });
        layout2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                getPresenter().onItemClick(secondFood.landingPage, positions[1]);
            }
        });
        layout3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                getPresenter().onItemClick(thirdFood.landingPage, positions[2]);
            }
        });
        layout1.setOnTouchListener(new FoodItemTouchListener(layout1));
        layout2.setOnTouchListener(new FoodItemTouchListener(layout2));
        layout3.setOnTouchListener(new FoodItemTouchListener(layout3));
        return itemView;
    }

    /**
     * Press feedback for a tile: it holds the view it dims, which in every use here is also the
     * view it is attached to.
     */
    class FoodItemTouchListener implements OnTouchListener {
        private View target;

        FoodItemTouchListener(final View target) {
            this.target = target;
        }

        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            // ACTION_DOWN dims the tile to 0.6 alpha, and UP and CANCEL restore full alpha, so a
            // press cancelled, for example when the parent takes over the gesture, is not left
            // dimmed. Other actions such as MOVE leave the alpha unchanged.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                target.setAlpha(0.6f);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                target.setAlpha(1);
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                target.setAlpha(1);
            }
            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs and performs the click.
            return false;
        }
    }
}
