/*
 * Screen for posting a question: it hides the action bar, sets up a three-column grid backed by
 * QuestionAdapter, and wires the adapter's callbacks to track question length, content length,
 * image count and scroll locking. The publish button is enabled only while the question has text
 * and at least one tag is chosen. Tapping publish checks the network, question length and image
 * upload states, then builds PostParams with Base64-encoded image URLs, comma-joined tags and a
 * JSON PostContent, and passes them to the controller. A model change event dismisses the loading
 * dialog shown while publishing.
 */
package com.baidu.cyvoto.community.publisher.question;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.common.util.NetworkUtil;
import com.baidu.cyvoto.community.CommunityPublisherActivity;
import com.baidu.cyvoto.community.publisher.GridViewItem;
import com.baidu.cyvoto.community.publisher.LoadingDialog2;
import com.baidu.cyvoto.community.publisher.PublisherModel;
import com.baidu.cyvoto.community.publisher.bean.PostContent;
import com.baidu.cyvoto.community.publisher.bean.PostParams;
import com.baidu.cyvoto.community.publisher.ui.GridImageAdapter;
import com.baidu.cyvoto.community.publisher.ui.PublishListener;
import com.baidu.cyvoto.community.publisher.ui.PublisherInputListener;
import com.baidu.cyvoto.community.publisher.ui.PublisherPageView;
import com.google.gson.Gson;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.List;

public class QuestionView extends PublisherPageView implements View.OnClickListener {

    private TextView titleTv;
    private TextView cancelBtn;
    private TextView publishBtn;
    private RecyclerView gridView;
    private View layout;
    public QuestionAdapter adapter;
    private LoadingDialog2 loadingDialog;

    /**
     * These lengths and the image count are copied from adapter callbacks and drive
     * updateSubmitState and confirmExit.
     */
    private int contentLength = 0;
    private int questionLength = 0;
    private int imageCount = 0;
    /**
     * Set false while the content field is pressed and true on release; ScrollLockLayoutManager
     * returns it as its vertical scroll permission.
     */
    private boolean scrollEnabled = true;

