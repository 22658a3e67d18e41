// Stand-in for the app's chat server: a web socket (RFC 6455) on loopback that registers users, relays messages, friend requests and groups, and keeps offline messages.
package slide.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Commands come as {"cmd", "req": {...}} (the app's AppUtils builds them); answers and relayed
 * messages go out as {"cmd", "code", "sys_code_id", "res"}. A user registers with the session token
 * the HTTP stand-in gave at log-in. Also answers the HTTP paths of friends and push tokens.
 */
public class ChatServer {

    static final class Group {
        String id, name, avatar = "", creator;
        final Set<String> members = new LinkedHashSet<>();
    }

    private static ServerSocket server;
    private static final Map<String, Peer> online = new HashMap<>();
    private static final Map<String, List<JsonObject>> offline = new HashMap<>();
    private static final List<JsonObject> requests = new ArrayList<>();
    private static final Map<String, Group> groups = new HashMap<>();
    private static final Map<String, String> pushTokens = new HashMap<>();

    /** Starts empty on a loopback port (0: a free one) and returns the bound port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        online.clear();
        offline.clear();
        requests.clear();
        groups.clear();
        pushTokens.clear();
        BackendServer.session(ChatServer::search, "search/friend");
        BackendServer.session(c -> BackendServer.reply(3306, "Friends", users(friends(c.user.id))), "friend");
        BackendServer.session(ChatServer::friendRequests, "friend/request");
        BackendServer.route(ChatServer::pushToken, "push/token");
        ServerSocket s = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        server = s;
        Thread t = new Thread(() -> {
            while (!s.isClosed()) {
                try {
                    Socket socket = s.accept();
                    new Thread(new Peer(socket), "chat-peer").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "chat-server");
        t.setDaemon(true);
        t.start();
        return s.getLocalPort();
    }

    public static synchronized void stop() throws IOException {
        if (server != null) server.close();
        server = null;
        for (Peer p : online.values()) p.socket.close();
    }

    /** The push token last uploaded for a user. */
    public static synchronized String getPushToken(String userId) {
        return pushTokens.get(userId);
    }

    static final class Peer implements Runnable {
        final Socket socket;
        DataInputStream in;
        OutputStream out;
        String userId;

        Peer(Socket socket) {
            this.socket = socket;
        }

        public void run() {
            try {
                // Each frame goes out in one segment, with no wait for the last one's ACK.
                socket.setTcpNoDelay(true);
                in = new DataInputStream(new java.io.BufferedInputStream(socket.getInputStream()));
                out = new java.io.BufferedOutputStream(socket.getOutputStream());
                handshake();
                for (String text; (text = read()) != null; ) handle(this, text);
            } catch (Exception ignored) {
            } finally {
                synchronized (ChatServer.class) {
                    if (userId != null && online.get(userId) == this) online.remove(userId);
                }
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }

        private void handshake() throws Exception {
            String key = null;
            for (String line = line(); !line.isEmpty(); line = line()) {
                if (line.toLowerCase().startsWith("sec-websocket-key:")) key = line.substring(18).trim();
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        }

        private String line() throws IOException {
            StringBuilder b = new StringBuilder();
            for (int c = in.read(); c != '\n'; c = in.read()) {
                if (c < 0) throw new EOFException();
                if (c != '\r') b.append((char) c);
            }
            return b.toString();
        }

        /** The next text message, joined from its frames; null when the client closes. */
        private String read() throws IOException {
            java.io.ByteArrayOutputStream message = new java.io.ByteArrayOutputStream();
            while (true) {
                int b0 = in.readUnsignedByte(), b1 = in.readUnsignedByte();
                long length = b1 & 0x7f;
                if (length == 126) length = in.readUnsignedShort();
                else if (length == 127) length = in.readLong();
                byte[] mask = new byte[4];
                if ((b1 & 0x80) != 0) in.readFully(mask);
                byte[] data = new byte[(int) length];
                in.readFully(data);
                for (int i = 0; i < data.length; i++) data[i] ^= mask[i % 4];
                int opcode = b0 & 0x0f;
                if (opcode == 8) {
                    send(8, data);
                    return null;
                }
                if (opcode == 9) send(10, data);
                if (opcode >= 8) continue;
                message.write(data);
                if ((b0 & 0x80) != 0) return message.toString("UTF-8");
            }
        }

        synchronized void send(int opcode, byte[] data) throws IOException {
            out.write(0x80 | opcode);
            if (data.length < 126) {
                out.write(data.length);
            } else if (data.length < 65536) {
                out.write(126);
                out.write(data.length >> 8);
                out.write(data.length & 0xff);
            } else {
                out.write(127);
                for (int i = 7; i >= 0; i--) out.write(i > 3 ? 0 : data.length >>> (8 * i) & 0xff);
            }
            out.write(data);
            out.flush();
        }

        void send(String cmd, int code, JsonElement res) throws IOException {
            JsonObject o = new JsonObject();
            o.addProperty("cmd", cmd);
            o.addProperty("code", code);
            o.addProperty("sys_code_id", code);
            o.addProperty("msg", code % 2 == 0 ? "OK" : "Refused");
            o.add("res", res);
            send(1, o.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    static synchronized void handle(Peer p, String text) throws IOException {
        JsonObject root = JsonParser.parseString(text).getAsJsonObject();
        String cmd = str(root, "cmd");
        JsonObject req = root.has("req") ? root.getAsJsonObject("req") : new JsonObject();
        if (cmd.equals("reg")) {
            BackendServer.User u = BackendServer.tokens.get(str(req, "phone"));
            if (u == null) {
                p.send("reg_res", 8001, res());
                return;
            }
            p.userId = u.id;
            online.put(u.id, p);
            p.send("reg_res", 8000, res("avatar", u.image == null ? "" : u.image));
            return;
        }
        if (p.userId == null) {
            p.send(cmd + "_res", 8001, res());
            return;
        }
        Group g = groups.get(str(req, "pin"));
        switch (cmd) {
            case "offline_message": {
                JsonArray a = new JsonArray();
                List<JsonObject> kept = offline.remove(p.userId);
                if (kept != null) kept.forEach(a::add);
                p.send("offline_message_res", 8070, a);
                break;
            }
            case "message": {
                JsonObject m = message(p.userId, str(req, "to"), str(req, "channel"), str(req, "channel_id"),
                        str(req, "message_type"), str(req, "message"), str(req, "tag"));
                Group room = groups.get(str(req, "channel_id"));
                if ("2".equals(str(req, "channel")) && room != null) {
                    for (String id : room.members) if (!id.equals(p.userId)) deliver(id, m);
                } else if (byId(str(req, "to")) != null) {
                    deliver(str(req, "to"), m);
                }
                p.send("message_res", 8060, res("tag_id", str(req, "tag_id")));
                break;
            }
            case "friend_send_request": {
                BackendServer.User to = byId(str(req, "to"));
                if (to == null || to.id.equals(p.userId) || friends(p.userId).contains(to.id)) {
                    p.send("friend_send_request_res", 8015, res());
                    break;
                }
                requests.removeIf(r -> str(r, "from").equals(p.userId) && str(r, "to").equals(to.id));
                requests.add(res("from", p.userId, "to", to.id, "status", "friends_request_pending"));
                deliver(to.id, message(p.userId, to.id, "", "", "1", str(req, "message"), "1"));
                p.send("friend_send_request_res", 8014, res());
                break;
            }
            case "friend_send_response": {
                String from = str(req, "to");
                JsonObject r = requests.stream().filter(x -> str(x, "from").equals(from) && str(x, "to").equals(p.userId))
                        .findFirst().orElse(null);
                if (r == null) {
                    p.send("friend_send_response_res", 8017, res());
                    break;
                }
                if ("1".equals(str(req, "accepted"))) r.addProperty("status", "friends_request_accept");
                else requests.remove(r);
                deliver(from, message(p.userId, from, "", "", "1", "", "2"));
                p.send("friend_send_response_res", 8016, res());
                break;
            }
            case "create_group": {
                Group n = new Group();
                n.id = "G" + BackendServer.id();
                n.name = str(req, "name").isEmpty() ? str(req, "tag_id") : str(req, "name");
                n.creator = p.userId;
                n.members.add(p.userId);
                for (String id : str(req, "users").split(",")) if (byId(id) != null) n.members.add(id);
                groups.put(n.id, n);
                p.send("create_group_res", 8040, res("id", n.id, "name", n.name, "avatar", n.avatar));
                break;
            }
            case "invite_member":
                if (g == null || !g.members.contains(p.userId)) {
                    p.send("add_group_user_res", 8075, res());
                    break;
                }
                for (String id : str(req, "member").split(",")) if (byId(id) != null) g.members.add(id);
                p.send("add_group_user_res", 8074, res());
                break;
            case "get_group_info": {
                if (g == null || !g.members.contains(p.userId)) {
                    p.send("get_group_info_res", 8043, res());
                    break;
                }
                JsonObject info = res("id", g.id, "name", g.name, "avatar", g.avatar, "created_by", g.creator);
                info.add("members", users(g.members));
                p.send("get_group_info_res", 8042, info);
                break;
            }
            case "quit_group":
                p.send("quit_group_res", g != null && g.members.remove(p.userId) ? 8048 : 8049, res());
                break;
            case "delete_group":
                boolean own = g != null && g.creator.equals(p.userId);
                if (own) groups.remove(g.id);
                p.send("delete_group_res", own ? 8046 : 8047, res());
                break;
            case "remove_group_user":
                boolean removed = g != null && g.creator.equals(p.userId) && g.members.remove(str(req, "member"));
                p.send("remove_group_user_res", removed ? 8052 : 8053, res());
                break;
            case "edit_group":
                if (g == null || !g.members.contains(p.userId)) {
                    p.send("edit_group_res", 8057, res());
                    break;
                }
                if (!str(req, "name").isEmpty()) g.name = str(req, "name");
                if (!str(req, "avatar").isEmpty()) g.avatar = str(req, "avatar");
                p.send("edit_group_res", 8056, res());
                break;
            default:
                p.send(cmd + "_res", 8099, res());
        }
    }

    /** Sends to the user when online, or keeps it for the next offline_message. */
    private static void deliver(String userId, JsonObject message) {
        Peer to = online.get(userId);
        if (to != null) {
            try {
                to.send("message", 8060, message);
                return;
            } catch (IOException e) {
                online.remove(userId);
            }
        }
        offline.computeIfAbsent(userId, k -> new ArrayList<>()).add(message);
    }

    private static JsonObject message(String from, String to, String channel, String channelId, String type, String text, String tag) {
        SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        JsonObject m = res("from", from, "to", to, "channel", channel, "channel_id", channelId, "message_type", type,
                "message", text, "option", "", "created_at", gmt.format(new Date()));
        m.addProperty("tag", tag);
        return m;
    }

    private static JsonObject res(String... keysAndValues) {
        JsonObject o = new JsonObject();
        o.addProperty("tag", "");
        for (int i = 0; i < keysAndValues.length; i += 2) o.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static BackendServer.User byId(String id) {
        for (BackendServer.User u : BackendServer.users.values()) if (u.id.equals(id)) return u;
        return null;
    }

    private static synchronized Set<String> friends(String userId) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject r : requests) {
            if (!str(r, "status").equals("friends_request_accept")) continue;
            if (str(r, "from").equals(userId)) ids.add(str(r, "to"));
            if (str(r, "to").equals(userId)) ids.add(str(r, "from"));
        }
        return ids;
    }

    private static JsonArray users(Set<String> ids) {
        JsonArray a = new JsonArray();
        for (String id : ids) if (byId(id) != null) a.add(Routes.user(byId(id)));
        return a;
    }

    private static synchronized JsonObject search(BackendServer.Call c) {
        BackendServer.User u = BackendServer.userOf(c.p("userID"));
        if (u == null || u == c.user) return BackendServer.reply(3301, "No user found.", null);
        JsonObject r = Routes.user(u);
        String status = friends(c.user.id).contains(u.id) ? "friends_request_accept" : "";
        for (JsonObject q : requests) {
            if (str(q, "from").equals(c.user.id) && str(q, "to").equals(u.id)) status = str(q, "status");
        }
        r.addProperty("friends_relationship_status", status);
        return BackendServer.reply(3300, "User found.", r);
    }

    private static synchronized JsonObject friendRequests(BackendServer.Call c) {
        JsonArray a = new JsonArray();
        for (JsonObject q : requests) {
            String other = str(q, "from").equals(c.user.id) ? str(q, "to") : str(q, "to").equals(c.user.id) ? str(q, "from") : null;
            BackendServer.User u = other == null ? null : byId(other);
            if (u == null) continue;
            JsonObject r = res("from", str(q, "from"), "to", str(q, "to"), "avatar", "", "name", u.name,
                    "contact_name", u.name, "remark", "", "is_contact", "0", "mobile_number", u.dialingCode + u.mobile,
                    "status", str(q, "status"));
            a.add(r);
        }
        return BackendServer.reply(3312, "Friend requests.", a);
    }

    private static synchronized JsonObject pushToken(BackendServer.Call c) {
        String user = c.user != null ? c.user.id : c.p("user_id");
        if (user == null || c.p("device_token") == null) return BackendServer.reply(7001, "No device token.", null);
        pushTokens.put(user, c.p("device_token"));
        return BackendServer.reply(7000, "Push token saved.", null);
    }
}
