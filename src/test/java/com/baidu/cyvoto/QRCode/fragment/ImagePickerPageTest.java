/*
 * Registers the album test's gallery provider under the MediaStore authority and opens the qrimage
 * route, waiting until the photo grid's adapter lists 2 pictures. It then taps the grid's second
 * item and checks the path returned in the result intent's imgUrl extra.
 */
package com.baidu.cyvoto.QRCode.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.MediaStore;
import android.widget.GridView;

import com.alvatix.R;
import com.baidu.cyvoto.album.AlbumPickTest;
import com.baidu.cyvoto.order.TradeSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The scanner's picture picker (route qrimage) lists the phone's pictures and hands back the one tapped. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerPageTest {

    @Test
    public void tappedPictureIsHandedBack() throws Exception {
        Robolectric.setupContentProvider(AlbumPickTest.Gallery.class, MediaStore.AUTHORITY);
        Activity page = TradeSession.open("cyvoto://qrimage", null, shown -> {
            GridView grid = (GridView) shown.findViewById(R.id.grid_photos);
            return grid.getAdapter() != null && grid.getAdapter().getCount() == 2;
        });
        GridView grid = (GridView) page.findViewById(R.id.grid_photos);
        // Position 1 is the second grid item; the view is null and the id is 1.
        grid.performItemClick(null, 1, 1);
        assertEquals("/sdcard/DCIM/a.jpg", shadowOf(page).getResultIntent().getStringExtra("imgUrl"));
    }
}
