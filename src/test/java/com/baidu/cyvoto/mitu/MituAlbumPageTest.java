/*
 * Walks from the picture chooser to the camera roll and into the full-size pager.
 * AlbumPickTest.Gallery is registered as the MediaStore provider, so the grid shows two pictures.
 * Each page is opened from the intent the previous page started on the application, waiting until
 * its adapter is ready. The page bar's checked count is read last.
 */
package com.baidu.cyvoto.mitu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.alvatix.R;
import com.baidu.cyvoto.album.AlbumPickTest;
import com.baidu.cyvoto.order.TradeSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The picture chooser (route mituselect) leads to the camera roll (mitualbumgrid); a picture tapped there opens
 * full size (mitualbumpage) at that picture, where it can be checked.
 */
@RunWith(RobolectricTestRunner.class)
public class MituAlbumPageTest {

    @Test
    public void chosenGalleryPictureOpensInThePagerAndIsChecked() throws Exception {
        // Registered before any page opens, because the grid queries MediaStore for its pictures.
        Robolectric.setupContentProvider(AlbumPickTest.Gallery.class, MediaStore.AUTHORITY);
        Activity chooser = TradeSession.open("cyvoto://mituselect", null, page -> page.findViewById(R.id.select_gallery) != null);
        chooser.findViewById(R.id.select_gallery).performClick();
        // The wait is for exactly two grid entries, the pictures the provider supplies.
        Activity grid = TradeSession.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(),
                page -> ((GridView) page.findViewById(R.id.grid_photos)).getAdapter().getCount() == 2);
        GridView photos = (GridView) grid.findViewById(R.id.grid_photos);
        // Taps the second picture: position 1, id 1, with no view needed.
        photos.performItemClick(null, 1, 1);

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity page = TradeSession.open(next, shown -> ((MituViewPager) shown.findViewById(R.id.pager)).getAdapter() != null);
        // The pager must start at the tapped position, 1.
        assertEquals(1, ((MituViewPager) page.findViewById(R.id.pager)).getCurrentItem());
        ((CheckBox) page.findViewById(R.id.check_thumbnail)).setChecked(true);
        // Checking the shown picture raises the bar's count from nothing to 1.
        assertEquals("1", ((TextView) page.findViewById(R.id.page_bar_num)).getText().toString());
    }
}
