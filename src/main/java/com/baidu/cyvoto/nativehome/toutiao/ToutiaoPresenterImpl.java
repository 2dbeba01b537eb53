/*
 * Headline presenter that creates a ToutiaoModel. It stores each received ToutiaoBean in the
 * model, tells the view to rebind, and opens item schemas through UiUtil.redirect.
 */
package com.baidu.cyvoto.nativehome.toutiao;

import android.os.Handler;
import android.text.TextUtils;

import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.nativehome.internal.MVPBaseModel;

public class ToutiaoPresenterImpl extends ToutiaoPresenter {
    @Override
    public MVPBaseModel createModel() {
        return createToutiaoModel();
    }

    public ToutiaoModel createToutiaoModel() {
        return new ToutiaoModel();
    }

    @Override
    public void onDataReceived(Object bean) {
        // The cast throws ClassCastException if the received bean is not a ToutiaoBean.
        getModel().setBean((ToutiaoBean) bean);
        getView().onDataLoaded();
    }

    @Override
    void openSchema(final String schema) {
        // The Handler posts to the calling thread's Looper; the redirect runs 100 ms later, and a
        // null or empty schema is skipped.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(schema)) {
                    UiUtil.redirect(getContainer().getActivity(), schema);
                }
            }
        }, 100);
    }

}
