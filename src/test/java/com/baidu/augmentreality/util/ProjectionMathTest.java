/*
 * Checks the AR projection helpers and parsers against numbers worked by hand. GLUtil turns camera
 * intrinsics into near-plane frustum edges, and those edges feed both the screen-to-world mapping
 * and a frustumM projection whose project and unproject calls must round-trip. RTIntepolate blends
 * a rotation-plus-translation pair either by fraction or by fixed step. ParserJson.parseARResource
 * fills an ARResource until a field fails, and Parse2DUtils places a 2D item from the screen size
 * held in the ProjectionManager singleton.
 */
package com.baidu.augmentreality.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.opengl.Matrix;

import com.baidu.augmentreality.ProjectionManager;
import com.baidu.augmentreality.bean.BaseBean;
import com.baidu.augmentreality.data.ARResource;
import com.baidu.augmentreality.parser.Parse2DUtils;
import com.baidu.augmentreality.parser.ParserJson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rajawali.h.d;

/** The AR scenes' projection math (GLUtil, RTIntepolate) and the AR server answer's parsing rules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProjectionMathTest {

    @Test
    public void cameraFrustumAndScreenToWorld() {
        float[] frustum = new float[6];
        // The expected edges are the offset over the focal length, scaled to the near plane: 320 *
        // 100 / 600 = 53.333 horizontally and 240 * 100 / 600 = 40 vertically, so this frustum is
        // symmetric.
        GLUtil.calculateProjection(600, 600, 320, 240, 100, 2000, frustum, 640, 480);
        assertEquals(-53.333f, frustum[0], 0.001f);
        assertEquals(53.333f, frustum[1], 0.001f);
        assertEquals(-40f, frustum[2], 0.001f);
        assertEquals(40f, frustum[3], 0.001f);

        ProjectionManager.ScreenSize screen = new ProjectionManager.ScreenSize();
        screen.screenWidth = 640;
        screen.screenHeight = 480;
        // The screen centre at depth 500 lands on the view axis at z = -500, so depth runs along
        // negative z.
        d centre = GLUtil.transformScreenToWorld(screen, frustum, new d(320, 240, 500));
        assertEquals(0f, centre.x, 0.001f);
        assertEquals(0f, centre.y, 0.001f);
        assertEquals(-500f, centre.z, 0.001f);
        // The top-left pixel at depth 200 scales the near-plane corner by 200 / 100, giving x =
        // -53.333 * 2 = -106.667 and y = 40 * 2 = 80; screen y grows downward while world y grows
        // upward.
        d corner = GLUtil.transformScreenToWorld(screen, frustum, new d(0, 0, 200));
        assertEquals(-106.667f, corner.x, 0.001f);
        assertEquals(80f, corner.y, 0.001f);

        float[] projection = new float[16];
        float[] view = new float[16];
        // The same six values build the OpenGL projection, and an identity view makes camera and
        // world coordinates coincide.
        Matrix.frustumM(projection, 0, frustum[0], frustum[1], frustum[2], frustum[3], frustum[4], frustum[5]);
        Matrix.setIdentityM(view, 0);
        d window = GLUtil.glkMathProject(new d(10, -20, -300), view, projection, 640, 480);
        // With near 100 and right edge 53.333, x becomes 10 / 300 * 100 / 53.333 = 0.0625 in
        // normalized units, and over a half width of 320 that adds 20 pixels, giving 340.
        assertEquals(320 + 10 * 600 / 300f, window.x, 0.01f);
        d back = GLUtil.glkMathUnproject(window, projection, view, 640, 480);
        assertEquals(10f, back.x, 0.01f);
        assertEquals(-20f, back.y, 0.01f);
        // Depth gets a looser tolerance because it is recovered through the frustum's non-linear
        // depth term.
        assertEquals(-300f, back.z, 0.05f);
    }

    @Test
    public void interpolationMovesAndTurnsHalfwayThenLands() {
        float[] src = new float[16];
        float[] dst = new float[16];
        Matrix.setIdentityM(src, 0);
        // The destination turns 90 degrees about z and moves 10 along x; element 12 is the x
        // translation in the column-major layout.
        Matrix.setRotateM(dst, 0, 90, 0, 0, 1);
        dst[12] = 10;
        RTIntepolate interpolate = new RTIntepolate();
        interpolate.setSrcDstRTMatrix(src, dst);
        assertTrue(interpolate.isAnimationOn());

        float[] half = new float[16];
        // At fraction 0.5 the translation is halfway (5) and the turn is 45 degrees, so the first
        // column reads cos 45 and sin 45.
        interpolate.getUpdatedRTMatrix(0.5f, half);
        assertEquals(5f, half[12], 0.0001f);
        assertEquals(Math.cos(Math.PI / 4), half[0], 0.0001f);
        assertEquals(Math.sin(Math.PI / 4), half[1], 0.0001f);

        // distance 10: step 100, so one call lands on the destination
        float[] step = new float[16];
        interpolate.getUpdatedRTMatrix(step);
        // Landing switches the animation off, and the first column then reads cos 90 = 0 and sin
        // 90 = 1.
        assertFalse(interpolate.isAnimationOn());
        assertEquals(10f, step[12], 0.0001f);
        assertEquals(0f, step[0], 0.0001f);
        assertEquals(1f, step[1], 0.0001f);
    }

    @Test
    public void resourceAnswerStopsAtTheFirstBadKey() {
        // String values are converted: ar_type "2" becomes the int 2 and refused "1" reads as
        // true.
        ARResource ok = ParserJson.parseARResource("{\"err_code\":0,\"ret\":{\"ar_key\":\"k\",\"version_code\":\"3\","
                + "\"ar_type\":\"2\",\"md5\":\"m\",\"refused\":\"1\"}}");
        assertEquals("k", ok.getKey());
        assertEquals(2, ok.getType());
        assertEquals("m", ok.getZipMD5());
        assertTrue(ok.isRefused());

        ARResource badType = ParserJson.parseARResource("{\"err_code\":0,\"ret\":{\"ar_key\":\"k\",\"ar_type\":2.0,"
                + "\"md5\":\"m\"}}");
        // The number 2.0 for ar_type fails, but the key read before it stays set and md5 after it
        // is never filled.
        assertEquals("k", badType.getKey());
        assertNull(badType.getZipMD5());

        // A non-numeric err_code stops parsing before ret is read and leaves an empty resource;
        // only text that is not JSON yields null.
        ARResource badCode = ParserJson.parseARResource("{\"err_code\":\"x\",\"ret\":{\"ar_key\":\"k\"}}");
        assertNull(badCode.getKey());
        assertNull(ParserJson.parseARResource("not json"));
    }

    /** A 2D item aligned to one side of the screen, with no margin, sits on that side (x grows to the right). */
    @Test
    public void itemAlignedLeftOrRightSitsOnThatSide() {
        ProjectionManager.ScreenSize screen = new ProjectionManager.ScreenSize();
        screen.screenWidth = 1080;
        screen.screenHeight = 1920;
        // Parse2DUtils reads the screen size from the singleton, so it is set first; x is measured
        // from the screen middle, so the left edge is -1080 / 2 = -540.
        ProjectionManager.getProjectionManagerInstance().setScreenSize(screen);
        BaseBean left = new BaseBean();
        new Parse2DUtils().parseJson(left, "{\"alignParentLeft\":\"true\",\"centerVertical\":\"true\"}");
        assertEquals(-540f, left.getPosition().x, 0);
        BaseBean right = new BaseBean();
        new Parse2DUtils().parseJson(right, "{\"alignParentRight\":\"true\",\"centerVertical\":\"true\"}");
        assertEquals(540f, right.getPosition().x, 0);
        // Releasing the singleton keeps this screen size from reaching other tests.
        ProjectionManager.release();
    }
}
