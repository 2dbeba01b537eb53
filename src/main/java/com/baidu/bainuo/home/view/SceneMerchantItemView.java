/*
 * A LinearLayout card that inflates its own layout into itself, caches the image container,
 * thumbnail, tag and text children, and then fills them from a SceneMerchantItemData. Both
 * constructors run initViews first, so bindData, setTag, setLeftRightPadding and setItemSize can
 * rely on the cached children. setItemSize sizes the image area as a square, and the padding
 * method sets the spacing between items.
 */
package com.baidu.bainuo.home.view;

import android.content.Context;
import com.baidu.cyvoto.home.view.CorpNetworkThumbView;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.bainuo.R;
import com.baidu.bainuo.home.model.SceneMerchantItemData;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;

public class SceneMerchantItemView extends LinearLayout {

    private RelativeLayout imageContainer;
    private TextView tagText;
    private LinearLayout tagLayout;
    private TextView titleText;
    private TextView subtitleText;
    private CorpNetworkThumbView thumbView;

    public SceneMerchantItemView(Context context) {
        super(context);
        initViews();
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    public SceneMerchantItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    private void initViews() {
        // Passing this as the root attaches the inflated children directly under this view. That
        // must happen before the findViewById lookups below, which search those children.
        inflate(getContext(), getInflateLayout(), this);

        imageContainer = (RelativeLayout) findViewById(R.id.image_container);
        thumbView = (CorpNetworkThumbView) findViewById(R.id.photo);
        tagLayout = (LinearLayout) findViewById(R.id.tag_layout);
        tagText = (TextView) findViewById(R.id.tag);
        titleText = (TextView) findViewById(R.id.title);
        subtitleText = (TextView) findViewById(R.id.subtitle);

    }

    /**
     * Subclasses can override this to inflate another layout, but it must still contain every id
     * looked up in initViews; findViewById returns null for a missing id, and later calls on that
     * field then fail.
     */
    protected int getInflateLayout() {
        return R.layout.scenegroup_merchant_item_layout;
    }

    public void bindData(SceneMerchantItemData data) {
        // FIT_XY stretches the image to fill the thumbnail in both directions, ignoring its aspect
        // ratio.
        thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
        thumbView.setImage(data.icon);

        titleText.setText(data.title);
        subtitleText.setText(data.subTitle);
    }

    public void setTag(String tagStr, int backgroudColorRes) {
        tagText.setText(tagStr);
        tagLayout.setBackgroundResource(backgroudColorRes);
    }

    /**
     * 设置左右边距， 有的Item需要左右边距，有的只需要左边距
     *
     * @param leftMarginOnly true 只需要左边距，false 左右都需要
     */
    public void setLeftRightPadding(boolean leftMarginOnly) {
        // Top and bottom padding are always set to 0, replacing any existing padding. The same
        // itemspace dimension is used on the left, and also on the right when leftMarginOnly is
        // false.
        if (leftMarginOnly) {
            setPadding(getResources().getDimensionPixelSize(R.dimen.bn_scenegroup_itemspace), 0, 0, 0);
        } else {
            setPadding(getResources().getDimensionPixelSize(R.dimen.bn_scenegroup_itemspace), 0,
                    getResources().getDimensionPixelSize(R.dimen.bn_scenegroup_itemspace), 0);
        }
    }

    public void setItemSize(int itemSize) {
        thumbView.setThumbSize(itemSize, itemSize);

        // Both sides use itemSize, so 120 px gives a 120 by 120 container with the itemspace
        // dimension as its top margin. These params replace whatever the container had before.
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(itemSize, itemSize);
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.bn_scenegroup_itemspace);

        imageContainer.setLayoutParams(layoutParams);
    }

}
