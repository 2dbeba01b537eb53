/*
 * Page controller for the discount publisher: it builds a PublisherModelController from either a
 * Uri or an existing PublisherModel and hands it to a DiscountPublisherFragment.
 */
package com.baidu.cyvoto.community.publisher.discount;

import android.net.Uri;

import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.community.publisher.PublisherModel;
import com.baidu.cyvoto.community.publisher.ui.PublisherPageCtrl;

/**
 * 优惠发布页面控制器
 */

public class DiscountPage extends PublisherPageCtrl {

    /**
     * Set by whichever model factory ran last and passed to the fragment in newPageView.
     */
    private PublisherModel.PublisherModelController modelCtrl;
    private DiscountPublisherFragment pageView;

    @Override
    protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel pageModel) {
        return createPublisherModelCtrl((PublisherModel) pageModel);
    }

    @Override
    protected PageView createPageView() {
        return newPageView();
    }

    @Override
    protected DefaultPageModelCtrl<PublisherModel> createModelCtrl(final Uri uri) {
        modelCtrl = new PublisherModel.PublisherModelController(uri);
        return modelCtrl;
    }

    protected DefaultPageModelCtrl<PublisherModel> createPublisherModelCtrl(final PublisherModel publisherModel) {
        modelCtrl = new PublisherModel.PublisherModelController(publisherModel);
        return modelCtrl;
    }

    /**
     * Reads modelCtrl, so the fragment gets null unless one of the createModelCtrl variants ran
     * first.
     */
    protected DiscountPublisherFragment newPageView() {
        pageView = new DiscountPublisherFragment(this, modelCtrl);
        return pageView;
    }
}
