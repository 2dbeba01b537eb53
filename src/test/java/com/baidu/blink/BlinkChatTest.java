/*
 * Drives the IM client through BlinkControler against a BlinkServer started fresh for each test,
 * with a PeerClient on its own socket standing in for a second user. The client reports results as
 * messages on host.recorder, which BlinkHost stores as what/obj/arg1 triples. Tests wait on those
 * with awaitEvent, await and hasEvent, while BlinkHost pumps the main looper and hands started
 * services their intents. setUp gives the client its context and registers the recorder before a
 * test logs in, and tearDown logs out before stopping the server. The tests cover login, room join
 * and chat, direct messages, login failure, kick-out, reconnection, service shutdown and a
 * register timeout.
 */
package com.baidu.blink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.baidu.blink.db.AccountUtil;
import com.baidu.blink.entity.BlkErrorResponse;
import com.baidu.blink.entity.BlkMessage;
import com.baidu.blink.entity.BlkNtfMessage;
import com.baidu.blink.model.Message;
import com.baidu.blink.msg.command.SendMessageCommand;
import com.baidu.blink.msg.protocol.BLinkCmdType;
import com.baidu.blink.msg.response.MessageReceiveResponse;
import com.baidu.blink.entity.BlkGrpInfo;
import com.baidu.blink.entity.BlkGrpMsg;
import com.baidu.blink.entity.BlkGrpStat;
import com.baidu.blink.entity.BlkInitInfo;
import com.baidu.blink.entity.BlkLoginResult;
import com.baidu.blink.msg.command.GrpSendMsgCommand;
import com.baidu.blink.msg.command.GrpSendStateChangeCommand;
import com.baidu.blink.msg.ipc.BlkUIEvent;
import com.baidu.blink.msg.ipc.RemoteBus;
import com.baidu.blink.net.Tunnel;
import com.baidu.blink.services.NetworkService;
import com.baidu.blink.msg.response.GrpCmdResponse;
import com.baidu.blink.msg.response.GrpNotifyMsgResponse;
import com.baidu.blink.msg.response.LoginResponse;

