/*
 * Presenter that stores each loaded bean in the model and tells the view to redraw. It turns a
 * category tap into either the external-link flow or a plain view intent built from the category's
 * schema.
 */
package com.baidu.cyvoto.nativehome.travel.kingkong;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.cyvoto.externallink.ExternalLinkHelper;
import com.baidu.cyvoto.externallink.ExternalLinkInfo;

/**
 * <p>
 * 功能描述：金刚区的 presenter层
 * </p>
 */

public class KingKongPresenterImpl extends KingKongPresenter {

    @Override
    public KingKongBeanLoader createModel() {
        return new KingKongBeanLoader();
    }

    @Override
    public void onDataReceived(Object result) {
        getModel().setBean(((KingKongBean) result));
        getView().onDataLoaded();
    }

    @Override
    public void handleCategoryClick(Category category, int index, int page) {
        // Categories flagged for the dialog go through the helper with their id, text and schema;
        // the others open the schema directly, and an empty schema does nothing.
        if (ExternalLinkHelper.shouldShowDialogForId(category.external, category.id)) {
            ExternalLinkInfo part = new ExternalLinkInfo(category.id,
                    category.externalText, category.schema);
            ExternalLinkHelper.launch(getContainer().getActivity(), part);
        } else {
            if (!TextUtils.isEmpty(category.schema)) {
                Uri uri = Uri.parse(category.schema);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    getContainer().startActivity(intent);
                } catch (Exception e) {
                }
            }
        }
    }

}
