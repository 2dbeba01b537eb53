/*
 * Starts a share after checking the activity and content. It either opens a platform chooser
 * (startShare with a ShareCallbackImpl) or shares straight to one platform. ShareResultListener
 * handles the outcome: it posts a toast through the caller's Handler, sends that Handler a message
 * code for the outcome, and reports a statistic. ShareCallbackImpl records the platform picked in
 * the chooser, logs a click event and sends a "chosen" message code. The two classes share the
 * static currentShareType, which decides whether a success shows the copy-specific toast.
 */
package com.baidu.cyvoto.share;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.socialshare.ShareContent;
import com.baidu.cyvoto.socialshare.ShareLauncher;
import com.baidu.cyvoto.socialshare.ShareType;
import com.baidu.bainuo.socialshare.channel.common.ShareCallback;
import com.baidu.bainuo.socialshare.channel.common.ShareListener;
import com.alvatix.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享选择条件，可封装统计的操作
 */
public class ShareHelper {

    /**
     * This is written by shareSingle, by the single-platform branch of shareWithChoices and by
     * ShareCallbackImpl.onResult, and it is read only in onSuccess. share() does not set it, so
     * the value from an earlier share stays until the chooser reports a pick.
     */
    private static ShareType currentShareType = null;

    public static void share(Activity activity, Handler handler, ShareContent shareContent, String page) {

        if (null == activity || activity.isFinishing() || null == shareContent) {
            return;
        }

        List<ShareType> platforms = null;

        ShareLauncher.startShare(activity, shareContent, platforms, new ShareResultListener(activity, handler),
                new ShareCallbackImpl(activity, handler, page));
    }

    public static void shareSingle(Activity activity, Handler handler, ShareContent shareContent, ShareType shareType) {

        // Unlike share(), a single-platform share also requires a non-null shareType.
        if (null == activity || activity.isFinishing() || null == shareContent || null == shareType) {
            return;
        }

        // This is set before launching so that onSuccess can tell a copy-link share from the other
        // types.
        currentShareType = shareType;

        ShareLauncher.startSingleShare(activity, shareContent, shareType, new ShareResultListener(activity, handler));
    }

    /**
     * 按给定的平台列表分享，列表只有一个平台时直接分享到该平台
     */
    public static void shareWithChoices(Activity activity, Handler handler, ShareContent shareContent,
            List<ShareType> platforms, String page) {

        if (null == activity || activity.isFinishing() || null == shareContent) {
            return;
        }
        // With exactly one platform, the chooser is skipped and no ShareCallbackImpl is created,
        // so no click log or "chosen" message is produced. A null, empty or larger list goes to
        // the chooser.
        if (platforms != null && platforms.size() == 1) { // platforms.size()==1，直接使用单平台分享
            currentShareType = platforms.get(0);

            ShareLauncher.startSingleShare(activity, shareContent, platforms.get(0), new ShareResultListener(activity,
                    handler));

        } else {
            ShareLauncher.startShare(activity, shareContent, platforms, new ShareResultListener(activity, handler),
                    new ShareCallbackImpl(activity, handler, page));
        }
    }

    public static class ShareResultListener implements ShareListener {

        /**
         * Both references are weak, so a pending share does not keep the activity or handler
         * reachable. Once either is cleared, the callbacks do nothing.
         */
        private final WeakReference<Activity> activityRef;

        private final WeakReference<Handler> handlerRef;

        public ShareResultListener(Activity activity, Handler handler) {

            activityRef = new WeakReference<Activity>(activity);
            handlerRef = new WeakReference<Handler>(handler);

        }

        @Override
        public void onSuccess() {

            Activity activity = activityRef.get();
            // The activity is used only as a liveness check. If it is gone, there is no toast,
            // message or statistic.
            if (activity == null) {
                return;
            }

            final Handler handler = handlerRef.get();
            if (handler != null) {
                // The toast runs on the handler's thread. It reads currentShareType when it runs,
                // not when the share finished.
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (currentShareType == ShareType.COPY) {
                            UiUtil.showToast(R.string.share_copy_success);
                        } else {
                            UiUtil.showToast(R.string.share_success);
                        }
                    }
                });

                // 发送成功消息
                handler.sendEmptyMessage(-1360338706);

