/*
 * Page controller for the question publisher: it builds a PublisherModelController either from a
 * Uri or from an existing PublisherModel, keeps it in modelCtrl, and hands that same controller to
 * the QuestionView it creates. Because buildPageView reads modelCtrl, one of the createModelCtrl
 * paths has to run before the page view is built, or QuestionView receives null.
 */
package com.baidu.cyvoto.community.publisher.question;

import android.net.Uri;

import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.community.publisher.PublisherModel;
import com.baidu.cyvoto.community.publisher.ui.PublisherPageCtrl;

public class QuestionPage extends PublisherPageCtrl {

    private PublisherModel.PublisherModelController modelCtrl;
    private QuestionView pageView;

    @Override
    protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel model) {
        return buildModelCtrl((PublisherModel) model);
    }

    @Override
    protected PageView createPageView() {
        return buildPageView();
    }

    @Override
    protected DefaultPageModelCtrl<PublisherModel> createModelCtrl(Uri uri) {
        modelCtrl = new PublisherModel.PublisherModelController(uri);
        return modelCtrl;
    }

    protected DefaultPageModelCtrl<PublisherModel> buildModelCtrl(PublisherModel model) {
        modelCtrl = new PublisherModel.PublisherModelController(model);
        return modelCtrl;
    }

    protected QuestionView buildPageView() {
        pageView = new QuestionView(this, modelCtrl);
        return pageView;
    }
}
