/*
 * Tests the chat client's request layer under Robolectric. Each test either builds a request and
 * checks the HTTP request it produces, or feeds a canned reply string to a parser and checks the
 * result object. setUp swaps the static ParamRequest.baseUrl for a fixed test root, initialises
 * ChatConfig and opens a DbManager database. tearDown puts the base URL back and closes the
 * database. Only the last test touches the network: it starts a local RigelServer and uses send,
 * which pumps the main looper until the response listener fires.
 */
package com.baidu.rigel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.rigel.bridgeclient.ChatConfig;
import com.baidu.rigel.bridgeclient.request.CommuteRequest;
import com.baidu.rigel.bridgeclient.request.EnterRequest;
import com.baidu.rigel.bridgeclient.request.EnterResponseParser;
import com.baidu.rigel.bridgeclient.request.EnterResult;
import com.baidu.rigel.bridgeclient.request.ParamRequest;
import com.baidu.rigel.bridgeclient.request.PickRequest;
import com.baidu.rigel.bridgeclient.request.PickResponseParser;
import com.baidu.rigel.bridgeclient.request.PickResult;
import com.baidu.rigel.bridgeclient.request.SiteListParser;
import com.baidu.rigel.bridgeclient.request.SiteListRequest;
import com.baidu.rigel.bridgeclient.request.SiteListResult;
import com.baidu.rigel.chat2.ChatInformation;
import com.baidu.rigel.chat2.ChatSession;
import com.baidu.rigel.chat2.Site;
import com.baidu.rigel.database.DbManager;
import com.baidu.rigel.http.base.HttpRequest;
import com.baidu.rigel.http.base.Response;
import com.baidu.rigel.http.base.ResponseListener;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rigelserver.RigelServer;

