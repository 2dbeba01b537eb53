/*
 * Shares a ShareContent to QQ through the Tencent SDK, either to QQ Zone or to a QQ friend
 * depending on the flag fixed at construction. init lazily creates the Tencent instance from the
 * QQ_APP_ID manifest value and registers this object with ShareCallbackHub. The host Activity's
 * results then arrive in onActivityResult and go to Tencent.onActivityResultData. The SDK's
 * onComplete, onError and onCancel callbacks relay to the ShareListener stored by the latest
 * shareToQq call. Except for a Zone share without an image, each share is issued from an
 * ImageCacheManager callback once the image path is ready.
 */
package com.baidu.bainuo.socialshare.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.cyvoto.socialshare.ShareContent;
import com.baidu.bainuo.socialshare.channel.common.ShareErrorCode;
import com.baidu.bainuo.socialshare.channel.common.ShareListener;
import com.baidu.bainuo.socialshare.imagecache.ImageCacheManager;
import com.baidu.bainuo.socialshare.util.ManifestMetaReader;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QqChannel implements ActivityResultListener, IUiListener {

    private Context context;

    /**
     * Null until init runs, then reused for every later share.
     */
    public Tencent tencent;

    private boolean shareToZone;

    /**
     * Replaced on each shareToQq call, so overlapping shares report only to the most recent
     * listener.
     */
    private ShareListener listener;


    public QqChannel(Context context, boolean shareToZone) {
        this.context = context;
        this.shareToZone = shareToZone;
    }


    /**
     * Always returns true. The first call also makes this channel the hub's single
     * ActivityResultListener, replacing any earlier one.
     */
    public boolean init() {
        if (null == tencent) {
            // If the meta-data key is absent, ManifestMetaReader returns null and that value is
            // passed to createInstance as is.
            tencent = Tencent.createInstance(ManifestMetaReader.getMetaValue(context, "QQ_APP_ID"), context);
            ShareCallbackHub.getInstance().setListener(this);
        }
        return true;
    }

    public void shareToQq(final ShareContent content, ShareListener listener) {
        if (init()) {
            // Stored before validation so the failure callbacks below use it too.
            this.listener = listener;

            final Bundle params = new Bundle();
            if (shareToZone) {
                // Zone shares require both a title and an action URL; if either is missing,
                // QQ_ZONE_PARAMS_OMIT is reported and nothing is sent.
                if (TextUtils.isEmpty(content.getTitle()) || TextUtils.isEmpty(content.getActionUrl())) {
                    if (this.listener != null) {
                        this.listener.onFailed(ShareErrorCode.QQ_ZONE_PARAMS_OMIT.getErrorCode(),
                                ShareErrorCode.QQ_ZONE_PARAMS_OMIT.getErrorMsg());
                    }
                } else {
                    params.putInt("req_type", 1);
                    params.putString("title", content.getTitle());
                    if (!TextUtils.isEmpty(content.getContent())) {
                        params.putString("summary", content.getContent());
                    }
                    params.putString("targetUrl", content.getActionUrl());
                    // Zone takes a list of images, even when empty; with an image it holds the
                    // single local path.
                    final ArrayList<String> imageUrls = new ArrayList<String>();
                    if (TextUtils.isEmpty(content.getImageUrl())) {
                        params.putStringArrayList("imageUrl", imageUrls);
                        tencent.d((Activity) context, params, this);
                    } else {
                        ImageCacheManager.getInstance(context).loadImage(content.getImageUrl(),
                                new ImageCacheManager.OnPathLoadListener() {
                                    @Override
                                    public void onPathReady(String path) {
                                        imageUrls.add(path);
                                        params.putStringArrayList("imageUrl", imageUrls);
                                        tencent.d((Activity) context, params, QqChannel.this);
                                    }
                                });
                    }
                }
            } else {
                // A non-empty title means a link share that needs an action URL; an empty title
                // leads to an image-only share.
                if (!TextUtils.isEmpty(content.getTitle())) {
                    if (TextUtils.isEmpty(content.getActionUrl())) {
                        if (this.listener != null) {
                            this.listener.onFailed(ShareErrorCode.QQ_FRIEND_PARAMS_OMIT.getErrorCode(),
                                    ShareErrorCode.QQ_FRIEND_PARAMS_OMIT.getErrorMsg());
                        }
                    } else {
                        params.putInt("req_type", 1);
                        params.putString("title", content.getTitle());
                        if (!TextUtils.isEmpty(content.getContent())) {
                            params.putString("summary", content.getContent());
                        }
                        params.putString("targetUrl", content.getActionUrl());
                        // The image URL goes to the loader even if empty, and the share is sent
                        // only when the loader calls back with a path.
                        ImageCacheManager.getInstance(context).loadImage(content.getImageUrl(),
                                new ImageCacheManager.OnPathLoadListener() {
                                    @Override
                                    public void onPathReady(String path) {
                                        params.putString("imageUrl", path);
                                        tencent.a((Activity) context, params, QqChannel.this);
                                    }
                                });
                    }
                } else {
                    // Image-only share: req_type 5 and the local path under imageLocalUrl, with no
                    // title, summary or link.
                    params.putInt("req_type", 5);
                    final String imagePath = content.getImageUrl();
                    ImageCacheManager.getInstance(context).loadImage(imagePath, new ImageCacheManager.OnPathLoadListener() {
                        @Override
                        public void onPathReady(String path) {
                            params.putInt("req_type", 5);
                            params.putString("imageLocalUrl", path);
                            tencent.a((Activity) context, params, QqChannel.this);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onComplete(Object response) {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public void onError(UiError uiError) {
        if (listener != null) {
            listener.onFailed(uiError.errorCode, uiError.errorMessage);
        }
    }

    @Override
    public void onCancel() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }
}
