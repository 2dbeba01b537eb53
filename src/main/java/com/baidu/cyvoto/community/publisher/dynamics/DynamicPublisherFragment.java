/*
 * Runs the screen for publishing a dynamic post. A three-column grid driven by DynamicGridAdapter
 * shows the text field and the images, and the adapter's PublisherInputListener callbacks keep
 * contentLength and imageCount current, so the publish button is enabled only when one of them is
 * non-zero. A publish tap must pass network, empty-content, length and upload checks in turn. Then
 * the adapter hands back its text and images, which are packed into PostParams and passed to
 * controller.publish. The loading dialog shown during this is closed on the next model change
 * event.
 */
package com.baidu.cyvoto.community.publisher.dynamics;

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

public class DynamicPublisherFragment extends PublisherPageView implements View.OnClickListener {

    public DynamicGridAdapter dynamicGridAdapter;
    private View layoutView;

    private TextView titleTv;
    private TextView cancelTv;
    private RecyclerView recyclerView;
    private TextView publishTv;

    private LoadingDialog2 loadingDialog;

    /**
     * Copies of the adapter's state, updated through the listener callbacks and read by
     * updateButtonState, onClick and confirmExit.
     */
    private int contentLength = 0;
    private int imageCount = 0;

    /**
     * Read by NonScrollGridLayoutManager; it is false while a finger is down on the text field,
     * which stops the grid from scrolling vertically.
     */
    private boolean gridScrollEnabled = true;

