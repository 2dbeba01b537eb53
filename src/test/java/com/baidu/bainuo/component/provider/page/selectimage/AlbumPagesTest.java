/*
 * Robolectric tests for the two album routes, plain and community, each opened by its link through
 * TradeSession and waited on until its grid has an adapter. Before every test, a fake MediaStore
 * provider from AlbumPickTest is installed and storage reading is granted, so the grid holds a
 * camera cell plus two pictures. One test taps a picture and opens the started preview, checking
 * its pager size and position. The other taps the album title and checks the drop-down popup and
 * its animation style.
 */
package com.baidu.bainuo.component.provider.page.selectimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.alvatix.R;
import com.baidu.cyvoto.album.AlbumPickTest;
import com.baidu.cyvoto.nativehome.homecommunity.CommunityHomeTest;
import com.baidu.cyvoto.order.TradeSession;
import com.baidu.cyvoto.splash.AppStartTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The component's album pages and their previews opened by their route keys, over the phone's gallery (AlbumPickTest's two pictures). */
@RunWith(RobolectricTestRunner.class)
public class AlbumPagesTest {

    @Before
    public void gallery() {
        // Registers the gallery fake under the MediaStore authority so the album pages' queries
        // are answered by it.
        Robolectric.setupContentProvider(AlbumPickTest.Gallery.class, MediaStore.AUTHORITY);
        // the community album asks for it before its preview (the user allowed it)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void albumsListTheGalleryAndATappedPictureOpensThePreviewAtIt() throws Exception {
        // Both routes run the same checks; the link is passed as the assertion message so a
        // failure names the route.
        for (String link : new String[] {"cyvoto://albums", "cyvoto://communityalbums"}) {
            Activity albums = TradeSession.open(link, null, AlbumPagesTest::gridFilled);
            GridView grid = AppStartTest.find(albums.getWindow().getDecorView(), GridView.class);
            assertEquals(3, grid.getAdapter().getCount()); // the camera cell, then the two pictures
            assertTrue(TradeSession.texts(albums.getWindow().getDecorView()).contains("全部相册|"));

            // Position 2 is the second picture, because position 0 is the camera cell, so the
            // preview is expected to start at pager item 1 of 2.
            grid.performItemClick(null, 2, 2);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Opens the intent the tap started, with a ready check that the window holds a
            // ViewPager.
            Activity preview = TradeSession.open(next, page -> AppStartTest.find(page.getWindow().getDecorView(), ViewPager.class) != null);
            ViewPager pager = AppStartTest.find(preview.getWindow().getDecorView(), ViewPager.class);
            assertEquals(link, 2, pager.getAdapter().getCount());
            assertEquals(1, pager.getCurrentItem());
        }
    }

    /** The album title drops the list of the phone's albums down from the title bar. */
    @Test
    public void albumTitleDropsTheAlbumListDown() throws Exception {
        for (String link : new String[] {"cyvoto://albums", "cyvoto://communityalbums"}) {
            Activity albums = TradeSession.open(link, null, AlbumPagesTest::gridFilled);
            CommunityHomeTest.tapOn(AppStartTest.findText(albums.getWindow().getDecorView(), "全部相册"));
            // Lets time pass so the popup can show before it is read from the shadow application.
            TradeSession.idle(200);
            PopupWindow list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(link, list.isShowing());
            assertEquals(link, R.style.AlbumCategoryGrowFromTop, list.getAnimationStyle());
        }
    }

    /**
     * Ready check passed to TradeSession.open. It is true once the decor view contains a GridView
     * with an adapter set, and false while either is missing.
     */
    private static boolean gridFilled(Activity page) {
        GridView grid = AppStartTest.find(page.getWindow().getDecorView(), GridView.class);
        return grid != null && grid.getAdapter() != null;
    }
}
