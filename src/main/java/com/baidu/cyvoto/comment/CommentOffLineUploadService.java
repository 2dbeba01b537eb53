/*
 * Submits cached offline comments one at a time while the device is on Wi-Fi, then stops itself.
 * Each start command merges the ids of cached offline scores into an in-memory FIFO queue.
 * uploadNext takes the head and parses its cached bean, then either submits right away or waits
 * until the local pictures given to onLocalPicsParsed finish uploading, as reported through
 * onThumbUpdated. A finished submit clears the cache entry and records the score, a failed one
 * leaves the entry cached, and either way the next id follows. currentId, commentCreateUGCBean and
 * thumbs describe the comment in progress, and uploading stops a second chain from starting.
 */
package com.baidu.cyvoto.comment;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.request.HttpHelper;
import com.baidu.cyvoto.common.request.NetworkStatus;
import com.baidu.cyvoto.common.util.NotificationsUtils;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentOffLineUploadService extends Service
        implements CommentUploadManager.UploadCallback, CommentCacheHelper.LocalPicsCallback, MApiRequestHandler {

    /**
     * Picture uploads of the current comment only; the list is cleared before each comment is
     * parsed.
     */
    private ArrayList<UploadThumbBean> thumbs;

    private LinkedList<String> ids;
    private CommentUploadManager thumbUploader;
    private CommentCreateUGCBean commentCreateUGCBean;
    private String currentId;
    /**
     * True from the first dequeued comment until the queue empties or Wi-Fi is lost.
     */
    private boolean uploading;

    @Override
    public void onCreate() {
        super.onCreate();
        ids = new LinkedList<String>();
        thumbs = new ArrayList<UploadThumbBean>();
        NotificationsUtils.notificationV26(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The queue is refreshed on every start command. An upload begins only if none is running.
        loadPendingIds();
        if (!uploading) {
            uploadNext();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onLocalPicsParsed(String[] localPics) {
        // Each local path serves as both tiny and big URL. The uploader is created on first use
        // and kept until onDestroy.
        if (localPics != null && localPics.length > 0) {
            if (thumbUploader == null) {
                thumbUploader = new CommentUploadManager(this);
            }

            for (String localPic : localPics) {
                UploadThumbBean bean = new UploadThumbBean();
                bean.tinyPicUrl = localPic;
                bean.bigPicUrl = localPic;
                bean.uploadStatus = UploadThumbBean.UPLOAD_LOADING;
                thumbs.add(bean);
                thumbUploader.enqueue(bean);
            }
        }
    }

    @Override
    public void onThumbUpdated(UploadThumbBean bean) {
        // Beans from an earlier comment are ignored because thumbs was cleared. The submit happens
        // once no thumb is still loading; failed ones count as done and are left out of picId.
        if (thumbs.contains(bean)) {
            boolean finish = true;
            for (UploadThumbBean thumb : thumbs) {
                if (thumb.uploadStatus == UploadThumbBean.UPLOAD_LOADING) {
                    finish = false;
                    break;
                }
            }
            if (finish) {
                submitComment();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (thumbUploader != null) {
            thumbUploader.release();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        // The cache entry stays, and this id is no longer queued or in progress, so the next start
        // command queues it again.
        uploadNext();
    }

    @Override
    public void onRequestStart(MApiRequest request) {
    }

    @Override
    public void onRequestProgress(MApiRequest request, int writen, int total) {
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        // Must run before uploadNext, which replaces currentId and commentCreateUGCBean.
        CommentCacheHelper.removeCachedComment("COMMENT_OFFLINE_SAVE_CACHE_KEY", currentId);
        CommentCacheHelper.saveSubmittedScore(currentId, commentCreateUGCBean.score);
        uploadNext();
    }

    /**
     * Adds the ids of cached offline scores to the queue. Ids already queued or in progress are
     * dropped from the loaded map first, so repeated starts do not queue duplicates.
     */
    private void loadPendingIds() {
        HashMap<String, Integer> scores = CommentCacheHelper.loadOfflineScores();
        for (String id : ids) {
            if (scores.containsKey(id)) scores.remove(id);
        }
        if (uploading) {
            scores.remove(currentId);
        }

        Iterator<String> iterator = scores.keySet().iterator();
        while (iterator.hasNext()) {
            ids.add(iterator.next());
        }
    }

    private void uploadNext() {
        // Wi-Fi is checked before every comment, so after a loss of Wi-Fi the service stops once
        // the current submit ends, and the remaining ids wait for a later start.
        if (HttpHelper.getNetworkType() == NetworkStatus.WIFI && ids.size() != 0) {
            uploading = true;
            // Cleared before parsing, because parsing receives this service as the pictures
            // callback and may fill thumbs.
            thumbs.clear();
            currentId = ids.remove();
            commentCreateUGCBean =
                    CommentCacheHelper.parseCachedBean("COMMENT_OFFLINE_SAVE_CACHE_KEY", currentId, CommentOffLineUploadService.this);

            // When no bean comes back for the id, that id is skipped and the next one is tried.
            if (commentCreateUGCBean == null) {
                uploadNext();
            } else {
                // If no pictures were queued during parsing there is nothing to wait for;
                // otherwise onThumbUpdated submits later.
                if (thumbs.size() == 0) {
                    submitComment();
                }
            }
        } else {
            uploading = false;
            stopSelf();
        }
    }

    private void submitComment() {
        StringBuilder builder = new StringBuilder();
        builder.append(BNEnvConfig.getInstance().getBaseUrl()).append("/naserver/ugc/add");

        MApiRequest request;
        Map<String, Object> params = new HashMap<String, Object>();
        // billId is the queue id. content, picId and item are sent only when non-empty.
        params.put("billId", currentId);
        params.put("score", commentCreateUGCBean.score);
        params.put("logpage", "CommentCreate");

        String content = commentCreateUGCBean.content;
        if (!TextUtils.isEmpty(content)) {
            params.put("content", content);
        }

        String uploadIds = buildPicIds();
        if (!TextUtils.isEmpty(uploadIds)) {
            params.put("picId", uploadIds);
        }
        String subItemScores = buildItemJson();

        if (!TextUtils.isEmpty(subItemScores)) {
            params.put("item", subItemScores);
        }

        request = BasicMApiRequest.mapiPost(builder.toString(), CommentCreateSubmitBean.class, params);
        BNApplication.getInstance().mapiService().exec(request, this);
    }

    /**
     * Joins the picIds of successful uploads, then those of already-online pics. For example,
     * uploaded a succeeded, b failed and online c give "a,c". The result is empty when there are
     * none.
     */
    private String buildPicIds() {
        StringBuilder uploadIds = new StringBuilder();

        for (UploadThumbBean bean : thumbs) {
            if (bean.uploadStatus == UploadThumbBean.UPLOAD_SUCCESS) {
                uploadIds.append(bean.picId).append(",");
            }
        }

        if (commentCreateUGCBean.pics != null) {
            for (CommentCreateUGCBean.OnlinePicUrl url : commentCreateUGCBean.pics) {
                uploadIds.append(url.picId).append(",");
            }
        }

        if (uploadIds.length() > 0) {
            uploadIds.deleteCharAt(uploadIds.length() - 1);
        }

        return uploadIds.toString();
    }

    private String buildItemJson() {
        // Maps each itemid string to its score, e.g. items 3 and 7 scored 5 and 4 give
        // {"3":5,"7":4}. A JSONException or a null subitem_score yields null, and item is then
        // omitted.
        if (commentCreateUGCBean.subitem_score != null) {
            JSONObject obj = new JSONObject();
            for (CommentCreateUGCBean.WenQuanScore score : commentCreateUGCBean.subitem_score) {
                try {
                    obj.put(String.valueOf(score.itemid), score.score);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return obj.toString();
        }
        return null;
    }

    /**
     * Called by NetworkChangedReceiver when Wi-Fi comes up; the start goes through
     * NotificationsUtils.
     */
    public static void startService(Context context) {
        Intent intent = new Intent(context, CommentOffLineUploadService.class);
        NotificationsUtils.startService(context, intent);
    }
}