    public DynamicPublisherFragment(PageCtrl<PublisherModel, ?> pageCtrl, PublisherModel.PublisherModelController modelCtrl) {
        super(pageCtrl, modelCtrl);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.publisher_subject_fragment_layout, null);
        // initViews must run first, since initListeners uses the adapter and text views that it
        // creates.
        initViews(rootView);
        initListeners();
        return rootView;
    }


    private void initViews(View rootView) {
        if (getActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }

            toastView = (TextView) rootView.findViewById(R.id.toast);

            cancelTv = (TextView) rootView.findViewById(R.id.cancel);
            publishTv = (TextView) rootView.findViewById(R.id.publisher);

            layoutView = rootView.findViewById(R.id.layout);
            titleTv = (TextView) rootView.findViewById(R.id.title);
            titleTv.setText("发布动态");

            recyclerView = (RecyclerView) rootView.findViewById(R.id.gridview);
            // The layout manager is set before the adapter so that the adapter's
            // onAttachedToRecyclerView finds a GridLayoutManager and makes the header span all
            // three columns.
            RecyclerView.LayoutManager manager = new NonScrollGridLayoutManager(getActivity(), 3);
            recyclerView.setLayoutManager(manager);
            dynamicGridAdapter = new DynamicGridAdapter(getActivity());
            recyclerView.setAdapter(dynamicGridAdapter);
            trackEvent("fatie_access_show_uv", "进入页面展示UV");
        }
    }


    /**
     * This method and createGridAdapter return objects built in initViews, which stay null until
     * onCreateView has run.
     */
    @Override
    public TextView createToastView() {
        return toastView;
    }

    @Override
    public GridImageAdapter createGridAdapter() {
        return dynamicGridAdapter;
    }

    private void initListeners() {

        dynamicGridAdapter.setItemListener(this);

        cancelTv.setOnClickListener(this);
        publishTv.setOnClickListener(this);

        dynamicGridAdapter.setListener(new PublisherInputListener() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The adapter calls this from onTextChanged with the whole text, so this is the
                // length of the full content, not of the single edit.
                contentLength = charSequence.length();
                updateButtonState();
            }

            @Override
            public void setImages(List<GridViewItem> items, int size) {
                // size counts images only, since the adapter sends its getItems list.
                imageCount = size;
                updateButtonState();
            }

            @Override
            public void setAddEnabled(boolean value) {
                // A finger down on the text field turns grid scrolling off, and lifting it turns
                // scrolling back on.
                gridScrollEnabled = !value;
            }

            @Override
            public void setSaveEnabled(boolean value) {
                if (value) {
                    trackEvent("fatie_text_click_uv", "正文输入");
                }
            }

            @Override
            public void setDeleteEnabled(boolean value) {

            }

            @Override
            public void setLoadingVisible(boolean value) {
                if (value) {
                    trackEvent("fatie_title_click_uv", "标题输入");
                }
            }
        });

    }

    private void updateButtonState() {
        // Example: empty text with one image enables the button, while empty text with no images
        // disables it.
        boolean enabled = (contentLength > 0 || imageCount > 0);
        publishTv.setEnabled(enabled);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                trackEvent("fatie_back_click_uv", "取消发布按钮点击UV");
                getController().onBackPressed();
                break;
            case R.id.publisher:
                trackEvent("mvp_dongtai_button_click", "选择【发布动态】");
                // The checks run in this order, and the first one that fails shows its own toast
                // and stops the publish.
                if (!NetworkUtil.isOnline(getActivity())) {
                    showToast("网络异常");
                    break;
                }

                if (imageCount == 0 && contentLength == 0) {
                    showToast("请输入内容");
                    break;
                }

                // The limit is on the text's char count, so 5001 chars are rejected and 5000 pass.
                if (contentLength > 5000) {
                    showToast("正文字数超出请修改");
                    break;
                }

                List<GridViewItem> items = dynamicGridAdapter.getItems();

                boolean flag = true;

                // status ERROR: upload failed, status UPLOADING: still uploading
                for (GridViewItem item : items) {
                    // The first item that failed or is still uploading ends the scan with its
                    // message; a failure carrying the errno compared below gets a separate
                    // message.
                    if (GridViewItem.ERROR == item.status) {
                        flag = false;
                        if (TextUtils.equals("7001001002", String.valueOf(item.errno))) {
                            showToast("请删除未审核通过图片");
                        } else {
                            showToast("图片上传失败，无法发布");
                        }
                        break;
                    }
                    if (GridViewItem.UPLOADING == item.status) {
                        flag = false;
                        showToast("图片正在上传中");
                        break;
                    }
                }

                if (flag) {
                    dynamicGridAdapter.submit(new PublishListener() {
                        @Override
                        public void onPublish(String title, final String content, List<GridViewItem> items) {
                            // Cancelling the dialog dismisses it and asks the controller to stop
                            // publishing.
                            loadingDialog = new LoadingDialog2(getActivity(), "正在发布中…", new LoadingDialog2.CancelListener() {
                                @Override
                                public void onCancel(Dialog dialog, View view) {
                                    dialog.dismiss();
                                    controller.cancelPublish();
                                }
                            });
                            // Catches text made only of whitespace, which passes the contentLength
                            // check: "   " with no images has length 3 but is empty here, so it is
                            // refused.
                            if (imageCount == 0 && TextUtils.isEmpty(stripWhitespace(content).trim())) {
                                showToast("请输入内容");
                            } else {
                                // When offline the dialog stays hidden, but the post is still
                                // handed to the controller.
                                if (NetworkUtil.isOnline(getActivity())) {
                                    loadingDialog.show();
                                }
                                ArrayList<String> postPics = new ArrayList<>();
                                for (GridViewItem item : items) {
                                    // Each picture URL is sent as Base64 of its bytes in the
                                    // platform default charset, and Base64.DEFAULT also appends a
                                    // line break.
                                    postPics.add(Base64.encodeToString(item.picUrl.getBytes(), Base64.DEFAULT));
                                }
                                PostParams postParams = new PostParams();
                                postParams.sceneType = 1;
                                postParams.postType = 1;
                                PostContent postContent = new PostContent(content, postPics);
                                // Gson serializes the text and the encoded URLs into one JSON
                                // string, carried in the content field.
                                postParams.content = new Gson().toJson(postContent);
                                controller.publish(postParams);
                            }
                        }
                    });
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void confirmExit() {
        // Any typed text or any image asks for a discard confirmation; otherwise the activity
        // closes at once.
        boolean isEdit = (contentLength > 0 || imageCount > 0);
        if (isEdit) {
            showDiscardDialog();
        } else {
            getActivity().finish();
        }
    }

    @Override
    protected void onDestroyView() {

    }

    @Override
    public void restoreViewState(Bundle bundle) {

    }

    @Override
    public void saveViewState(Bundle bundle) {

    }

    @Override
    public void updateView() {

    }

    @Override
    public void updateView(PageModel.ModelChangeEvent event) {
        super.updateView(event);
        // Every model change event closes the loading dialog, if one has been created.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * An inner class, so canScrollVertically reads the fragment's current gridScrollEnabled on
     * each call.
     */
    private class NonScrollGridLayoutManager extends GridLayoutManager {
        public NonScrollGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        @Override
        public boolean canScrollVertically() {
            return gridScrollEnabled;
        }

    }

}
