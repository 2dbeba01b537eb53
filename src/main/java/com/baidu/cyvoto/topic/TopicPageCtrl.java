package com.baidu.cyvoto.topic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PTRListPageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.share.ShareContentBuilder;
import com.baidu.cyvoto.share.ShareHelper;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.alvatix.R;

public class TopicPageCtrl extends PTRListPageCtrl {
    private MenuItem shareMenuItem;
    /**
     * The model must be a TopicModel; any other type makes this cast throw ClassCastException.
     */
    protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel model) {
        return createController((TopicModel) model);
    }

    /**
     * Bound to the looper of the thread that builds this controller, and passed to
     * ShareHelper.share.
     */
    private Handler handler = new Handler();
    @Override
    protected PageView createPageView() {
        return createTopicView();
    }

    protected DefaultPageModelCtrl<TopicModel> createModelCtrl(Uri uri) {
        return new TopicModel.ModelController(uri);
    }

    protected DefaultPageModelCtrl<TopicModel> createController(TopicModel model) {
        return new TopicModel.ModelController(model);
    }

    protected TopicPageView createTopicView() {
        return new TopicPageView(this, (TopicModel) getModel());
    }

    @Override
    protected String getPageName() {
        return "ActivityList";
    }

    @Override
    public void handleTipViewEvent(TipsViewContainer.TipViewType tipViewType) {
        super.handleTipViewEvent(tipViewType);
        // Stop any load still running before refreshing again, so a retry from a tip view starts a
        // clean refresh.
        getPTRCtrl().stopLoading();
        getPTRCtrl().performRefresh(false, true);
    }

    @Override
    protected void onListViewCreated(View contentView, Bundle savedInstanceState) {
        getPTRCtrl().performRefresh(false, true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.daren_title, menu);
        // Only the first item of the inflated menu is treated as the share button. It stays hidden
        // until a TopicEvent with isShowShareBtn set to true arrives.
        shareMenuItem = menu.getItem(0);
        if (shareMenuItem != null) {
            shareMenuItem.setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Here the nearby_search item acts as share. It shares only after a response with data has
        // been loaded; otherwise the tap just falls through to super.
        if (item.getItemId() == R.id.nearby_search) {
            if (getModel() != null && ((TopicModel) getModel()).mTopicBaseBean != null
                    && ((TopicModel) getModel()).mTopicBaseBean.data != null) {
                TopicBean shareItem = ((TopicModel) getModel()).mTopicBaseBean.data;
                ShareHelper.share(getActivity(), handler, ShareContentBuilder.fromTopic(shareItem), getPageName());
                reportShareClick();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public void openTuanDetail(String dealId, String mSpecialId) {
        Activity activity = checkActivity();
        // Does nothing when checkActivity gives no activity.
        if (activity == null) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        sb.append("cyvoto://tuandetail?");
        sb.append("tuanid");
        sb.append("=");
        sb.append(dealId);
        if (mSpecialId != null) {
            sb.append("&");
            sb.append("s");
            sb.append("=");
            sb.append(mSpecialId);
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString())));
    }
    public void reportShareClick() {
        // Logs the share click with the localized label from topic_nashare_click.
        statisticsService().onEvent("Banner_Share_Click", getString(R.string.topic_nashare_click) , null, null);
    }

    @Override
    public void onDataChanged(final PageModel.ModelChangeEvent event) {
        // Only TopicEvent toggles the share item, and every event still goes to super. If the menu
        // is not yet created, shareMenuItem is null and the flag is not remembered.
        if(event != null && event instanceof TopicModel.ModelController.TopicEvent){
            TopicModel.ModelController.TopicEvent topicEvent = (TopicModel.ModelController.TopicEvent)event;
            if(shareMenuItem != null){
                if(true == topicEvent.isShowShareBtn){
                    shareMenuItem.setVisible(true);
                }else{
                    shareMenuItem.setVisible(false);
                }
            }
        }
        super.onDataChanged(event);
    }
}
