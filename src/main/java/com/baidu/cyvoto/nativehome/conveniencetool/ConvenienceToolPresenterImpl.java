/*
 * Creates the tool model, stores each received bean in it, and then tells the view to render. Tool
 * schemas are opened as ACTION_VIEW intents started through the container.
 */
package com.baidu.cyvoto.nativehome.conveniencetool;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.cyvoto.nativehome.internal.MVPBaseModel;

/**
 * 便民工具实现
 */
public class ConvenienceToolPresenterImpl extends ConvenienceToolPresenter {
    @Override
    public MVPBaseModel createModel() {
        return createConvenienceToolModel();
    }

    public ConvenienceToolModel createConvenienceToolModel() {
        return new ConvenienceToolModel();
    }

    @Override
    public void onDataReceived(Object data) {
        ConvenienceToolBean bean = (ConvenienceToolBean) data;
        // The bean must be stored before onDataLoaded runs, because the view reads it back from
        // the model rather than receiving it as an argument.
        getModel().setBean(bean);
        getView().onDataLoaded();
    }

    @Override
    public void openSchema(String schema) {

        // A null or empty schema does nothing. Any exception thrown while starting the activity,
        // such as having no handler for the URI, is printed and swallowed.
        if (!TextUtils.isEmpty(schema)) {
            Uri uri = Uri.parse(schema);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                getContainer().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
