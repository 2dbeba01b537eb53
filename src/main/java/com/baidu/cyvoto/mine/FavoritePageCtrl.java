/*
 * Drives the favorites list page. It supplies a FavoriteListController as the model controller and
 * a FavoritePageView as the view, and it titles the top bar. It switches the list between browsing
 * and a multi-select edit mode, either from a top-bar menu item or from the view. Deletion passes
 * the view's selected ids to the controller. Creating the list, a successful delete event, and a
 * RESULT_OK from an opened deal each reload the list through the pull-to-refresh controller. A
 * deal opens through its own schema URI when it has one, otherwise through a built tuandetail URI.
 */
package com.baidu.cyvoto.mine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.BNTopBarLoaderActivity;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PTRListPageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.component.context.view.ActionMenuItem;
import com.baidu.bainuo.view.TipViewBuilder;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.baidu.bainuolib.loader.TopBarLoaderActivity;
import com.baidu.bainuolib.widget.topbar.TopBar;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;

public class FavoritePageCtrl extends PTRListPageCtrl {
    private TopBar topBar;
    /**
     * Top-bar menu item whose title toggleEditMode swaps between the edit and cancel strings; a
     * click runs the same toggle as a long press in the list.
     */
    public ActionMenuItem editMenuItem = new ActionMenuItem("0", "编辑", "", 0) {

        @Override
        public void onMenuItemClicked() {
            toggleEditMode();
        }
    };

    @Override
    protected DefaultPageModelCtrl createModelCtrl(final DefaultPageModel model) {
        // The model must be a FavoriteTuanModel; any other DefaultPageModel fails this cast.
        return createFavoriteCtrl((FavoriteTuanModel) model);
    }

    @Override
    protected PageView createPageView() {
        return createFavoritePageView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The top bar is looked up only when the hosting activity is a TopBarLoaderActivity;
        // otherwise topBar stays null and no title is set.
        if (getActivity() instanceof TopBarLoaderActivity) {
            topBar = ((TopBarLoaderActivity) getActivity()).getTopBar();
        }
        if (topBar != null) {
            topBar.setTitle(R.string.mine_my_favorite);
        }

    }

    @Override
    public void onDataChanged(PageModel.ModelChangeEvent event) {
        // Only FavoriteEvent is forwarded to the superclass; events of other types end here with
        // no effect.
        if (event instanceof FavoriteTuanModel.FavoriteEvent) {
            final FavoriteTuanModel.FavoriteEvent favoriteEvent = (FavoriteTuanModel.FavoriteEvent) event;
            // Refreshes after any delete that succeeded, fully or partly; a failed delete leaves
            // the list as it is.
            if (favoriteEvent.isDeleteEvent() && favoriteEvent.isDeleted) { // 删除成功后刷新
                getPTRCtrl().performRefresh();
            }
            super.onDataChanged(event);

        }
    }

    public void toggleEditMode() {
        MineStatistics.onEvent("MyFav_Edit", R.string.MyFav_edit);
        // Leaving edit mode switches the view off and then clears every selection flag and the
        // count; entering only switches the selection UI on. The statistics event above is logged
        // on both paths.
        if (((FavoritePageView) getPageView()).isEditMode()) {
            editMenuItem.setTitle(getString(R.string.mine_edit));
            ((FavoritePageView) getPageView()).setEditMode(false);
            ((FavoritePageView) getPageView()).clearStatus();
        } else {
            editMenuItem.setTitle(getString(R.string.mine_cancel));
            ((FavoritePageView) getPageView()).setEditMode(true);
        }
        // updateMenus lets the top bar redraw the menu item with its new title.
        if (getActivity() instanceof BNTopBarLoaderActivity) {
            ((BNTopBarLoaderActivity) getActivity()).getTopBar().updateMenus();
        }
    }

    @Override
    protected void onListViewCreated(View listView, Bundle savedInstanceState) {
        super.onListViewCreated(listView, savedInstanceState);
        getPTRCtrl().changeTipViewForEmpty(TipsViewContainer.TipViewType.EMPTY_FOR_CUSTOM_MSG,
                new TipViewBuilder.TipViewParam(BNApplication.getInstance().getString(R.string.mine_no_favorite_tips)));
        // Loads the first page as soon as the list exists, with the custom empty-list tip already
        // in place.
        getPTRCtrl().performRefresh();
    }

    @Override
    protected DefaultPageModelCtrl<FavoriteTuanModel> createModelCtrl(Uri uri) {
        return new FavoriteTuanModel.FavoriteListController(uri);
    }

    protected DefaultPageModelCtrl<FavoriteTuanModel> createFavoriteCtrl(FavoriteTuanModel model) {
        return new FavoriteTuanModel.FavoriteListController(model);
    }

    protected FavoritePageView createFavoritePageView() {
        return new FavoritePageView(this, (FavoriteTuanModel) getModel());
    }

    @Override
    protected String getPageName() {
        return "MyFav";
    }

    /**
     * Sends the comma-joined deal ids from the view, for example 12,34, to the list controller;
     * onDataChanged reloads once a delete FavoriteEvent reports success.
     */
    public void deleteSelected() {
        ((FavoriteTuanModel.FavoriteListController) getModelCtrl())
                .deleteFavorite(((FavoritePageView) getPageView()).getSelectedIds());
    }

    public void openDeal(FavoriteTuanModel.FavoriteGroupon groupon) {
        // A non-empty schema is opened as it stands; otherwise a tuandetail URI is built with
        // tuanid set to the deal id as a string (42 becomes "42") and s copied from the item.
        if (!TextUtils.isEmpty(groupon.schema)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(groupon.schema));
            startActivityForResult(intent, 0);
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("tuanid", "" + groupon.deal_id);
            params.put("s", groupon.s);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ValueUtil.createUri("tuandetail", params)));
            startActivityForResult(intent, 0);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK reloads the list whatever the request code; every deal here is started
        // with request code 0.
        if (resultCode == Activity.RESULT_OK) {
            getPTRCtrl().performRefresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
