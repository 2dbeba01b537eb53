/*
 * Wires the topic publishing page. It builds a PublisherModelController from either a URI or an
 * existing PublisherModel and remembers it. It then passes that controller into the TopicFragment
 * it creates as the page view.
 */
package com.baidu.cyvoto.community.publisher.topic;

import android.net.Uri;

import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.community.publisher.PublisherModel;
import com.baidu.cyvoto.community.publisher.ui.PublisherPageCtrl;

public class TopicPage extends PublisherPageCtrl {

    private TopicFragment pageView;
    /**
     * Set by whichever createModelCtrl path runs; createTopicView hands it to the fragment, so one
     * of those paths must run first or the fragment receives null.
     */
    private PublisherModel.PublisherModelController modelCtrl;

    @Override
    protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel model) {
        // The cast requires the model to be a PublisherModel; any other type throws
        // ClassCastException.
        return createCtrlForModel((PublisherModel) model);
    }

    @Override
    protected PageView createPageView() {
        return createTopicView();
    }


    @Override
    protected DefaultPageModelCtrl<PublisherModel> createModelCtrl(Uri uri) {
        modelCtrl = new PublisherModel.PublisherModelController(uri);
        return modelCtrl;
    }

    protected DefaultPageModelCtrl<PublisherModel> createCtrlForModel(PublisherModel model) {
        modelCtrl = new PublisherModel.PublisherModelController(model);
        return modelCtrl;
    }

    protected TopicFragment createTopicView() {
        // The fragment is given the remembered controller and is also kept in pageView.
        pageView = new TopicFragment(this, modelCtrl);
        return pageView;
    }
}
