/*
 * Writes a solid-colour picture to a temporary PNG file and opens the crop page on its file URI.
 * It then presses save and checks what the page hands back. The page must finish with RESULT_OK
 * and an intent whose image extra is a JPEG that decodes to 160 x 160. Native graphics mode is
 * used so the bitmaps are really encoded and decoded.
 */
package com.baidu.cyvoto.pass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import com.alvatix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The pass crop page: the picture of the link is shown in the crop view; saving hands back a 160 x 160 JPEG. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCropTest {

    /**
     * Advances the main looper in 100 ms steps, 50 rounds at most, with a 20 ms real sleep each
     * round. With untilFinishing false it always runs all 50 rounds; with true it stops as soon as
     * the activity is finishing.
     */
    private static void idle(Activity activity, boolean untilFinishing) throws InterruptedException {
        for (int i = 0; i < 50 && !(untilFinishing && activity.isFinishing()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void thePictureIsCroppedToASquare() throws Exception {
        File file = File.createTempFile("photo", ".png");
        // A 300 x 200 picture is wider than tall, so the square 160 x 160 result cannot be the
        // picture at its own size.
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageCropActivity activity = Robolectric.buildActivity(ImageCropActivity.class,
                new Intent().setData(Uri.fromFile(file))).setup().visible().get();
        // Lets the picture load into the crop view before save is pressed.
        idle(activity, false);

        activity.findViewById(R.id.image_corp_save).performClick();
        idle(activity, true);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The extra holds encoded bytes, so they are decoded back into a bitmap to read the size.
        byte[] jpeg = shadowOf(activity).getResultIntent().getByteArrayExtra(ImageCropActivity.EXTRA_IMAGE);
        Bitmap cropped = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(160, cropped.getWidth());
        assertEquals(160, cropped.getHeight());
        file.delete();
    }
}
