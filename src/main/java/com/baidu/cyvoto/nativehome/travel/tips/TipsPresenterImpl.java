/*
 * Concrete tips presenter. Its model is a plain MVPBaseBeanProvider, and data it receives is
 * ignored. A refresh asks the container to start a REFRESH load.
 */
package com.baidu.cyvoto.nativehome.travel.tips;

import com.baidu.cyvoto.nativehome.internal.MVPBaseBeanProvider;
import com.baidu.cyvoto.nativehome.internal.MVPBaseModel;
import com.baidu.cyvoto.nativehome.internal.MVPLoaderType;

public class TipsPresenterImpl extends TipsPresenter {
    @Override
    public MVPBaseModel createModel() {
        return createDefaultLoader();
    }

    @Override
    public void onDataReceived(Object model) {

    }

    @Override
    void refreshData() {
        // getContainer is expected to be set by the base presenter before the retry button can
        // trigger this.
        getContainer().startLoad(MVPLoaderType.REFRESH);
    }

    public MVPBaseBeanProvider createDefaultLoader() {
        return new MVPBaseBeanProvider();
    }
}
