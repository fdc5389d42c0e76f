// Stand-in for the Here app's backend, which is not available: the app's own HTTP backend (every
// *.php call), the image hosts (profile images and message images), the Qiniu upload host and
// the geocoding web API (maps.googleapis.com /maps/api/geocode/json). JDK only, data in memory.
//
// Run from the repository root:
//   java stubs/backend/HereBackend.java <httpPort> <connectPort> <keystore.p12> [--registration-closed]
// httpPort: HttpServer on 127.0.0.1 that the app's JVM uses as its HTTP proxy (http.proxyHost); it
//   routes the proxy-form requests by path, whatever the host.
// connectPort: raw socket front on 127.0.0.1 used as https.proxyHost; it answers CONNECT, wraps the
//   socket in server-side TLS with the key in keystore.p12 (password "changeit") and pipes the
//   decrypted bytes to httpPort.
// --registration-closed: weibo_login.php refuses unknown Weibo uids with status -10.
// JSON replies are gzip-compressed when the request's Accept-Encoding names gzip.
// The place list for the geocoding API is places.tsv beside this source file (found through the
// source launcher's command line), else stubs/backend/places.tsv under the working directory.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.GZIPOutputStream;

/**
 * Keeps all users, sessions, messages, replies, notices and images in static maps, guarded by the
 * class lock on each route, so everything is lost when the process stops. Each request is routed
 * by path alone: .php POSTs go to the app's calls, a POST to / goes to the upload host, the
 * geocode path goes to the places list, and other GETs are served from the image map. The CONNECT
 * front feeds decrypted HTTPS traffic into the same HttpServer.
 */
public class HereBackend {
    static final double DEFAULT_DELTA = 0.05; // degrees around the centre when a delta is 0
    static boolean registrationClosed;
    static final Map<String, User> byWeibo = new HashMap<>(), byUid = new HashMap<>(), sessions = new HashMap<>();
    static final LinkedHashMap<String, Msg> msgs = new LinkedHashMap<>(); // oldest first
    static final List<Reply> replies = new ArrayList<>();                 // oldest first
    static final Map<String, byte[]> images = new HashMap<>();            // key -> bytes
    static final Map<String, String> uploadTokens = new HashMap<>();      // upload token -> key
    static final List<String[]> places = new ArrayList<>();               // name, address, lat, lng
    static final SecureRandom random = new SecureRandom();
    static int seq = 1000, replySeq = 1;

    static class User {
        String uid, name, head, description = "";
        int sex = 1;
        final Set<String> bookmarks = new LinkedHashSet<>();
        final List<Map<String, Object>> notices = new ArrayList<>();
    }

    static class Msg {
        String uid, content, address, image = "";
        User user;
        double lat, lng;
        boolean priv;
        long time;
    }

    static class Reply {
        int id;
        Msg msg;
        User from, to;
        String content;
    }

    /** Text fields of a form; for multipart bodies also the raw bytes of every part. */
    static class Form {
        final Map<String, String> text = new HashMap<>();
        final Map<String, byte[]> parts = new HashMap<>();

