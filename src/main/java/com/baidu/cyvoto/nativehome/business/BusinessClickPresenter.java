/*
 * Shows a business list and handles clicks on its items. The model is always a BusinessBeanModel.
 * Received data is stored in that model before the view is told to refresh. Each item click is
 * logged first and then becomes navigation. The navigation goes either through the external-link
 * dialog helper or through a plain ACTION_VIEW intent on the item's schema.
 */
package com.baidu.cyvoto.nativehome.business;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.externallink.ExternalLinkHelper;
import com.baidu.cyvoto.externallink.ExternalLinkInfo;
import com.baidu.cyvoto.nativehome.NativeHomeStatistics;
import com.baidu.cyvoto.nativehome.internal.MVPBaseModel;
import com.alvatix.R;

import java.util.HashMap;

public class BusinessClickPresenter extends BusinessPresenter {

    @Override
    public MVPBaseModel createModel() {
        return createBusinessBeanModel();
    }

    @Override
    public void onDataReceived(Object data) {
        // The cast assumes the delivered data is a BusinessBean; any other type throws
        // ClassCastException before the view is notified.
        getModel().setBean((BusinessBean) data);
        getView().onDataLoaded();
    }

    @Override
    public void onBusinessClick(Business business,int position) {

        // Items of type 1 log a choice event with no parameters. Every other type logs an operate
        // event carrying its list position and id.
        if (business.type == 1) {
            NativeHomeStatistics.logEvent(R.string.native_home_business_choice_click_id,
                    R.string.native_home_business_choice_click_name, null);
        }else{
            HashMap<String, Object> statisticsMap = new HashMap<String, Object>();
            statisticsMap.put("pos", position);
            statisticsMap.put("adv_id", business.id);
            NativeHomeStatistics.logEvent(R.string.native_home_business_operate_click_id,
                    R.string.native_home_business_operate_click_name, statisticsMap);
        }

        String schema = business.schema;
        Activity activity = getContainer().getActivity();
        // An empty schema or an activity that fails the check stops navigation here. The click has
        // already been logged by this point.
        if (ValueUtil.isEmpty(schema) || !UiUtil.checkActivity(activity)) {
            return;
        }
        // The helper decides by the external flag and id whether a dialog comes first. If it does,
        // it receives the id, the external text and the schema; otherwise the URI opens directly.
        if (ExternalLinkHelper.shouldShowDialogForId(business.external, business.id)) {
            ExternalLinkHelper.launch(getContainer().getActivity(),
                    new ExternalLinkInfo(business.id, business.externalText, schema));
        } else {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(schema)));
            } catch (ActivityNotFoundException e) {
                // No installed activity handles this URI.
            }
        }
    }

    public BusinessBeanModel createBusinessBeanModel() {
        return new BusinessBeanModel();
    }
}
