/*
 * A nearby-list POI item that reuses all of SearchPoiOptimizeLayout's behaviour and swaps in its
 * own pieces through three overrides: the item layout, the groupon sub-item layout and a
 * NearbyLayoutController.
 */
package com.baidu.bainuo.nearby;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.bainuo.R;
import com.baidu.bainuo.search.MerchantLayoutController;
import com.baidu.bainuo.search.SearchPoiOptimizeLayout;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;

/**
 * extend SearchPoiOptimize to get the same feature
 */
public class NearbyPoiItemLayout extends SearchPoiOptimizeLayout {

    /**
     * One controller per item, created when the field is initialised; getMerchantLayoutController
     * returns this same instance every time it is called.
     */
    private final NearbyLayoutController merchantLayoutController = new NearbyLayoutController();

    public NearbyPoiItemLayout(Context context) {
        super(context);
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    public NearbyPoiItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    @Override
    protected int getInflateLayoutId() {
        return R.layout.nearby_poi_item_layout;
    }

    @Override
    protected int getPoiGrouponItemLayoutId() {
        return R.layout.nearby_search_poi_groupon_item_layout;
    }

    @Override
    protected MerchantLayoutController getMerchantLayoutController() {
        return merchantLayoutController;
    }

}
