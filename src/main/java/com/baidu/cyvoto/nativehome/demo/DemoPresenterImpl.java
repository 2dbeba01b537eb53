/*
 * Demo presenter. It stores each received bean in the model and asks the view to redraw. On an
 * image click it shows the head image URL in a toast. It opens the revise-nickname screen for
 * request code 10000, passing the current nickname.
 */
package com.baidu.cyvoto.nativehome.demo;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.nativehome.internal.MVPBaseModel;

public class DemoPresenterImpl extends DemoPresenter {

    @Override
    public void onImageClick() {
        // Returns quietly until a bean with data has been received.
        if (getModel().getBean() == null || getModel().getBean().data == null) {
            return;
        }
        Toast.makeText(getContainer().getActivity(), getModel().getBean().data.headurl, Toast.LENGTH_LONG).show();
    }

    @Override
    public void reviseNickname(String nickname) {
        // Nothing starts unless checkActivity accepts the container's activity.
        if (UiUtil.checkActivity(getContainer().getActivity())) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://revisenickname"));
            intent.putExtra("INTENT_REVISED_NICKNAME", nickname);  // 通过intent传递数据
            getContainer().startActivityForResult(intent, 10000);
        }
    }

    @Override
    public void onDataReceived(Object obj) {
        // The cast expects a DemoBean or null; any other type throws before the view is told.
        getModel().setBean((DemoBean) obj);
        getView().onDataLoaded();
    }

    @Override
    public MVPBaseModel createModel() {
        return createDemoModel();
    }

    public DemoModel createDemoModel() {
        return new DemoModel();
    }
}
