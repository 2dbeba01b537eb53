/*
 * Page controller for the publisher screen: it builds a PublisherModelController either from the
 * launch Uri or from an existing PublisherModel, keeps it in modelCtrl, and creates a
 * PublisherView bound to it. The view receives whichever controller was built last, so a
 * createModelCtrl call must come before createPageView, or null is passed.
 */
package com.baidu.cyvoto.community.publisher.editor;

import android.net.Uri;

import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.community.publisher.PublisherModel;
import com.baidu.cyvoto.community.publisher.ui.PublisherPageCtrl;

public class PublisherPage extends PublisherPageCtrl {

    private PublisherModel.PublisherModelController modelCtrl;
    private PublisherView pageView;

    @Override
    protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel model) {
        // Casts to PublisherModel, so any other model type throws ClassCastException.
        return createPublisherModelCtrl((PublisherModel) model);
    }

    @Override
    protected PageView createPageView() {
        return newPageView();
    }

    /**
     * 通过Uri中的参数构造模型的Controller
     */
    @Override
    protected DefaultPageModelCtrl<PublisherModel> createModelCtrl(Uri uri) {
        modelCtrl = new PublisherModel.PublisherModelController(uri);
        return modelCtrl;
    }

    /**
     * 通过已有的模型构造模型控制器
     */
    protected DefaultPageModelCtrl<PublisherModel> createPublisherModelCtrl(PublisherModel model) {
        modelCtrl = new PublisherModel.PublisherModelController(model);
        return modelCtrl;
    }

    /**
     * 创建页面View对象的工厂方法
     */
    protected PublisherView newPageView() {
        pageView = new PublisherView(this, modelCtrl);
        return pageView;
    }


}
