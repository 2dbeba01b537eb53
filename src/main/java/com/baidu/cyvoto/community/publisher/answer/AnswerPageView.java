/*
 * Runs the screen for answering a question. It reads the question title and ids from the launching
 * intent's URI and shows a three-column grid driven by AnswerGridAdapter. Through the adapter's
 * input listener it tracks text length and picture count to enable the publish button, and it
 * switches grid scrolling off while the editor is touched. A publish click is checked against
 * network, length and upload state. The text and Base64-encoded picture URLs are then sent to the
 * controller as JSON, and the loading dialog is dismissed on the next model change.
 */
package com.baidu.cyvoto.community.publisher.answer;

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

/**
 * 回答Page
 */
public class AnswerPageView extends PublisherPageView implements View.OnClickListener{

    // 问题id
    private String questionId;
    // 问题标题
    private String title;
    private View layoutView;

    // 正文内容字数
    private int contentLength = 0;
    // 底部图标总数
    private int imageCount = 0;

    private TextView publishTv;
    private TextView cancelTv;
    private TextView titleTv;
    private RecyclerView recyclerView;
    public AnswerGridAdapter answerAdapter;
    private LoadingDialog2 progressDialog;

    private String questionCommunityId;
    /**
     * Read by NonScrollLayoutManager each time it asks; it is false while a finger is down on the
     * answer editor.
     */
    private boolean canScroll = true;

