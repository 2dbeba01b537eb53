package blinkserver;

import com.baidu.protol.cg.CgTypes;
import com.baidu.protol.grp.OuterClassGrp;
import com.baidu.protol.login_protocol.Login;
import com.baidu.protol.sess.SessBody;
import com.google.protobuf.nano.MessageNano;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.Inflater;

/**
 * Stand-in for the IM server of com.baidu.blink, which can't be had: a small working server that
 * speaks the client's framing over TCP (the 40-byte "BlkP" header, the 40-byte "Breg" register
 * header) with the protol messages as bodies.
 *
 * It answers from what clients send, nothing canned: an account's first login sets its password
 * and later logins must match it; chat messages (CMD_CONTENT) go to the connected user they name,
 * or wait until that user logs in; group commands keep group membership and history, and group
 * messages go to every other connected member; presence (login, status changes, logout, dropped
 * connections) is kept and told to the users of the same eid and to the groups. Packets it pushes
 * carry the connection's sequence ids; the client acknowledges them (CMD_EX_ACK_MSG) and can pull
 * unacknowledged ones again (CMD_EX_POLL_MSG).
 *
 * Address: system properties blink.server.host (default: the loopback address) and
 * blink.server.port (default 0, any free port). Run: java blinkserver.BlinkServer
 */
public class BlinkServer {

    static final byte[] MAGIC = { 0x42, 0x6c, 0x6b, 0x50 };
    static final byte[] REG_MAGIC = { 0x42, 0x72, 0x65, 0x67 };
    static final int REQUEST = 1, RESPONSE = 2, NOTIFY = 3, FORWARD = 4, ERROR = 6;
    static final int CMD_AGT_LOGIN = 7, CMD_AGT_LOGOUT = 8, CMD_AGT_CHANG_STAT = 9, CMD_AGT_HEARTBEAT = 13,
            CMD_NTF_ASTAT = 16, CMD_NTF_KICKOUT = 17, CMD_CONTENT = 19, CMD_OFF_CONTENT = 31, CMD_SYNC_MSG = 52,
            CMD_GRP_CREATE = 55, CMD_GRP_INSERT = 57, CMD_GRP_UNJOIN = 58, CMD_GRP_BYE = 60, CMD_NTF_GRP_STAT = 61,
            CMD_GRP_GET_INFO = 62, CMD_GRP_CONTENT = 63, CMD_GET_GRP_MSG = 66, CMD_EX_POLL_MSG = 1001,
            CMD_EX_ACK_MSG = 1002;
    static final int STATUS_UNLOGIN = 3;

    private final ServerSocket serverSocket;
    private final Map<String, String> passwords = new HashMap<String, String>();
    private final Map<String, Conn> online = new HashMap<String, Conn>();
    private final Map<String, Integer> presence = new HashMap<String, Integer>();
    private final Map<String, String> connNames = new HashMap<String, String>();
    private final Map<String, List<Packet>> waiting = new HashMap<String, List<Packet>>();
    private final Map<String, Set<String>> groups = new HashMap<String, Set<String>>();
    private final Map<String, List<OuterClassGrp.GrpBody>> history = new HashMap<String, List<OuterClassGrp.GrpBody>>();
    private final List<Conn> conns = new ArrayList<Conn>();

