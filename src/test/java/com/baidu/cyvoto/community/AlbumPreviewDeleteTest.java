/*
 * Robolectric test, without a server, of the picture preview that the publisher opens. It passes
 * three paths, position 1 and limit 9. It checks that the title reads "2/9", then deletes the
 * shown picture through the action bar button and its dialog. The result must carry the remaining
 * paths and a position.
 */
package com.baidu.cyvoto.community;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.alvatix.R;
import com.baidu.cyvoto.app.BNLoaderActivity;
import com.baidu.cyvoto.merchant.PageTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** The publisher's picture preview (route communityalbumspredelete): paging and deleting a picture. */
@RunWith(RobolectricTestRunner.class)
public class AlbumPreviewDeleteTest {

    @Test
    public void deletingThePictureShownHandsBackTheRest() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://communityalbumspredelete"));
        intent.putStringArrayListExtra("albumitems", new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/c.jpg")));
        // The position is zero-based: 1 shows the second picture, which the title counts as 2 of
        // the limit 9.
        intent.putExtra("position", 1);
        intent.putExtra("limit", 9);
        BNLoaderActivity activity = PageTestSupport.open(intent, AlbumPreviewFragment.class);
        TextView title = (TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.title);
        assertEquals("2/9", title.getText().toString());

        activity.getSupportActionBar().getCustomView().findViewById(R.id.delete).performClick();
        // The latest dialog is the confirmation that the action bar's delete button opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.delete).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Arrays.asList("/sdcard/a.jpg", "/sdcard/c.jpg"), result.getStringArrayListExtra("result"));
        // The position handed back stays 1, which in the remaining list [a.jpg, c.jpg] is c.jpg.
        assertEquals(1, result.getIntExtra("position", -1));
    }
}
