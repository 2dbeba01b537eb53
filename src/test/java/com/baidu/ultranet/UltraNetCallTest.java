/*
 * Runs the OkHttpClient, Request and Call classes of this package against a JDK HttpServer on the
 * loopback address. The server echoes the method, the URI, the X-Tag header and the body as one
 * line, always with status 201. One test sends a synchronous POST to a made-up host that a custom
 * Dns resolves to loopback; another enqueues a GET and waits for its callback; the last checks
 * that a canceled call fails and that a call runs only once. Each test expects the dispatcher to
 * be left with no running calls.
 */
package com.baidu.ultranet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UltraNetCallTest {

    private HttpServer server;
    private int port;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port, which is read back once the server has
        // started.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // Reads until read returns 0 or -1, so an empty body leaves the buffer empty.
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            // For example "POST /naserver/order?id=7 t1 hello"; a missing header appears as
            // "null".
            String answer = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("X-Tag") + " " + body.toString("UTF-8");
            byte[] bytes = answer.getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
            // The exact length is given so the client reads the body to its end.
            exchange.sendResponseHeaders(201, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        server.start();
        port = server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void aPostGoesThroughTheOkHttpEngineWithTheClientsDns() throws IOException {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .dns(host -> "shop.test".equals(host)
                        ? Collections.singletonList(InetAddress.getLoopbackAddress())
                        : Dns.SYSTEM.lookup(host))
                .build();
        Request request = new Request.Builder()
                .url("http://shop.test:" + port + "/naserver/order?id=7")
                .header("X-Tag", "t1")
                .post(RequestBody.create(MediaType.parse("text/plain"), "hello"))
                .build();

        Response response = client.newCall(request).execute();

        assertEquals(201, response.code());
        // The header is asked for in lower case, so the lookup has to ignore case to find
        // Content-Type.
        assertEquals("text/plain; charset=utf-8", response.header("content-type"));
        assertEquals("POST /naserver/order?id=7 t1 hello", response.body().string());
        // Once execute has returned, the call no longer counts as running.
        assertEquals(0, client.dispatcher().runningCallsCount());
    }

    @Test
    public void anEnqueuedCallAnswersItsCallbackAndLeavesTheDispatcher() throws Exception {
        OkHttpClient client = new OkHttpClient();
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<String> body = new AtomicReference<>();
        client.newCall(new Request.Builder().url("http://127.0.0.1:" + port + "/a").build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure also releases the latch, so the wait below does not hang; the body
                // then stays null and the check fails.
                done.countDown();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                body.set(response.body().string());
                done.countDown();
            }
        });

        assertTrue(done.await(10, TimeUnit.SECONDS));
        // A GET with no X-Tag and no body yields "null" and an empty tail.
        assertEquals("GET /a null ", body.get());
        // The dispatcher may finish its bookkeeping after the callback returns, so the count is
        // polled for up to about a second.
        for (int i = 0; i < 50 && client.dispatcher().runningCallsCount() > 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(0, client.dispatcher().runningCallsCount());
    }

    @Test
    public void aCanceledCallFailsAndACallRunsOnlyOnce() throws IOException {
        Call call = new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:" + port + "/").build());
        // Canceling before execution makes execute throw an IOException with the message
        // "Canceled".
        call.cancel();
        try {
            call.execute();
            fail();
        } catch (IOException expected) {
            assertEquals("Canceled", expected.getMessage());
        }
        try {
            // A second execute throws IllegalStateException even though the first one failed,
            // because the call is already marked as executed.
            call.execute();
            fail();
        } catch (IllegalStateException expected) {
            assertTrue(call.isExecuted());
        }
    }
}
