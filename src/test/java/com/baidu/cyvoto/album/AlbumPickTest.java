/*
 * Registers Gallery as the MediaStore provider and then opens the albumgrid page with limit 2. The
 * test checks that the grid shows both gallery rows. It then checks the box of the second cell and
 * taps done. The result intent's "result" string array must hold only that picture's path.
 */
package com.baidu.cyvoto.album;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.alvatix.R;
import com.baidu.cyvoto.app.BNLoaderActivity;
import com.baidu.cyvoto.merchant.PageTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Picking pictures of the phone's gallery (route albumgrid, as the comment page opens it). */
@RunWith(RobolectricTestRunner.class)
public class AlbumPickTest {

    /** The phone's pictures, newest first. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Projection, selection and sort are ignored, so every query gets the same two rows in
            // this order: id 2, then id 1.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{2, "/sdcard/DCIM/b.jpg"});
            cursor.addRow(new Object[]{1, "/sdcard/DCIM/a.jpg"});
            return cursor;
        }

        /**
         * Only queries are answered; type, insert, delete and update do nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void checkedPictureIsHandedBack() throws Exception {
        // Registering under MediaStore.AUTHORITY routes the page's media queries to Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        BNLoaderActivity activity = PageTestSupport.open("cyvoto://albumgrid?limit=2", AlbumGridFragment.class);
        GridView grid = (GridView) activity.findViewById(R.id.grid_photos);
        // One grid cell for each row of Gallery's cursor.
        assertEquals(2, grid.getAdapter().getCount());

        // Position 1 is the second row, a.jpg. The view is built fresh with no convertView, so the
        // assertion below holds only if checking its box records the choice where the done button
        // reads it.
        View cell = grid.getAdapter().getView(1, null, grid);
        ((CheckBox) cell.findViewById(R.id.check_thumbnail)).setChecked(true);
        activity.findViewById(R.id.grid_bar_done).performClick();

        // Only the checked picture's path comes back, even though the limit allows 2.
        assertArrayEquals(new String[]{"/sdcard/DCIM/a.jpg"}, shadowOf(activity).getResultIntent().getStringArrayExtra("result"));
    }
}
