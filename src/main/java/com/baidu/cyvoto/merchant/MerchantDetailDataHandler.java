/*
 * Collects the results of the four merchant-detail requests into the shared
 * MerchantDetailMainModel and decides when each one is sent out through notifyDataChanged. In this
 * class only the score callbacks change the page status, so score info acts as the gate. Seller,
 * hot and recommend results that arrive before it are stored with their received flag set. They
 * are replayed once score info succeeds. The controller calls reset before each new round of
 * requests, so flags from an earlier round neither suppress nor duplicate events.
 */
package com.baidu.cyvoto.merchant;

import com.baidu.cyvoto.app.PageModel;

public class MerchantDetailDataHandler {
    private final MerchantDetailMainModel model;

    MerchantDetailDataHandler(MerchantDetailMainModel model) {
        this.model = model;
    }

    public MerchantDetailMainModel getModel() {
        return model;
    }

    /**
     * Clears every received and notified flag. The model's bean fields are left as they are and
     * get overwritten by the next responses.
     */
    public void reset() {
        sellerInfoNotified = false;
        hotNotified = false;
        recommendNotified = false;
        sellerInfoReceived = false;
        hotReceived = false;
        recommendReceived = false;
    }

    /**
     * "Notified" means a change event was already sent, or was deliberately skipped for hot and
     * recommend failures. "Received" means a response or a failure has arrived.
     */
    private boolean sellerInfoNotified = false;
    private boolean hotNotified = false;
    private boolean recommendNotified = false;
    private boolean sellerInfoReceived = false;
    private boolean hotReceived = false;
    private boolean recommendReceived = false;

    void onSellerInfoLoaded(SellerInfoBean infoBean) {
        getModel().mSellerInfoBean = infoBean;
        sellerInfoReceived = true;
        // Before score info has set NORMAL the event is held back. onScoreInfoLoaded sends it
        // later because received is true and notified is false.
        if (getModel().getStatus() == PageModel.ModelStatus.NORMAL) {
            sellerInfoNotified = true;
            getModel().notifyDataChanged(
                    new MerchantDetailMainModel.SellerInfoChangeEvent(getModel().mSellerInfoBean));
        } else {
            sellerInfoNotified = false;
        }
    }

    /**
     * A failure still counts as received with notified false. A later successful score load
     * therefore sends a SellerInfoChangeEvent carrying a null bean.
     */
    void onSellerInfoFailed(int errorCode, String msg) {
        getModel().mSellerInfoBean = null;
        sellerInfoReceived = true;
        sellerInfoNotified = false;
    }

    void onScoreInfoLoaded(SellerScoreInfoBean scoreBean) {
        getModel().mSellerScoreInfoBean = scoreBean;
        // A null score bean marks the page EMPTY and none of the held-back results are sent.
        if (getModel().mSellerScoreInfoBean != null) {
            getModel().updateStatus(PageModel.ModelStatus.NORMAL);

            model.notifyDataChanged(new MerchantDetailMainModel.SellerScoreInfoChangeEvent(
                    scoreBean));
            // Replays each result that arrived while the status was not NORMAL. The notified check
            // keeps an already-sent result from being sent twice.
            if (!sellerInfoNotified && sellerInfoReceived) {
                sellerInfoNotified = true;
                getModel().notifyDataChanged(
                        new MerchantDetailMainModel.SellerInfoChangeEvent(getModel().mSellerInfoBean));
            }
            if (!hotNotified && hotReceived) {
                hotNotified = true;
                getModel().notifyDataChanged(
                        new MerchantDetailMainModel.SellerHotChangeEvent(getModel().mSellerHotBean));
            }
            if (!recommendNotified && recommendReceived) {
                recommendNotified = true;
                getModel().notifyDataChanged(
                        new MerchantDetailMainModel.SellerRecommendChangeEvent(getModel().mRecommendBean));
            }
        } else {
            getModel().updateStatus(PageModel.ModelStatus.EMPTY);
        }
    }

    void onScoreInfoFailed(int errorCode, String msg) {
        // handleError in the controller passes -1 when the response has no message, and that case
        // is reported as a network failure.
        if (errorCode == -1) {
            getModel().updateStatus(PageModel.ModelStatus.LOAD_FAILED_NET);
        } else {
            getModel().updateStatus(PageModel.ModelStatus.LOAD_FAILED);
        }
    }

    void onHotLoaded(SellerHotBean hotBean) {
        getModel().mSellerHotBean = hotBean;
        hotReceived = true;
        if (getModel().getStatus() == PageModel.ModelStatus.NORMAL) {
            hotNotified = true;
            getModel().notifyDataChanged(
                    new MerchantDetailMainModel.SellerHotChangeEvent(getModel().mSellerHotBean));
        }
    }

    /**
     * Setting notified to true here means a failed hot load is never replayed, unlike a failed
     * seller info load.
     */
    void onHotFailed(int errorCode, String msg) {
        getModel().mSellerHotBean = null;
        hotNotified = true;
        hotReceived = true;
    }

    void onRecommendLoaded(RecommendBean recommendBean) {
        getModel().mRecommendBean = recommendBean;
        recommendReceived = true;
        if (getModel().getStatus() == PageModel.ModelStatus.NORMAL) {
            recommendNotified = true;
            getModel().notifyDataChanged(
                    new MerchantDetailMainModel.SellerRecommendChangeEvent(getModel().mRecommendBean));
        }
    }

    void onRecommendFailed(int errorCode, String msg) {
        getModel().mRecommendBean = null;
        recommendNotified = true;
        recommendReceived = true;
    }
}
