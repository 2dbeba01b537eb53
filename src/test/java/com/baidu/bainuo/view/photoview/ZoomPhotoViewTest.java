/*
 * Lays a ZoomPhotoView out at 400×400 with a 200×100 bitmap and checks its display rectangle. It
 * covers the fitted rect, the width at maximum scale and the rect still spanning the view after a
 * zoom at its edge. It also checks that a double tap returns to minimum scale, and that zoom still
 * works after the view is removed from its parent and added back.
 */
package com.baidu.bainuo.view.photoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The album pages' zoomable photo: fitted into the view, zoomed around a point, kept on screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZoomPhotoViewTest {

    @Test
    public void photoFitsZoomsAndStaysOnScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZoomPhotoView view = new ZoomPhotoView(activity);
        // Layout is set by hand with no parent, so the view has its 400×400 size before the
        // drawable arrives.
        view.layout(0, 0, 400, 400);
        view.setImageDrawable(new BitmapDrawable(activity.getResources(),
                Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));

        // Fitted to the width, centred vertically.
        RectF rect = view.getDisplayRect();
        // Fitting 200×100 into 400×400 scales by 2 to 400×200, and centring leaves (400 − 200) / 2
        // = 100 above and below.
        assertEquals(new RectF(0, 100, 400, 300), rect);
        assertEquals(1f, view.getScale(), 0.001f);

        // Zoomed around the right edge: the picture still covers the view's width.
        view.zoomTo(view.getMaxScale(), 400, 200);
        rect = view.getDisplayRect();
        // 1200 is three times the fitted width of 400, so the maximum scale here is 3 relative to
        // the fit.
        assertEquals(1200f, rect.width(), 0.5f);
        assertTrue(rect.left <= 0 && rect.right >= 400);

        // A double tap at the top scale goes back to the smallest.
        long now = SystemClock.uptimeMillis();
        // Two down/up pairs 50 ms apart at the same point form a double tap for the gesture
        // detector.
        for (int i = 0; i < 2; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 50, MotionEvent.ACTION_DOWN, 200, 200, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 50 + 10, MotionEvent.ACTION_UP, 200, 200, 0));
        }
        assertEquals(view.getMinScale(), view.getScale(), 0.001f);
    }

    @Test
    public void photoStillZoomsAfterItsPageIsShownAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        ZoomPhotoView view = new ZoomPhotoView(activity);
        page.addView(view);
        page.removeView(view);
        // Detaching and reattaching runs the view's window detach and attach callbacks before the
        // image is set; zoom must still reach 1200 afterwards.
        page.addView(view);
        view.layout(0, 0, 400, 400);
        view.setImageDrawable(new BitmapDrawable(activity.getResources(),
                Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));

        view.zoomTo(view.getMaxScale(), 200, 200);
        assertEquals(1200f, view.getDisplayRect().width(), 0.5f);
    }
}