import blinkserver.BlinkServer;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The IM client driven as the live room drives it (LiveRoomCtrl, BlinkHandler), against the
 * replacement server, with a second user on its own socket.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BlinkChatTest {

    /**
     * A new server for each test, stopped in tearDown; its host and port feed BlkInitInfo.
     */
    private BlinkServer server;
    /**
     * The shared pump and event log. Every wait in these tests goes through it, and a recorded
     * event stays visible until forget removes it.
     */
    private BlinkHost host;

    @Before
    public void setUp() throws Exception {
        server = BlinkServer.fromSettings().start();
        host = new BlinkHost();
        // the app's start hands the IM client its context; the live room then registers its handler
        BlinkControler.getInstance().initContext(host.app);
        BlkUIEvent.getInstance().register(host.app, host.recorder);
        // The condition is never true, so this only runs the looper and delivers started-service
        // intents for 300 ms of real time, letting what initContext and register started settle.
        host.await(() -> false, 300);
    }

    @After
    public void tearDown() throws Exception {
        // Logging out comes first, and 200 ms of pumping follow, so the looper and services handle
        // the logout while the server is still running.
        BlinkControler.getInstance().logout();
        host.await(() -> false, 200);
        server.stop();
    }

    /**
     * Points the client at this test's server with a 20 s request timeout and 2 retries, then
     * starts the login. Both calls must return 0; the login's outcome arrives later as a recorded
     * event.
     */
    private void initAndLogin(String npid, String token) {
        BlkInitInfo initInfo = BlkInitInfo.getDefault(server.getHost(), server.getPort());
        initInfo.setReqTmo(20000);
        initInfo.setReTryCount(2);
        assertEquals(0L, BlinkControler.getInstance().init(initInfo));
        assertEquals(0L, BlinkControler.getInstance().login(npid, token, 0, 7001, 7, "{\"system\":\"android\"}"));
    }

    @Test
    public void logsInJoinsTheRoomAndChatsWithASecondUser() throws Exception {
        initAndLogin("anchor", "token-a");
        // awaitEvent returns the obj of the first recorded event with this what, or null after 15
        // s. Here that obj is cast to BlkLoginResult.
        BlkLoginResult login = (BlkLoginResult) host.awaitEvent(-16777215, 15000);
        assertNotNull("login success event", login);
        assertEquals("anchor", login.getUid());

        // joinBlinkChat: group command 2 with the user's profile as adata
        BlinkControler.getInstance().grpChanegeStatCmd(2, "room-1", "{\"a\":\"anchor\"}", null);
        // The reply to command 2 is recorded as an event whose obj is a GrpCmdAck carrying the
        // same action, 2.
        BlkGrpStat.GrpCmdAck joined = (BlkGrpStat.GrpCmdAck) host.awaitEvent(24582, 10000);
        assertNotNull(joined);
        assertEquals(2, joined.getAction());
        assertTrue(joined.isSussess());

        // try-with-resources closes the peer at the end of the block, so its connection does not
        // outlive the test.
        try (PeerClient viewer = new PeerClient(server.getHost(), server.getPort())) {
            assertTrue(((LoginResponse) viewer.login("viewer", "token-v")).isSuccess());
            viewer.send(new GrpSendStateChangeCommand(new BlkGrpStat(2, "", "room-1", "{\"a\":\"viewer\"}", null)));
            // The viewer joins the same room with the same command 2; receive returns the response
            // typed by the class it is given.
            assertTrue(viewer.receive(host, GrpCmdResponse.class).getGrpState().isSussess());

            // the room sees the viewer come in
            BlkGrpStat entered = (BlkGrpStat) host.awaitEvent(24580, 10000);
            assertEquals(2, entered.getAction());

            // sendBlinkMessage: the anchor's line reaches the viewer, and the server acknowledges it
            BlinkControler.getInstance().grpSendMsg(new BlkGrpMsg("room-1", "hello room"), "room-1", "{\"c\":0}");
            // The viewer gets the anchor's line with the adata passed as the third argument,
            // unchanged.
            GrpNotifyMsgResponse line = viewer.receive(host, GrpNotifyMsgResponse.class);
            assertEquals("hello room", line.getMsg().getMsgNodeList().get(0).getMsg());
            assertEquals("{\"c\":0}", line.getMsg().getAdata());
            assertEquals("anchor", line.getMsg().getFrom().getUid());
            // The anchor's own ack comes separately from the viewer's copy, with action 7 rather
            // than the 2 of the join.
            BlkGrpStat.GrpCmdAck sent = (BlkGrpStat.GrpCmdAck) host.awaitEvent(24583, 10000);
            assertTrue(sent.isSussess());
            assertEquals(7, sent.getAction());

            // and the viewer's line reaches the anchor's room
            viewer.send(new GrpSendMsgCommand(new BlkGrpMsg("room-1", "hi anchor")));
            // The viewer's line reaches the anchor as an event whose obj is a BlkGrpMsg, with the
            // viewer as sender.
            BlkGrpMsg received = (BlkGrpMsg) host.awaitEvent(24579, 10000);
            assertNotNull(received);
            assertEquals("hi anchor", received.getMsgNodeList().get(0).getMsg());
            assertEquals("viewer", received.getFrom().getUid());
            // the client acknowledges every packet the server pushed to it
            assertTrue(host.await(() -> server.unacknowledged("anchor") == 0, 5000));

            // fetchGroupInfo: both are in the room
            BlinkControler.getInstance().grpGetGrpInfo("room-1");
            // The count is 2, anchor and viewer, because the peer is only closed after this block.
            BlkGrpInfo info = (BlkGrpInfo) host.awaitEvent(24581, 10000);
            assertEquals(2, info.getMemberCount());
        }
    }

    @Test
    public void aChatMessageGoesToTheUserItNamesAndBack() throws Exception {
        initAndLogin("frank", "token-f");
        assertNotNull(host.awaitEvent(-16777215, 15000));
        try (PeerClient gina = new PeerClient(server.getHost(), server.getPort())) {
            assertTrue(((LoginResponse) gina.login("gina", "token-g")).isSuccess());

            // The two 4s sit where the next test passes 0 and 4 for the sender's and the
            // recipient's auth types. A positive return is what the test accepts.
            long msgId = BlinkControler.getInstance().sendMessage("hello gina", 0, "gina", 4, 4, "sess-1", 12L, null, "");
            assertTrue(msgId > 0);
            // Gina receives the message with the text, the sender's user name and the session id
            // the client was given.
            MessageReceiveResponse got = gina.receive(host, MessageReceiveResponse.class);
            BlkMessage line = got.getBlkNtfMessage().getMessageList().get(0);
            assertEquals("hello gina", line.getContent());
            assertEquals("frank", line.getFrom().getUserName());
            assertEquals("sess-1", got.getBlkNtfMessage().getSessionId());

            Message answer = new Message();
            answer.setToId("frank");
            answer.setSessionId("sess-1");
            answer.setContent("hi frank");
            // Gina answers through the peer with CMD_CONTENT; the client records it as an event
            // whose obj is a BlkNtfMessage.
            gina.send(new SendMessageCommand(answer, BLinkCmdType.CMD_CONTENT, null, null));
            BlkNtfMessage received = (BlkNtfMessage) host.awaitEvent(20481, 10000);
            assertNotNull(received);
            assertEquals("hi frank", received.getMessageList().get(0).getContent());
            assertEquals("gina", received.getMessageList().get(0).getFrom().getUserName());
        }
    }

    @Test
    public void aChatMessageNamesTheRecipientWithTheRecipientsAuthType() throws Exception {
        initAndLogin("iris", "token-i");
        assertNotNull(host.awaitEvent(-16777215, 15000));
        try (PeerClient jack = new PeerClient(server.getHost(), server.getPort())) {
            assertTrue(((LoginResponse) jack.login("jack", "token-j")).isSuccess());

            // the sender's auth type is 0, the recipient's 4
            assertTrue(BlinkControler.getInstance().sendMessage("hello jack", 0, "jack", 0, 4, "sess-2", 12L, null, "") > 0);
            // The recipient carries auth type 4, the value passed for the recipient, not the
            // sender's 0.
            BlkMessage line = jack.receive(host, MessageReceiveResponse.class).getBlkNtfMessage().getMessageList().get(0);
            assertEquals("jack", line.getTo().getUserName());
            assertEquals(4, line.getTo().getAuthType());
            // and the server took it
            assertNotNull(host.awaitEvent(20737, 10000));
        }
    }

    @Test
    public void aWrongPasswordTakesTheLoginFailurePath() throws Exception {
        try (PeerClient owner = new PeerClient(server.getHost(), server.getPort())) {
            // The peer signs carol in with "right" and disconnects before the client tries to log
            // in with "wrong".
            assertTrue(((LoginResponse) owner.login("carol", "right")).isSuccess());
        }
        initAndLogin("carol", "wrong");
        // The failure is recorded as a BlkErrorResponse of type 10. Its description is both
        // checked and used as the assertion message.
        BlkErrorResponse error = (BlkErrorResponse) host.awaitEvent(-16777214, 15000);
        assertNotNull("login failure event", error);
        assertEquals(10, error.getErrorType());
        assertTrue(error.getErrorDesc(), error.getErrorDesc().contains("wrong password"));
        // event returns null only when nothing with this what was ever recorded, so no success
        // event came alongside the failure.
        assertEquals(null, host.event(-16777215));
    }

    @Test
    public void aSecondLoginOfTheSameAccountKicksTheFirstOut() throws Exception {
        initAndLogin("hank", "token-h");
        assertNotNull(host.awaitEvent(-16777215, 15000));
        try (PeerClient elsewhere = new PeerClient(server.getHost(), server.getPort())) {
            // The same account and token sign in from a second socket. The client must then record
            // event -16777208 and mark the current user as logged out.
            assertTrue(((LoginResponse) elsewhere.login("hank", "token-h")).isSuccess());
            assertTrue("kicked out", host.await(() -> host.event(-16777208) != null, 10000));
            assertTrue(AccountUtil.getInstance().isNowUserLogout());
        }
    }

    @Test
    public void aKickOutRightAfterTheRoomAsksForTheTunnelClosesIt() throws Exception {
        initAndLogin("ivan", "token-i");
        assertNotNull(host.awaitEvent(-16777215, 15000));
        try (PeerClient elsewhere = new PeerClient(server.getHost(), server.getPort())) {
            // the room registers its handler, which asks for the tunnel, as the account signs in elsewhere
            BlkUIEvent.getInstance().register(host.app, host.recorder);
            assertTrue(((LoginResponse) elsewhere.login("ivan", "token-i")).isSuccess());
            assertTrue("kicked out", host.await(() -> host.event(-16777208) != null, 10000));
            // Two connections were open, the client's and the peer's. A count of 1 means only the
            // peer is left, so the client's tunnel was closed.
            assertTrue("tunnel closed", host.await(() -> server.connectionCount() == 1, 5000));
        }
    }

    @Test
    public void aDroppedConnectionGoesOfflineAndLogsInAgainWhenTheNetworkIsBack() throws Exception {
        initAndLogin("dave", "token-d");
        assertNotNull(host.awaitEvent(-16777215, 15000));
        // Drops the first login's events so the waits below can only be met by new ones. Without
        // this, the awaitEvent after reconnection would return the old login result at once.
        host.forget(-16777215);
        host.forget(196610);

        server.dropConnections();
        // hasEvent needs the what and arg1 65538 on the same recorded event.
        assertTrue("tunnel closed", host.await(() -> host.hasEvent(196610, 65538), 10000));
        assertTrue(!RemoteBus.getInstance().isLogin());
        assertTrue(!Tunnel.getInstance().isConnected());

        // the system tells the client its network is there
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Because the earlier result was forgotten, any result found here comes from a new login.
        BlkLoginResult again = (BlkLoginResult) host.awaitEvent(-16777215, 15000);
        assertNotNull("logged in again", again);
        assertEquals("dave", again.getUid());
        // The comparison is on objects, so presenceOf must return exactly Integer 0; a null would
        // fail.
        assertEquals(Integer.valueOf(0), server.presenceOf("dave"));
    }

    @Test
    public void aReopenWithoutNetworkLeavesTheTunnelFreeToOpenOnceTheNetworkIsBack() throws Exception {
        initAndLogin("kate", "token-k");
        assertNotNull(host.awaitEvent(-16777215, 15000));
        ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the live NetworkInfo so it can be put back after being set to null.
        NetworkInfo network = connectivity.getActiveNetworkInfo();

        // the connection drops with the device's network, and the wake-up check reopens the tunnel
        host.forget(196610);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The network is cleared before the drop, so the client finds no active network while it
        // handles the closed connection.
        server.dropConnections();
        assertTrue("tunnel closed", host.await(() -> host.hasEvent(196610, 65538), 10000));
        Tunnel.getInstance().reOpen("wake-up check");
        // With no active network, reOpen must leave the tunnel closed.
        assertTrue(!Tunnel.getInstance().isConnected());

        // the network is back, and the client bus asks for the tunnel
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Waits 1 s of real time, more than the 500 ms window in which NetworkService drops a
        // command, so the openTunnel call below is not dropped.
        host.await(() -> false, 1000);
        NetworkService.openTunnel("ClientBus is registered a certain handler");
        // The tunnel must open on this request alone, even after the earlier reOpen made without a
        // network.
        assertTrue("tunnel open", host.await(() -> Tunnel.getInstance().isConnected(), 10000));
    }

    @Test
    public void stoppingTheNetworkServiceClosesTheTunnel() throws Exception {
        initAndLogin("lena", "token-l");
        assertNotNull(host.awaitEvent(-16777215, 15000));
        // a command within 500 ms of the last one is dropped
        host.await(() -> false, 600);

        // Comes 600 ms after the login's commands, per the comment above. The wait below needs
        // both the client's flag and the server's connection count at 0.
        NetworkService.stopNetworkService("the IM client is no longer wanted");
        assertTrue("tunnel closed", host.await(() -> !Tunnel.getInstance().isConnected() && server.connectionCount() == 0, 5000));
    }

    @Test
    public void aServerThatNeverAnswersTheRegisterIsLeftAfterTheTimeoutAndTriedAgain() throws Exception {
        // Filled by the acceptor thread and read by the test thread; additions are synchronized on
        // the list.
        List<byte[]> registers = new ArrayList<byte[]>();
        // Port 0 takes a free port on loopback, with a backlog of 5. Leaving the try block closes
        // the socket, which makes accept throw and ends the acceptor loop.
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            Thread acceptor = new Thread(() -> {
                try {
                    while (true) {
                        Socket socket = silent.accept();
                        // Reads exactly 40 bytes per connection, the size of a register packet,
                        // and never writes a reply.
                        byte[] head = new byte[40];
                        new DataInputStream(socket.getInputStream()).readFully(head);
                        synchronized (registers) {
                            registers.add(head);
                        }
                    }
                } catch (Exception e) {
                    // closed
                }
            });
            acceptor.start();
            BlkInitInfo initInfo = BlkInitInfo.getDefault(silent.getInetAddress().getHostAddress(), silent.getLocalPort());
            assertEquals(0L, BlinkControler.getInstance().init(initInfo));
            // The return value is not checked here; the test only watches for the register packet
            // that this login sends.
            BlinkControler.getInstance().login("erin", "token-e", 0, 7001, 7, "");
            assertTrue(host.await(() -> registers.size() == 1, 10000));
            // The first four bytes of the captured packet, read as a string, must be "Breg".
            assertEquals("Breg", new String(registers.get(0), 0, 4));

            // two minutes without an answer: the login's socket timeout restarts the connection
            assertTrue(host.skipUntil(() -> host.event(21760) != null, Duration.ofSeconds(125)));
            // A second 40-byte register on a new connection shows that the client connected again.
            assertTrue("connected again", host.await(() -> registers.size() == 2, 10000));
            assertEquals("Breg", new String(registers.get(1), 0, 4));
            // No login success event exists, since the silent server never answered.
            assertEquals(null, host.event(-16777215));
        }
    }
}
