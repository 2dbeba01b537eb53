/*
 * Drives the comment block of a merchant detail page. It builds a CommentModelCtrl over a
 * MerchantDetailCommentModel and a MerchantCommentView, loads the unfiltered label list once the
 * view exists, and reloads it with an impression item whenever the view reports a selection. The
 * view's view-all action opens a comment list screen keyed by seller and, when present, by deal.
 * showView maps the model's numeric status onto content, loading-dialog and back-navigation
 * changes, and acts only when the status differs from the one it last handled.
 */
package com.baidu.cyvoto.merchant;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageCtrl;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.comment.ImpressItem;
import com.baidu.cyvoto.common.util.DialogUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 商户详情评论control
 */
public class MerchantCommentCtrl extends DefaultPageCtrl {
    /**
     * Status handled by the previous showView call. It starts at 0, so an initial model status of
     * 0 returns early instead of calling back().
     */
    private int lastStatus = 0;

    /**
     * Casts the supplied model, so a model of any other type fails here with ClassCastException.
     */
    @Override
    protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel model) {
        return wrapModelCtrl((MerchantDetailCommentModel) model);
    }

    @Override
    protected PageView createPageView() {
        return createCommentPageView();
    }

    @Override
    protected DefaultPageModelCtrl<MerchantDetailCommentModel> createModelCtrl(Uri data) {
        // Builds a fresh model from the page URI and wraps it in the comment model controller.
        return new MerchantDetailCommentModel.CommentModelCtrl(new MerchantDetailCommentModel(data));
    }

    protected DefaultPageModelCtrl<MerchantDetailCommentModel> wrapModelCtrl(MerchantDetailCommentModel model) {
        return new MerchantDetailCommentModel.CommentModelCtrl(model);
    }

    protected MerchantCommentView createCommentPageView() {
        return new MerchantCommentView(this);
    }


    @Override
    protected String getPageName() {
        return "MerchantDetailCommentCtrl";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Skips all wiring when the fragment is not attached to a usable activity.
        if (checkActivity() == null) {
            return;
        }
        // 加lablelist
        ((MerchantDetailCommentModel.CommentModelCtrl) getModelCtrl()).loadLabelList(null);
        ((MerchantCommentView) getPageView())
                .setActionListener(new MerchantCommentView.CommentActionListener() {

                    @Override
                    public void onImpressSelected(ImpressItem item) {
                        // Selection callbacks can arrive after the activity is gone, so the check
                        // is repeated before reloading with the chosen item.
                        if (checkActivity() == null) {
                            return;
                        }
                        ((MerchantDetailCommentModel.CommentModelCtrl) getModelCtrl()).loadLabelList(item);
                    }

                    @Override
                    public void onViewAllClicked() {
                        if (checkActivity() == null) {
                            return;
                        }
                        // Records the click before building the navigation URI.
                        BNApplication.getInstance()
                                .statisticsService()
                                .onEvent("DealDeatil_MoreComment_click",
                                        getString(R.string.DealDeatil_MoreComment_click), null,
                                        null);
                        Uri uri = null;
                        Map<String, Object> paramsMap = new HashMap<String, Object>();
                        // The deal id is sent as tuanid only when non-empty, while from and
                        // sellerId are always included, so the list opens for the seller with or
                        // without a deal.
                        if (!ValueUtil.isEmpty(((MerchantDetailCommentModel) getModel()).dealId)) {
                            paramsMap.put("tuanid", ((MerchantDetailCommentModel) getModel()).dealId);
                        }
                        paramsMap.put("from", "merchant");
                        paramsMap.put("sellerId", ((MerchantDetailCommentModel) getModel()).sellerId);
                        // ValueUtil.createUri combines the commentlist target with these
                        // parameters, and the result is opened as an ACTION_VIEW intent.
                        String uriStr = ValueUtil.createUri("commentlist", paramsMap);
                        uri = Uri.parse(uriStr);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                });

    }

    /**
     * Reloads the label list with no impression filter; MerchantDetailCtrl calls this when its tip
     * view asks for a retry.
     */
    public void load() {
        ((MerchantDetailCommentModel.CommentModelCtrl) getModelCtrl()).loadLabelList(null);
    }

    @Override
    public void showView() {
        final Activity activity = checkActivity();
        if (activity == null || !isViewCreated()) {
            return;
        }
        int curStatus = ((MerchantDetailCommentModel) getModel()).getStatus();
        // Repeated notifications with an unchanged status return here, so dialogs are not shown or
        // dismissed twice for one status.
        if (curStatus == lastStatus) {
            return;
        }
        lastStatus = curStatus;
        switch (curStatus) {
            case 0:
                back();
                break;
            case 1:
            case 2:
            case 11:
                showContentView();
                DialogUtil.dismissLoadingDialog();
                break;
            // Shows the content, and adds the loading dialog over it only if the view already
            // holds inflated content; an empty view gets no dialog.
            case 12:
                showContentView();
                if (getPageView() != null && !((MerchantCommentView) getPageView()).isEmpty()) {
                    DialogUtil.showLoadingDialog(activity, null);
                }
                break;
            // Dismisses the dialog, unchecks every impression box and resets the model status to
            // NORMAL.
            case 13:
            case 14:
                DialogUtil.dismissLoadingDialog();
                if (getPageView() != null) {
                    ((MerchantCommentView) getPageView()).clear();
                }
                ((MerchantDetailCommentModel) getModel()).updateStatus(PageModel.ModelStatus.NORMAL);
                break;
            // Any other status only dismisses the loading dialog.
            default:
                DialogUtil.dismissLoadingDialog();
                break;
        }
    }

}
