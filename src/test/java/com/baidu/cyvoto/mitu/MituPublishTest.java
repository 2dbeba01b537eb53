/*
 * Publishes one picture with text through the mitupublish page. A real JPEG is written to the
 * cache directory and handed to the page in the pics extra. The text is entered, and the
 * fragment's menu item 1 is triggered. The server's posts store is then checked for the content
 * and one picture, and the page must be finishing.
 */
package com.baidu.cyvoto.mitu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.alvatix.R;
import com.baidu.cyvoto.app.BNLoaderActivity;
import com.baidu.cyvoto.merchant.PageTestSupport;
import com.baidu.cyvoto.order.TradeSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import shopserver.ShopServer;

/** Publishing a chosen picture with a few words (route mitupublish). */
@RunWith(RobolectricTestRunner.class)
public class MituPublishTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
    }

    @After
    public void tearDown() {
        // Ending through TradeSession rather than just stopping the server matters because this
        // test signs in.
        TradeSession.end(server); // signs the user out, as the next test begins signed out
    }

    @Test
    public void chosenPictureIsUploadedAndPublished() throws Exception {
        // Signed in before the page opens; the post is then made as this user.
        PageTestSupport.signIn(server, "13800000021");
        // A 30×40 bitmap compressed to JPEG gives the page a file it can actually decode and
        // upload.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "street.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://mitupublish"));
        // pics is a String array of file paths; here it holds one path.
        intent.putExtra("pics", new String[]{picture.getPath()});
        BNLoaderActivity activity = PageTestSupport.open(intent, MituPublishFragment.class);

        ((EditText) activity.findViewById(R.id.mitu_publish_content)).setText("胡同里的老店");
        // Calls the fragment's menu handler directly with item id 1, the publish action, instead
        // of tapping a menu.
        activity.getFragment().onOptionsItemSelected(new RoboMenuItem(1));
        // 1500 ms of idling covers the upload followed by the publish request.
        PageTestSupport.idle(1500);

        // The first post is stored under key '1' and must hold the typed content and one picture.
        Map<?, ?> post = (Map<?, ?>) server.store("posts").get("1");
        assertEquals("胡同里的老店", post.get("content"));
        assertEquals(1, ((List<?>) post.get("pics")).size());
        assertTrue(activity.isFinishing());
    }
}
