/*
 * Tips presenter backed by a plain MVPBaseBeanProvider. It ignores received data, and refreshData
 * asks the container to start a REFRESH load.
 */
package com.baidu.cyvoto.nativehome.tips;

import com.baidu.cyvoto.nativehome.internal.MVPBaseBeanProvider;
import com.baidu.cyvoto.nativehome.internal.MVPBaseModel;
import com.baidu.cyvoto.nativehome.internal.MVPLoaderType;

public class TipsPresenterImpl extends TipsPresenter {

    @Override
    public MVPBaseModel createModel() {
        return createBaseBeanProvider();
    }

    /**
     * Tips state reaches the view through TipsMessageEvent messages instead.
     */
    @Override
    public void onDataReceived(Object bean) {

    }


    @Override
    void refreshData() {
        getContainer().startLoad(MVPLoaderType.REFRESH);
    }

    public MVPBaseBeanProvider createBaseBeanProvider() {
        return new MVPBaseBeanProvider();
    }

}
