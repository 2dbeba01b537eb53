/*
 * Checks the WeChat text share from two sides. The first test replays the started intent, which
 * targets WXEntryActivity, into a WeixinCallbackActivity subclass that captures the response. The
 * second runs under AndPatchApplication and lets the real WXEntryActivity handle that intent. It
 * then expects a success toast, a share-success broadcast and the activity finishing.
 */
package com.baidu.bainuo.socialshare.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alvatix.wxapi.WXEntryActivity;
import com.baidu.cyvoto.app.AndPatchApplication;
import com.baidu.cyvoto.socialshare.ShareContent;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Sharing text to WeChat: the client's answer comes back to the app's callback activity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WxChannelTest {

    /**
     * Keeps the last response in a static field so the test can read it after the activity is
     * created; the field is shared by every instance and is not reset between tests.
     */
    public static class Callback extends WeixinCallbackActivity {
        static BaseResp answer;

        public void onReq(BaseReq req) {
        }

        public void onResp(BaseResp resp) {
            answer = resp;
        }
    }

    @Test
    public void sharedTextIsAnsweredToTheCallbackActivity() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The listener is null, so the outcome is seen only through the callback activity, not
        // through a ShareListener.
        new WxChannel(activity, true).share(new ShareContent().setContent("双人火锅套餐 128 元"), null);

        Intent answer = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.alvatix.wxapi.WXEntryActivity", answer.getComponent().getClassName());
        // create() alone is enough: onResp is expected to have run by the time the activity is
        // created from the intent.
        Robolectric.buildActivity(Callback.class, answer).create();
        assertEquals(2, Callback.answer.getType());
        assertEquals(BaseResp.ErrCode.ERR_OK, Callback.answer.errCode);
    }

    @Test
    @Config(application = AndPatchApplication.class)
    public void aMessageSharedToAFriendEndsOnTheShareResult() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        new WxChannel(activity, false).share(new ShareContent().setContent("双人火锅套餐 128 元"), null);

        // The same recorded intent is built into the real WXEntryActivity, running under the
        // application class set by this method's @Config instead of plain Application.
        WXEntryActivity result = Robolectric.buildActivity(WXEntryActivity.class, shadowOf(activity).getNextStartedActivity()).create().get();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> "com.baidu.baidnuo.sharesuccess".equals(sent.getAction())));
        assertTrue(result.isFinishing());
    }
}