                // The same code sent to the handler selects the statistic strings in reportStat.
                // No statistic is sent when the handler is gone.
                reportStat(-1360338706);
            }
        }

        @Override
        public void onFailed(int errCode, String msg) {

            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            Handler handler = handlerRef.get();
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        UiUtil.showToast(R.string.share_fail);
                    }
                });
                // 发送失败消息
                handler.sendEmptyMessage(-1360338705);

                reportStat(-1360338705);
            }
        }

        @Override
        public void onCancel() {

            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            Handler handler = handlerRef.get();
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        UiUtil.showToast(R.string.share_cancel2);
                    }
                });
                // 发送取消消息
                handler.sendEmptyMessage(-1360338704);

                reportStat(-1360338704);
            }
        }

        /**
         * Maps an outcome code to a pair of string resource ids. Any unknown code leaves both ids
         * at 0, so nothing is reported.
         */
        private void reportStat(int msgType) {

            int desc = 0;
            int stat = 0;

            switch (msgType) {
            case -1360338706: // 分享成功
                desc = R.string.share_normal_succ_desc;
                stat = R.string.share_normal_succ_stat;
                break;
            case -1360338704: // 分享取消
                desc = R.string.share_normal_cancel_desc;
                stat = R.string.share_normal_cancel_stat;
                break;
            case -1360338705: // 分享失败
                desc = R.string.share_normal_failed_desc;
                stat = R.string.share_normal_failed_stat;
                break;
            default:
                break;
            }

            if (stat != 0 && desc != 0) {
                BNApplication application = BNApplication.getInstance();
                if (application != null) {
                    application.statisticsService().onEvent(application.getString(stat),
                            application.getString(desc), null, null);
                }
            }
        }
    }

    // 分享类型回调
    public static class ShareCallbackImpl implements ShareCallback {

        private final WeakReference<Activity> activityRef;

        private final WeakReference<Handler> handlerRef;

        private final String srcPage;

        public ShareCallbackImpl(Activity activity, Handler handler, String page) {

            activityRef = new WeakReference<Activity>(activity);
            handlerRef = new WeakReference<Handler>(handler);
            srcPage = page;

        }

        @Override
        public void onResult(ShareContent shareContent, ShareType shareType, int result) {

            currentShareType = shareType;

            // Logging happens only when a source page was given. The extra map holds {"srcPage":
            // page} as JSON, plus an "event" name for each listed share type. Any other type is
            // logged without an event key.
            if (!TextUtils.isEmpty(srcPage)) { // 添加klog统计,按srcPage来统计
                JSONObject object = new JSONObject();
                try {
                    object.put("srcPage", srcPage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, Object> extra = new HashMap();
                extra.put("ComExtraParams", object.toString());

                // 根据分享方式的不同,添加klog统计
                if (shareType == ShareType.WEIXIN_FRIEND) {
                    extra.put("event", "weiXinSessionShare");
                } else if (shareType == ShareType.WEIXIN_ZONE) {
                    extra.put("event", "weiXinTimeLineShare");
                } else if (shareType == ShareType.QQ_FRIEND) {
                    extra.put("event", "qqFriendShare");
                } else if (shareType == ShareType.SMS) {
                    extra.put("event", "smsShare");
                } else if (shareType == ShareType.SINA_WEIBO) {
                    extra.put("event", "weiboShare");
                } else if (shareType == ShareType.QQ_ZONE) {
                    extra.put("event", "qqZoneShare");
                } else if (shareType == ShareType.MAIL) {
                    extra.put("event", "emailShare");
                } else if (shareType == ShareType.COPY) {
                    extra.put("event", "copyLinkShare");
                }

                BNApplication.getInstance().statisticsService().onEvent("clickLog", "0", null, extra);
            }

            // The liveness check comes after the click log, so the log is sent even when the
            // activity has already been released.
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            Handler handler = handlerRef.get();
            // Only the "chosen" message code is sent here. There is no toast and no statistic.
            if (handler != null) {

                // 发送已选择分享方式消息
                handler.sendEmptyMessage(-1360338703);
            }
        }

        /**
         * A cancel in the chooser triggers nothing here.
         */
        @Override
        public void onCancel() {
            // 取消不回调
        }

    }

}
