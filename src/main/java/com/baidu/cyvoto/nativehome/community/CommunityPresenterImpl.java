/*
 * Creates the community model, stores each received bean in it and asks the view to redraw, and
 * opens links as ACTION_VIEW intents from the container.
 */
package com.baidu.cyvoto.nativehome.community;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.cyvoto.nativehome.internal.MVPBaseModel;

public class CommunityPresenterImpl extends CommunityPresenter {
    @Override
    public MVPBaseModel createModel() {
        return createCommunityModel();
    }

    public CommunityBeanTypeProvider createCommunityModel() {
        return new CommunityBeanTypeProvider();
    }

    @Override
    public void onDataReceived(Object bean) {
        // The cast assumes the model delivers only CommunityBean objects.
        getModel().setBean((CommunityBean) bean);
        getView().onDataLoaded();
    }

    @Override
    public void openSchema(String url) {
        // Null or empty links are ignored; a failure to start the activity is caught and printed
        // rather than thrown.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            try {
                getContainer().startActivity(it);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
