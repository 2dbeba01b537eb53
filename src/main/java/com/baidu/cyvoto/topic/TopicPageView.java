/*
 * Builds the topic screen: a pull-to-refresh list whose header holds a description text and a
 * banner image, both hidden until a load succeeds. On a LOAD_SUCCESS event, updateView fills the
 * header from the model's TopicBean, sets the action bar title and starts loading the banner. When
 * the bitmap arrives, onLoadSuccess sizes the image to the screen width, keeps its aspect ratio
 * and fades it in. TopicListAdapter draws each Groupon with TopicListItemView. Item clicks either
 * follow the item's schema_url or open deal detail through TopicPageCtrl.
 */
package com.baidu.cyvoto.topic;

import android.app.Activity;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PTRListPageView;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.home.model.Groupon;
import com.baidu.cyvoto.view.CallBackImageView;
import com.baidu.cyvoto.view.HideViewUtils;
import com.baidu.bainuo.view.ptr.impl.BDPullToRefreshListView;
import com.baidu.bainuo.view.ptr.impl.BasicRefreshListViewAdapter;
import com.alvatix.R;

public class TopicPageView extends PTRListPageView<TopicModel> implements CallBackImageView.LoadSuccessListener {
    private BDPullToRefreshListView pullToRefreshListView;
    private TopicListAdapter listAdapter;
    private View headerView;
    private CallBackImageView topicImage;
    private TextView contentText;
    private TopicModel topicModel;

