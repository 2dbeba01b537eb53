/*
 * Stores each received bean in the model, then tells the view to render it, and also handles the
 * nickname and image clicks.
 */
package com.baidu.cyvoto.nativehome.travel.demo;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.baidu.cyvoto.common.util.UiUtil;

public class DemoPresenterImpl extends DemoPresenter {

    @Override
    public DemoModel createModel() {
        return new DemoModel();
    }

    @Override
    public void onDataReceived(Object bean) {
        // The cast fails for any bean that is not a DemoBean. The model is set first because
        // onDataLoaded reads the bean back from it.
        getModel().setBean((DemoBean) bean);
        getView().onDataLoaded();
    }

    @Override
    public void onNicknameEdit(String nickname) {
        if (UiUtil.checkActivity(getContainer().getActivity())) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://revisenickname"));
            intent.putExtra("INTENT_REVISED_NICKNAME", nickname);
            // Request code 10000 is the one DemoFragment.onActivityResult checks for.
            getContainer().startActivityForResult(intent, 10000);
        }
    }

    @Override
    public void onImageClick() {
        // Nothing is shown until a bean with data has arrived.
        if (getModel().getBean() == null || getModel().getBean().data == null) return;
        Toast.makeText(getContainer().getActivity(), getModel().getBean().data.headurl, Toast.LENGTH_LONG).show();
    }
}
