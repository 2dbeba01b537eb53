/*
 * Runs the post-composing screen: it lays out a three-column grid with the PublisherGridAdapter
 * and listens to the adapter's input callbacks to keep title length, content length and image
 * count. Publishing is enabled only when both texts are non-empty. A publish click checks the
 * network, image upload states and blank text, then builds PostParams with Base64-encoded image
 * URLs and passes them to the controller. Drafts go through a PublisherRestoreManager: they are
 * saved on pause, on destroy and on exit with input, and cleared when a successful publish event
 * arrives. The canScrollVertically field, toggled by touches on the content input, drives the
 * custom layout manager.
 */
package com.baidu.cyvoto.community.publisher.editor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.community.publisher.ActionListDialog;
import com.baidu.cyvoto.community.publisher.GridViewItem;
import com.baidu.cyvoto.community.publisher.LoadingDialog2;
import com.baidu.cyvoto.community.publisher.PublisherBean;
import com.baidu.cyvoto.community.publisher.PublisherModel;
import com.baidu.cyvoto.community.publisher.PublisherRestoreManager;
import com.baidu.cyvoto.community.publisher.bean.PostContent;
import com.baidu.cyvoto.community.publisher.bean.PostParams;
import com.baidu.cyvoto.community.publisher.ui.GridImageAdapter;
import com.baidu.cyvoto.community.publisher.ui.PublishListener;
import com.baidu.cyvoto.community.publisher.ui.PublisherPageView;
import com.baidu.cyvoto.community.publisher.ui.PublisherInputListener;
import com.google.gson.Gson;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.List;

public class PublisherView extends PublisherPageView implements View.OnClickListener {

    public PublisherGridAdapter adapter;
    private TextView cancelButton;
    private TextView publishButton;
    private View layout;
    private RecyclerView recyclerView;
    private TextView pushButton;
    private TextView titleTv;

    /**
     * Lengths and image count as last reported by the adapter's listener; they gate the publish
     * button and decide whether confirmExit saves a draft.
     */
    private int titleLength = 0;
    private int contentLength = 0;
    private int photoCount = 0;
    /**
     * Read by ScrollLockGridLayoutManager; false while a finger is down on the content input.
     */
    private boolean canScrollVertically = true;
    private boolean isJumpToBulletinList = false;
    private LoadingDialog2 progressDialog;
    private PublisherRestoreManager draftManager;


