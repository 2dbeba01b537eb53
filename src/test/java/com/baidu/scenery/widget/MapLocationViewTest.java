/*
 * Builds a MapLocationView in code with a click listener and checks that it holds exactly one
 * child, an ImageView with a drawable set, and that performClick on the view reaches the listener
 * once.
 */
package com.baidu.scenery.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ImageView;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapLocationViewTest {

    @Test
    public void inflatesItsLayoutAndHandsClicksToTheListener() {
        AtomicInteger clicks = new AtomicInteger();
        // The counter is an AtomicInteger because a lambda can only capture effectively final
        // locals.
        MapLocationView view = new MapLocationView(RuntimeEnvironment.getApplication(), v -> clicks.incrementAndGet());

        assertEquals(1, view.getChildCount());
        assertTrue(view.getChildAt(0) instanceof ImageView);
        assertTrue(((ImageView) view.getChildAt(0)).getDrawable() != null);
        view.performClick();
        assertEquals(1, clicks.get());
    }
}
