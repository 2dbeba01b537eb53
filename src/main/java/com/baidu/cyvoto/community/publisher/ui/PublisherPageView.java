/*
 * Base publisher view that turns grid taps into uploads, previews and album picks, and turns model
 * events into grid and toast updates. An added image enters the grid as uploading, UploadTask
 * compresses it on a pool thread into a sibling file, and the task then hands both paths to the
 * controller. An UploadImageLoadEvent sets status and errno, deletes the compressed copy and calls
 * removeItem. A PublisherEvent shows a toast and sends a refresh broadcast, and on success it
 * finishes the activity. Subclasses supply the adapter, toast view and exit confirmation; each
 * handler calls createGridAdapter again and stores the result in gridAdapter.
 */
package com.baidu.cyvoto.community.publisher.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.NotificationsUtils;
import com.baidu.cyvoto.common.util.RetailLog;
import com.baidu.cyvoto.community.CommunityPublisherActivity;
import com.baidu.cyvoto.community.ImageCompressor;
import com.baidu.cyvoto.community.publisher.GridViewItem;
import com.baidu.cyvoto.community.publisher.PublisherBean;
import com.baidu.cyvoto.community.publisher.PublisherModel;
import com.baidu.cyvoto.community.publisher.TwoButtonDialog;
import com.baidu.cyvoto.community.publisher.UploadImageBean;
import com.alvatix.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 统一发帖、评论的视图抽象
 */
