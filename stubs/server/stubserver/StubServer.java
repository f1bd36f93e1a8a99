// Stand-in for the app's backend server (JSON API under Api/, WebView pages under Home/Html/) and for the outside
// services it talks to: the SMS gateway, the job boards' login pages, the users' mail providers, the job seekers'
// side and Alipay's order check. Built on the JDK's com.sun.net.httpserver; state is in memory (State), seeded from
// stubs/data. Run: java stubserver.StubServer [port=8080] [bindHost=127.0.0.1]; tests: StubServer.startForTests().
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    /** One request: its parameters (query, urlencoded body or multipart), uploaded files, and the user it carries. */
    static class Req {
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        String path, method, base;
        State.User user;
        String get(String k) {
            String v = p.get(k);
            return v == null || v.equals("null") ? "" : v.trim();
        }
        int num(String k, int def) { String v = get(k); return v.isEmpty() ? def : State.num(v); }
    }
    interface Handler { Object handle(Req r) throws Exception; }
    static class Html { final String body; Html(String b) { body = b; } }
    static class Redirect { final String location; Redirect(String l) { location = l; } }
    static class Bin { final byte[] data; final String type; Bin(byte[] d, String t) { data = d; type = t; } }

    private static StubServer shared;
    final State state = new State();
    final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Map<String, Object>> nextReplies = new java.util.concurrent.ConcurrentHashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer http;
    /** Milliseconds every uploaded file (Uploads/...) takes to be served, as over a slow network. */
    public volatile long uploadDelay;

    public StubServer() {
        Api.register(this);
        Pages.register(this);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String host = args.length > 1 ? args[1] : "127.0.0.1";
        StubServer s = new StubServer();
        s.start(host, port);
        System.out.println("stub server listening on " + s.baseUrl());
    }

    /** The shared in-process server on a free port of 127.0.0.1; points the app at it (System property "uutuijian.server"). */
    public static synchronized StubServer startForTests() {
        if (shared == null) {
            StubServer s = new StubServer();
            s.start("127.0.0.1", 0);
            shared = s;
        }
        System.setProperty("uutuijian.server", shared.baseUrl());
        return shared;
    }

    public void start(String host, int port) {
        try {
            http = HttpServer.create(new InetSocketAddress(host, port), 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; }));
        http.start();
    }

    public void stop() { if (http != null) http.stop(0); }
    public int port() { return http.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    void on(String path, Handler h) { routes.put(path, h); }

    private void serve(HttpExchange ex) {
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String host = ex.getRequestHeaders().getFirst("Host");
            r.base = "http://" + (host == null ? "127.0.0.1:" + port() : host) + "/";
            parseQuery(ex.getRequestURI().getRawQuery(), r.p);
            byte[] body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("multipart/form-data")) parseMultipart(body, ct, r);
            else if (body.length > 0) parseQuery(new String(body, StandardCharsets.UTF_8), r.p);
            if (r.path.startsWith("Uploads/")) Thread.sleep(uploadDelay);
            Handler h = routes.get(r.path);
            if (h == null) h = Pages.fallback(state, r.path);
            Object out = nextReplies.remove(r.path); // a reply set by replyNext
            if (out == null && h == null) out = Api.err("404", "no such path: " + r.path);
            else if (out == null) synchronized (state) { out = h.handle(r); }
            reply(ex, out);
        } catch (Throwable t) {
            t.printStackTrace();
            try { reply(ex, Api.err("500", String.valueOf(t))); } catch (Exception ignored) { }
        } finally {
            ex.close();
        }
    }

    private void reply(HttpExchange ex, Object out) throws Exception {
        byte[] data; String type; int status = 200;
        if (out instanceof Html) { data = ((Html) out).body.getBytes(StandardCharsets.UTF_8); type = "text/html; charset=utf-8"; }
        else if (out instanceof Bin) { data = ((Bin) out).data; type = ((Bin) out).type; status = data == null ? 404 : 200; if (data == null) data = new byte[0]; }
        else if (out instanceof Redirect) {
            ex.getResponseHeaders().set("Location", ((Redirect) out).location);
            ex.sendResponseHeaders(302, -1);
            return;
        } else { data = gson.toJson(out).getBytes(StandardCharsets.UTF_8); type = "application/json; charset=utf-8"; }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) try (OutputStream o = ex.getResponseBody()) { o.write(data); }
    }

    static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }

    static void parseQuery(String q, Map<String, String> into) throws Exception {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            into.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\""), FILE = Pattern.compile("filename=\"([^\"]*)\"");

    static void parseMultipart(byte[] body, String contentType, Req r) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!bm.find()) return;
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            int hdrEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || hdrEnd < 0 || hdrEnd > next) break;
            String headers = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, hdrEnd + 4, Math.max(hdrEnd + 4, next - 2));
            Matcher n = NAME.matcher(headers), f = FILE.matcher(headers);
            if (n.find()) {
                if (f.find()) { r.files.put(n.group(1), data); r.fileNames.put(n.group(1), f.group(1)); }
                else r.p.put(n.group(1), new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------- test hooks ----------------

    /** The last SMS code the stand-in gateway sent to this (plain) phone number, or null. */
    public String lastSmsCode(String phone) {
        synchronized (state) { String[] c = state.smsCodes.get(phone); return c == null ? null : c[0]; }
    }
    /** Every SMS the stand-in gateway has sent, oldest first. */
    public List<String> smsLog() { synchronized (state) { return new ArrayList<>(state.smsLog); } }
    /** The plain user id registered with this phone, or null. */
    public String userIdByPhone(String phone) {
        synchronized (state) { for (State.User u : state.users.values()) if (u.phone.equals(phone)) return u.id; return null; }
    }
    public int balance(String userId) { synchronized (state) { State.User u = state.users.get(userId); return u == null ? 0 : u.balance; } }
    /** Books a coin record for the user, as the server's own rules do (e.g. to give a ledger several rows). */
    public void addCoins(String userId, int number, String description) { synchronized (state) { state.coin(state.users.get(userId), number, description); } }
    /** The newest recharge order number (out_trade_no), or null. */
    public String latestOrderNo() {
        synchronized (state) { String last = null; for (String k : state.orders.keySet()) last = k; return last; }
    }
    /** Alipay stand-in: marks the order paid, so the server's order check (and Api/Pay/verify) sees it paid. */
    public boolean markOrderPaid(String outTradeNo) {
        synchronized (state) { State.Order o = state.orders.get(outTradeNo); if (o == null) return false; o.paid = true; return true; }
    }
    /** The status of a share log (0 none yet, 1 done, 2 error, 3 cancelled) and its platform type, e.g. "1/3", or null. */
    public String shareLog(String logId) { synchronized (state) { State.ShareLog l = state.shareLogs.get(logId); return l == null ? null : l.status + "/" + l.type; } }
    /** The newest invitation id, or null. */
    public String latestInviteId() {
        synchronized (state) { String last = null; for (String k : state.invites.keySet()) last = k; return last; }
    }
    /** Job seekers' side: the candidate accepts or refuses an invitation; null on success, else the reason it failed. */
    public String answerInvitation(String inviteId, boolean accept, String reason) {
        synchronized (state) {
            State.Invite i = state.invites.get(inviteId);
            return i == null ? "邀请不存在" : state.answer(i, accept, reason);
        }
    }
    /** Mail provider stand-in: a new mail arrives in a mailbox. */
    public void deliverMail(String address, String fromName, String from, String subject, String body, boolean resume, String phone) {
        synchronized (state) {
            State.Mailbox b = state.mailboxes.get(address.toLowerCase());
            State.SeedMail m = new State.SeedMail();
            m.id = state.nextId("s"); m.from_name = fromName; m.from = from; m.subject = subject; m.body = body;
            m.resume = resume; m.phone = phone == null ? "" : phone; m.time = state.now();
            b.mails.add(m);
        }
    }
    /** How often the user forwarded this mail (Api/Email/forward). */
    public int mailForwards(String mailId) {
        synchronized (state) { State.Mail m = state.mails.get(mailId); return m == null ? 0 : m.forwards; }
    }
    /** Mail provider stand-in: the mailbox owner changes the password (bound accounts become invalid). */
    public void setMailboxPassword(String address, String password) {
        synchronized (state) { state.mailboxes.get(address.toLowerCase()).password = password; }
    }
    /** Job board stand-in: logs in as the login page would; returns the loginSuccess URL (session in cookie=) or null. */
    public String boardLogin(int channelType, String account, String password) {
        synchronized (state) {
            String session = state.boardLogin(channelType, account, password);
            return session == null ? null : baseUrl() + "Board/loginSuccess?channel_type=" + channelType + "&cookie=" + session;
        }
    }
    /** The server's id of a user's job imported from a board job (seed id in boards.json, e.g. "zl-101"), or null. */
    public String jobId(String userId, String boardJobId) {
        synchronized (state) { for (State.Job j : state.jobs.values()) if (j.userId.equals(userId) && j.src.id.equals(boardJobId)) return j.id; return null; }
    }
    /** A job's recommendation state: 0 never recommended, 1 recommending, 2 ended; -1 for no such job. */
    public int jobState(String jobId) { synchronized (state) { State.Job j = state.jobs.get(jobId); return j == null ? -1 : j.state; } }
    /** Job board stand-in: the board account's password changes (bound channel accounts need a new login). */
    public void setBoardPassword(int channelType, String account, String password) {
        synchronized (state) { for (State.BoardAccount a : state.board(channelType).accounts) if (a.account.equals(account)) a.password = password; }
    }
    /** Moves the server's clock (daily caps, 24 h invitation expiry, recent-mail window). */
    public void advanceClock(long seconds) { synchronized (state) { state.clockOffset += seconds; } }
    /** The user's record as the server keeps it: name, job, sex, trade_id, icon (upload path), phone, password ("" = none), device_id (push registration id), reminder flags. */
    public Map<String, String> userRecord(String userId) {
        synchronized (state) {
            State.User u = state.users.get(userId);
            Map<String, String> m = new LinkedHashMap<>(u.remind);
            m.put("name", u.name); m.put("job", u.jobTitle); m.put("sex", u.sex); m.put("trade_id", u.tradeId);
            m.put("icon", u.icon); m.put("phone", u.phone); m.put("password", u.password); m.put("device_id", u.deviceId);
            return m;
        }
    }
    /** The bytes uploaded under a path (e.g. a user's icon), or null. */
    public byte[] upload(String path) { synchronized (state) { return state.uploads.get(path); } }
    /** The user's feedback, oldest first: its text, then the uploaded file sizes in order. */
    public List<List<Object>> feedbackOf(String userId) {
        synchronized (state) {
            List<List<Object>> l = new ArrayList<>();
            for (State.Feedback f : state.feedback) if (f.userId.equals(userId)) { List<Object> e = new ArrayList<>(); e.add(f.text); e.addAll(f.files.values()); l.add(e); }
            return l;
        }
    }
    /** Replaces the recharge goods the server lists (seeded from stubs/data/wallet.json); returns those it listed. */
    public com.google.gson.JsonArray offerGoods(com.google.gson.JsonArray goods) {
        synchronized (state) { com.google.gson.JsonArray old = state.wallet.getAsJsonArray("goods"); state.wallet.add("goods", goods); return old; }
    }
    /** The next request to an API path gets this JSON object (e.g. error_code, msg, data) as its reply, whatever it asks. */
    public void replyNext(String path, Map<String, Object> reply) { nextReplies.put(path, reply); }
    /** The user's sessions end (e.g. a login elsewhere): every later request with their token is refused. */
    public void expireSessions(String userId) { synchronized (state) { state.tokens.values().removeIf(userId::equals); } }
}
