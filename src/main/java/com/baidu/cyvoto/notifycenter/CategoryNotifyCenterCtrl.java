/*
 * Page controller for the notification center: it builds the model controller and the view, starts
 * the list load once the view exists and cancels it on destroy. It also drives a single action-bar
 * item that swaps between an edit label and a quit-edit label, reporting each swap to a registered
 * listener. Open, delete and redirect requests from the view are forwarded to the model controller
 * or to the URL router.
 */
package com.baidu.cyvoto.notifycenter;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.baidu.cyvoto.app.DefaultPageCtrl;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.mine.MineStatistics;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.alvatix.R;

public class CategoryNotifyCenterCtrl extends DefaultPageCtrl {

    /**
     * Set by whichever of createModelCtrl or createController ran last; it is null before that, so
     * the lifecycle callbacks check it.
     */
    public CategoryNotifyCenterModel.CategoryNoticeModelController modelController;
    private Menu menu;
    private CountChangeListener menuListener;

    @Override
    protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel model) {
        return createController((CategoryNotifyCenterModel) model);
    }

    @Override
    protected PageView createPageView() {
        return createNoticePageView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        if (modelController != null) {
            // The load starts here rather than in onCreate, after the page view has been created.
            modelController.startLoad();
        }
    }


    @Override
    public void onDestroy() {
        if (modelController != null) {
            // Aborts an in-flight list request before teardown.
            modelController.cancelLoad();
        }
        super.onDestroy();
    }

    @Override
    protected DefaultPageModelCtrl<CategoryNotifyCenterModel> createModelCtrl(
            Uri pageUri) {
        modelController = new CategoryNotifyCenterModel.CategoryNoticeModelController(pageUri);
        return modelController;

    }

    protected DefaultPageModelCtrl<CategoryNotifyCenterModel> createController(CategoryNotifyCenterModel model) {
        modelController = new CategoryNotifyCenterModel.CategoryNoticeModelController(model);
        return modelController;
    }

    @Override
    public void handleTipViewEvent(TipsViewContainer.TipViewType event) {

        super.handleTipViewEvent(event);
        // Every tip-view event restarts the load after the base handling.
        if (modelController != null)
            modelController.startLoad();

    }


    protected CategoryNotifyCenterView createNoticePageView() {
        return new CategoryNotifyCenterView(this, (CategoryNotifyCenterModel) getModel());
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Kept so showMenuItem and clearMenu can edit it later; both do nothing until this has
        // run.
        this.menu = menu;
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item 0 (edit label) is replaced by item 8 (quit-edit label), and item 8 by item 0; the
        // listener receives the tapped id, 0 or 8.
        if (item.getItemId() == 0) {
            showMenuItem(8, R.string.category_notice_msg_edit_quit);
            if (menuListener != null) {
                menuListener.onCountChanged(item.getItemId());
            }

        } else if (item.getItemId() == 8) {
            showMenuItem(0, R.string.category_notice_msg_edit);
            if (menuListener != null) {
                menuListener.onCountChanged(item.getItemId());
            }

        }
        return super.onOptionsItemSelected(item);
    }


    public void showMenuItem(int id, int titleId) {
        if (menu != null) {
            // Removing group 0 first replaces the previous toggle item instead of adding a second
            // one.
            menu.removeGroup(0);
            // 增加一个文本类型的MenuItem
            MenuItem item = menu.add(0, id, 0, titleId);
            // 始终显示在ActionBar上
            MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        }
    }

    public void clearMenu() {
        if (menu != null) {
            menu.removeGroup(0);
        }
    }

    public void setMenuListener(CountChangeListener menuListener) {
        this.menuListener = menuListener;
    }


    @Override
    protected String getPageName() {
        return "CategoryNotify";
    }

    public void openMessage(CategoryNoticeItemMsg msg){
        // Logs the detail event, then asks the model controller to report the message as read.
        MineStatistics.onEvent("Msg_MsgDetail",R.string.MyMessage_detail);
        ((CategoryNotifyCenterModel.CategoryNoticeModelController) getModelCtrl()).markAsRead(msg);
    }


    /**
     * Passes the id string unchanged to the model controller's delete request.
     */
    public void deleteMessages(String deleteIds){
        ((CategoryNotifyCenterModel.CategoryNoticeModelController) getModelCtrl()).deleteMessages(deleteIds);
    }


    public void openUrl(String url){
        UiUtil.redirect(getActivity(), url);
    }

}
