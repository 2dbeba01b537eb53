/*
 * Shows the topic reply editor. It reads title, questionId and questionCommunityId from the
 * launching intent's URI, sets up a 3-column TopicAdapter grid, and wires the cancel and publish
 * buttons. The adapter's listener keeps contentLength and photoCount in step with the editor and
 * the photos, and updatePublishState enables publishing whenever either one is positive.
 * Publishing checks the network, emptiness, a 5000-character limit and every photo's upload
 * status. It then builds PostParams from the adapter's collected content and hands them to the
 * model controller, showing a loading dialog that the next model change event dismisses. A finger
 * on the editor stops the grid from scrolling through scrollEnabled.
 */
package com.baidu.cyvoto.community.publisher.topic;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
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

public class TopicFragment extends PublisherPageView implements View.OnClickListener {

    private View rootLayout;
    private String title;
    private LoadingDialog2 loadingDialog;
    public TopicAdapter adapter;
    private RecyclerView recyclerView;
    private TextView cancelTv, publishTv;
    /**
     * Length of the editor text as last reported by the adapter; it is checked against 5000 when
     * publishing.
     */
    private int contentLength = 0;
    /**
     * Photo count as last reported through setImages.
     */
    private int photoCount = 0;
    /**
     * Read by NonScrollLayoutManager; it is false while a finger is down on the editor.
     */
    private boolean scrollEnabled = true;

    private String questionCommunityId;
    private String questionId;

    public TopicFragment(PageCtrl<PublisherModel, ?> pageCtrl, PublisherModel.PublisherModelController modelCtrl) {
        super(pageCtrl, modelCtrl);
        // Keeps the model controller in the inherited field, which is used to publish and to
        // cancel publishing.
        controller = modelCtrl;
    }