    public TopicPageView(PageCtrl<TopicModel, ?> ctrl,
                         TopicModel model) {
        super(ctrl);
        // The model is kept so that the click handler and updateView read whatever mTopicBaseBean
        // the latest load stored.
        this.topicModel = model;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {

        // content View 只有一个列表
        View contentView = inflater.inflate(R.layout.subject_main_layout, null);
        pullToRefreshListView = (BDPullToRefreshListView) contentView.findViewById(R.id.subject_listview);

        headerView = inflater.inflate(R.layout.subject_header,null);
        listAdapter = new TopicListAdapter();
        pullToRefreshListView.getRefreshableView().addHeaderView(headerView);
        pullToRefreshListView.getRefreshableView().setAutoRefreshListAdapter(listAdapter);
        pullToRefreshListView.getRefreshableView().setSelector(R.drawable.daren_list_selector_no);
        contentText = (TextView) headerView.findViewById(R.id.topicContent);
        topicImage = (CallBackImageView)headerView.findViewById(R.id.topicImage);
        // When the banner bitmap loads, it comes back to onLoadSuccess below for sizing.
        topicImage.setOnLoadSuccessListener(this);

        // Hidden until updateView receives the first LOAD_SUCCESS event.
        topicImage.setVisibility(View.GONE);
        contentText.setVisibility(View.GONE);

        pullToRefreshListView.getRefreshableView()
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent,
                                            final View view, int position, final long id) {
                        Groupon item = (Groupon) listAdapter.getItem(position);
                        // An item with card_type 1 redirects to its schema_url. Any other item
                        // opens deal detail with its deal_id, plus special_s if a response has
                        // been loaded.
                        if(item.card_type == 1){
                            UiUtil.redirect(BNApplication.getInstance(), item.schema_url);
                        }else{
                            String mSpecialId = null;
                            if(topicModel.mTopicBaseBean != null
                                    && topicModel.mTopicBaseBean.data != null ){
                                mSpecialId = topicModel.mTopicBaseBean.data.special_s;
                            }
                            ((TopicPageCtrl) getController()).openTuanDetail("" + item.deal_id, mSpecialId);

                        }
                    }
                });

        return contentView;
    }

    @Override
    protected void onDestroyView() {

    }

    @Override
    public void restoreViewState(Bundle savedInstanceState) {

    }

    @Override
    public void saveViewState(Bundle outState) {

    }

    @Override
    public void updateView() {

    }

    @Override
    public void updateView(PageModel.ModelChangeEvent event) {
        // Reads mTopicBaseBean.data without null checks; handleResult sets both before sending a
        // LOAD_SUCCESS event.
        if (event.getSource() == TopicModel.LOAD_SUCCESS) {
            headerView.setVisibility(View.VISIBLE);

            TopicBean topic = topicModel.mTopicBaseBean.data;
            HideViewUtils.displayText(contentText,topic.special_desc);

            AppCompatActivity activity = (AppCompatActivity) getActivity();
            // The action bar title and banner image are set only when UiUtil.checkActivity accepts
            // the activity.
            if(UiUtil.checkActivity(activity)){
                ActionBar actionBar = activity.getSupportActionBar();
                if(actionBar != null){
                    actionBar.setTitle(topic.min_title);
                }
                // FIT_XY stretches the bitmap to the view's bounds; onLoadSuccess later gives
                // those bounds the bitmap's aspect ratio.
                topicImage.setScaleType(ImageView.ScaleType.FIT_XY);
                topicImage.setVisibility(View.VISIBLE);
                topicImage.setImage(topic.special_image);

            }
        }
    }

    @Override
    public BDPullToRefreshListView getPTRListView() {
        return pullToRefreshListView;
    }

    class TopicViewTag {
    }

    class TopicListAdapter extends BasicRefreshListViewAdapter {

        @Override
        public View buildItemView(Object item, int position,
                                     View convertView, ViewGroup parent) {
            return getItemView((Groupon) item, position, convertView,
                    parent);
        }

        public View getItemView(Groupon mGroupon, int position, View view,
                                ViewGroup parent) {
            TopicViewTag viewholder;
            // A new item view is built only when there is no recycled view. It prefers the
            // Activity as context and falls back to the application when the view has no activity.
            if (view == null) {
                ContextWrapper context = getActivity();
                if (context == null) {
                    context = BNApplication.getInstance();
                }
                view = new TopicListItemView(context);
                viewholder = null;
                view.setTag(viewholder);
                // The divider is hidden once when the view is created, and recycled views keep it
                // hidden.
                view.findViewById(R.id.divide_line).setVisibility(
                        View.GONE);
            } else {
                viewholder = (TopicViewTag) view.getTag();
            }
            final TopicListItemView itemview = ((TopicListItemView) view);
            // Binds the current Groupon every time, so a recycled view shows the new item, not its
            // old one.
            itemview.display(mGroupon);

            return view;
        }
    }

    /**
     * Kept in fields so the animation-end listener can apply the same size again.
     */
    private int screenWidth = 0;
    private int imageHeight = 0;
    @Override
    public void onLoadSuccess(Bitmap bitmap) {

        // Requiring a positive width guards the division in the height calculation below.
        if(topicImage != null && bitmap != null && bitmap.getWidth() > 0){
            Activity activity = getActivity();
            if(activity != null){
                topicImage.setScaleType(ImageView.ScaleType.FIT_XY);
                DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                screenWidth = dm.widthPixels;
                // Keeps the aspect ratio with integer math; for example, a 1080-pixel screen and a
                // 750x300 bitmap give 1080*300/750 = 432.
                imageHeight = screenWidth * bitmap.getHeight() / bitmap.getWidth();
                setImageSize(screenWidth, imageHeight);
                // Fades the banner from alpha 0 to 1, then applies the computed size again when
                // the animation ends.
                UiUtil.playAlphaAnimation(topicImage, 0, 1, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        setImageSize(screenWidth, imageHeight);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }

    }

    private void setImageSize(int width, int height){
        // The banner must sit in a LinearLayout; any other layout params make this cast throw.
        LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) topicImage.getLayoutParams();
        layoutParam.width = width;
        layoutParam.height = height;
        topicImage.setLayoutParams(layoutParam);
        topicImage.invalidate();
    }
}
