/*
 * Friend-trend presenter. It keeps each received bean in its FriendTrendModel, tells the view to
 * refresh, and turns view actions into navigation. Schemas and URLs go through UiUtil.redirect
 * with the application context. The comment list opens through an intent carrying a serialized
 * CommentListOverBean. The find-friend page opens after the contact-permission flow with the
 * user's choice.
 */
package com.baidu.cyvoto.nativehome.friendtrend;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.comment.CommentListOverBean;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.nativehome.actionbar.ContactPermissionHelper;
import com.baidu.cyvoto.nativehome.internal.MVPBaseModel;
import com.baidu.cyvoto.social.FindFriendNavigator;
import com.baidu.cyvoto.view.CustomPermissionDialog;
import com.alvatix.R;

import java.util.Arrays;

public class FriendTrendPresenterImpl extends FriendTrendContract.FriendTrendPresenter {

    @Override
    public MVPBaseModel createModel() {
        return createTrendModel();
    }

    @Override
    public void onDataReceived(Object obj) {
        // The cast expects a FriendTrendBean or null; any other type throws before the view is
        // told.
        getModel().setBean((FriendTrendModel.FriendTrendBean) obj);
        getView().onDataLoaded();
    }


    @Override
    public void requestContactPermission() {
        // The dialog buttons and the permission callback both open the find-friend page. The
        // buttons also store the choice in preferences, while the callback passes agree on without
        // storing it.
        ContactPermissionHelper.requestContactPermissionAfterLogin(getContainer().getActivity(), R.id.from_home,
                new CustomPermissionDialog.OnCustomDialogListener() {
                    @Override
                    public void onPositiveBtnClick() {
                        BNApplication.getPreference().setMHasReadContactPermission(true);
                        FindFriendNavigator.openFindFriendPage(true);
                    }

                    @Override
                    public void onNegativeBtnClick() {
                        BNApplication.getPreference().setMHasReadContactPermission(false);
                        FindFriendNavigator.openFindFriendPage(false);
                    }

                    @Override
                    public void onDialogShow() {
                    }
                },
                new ContactPermissionHelper.ContactPermissionCallback() {
                    @Override
                    public void onContactPermissionResult(boolean agree) {
                        FindFriendNavigator.openFindFriendPage(agree);
                    }
                });
    }

    @Override
    public void openDynamicList() {
        // Opens the dynamic-list page of the friend_dynamics component through a fixed schema,
        // using the application context.
        UiUtil.redirect(BNApplication.getInstance(),
                "cyvoto://component?compid=friend_dynamics&comppage=dynamic-list");
    }

    @Override
    public void openSchema(String schema) {
        UiUtil.redirect(BNApplication.getInstance(), schema);
    }

    @Override
    public void openUrl(String url) {
        UiUtil.redirect(BNApplication.getInstance(), url);
    }

    @Override
    public void openCommentList(String[] overUrls, int position) {
        CommentListOverBean listOverBean = new CommentListOverBean();
        listOverBean.position = position;
        // Arrays.asList wraps the array in a fixed-size list, and a null overUrls throws
        // NullPointerException here.
        listOverBean.overUrls = Arrays.asList(overUrls);
        Bundle b = new Bundle();
        b.putSerializable("TAG_LIST_OVER", listOverBean);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://commentlistover"));
        // The start comes from the application context rather than an activity, and Android
        // requires FLAG_ACTIVITY_NEW_TASK for that.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(b);
        BNApplication.getInstance().startActivity(intent);
    }

    /**
     * Factory behind createModel; a subclass can override it to supply another FriendTrendModel.
     */
    public FriendTrendModel createTrendModel() {
        return new FriendTrendModel();
    }
}
