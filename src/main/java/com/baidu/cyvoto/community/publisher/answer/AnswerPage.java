/*
 * Sets up the answer page by building a PublisherModelController, either from a URI or from an
 * existing model, and keeping it in modelCtrl. It then creates the AnswerPageView with that
 * controller. The view receives whatever modelCtrl holds when createAnswerView runs, so a
 * createModelCtrl call has to come first.
 */
package com.baidu.cyvoto.community.publisher.answer;

import android.net.Uri;

import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.community.publisher.PublisherModel;
import com.baidu.cyvoto.community.publisher.ui.PublisherPageCtrl;

/**
 * 回答页
 */
public class AnswerPage extends PublisherPageCtrl{

    private AnswerPageView pageView;
    private PublisherModel.PublisherModelController modelCtrl;

    @Override
    protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel modelBean) {
        return newModelCtrl((PublisherModel)modelBean);
    }

    @Override
    protected PageView createPageView() {
        return createAnswerView();
    }

    @Override
    protected DefaultPageModelCtrl<PublisherModel> createModelCtrl(Uri uri) {
        modelCtrl = new PublisherModel.PublisherModelController(uri);
        return modelCtrl;
    }

    protected DefaultPageModelCtrl<PublisherModel> newModelCtrl(PublisherModel model) {
        modelCtrl = new PublisherModel.PublisherModelController(model);
        return modelCtrl;
    }

    protected AnswerPageView createAnswerView() {
        pageView =  new AnswerPageView(this,modelCtrl);
        return pageView;
    }

}