public abstract class PublisherPageView extends PageView<PublisherModel>
        implements GridItemListener {

    protected String communityId;
    protected GridImageAdapter gridAdapter;
    protected TextView toastView;
    protected PublisherModel.PublisherModelController controller;

    public PublisherPageView(PageCtrl<PublisherModel, ?> pageCtrl,
            PublisherModel.PublisherModelController controller) {
        super(pageCtrl);

        this.controller = controller;

        // The community id is read from the query of the launching intent's data URI and passed to
        // the controller; this needs that URI to be present.
        if (pageCtrl.getActivity() != null) {
            Uri uri = getActivity().getIntent().getData();
            communityId = uri.getQueryParameter("communityId");
            this.controller.setCommunityId(communityId);
        }
    }

    // 添加图片并开始上传
    public void addUploadingImage(String imagePath) {

        // The item starts at status UPLOADING, so the cell shows the spinner at once.
        GridViewItem viewItem =
                new GridViewItem(imagePath, GridViewItem.UPLOADING, System.currentTimeMillis());

        // As in the other handlers, gridAdapter is replaced by a fresh createGridAdapter result,
        // and updateView later uses whichever adapter was stored last.
        gridAdapter = createGridAdapter();
        gridAdapter.addItem(viewItem);

        // THREAD_POOL_EXECUTOR lets several images compress in parallel instead of queueing on
        // AsyncTask's default serial executor.
        new UploadTask()
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, viewItem);
    }

    /**
     * Inserts "_compress_" before the last dot: "/sd/a.jpg" gives "/sd/a_compress_.jpg". The path
     * must contain a dot, since lastIndexOf returns -1 otherwise and substring(0, -1) throws.
     */
    private String buildCompressPath(String path) {

        int position = path.lastIndexOf(".");

        String pathPrefix = path.substring(0, position);
        String pathSuffix = path.substring(position);

        return pathPrefix.concat("_compress_" + pathSuffix);
    }

    /**
     * toast 提示
     */
    public void showToast(String msg) {

        // 系统通知管理开启了，使用 Toast
        boolean isNotificationEnabled =
                NotificationsUtils.isNotificationEnabled(BNApplication.getInstance());
        // With notifications enabled, each call builds a new centred, long Toast from the common
        // layout; otherwise the subclass's in-page TextView shows the message for 3000 ms.
        if (isNotificationEnabled) {

            Toast toast = new Toast(BNApplication.getInstance());
            LayoutInflater inflater = LayoutInflater.from(BNApplication.getInstance());
            // This local TextView shadows the field, so the field is left untouched on this path.
            TextView toastView = (TextView) inflater.inflate(R.layout.common_toast, null);
            toast.setView(toastView);

            // An empty msg still shows the toast, with whatever text the layout holds.
            if (!TextUtils.isEmpty(msg)) {
                toastView.setText(msg);
            }
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();

        } else {

            if (toastView == null) {
                toastView = createToastView();

                // With no in-page view from the subclass, the message is dropped.
                if (toastView == null) {
                    return;
                }
            }

            // On this path an empty message neither shows the view nor schedules a hide.
            if (!TextUtils.isEmpty(msg)) {

                toastView.setText(msg);
                toastView.setVisibility(View.VISIBLE);
                toastView.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The hide runs after 3000 ms and only while the activity is neither
                        // destroyed nor finishing.
                        if (getActivity() != null && !getActivity().isDestroyed()
                                && !getActivity().isFinishing()) {
                            toastView.setVisibility(View.GONE);
                            toastView.setText("");
                        }
                    }
                }, 3000);
            }
        }
    }

    @Override
    public void onDeleteItem(GridViewItem item) {

        gridAdapter = createGridAdapter();
        if (gridAdapter != null) {

            // Deletion is left to the adapter's updateItem; this class keeps no list of its own.
            gridAdapter.updateItem(item);
        }
    }

    @Override
    public void onRetryItem(GridViewItem item) {

        gridAdapter = createGridAdapter();
        if (gridAdapter != null) {

            // Only ERROR items with errno 7001001001 or 7001001003 are uploaded again; an ERROR
            // item with any other errno, such as 7001001002, gets no action here.
            if (item.status == GridViewItem.ERROR) {

                if (TextUtils
                        .equals("7001001001",
                                String.valueOf(item.errno))
                        || TextUtils.equals("7001001003",
                        String.valueOf(item.errno))) {

                    // Status is set to UPLOADING before the adapter call, so the cell redraws as
                    // uploading before the task runs.
                    item.status = GridViewItem.UPLOADING;
                    gridAdapter.removeItem(item);

                    // The same GridViewItem object is queued again, so the next upload result
                    // updates this instance.
                    new UploadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item);
                }

            } else if (item.status == GridViewItem.UPLOADED
                    || item.status == GridViewItem.UPLOADING) {

                // 预览大图
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse("cyvoto://communityalbumspredelete"));
                // The preview gets every item's source path, the tapped item's index and the list
                // size as limit; its result comes back under request code 101 in
                // PublisherPageCtrl.
                ArrayList<String> paths = new ArrayList<String>();
                List<GridViewItem> list = gridAdapter.getItems();
                for (GridViewItem obj : list) {
                    paths.add(obj.source);
                }
                intent.putStringArrayListExtra("albumitems", paths);
                // indexOf uses GridViewItem.equals and gives -1 when the item is no longer in the
                // list.
                intent.putExtra("position", list.indexOf(item));
                intent.putExtra("limit", list.size());
                Activity activity = getActivity();
                if (activity != null)
                    activity.startActivityForResult(intent, 101);
            }
        }
    }

    @Override
    public void onAddClick() {

        // The activity must be a CommunityPublisherActivity or the cast below throws; its album
        // picker gets the current item count and the constant 9.
        gridAdapter = createGridAdapter();
        if (gridAdapter != null) {

            // 点击添加图片
            trackEvent("fatie_see_praise_click_uv", "浏览图片点击UV");

            ((CommunityPublisherActivity) getActivity())
                    .pickAlbumImages(gridAdapter.getItems().size(),
                            9);
        }
    }

    protected void trackEvent(String eventId, String eventLabel) {

        RetailLog.log(eventId, eventLabel, null, null);
    }

    /**
     * A click at position 0 finishes the activity; every click dismisses the dialog.
     */
    protected void showDiscardDialog() {

        TwoButtonDialog dialog = new TwoButtonDialog(getActivity(), "",
                "取消后将不保存您的任何操作，你确定放弃编辑内容吗？",
                new TwoButtonDialog.ButtonItem("取消", Color.parseColor("#333333"),
                        1),
                new TwoButtonDialog.ButtonItem("放弃编辑", Color.parseColor("#FF6600"),
                        0),
                new TwoButtonDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(Dialog dialog, View view, int position) {

                        switch (position) {
                            case 0:
                                getActivity().finish();
                                break;

                            default:
                                break;
                        }
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    @Override
    public void updateView(PageModel.ModelChangeEvent event) {

        if (event instanceof PublisherModel.UploadImageLoadEvent) {

            PublisherModel.UploadImageLoadEvent imageEvent =
                    (PublisherModel.UploadImageLoadEvent) event;

            UploadImageBean result = imageEvent.result;
            GridViewItem item = imageEvent.item;

            // Events without an item are ignored, since no cell can be updated.
            if (item == null) {
                return;
            }

            // Success needs LOAD_SUCCESS, errno 0 and non-null data; any other successful response
            // becomes ERROR with errno left as it was, so the cell falls to the generic retry text
            // unless an earlier errno remains.
            if (imageEvent.getSource() == PublisherModel.LOAD_SUCCESS) {

                if (0L == result.errno
                        && result.data != null) {

                    item.status = GridViewItem.UPLOADED;
                    item.picUrl = result.data.picUrl;

                } else {

                    item.status = GridViewItem.ERROR;
                }

            } else {

                // On failure errno is copied only for the three listed codes; with any other code
                // the item keeps its earlier errno, which decides whether onRetryItem re-uploads
                // it.
                item.status = GridViewItem.ERROR;

                if (TextUtils.equals("7001001001",
                        String.valueOf(result.errno))
                        || TextUtils.equals("7001001003",
                        String.valueOf(result.errno))) {

                    // 图片上传失败
                    item.errno = result.errno;

                } else if (TextUtils
                        .equals("7001001002",
                                String.valueOf(result.errno))) {

                    // 图片未过审核
                    item.errno = result.errno;
                }
            }

            // 删除压缩图片
            File file = new File(result.sourceCompress);
            // The compressed copy is deleted whatever the outcome, and the original image stays.
            if (file.exists()) {
                file.delete();
            }

            gridAdapter.removeItem(item);
        }

        if (event instanceof PublisherModel.PublisherEvent) {

            PublisherModel.PublisherEvent input = (PublisherModel.PublisherEvent) event;
            PublisherBean result = input.result;

            if (input.getSource() == PublisherModel.LOAD_SUCCESS) {

                // The broadcast id is postId, or answerId when postId is null.
                if (result != null && 0L == result.errno) {
                    // 发布成功
                    showToast("帖子发布成功");

                    // 发送"刷新"广播
                    sendPublishBroadcast(0,
                            result.data.postId == null ? result.data.answerId : result.data.postId);

                    // The broadcast is sent first, while the activity still exists to send it.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }

                    // 发布成功
                    trackEvent("fatie_win_state_uv", "发布成功成功状态UV");

                } else {
                    // 发布失败
                    showToast("发布失败");

                    // 发送"刷新"广播
                    sendPublishBroadcast(1, "");
                }

            } else {

                // 发送"刷新"广播
                sendPublishBroadcast(1, "");

                // Codes are compared as decimal strings; 7001102018 and -1 show the server's
                // errmsg, and the others show fixed texts.
                if (TextUtils
                        .equals("7001008002",
                                String.valueOf(result.errno))) {

                    showToast("发布文本不合法");

                } else if (TextUtils
                        .equals("7001001002",
                                String.valueOf(result.errno))) {

                    showToast("上传图片不合法");

                } else if (TextUtils.equals("7001102018",
                        String.valueOf(result.errno))) {

                    showToast(result.errmsg);

                } else if (-1 == result.errno) {

                    showToast(result.errmsg);

                } else {

                    showToast("发布失败");
                }
            }
        }
    }

    /**
     * 通知首页刷新
     */
    public void sendPublishBroadcast(int ret, String id) {

        // Builds the JSON by hand into _params: ret 0 with id "123" gives
        // {"status":0,"postId":"123"}. id goes in unescaped, so it must not contain quotes.
        Intent intent = new Intent("com.alvatix.broadcast.PUBLISHER_REFRESH");

        StringBuilder sb = new StringBuilder();
        sb.append("{\"status\":").append(ret).append(",\"postId\":\"").append(id).append("\"")
                .append("}");

        intent.putExtra("_params", sb.toString());
        getActivity().sendBroadcast(intent);
    }

    /**
     * 去掉所有空格、回车、换行符、制表符
     */
    public String stripWhitespace(String source) {

        // null and empty input both give an empty string, never null.
        if (source == null || "".equals(source)) {
            return "";
        }

        // Every whitespace run is removed, so " a\tb\n" becomes "ab".
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        Matcher m = p.matcher(source);

        return m.replaceAll("");
    }

    /**
     * Compresses on a pool thread and starts the upload back on the main thread. source and item
     * are set in doInBackground and read in onPostExecute, so each instance serves one execute
     * call with one item, as AsyncTask allows only one execution.
     */
    protected class UploadTask extends AsyncTask<GridViewItem, Integer, String> {

        private String source;
        private GridViewItem item;

        @Override
        protected String doInBackground(GridViewItem... item) {

            return compressImage(item);
        }

        protected String compressImage(GridViewItem... item) {

            // Logged from the background thread, once per upload attempt, including retries.
            trackEvent("fatie_upload_praise_click_uv", "上传图片点击UV");

            source = item[0].source;
            this.item = item[0];

            String dest = buildCompressPath(source);

            // A leftover file at dest is deleted first so a copy from an earlier attempt is not
            // reused.
            File file = new File(dest);
            if (file.exists()) {
                file.delete();
            }

            try {

                ImageCompressor.compressImage(source, dest);

            } catch (Exception e) {

                e.printStackTrace();
            }

            // The path is returned whether or not compression succeeded; an exception is only
            // printed.
            return dest;
        }

        @Override
        protected void onPostExecute(String dest) {
            super.onPostExecute(dest);

            if (!TextUtils.isEmpty(dest)) {

                // Runs on the main thread and passes the original path, the compressed path and
                // the item to the controller.
                controller.uploadImage(source, dest, item);

            } else {

                showToast("图片过大或解析异常");

                // A failure event is built here and sent through updateView, so the cell ends in
                // ERROR just as after a failed server response.
                PublisherModel.UploadImageLoadEvent event =
                        new PublisherModel.UploadImageLoadEvent(System.currentTimeMillis(),
                                PublisherModel.LOAD_FAILURE, null);

                event.item = item;
                updateView(event);
            }
        }
    }

    /**
     * May return null, in which case showToast drops messages on the in-page path.
     */
    protected abstract TextView createToastView();

    protected abstract void confirmExit();

    /**
     * Called again by addUploadingImage and each grid handler, and the result replaces gridAdapter
     * each time.
     */
    protected abstract GridImageAdapter createGridAdapter();
}
