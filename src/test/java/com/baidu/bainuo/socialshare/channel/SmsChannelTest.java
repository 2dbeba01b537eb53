/*
 * Serves a four-byte picture from a local ShopServer and asks SmsChannel to share content that
 * points at it. It then polls until the channel either starts an activity or reports a failure.
 * The started intent is checked for the SMS body text and for an EXTRA_STREAM content URI. That
 * URI's provider must return the same four bytes, which shows the download reached the channel's
 * file provider.
 */
package com.baidu.bainuo.socialshare.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.baidu.bainuo.socialshare.channel.common.ShareListener;
import com.baidu.cyvoto.socialshare.ShareContent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import shopserver.ShopServer;

/** Sharing a deal by SMS: the picture is fetched into the share cache and handed to the messaging app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmsChannelTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
        // Any request for this path gets these four bytes, and the final available() check relies
        // on that length.
        server.route("/pic/deal.jpg", call -> new byte[]{1, 2, 3, 4});
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sharesTheTextAndTheFetchedPicture() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Zero means no failure yet; any non-zero onFailed code ends the poll early, and
        // assertNotNull then fails.
        final int[] failed = new int[1];
        ShareContent content = new ShareContent().setImageUrl(server.baseUrl() + "/pic/deal.jpg");
        content.setTitle("双人火锅套餐");
        new SmsChannel(activity).shareBySms(content, new ShareListener() {
            public void onSuccess() {
            }

            public void onFailed(int errorCode, String failedReason) {
                failed[0] = errorCode;
            }

            public void onCancel() {
            }
        });
        Intent sent = null;
        long end = System.currentTimeMillis() + 10000;
        // Each round idles the main looper, checks for a started activity and sleeps 5 ms so other
        // threads can progress; the loop gives up after ten seconds.
        while (sent == null && failed[0] == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sent = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(5);
        }
        assertNotNull(sent);
        assertEquals("双人火锅套餐\n\r\n\r", sent.getStringExtra("sms_body"));
        // The picture arrives as a content URI under the channel's provider authority rather than
        // as the server URL.
        Uri picture = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.alvatix.fileprovider", picture.getAuthority());
        assertEquals(4, activity.getContentResolver().openInputStream(picture).available());
    }
}
