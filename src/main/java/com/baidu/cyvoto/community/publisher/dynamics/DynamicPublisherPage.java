/*
 * Wires the dynamic publish page together. Whichever createModelCtrl variant runs builds a
 * PublisherModelController, either from a Uri or from an existing PublisherModel, and keeps it in
 * modelCtrl. createPublisherView then hands that controller to a new DynamicPublisherFragment.
 */
package com.baidu.cyvoto.community.publisher.dynamics;

import android.net.Uri;

import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.community.publisher.PublisherModel;
import com.baidu.cyvoto.community.publisher.ui.PublisherPageCtrl;

public class DynamicPublisherPage extends PublisherPageCtrl {

    private DynamicPublisherFragment pageView;
    private PublisherModel.PublisherModelController modelCtrl;

    @Override
    protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel model) {
        return createModelCtrlFromModel((PublisherModel) model);
    }

    @Override
    protected PageView createPageView() {
        return createPublisherView();
    }

    @Override
    protected DefaultPageModelCtrl<PublisherModel> createModelCtrl(Uri uri) {
        modelCtrl = new PublisherModel.PublisherModelController(uri);
        return modelCtrl;
    }


    protected DefaultPageModelCtrl<PublisherModel> createModelCtrlFromModel(PublisherModel model) {
        modelCtrl = new PublisherModel.PublisherModelController(model);
        return modelCtrl;
    }

    /**
     * modelCtrl is read here, so a controller must be created first, or the fragment receives
     * null.
     */
    protected DynamicPublisherFragment createPublisherView() {
        pageView = new DynamicPublisherFragment(this, modelCtrl);
        return pageView;
    }
}
