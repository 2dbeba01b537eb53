/*
 * An abstract presenter that fixes the container, model and view types for the tool section and
 * adds one operation, opening a schema string.
 */
package com.baidu.cyvoto.nativehome.conveniencetool;

import com.baidu.cyvoto.nativehome.NativeHomeFragment;
import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;

/**
 * 便民工具Presenter
 */
public abstract class ConvenienceToolPresenter extends MVPBasePresenter<NativeHomeFragment, ConvenienceToolModel, ConvenienceToolView> {

    public abstract void openSchema(String schema);

}
