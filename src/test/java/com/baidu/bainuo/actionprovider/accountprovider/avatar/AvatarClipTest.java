package com.baidu.bainuo.actionprovider.accountprovider.avatar;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.alvatix.R;
import com.baidu.cyvoto.app.BNLoaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Crop page (route avatarclip): the picked photo is decoded and shown, and a crop comes out of it. */
@RunWith(RobolectricTestRunner.class)
public class AvatarClipTest {

    @Test
    public void thePickedPhotoIsShownAndCropped() throws Exception {
        File photo = File.createTempFile("avatar", ".png");
        Bitmap source = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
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
        assertNotNull(shown.getDrawable());
        assertNotNull(((AvatarClipFragment) activity.getFragment()).cropAvatar());
    }
}
