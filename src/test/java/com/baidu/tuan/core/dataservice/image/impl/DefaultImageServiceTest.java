/*
 * Checks that DefaultImageService downloads a picture once and answers the same request from its
 * disk cache afterwards. setUp starts a local ShopServer and routes one path to a 3 by 2 PNG drawn
 * with ImageIO. load sends one photo request and pumps the main looper until either the finish or
 * the failure callback stores a response, or ten seconds pass. Two separate service instances load
 * the same URL: the first must come from the network and the second from the cache, with the
 * server logging a single request.
 */
package com.baidu.tuan.core.dataservice.image.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.baidu.tuan.core.dataservice.Request;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DefaultImageServiceTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = ShopServer.start();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Width 3 and height 2 differ, so the width and height checks below cannot pass by
        // swapping the two.
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        final byte[] bytes = png.toByteArray();
        // Every call to this path gets the same bytes.
        server.route("/pic/deal.png", call -> bytes);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns null if neither callback runs within ten seconds, and the caller's cast or method
     * call then fails the test.
     */
    private Response load(DefaultImageService images) throws InterruptedException {
        final Response[] got = new Response[1];
        images.exec(new ImageRequest(server.baseUrl() + "/pic/deal.png", ImageRequest.TYPE_PHOTO, false),
                new RequestHandler<Request, Response>() {
                    @Override
                    public void onRequestStart(Request request) {
                    }

                    @Override
                    public void onRequestProgress(Request request, int total, int current) {
                    }

                    // A failed response lands in the same slot as a finished one, so the caller
                    // tells them apart by the response itself.
                    @Override
                    public void onRequestFailed(Request request, Response response) {
                        got[0] = response;
                    }

                    @Override
                    public void onRequestFinish(Request request, Response response) {
                        got[0] = response;
                    }
                });
        long end = System.currentTimeMillis() + 10000;
        while (got[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return got[0];
    }

    @Test
    public void pictureIsFetchedOnceThenServedFromTheDisk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Response first = load(new DefaultImageService(app, "test", 2, null));
        assertTrue(first.result() instanceof Bitmap);
        assertEquals(3, ((Bitmap) first.result()).getWidth());
        assertFalse(((ImageResponse) first).isCache());

        // A brand-new service instance, so a hit here shows the picture was kept outside the first
        // instance.
        Response again = load(new DefaultImageService(app, "test", 2, null));
        assertTrue(((ImageResponse) again).isCache());
        assertEquals(2, ((Bitmap) again.result()).getHeight());
        // Only the first load reached the server.
        assertEquals(1, server.requests().size());
    }
}
