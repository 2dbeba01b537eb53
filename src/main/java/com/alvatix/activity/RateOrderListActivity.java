/*
 * Lists orders through OtherBaseOrderListActivity with its own title, a RateOrderListAdapter and a
 * RateOrderFooter built with 1. It also handles RESULT_OK results for request codes 10 to 13 by
 * binding the returned ShareInfo through shareHelper, with progress text shown while the bind
 * runs.
 */
package com.alvatix.activity;

import android.app.Activity;
import android.content.Intent;

import com.alvatix.R;
import com.alvatix.activity.list.RateOrderFooter;
import com.alvatix.thirdparty.share.ShareInfo;
import com.alvatix.thirdparty.share.ShareManager;

public class RateOrderListActivity extends OtherBaseOrderListActivity {

    /**
     * Not assigned in this class. onActivityResult dereferences it, so it must be set before a
     * bind result arrives.
     */
    ShareManager shareHelper;

    @Override
    protected final String getTitleText() {
        return getString(R.string.bind_order);
    }

    @Override
    protected final OrderListAdapter2 createAdapter() {
        return new RateOrderListAdapter(this); // 提供自定义的数据
    }

    @Override
    protected final FooterProvider createFooterProvider() {
        return new RateOrderFooter(this, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((resultCode == Activity.RESULT_OK)
                && ((requestCode == 10) || (requestCode == 11) || (requestCode == 12) || (requestCode == 13))) {
            showProgressWithText("正在绑定，请稍候");
            ShareManager manager = this.shareHelper;
            ShareManager sameManager = this.shareHelper;
            // For these request codes the data intent must be non-null and carry the serializable
            // share extra.
            ShareInfo shareInfo = (ShareInfo) data.getSerializableExtra("share");
            // Passes the request code through unchanged. BindShareListener receives the bind
            // outcome.
            manager.bind(requestCode, shareInfo, new BindShareListener(this));
        }
    }
}
