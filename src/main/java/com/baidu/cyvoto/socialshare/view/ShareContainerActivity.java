/*
 * Hosts the share request held in the static currentMessage, which must be set before this
 * activity attaches to its window, since a null value shows nothing. onCreate reads the
 * single_share_flag extra. onAttachedToWindow then either hands the content straight to the first
 * listed channel or shows a ShareDialog with every listed channel. Results arrive through
 * onActivityResult, onNewIntent and the Weibo callbacks, which report to the listener or
 * ShareCallbackHub and mostly end in close(). onDestroy clears the message.
 */
package com.baidu.cyvoto.socialshare.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.baidu.cyvoto.socialshare.ShareType;
import com.baidu.bainuo.socialshare.channel.ChannelCallback;
import com.baidu.bainuo.socialshare.channel.ClipboardChannel;
import com.baidu.bainuo.socialshare.channel.EmailChannel;
import com.baidu.bainuo.socialshare.channel.QqChannel;
import com.baidu.bainuo.socialshare.channel.ShareCallbackHub;
import com.baidu.bainuo.socialshare.channel.SmsChannel;
import com.baidu.bainuo.socialshare.channel.WeiboChannel;
import com.baidu.bainuo.socialshare.channel.WxChannel;
import com.baidu.bainuo.socialshare.channel.common.ShareErrorCode;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

public class ShareContainerActivity extends Activity implements ChannelCallback, IWeiboHandler.Response {
    /**
     * Static state read by every callback below; onDestroy sets it to null, so each launch needs a
     * new message.
     */
    public static ShareMessage currentMessage;

    /**
     * Read once in onCreate from the launching intent; it picks direct sharing or the dialog, and
     * it changes how close() ends the screen.
     */
    private boolean singleShare = false;

    /**
     * Created only in dialog mode; in single mode it stays null, and close() never touches it
     * there.
     */
    private ShareDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // After recreation from saved state, the launching intent is passed to ShareCallbackHub
        // again, as onNewIntent does for later intents.
        if (savedInstanceState != null) {
            ShareCallbackHub.getInstance().dispatchNewIntent(getIntent());
        }
        singleShare = getIntent().getBooleanExtra("single_share_flag", false);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (currentMessage == null) {
            Log.e("sharesdk_container_act", "messageBean is empty, do not load dialog.");
            return;
        }
        if (singleShare) {
            // Single mode shares only to the first listed type, so the list must not be empty.
            ShareType shareType = currentMessage.getShareTypes().get(0);
            switch (shareType) {
                case SINA_WEIBO:
                    new WeiboChannel(this).share(currentMessage.getShareContent(), currentMessage.getListener());
                    break;
                case WEIXIN_FRIEND:
                    new WxChannel(this, false).share(currentMessage.getShareContent(), currentMessage.getListener());
                    break;
                case WEIXIN_ZONE:
                    new WxChannel(this, true).share(currentMessage.getShareContent(), currentMessage.getListener());
                    break;
                case QQ_ZONE:
                    new QqChannel(this, true).shareToQq(currentMessage.getShareContent(), currentMessage.getListener());
                    break;
                case QQ_FRIEND:
                    new QqChannel(this, false).shareToQq(currentMessage.getShareContent(), currentMessage.getListener());
                    break;
                case SMS:
                    new SmsChannel(this).shareBySms(currentMessage.getShareContent(), currentMessage.getListener());
                    break;
                case MAIL:
                    new EmailChannel(this).shareByEmail(currentMessage.getShareContent(), currentMessage.getListener());
                    break;
                case COPY:
                    new ClipboardChannel(this).copyToClipboard(currentMessage.getShareContent(), currentMessage.getListener());
                    break;
            }
            // channels that report back later keep the activity open
            if (shareType != ShareType.QQ_FRIEND && shareType != ShareType.QQ_ZONE
                    && shareType != ShareType.SINA_WEIBO && shareType != ShareType.MAIL
                    && shareType != ShareType.SMS) {
                // Any type outside QQ, Weibo, mail and SMS, e.g. WEIXIN_FRIEND or COPY, finishes
                // at once; those five wait for close() from a result callback.
                finish();
            }
        } else {
            dialog = new ShareDialog(this, currentMessage.getShareContent(),
                    currentMessage.getShareTypes(), currentMessage.getStyle(),
                    currentMessage.getListener(), currentMessage.getCallback());
            dialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without a message nothing is reported, and the activity stays open because
        // close() is not reached.
        if (currentMessage == null) {
            return;
        }

        // Codes 5658 and 5657 are reported as success whatever resultCode holds, but only when a
        // listener exists.
        if ((requestCode == 5658 || requestCode == 5657) && currentMessage.getListener() != null) {
            currentMessage.getListener().onSuccess();
        }

        // Codes 10103 and 10104 go to ShareCallbackHub; any other code leads straight to close().
        if (requestCode == 10103 || requestCode == 10104) {
            ShareCallbackHub.getInstance().dispatchActivityResult(requestCode, resultCode, data);
        }

        close();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ShareCallbackHub.getInstance().dispatchNewIntent(intent);
        close();
    }

    @Override
    protected void onDestroy() {
        // Clearing the static message makes any callback arriving afterwards return without
        // reporting.
        currentMessage = null;
        super.onDestroy();
    }

    /**
     * Returns false for a null, finishing or restricted activity, and on API 17 and above also for
     * a destroyed one; if isDestroyed throws, the trace is printed and the result stays true.
     */
    private boolean checkActivity(Activity act) {
        boolean flag = true;
        if (act == null || act.isFinishing() || act.isRestricted()) {
            flag = false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                if (act.isDestroyed()) {
                    flag = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // Weibo responses are dropped when there is no message or no listener; unlike the other
        // callbacks, this one never calls close().
        if (currentMessage == null || currentMessage.getListener() == null) {
            return;
        }

        if (baseResponse != null) {
            // errCode 0 maps to onSuccess, 1 to onCancel and 2 to onFailed with the SDK's own code
            // and message; any other value reports nothing.
            switch (baseResponse.errCode) {
                case 0:
                    currentMessage.getListener().onSuccess();
                    break;
                case 1:
                    currentMessage.getListener().onCancel();
                    break;
                case 2:
                    currentMessage.getListener().onFailed(baseResponse.errCode, baseResponse.errMsg);
                    break;
            }
        } else {
            // A null response is reported as a failure with the WEIBO_SHARE_UNKNOW_ERROR code and
            // message.
            currentMessage.getListener().onFailed(ShareErrorCode.WEIBO_SHARE_UNKNOW_ERROR.getErrorCode(),
                    ShareErrorCode.WEIBO_SHARE_UNKNOW_ERROR.getErrorMsg());
        }
    }

    @Override
    public void onClientMissing() {
        // When the Weibo client is missing, the screen is closed without telling the listener.
        close();
    }

    /**
     * In dialog mode, a style whose autoDismiss is false leaves the dialog open. A null message or
     * null style falls through and dismisses it, and the dialog's dismiss handler then finishes
     * this activity.
     */
    private void close() {
        if (singleShare) {
            if (checkActivity(this)) {
                finish();
            }
        } else {
            if (currentMessage != null && currentMessage.getStyle() != null
                    && !currentMessage.getStyle().isAutoDismiss()) {
                return;
            }
            if (checkActivity(this) && dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
