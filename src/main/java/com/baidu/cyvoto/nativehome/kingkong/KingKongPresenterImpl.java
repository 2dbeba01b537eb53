/*
 * Presenter for the category block: it creates the loader, hands received beans to the view, and
 * routes category taps either to the external-link helper or to an ACTION_VIEW intent built from
 * the schema.
 */
package com.baidu.cyvoto.nativehome.kingkong;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.cyvoto.externallink.ExternalLinkHelper;
import com.baidu.cyvoto.externallink.ExternalLinkInfo;
import com.baidu.cyvoto.nativehome.internal.MVPBaseModel;

public class KingKongPresenterImpl extends KingKongPresenter {

    @Override
    public MVPBaseModel createModel() {
        return createLoader();
    }

    /**
     * 首页楼层的跳转处理. 支持通外链H5的处理
     *
     * @param category The clicked {@link Category} object.
     * @param index    index of clicked category.
     * @param page     offset of the page holding the category.
     */
    @Override
    public void onCategoryClick(Category category, int index, int page) {
        // When the helper selects this category by its external flag and id, that path wins even
        // if a schema is also set.
        if (ExternalLinkHelper.shouldShowDialogForId(category.external, category.categoryId)) {
            ExternalLinkInfo externalLinkInfo = new ExternalLinkInfo(category.categoryId,
                    category.externalText, category.schema);
            ExternalLinkHelper.launch(getContainer().getActivity(), externalLinkInfo);
        } else if (!TextUtils.isEmpty(category.schema)) {
            Uri uri = Uri.parse(category.schema);
            Intent startIntent = new Intent(Intent.ACTION_VIEW, uri);
            // Launch failures, such as no activity able to handle the URI, are swallowed; an empty
            // schema launches nothing.
            try {
                getContainer().startActivity(startIntent);
            } catch (Exception e) {
                // start failures are ignored.
            }
        }
    }

    public KingKongBeanLoader createLoader() {
        return new KingKongBeanLoader();
    }

    @Override
    public void onDataReceived(Object bean) {
        // The bean is stored first because onDataLoaded reads it back through the presenter's
        // model.
        getModel().setBean((KingKongBean) bean);
        getView().onDataLoaded();
    }
}
