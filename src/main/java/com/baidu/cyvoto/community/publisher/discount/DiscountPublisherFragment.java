/*
 * Builds the discount-posting screen: it inflates the layout and wires a DiscountAdapter that
 * holds the post text, the picture grid and the discount form. The adapter reports text length,
 * picture count and each edited PostDiscount through listeners, which update the shared fields
 * read by updateSubmitState and onClick. The publish button stays enabled only while the form
 * passes a completeness check. Publishing checks network, length, prices, dates, phone and upload
 * status, asks for confirmation, then serializes the discount with Gson into PostParams for the
 * controller. Drafts are saved through the adapter on pause, view teardown and exit, and a
 * successful result event clears the stored pictures.
 */
package com.baidu.cyvoto.community.publisher.discount;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.baidu.cyvoto.community.publisher.PublisherBean;
import com.baidu.cyvoto.community.publisher.PublisherModel;
import com.baidu.cyvoto.community.publisher.PublisherRestoreManager;
import com.baidu.cyvoto.community.publisher.TwoButtonDialog;
import com.baidu.cyvoto.community.publisher.bean.PostDiscount;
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
 * 发帖--> 发布优惠界面
 */
public class DiscountPublisherFragment extends PublisherPageView implements View.OnClickListener {

    private View layoutView;
    private TextView publishTv;
    private TextView cancelTv;
    private RecyclerView gridView;
    private TextView titleTv;
    /**
     * Public field; the same instance is also returned by createGridAdapter.
     */
    public DiscountAdapter adapter;

    /**
     * Created anew each time the user confirms publishing; updateView dismisses whichever instance
     * is current when the model reports back.
     */
    private LoadingDialog2 loadingDialog;

    /**
     * Last form state pushed by the adapter's DiscountChangeListener; stays null until the first
     * change arrives, and both the submit check and onClick treat null as an unfilled form.
     */
    private PostDiscount discount;

    // 发布成功后需要删除的图片的图片帮助类
    private PublisherRestoreManager pictureHelper;

    /**
     * Length of the post text as last reported by the adapter's text listener; zero blocks
     * publishing and, together with imageCount, decides whether confirmExit treats the page as
     * empty.
     */
    private int contentLength = 0;
    /**
     * Picture count reported through setImages; only confirmExit reads it.
     */
    private int imageCount = 0;

    /**
     * Read by ScrollableGridLayoutManager; the input listener sets it to the opposite of the
     * add-enabled flag, so the grid scrolls only while adding pictures is disabled.
     */
    private boolean scrollEnabled = true;

    /**
     * The controller field used for publish and cancel is inherited from the base view that
     * receives these arguments.
     */
    public DiscountPublisherFragment(PageCtrl<PublisherModel, ?> pageCtrl,
                                     PublisherModel.PublisherModelController controller) {
        super(pageCtrl, controller);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        // Inflated without a parent, then populated and wired; initViews must run before
        // bindListeners because the latter dereferences adapter, cancelTv and publishTv.
        View view = inflater.inflate(R.layout.publisher_discount_fragment_layout, null);
        initViews(view);
        bindListeners();
        return view;
    }

