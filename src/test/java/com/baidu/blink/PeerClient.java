/*
 * A test helper that acts as a second chat user over its own TCP socket. It builds outgoing
 * packets with the client's command classes and parses incoming ones with the client's header and
 * response classes. login has to run before anything else: it sends a register command, reads a
 * bare 40-byte reply header, then sends a login and returns the reply that receive reads. receive
 * reads a 40-byte header and then a body of the length the header states. The typed receive runs
 * that read loop on a thread of its own, so the test thread can drive the host meanwhile.
 */
package com.baidu.blink;

import com.baidu.blink.model.User;
import com.baidu.blink.msg.command.BLinkAckCommand;
import com.baidu.blink.msg.command.BaseCommand;
import com.baidu.blink.msg.command.LoginCommand;
import com.baidu.blink.msg.command.RegisterCommand;
import com.baidu.blink.msg.protocol.BLinkPacket;
import com.baidu.blink.msg.protocol.BLinkPacketHeader;
import com.baidu.blink.msg.protocol.BLinkRegitserPacketHeader;
import com.baidu.blink.msg.protocol.Message;
import com.baidu.blink.msg.response.BLinkBaseResponse;
import com.baidu.blink.msg.response.BLinkResponseFactory;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * A second IM user on its own socket, whose packets the client's own classes build (commands,
 * BLinkPacket) and parse (BLinkPacketHeader, BLinkResponseFactory).
 */
class PeerClient implements AutoCloseable {

    private final Socket socket;
    private final DataInputStream in;
    private final OutputStream out;

    PeerClient(String host, int port) throws IOException {
        socket = new Socket(host, port);
        // With a 5-second read timeout, a readFully that gets no data throws
        // SocketTimeoutException instead of blocking the test forever.
        socket.setSoTimeout(5000);
        in = new DataInputStream(socket.getInputStream());
        out = socket.getOutputStream();
    }

    /** Registers and logs in; returns the login reply. */
    BLinkBaseResponse login(String account, String password) throws Exception {
        send(new RegisterCommand("peerconnectionname00000000000000".getBytes()));
        byte[] head = new byte[40];
        in.readFully(head);
        // A null result from the register header parser counts as no reply and aborts login before
        // the login command is sent.
        if (BLinkRegitserPacketHeader.createFromBytes_2(head) == null) {
            throw new IOException("no register reply");
        }
        User user = new User();
        user.account = account;
        user.password = password;
        user.eid = 7001;
        send(new LoginCommand(user));
        return receive();
    }

    void send(BaseCommand command) throws IOException {
        // Flushing makes the packet leave before the caller blocks reading its reply.
        out.write(command.getPacket().getBytes());
        out.flush();
    }

    /** Reads the next packet, acknowledges it as the client does, and parses it. */
    BLinkBaseResponse receive() throws Exception {
        byte[] head = new byte[40];
        in.readFully(head);
        BLinkPacketHeader header = BLinkPacketHeader.createFromBytes(head);
        // The header's messageSize sets how many body bytes readFully waits for; zero gives an
        // empty body.
        byte[] body = new byte[header.messageSize];
        in.readFully(body);
        // Packets with a sequence id of zero or less get no ack; the ack goes out before the body
        // is parsed.
        if (header.getSeqId() > 0) {
            send(new BLinkAckCommand(header));
        }
        return BLinkResponseFactory.getInstance().create(new BLinkPacket(header, new Message(body)));
    }

    /**
     * Reads on a thread of its own until a response of type wanted arrives, while host runs the
     * client's main looper.
     */
    <T extends BLinkBaseResponse> T receive(BlinkHost host, Class<T> wanted) throws Exception {
        // A one-slot array carries either the wanted response or the thrown exception out of the
        // lambda, because a lambda can only capture effectively final locals.
        final Object[] found = new Object[1];
        Thread reader = new Thread(() -> {
            try {
                BLinkBaseResponse response;
                do {
                    response = receive();
                } while (!wanted.isInstance(response));
                found[0] = response;
            } catch (Exception e) {
                found[0] = e;
            }
        });
        reader.start();
        host.await(() -> !reader.isAlive(), 10000);
        // join waits at most another 10 seconds for the reader to end.
        reader.join(10000);
        if (found[0] instanceof Exception) {
            throw (Exception) found[0];
        }
        // If the reader never stored anything, found[0] is null and Class.cast returns null rather
        // than throwing.
        return wanted.cast(found[0]);
    }

    @Override
    public void close() throws IOException {
        // Closing the socket also closes both of its streams.
        socket.close();
    }
}
