/*
 * Handles the advertising block's data and taps. Received data is stored as the model's bean
 * before the view is told to reload. A tap logs a statistics event and then opens the item's
 * schema, either through the external-link helper or as a plain view intent.
 */
package com.baidu.cyvoto.nativehome.advertise;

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
import java.util.Map;

public class AdvsPresenterImpl extends AdvsPresenter {

	@Override
	public MVPBaseModel createModel() {
		return newModel();
	}

	@Override
	public void onItemClick(AdvsItem item, int index) {
        // The click is logged before any check, so it is counted even when nothing opens.
        Map<String, Object> extData = new HashMap<>();
        extData.put("pos", index);
        extData.put("adv_id", item.id);
        NativeHomeStatistics.logEvent(R.string.native_home_advertise_click_id,
                R.string.native_home_advertise_click_name, extData);
        Activity activity = getContainer().getActivity();
        if(ValueUtil.isEmpty(item.schema) || !UiUtil.checkActivity(activity)){
            return;
        }
        // When the helper asks for it, the link goes through ExternalLinkHelper with the id, text
        // and schema instead of opening directly.
        if (ExternalLinkHelper.shouldShowDialogForId(item.external,item.id)){
            ExternalLinkHelper.launch(getContainer().getActivity(), new ExternalLinkInfo(item.id,item.externalText,item.schema));
        } else {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.schema)));
            } catch (ActivityNotFoundException e) {
                // No installed app handles this schema; nothing opens.
            }
        }
	}

	/**
	 * Public factory that createModel delegates to, so a subclass can supply a different model.
	 */
	public AdvsModel newModel() {
		return new AdvsModel();
	}

	@Override
	public void onDataReceived(Object data) {
		AdvsModel model = getModel();
		// The bean must be stored before onDataLoaded runs, because the view reads it back from
		// the model. Data of any other type throws ClassCastException.
		model.setBean((AdvsBean) data);
		getView().onDataLoaded();
	}
}
