/*
 * Robolectric tests of the community publisher page against a fresh shop server. Most tests use
 * businessType 3, a post with pictures, and one uses type 2. pick imitates the album by calling
 * the fragment's onActivityResult with request 100 and a list of SelectReturnModel, then waits for
 * the upload. Request 101 stands for the preview handing back the pictures that are left. grid
 * measures and lays out the RecyclerView, so its rows exist before views inside them are looked
 * up. The tests check the server's "community_posts" store, the toast, whether publish is enabled,
 * and whether a row keeps its view.
 */
package com.baidu.cyvoto.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatix.R;
import com.baidu.bainuo.component.provider.page.selectimage.communityalbums.CommunityAlbumLoadersFragment;
import com.baidu.cyvoto.merchant.PageTestSupport;
import com.baidu.cyvoto.order.TradeSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import shopserver.ShopServer;

/** Publishing a community post (route communitypublisher, businessType 3: a post with pictures). */
@RunWith(RobolectricTestRunner.class)
public class CommunityPublisherTest {

    /**
     * Started before each test; "community_posts" holds what the page publishes.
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
    public void postWithPictureIsUploadedAndPublished() throws Exception {
        PageTestSupport.signIn(server, "13800000031");
        // Writes a real 30x40 JPEG for the page to upload.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "yard.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://communitypublisher?businessType=3&communityId=7"));
        // The activity is built directly from the link; the fragment it holds receives the album
        // result below.
        CommunityPublisherActivity activity = Robolectric.buildActivity(CommunityPublisherActivity.class, intent).setup().get();
        PageTestSupport.idle(1000);

        CommunityAlbumLoadersFragment.SelectReturnModel picked = new CommunityAlbumLoadersFragment.SelectReturnModel();
        // compressedPath is the file the page reads and uploads.
        picked.compressedPath = picture.getPath();
        ArrayList<CommunityAlbumLoadersFragment.SelectReturnModel> result = new ArrayList<>();
        result.add(picked);
        // Request 100 with RESULT_OK is how the album's pick reaches the page.
        activity.getFragment().onActivityResult(100, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("result", result));
        PageTestSupport.idle(2000);

        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.gridview);
        // A RecyclerView creates its child rows only on layout; without measure and layout, the
        // content EditText would not be found.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        ((EditText) grid.findViewById(R.id.content)).setText("小区门口新开了面包店");
        activity.findViewById(R.id.publisher).performClick();
        PageTestSupport.idle(1500);

        // The first stored post sits under key "1"; its text, community id and single picture are
        // checked.
        Map<?, ?> post = (Map<?, ?>) server.store("community_posts").get("1");
        assertEquals("小区门口新开了面包店", post.get("text"));
        assertEquals("7", post.get("communityId"));
        assertEquals(1, ((List<?>) post.get("pics")).size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pictureThatCannotBeReadFailsItsUpload() throws Exception {
        PageTestSupport.signIn(server, "13800000032");
        CommunityPublisherActivity activity = openPost();
        // the picked picture's folder was removed before the picture was compressed and read
        pick(activity, new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone/porch.jpg").getPath());

        ((EditText) grid(activity).findViewById(R.id.content)).setText("小区门口新开了面包店");
        activity.findViewById(R.id.publisher).performClick();

        // The message is read right after the click, before any idling, so it is already shown
        // when the click returns.
        assertEquals("图片上传失败，无法发布", lastToast(activity));
        PageTestSupport.idle(500);
        // After 500 ms of idling, no post may have reached the server.
        assertTrue(server.store("community_posts").isEmpty());
    }

    @Test
    public void cancelledPublishCanBeSentAgain() throws Exception {
        PageTestSupport.signIn(server, "13800000034");
        CommunityPublisherActivity activity = openPost();
        ((EditText) grid(activity).findViewById(R.id.content)).setText("周末小区跳蚤市场");

        // The first click opens a dialog; its cancel dismisses the dialog, and the page must stay
        // open.
        activity.findViewById(R.id.publisher).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        PageTestSupport.idle(1500);
        assertFalse(activity.isFinishing());

        // The second click is not followed by a dialog step, yet the page finishes and the post is
        // stored.
        activity.findViewById(R.id.publisher).performClick();
        PageTestSupport.idle(1500);

        assertTrue(activity.isFinishing());
        // Looks up the post whose key equals the store's size, for example "1" when one post is
        // stored.
        assertEquals("周末小区跳蚤市场", ((Map<?, ?>) server.store("community_posts")
                .get(String.valueOf(server.store("community_posts").size()))).get("text"));
    }

    @Test
    public void removingTheOnlyPictureInThePreviewDisablesPublish() throws Exception {
        PageTestSupport.signIn(server, "13800000033");
        CommunityPublisherActivity activity = openPost();
        // After one uploaded picture and a layout, publish is enabled.
        pick(activity, picture("porch.jpg"));
        grid(activity);
        assertTrue(activity.findViewById(R.id.publisher).isEnabled());

        // the preview (request 101) hands back the pictures left: none, the first one deleted
        activity.getFragment().onActivityResult(101, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("result", new ArrayList<String>()).putExtra("position", 0));
        PageTestSupport.idle(500);

        // With the only picture gone, publish turns disabled.
        assertFalse(activity.findViewById(R.id.publisher).isEnabled());
    }

    @Test
    public void deletingTheDiscountPictureKeepsTheFormRow() throws Exception {
        PageTestSupport.signIn(server, "13800000035");
        // businessType 2: a picture plus a form row with a price field.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://communitypublisher?businessType=2&communityId=7"));
        CommunityPublisherActivity activity = Robolectric.buildActivity(CommunityPublisherActivity.class, intent).setup().get();
        PageTestSupport.idle(1000);
        pick(activity, picture("shop.jpg"));
        // Keeps the price field's view, so the assert below can check that the same view is still
        // there after the delete.
        View form = grid(activity).findViewById(R.id.et_n_price);

        // header, picture, form: the picture's cross takes it out and the add button comes back before the form
        grid(activity).findViewById(R.id.delete).performClick();
        PageTestSupport.idle(1000);

        RecyclerView grid = grid(activity);
        // After the delete, the second child's view type must be 1.
        assertEquals(1, grid.getChildViewHolder(grid.getChildAt(1)).getItemViewType());
        assertSame(form, grid.findViewById(R.id.et_n_price)); // the form row is not reported removed and built anew
    }

    /**
     * Opens a type-3 post for community 7 and idles one second for its first requests.
     */
    private static CommunityPublisherActivity openPost() throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://communitypublisher?businessType=3&communityId=7"));
        CommunityPublisherActivity activity = Robolectric.buildActivity(CommunityPublisherActivity.class, intent).setup().get();
        PageTestSupport.idle(1000);
        return activity;
    }

    /**
     * Writes a 30x40 JPEG under the given name in the cache folder, replacing any file of that
     * name, and returns its path.
     */
    private static String picture(String name) throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return picture.getPath();
    }

    /** What the album (request 100) hands back for one picked picture, then its upload. */
    private static void pick(CommunityPublisherActivity activity, String path) throws InterruptedException {
        CommunityAlbumLoadersFragment.SelectReturnModel picked = new CommunityAlbumLoadersFragment.SelectReturnModel();
        picked.compressedPath = path;
        activity.getFragment().onActivityResult(100, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra("result", new ArrayList<>(Collections.singletonList(picked))));
        // Two seconds of idling for the picture's upload to finish or fail.
        PageTestSupport.idle(2000);
    }

    /**
     * measure(0, 0) measures with unspecified size, then layout fixes a 1080x1920 box so the rows
     * are bound. The tests call it again after each change.
     */
    private static RecyclerView grid(Activity activity) {
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.gridview);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    /** The page's message as shown: its own toast, or its toast line when notifications are off. */
    private static String lastToast(Activity activity) {
        // Uses the latest Toast when its view is a TextView; otherwise it reads the activity's own
        // toast view.
        Toast toast = ShadowToast.getLatestToast();
        TextView view = toast != null && toast.getView() instanceof TextView ? (TextView) toast.getView()
                : (TextView) activity.findViewById(R.id.toast);
        return view.getText().toString();
    }
}