/**
 * The rules the chat's jobs rest on: how requests are built, how replies are read, and what a
 * failed or cancelled request hands back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestRulesTest {

    /**
     * Robolectric's application, used both by setUp and by the enter-request test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the static base URL as it was before the test so tearDown can restore it; the field is
     * global, and the network test reassigns it several times.
     */
    private String savedBase;

    @Before
    public void setUp() {
        savedBase = ParamRequest.baseUrl;
        ParamRequest.baseUrl = "http://chat.test/";
        ChatConfig.getInstance().init(app);
        DbManager.getInstance().openDatabase("rules");
    }

    @After
    public void tearDown() {
        // Restoring here also undoes the server and closed-port URLs that the network test leaves
        // behind.
        ParamRequest.baseUrl = savedBase;
        DbManager.getInstance().close();
    }

    /**
     * Builds a fresh session with fixed ids. The pick test looks for the bid "v7" in the imuss
     * pair and the chat name "s-1" in the session pair.
     */
    private static ChatSession session() {
        ChatSession session = new ChatSession();
        session.site.setSiteId("1001");
        session.site.setBid("v7");
        session.site.setUcid("20001");
        session.chatName = "s-1";
        return session;
    }

    @Test
    public void queryParamsAreSortedAndEncodedAndPostedParamsGoInTheBody() throws Exception {
        // Query values are URL-encoded, so "a b&c" becomes a+b%26c. The keys come out in
        // alphabetical order, with app_type, plt and version added next to bduss and stamp.
        HttpRequest list = new SiteListRequest("a b&c", 42).buildHttpRequest();
        assertNull(list.getBody());
        assertEquals("http://chat.test/cps/visitor/chatList?app_type=na&bduss=a+b%26c&plt=a&stamp=42&version=1.6",
                list.getFullUrl());

        // A pick is posted: the URL is the bare path, and the parameters, including ack "7",
        // travel in the body.
        HttpRequest pick = new PickRequest(session(), "7").buildHttpRequest();
        assertEquals("http://chat.test/pick", pick.getFullUrl());
        String body = new String(pick.getBody(), "UTF-8");
        // The body must begin with _t, but its value is not checked; only the inner &-delimited
        // pairs are matched exactly.
        assertTrue(body, body.startsWith("_t="));
        assertTrue(body, body.contains("&ack=7&") && body.contains("&imuss=v7&") && body.contains("&session=s-1&"));
    }

    @Test
    public void sentTextIsEscapedIntoTheMessageBody() throws Exception {
        ChatSession session = session();
        // The text holds <, >, & and a double quote, so the expected body shows all four XML
        // entities in the c attribute.
        ChatInformation message = ChatInformation.create("<b>&\"hi\"", 1, 2, session);
        // The body is form-encoded, so it is URL-decoded before the msg element is searched for.
        String body = URLDecoder.decode(new String(
                new CommuteRequest(message, session).buildHttpRequest().getBody(), "UTF-8"), "UTF-8");
        assertTrue(body, body.contains("<text c=\"&lt;b&gt;&amp;&quot;hi&quot;\"/></msg>"));
    }

    @Test
    public void siteListReplyGivesSitesAndABrokenOneGivesAnError() {
        // A well-formed reply: status 0, a stamp, a refreshFrequence and one site in bizList.
        String ok = "{\"status\":0,\"data\":{\"stamp\":9,\"refreshFrequence\":10,\"bizList\":[{\"bid\":\"b\","
                + "\"siteId\":\"5\",\"poiName\":\"Shop\",\"lstContent\":\"hi\",\"lstMsgTime\":1500,\"unReadCnt\":2,"
                + "\"userId\":\"u\"}]}}";
        SiteListResult result = (SiteListResult) new SiteListParser(new SiteListRequest("", 0)).parse(ok);
        assertTrue(result.isSuccess());
        assertEquals(9, result.stamp);
        assertEquals(10, result.refreshFrequency);
        Site site = (Site) result.sites.get(0);
        assertEquals("Shop", site.getSiteName());
        // lstMsgTime is scaled by a thousand on the way into the site: 1500 becomes 1500000.
        assertEquals(1500000, site.getSystime());

        // Swapping the userId pair for an unrelated key makes the whole parse fail: there is no
        // success and no site list, not a site with a blank user.
        SiteListResult broken = (SiteListResult) new SiteListParser(new SiteListRequest("", 0))
                .parse(ok.replace("\"userId\":\"u\"", "\"x\":1"));
        assertFalse(broken.isSuccess());
        assertNull(broken.sites);
    }

    @Test
    public void pickReplyMergesTextPiecesAndFailsOnErrorOrGarbage() {
        ChatSession session = session();
        PickResponseParser parser = new PickResponseParser(new PickRequest(session, ""));
        // One message field with three content pieces: a text, a face and an html piece.
        String ok = "{\"result\":\"ok\",\"time\":1,\"content\":{\"ack\":\"3\",\"fields\":[{\"result\":\"ok\","
                + "\"command\":\"message\",\"systimestr\":1700000000000001,\"from\":\"agent\",\"from_sub\":\"s\","
                + "\"content\":[{\"type\":\"text\",\"c\":\"Hi \"},{\"type\":\"face\",\"n\":\"smile\"},"
                + "{\"type\":\"html\",\"c\":\"<b>there</b>\"}]}]}}";
        PickResult result = (PickResult) parser.parse(ok);
        assertTrue(result.isSuccess());
        assertEquals("3", result.ack);
        assertEquals("message", result.messages[0].command);
        ChatInformation item = (ChatInformation) result.messages[0].items.get(0);
        // The pieces merge in order: the text as is, the face as its name in brackets, and the
        // html with its tags stripped, giving "Hi " + "[smile]" + "there".
        assertEquals("Hi [smile]there", item.displayMsg);

        // An error reply still yields a result, carrying the word "error", error type 2 and no
        // messages; text that is not JSON yields null instead.
        PickResult error = (PickResult) parser.parse("{\"result\":\"error\"}");
        assertEquals("error", error.result);
        assertEquals(2, error.getErrorType());
        assertNull(error.messages);
        assertNull(parser.parse("not json"));
    }

    @Test
    public void enterReplyIsReadOutOfItsCallback() {
        EnterResponseParser parser = new EnterResponseParser(new EnterRequest(session(), app));
        // The reply is a script call, and the parser reads the JSON argument inside
        // handleEnter(...). subUsers is keyed by subid, so "s1" resolves to the subname "Ann".
        EnterResult result = (EnterResult) parser.parse("BridgeRcv.handleEnter({\"bid\":\"v9\",\"from\":\"a\","
                + "\"peerid\":\"a:v9\",\"group\":[{\"user\":[{\"subid\":\"s1\",\"groupid\":\"g\",\"subname\":\"Ann\"}]}]});");
        assertTrue(result.isSuccess());
        assertEquals("v9", result.bid);
        assertEquals("a:v9", result.peerId);
        assertEquals("Ann", result.subUsers.get("s1").resolveSubname(session()));
    }

    /** Sends the request and runs the main looper until its listener is called. */
    private static Response send(com.baidu.rigel.http.base.AbstractRequester requester, String tag, boolean cancel)
            throws Exception {
        // Collects what the listener is handed; this thread polls it between main-looper passes.
        final List<Response> got = new ArrayList<Response>();
        requester.send(new ResponseListener() {
            @Override
            public void onResponse(Response response) {
                got.add(response);
            }
        }, tag);
        // Cancels by tag right after send, before any looper pass, so the listener has had no
        // chance to run.
        if (cancel) {
            com.baidu.rigel.http.RequestManager.cancelRequests(tag);
        }
        // A cancelled request should deliver nothing, so it gets only a 1.5 s wait instead of the
        // 10 s allowed for a real answer.
        long deadline = System.currentTimeMillis() + (cancel ? 1500 : 10000);
        while (got.isEmpty() && System.currentTimeMillis() < deadline) {
            // Idling the main looper runs the posted listener callbacks; the sleep gives other
            // threads time between passes.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Null means nothing arrived before the deadline.
        return got.isEmpty() ? null : got.get(0);
    }

    @Test
    public void failedAndCancelledRequestsHandBackNoSuccess() throws Exception {
        RigelServer server = new RigelServer();
        server.setHoldMillis(1000);
        server.start();
        try {
            // A path the server does not serve yields a real 404 response, which must not count as
            // success.
            ParamRequest.baseUrl = server.getRoot() + "nowhere/";
            Response notFound = send(new SiteListRequest("", 0), "t1", false);
            assertEquals(404, notFound.getStatusCode());
            assertFalse(notFound.isSuccess());

            ParamRequest.baseUrl = server.getRoot();
            assertTrue(send(new SiteListRequest("", 0), "t2", false).isSuccess());
            // Same request, but cancelled under its own tag: the helper must come back empty.
            assertNull("a cancelled request delivers nothing", send(new SiteListRequest("", 0), "t3", true));
        } finally {
            // Stopping in finally keeps a failed assertion from leaving the server running.
            server.stop();
        }
        // Binding port 0 picks a free loopback port. Closing it at once leaves nothing listening
        // there, so the connection fails and the response reports error type 1.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = closed.getLocalPort();
        closed.close();
        ParamRequest.baseUrl = "http://127.0.0.1:" + port + "/";
        Response refused = send(new SiteListRequest("", 0), "t4", false);
        assertNotNull(refused);
        assertEquals(1, refused.getErrorType());
    }
}
