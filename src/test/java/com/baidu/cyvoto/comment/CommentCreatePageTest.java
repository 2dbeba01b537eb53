/*
 * Robolectric test of the comment page for a bill, against a fresh shop server. The test signs in
 * and opens the page for bill 1. It hands the page a real JPEG as if returned from the album and
 * waits for the upload. It sets stars and text, then sends through the options menu. Finally it
 * checks the server's stored comment and picture, and the result the page hands back. tearDown
 * ends the trade session.
 */
package com.baidu.cyvoto.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alvatix.R;
import com.baidu.cyvoto.app.BNLoaderActivity;
import com.baidu.cyvoto.merchant.PageTestSupport;
import com.baidu.cyvoto.order.TradeSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import shopserver.ShopServer;

/**
 * Writing a comment on a bill (route commentcreate): score, text and a picture from the album, sent to the server; the
 * page hands its stars back to the order page that opened it (score_flag: after five it offers to rate the app).
 */
@RunWith(RobolectricTestRunner.class)
public class CommentCreatePageTest {

    /**
     * Started before each test; its "comments" and "pictures" stores are where the sent comment
     * lands.
     */
    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
    }

    @After
    public void tearDown() {
        TradeSession.end(server); // signs the user out, as the next test begins signed out
    }

    @Test
    public void commentWithAPictureIsSent() throws Exception {
        // Signs in on this test's server before the page opens.
        PageTestSupport.signIn(server, "13800000011");
        // The title must show the deal name that the server holds for bill 1.
        BNLoaderActivity activity = PageTestSupport.open("cyvoto://commentcreate?billId=1&commentStatus=2", CommentCreatePageCtrl.class);
        assertEquals("双人火锅套餐", ((TextView) activity.findViewById(R.id.comment_tuan_name)).getText().toString());

        CommentCreatePageCtrl page = (CommentCreatePageCtrl) activity.getFragment();
        // Writes a real 40x30 JPEG into the cache folder, so the upload has a readable file.
        File picture = new File(activity.getCacheDir(), "dish.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Imitates the album's return: request code 2015, RESULT_OK, and an array of file paths
        // under "result".
        page.onActivityResult(2015, Activity.RESULT_OK, new Intent().putExtra("result", new String[]{picture.getPath()}));
        // Two seconds of idling for the upload; after that, the first thumbnail must report
        // UPLOAD_SUCCESS.
        PageTestSupport.idle(2000);
        assertEquals(UploadThumbBean.UPLOAD_SUCCESS, page.getModel().thumbBeanList.get(0).uploadStatus);

        ((RatingBar) activity.findViewById(R.id.comment_ratingbar)).setRating(5);
        ((EditText) activity.findViewById(R.id.comment_edit_input)).setText("锅底很香，服务也好");
        // Selecting the menu item with id 1 sends the comment.
        page.onOptionsItemSelected(new RoboMenuItem(1));
        PageTestSupport.idle(1500);

        // Takes the first, and here only, stored comment; its values are a map.
        Map<?, ?> comment = (Map<?, ?>) server.store("comments").values().iterator().next();
        assertEquals(5, comment.get("score"));
        assertEquals("锅底很香，服务也好", comment.get("content"));
        // The comment's pic_ids must be a key in the server's pictures store, which ties it to the
        // uploaded picture.
        assertTrue(server.store("pictures").containsKey(comment.get("pic_ids")));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // score_flag carries the stars given, here 5.
        assertEquals(5, shadowOf(activity).getResultIntent().getIntExtra("score_flag", 0));
    }
}
