package com.baidu.bainuo.actionprovider.accountprovider.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.widget.ImageView;

import com.alvatix.R;
import com.baidu.cyvoto.actionprovider.accountprovider.avatar.AvatarClipImageView;
import com.baidu.cyvoto.app.BNLoaderActivity;
import com.baidu.cyvoto.order.TradeSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Map;

import shopserver.ShopServer;

/** Crop page (route avatarclip): the picked photo is decoded and shown, and a crop comes out of it; signed in, the chosen crop is uploaded. */
@RunWith(RobolectricTestRunner.class)
public class AvatarClipTest {

    @Test
    public void thePickedPhotoIsShownAndCropped() throws Exception {
        BNLoaderActivity activity = open(photo());
        assertNotNull(((ImageView) activity.findViewById(R.id.avatar_pic)).getDrawable());
        assertNotNull(((AvatarClipFragment) activity.getFragment()).cropAvatar());
    }

    /** A portrait photo is fitted with its middle on the crop circle's centre, the middle of the page. */
    @Test
    public void aTallPhotoIsCentredOnTheCropCircle() throws Exception {
        BNLoaderActivity activity = open(photo(300, 600));
        AvatarClipImageView shown = (AvatarClipImageView) activity.findViewById(R.id.avatar_pic);
        assertEquals(shown.getHeight() / 2f, shown.getMatrixRect().centerY(), 1f);
    }

    private static File photo() throws Exception {
        return photo(400, 300);
    }

    private static File photo(int width, int height) throws Exception {
        File photo = File.createTempFile("avatar", ".png");
        Bitmap source = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    /** The crop page of the photo, once it shows the photo. */
    private static BNLoaderActivity open(File photo) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://avatarclip?title=crop&isNative=true"));
        intent.putExtra("_fragment", AvatarClipFragment.class.getName());
        intent.putExtra("imgUrl", photo.getPath());
        BNLoaderActivity activity = Robolectric.buildActivity(BNLoaderActivity.class, intent).setup().get();
        ImageView shown = (ImageView) activity.findViewById(R.id.avatar_pic);
        long end = System.currentTimeMillis() + 10000;
        while (shown.getDrawable() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return activity;
    }

    /** Signed in, the chosen crop is uploaded: the page closes with the portrait's address, which the shop server serves and names as the user's. */
    @Test
    public void theChosenCropBecomesTheUsersPortrait() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            TradeSession.signIn(server, "13800000091");
            BNLoaderActivity activity = open(photo());
            activity.getFragment().onOptionsItemSelected(new RoboMenuItem(Menu.NONE));
            TradeSession.idleUntil(activity::isFinishing);
            String url = shadowOf(activity).getResultIntent().getStringExtra("INTENT_REVISED_AVATAR");
            assertEquals(url, ((Map<?, ?>) server.store("users").get("13800000091")).get("headurl"));
            byte[] jpeg = new URL(url).openStream().readAllBytes();
            assertEquals((byte) 0xFF, jpeg[0]);
            assertEquals((byte) 0xD8, jpeg[1]);
        } finally {
            TradeSession.end(server);
        }
    }
}
