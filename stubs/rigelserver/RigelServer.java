/*
 * Reads sites from pipe-separated lines of the file that property rigel.sites names, then, after
 * start, answers HTTP on a loopback port: serve merges query and form-body parameters, returns
 * stored pictures under /file/, and route hands every other path to a handler that builds JSON,
 * giving 404 when none matches. Conversations, pictures and counters are guarded by the one lock;
 * agent answers and task notices become fields with growing ack numbers, and addField's notifyAll
 * wakes pick, which waits until a field past the client's ack exists or holdMillis passes. getPort
 * and getRoot need start first; stop wakes waiting picks.
 */
package rigelserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the customer-service chat server of com.baidu.rigel, which can't be had: a plain
 * JDK HTTP server on a free loopback port that speaks the requests the chat client makes.
 *
 * Sites come from sites.txt beside this file (system property rigel.sites names another file).
 * A visitor gets an id (imuss) on Enter and a conversation per site; what the visitor sends
 * (communicate) is kept in that conversation; the agent side reads it (agent/conversations, or
 * conversations()) and answers (agent/reply or reply() with text, agent/picture or sendPicture()
 * with a picture, served back under file/); answers wait in the conversation and
 * are handed to the visitor's long poll (pick), which the server holds until something arrives or
 * holdMillis passes. Nothing is canned: every answer comes from the sites file, from what was
 * sent, or from the agent side.
 *
 * The client reaches it through its setting server_url (preferences "rigel_chat"), set to
 * getRoot().
 */
public class RigelServer {

    /** One site a visitor can chat with. */
    public static final class Site {
        public final String siteId;
        public final String ucid;
        public final String name;
        public final String phone;
        public final List<String> phrases;

        Site(String siteId, String ucid, String name, String phone, List<String> phrases) {
            this.siteId = siteId;
            this.ucid = ucid;
            this.name = name;
            this.phone = phone;
            this.phrases = phrases;
        }

        String agentId() {
            return "agent" + siteId;
        }
    }

    /** One message kept in a conversation. */
    public static final class Message {
        public final boolean fromVisitor;
        public final String text;
        /** Server time in microseconds, unique in the server. */
        public final long systime;

        Message(boolean fromVisitor, String text, long systime) {
            this.fromVisitor = fromVisitor;
            this.text = text;
            this.systime = systime;
        }
    }

    /** A visitor's conversation with a site. */
    public static final class Conversation {
        public final Site site;
        public final String visitor;
        public final List<Message> messages = new ArrayList<Message>();
        /** Fields waiting for the visitor's pick, by ack number. */
        final List<JSONObject> fields = new ArrayList<JSONObject>();
        public long lastField;
        /** The highest field the visitor's picks have confirmed. */
        public long ackedField;
        int taskCount;

        Conversation(Site site, String visitor) {
            this.site = site;
            this.visitor = visitor;
        }
    }

    private final Map<String, Site> sites = new LinkedHashMap<String, Site>();
    private final Map<String, Conversation> conversations = new LinkedHashMap<String, Conversation>();
    /** Pictures the agent side sent, by file name. */
    private final Map<String, byte[]> pictures = new LinkedHashMap<String, byte[]>();
    private final Object lock = new Object();
    private HttpServer server;
    private java.util.concurrent.ExecutorService executor;
    private long lastSystime;
    /** Ack numbers grow across the server's runs, so a client's old ack never hides new fields. */
    private long lastAck = System.currentTimeMillis();
    private int visitors;
    private long holdMillis = 20000;
    /** When the sites opened: the time the list shows for a site nobody has written to yet. */
    private final long openedAt = System.currentTimeMillis();

    public RigelServer() throws IOException {
        String path = System.getProperty("rigel.sites", "stubs/rigelserver/sites.txt");
        for (String line : Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            List<String> phrases = new ArrayList<String>();
            for (String p : f[4].split(";")) {
                if (!p.isEmpty()) {
                    phrases.add(p);
                }
            }
            sites.put(f[0], new Site(f[0], f[1], f[2], f[3], phrases));
        }
    }

    /** How long a pick waits for something to hand over. */
    public void setHoldMillis(long holdMillis) {
        this.holdMillis = holdMillis;
    }

    public void start() throws IOException {
        start(0);
    }

