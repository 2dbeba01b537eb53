/*
 * Shares content from a hybrid page through ShareHelper. It picks text-and-image or
 * first-image-only content from the request parameters, and a platform list or the default
 * chooser. Results return two ways: ShareHelper receives a Handler created per call, and an
 * application-wide broadcast receiver listens for success and failure actions. Both report to the
 * latest callback stored in a field. A lifecycle listener on the host clears that callback and the
 * pending result-handler messages on destroy, after which late results are dropped.
 */
package com.baidu.cyvoto.actionprovider.uiprovider;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.share.ShareHelper;
import com.baidu.cyvoto.socialshare.ShareContent;
import com.baidu.cyvoto.socialshare.ShareType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享
 */
public class ShareProvider extends Action {

    /**
     * Progress dialog that ShareResultHandler dismisses and sets to null when handling any
     * message.
     */
    private ProgressDialog dialog;
    /**
     * Handler given to ShareHelper. It is replaced on each doAction and is also used by
     * ShareResultHandler for replayed shares.
     */
    private Handler handler;
    /**
     * Quit and cleared when the host is destroyed.
     */
    private HandlerThread handlerThread;
    /**
     * Created once per provider instance and registered on the application context, so it outlives
     * individual hosts.
     */
    private BroadcastReceiver shareReceiver;
    /**
     * Only the most recent callback is kept; a new doAction overwrites it, so results of an
     * earlier share reach the newer caller.
     */
    private ResultCallback shareCallback;
    /**
     * Main-looper handler recreated on each call; host destroy removes its pending messages and
     * sets it to null.
     */
    private ShareResultHandler resultHandler;
    
    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public void doAction(final HostContext hostContext, JSONObject params, final ResultCallback callback,
            Component component, String url) {

        resultHandler = new ShareResultHandler(Looper.getMainLooper());
        shareCallback = callback;

        // The filter holds the two share-result actions that the receiver tells apart.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.baidu.baidnuo.sharesuccess");
        intentFilter.addAction("com.baidu.baidnuo.sharefail");

        // Registering only while the field is null keeps a single receiver per instance across
        // repeated calls.
        if (shareReceiver == null) {
            shareReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // Reads the field at delivery time, so broadcasts arriving after destroy has
                    // cleared it are ignored.
                    if (shareCallback != null) {
                        if (intent.getAction().equals("com.baidu.baidnuo.sharesuccess")) {
                            shareCallback.onResult(ActionResult.success());
                        } else if (intent.getAction().equals("com.baidu.baidnuo.sharefail")) {
                            shareCallback.onResult(ActionResult.createError(-1, "分享失败"));
                        }
                    }
                }
            };
            BNApplication.getInstance().registerReceiver(shareReceiver, intentFilter);
        }
        // A new listener is added on every call, and each one clears the shared fields on destroy.
        hostContext.registerLifeCycleListener(new HostContext.LifeCycleAdapter() {
            @Override
            public void onDestroy() {
                if (handlerThread != null) {
                    handlerThread.quit();
                    handlerThread = null;
                }
                if (resultHandler != null) {
                    resultHandler.removeMessages(ShareResultHandler.MESSAGE_SHARE_RESULT);
                    resultHandler.removeMessages(ShareResultHandler.MESSAGE_SHARE_DELAY);
                    resultHandler = null;
                }
                if (shareCallback != null) {
                    shareCallback = null;
                }
            }
        });
        // The no-argument Handler binds to the calling thread's looper, so doAction must run on a
        // thread that has one.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Only these two what codes produce a result; any other message is ignored, as is
                // every message once the callback is cleared.
                if (shareCallback != null) {
                    // share succeeded
                    if (msg.what == -1360338706) {
                        shareCallback.onResult(ActionResult.success());
                    // share failed
                    } else if (msg.what == -1360338705) {
                        shareCallback.onResult(ActionResult.createError(-1, "分享失败"));
                    }
                }
            }
        };

        ShareContent shareContent = new ShareContent();

        // optString returns an empty string for missing keys, so unset content and title leave the
        // ShareContent defaults.
        String content = params.optString("content");
        if (!TextUtils.isEmpty(content)) {
            shareContent.setContent(content);
        }

        String title = params.optString("title");
        if (!TextUtils.isEmpty(title)) {
            shareContent.setTitle(title);
        }

        String shareUrl = params.optString("url");
        // A missing url falls back to a fixed action URL.
        if (!TextUtils.isEmpty(shareUrl)) {
            shareContent.setActionUrl(shareUrl);
        } else {
            shareContent.setActionUrl("m.share.example");
        }

        String srcPage = params.optString("srcPage");

        String[] platforms = null;
        // A missing or non-array platforms key is caught and leaves platforms null, which selects
        // the plain share call.
        try {
            JSONArray jsonArray = params.getJSONArray("platforms");
            platforms = toStringArray(jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // optInt yields 0 when the key is absent, so the text-and-image path is the default.
        int type = params.optInt("type");
        //type不为2时，按照分享文字和图片这种形式分享。等于2时，按照分享图片列表这种形式分享
        if (2 != type) {
            String imgUrl = params.optString("imgUrl");
            if (!TextUtils.isEmpty(imgUrl)) {
                shareContent.setImageUrl(imgUrl);
            }
            // A non-empty platforms array goes to shareWithChoices after toShareTypes drops
            // unknown names, which can leave an empty list.
            if (platforms != null && platforms.length > 0) {
                ShareHelper.shareWithChoices(hostContext.getActivityContext(), handler, shareContent, toShareTypes(platforms), srcPage);
            } else {
                ShareHelper.share(hostContext.getActivityContext(), handler, shareContent, srcPage);
            }
        } else {//分享图片列表
            String[] imageList = null;
            try {
                JSONArray jsonArray = params.getJSONArray("imageList");
                imageList = toStringArray(jsonArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The first image must be non-empty and start with "http" (an https value passes). A
            // relative path reports error -1 without calling ShareHelper.
            if (imageList == null || imageList.length <= 0 || TextUtils.isEmpty(imageList[0])
                    || !imageList[0].startsWith("http")) {
                shareCallback.onResult(ActionResult.createError(-1, "分享失败"));
                return;
            }
            //只分享第一张图片
            ShareContent realShareContent = new ShareContent();
            // Only the image URL is set; the content, title and action URL parsed above are not
            // carried into this share.
            realShareContent.setImageUrl(imageList[0]);
            if (platforms != null && platforms.length > 0) {
                ShareHelper.shareWithChoices(hostContext.getActivityContext(), handler, realShareContent, toShareTypes(platforms),
                        srcPage);
            } else {
                ShareHelper.share(hostContext.getActivityContext(), handler, realShareContent, srcPage);
            }

        }
    }

    /**
     * Matches names case-insensitively and keeps input order, skipping unknown names. For example,
     * {"QQ_Zone", "foo", "sms"} gives [QQ_ZONE, SMS].
     */
    private List<ShareType> toShareTypes(String[] strTypes) {
        List<ShareType> types = new ArrayList<ShareType>();
        for (String strType : strTypes) {
            if (strType.equalsIgnoreCase("weixin_session")) {
                types.add(ShareType.WEIXIN_FRIEND);
            } else if (strType.equalsIgnoreCase("weixin_timeline")) {
                types.add(ShareType.WEIXIN_ZONE);
            } else if (strType.equalsIgnoreCase("qq_friend")) {
                types.add(ShareType.QQ_FRIEND);
            } else if (strType.equalsIgnoreCase("qq_zone")) {
                types.add(ShareType.QQ_ZONE);
            } else if (strType.equalsIgnoreCase("sinaweibo")) {
                types.add(ShareType.SINA_WEIBO);
            } else if (strType.equalsIgnoreCase("sms")) {
                types.add(ShareType.SMS);
            } else if (strType.equalsIgnoreCase("email")) {
                types.add(ShareType.MAIL);
            } else if (strType.equalsIgnoreCase("copylink")) {
                types.add(ShareType.COPY);
            }
        }
        return types;
    }

    /**
     * The array length fixes the result size. An element that getString rejects stays null, and a
     * null first image is then refused by the isEmpty check in doAction.
     */
    private String[] toStringArray(JSONArray jsonArray) {
        String[] strings = new String[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                strings[i] = jsonArray.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return strings;
    }

    /**
     * Carrier that the MESSAGE_SHARE_DELAY branch reads from msg.obj. Its fields have getters
     * only, so values can be set only from within the outer class.
     */
    class ShareParams implements KeepAttr {

        private Activity activity;
        private ShareContent shareContent;
        private List<ShareType> shareTypes;
        private String srcPage;

        public Activity getActivity() {
            return activity;
        }

        public ShareContent getShareContent() {
            return shareContent;
        }

        public List<ShareType> getShareTypes() {
            return shareTypes;
        }

        public String getSrcPage() {
            return srcPage;
        }
    }

    /**
     * Main-looper handler. MESSAGE_SHARE_DELAY dismisses the dialog and then shares the
     * ShareParams in msg.obj, using shareWithChoices when share types are present. Every other
     * code only dismisses the dialog.
     */
    class ShareResultHandler extends Handler {

        public static final int MESSAGE_SHARE_DELAY = 1000;
        public static final int MESSAGE_SHARE_RESULT = 1001;

        public ShareResultHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MESSAGE_SHARE_DELAY:
                // A non-ShareParams obj throws ClassCastException here; a null obj or null
                // activity skips the share.
                ShareParams shareParams = (ShareParams)msg.obj;
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                if (shareParams != null) {
                    if (shareParams.getActivity() != null) {
                        if (shareParams.getShareTypes() != null && shareParams.getShareTypes().size() > 0) {
                            // The replayed share reports through the outer handler field, which is
                            // the one created by the latest doAction.
                            ShareHelper.shareWithChoices(shareParams.getActivity(), handler, shareParams.getShareContent(),
                                    shareParams.getShareTypes(), shareParams.getSrcPage());
                        } else {
                            ShareHelper.share(shareParams.getActivity(), handler, shareParams.getShareContent(),
                                    shareParams.getSrcPage());
                        }
                    }
                }
                break;
            case MESSAGE_SHARE_RESULT:
            // default shares the MESSAGE_SHARE_RESULT branch, so unknown codes still dismiss the
            // dialog.
            default:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                break;
            }
        }
    }
}
