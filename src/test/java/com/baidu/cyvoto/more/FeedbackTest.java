/*
 * Exercises the plain feedback page, the help list and quick feedback against a ShopServer started
 * and stopped per test. Pages are opened either by building BNLoaderActivity with a _fragment
 * extra or through PageTestSupport.open. Results are checked in the server's request log and
 * feedback store. Photo picking is simulated by calling the fragment's onActivityResult with
 * request 2015 and a result array of file paths, so the page reads real files written by the test.
 */
package com.baidu.cyvoto.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alvatix.R;
import com.baidu.cyvoto.app.BNLoaderActivity;
import com.baidu.cyvoto.merchant.PageTestSupport;
import com.baidu.cyvoto.order.TradeSession;
import com.baidu.cyvoto.splash.AppStartTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

import shopserver.ShopServer;

/** The feedback pages (routes feedback, autofeedback, quickfeedback): an empty message is not sent, a written one reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void writtenFeedbackIsSentAndThePageCloses() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://feedback"));
        intent.putExtra("_fragment", FeedbackFragment.class.getName());
        // The _fragment extra names the fragment the loader activity shows; setup() runs it
        // through to resumed.
        BNLoaderActivity activity = Robolectric.buildActivity(BNLoaderActivity.class, intent).setup().get();

        activity.findViewById(R.id.submit_feedback).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After a full idle, the request log must not name the feedback path at all.
        assertFalse("an empty message is not sent", server.requests().toString().contains("/naserver/user/feedback"));

        ((EditText) activity.findViewById(R.id.feedback)).setText("  deal pictures load slowly ");
        ((EditText) activity.findViewById(R.id.editText2)).setText("13800004444");
        // Padded text and a contact are entered; the message is sent once, with these values.
        activity.findViewById(R.id.submit_feedback).performClick();
        // Polls for up to 10 s, advancing the main looper 100 ms per round and sleeping 10 ms of
        // real time so the server's answer can arrive.
        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(activity.isFinishing());
        Map<?, ?> sent = (Map<?, ?>) server.store("feedback").values().iterator().next();
        // The stored message is trimmed: '  deal pictures load slowly ' becomes 'deal pictures
        // load slowly'.
        assertEquals("deal pictures load slowly", sent.get("msg"));
        assertEquals("13800004444", sent.get("contact"));
    }

    /** Help and feedback (autofeedback): the server's questions by section; a question opens its page; quickfeedback sends. */
    @Test
    public void helpListsTheQuestionsAndQuickFeedbackIsSent() throws Exception {
        // The help page lists the questions it got from the server; this one is found by its text.
        BNLoaderActivity help = PageTestSupport.open("cyvoto://autofeedback", AutoFeedBackCtrl.class);
        TextView question = AppStartTest.findText(help.getWindow().getDecorView(), "支付失败怎么办？");
        question.performClick();
        Intent page = shadowOf(help).getNextStartedActivity();
        // The question opens a web page whose url parameter is the server's help page with anchor
        // 12.
        assertEquals(server.baseUrl() + "/static/help/order.html#12", page.getData().getQueryParameter("url"));
        // The help page is fetched over HTTP to prove that the anchor exists with the same
        // question.
        HttpURLConnection served = (HttpURLConnection) new URL(server.baseUrl() + "/static/help/order.html").openConnection();
        assertTrue(new String(served.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("<h4 id=\"12\">支付失败怎么办？</h4>"));

        // quick feedback with a photo from the album: the photo is uploaded, the message names it
        BNLoaderActivity quick = PageTestSupport.open("cyvoto://quickfeedback", QuickFeedBackFragment.class);
        File photo = File.createTempFile("feedback", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Request 2015 with a result array of one path stands in for the album returning a photo.
        quick.getFragment().onActivityResult(2015, Activity.RESULT_OK, new Intent().putExtra("result", new String[] {photo.getPath()}));
        // The first slot shows its delete button only once the photo is taken, so that is the
        // wait.
        TradeSession.idleUntil(() -> quick.findViewById(R.id.feedback_photo_0).findViewById(R.id.show_image_del).isShown());
        ((EditText) quick.findViewById(R.id.feedback_text)).setText("团购券找不到了");
        quick.findViewById(R.id.submit_feedback).performClick();
        TradeSession.idleUntil(() -> !server.store("feedback").isEmpty());
        Map<?, ?> sent = (Map<?, ?>) server.store("feedback").values().iterator().next();
        assertEquals("团购券找不到了", sent.get("msg"));
        // pics holds the upload's URL; this first upload gets picId=1.
        assertEquals(server.baseUrl() + "/naserver/ugc/pic?picId=1", sent.get("pics"));
    }

    /** A picked file that is no picture is not taken, and the first slot still offers to add a photo. */
    @Test
    public void aPickedFileThatIsNoPictureLeavesTheAddButton() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no picture, no bitmap
        BNLoaderActivity quick = PageTestSupport.open("cyvoto://quickfeedback", QuickFeedBackFragment.class);
        File notes = File.createTempFile("notes", ".txt");
        Files.write(notes.toPath(), "no picture".getBytes(StandardCharsets.UTF_8));
        // The same album result as above, but pointing at a text file.
        quick.getFragment().onActivityResult(2015, Activity.RESULT_OK, new Intent().putExtra("result", new String[] {notes.getPath()}));
        shadowOf(Looper.getMainLooper()).idle();
        // The file is refused, so the first slot still shows its take-photo button.
        assertTrue(quick.findViewById(R.id.feedback_photo_0).findViewById(R.id.comment_take_photo).isShown());
    }
}