        String get(String name) {
            return text.getOrDefault(name, "");
        }
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        int httpPort = Integer.parseInt(args[0]), connectPort = Integer.parseInt(args[1]);
        registrationClosed = args.length > 3 && args[3].equals("--registration-closed");
        loadPlaces();
        InetAddress local = InetAddress.getByName("127.0.0.1");
        HttpServer server = HttpServer.create(new InetSocketAddress(local, httpPort), 50);
        server.createContext("/", HereBackend::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[2])) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        ServerSocket front = new ServerSocket(connectPort, 50, local);
        System.out.println("HereBackend on 127.0.0.1:" + httpPort + " (http) and 127.0.0.1:" + connectPort
                + " (CONNECT)" + (registrationClosed ? ", registration closed" : "") + ", " + places.size() + " places");
        while (true) {
            Socket socket = front.accept();
            new Thread(() -> tunnel(socket, tls, local, httpPort)).start();
        }
    }

    static void loadPlaces() throws IOException {
        Path file = Path.of("stubs/backend/places.tsv");
        for (String word : System.getProperty("sun.java.command", "").split(" "))
            if (word.endsWith("HereBackend.java") && Files.exists(Path.of(word).resolveSibling("places.tsv")))
                file = Path.of(word).resolveSibling("places.tsv");
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String[] cols = line.split("\t");
            if (!line.startsWith("#") && cols.length == 4) places.add(cols);
        }
    }

    // ---- CONNECT front ----

    static void tunnel(Socket socket, SSLContext tls, InetAddress local, int httpPort) {
        try (socket) {
            InputStream in = socket.getInputStream();
            StringBuilder head = new StringBuilder();
            while (head.length() < 4 || !head.substring(head.length() - 4).equals("\r\n\r\n")) {
                int c = in.read(); // byte by byte: nothing past the blank line is consumed
                if (c < 0) return;
                head.append((char) c);
            }
            OutputStream out = socket.getOutputStream();
            if (!head.toString().startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            out.write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            try (Socket secure = tls.getSocketFactory().createSocket(socket, null, true); // server mode
                 Socket back = new Socket(local, httpPort)) {
                Thread other = new Thread(() -> pipe(back, secure));
                other.start();
                pipe(secure, back);
                other.join();
            }
        } catch (Exception e) {
            System.out.println("CONNECT failed: " + e);
        }
    }

    static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException ignored) {
        } finally {
            try { from.close(); } catch (IOException ignored) { }
            try { to.close(); } catch (IOException ignored) { }
        }
    }

    // ---- HTTP ----

    static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            byte[] body = ex.getRequestBody().readAllBytes();
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            int code;
            try {
                code = route(ex, method, path, body);
            } catch (Exception e) {
                e.printStackTrace();
                code = send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            }
            System.out.println(method + " " + ex.getRequestURI() + " -> " + code);
        }
    }

    static int route(HttpExchange ex, String method, String path, byte[] body) throws Exception {
        if (path.endsWith(".php") && method.equals("POST")) {
            Form form = parseForm(ex.getRequestHeaders().getFirst("Content-Type"), body);
            Map<String, Object> reply;
            synchronized (HereBackend.class) {
                try {
                    reply = php(path.substring(path.lastIndexOf('/') + 1), form);
                } catch (IllegalArgumentException badNumber) { // also NumberFormatException
                    reply = status(-1);
                }
            }
            return reply == null ? sendJson(ex, 404, map("status", -404)) : sendJson(ex, 200, reply);
        }
        if (path.equals("/") && method.equals("POST")) {
            Form form = parseForm(ex.getRequestHeaders().getFirst("Content-Type"), body);
            synchronized (HereBackend.class) {
                return upload(ex, form);
            }
        }
        // The Geocoding web service answers REQUEST_DENIED without a valid key parameter. Here no
        // key is read, and any query that names an address or a latlng is answered.
        if (method.equals("GET") && path.equals("/maps/api/geocode/json"))
            return sendJson(ex, 200, geocode(parseForm(null, Objects.toString(ex.getRequestURI().getRawQuery(), "").getBytes(StandardCharsets.UTF_8))));
        byte[] image = null;
        synchronized (HereBackend.class) {
            if (path.startsWith("/profile_image/"))
                image = images.get(path.substring("/profile_image/".length()));
            else if (path.endsWith("-medium") || path.endsWith("-large"))
                image = images.get(path.substring(1, path.lastIndexOf('-')));
        }
        if (method.equals("GET") && image != null) return send(ex, 200, imageType(image), image);
        return send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, Object> php(String name, Form f) throws IOException {
        String token = f.get("token");
        User me = sessions.get(token);
        switch (name) {
            case "weibo_login.php": return weiboLogin(f);
            case "get_message_with_reply.php": { // sent without a token
                Msg m = msgs.get(f.get("uid"));
                return m == null ? status(-1) : map("status", 1, "message", msgJson(m), "replies", repliesOf(m));
            }
            case "get_message_reply.php": { // readable signed out (empty token)
                if (me == null && !token.isEmpty()) return status(-5);
                Msg m = msgs.get(f.get("messageUid"));
                return m == null ? status(-1) : map("status", 1, "replies", repliesOf(m));
            }
            case "get_user_info_with_message.php": { // readable signed out (empty token)
                if (me == null && !token.isEmpty()) return status(-5);
                User u = byUid.get(f.get("uid"));
                if (u == null) return status(-1);
                Map<String, Object> user = userJson(u);
                user.put("hasBookmarked", me != null && me.bookmarks.contains(u.uid) ? 1 : 0);
                return map("status", 1, "user", user, "messages", newest(x -> x.user == u && visible(x, me), 0, Integer.MAX_VALUE));
            }
        }
        if (me == null) return status(-5);
        switch (name) {
            case "get_message.php":
                return map("status", 1, "messages", newest(area(f, me), 0, Integer.MAX_VALUE));
            case "get_history_message.php":
                return map("status", 1, "messages", newest(area(f, me), from(f), 20));
            case "get_my_messages.php":
                return map("status", 1, "messages", newest(x -> x.user == me, from(f), 20));
            case "get_bookmark_user_message.php":
                return map("status", 1, "messages", newest(x -> me.bookmarks.contains(x.user.uid) && visible(x, me), 0, Integer.MAX_VALUE));
            case "new_message.php": {
                if (f.get("content").trim().isEmpty()) return status(-1);
                Msg m = new Msg();
                m.lat = num(f.get("latitude"));
                m.lng = num(f.get("longitude"));
                m.uid = String.valueOf(seq++);
                m.user = me;
                m.content = f.get("content");
                m.address = f.get("address");
                m.priv = f.get("private").equals("1");
                m.time = System.currentTimeMillis() / 1000;
                Map<String, Object> reply = map("status", 1, "messageUid", m.uid);
                if (f.get("image").equals("1")) {
                    m.image = newKey("img");
                    String uploadToken = newKey("up");
                    uploadTokens.put(uploadToken, m.image);
                    reply.put("key", m.image);
                    reply.put("token", uploadToken);
                }
                msgs.put(m.uid, m);
                return reply;
            }
            case "delete_message.php": {
                Msg m = msgs.get(f.get("messageUid"));
                if (m == null || m.user != me) return status(-1);
                msgs.remove(m.uid);
                replies.removeIf(r -> r.msg == m);
                for (User u : byUid.values()) u.notices.removeIf(n -> n.get("uid").equals(m.uid));
                return status(1);
            }
            case "new_message_reply.php": {
                Msg m = msgs.get(f.get("messageUid"));
                String to = f.get("toUid");
                User toUser = byUid.get(to);
                if (m == null || f.get("content").trim().isEmpty() || (!to.isEmpty() && toUser == null)) return status(-1);
                Reply r = new Reply();
                r.id = replySeq++;
                r.msg = m;
                r.from = me;
                r.to = toUser;
                r.content = f.get("content");
                replies.add(r);
                notice(m.user, me, 1, m.uid);
                if (toUser != null) notice(toUser, me, 2, m.uid);
                return map("status", 1, "replies", repliesOf(m));
            }
            case "delete_message_reply.php": {
                int id = Integer.parseInt(f.get("id"));
                return status(replies.removeIf(r -> r.id == id && r.from == me) ? 1 : -1);
            }
            case "get_user_notice.php":
                return map("status", 1, "notices", new ArrayList<>(me.notices));
            case "delete_notice.php":
                return status(me.notices.remove(map("type", Integer.parseInt(f.get("type")), "uid", f.get("uid"))) ? 1 : -1);
            case "toggle_bookmark.php": {
                User u = byUid.get(f.get("uid"));
                if (!f.get("type").equals("1") || u == null || u == me) return status(-1);
                if (!me.bookmarks.remove(u.uid)) me.bookmarks.add(u.uid);
                return status(1);
            }
            case "get_bookmark.php":
                return map("status", 1, "bookmarks", me.bookmarks.stream().map(uid -> userJson(byUid.get(uid))).collect(Collectors.toList()));
            case "edit_info.php": {
                String value = f.get("value");
                switch (f.get("field")) {
                    case "userName":
                        if (value.trim().isEmpty()) return status(-1);
                        me.name = value;
                        return status(1);
                    case "userDescription":
                        me.description = value;
                        return status(1);
                    case "userSex":
                        if (!value.equals("1") && !value.equals("2")) return status(-1);
                        me.sex = Integer.parseInt(value);
                        return status(1);
                    default:
                        return status(-1);
                }
            }
            case "upload_profile_image.php": {
                byte[] photo = f.parts.get("photo");
                if (photo == null || photo.length == 0) return status(-1);
                me.head = newKey("head");
                images.put(me.head, photo);
                return map("status", 1, "userHead", me.head);
            }
            default:
                return null;
        }
    }

    static Map<String, Object> weiboLogin(Form f) throws IOException {
        String weiboUid = f.get("uid");
        if (!f.get("loginType").equals("weibo") || f.get("loginToken").isEmpty() || weiboUid.isEmpty()) return status(-1);
        User u = byWeibo.get(weiboUid);
        int status = 1;
        if (u == null) {
            if (registrationClosed) return status(-10);
            u = new User();
            u.uid = String.valueOf(seq++);
            u.name = "Weibo_" + weiboUid;
            u.head = newKey("head");
            images.put(u.head, avatar(u.uid));
            byWeibo.put(weiboUid, u);
            byUid.put(u.uid, u);
            status = 2;
        }
        String token = newKey("t");
        sessions.put(token, u);
        Map<String, Object> data = userJson(u);
        data.put("token", token);
        return map("status", status, "userDatas", data);
    }

    /** The Qiniu upload host: multipart token, key, file. */
    static int upload(HttpExchange ex, Form f) throws IOException {
        String key = f.get("key");
        byte[] file = f.parts.get("file");
        // Qiniu verifies a signed upload token. Here the token only has to be one that
        // new_message.php handed out for this exact key, and it stays usable for later uploads.
        if (!key.equals(uploadTokens.get(f.get("token"))))
            return sendJson(ex, 401, map("error", "bad token"));
        if (file == null || file.length == 0)
            return sendJson(ex, 400, map("error", "file is empty"));
        images.put(key, file);
        try {
            // This is the plain URL-safe SHA-1 of the bytes. Qiniu's hash is its etag, which for
            // small files puts an extra byte before the SHA-1 before encoding, so the two values
            // differ.
            String hash = Base64.getUrlEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-1").digest(file));
            return sendJson(ex, 200, map("key", key, "hash", hash));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    /**
     * Unlike the Geocoding API, which resolves free text and coordinates against its own map data,
     * this looks only at the places list. An exact name, case ignored, wins; failing that, the
     * first name that contains the query or lies inside it is used. A latlng gives the single
     * nearest place by squared degree distance, with longitude scaled by cos(lat), however far
     * away that place is.
     */
    static Map<String, Object> geocode(Form q) {
        String[] hit = null;
        if (q.text.containsKey("address")) {
            String a = q.get("address").trim().toLowerCase(Locale.ROOT);
            for (String[] p : places) {
                String n = p[0].toLowerCase(Locale.ROOT);
                if (n.equals(a)) { hit = p; break; }
                if (hit == null && !a.isEmpty() && (n.contains(a) || a.contains(n))) hit = p;
            }
        } else if (q.text.containsKey("latlng")) {
            String[] ll = q.get("latlng").split(",");
            double lat, lng, best = Double.MAX_VALUE;
            try {
                if (ll.length != 2) throw new NumberFormatException();
                lat = num(ll[0].trim());
                lng = num(ll[1].trim());
            } catch (NumberFormatException e) {
                return map("status", "INVALID_REQUEST", "results", List.of());
            }
            for (String[] p : places) {
                double dLat = Double.parseDouble(p[2]) - lat, dLng = (Double.parseDouble(p[3]) - lng) * Math.cos(Math.toRadians(lat));
                if (dLat * dLat + dLng * dLng < best) { best = dLat * dLat + dLng * dLng; hit = p; }
            }
        } else {
            return map("status", "INVALID_REQUEST", "results", List.of());
        }
        if (hit == null) return map("status", "ZERO_RESULTS", "results", List.of());
        // Each result carries only formatted_address and geometry.location, without the
        // address_components, place_id, types and other fields the real API returns. The list
        // never holds more than one entry, whereas reverse geocoding there usually returns
        // several.
        return map("status", "OK", "results", List.of(map("formatted_address", hit[1],
                "geometry", map("location", map("lat", Double.parseDouble(hit[2]), "lng", Double.parseDouble(hit[3]))))));
    }

    // ---- data helpers ----

    static boolean visible(Msg m, User me) {
        return !m.priv || m.user == me;
    }

    static Predicate<Msg> area(Form f, User me) {
        double lng = num(f.get("longitude")), lat = num(f.get("latitude"));
        double dLng = Math.abs(num(f.get("deltaLng"))), dLat = Math.abs(num(f.get("deltaLat")));
        double wLng = dLng == 0 ? DEFAULT_DELTA : dLng, wLat = dLat == 0 ? DEFAULT_DELTA : dLat;
        return m -> visible(m, me) && Math.abs(m.lng - lng) <= wLng && Math.abs(m.lat - lat) <= wLat;
    }

    static int from(Form f) {
        return f.get("from").isEmpty() ? 0 : Math.max(0, Integer.parseInt(f.get("from")));
    }

    static List<Object> newest(Predicate<Msg> keep, int from, int count) {
        List<Msg> all = new ArrayList<>(msgs.values());
        Collections.reverse(all);
        return all.stream().filter(keep).skip(from).limit(count).map(HereBackend::msgJson).collect(Collectors.toList());
    }

    static Map<String, Object> msgJson(Msg m) {
        return map("messageUid", m.uid, "userUid", m.user.uid, "user", map("userName", m.user.name, "userHead", m.user.head),
                "latitude", m.lat, "longitude", m.lng, "messageContent", m.content, "messageAddress", m.address,
                "image", m.image, "isPrivate", m.priv ? 1 : 0, "messageTimestamp", String.valueOf(m.time));
    }

    static Map<String, Object> userJson(User u) {
        return map("userUid", u.uid, "userName", u.name, "userHead", u.head, "userDescription", u.description, "userSex", u.sex);
    }

    static List<Object> repliesOf(Msg m) {
        return replies.stream().filter(r -> r.msg == m).map(r -> map("id", r.id, "content", r.content,
                "replyFrom", r.from.uid, "replyFromName", r.from.name,
                "replyTo", r.to == null ? "" : r.to.uid, "replyToName", r.to == null ? "" : r.to.name)).collect(Collectors.toList());
    }

    static void notice(User to, User from, int type, String messageUid) {
        Map<String, Object> n = map("type", type, "uid", messageUid);
        if (to != from && !to.notices.contains(n)) to.notices.add(n);
    }

    static String newKey(String prefix) { // letters and digits only: the app splits image tags on "-"
        byte[] b = new byte[8];
        random.nextBytes(b);
        return prefix + HexFormat.of().formatHex(b);
    }

    static double num(String s) {
        double d = Double.parseDouble(s);
        if (!Double.isFinite(d)) throw new NumberFormatException(s);
        return d;
    }

    static Map<String, Object> status(int status) {
        return map("status", status);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static byte[] avatar(String seed) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((seed.hashCode() & 0xff) / 255f, 0.45f, 0.8f));
        g.fillRect(0, 0, 96, 96);
        g.setColor(Color.WHITE);
        g.fillOval(30, 16, 36, 36);
        g.fillOval(14, 58, 68, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static String imageType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P') return "image/png";
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
        if (b.length > 11 && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') return "image/webp";
        return "image/jpeg";
    }

    // ---- wire helpers ----

    static Form parseForm(String contentType, byte[] body) {
        Form f = new Form();
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
            if (!b.find()) return f;
            Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
                int end = part.indexOf("\r\n\r\n");
                Matcher n = end < 0 ? null : name.matcher(part.substring(0, end));
                if (n == null || !n.find()) continue;
                byte[] raw = part.substring(end + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length()).getBytes(StandardCharsets.ISO_8859_1);
                f.parts.put(n.group(1), raw);
                f.text.put(n.group(1), new String(raw, StandardCharsets.UTF_8));
            }
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                f.text.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return f;
    }

    /** Gzip-compressed when the request accepts gzip, as a compressing web server sends it. */
    static int sendJson(HttpExchange ex, int code, Object value) throws IOException {
        StringBuilder b = new StringBuilder();
        json(b, value);
        byte[] body = b.toString().getBytes(StandardCharsets.UTF_8);
        String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(body);
            }
            body = zipped.toByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        return send(ex, code, "application/json; charset=utf-8", body);
    }

    static int send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length); // exact length, never chunked
        ex.getResponseBody().write(body);
        return code;
    }

    /** JSON text in ASCII only (\\u escapes), so any reader charset decodes it. */
    static void json(StringBuilder b, Object o) {
        if (o instanceof Map) {
            b.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                b.append(sep);
                json(b, String.valueOf(e.getKey()));
                b.append(':');
                json(b, e.getValue());
                sep = ",";
            }
            b.append('}');
        } else if (o instanceof Collection) {
            b.append('[');
            String sep = "";
            for (Object e : (Collection<?>) o) {
                b.append(sep);
                json(b, e);
                sep = ",";
            }
            b.append(']');
        } else if (o instanceof Number || o instanceof Boolean) {
            b.append(o);
        } else if (o == null) {
            b.append("null");
        } else {
            b.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20 || c > 0x7e) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }
}
