/*
 * Stores received banner data in the model and tells the view to redraw. Handles taps on banner
 * items by logging a click event, then opening the item's schema.
 */
package com.baidu.cyvoto.nativehome.banner;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.externallink.ExternalLinkHelper;
import com.baidu.cyvoto.externallink.ExternalLinkInfo;
import com.baidu.cyvoto.nativehome.NativeHomeStatistics;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;

public class BannerPresenterImpl extends BannerPresenter {

    @Override
    public BannerModel createModel() {
        return new BannerModel();
    }

    @Override
    public void onDataReceived(Object data) {
        // The data is cast to BannerBean; the view reads it back from the model in onDataLoaded.
        getModel().setBean((BannerBean) data);
        getView().onDataLoaded();
    }

    @Override
    public void onBannerClick(BannerItem cur, int index) {
        Map<String, Object> statsParams = new HashMap<String, Object>();
        statsParams.put("pos", index);
        statsParams.put("adv_id", cur.id);
        // The click is logged before the checks below, so taps on items without a schema are
        // counted too.
        NativeHomeStatistics.logEvent(R.string.native_home_banner_waist_click_id, R.string.native_home_banner_waist_click_name, statsParams);
        Object targetObj = getContainer().getActivity();
        if (ValueUtil.isEmpty(cur.schema)
                || !UiUtil.checkActivity((Activity) targetObj)) {
            return;
        }

        // When ExternalLinkHelper.shouldShowDialogForId returns true for the item's external flag
        // and id, the link opens through ExternalLinkHelper with the item's id, text and schema.
        // Otherwise the schema is opened directly as an ACTION_VIEW intent.
        if (ExternalLinkHelper.shouldShowDialogForId(cur.external, cur.id)) {
            ExternalLinkHelper.launch(getContainer().getActivity(), new ExternalLinkInfo(
                    cur.id, cur.externalText, cur.schema));
        } else {
            ((Activity) targetObj).startActivity(new Intent(
                    Intent.ACTION_VIEW, Uri.parse(cur.schema)));
        }
    }
}