    public BlinkServer(String host, int port) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.bind(new InetSocketAddress(InetAddress.getByName(host), port));
    }

    /**
     * A server at the address the system properties name.
     */
    public static BlinkServer fromSettings() throws IOException {
        String host = System.getProperty("blink.server.host", InetAddress.getLoopbackAddress().getHostAddress());
        return new BlinkServer(host, Integer.getInteger("blink.server.port", 0));
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        BlinkServer server = fromSettings().start();
        System.out.println("blink server on " + server.getHost() + ":" + server.getPort());
        Thread.currentThread().join();
    }

    public BlinkServer start() {
        Thread accept = new Thread("blinkserver-accept") {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        Conn conn = new Conn(serverSocket.accept());
                        synchronized (BlinkServer.this) {
                            conns.add(conn);
                        }
                        conn.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        };
        accept.setDaemon(true);
        accept.start();
        return this;
    }

    public String getHost() {
        return serverSocket.getInetAddress().getHostAddress();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public synchronized int connectionCount() {
        return conns.size();
    }

    /**
     * Closes every client connection, as a server that goes away does; the server keeps listening.
     */
    public void dropConnections() {
        List<Conn> copy;
        synchronized (this) {
            copy = new ArrayList<Conn>(conns);
        }
        for (Conn conn : copy) {
            conn.close();
        }
    }

    public void stop() throws IOException {
        serverSocket.close();
        dropConnections();
    }

    public synchronized Set<String> members(String gid) {
        Set<String> members = groups.get(gid);
        return members == null ? new LinkedHashSet<String>() : new LinkedHashSet<String>(members);
    }

    public synchronized Integer presenceOf(String account) {
        return presence.get(account);
    }

    /** How many pushed packets the account's connection has not acknowledged yet. */
    public int unacknowledged(String account) {
        Conn conn;
        synchronized (this) {
            conn = online.get(account);
        }
        if (conn == null) {
            return 0;
        }
        synchronized (conn) {
            return conn.unacked.size();
        }
    }

    /** One frame: its header fields and its (inflated) body. */
    static class Packet {
        int msgType;
        int cmd;
        byte[] msgId = new byte[8];
        long userId;
        int seqId;
        byte[] body = new byte[0];
        boolean register;
        byte[] connName;

        Packet() {
        }

        Packet(int msgType, int cmd, byte[] msgId, long userId, MessageNano body) {
            this.msgType = msgType;
            this.cmd = cmd;
            this.msgId = msgId;
            this.userId = userId;
            this.body = body == null ? new byte[0] : MessageNano.toByteArray(body);
        }

        byte[] headerBytes() {
            byte[] head = new byte[40];
            System.arraycopy(MAGIC, 0, head, 0, 4);
            head[4] = 1; // version 1.0
            head[6] = 1; // uncompressed body
            head[7] = 5;
            head[8] = 4;
            head[9] = 4;
            int type = (msgType << 12) | cmd;
            head[10] = (byte) (type >> 8);
            head[11] = (byte) type;
            putInt(head, 12, body.length);
            System.arraycopy(msgId, 0, head, 16, 8);
            for (int i = 0; i < 8; i++) {
                head[24 + i] = (byte) (userId >> (56 - 8 * i));
            }
            putInt(head, 32, seqId);
            return head;
        }
    }

    static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) (v >> 24);
        b[at + 1] = (byte) (v >> 16);
        b[at + 2] = (byte) (v >> 8);
        b[at + 3] = (byte) v;
    }

    static byte[] newMsgId() {
        byte[] id = new byte[8];
        long v = UUID.randomUUID().getLeastSignificantBits() & 0x00007fffffffffffL;
        for (int i = 0; i < 8; i++) {
            id[i] = (byte) (v >> (56 - 8 * i));
        }
        return id;
    }

    static Packet read(DataInputStream in) throws IOException {
        byte[] head = new byte[40];
        in.readFully(head);
        Packet p = new Packet();
        if (head[0] == REG_MAGIC[0] && head[1] == REG_MAGIC[1] && head[2] == REG_MAGIC[2] && head[3] == REG_MAGIC[3]) {
            p.register = true;
            p.connName = new byte[32];
            System.arraycopy(head, 6, p.connName, 0, 32);
            return p;
        }
        for (int i = 0; i < 4; i++) {
            if (head[i] != MAGIC[i]) {
                throw new IOException("not a blink packet");
            }
        }
        int compress = head[6];
        int type = ((head[10] & 0xFF) << 8) | (head[11] & 0xFF);
        p.msgType = type >> 12;
        p.cmd = type & 0x0FFF;
        int size = ((head[12] & 0xFF) << 24) | ((head[13] & 0xFF) << 16) | ((head[14] & 0xFF) << 8) | (head[15] & 0xFF);
        System.arraycopy(head, 16, p.msgId, 0, 8);
        for (int i = 24; i < 32; i++) {
            p.userId = (p.userId << 8) | (head[i] & 0xFF);
        }
        p.seqId = ((head[32] & 0xFF) << 24) | ((head[33] & 0xFF) << 16) | ((head[34] & 0xFF) << 8) | (head[35] & 0xFF);
        if (size < 0) {
            throw new IOException("bad size " + size);
        }
        byte[] body = new byte[size];
        in.readFully(body);
        p.body = compress == 2 ? inflate(body) : body;
        return p;
    }

    static byte[] inflate(byte[] body) throws IOException {
        // A compressed body starts with its inflated length.
        int length = ((body[0] & 0xFF) << 24) | ((body[1] & 0xFF) << 16) | ((body[2] & 0xFF) << 8) | (body[3] & 0xFF);
        Inflater inflater = new Inflater();
        inflater.setInput(body, 4, body.length - 4);
        byte[] out = new byte[length];
        try {
            inflater.inflate(out);
        } catch (java.util.zip.DataFormatException e) {
            throw new IOException(e);
        } finally {
            inflater.end();
        }
        return out;
    }

    static CgTypes.User user(String id, int authType, int eid) {
        CgTypes.User user = new CgTypes.User();
        user.id = id.getBytes();
        user.authtype = authType;
        user.setEid(eid);
        return user;
    }

    /** One client connection. */
    class Conn extends Thread {
        final Socket socket;
        final DataOutputStream out;
        String account;
        int authType;
        int eid;
        int nextSeq = 1;
        final Map<Integer, Packet> unacked = new LinkedHashMap<Integer, Packet>();

        Conn(Socket socket) throws IOException {
            super("blinkserver-conn");
            setDaemon(true);
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        @Override
        public void run() {
            try {
                InputStream raw = socket.getInputStream();
                DataInputStream in = new DataInputStream(raw);
                while (true) {
                    handle(read(in));
                }
            } catch (IOException e) {
                // the client went away, or the server dropped it
            } finally {
                gone();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }

        /** Sends a packet with the next sequence id and keeps it until the client acknowledges it. */
        synchronized void push(Packet p) {
            p.seqId = nextSeq++;
            unacked.put(p.seqId, p);
            write(p);
        }

        synchronized void write(Packet p) {
            try {
                out.write(p.headerBytes());
                out.write(p.body);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        synchronized void writeRegister(byte[] connName, boolean needLogin) {
            byte[] head = new byte[40];
            System.arraycopy(REG_MAGIC, 0, head, 0, 4);
            head[4] = (byte) (needLogin ? 1 : 0);
            System.arraycopy(connName, 0, head, 6, 32);
            try {
                out.write(head);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void reply(Packet request, int msgType, MessageNano body) {
            push(new Packet(msgType, request.cmd, request.msgId, request.userId, body));
        }

        void handle(Packet p) throws IOException {
            if (p.register) {
                register(p);
                return;
            }
            if (p.msgType == RESPONSE && p.cmd == CMD_EX_ACK_MSG) {
                synchronized (this) {
                    unacked.remove(p.seqId);
                }
                return;
            }
            if (p.msgType != REQUEST) {
                return;
            }
            if (p.cmd == CMD_AGT_LOGIN) {
                login(p);
            } else if (account == null) {
                // nothing but register and login before a login
                push(new Packet(ERROR, p.cmd, p.msgId, p.userId, null));
            } else if (p.cmd == CMD_AGT_HEARTBEAT) {
                Login.agt_heartbeat_ack ack = new Login.agt_heartbeat_ack();
                ack.result = 0;
                ack.user = user(account, authType, eid);
                reply(p, RESPONSE, ack);
            } else if (p.cmd == CMD_AGT_LOGOUT) {
                Login.logout_ack ack = new Login.logout_ack();
                ack.user = user(account, authType, eid);
                ack.eid = eid;
                ack.result = 0;
                reply(p, RESPONSE, ack);
                logout();
            } else if (p.cmd == CMD_AGT_CHANG_STAT) {
                changeStatus(p, Login.agt_changestat.parseFrom(p.body));
            } else if (p.cmd == CMD_CONTENT || p.cmd == CMD_OFF_CONTENT || p.cmd == CMD_SYNC_MSG) {
                chat(p, SessBody.MsgBody.parseFrom(p.body));
            } else if (p.cmd == CMD_GRP_CREATE || p.cmd == CMD_GRP_INSERT || p.cmd == CMD_GRP_UNJOIN || p.cmd == CMD_GRP_BYE) {
                groupCommand(p, OuterClassGrp.GrpBody.parseFrom(p.body));
            } else if (p.cmd == CMD_GRP_CONTENT) {
                groupMessage(p, OuterClassGrp.GrpBody.parseFrom(p.body));
            } else if (p.cmd == CMD_GRP_GET_INFO) {
                groupInfo(p, OuterClassGrp.GetGrpInfo.parseFrom(p.body));
            } else if (p.cmd == CMD_GET_GRP_MSG) {
                groupHistory(p, OuterClassGrp.get_gid_msg.parseFrom(p.body));
            } else if (p.cmd == CMD_EX_POLL_MSG) {
                poll(p);
            } else {
                push(new Packet(ERROR, p.cmd, p.msgId, p.userId, null));
            }
        }

        /** A connection name that belongs to a logged-in account resumes it without a login. */
        void register(Packet p) {
            String name = new String(p.connName).trim();
            String resumed;
            synchronized (BlinkServer.this) {
                resumed = connNames.get(name);
                Conn old = resumed == null ? null : online.get(resumed);
                if (old != null) {
                    authType = old.authType;
                    eid = old.eid;
                    attach(resumed);
                } else {
                    resumed = null;
                }
            }
            synchronized (this) {
                nextSeq = 1;
            }
            writeRegister(p.connName, resumed == null);
            pendingName = name;
        }

        String pendingName;

        void login(Packet p) throws IOException {
            Login.login login = Login.login.parseFrom(p.body);
            String name = new String(login.getUsername());
            String password = new String(login.getPasswd());
            Login.login_ack ack = new Login.login_ack();
            ack.eid = login.eid;
            ack.user = login.user;
            String failure = null;
            Conn kicked = null;
            synchronized (BlinkServer.this) {
                String known = passwords.get(name);
                if (name.isEmpty() || password.isEmpty()) {
                    failure = "account and password are required";
                } else if (known != null && !known.equals(password)) {
                    failure = "wrong password for " + name;
                } else {
                    passwords.put(name, password);
                    kicked = online.get(name);
                    authType = login.user != null ? login.user.authtype : 0;
                    eid = login.eid;
                    attach(name);
                    presence.put(name, login.getStatus());
                    if (pendingName != null) {
                        connNames.put(pendingName, name);
                    }
                }
            }
            synchronized (this) {
                nextSeq = 1;
                unacked.clear();
            }
            if (failure != null) {
                ack.result = 1;
                ack.setAuthfailinfo(failure.getBytes());
                reply(p, RESPONSE, ack);
                return;
            }
            ack.result = 0;
            ack.user = user(name, authType, eid);
            ack.nickname = name.getBytes();
            ack.setToken(UUID.randomUUID().toString().getBytes());
            ack.setStatus(login.getStatus());
            ack.setReserved(login.getReserved());
            reply(p, RESPONSE, ack);
            if (kicked != null && kicked != this) {
                Login.notify_kickout kick = new Login.notify_kickout();
                kick.user = user(name, authType, eid);
                kick.reason = 1;
                kicked.push(new Packet(NOTIFY, CMD_NTF_KICKOUT, newMsgId(), 0, kick));
                kicked.account = null;
            }
            List<Packet> held;
            synchronized (BlinkServer.this) {
                held = waiting.remove(name);
            }
            if (held != null) {
                for (Packet packet : held) {
                    push(packet);
                }
            }
            tellStatus(name, login.getStatus());
        }

        /** Makes this connection the one of account (caller holds the server lock). */
        void attach(String name) {
            account = name;
            online.put(name, this);
        }

        void changeStatus(Packet p, Login.agt_changestat request) {
            synchronized (BlinkServer.this) {
                presence.put(account, request.status);
            }
            Login.agt_changestat_ack ack = new Login.agt_changestat_ack();
            ack.result = 0;
            ack.user = user(account, authType, eid);
            ack.status = request.status;
            reply(p, RESPONSE, ack);
            tellStatus(account, request.status);
        }

        /** Tells the other online users of this eid the status of account name. */
        void tellStatus(String name, int status) {
            List<Conn> others = new ArrayList<Conn>();
            synchronized (BlinkServer.this) {
                for (Conn conn : online.values()) {
                    if (conn != this && conn.eid == eid) {
                        others.add(conn);
                    }
                }
            }
            for (Conn conn : others) {
                Login.notify_agt_stat stat = new Login.notify_agt_stat();
                stat.user = user(name, authType, eid);
                stat.eid = eid;
                stat.nickname = name.getBytes();
                stat.device = 1;
                stat.status = status;
                conn.push(new Packet(NOTIFY, CMD_NTF_ASTAT, newMsgId(), 0, stat));
            }
        }

        void chat(Packet p, SessBody.MsgBody body) {
            body.from = user(account, authType, eid);
            body.setSystime(System.currentTimeMillis());
            String to = body.to == null ? "" : new String(body.to.id);
            Packet forward = new Packet(FORWARD, p.cmd, newMsgId(), p.userId, body);
            Conn target;
            synchronized (BlinkServer.this) {
                target = online.get(to);
                if (target == null && p.cmd != CMD_SYNC_MSG) {
                    List<Packet> list = waiting.get(to);
                    if (list == null) {
                        list = new ArrayList<Packet>();
                        waiting.put(to, list);
                    }
                    list.add(forward);
                }
            }
            if (target != null) {
                target.push(forward);
            }
            reply(p, RESPONSE, body);
        }

        void groupCommand(Packet p, OuterClassGrp.GrpBody body) {
            String gid = new String(body.getGid());
            boolean joining = p.cmd == CMD_GRP_CREATE || p.cmd == CMD_GRP_INSERT;
            boolean changed;
            synchronized (BlinkServer.this) {
                Set<String> members = groups.get(gid);
                if (members == null) {
                    members = new LinkedHashSet<String>();
                    groups.put(gid, members);
                }
                changed = joining ? members.add(account) : members.remove(account);
            }
            boolean ok = joining || changed;
            OuterClassGrp.GrpBody answer = new OuterClassGrp.GrpBody();
            answer.setGid(gid.getBytes());
            answer.from = user(account, authType, eid);
            if (!ok) {
                answer.setReason(("not in group " + gid).getBytes());
                reply(p, ERROR, answer);
                return;
            }
            reply(p, RESPONSE, answer);
            if (changed && p.cmd != CMD_GRP_CREATE) {
                // notify action 1: joined, 2: left (the client adds one)
                tellGroup(gid, p.cmd == CMD_GRP_INSERT ? 1 : 2, body.getAdata());
            }
        }

        void tellGroup(String gid, int action, byte[] adata) {
            OuterClassGrp.notify_grp_stat stat = new OuterClassGrp.notify_grp_stat();
            stat.gid = gid.getBytes();
            stat.setAction(action);
            stat.setAdata(adata);
            OuterClassGrp.GrpBody.ChangeGrpNode node = new OuterClassGrp.GrpBody.ChangeGrpNode();
            node.user = user(account, authType, eid);
            node.type = action;
            stat.usrs = new OuterClassGrp.GrpBody.ChangeGrpNode[] { node };
            for (Conn conn : othersIn(gid)) {
                conn.push(new Packet(NOTIFY, CMD_NTF_GRP_STAT, newMsgId(), 0, stat));
            }
        }

        List<Conn> othersIn(String gid) {
            List<Conn> result = new ArrayList<Conn>();
            synchronized (BlinkServer.this) {
                Set<String> members = groups.get(gid);
                if (members != null) {
                    for (String member : members) {
                        Conn conn = online.get(member);
                        if (conn != null && conn != this) {
                            result.add(conn);
                        }
                    }
                }
            }
            return result;
        }

        void groupMessage(Packet p, OuterClassGrp.GrpBody body) {
            String gid = new String(body.getGid());
            boolean member;
            synchronized (BlinkServer.this) {
                Set<String> members = groups.get(gid);
                member = members != null && members.contains(account);
                if (member) {
                    body.from = user(account, authType, eid);
                    body.setSystime(System.currentTimeMillis());
                    List<OuterClassGrp.GrpBody> list = history.get(gid);
                    if (list == null) {
                        list = new ArrayList<OuterClassGrp.GrpBody>();
                        history.put(gid, list);
                    }
                    list.add(body);
                }
            }
            OuterClassGrp.GrpBody answer = new OuterClassGrp.GrpBody();
            answer.setGid(gid.getBytes());
            if (!member) {
                answer.setReason(("not in group " + gid).getBytes());
                reply(p, ERROR, answer);
                return;
            }
            for (Conn conn : othersIn(gid)) {
                conn.push(new Packet(FORWARD, CMD_GRP_CONTENT, newMsgId(), 0, body));
            }
            reply(p, RESPONSE, answer);
        }

        void groupInfo(Packet p, OuterClassGrp.GetGrpInfo request) {
            String gid = new String(request.gid);
            Set<String> members = members(gid);
            OuterClassGrp.GetGrpInfoAck ack = new OuterClassGrp.GetGrpInfoAck();
            ack.gid = request.gid;
            ack.setCount(members.size());
            if (request.getType == OuterClassGrp.GetGrpInfo.GetType.GET_LIST) {
                List<OuterClassGrp.GetGrpInfoAck.GrpUserNode> nodes = new ArrayList<OuterClassGrp.GetGrpInfoAck.GrpUserNode>();
                for (String member : members) {
                    OuterClassGrp.GetGrpInfoAck.GrpUserNode node = new OuterClassGrp.GetGrpInfoAck.GrpUserNode();
                    node.user = user(member, 0, eid);
                    nodes.add(node);
                }
                ack.users = nodes.toArray(new OuterClassGrp.GetGrpInfoAck.GrpUserNode[0]);
            }
            reply(p, RESPONSE, ack);
        }

        /** The newest messages of each asked group, at most size, within starttime..endtime. */
        void groupHistory(Packet p, OuterClassGrp.get_gid_msg request) {
            OuterClassGrp.get_gid_msg_ack ack = new OuterClassGrp.get_gid_msg_ack();
            ack.status = 0;
            List<OuterClassGrp.get_gid_msg_ack.gid_msg> answers = new ArrayList<OuterClassGrp.get_gid_msg_ack.gid_msg>();
            for (OuterClassGrp.get_gid_msg.msg_condition condition : request.gidMsgs) {
                String gid = new String(condition.grpId);
                List<OuterClassGrp.GrpBody> found = new ArrayList<OuterClassGrp.GrpBody>();
                synchronized (BlinkServer.this) {
                    List<OuterClassGrp.GrpBody> list = history.get(gid);
                    if (list != null) {
                        for (OuterClassGrp.GrpBody body : list) {
                            long time = body.getSystime();
                            if (time >= condition.getStarttime() && (condition.getEndtime() <= 0 || time <= condition.getEndtime())) {
                                found.add(body);
                            }
                        }
                    }
                }
                int size = condition.size > 0 ? condition.size : found.size();
                OuterClassGrp.get_gid_msg_ack.gid_msg answer = new OuterClassGrp.get_gid_msg_ack.gid_msg();
                answer.grpId = condition.grpId;
                answer.more = found.size() > size ? 1 : 0;
                answer.msgs = found.subList(Math.max(0, found.size() - size), found.size())
                        .toArray(new OuterClassGrp.GrpBody[0]);
                answers.add(answer);
            }
            ack.gidMsgs = answers.toArray(new OuterClassGrp.get_gid_msg_ack.gid_msg[0]);
            reply(p, RESPONSE, ack);
        }

        /**
         * Sends again the unacknowledged packets whose sequence ids the body lists (4-byte ids),
         * each behind a 26-byte sub-header, in one poll response.
         */
        void poll(Packet p) {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            for (int at = 0; at + 4 <= p.body.length; at += 4) {
                int seq = ((p.body[at] & 0xFF) << 24) | ((p.body[at + 1] & 0xFF) << 16) | ((p.body[at + 2] & 0xFF) << 8)
                        | (p.body[at + 3] & 0xFF);
                Packet again;
                synchronized (this) {
                    again = unacked.get(seq);
                }
                if (again == null) {
                    continue;
                }
                byte[] head = again.headerBytes();
                byte[] sub = new byte[26];
                System.arraycopy(head, 10, sub, 0, 6); // type and size
                System.arraycopy(head, 16, sub, 6, 20); // msg id, user id, seq id
                bytes.write(sub, 0, 26);
                bytes.write(again.body, 0, again.body.length);
            }
            Packet answer = new Packet(RESPONSE, CMD_EX_POLL_MSG, p.msgId, p.userId, null);
            answer.body = bytes.toByteArray();
            write(answer);
        }

        void logout() {
            String name = account;
            if (name == null) {
                return;
            }
            synchronized (BlinkServer.this) {
                presence.put(name, STATUS_UNLOGIN);
                online.remove(name);
            }
            leaveGroups();
            account = null;
            tellStatus(name, STATUS_UNLOGIN);
        }

        void leaveGroups() {
            List<String> left = new ArrayList<String>();
            synchronized (BlinkServer.this) {
                for (Map.Entry<String, Set<String>> group : groups.entrySet()) {
                    if (group.getValue().remove(account)) {
                        left.add(group.getKey());
                    }
                }
            }
            for (String gid : left) {
                tellGroup(gid, 2, new byte[0]);
            }
        }

        /** A dropped connection: the account goes offline and leaves its groups. */
        void gone() {
            boolean wasOnline;
            synchronized (BlinkServer.this) {
                conns.remove(this);
                wasOnline = account != null && online.get(account) == this;
            }
            if (wasOnline) {
                logout();
            }
            close();
        }
    }
}
