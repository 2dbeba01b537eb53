/*
 * Drives QqChannel.shareToQq under Robolectric and turns whichever ShareListener callback fires
 * into a string. One test can then compare a link share with content that has a title but no
 * action URL. The helper idles the main looper before it reads the slot, so callbacks posted there
 * have run.
 */
package com.baidu.bainuo.socialshare.channel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.baidu.bainuo.socialshare.channel.common.ShareErrorCode;
import com.baidu.bainuo.socialshare.channel.common.ShareListener;
import com.baidu.cyvoto.socialshare.ShareContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Sharing a link to a QQ friend is reported done; a title without its link is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QqChannelTest {

    private String share(ShareContent content) {
        // One-element array lets the anonymous listener store the outcome; it stays null if no
        // callback has fired by the time the looper is idle, and the assertion then fails against
        // null.
        final String[] result = new String[1];
        Activity activity = Robolectric.setupActivity(Activity.class);
        new QqChannel(activity, false).shareToQq(content, new ShareListener() {
            public void onSuccess() {
                result[0] = "done";
            }

            public void onFailed(int errorCode, String failedReason) {
                result[0] = "failed " + errorCode;
            }

            public void onCancel() {
                result[0] = "cancelled";
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }

    @Test
    public void linkIsSharedAndATitleWithoutLinkRefused() {
        ShareContent link = new ShareContent().setTitle("老街火锅");
        link.setActionUrl("https://example.com/shop/m1");
        assertEquals("done", share(link));
        // Same title with no setActionUrl; the expected text is built from the enum's code, so it
        // follows any change to QQ_FRIEND_PARAMS_OMIT's number.
        assertEquals("failed " + ShareErrorCode.QQ_FRIEND_PARAMS_OMIT.getErrorCode(),
                share(new ShareContent().setTitle("老街火锅")));
    }
}