    public PublisherView(PageCtrl<PublisherModel, ?> controller, PublisherModel.PublisherModelController modelController) {
        super(controller, modelController);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.publisher_fragment_layout, null);
        // bindListeners uses the adapter and buttons created in bindViews, so the two must run in
        // this order.
        bindViews(view);
        bindListeners();
        return view;
    }

    private void bindViews(View view) {
        final Activity activity = getActivity();
        if (activity != null) {
            // Only the exact query value "1" sets the flag.
            isJumpToBulletinList = TextUtils.equals(getActivity().getIntent().getData().getQueryParameter("isJumpToBulletinList"), "1");
            final ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            if (bar != null) {
                bar.hide();
            }
            toastView = (TextView) view.findViewById(R.id.toast);
            cancelButton = (TextView) view.findViewById(R.id.cancel);
            publishButton = (TextView) view.findViewById(R.id.publisher);
            titleTv = (TextView) view.findViewById(R.id.title);
            titleTv.setText("发布公告");
            layout = view.findViewById(R.id.layout);
            pushButton = (TextView) view.findViewById(R.id.push);

            recyclerView = (RecyclerView) view.findViewById(R.id.gridview);

            Drawable d = activity.getResources().getDrawable(R.drawable.publisher_push_selector);
            int paddingLeft = UiUtil.dip2px(getActivity(), 14);
            int w = d.getMinimumWidth();
            // The drawable is drawn at its minimum size, shifted right by 14dp. Example: at a
            // density of 2, 14dp is 28px, so a 40px-wide drawable gets left 28 and right 68.
            d.setBounds(paddingLeft, 0, w + UiUtil.dip2px(getActivity(), 14), d.getMinimumHeight());
            pushButton.setCompoundDrawables(d, null, null, null);
            pushButton.setCompoundDrawablePadding(UiUtil.dip2px(getActivity(), 20));

            // Three columns; the adapter's span lookup makes the header fill all three.
            recyclerView.setLayoutManager(new ScrollLockGridLayoutManager(getActivity(), 3));
            adapter = new PublisherGridAdapter(getActivity());
            recyclerView.setAdapter(adapter);

            draftManager = new PublisherRestoreManager(PublisherRestoreManager.TYPE_1);
            // The adapter saves and restores drafts through this manager, and updateView clears it
            // after a successful publish.
            adapter.setImageSelector(draftManager);
            controller.loadUserIdentity();
            trackEvent("fatie_access_show_uv", "进入页面展示UV");
        }
    }

    @Override
    public TextView createToastView() {
        return toastView;
    }

    @Override
    public GridImageAdapter createGridAdapter() {
        return adapter;
    }

    private void bindListeners() {
        adapter.setItemListener(this);
        cancelButton.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        pushButton.setClickable(true);
        pushButton.setOnClickListener(this);

        // The adapter forwards title edits to onTextChanged and content edits to
        // beforeTextChanged; title and content focus arrive as setLoadingVisible and
        // setSaveEnabled, used here only for tracking.
        adapter.setListener(new PublisherInputListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
                titleLength = s.length();
                updatePublishState();
            }

            @Override
            public void setImages(List<GridViewItem> array, int count) {
                photoCount = count;
                updatePublishState();
            }

            @Override
            public void setAddEnabled(boolean isEnabled) {
                // Vertical scrolling is locked while the content input is touched and unlocked on
                // up or cancel.
                canScrollVertically = !isEnabled;
            }

            @Override
            public void setLoadingVisible(boolean isVisible) {
                if (isVisible) {
                    trackEvent("fatie_title_click_uv", "标题输入");
                }
            }


            @Override
            public void setSaveEnabled(boolean isEnabled) {
                if (isEnabled) {
                    trackEvent("fatie_text_click_uv", "正文输入");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                contentLength = s.length();
                updatePublishState();
            }

            @Override
            public void setDeleteEnabled(boolean isEnabled) {

            }
        });
        // Runs after the listener is set, so text restored from a draft comes back through the
        // header rebind and updates the counters.
        adapter.loadDraft();
    }

    private void updatePublishState() {
        // Raw lengths include whitespace, so a title of one space still enables the button; blank
        // text is caught later in onPublish.
        boolean state = contentLength > 0 && titleLength > 0;
        publishButton.setEnabled(state);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                trackEvent("fatie_back_click_uv", "取消发布按钮点击UV");
                getController().onBackPressed();
                break;
            case R.id.publisher:
                // When offline, publishing stops here with a toast and nothing is sent.
                if (!NetworkUtil.isOnline(getActivity())) {
                    showToast("网络异常");
                    break;
                }
                //check image status: ERROR 上传失败, UPLOADING 上传中
                List<GridViewItem> itemList = adapter.getItems();

                // The first failed (ERROR) or still-uploading (UPLOADING) image blocks publishing. errno
                // 7001001002 gets its own message.
                for (GridViewItem item : itemList) {
                    if (GridViewItem.ERROR == item.status) {
                        // errno is compared in its string form.
                        if (TextUtils.equals("7001001002", String.valueOf(item.errno))) {
                            showToast("请删除未审核通过图片");
                            return;
                        } else {
                            showToast("图片上传失败，无法发布");
                            return;
                        }
                    } else if (GridViewItem.UPLOADING == item.status) {
                        showToast("图片正在上传中");
                        return;
                    }
                }
                adapter.submit(new PublishListener() {
                    @Override
                    public void onPublish(String title, String content, List<GridViewItem> array) {
                        // The dialog is built before the text check but shown only when online;
                        // cancelling it dismisses it and asks the controller to cancel the
                        // publish.
                        progressDialog = new LoadingDialog2(getActivity(), "正在发布中…", new LoadingDialog2.CancelListener() {
                            @Override
                            public void onCancel(Dialog dialog, View v) {
                                dialog.dismiss();
                                controller.cancelPublish();
                            }
                        });

                        // Text that is empty after stripWhitespace and trim blocks the publish,
                        // even though the button was enabled by the raw lengths.
                        if (TextUtils.isEmpty(stripWhitespace(content).trim()) || TextUtils.isEmpty(stripWhitespace(title).trim())) {
                            showToast("请输入内容");
                            return;
                        }

                        if (NetworkUtil.isOnline(getActivity())) {
                            progressDialog.show();
                        }
                        ArrayList<String> uriList = new ArrayList<String>();
                        for (GridViewItem item : array) {
                            // Each image URL is sent Base64-encoded; Base64.DEFAULT wraps lines
                            // and ends with a newline, and getBytes uses the platform default
                            // charset.
                            uriList.add(Base64.encodeToString(item.picUrl.getBytes(), Base64.DEFAULT));
                        }

                        PostParams params = new PostParams();
                        params.title = title;
                        params.sceneType = 1;
                        params.postType = 2;
                        // The content field carries JSON of the text together with the encoded URL
                        // list, not the plain text.
                        PostContent value = new PostContent(content, uriList);
                        params.content = new Gson().toJson(value);
                        controller.publish(params);
                        trackEvent("fatie_release_click_pv", "发布按钮点击点击PV");

                    }
                });
                break;
            case R.id.push:
                // Each click flips the selected state; the dialog appears only when switching on,
                // while the tracking event fires on every click.
                pushButton.setSelected(!pushButton.isSelected());
                if (pushButton.isSelected()) {
                    showPushDialog();
                }
                trackEvent("fatie_police_push_click_uv", "警务推送按钮点击UV");
                break;
            default:
                break;
        }

    }

    @Override
    public void confirmExit() {
        // A draft is saved only if something was entered; the activity is finished either way.
        if (titleLength > 0 || contentLength > 0 || photoCount > 0) {
            saveDraft();
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
            getActivity().finish();

        }
    }

    private void showPushDialog() {
        ArrayList<ActionListDialog.ActionItem> items = new ArrayList<ActionListDialog.ActionItem>();
        items.add(new ActionListDialog.ActionItem("确定", Color.parseColor("#000000"), 0));
        // Every item click dismisses the dialog; the type is not checked.
        ActionListDialog.ActionListener listener = new ActionListDialog.ActionListener() {
            @Override
            public void onItemClick(Dialog dialog, View v, int type) {
                switch (type) {
                    default:
                        dialog.dismiss();
                        break;
                }
            }
        };
        ActionListDialog dialog = new ActionListDialog(getActivity(), "已开启消息推送", "示例平台其他用户将能收到帖子的\r\n及时推送提醒", items, listener);
        dialog.show();
    }


    public void saveDraft() {
        adapter.saveDraft();
    }

    @Override
    protected void onDestroyView() {
        // Drafts are saved here and in onPause, so leaving the screen by either route writes the
        // current input.
        saveDraft();
    }

    @Override
    public void onPause() {
        saveDraft();
        super.onPause();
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
        if (event instanceof PublisherModel.PublisherEvent) {
            PublisherModel.PublisherEvent publisherEvent = (PublisherModel.PublisherEvent) event;
            final PublisherBean result = publisherEvent.result;
            // Only a LOAD_SUCCESS event with a non-null result and errno 0 clears the draft; other
            // events keep it.
            if (publisherEvent.getSource() == PublisherModel.LOAD_SUCCESS && result != null && 0 == result.errno) {
                draftManager.clear();
            }
        }
        super.updateView(event);
        // The progress dialog is dismissed after any model event, whether it reports success or
        // not.
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    private class ScrollLockGridLayoutManager extends GridLayoutManager {

        public ScrollLockGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        @Override
        public boolean canScrollVertically() {
            // Reads the outer field on each call, so touches on the content input take effect
            // without rebuilding the manager.
            return canScrollVertically;
        }
    }


}