    @Override
    protected View onCreateView( LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.publisher_subject_fragment_layout, null);
        initViews(view);
        bindListeners();
        return view;
    }

    /**
     * Nothing is set up when getActivity() returns null; otherwise the title and both ids come
     * from the intent URI's query parameters.
     */
    private void initViews(View view) {
        if (getActivity() != null) {
            Uri uri = getActivity().getIntent().getData();
            title = uri.getQueryParameter("title");
            questionId = uri.getQueryParameter("questionId");
            questionCommunityId = uri.getQueryParameter("questionCommunityId");
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
            toastView = (TextView)view.findViewById(R.id.toast);

            cancelTv = (TextView)view.findViewById(R.id.cancel);
            publishTv = (TextView)view.findViewById(R.id.publisher);

            layoutView = view.findViewById(R.id.layout);

            titleTv = (TextView)view.findViewById(R.id.title);
            titleTv.setText("回答问题");

            recyclerView = (RecyclerView) view.findViewById(R.id.gridview);
            // Three columns per row; the adapter's span lookup makes the header take all three.
            recyclerView.setLayoutManager(new NonScrollLayoutManager(getActivity(),3));

            answerAdapter = new AnswerGridAdapter(getActivity());
            recyclerView.setAdapter(answerAdapter);
            // The title is set after the adapter is attached, so the header row refresh reaches
            // the grid.
            answerAdapter.setTitle(title);

            //回答问题进入页面时UV
            trackEvent("fatie_access_show_uv","进入页面展示UV");
        }
    }

    /**
     * Vertical scrolling follows canScroll, which is read at each call rather than fixed at
     * construction.
     */
    private class NonScrollLayoutManager extends GridLayoutManager {
        public NonScrollLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        @Override
        public boolean canScrollVertically() {
            return canScroll;
        }
    }

    @Override
    protected void onDestroyView() {

    }

    @Override
    public GridImageAdapter createGridAdapter() {
        // Holds the adapter built in initViews, so it is null if called before onCreateView.
        return answerAdapter;
    }

    @Override
    public TextView createToastView() {
        return toastView;
    }


    public AnswerPageView(PageCtrl<PublisherModel, ?> ctrl,
                          PublisherModel.PublisherModelController modelController) {
        super(ctrl, modelController);
    }

    /**
     * Must run after initViews, because it uses the adapter and the views found there.
     */
    private void bindListeners() {

        answerAdapter.setItemListener(this);
        cancelTv.setOnClickListener(this);
        publishTv.setOnClickListener(this);
        answerAdapter.setInputListener(new PublisherInputListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The adapter calls this from onTextChanged with the text after the edit, so the
                // length is current.
                contentLength = s.length();
                updatePublishButton();
            }

            @Override
            public void setImages(List<GridViewItem> images,int count) {
                // The count comes from getItems and excludes the header and add items.
                imageCount = count;
                updatePublishButton();
            }

            @Override
            public void setAddEnabled(boolean add) {
                // A press on the editor gives add as true, which stops grid scrolling; a release
                // or cancel turns scrolling back on.
                canScroll = !add;
            }

            @Override
            public void setSaveEnabled(boolean focus) {
                if (focus) {
                    // 获取焦点 正文输入UV
                    trackEvent("fatie_text_click_uv","正文输入");
                }
            }

            @Override
            public void setDeleteEnabled(boolean focus) {

            }

            // On this page it only records the title-input tracking event when show is true.
            @Override
            public void setLoadingVisible(boolean show) {
                if (show) {
                    // 标题输入UV
                    trackEvent("fatie_title_click_uv","标题输入");
                }
            }
        });
    }

    private void updatePublishButton() {

        // Enabled when there is text or at least one image.
        boolean enabled = contentLength > 0 || imageCount > 0;

        publishTv.setEnabled(enabled);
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
        // Any model change event closes the publishing dialog if one was opened.
        super.updateView(event);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.cancel: {
                trackEvent("fatie_back_click_uv","取消发布按钮点击UV");
                getController().onBackPressed();
            } break;
            case R.id.publisher: {
                if (!NetworkUtil.isOnline(getActivity())) {
                    showToast("网络异常");
                    return;
                }
                // The checks run in order and the first failure shows a toast and stops. Example:
                // 5 characters fails here even when pictures are attached, while 0 characters with
                // pictures passes on to the next checks.
                if (contentLength >0 && contentLength < 10) {
                    showToast("最少输入10个字");
                    return;
                }
                if (imageCount == 0 && contentLength == 0) {
                    showToast("请输入内容");
                    return;
                }
                if (contentLength > 5000) {
                    showToast("正文字数超出请修改");
                    return;
                }
                if (contentLength > 5000) {
                    showToast("正文字数超出请修改");
                    return;
                }
                List<GridViewItem> items = answerAdapter.getItems();
                // Publishing waits until no picture has failed or is still uploading; the first
                // such picture found decides the message.
                for (GridViewItem gridViewItem:items) {
                    // ERROR: upload failed, UPLOADING: uploading
                    if (GridViewItem.ERROR == gridViewItem.status) {
                        // One particular errno value gets its own message, and any other upload
                        // error gets the generic failure toast.
                        if (TextUtils.equals("7001001002",String.valueOf(gridViewItem.errno))) {
                            showToast("请删除未审核通过图片");
                        } else {
                            showToast("图片上传失败，无法发布");
                        }
                        return;
                    } else if (GridViewItem.UPLOADING == gridViewItem.status) {
                        showToast("图片正在上传中");
                        return;
                    }

                }

                answerAdapter.publish(new PublishListener() {
                    @Override
                    public void onPublish(String title,String content,List<GridViewItem> images) {
                        // The dialog is built before the content check; cancelling it closes the
                        // dialog and asks the controller to cancel publishing.
                        progressDialog = new LoadingDialog2(getActivity(), "正在发布中…",new LoadingDialog2.CancelListener() {
                            @Override
                            public void onCancel(Dialog dialog, View view) {
                                dialog.dismiss();
                                controller.cancelPublish();
                            }
                        });

                        // Checked again with the text passed through stripWhitespace and trim,
                        // together with the picture count.
                        if (imageCount == 0 && TextUtils.isEmpty(stripWhitespace(content).trim())) {
                            showToast("请输入内容");
                        } else {
                            // The dialog is shown only when online, but the request below is sent
                            // either way.
                            if (NetworkUtil.isOnline(getActivity())) {
                                progressDialog.show();
                            }

                            ArrayList<String> picUrls = new ArrayList<String>();
                            for (GridViewItem item:images) {
                                // Each picture URL's bytes are Base64-encoded with flag 0, the
                                // default mode.
                                picUrls.add(Base64.encodeToString(item.picUrl.getBytes(),0));
                            }
                            PostParams params = new PostParams();
                            params.postType = 1;
                            params.isReply = 2;
                            params.questionId = questionId;
                            params.questionCommunityId = questionCommunityId;

                            PostContent postContent = new PostContent(content,picUrls);
                            // Text and encoded URLs are serialized to JSON by Gson and sent as a
                            // single string field.
                            params.content = new Gson().toJson(postContent);
                            controller.publish(params);

                            //点击发布按钮PV
                            trackEvent("fatie_release_click_pv","发布按钮点击点击PV");
                        }

                    }
                });
            } break;
        }
    }

    /**
     * Leaves at once when no text and no pictures were added; otherwise the discard dialog is
     * shown.
     */
    @Override
    protected void confirmExit() {
        // 文字或者图片已经添加
        if (contentLength <= 0 && imageCount <= 0) {
            getActivity().finish();
        } else {
            showDiscardDialog();
        }
    }
}
