package com.baidu.cyvoto.nativehome.video.immersive;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alvatix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The immersive video page opens for a video the home hands it, and closes without one. */
@RunWith(RobolectricTestRunner.class)
public class ImmersiveVideoPageTest {

    private ActivityController<ImmersiveVideoActivity> build(ImmersiveVideoBean bean) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImmersiveVideoActivity.class);
        if (bean != null) {
            intent.putExtra("immersive_video_model", bean);
        }
        return Robolectric.buildActivity(ImmersiveVideoActivity.class, intent);
    }

    @Test
    public void opensForAVideoAndClosesWithoutOne() {
        ImmersiveVideoBean bean = new ImmersiveVideoBean();
        bean.setVideoId(7);
        bean.setVideoUrl("http://127.0.0.1:1/video/7.mp4");
        bean.setVideoWidth(640);
        bean.setVideoHeight(360);
        bean.setDuration(30000);
        ActivityController<ImmersiveVideoActivity> page = build(bean).setup();
        View root = page.get().findViewById(R.id.videoad_immersive_root);
        assertNotNull(root);
        assertFalse(page.get().isFinishing());
        page.pause().stop().destroy();

        // Without a video the page closes in onCreate (the platform then starts it no further).
        assertTrue(build(null).create().get().isFinishing());
    }
}