    /** Listens on the given loopback port, 0 for any free one. */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    public void stop() {
        synchronized (lock) {
            lock.notifyAll();
        }
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getRoot() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public List<Site> sites() {
        return new ArrayList<Site>(sites.values());
    }

    /** The agent side: every conversation, with what was said. */
    public List<Conversation> conversations() {
        synchronized (lock) {
            return new ArrayList<Conversation>(conversations.values());
        }
    }

    /** The agent side answers a visitor; the answer goes to the visitor's next pick. */
    public void reply(String siteId, String visitor, String text) {
        JSONObject piece = new JSONObject();
        put(piece, "type", "text");
        put(piece, "c", text);
        agentMessage(siteId, visitor, text, piece);
    }

    /**
     * The agent side sends a picture (PNG or JPEG bytes); the visitor's pick gets its file name,
     * and the client asks for its address (im/ downloadUrl) and loads it from file/NAME.
     */
    public void sendPicture(String siteId, String visitor, byte[] picture) {
        String name;
        synchronized (lock) {
            name = "pic" + (pictures.size() + 1);
            pictures.put(name, picture);
        }
        JSONObject piece = new JSONObject();
        put(piece, "type", "img");
        put(piece, "bcsname", name);
        put(piece, "token", name);
        agentMessage(siteId, visitor, "[picture " + name + "]", piece);
    }

    private void agentMessage(String siteId, String visitor, String text, JSONObject piece) {
        synchronized (lock) {
            Conversation c = conversations.get(siteId + "|" + visitor);
            if (c == null) {
                throw new IllegalArgumentException("no conversation " + siteId + " " + visitor);
            }
            Message m = new Message(false, text, nextSystime());
            c.messages.add(m);
            JSONObject field = new JSONObject();
            put(field, "command", "message");
            put(field, "systimestr", m.systime);
            put(field, "from", c.site.agentId());
            put(field, "from_sub", "s" + c.site.siteId);
            put(field, "nickname", c.site.name);
            put(field, "content", new JSONArray().put(piece));
            addField(c, field);
        }
    }

    private long nextSystime() {
        long now = System.currentTimeMillis() * 1000;
        lastSystime = Math.max(now, lastSystime + 1);
        return lastSystime;
    }

    private void addField(Conversation c, JSONObject field) {
        put(field, "result", "ok");
        c.lastField = ++lastAck;
        put(field, "ack_id", c.lastField);
        c.fields.add(field);
        lock.notifyAll();
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        parseQuery(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String bodyText = new String(body, StandardCharsets.UTF_8);
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(bodyText, params);
        }
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/file/")) {
            byte[] picture;
            synchronized (lock) {
                picture = pictures.get(path.substring("/file/".length()));
            }
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(picture == null ? 404 : 200, picture == null ? -1 : picture.length);
            OutputStream os = exchange.getResponseBody();
            if (picture != null) {
                os.write(picture);
            }
            os.close();
            return;
        }
        String answer;
        int status = 200;
        try {
            if (path.equals("/agent/picture")) {
                sendPicture(params.get("siteid"), params.get("visitor"), body);
                answer = "{\"result\":\"ok\"}";
            } else {
                answer = route(path, params, bodyText);
            }
        } catch (RuntimeException e) {
            answer = "{\"result\":\"error\",\"reason\":\"" + e.getMessage() + "\"}";
        }
        if (answer == null) {
            status = 404;
            answer = "";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private String route(String path, Map<String, String> p, String body) {
        if (path.equals("/cps/visitor/chatList")) {
            return chatList();
        } else if (path.equals("/im/mapi")) {
            return mapi(site(p));
        } else if (path.equals("/Enter.php")) {
            return enter(site(p), p.get("bid"), p.get("callback"));
        } else if (path.equals("/welcome")) {
            return welcome(conversation(p));
        } else if (path.equals("/bridgeinit")) {
            return init(conversation(p));
        } else if (path.equals("/pick")) {
            return pick(conversation(p), p.get("ack"));
        } else if (path.equals("/communicate")) {
            return communicate(conversation(p), p.get("body"));
        } else if (path.equals("/msgack") || path.equals("/expush")) {
            conversation(p);
            return "{\"result\":\"ok\"}";
        } else if (path.equals("/Refresh.php")) {
            return p.get("callback") + "({\"result\":\"ok\"});";
        } else if (path.equals("/im/") && "downloadUrl".equals(p.get("action"))) {
            synchronized (lock) {
                if (!pictures.containsKey(p.get("token"))) {
                    return "{\"status\":\"1\"}";
                }
            }
            return "{\"status\":\"0\",\"data\":{\"url\":" + JSONObject.quote(getRoot() + "file/" + p.get("token")) + "}}";
        } else if (path.equals("/im/") && "getUserName".equals(p.get("action"))) {
            return "{\"status\":0,\"data\":" + JSONObject.quote(site(p).name) + "}";
        } else if (path.equals("/v3/statlog/stat.gif")) {
            return "";
        } else if (path.equals("/agent/conversations")) {
            return agentConversations();
        } else if (path.equals("/agent/reply")) {
            reply(p.get("siteid"), p.get("visitor"), p.get("text"));
            return "{\"result\":\"ok\"}";
        }
        return null;
    }

    private Site site(Map<String, String> p) {
        Site site = sites.get(p.get("siteid"));
        if (site == null) {
            throw new IllegalArgumentException("unknown site");
        }
        return site;
    }

    private Conversation conversation(Map<String, String> p) {
        Site site = site(p);
        String visitor = p.get("imuss");
        if (visitor == null) {
            visitor = p.get("bid");
        }
        synchronized (lock) {
            Conversation c = conversations.get(site.siteId + "|" + visitor);
            if (c == null) {
                throw new IllegalArgumentException("no conversation");
            }
            return c;
        }
    }

    private String chatList() {
        JSONArray list = new JSONArray();
        synchronized (lock) {
            for (Site site : sites.values()) {
                JSONObject item = new JSONObject();
                Message last = null;
                int unread = 0;
                for (Conversation c : conversations.values()) {
                    if (c.site == site && !c.messages.isEmpty()) {
                        Message m = c.messages.get(c.messages.size() - 1);
                        if (last == null || m.systime > last.systime) {
                            last = m;
                        }
                        for (JSONObject field : c.fields) {
                            if (field.optLong("ack_id") > c.ackedField && "message".equals(field.optString("command"))) {
                                unread++;
                            }
                        }
                    }
                }
                // The visitor's id at the site; the list is asked for by bduss alone, so it is
                // left to Enter to give one.
                put(item, "bid", "");
                put(item, "headUrl", "");
                put(item, "chatStatus", 1);
                put(item, "waiterStatus", 1);
                put(item, "unReadCnt", unread);
                put(item, "poiName", site.name);
                put(item, "siteId", site.siteId);
                put(item, "lstContent", last == null ? "" : last.text);
                put(item, "lstMsgTime", last == null ? openedAt : last.systime / 1000);
                put(item, "userId", site.ucid);
                list.put(item);
            }
        }
        JSONObject data = new JSONObject();
        put(data, "bizList", list);
        put(data, "stamp", System.currentTimeMillis());
        put(data, "refreshFrequence", 5);
        JSONObject reply = new JSONObject();
        put(reply, "status", 0);
        put(reply, "data", data);
        return reply.toString();
    }

    private String mapi(Site site) {
        JSONObject o = new JSONObject();
        put(o, "strWebimRoot", getRoot());
        put(o, "strQiaoRoot", getRoot() + "v3/");
        put(o, "isOnline", 1);
        put(o, "userName", "visitor");
        put(o, "tid", "");
        put(o, "toMessUrl", getRoot() + "leave?siteid=" + site.siteId);
        put(o, "isRobot", false);
        put(o, "chatTitle", site.name);
        put(o, "phone", site.phone);
        put(o, "commonwords", new JSONArray(site.phrases));
        return o.toString();
    }

    private String enter(Site site, String bid, String callback) {
        synchronized (lock) {
            String visitor = bid;
            if (visitor == null || visitor.isEmpty() || !conversations.containsKey(site.siteId + "|" + visitor)) {
                visitor = (visitor == null || visitor.isEmpty()) ? "v" + (++visitors) : visitor;
                conversations.put(site.siteId + "|" + visitor, new Conversation(site, visitor));
            }
            JSONObject o = new JSONObject();
            put(o, "bid", visitor);
            put(o, "from", site.agentId());
            put(o, "auth", "");
            put(o, "peerid", site.agentId() + ":" + visitor);
            JSONObject user = new JSONObject();
            put(user, "subid", "s" + site.siteId);
            put(user, "groupid", "g" + site.siteId);
            put(user, "subname", site.name);
            JSONObject group = new JSONObject();
            put(group, "user", new JSONArray().put(user));
            put(o, "group", new JSONArray().put(group));
            return callback + "(" + o + ");";
        }
    }

    private String welcome(Conversation c) {
        JSONObject content = new JSONObject();
        put(content, "session", "session-" + c.site.siteId + "-" + c.visitor);
        put(content, "imuss", c.visitor);
        put(content, "keep", 300);
        JSONObject o = new JSONObject();
        put(o, "result", "ok");
        put(o, "content", content);
        return o.toString();
    }

    /** Starts a task with the site's agent; the visitor's pick is told that it began. */
    private String init(Conversation c) {
        synchronized (lock) {
            c.taskCount++;
            String tid = "t" + c.site.siteId + "-" + c.taskCount;
            JSONObject notify = new JSONObject();
            put(notify, "command", "taskbeginnotify");
            JSONObject content = new JSONObject();
            put(content, "from", c.site.agentId());
            put(content, "subid", "s" + c.site.siteId);
            put(content, "tid", tid);
            put(content, "offline", 0);
            put(content, "sessionid", "session-" + c.site.siteId + "-" + c.visitor);
            put(notify, "content", content);
            addField(c, notify);
            JSONObject answer = new JSONObject();
            put(answer, "subid", "s" + c.site.siteId);
            put(answer, "tid", tid);
            JSONObject o = new JSONObject();
            put(o, "result", "ok");
            put(o, "content", answer);
            return o.toString();
        }
    }

    /** Hands over the fields after the ack the client names, waiting up to holdMillis for one. */
    private String pick(Conversation c, String ackParam) {
        long ack = 0;
        try {
            ack = ackParam == null || ackParam.isEmpty() ? 0 : Long.parseLong(ackParam);
        } catch (NumberFormatException e) {
            return "{\"result\":\"error\"}";
        }
        JSONArray fields = new JSONArray();
        long last = ack;
        synchronized (lock) {
            c.ackedField = Math.max(c.ackedField, ack);
            long deadline = System.currentTimeMillis() + holdMillis;
            while (c.lastField <= ack && System.currentTimeMillis() < deadline) {
                try {
                    lock.wait(Math.max(1, deadline - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    break;
                }
            }
            for (JSONObject field : c.fields) {
                if (field.optLong("ack_id") > ack) {
                    fields.put(field);
                    last = Math.max(last, field.optLong("ack_id"));
                }
            }
        }
        JSONObject content = new JSONObject();
        put(content, "ack", String.valueOf(last));
        put(content, "fields", fields);
        JSONObject o = new JSONObject();
        put(o, "result", "ok");
        put(o, "content", content);
        put(o, "time", System.currentTimeMillis() / 1000);
        return o.toString();
    }

    private static final Pattern PIECE = Pattern.compile("<(text|face)\\s+(?:c|n)=\"([^\"]*)\"");

    /** Keeps what the visitor sent: the text and face pieces of the message body, in order. */
    private String communicate(Conversation c, String body) {
        StringBuilder text = new StringBuilder();
        Matcher m = PIECE.matcher(body == null ? "" : body);
        while (m.find()) {
            String piece = unescape(m.group(2));
            text.append("face".equals(m.group(1)) ? "[" + piece + "]" : piece);
        }
        if (text.length() == 0) {
            return "{\"result\":\"error\",\"reason\":\"empty message\"}";
        }
        synchronized (lock) {
            c.messages.add(new Message(true, text.toString(), nextSystime()));
        }
        return "{\"result\":\"ok\"}";
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
                .replace("&amp;", "&");
    }

    private String agentConversations() {
        JSONArray list = new JSONArray();
        synchronized (lock) {
            for (Conversation c : conversations.values()) {
                JSONObject item = new JSONObject();
                put(item, "siteid", c.site.siteId);
                put(item, "visitor", c.visitor);
                JSONArray messages = new JSONArray();
                for (Message m : c.messages) {
                    JSONObject mo = new JSONObject();
                    put(mo, "from", m.fromVisitor ? "visitor" : "agent");
                    put(mo, "text", m.text);
                    messages.put(mo);
                }
                put(item, "messages", messages);
                list.put(item);
            }
        }
        return list.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                into.put(key, value);
            }
        }
    }
}