    /**
     * 初始化view
     */
    private void initViews(View layoutView) {
        // All view lookups and the adapter setup happen only when an activity is attached.
        if (getActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
            toastView = (TextView) layoutView.findViewById(R.id.toast);
            cancelTv = (TextView) layoutView.findViewById(R.id.cancel);
            publishTv = (TextView) layoutView.findViewById(R.id.publisher);
            this.layoutView = layoutView.findViewById(R.id.layout);

            titleTv = (TextView) layoutView.findViewById(R.id.title);
            titleTv.setText("优惠发布");

            gridView = (RecyclerView) layoutView.findViewById(R.id.gridview);
            // Three columns; the custom manager lets scrollEnabled switch vertical scrolling on
            // and off.
            gridView.setLayoutManager(new ScrollableGridLayoutManager(getActivity(), 3));
            adapter = new DiscountAdapter(getActivity());
            gridView.setAdapter(adapter);
            // The restore manager is handed to the adapter as its image selector and kept here so
            // updateView can clear it after a successful post.
            pictureHelper = new PublisherRestoreManager(PublisherRestoreManager.TYPE_2);
            adapter.setImageSelector(pictureHelper);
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

    /**
     * 绑定事件
     */
    private void bindListeners() {
        // The fragment itself is the adapter's item listener, and the cancel and publish views
        // share onClick, which branches on the view id.
        adapter.setItemListener(this);
        cancelTv.setOnClickListener(this);
        publishTv.setOnClickListener(this);
        adapter.setListener(new PublisherInputListener() {
            @Override
            public void setAddEnabled(boolean enable) {
                // While the add control is enabled, the layout manager reports that it cannot
                // scroll vertically.
                scrollEnabled = !enable;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Length is taken from the sequence passed to beforeTextChanged, and the submit
                // state is re-evaluated on each call.
                contentLength = s.length();
                updateSubmitState();
            }

            @Override
            public void setSaveEnabled(boolean enable) {

            }

            @Override
            public void setDeleteEnabled(boolean enable) {

            }

            @Override
            public void setLoadingVisible(boolean visible) {

            }

            @Override
            public void setImages(List<GridViewItem> images, int size) {
                // Stores the reported size rather than images.size(); the submit check re-runs
                // here although it does not read imageCount.
                imageCount = size;
                updateSubmitState();
            }
        });
        // discount 改变事件监听
        adapter.setChangeListener(new DiscountAdapter.DiscountChangeListener() {
            @Override
            public void onDiscountChanged(PostDiscount discount) {
                // Qualified with the outer class because the parameter shadows the field.
                DiscountPublisherFragment.this.discount = discount;
                updateSubmitState();
            }
        });

        // Called after both listeners are registered, so any callbacks fired while restoring the
        // draft reach this fragment.
        adapter.loadDraft();
    }

    /**
     * 更新提交状态
     */
    private void updateSubmitState() {
        // Enabled only when text exists and all eight required discount strings are non-empty;
        // text of length 12 with every field filled except tel still leaves the button disabled.
        boolean enableSubmit = true;
        if (discount == null || contentLength <= 0) {
            enableSubmit = false;
        }
        // 检测discount
        else if (TextUtils.isEmpty(discount.price)
                || TextUtils.isEmpty(discount.marketPrice)
                || TextUtils.isEmpty(discount.discountStartStrDate)
                || TextUtils.isEmpty(discount.discountEndStrDate)
                || TextUtils.isEmpty(discount.address)
                || TextUtils.isEmpty(discount.tel)
                || TextUtils.isEmpty(discount.openTime)
                || TextUtils.isEmpty(discount.closeTime)) {
            enableSubmit = false;
        }
        // Only the enabled state changes here; onClick applies further checks, such as price order
        // and the phone length limit.
        publishTv.setEnabled(enableSubmit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                trackEvent("fatie_back_click_uv", "取消发布按钮点击UV");
                getController().onBackPressed();
                break;
            case R.id.publisher:
                // Checks run in a fixed order and the first failure shows a toast and returns, so
                // one tap shows at most one message.
                if (!NetworkUtil.isOnline(getActivity())) {
                    showToast("网络异常");
                    return;
                }
                if (contentLength == 0) {
                    showToast("请输入内容");
                    return;
                }
                // More than 5000 characters is refused; exactly 5000 passes.
                if (contentLength > 5000) {
                    showToast("正文字数超出请修改");
                    return;
                }
                if (discount == null) {
                    showToast("您有必填项未填写");
                    return;
                }
                // A leading dot such as ".5" is refused before the prices reach
                // Double.parseDouble.
                if (discount.price.startsWith(".") || discount.marketPrice.startsWith(".")) {
                    showToast("价格第一位不能是小数点");
                    return;
                }
                // Market price must exceed the sale price: 100 and 80 give 20 and pass, while
                // equal prices give 0 and are refused.
                if ((Double.parseDouble(discount.marketPrice) - Double
                        .parseDouble(discount.price)) <= 0) {
                    showToast("售价必须比原价小，请您修改");
                    return;
                }
                // Compares the date values as longs; equal start and end give 0 and are accepted,
                // and only an end before the start is refused.
                if ((Long.parseLong(discount.discountEndTime) - Long
                        .parseLong(discount.discountStartTime)) < 0) {
                    showToast("请填写正常优惠时段");
                    return;
                }
                // A 16-character number is refused; 15 or fewer characters pass.
                if (!TextUtils.isEmpty(discount.tel) && discount.tel.length() > 15) {
                    showToast("请填写15位以内的号码");
                    return;
                }
                // Same rule for opening hours: the end value may equal the start but not precede
                // it.
                if ((Long.parseLong(discount.discountEndSecound) - Long
                        .parseLong(discount.discountStartSecound)) < 0) {
                    showToast("请填写正常营业时间");
                    return;
                }

                // 检查图片状态: ERROR 上传失败, UPLOADING 上传中
                for (GridViewItem item : adapter.getItems()) {
                    if (GridViewItem.ERROR == item.status) {
                        // One specific server error code gets its own message asking to remove the
                        // rejected picture; any other error gets the generic failure text.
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

                // The adapter calls back with the text and the picture list, and nothing is sent
                // until the user confirms in the dialog.
                adapter.submit(new PublishListener() {
                    @Override
                    public void onPublish(String path, final String content,
                                          final List<GridViewItem> pictures) {
                        TwoButtonDialog dialog = new TwoButtonDialog(getActivity(), "确认发布信息么?",
                                "优惠信息发布后不可修改和删除哦！",
                                new TwoButtonDialog.ButtonItem("取消", Color.parseColor("#000000"), 1),
                                new TwoButtonDialog.ButtonItem("发布", Color.parseColor("#FF6600"), 0),
                                new TwoButtonDialog.ButtonClickListener() {
                                    @Override
                                    public void onButtonClick(Dialog dialog, View view, int type) {
                                        // The type values match the third ButtonItem argument, 0
                                        // for publish and 1 for cancel.
                                        switch (type) {
                                            case 0:
                                                // The loading dialog's cancel action dismisses it
                                                // and asks the controller to cancel the pending
                                                // publish.
                                                loadingDialog = new LoadingDialog2(getActivity(), "正在发布中…",
                                                        new LoadingDialog2.CancelListener() {
                                                            @Override
                                                            public void onCancel(Dialog dialog, View view) {
                                                                dialog.dismiss();
                                                                controller.cancelPublish();
                                                            }
                                                        });
                                                // Refuses content that is empty once whitespace is
                                                // stripped and the rest trimmed.
                                                if (TextUtils.isEmpty(stripWhitespace(content).trim())) {
                                                    showToast("请输入内容");
                                                    return;
                                                }
                                                // The spinner is shown only when online, while the
                                                // publish call below runs either way.
                                                if (NetworkUtil.isOnline(getActivity())) {
                                                    loadingDialog.show();
                                                }

                                                ArrayList<String> picList = new ArrayList<String>();
                                                for (GridViewItem gridViewItem : pictures) {
                                                    // Each picture URL is Base64-encoded with DEFAULT
                                                    // flags, which wrap the output with line breaks.
                                                    String picUrl = Base64.encodeToString(gridViewItem.picUrl.getBytes(), Base64.DEFAULT);
                                                    picList.add(picUrl);
                                                }
                                                // The discount object is changed in place, so these
                                                // images and text also appear in the JSON built by
                                                // sendPublishBroadcast.
                                                discount.images = picList;
                                                discount.text = content;
                                                String string = new Gson().toJson(discount);

                                                PostParams params = new PostParams();
                                                // Scene and post type are fixed; the whole discount
                                                // JSON goes into content while the plain text also
                                                // serves as the title.
                                                params.sceneType = 1;
                                                params.postType = 3;
                                                params.content = string;
                                                params.title = content;
                                                controller.publish(params);
                                                trackEvent("fatie_release_click_pv", "发布按钮点击点击PV");
                                                // 发布后同样关闭对话框
                                            case 1:
                                            default:
                                                dialog.dismiss();
                                                break;
                                        }
                                    }
                                });
                        dialog.show();

                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 内容为空时直接退出，否则先保存再退出
     */
    @Override
    public void confirmExit() {
        // Finishes at once when there is no text, no pictures and no discount data; otherwise the
        // draft is saved first.
        if (contentLength <= 0 && imageCount <= 0 && (discount == null || !discount.hasData())) {
            getActivity().finish();
        } else {
            releasePictures();
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    public void releasePictures() {
        // Saves the draft through the adapter; called on pause, on view teardown and on exit with
        // content.
        adapter.saveDraft();
    }

    @Override
    protected void onDestroyView() {
        releasePictures();
    }

    @Override
    public void onPause() {
        // The draft is saved before the base pause handling runs.
        releasePictures();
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
            PublisherBean result = publisherEvent.result;
            // Stored pictures are cleared only for a load-success event whose result has errno 0;
            // other events leave them untouched.
            if (publisherEvent.getSource() == PublisherModel.LOAD_SUCCESS && result != null) {
                if (0 == result.errno) {
                    pictureHelper.clear();
                }
            }
        }

        // The base handling runs for every event, after the picture cleanup.
        super.updateView(event);

        // Any model event closes the loading dialog if one has been created.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onAddClick() {
        // Passes the current item count and 1 to the activity's album picker; the cast requires
        // the host to be a CommunityPublisherActivity.
        if (adapter != null) {
            trackEvent("fatie_see_praise_click_uv", "浏览图片点击UV");
            ((CommunityPublisherActivity) getActivity()).pickAlbumImages(adapter.getItems().size(), 1);
        }
    }

    @Override
    public void sendPublishBroadcast(int status, String paramsId) {
        Intent intent = new Intent("com.alvatix.broadcast.PUBLISHER_REFRESH");
        // Builds the JSON by hand around Gson output: status 1 and id "42" give
        // {"status":1,"postId":"42","content":{...}} with the serialized discount as content.
        intent.putExtra("_params", "{\"status\":" + status + ",\"postId\":" + "\"" + paramsId + "\",\"content\":" + new Gson().toJson(discount) + "}");
        getActivity().sendBroadcast(intent);
    }

    /**
     * Grid layout manager whose vertical scrolling follows the fragment's scrollEnabled flag.
     */
    private class ScrollableGridLayoutManager extends GridLayoutManager {

        public ScrollableGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        @Override
        public boolean canScrollVertically() {
            // The field is read on each query, so changing it takes effect without rebuilding the
            // layout.
            return scrollEnabled;
        }
    }
}
