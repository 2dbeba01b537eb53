/*
 * Starts a single Weibo share through ShareLauncher and builds the ShareContainerActivity from the
 * recorded start intent. It then feeds the intent that page launched back into it through
 * onNewIntent, the way the client's reply would arrive. The listener passed to startSingleShare is
 * expected to get onSuccess from that round trip, which the result slot records as "done".
 */
package com.baidu.bainuo.socialshare.channel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.baidu.bainuo.socialshare.channel.common.ShareListener;
import com.baidu.cyvoto.socialshare.ShareContent;
import com.baidu.cyvoto.socialshare.ShareLauncher;
import com.baidu.cyvoto.socialshare.ShareType;
import com.baidu.cyvoto.socialshare.view.ShareContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A single share to Weibo: the share page sends it and reports the client's answer to the listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeiboShareTest {

    @Test
    public void sharedTextIsReportedDone() {
        Application app = RuntimeEnvironment.getApplication();
        // Stays null unless a callback fires synchronously during newIntent, because no looper
        // idle follows that call.
        final String[] result = new String[1];
        ShareLauncher.startSingleShare(app, new ShareContent().setContent("双人火锅套餐 128 元"), ShareType.SINA_WEIBO,
                new ShareListener() {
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
        Intent start = shadowOf(app).getNextStartedActivity();
        ActivityController<ShareContainerActivity> page = Robolectric.buildActivity(ShareContainerActivity.class, start).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric never launches the client, so the page's own outgoing intent is taken and
        // redelivered to it through newIntent as the answer.
        Intent answer = shadowOf(page.get()).getNextStartedActivity();
        page.newIntent(answer);
        assertEquals("done", result[0]);
    }
}