    private TextView titleTv;

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.publisher_subject_fragment_layout, null);
        initViews(view);
        setListeners();
        return view;
    }

    private void initViews(View view) {
        // Views and the adapter are set up only when an activity is present.
        if (getActivity() != null) {
            Uri uri = getActivity().getIntent().getData();
            // Query parameters are used as given; a missing one is null and flows into the header
            // title or PostParams.
            title = uri.getQueryParameter("title");
            questionId = uri.getQueryParameter("questionId");
            questionCommunityId = uri.getQueryParameter("questionCommunityId");

            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }

            toastView = (TextView) view.findViewById(R.id.toast);
            cancelTv = (TextView) view.findViewById(R.id.cancel);
            publishTv = (TextView) view.findViewById(R.id.publisher);

            rootLayout = view.findViewById(R.id.layout);
            titleTv = (TextView) view.findViewById(R.id.title);
            titleTv.setText("参与话题");
            recyclerView = (RecyclerView) view.findViewById(R.id.gridview);
            // Three columns, with vertical scrolling governed by scrollEnabled.
            recyclerView.setLayoutManager(new NonScrollLayoutManager(getActivity(), 3));
            adapter = new TopicAdapter(getActivity());
            recyclerView.setAdapter(adapter);
            // Must run after the adapter is set; it rebinds the header row at position 0 with the
            // topic title.
            adapter.setTitle(title);

            //进入发帖页
            trackEvent("fatie_access_show_uv", "进入页面展示UV");
        }
    }

    @Override
    public TextView createToastView() {
        return toastView;
    }

    private class NonScrollLayoutManager extends GridLayoutManager {

        public NonScrollLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        @Override
        public boolean canScrollVertically() {
            // Returns false while the editor is touched, so a drag there is not taken by the grid.
            return scrollEnabled;
        }
    }

    @Override
    public GridImageAdapter createGridAdapter() {
        return adapter;
    }

    private void setListeners() {
        adapter.setItemListener(this);
        cancelTv.setOnClickListener(this);
        publishTv.setOnClickListener(this);

        adapter.setListener(new PublisherInputListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Called from the adapter's onTextChanged with the new text, so s.length() is the
                // current content length.
                contentLength = s.length();
                updatePublishState();
            }

            @Override
            public void setImages(List<GridViewItem> list, int count) {
                photoCount = count;
                updatePublishState();
            }

            @Override
            public void setAddEnabled(boolean enable) {
                // A touch down in the editor disables grid scrolling; a touch up or cancel
                // re-enables it.
                scrollEnabled = !enable;
            }

            @Override
            public void setSaveEnabled(boolean enable) {
                if (enable) {
                    //正文输入
                    trackEvent("fatie_text_click_uv", "正文输入");
                }
            }

            @Override
            public void setDeleteEnabled(boolean enable) {

            }

            @Override
            public void setLoadingVisible(boolean visible) {

            }


        });
    }

    private void updatePublishState() {
        // For example, no text but one photo still enables the button.
        if (contentLength > 0 || photoCount > 0) {
            publishTv.setEnabled(true);
        } else {
            publishTv.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel: {
                //返回点击
                trackEvent("fatie_back_click_uv", "取消发布按钮点击UV");
                getController().onBackPressed();
                break;
            }
            case R.id.publisher: {
                // The network is checked first, so being offline takes precedence over every other
                // message.
                if (!NetworkUtil.isOnline(getActivity())) {
                    showToast("网络异常");
                    break;
                }

                // These checks use the counts kept by the listener, not the editor directly.
                if (photoCount == 0 && contentLength == 0) {
                    showToast("请输入内容");
                    break;
                }

                // The limit counts characters of the raw content, whitespace included.
                if (contentLength > 5000) {
                    showToast("正文字数超出请修改");
                    break;
                }

                List<GridViewItem> list = adapter.getItems();
                // Stops at the first photo that failed or is still uploading; one specific errno
                // gets its own toast.
                for (GridViewItem item : list) {
                    // ERROR: upload failed, UPLOADING: still uploading
                    if (GridViewItem.ERROR == item.status) {
                        if (TextUtils.equals("7001001002", String.valueOf(item.errno))) {
                            showToast("请删除未审核通过图片");
                        } else {
                            showToast("图片上传失败，无法发布");
                        }
                        return;
                    } else if (GridViewItem.UPLOADING == item.status) {
                        showToast("图片正在上传中");
                        return;
                    }
                }
                adapter.collectContent(new PublishListener() {
                    @Override
                    public void onPublish(String title, final String content, List<GridViewItem> list) {
                        // The dialog is created before the content check but shown only further
                        // down, so an early return leaves it unshown; cancelling it dismisses it
                        // and calls cancelPublish.
                        loadingDialog = new LoadingDialog2(getActivity(), "正在发布中…", new LoadingDialog2.CancelListener() {
                            @Override
                            public void onCancel(Dialog dialog, View view) {
                                dialog.dismiss();
                                controller.cancelPublish();
                            }
                        });
                        // Emptiness is judged on the cleaned text, so content counted by
                        // contentLength can still be rejected here when it cleans to empty; the
                        // raw content is what gets posted.
                        String text = stripWhitespace(content).trim();
                        if (photoCount == 0 && TextUtils.isEmpty(text)) {
                            showToast("请输入内容");
                            return;
                        }

                        // When offline, the post is still handed to the controller, just without
                        // the dialog.
                        if (NetworkUtil.isOnline(getActivity()))
                            loadingDialog.show();

                        ArrayList<String> keys = new ArrayList<>();
                        for (GridViewItem item : list) {
                            // Each photo's picUrl is Base64 encoded with DEFAULT flags, which wrap
                            // long output into lines and end it with a newline.
                            String html = Base64.encodeToString(item.picUrl.getBytes(), Base64.DEFAULT);
                            keys.add(html);
                        }
                        PostParams params = new PostParams();
                        params.postType = 2;
                        params.isReply = 2;
                        params.questionId = questionId;
                        params.questionCommunityId = questionCommunityId;

                        PostContent postContent = new PostContent(content, keys);
                        // The raw content and the encoded keys are serialised together with Gson
                        // into params.content.
                        params.content = new Gson().toJson(postContent);
                        controller.publish(params);

                        //发布按钮点击pv
                        trackEvent("fatie_release_click_pv", "发布按钮点击点击PV");
                    }
                });
                break;
            }
        }
    }

    @Override
    protected void confirmExit() {
        // If anything was typed or any photo added, the user is asked before discarding; otherwise
        // the activity closes at once.
        if (contentLength > 0 || photoCount > 0) {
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
        super.updateView(event);
        // Every model change event dismisses the publishing dialog, if one was created.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void restoreViewState(Bundle savedInstanceState) {
    }

    @Override
    public void saveViewState(Bundle outState) {
    }
}