    public QuestionView(PageCtrl<PublisherModel, ?> controller,
            PublisherModel.PublisherModelController modelController) {
        super(controller, modelController);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.publisher_subject_fragment_layout, null);
        initViews(view);
        bindListeners();
        return view;
    }

    private void initViews(View view) {
        // Views, adapter and tracking are set up only when an activity is attached; the cast
        // requires an AppCompatActivity.
        if (null != getActivity()) {
            // hide actionbar
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (null != actionBar) {
                actionBar.hide();
            }
            toastView = (TextView) view.findViewById(R.id.toast);
            cancelBtn = (TextView) view.findViewById(R.id.cancel);
            publishBtn = (TextView) view.findViewById(R.id.publisher);

            layout = view.findViewById(R.id.layout);
            titleTv = (TextView) view.findViewById(R.id.title);
            titleTv.setText("发布问题");
            gridView = (RecyclerView) view.findViewById(R.id.gridview);
            // 三列网格
            gridView.setLayoutManager(new ScrollLockLayoutManager(getActivity(), 3));
            // The adapter gets this view so it can show the tag-limit toast through showToast.
            adapter = new QuestionAdapter(getActivity(), this);
            gridView.setAdapter(adapter);
            trackEvent("fatie_access_show_uv", "进入页面展示UV");
        }
    }

    @Override
    protected TextView createToastView() {
        return toastView;
    }

    @Override
    protected GridImageAdapter createGridAdapter() {
        // Gives the superclass the same QuestionAdapter instance that initViews created.
        return adapter;
    }

    private void bindListeners() {
        // Depends on initViews having already created the adapter and both buttons.
        adapter.setItemListener(this);
        cancelBtn.setOnClickListener(this);
        publishBtn.setOnClickListener(this);

        // Both text callbacks store the full text length, not the size of the change:
        // onTextChanged carries question edits and beforeTextChanged carries content edits.
        adapter.setPublishListener(new PublisherInputListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                questionLength = s.length();
                updateSubmitState();
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                contentLength = s.length();
                updateSubmitState();
            }
            @Override
            public void setImages(List<GridViewItem> list, int imageCount) {
                QuestionView.this.imageCount = imageCount;
                updateSubmitState();
            }
            @Override
            public void setAddEnabled(boolean enabled) {
                // Pressing the content field passes true, which stops scrolling; release passes
                // false.
                scrollEnabled = !enabled;
            }
            @Override
            public void setDeleteEnabled(boolean enabled) {
            }

            @Override public void setSaveEnabled(boolean enabled) {
                if (enabled) {
                    trackEvent("fatie_text_click_uv", "正文输入");
                }
            }

            @Override
            public void setLoadingVisible(boolean visible) {
                if (visible) {
                    trackEvent("fatie_title_click_uv", "标题输入");
                }
            }
        });
        adapter.setTagClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                updateSubmitState();
            }
        });
    }

    private void updateSubmitState() {

        // Content and images don't affect the button; a 3-character question with one tag enables
        // it, and the 5-character minimum is checked only on tap.
        boolean enabled = questionLength > 0 && adapter.getTags().size() > 0;
        publishBtn.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                trackEvent("fatie_back_click_uv", "取消发布按钮点击UV");
                getController().onBackPressed();
                break;
            case R.id.publisher: {
                trackEvent("mvp_wenda_button_click", "选择【发布问题】");
                // 网络检测
                if (!NetworkUtil.isOnline(getActivity())) {
                    showToast("网络异常");
                    return;
                }

                // Only lengths 1 to 4 are rejected here; an empty question passes this check and
                // is caught by the blank-title test in onPublish.
                if (questionLength > 0 && questionLength < 5) {
                    showToast("至少填写5个字");
                    return;
                }
                // Any image with status ERROR or UPLOADING stops publishing with a toast.
                for (GridViewItem item : adapter.getItems()) {
                    if (GridViewItem.ERROR == item.status) {
                        // One specific errno value gets its own toast; any other error gets the
                        // general upload-failure toast.
                        if (TextUtils.equals("7001001002", String.valueOf(item.errno))) {
                            showToast("请删除未审核通过图片");
                        } else {
                            showToast("图片上传失败，无法发布");
                        }
                        return;
                    }
                    if (GridViewItem.UPLOADING == item.status) {
                        showToast("图片正在上传中");
                        return;
                    }
                }
                adapter.submit(new PublishListener() {
                    @Override
                    public void onPublish(String title, String content, final List<GridViewItem> list) {
                        // The dialog is built before the title check; cancelling it dismisses it
                        // and asks the controller to cancel the publish.
                        loadingDialog = new LoadingDialog2(getActivity(), "正在发布中…", new LoadingDialog2.CancelListener() {
                            @Override
                            public void onCancel(Dialog dialog, View v) {
                                dialog.dismiss();
                                controller.cancelPublish();
                            }
                        });

                        // A title that is empty after stripWhitespace and trim gets a toast, and
                        // no request is built.
                        if (TextUtils.isEmpty(stripWhitespace(title).trim())) {
                            showToast("请输入内容");
                        } else {
                            // The loading dialog appears only if the device is online at this
                            // moment.
                            if (NetworkUtil.isOnline(getActivity())) {
                                loadingDialog.show();
                            }
                            // 图片URL做Base64编码
                            List<String> images = new ArrayList<>();
                            for (GridViewItem gridViewItem : list) {
                                // getBytes uses the platform default charset, and Base64.DEFAULT
                                // wraps lines and appends a newline to each encoded URL.
                                byte[] data = gridViewItem.picUrl.getBytes();
                                images.add(Base64.encodeToString(data, Base64.DEFAULT));
                            }

                            PostParams params = new PostParams();
                            params.title = title;
                            // Scene type 2 and post type 1 are fixed for every question post built
                            // here.
                            params.sceneType = 2;
                            params.postType = 1;
                            // Tags are joined in selection order with a comma after each, then the
                            // trailing comma is cut: [a, b] gives a,b, then a,b; no tags leaves an
                            // empty string.
                            String tags = "";
                            for (String str : adapter.getTags()) {
                                tags += str + ",";
                            }

                            params.tagType = tags;
                            if (params.tagType.endsWith(",")) {
                                params.tagType = params.tagType.substring(0, params.tagType.lastIndexOf(","));
                            }
                            // Gson writes PostContent's public text and images fields into the
                            // JSON stored in params.content.
                            PostContent postContent = new PostContent(content, images);
                            // content参数序列化为JSON
                            params.content = new Gson().toJson(postContent);

                            // The result comes back as a model change, and updateView(event) then
                            // dismisses the loading dialog.
                            controller.publish(params);
                            trackEvent("fatie_release_click_pv", "发布按钮点击点击PV");
                        }
                    }
                });

            }
        }
    }

    @Override
    protected void confirmExit() {

        // Leaving with content text, any image or a selected tag asks for confirmation; with none
        // of these the activity finishes at once.
        if (contentLength > 0 || imageCount > 0 || !adapter.getTags().isEmpty()) {
            showDiscardDialog();
        } else {
            getActivity().finish();
        }

    }

    @Override
    protected void onDestroyView() {

    }

    @Override
    public void updateView() {

    }

    @Override
    public void updateView(PageModel.ModelChangeEvent event) {
        // Any model change closes the publishing dialog after the superclass has handled the
        // event.
        super.updateView(event);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void saveViewState(Bundle outState) {
    }

    @Override
    public void restoreViewState(Bundle savedInstanceState) {
    }

    @Override public void onAddClick() {
        if (adapter != null) {
            // Passes the current image count and a limit of 3 to the host activity's album picker;
            // the cast requires CommunityPublisherActivity.
            trackEvent("fatie_see_praise_click_uv", "浏览图片点击UV");
            ((CommunityPublisherActivity) getActivity()).pickAlbumImages(adapter.getItems().size(), 3);
        }
    }

    /**
     * A grid manager whose vertical scrolling follows scrollEnabled, so the content field's touch
     * callbacks can stop the list from scrolling.
     */
    private class ScrollLockLayoutManager extends GridLayoutManager {

        public ScrollLockLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        @Override public boolean canScrollVertically() {
            return scrollEnabled;
        }
    }
}
