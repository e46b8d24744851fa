/*
 * Stand-in for the app's backend HTTP server (the JeecgBoot-style API under /jeecg-boot/ that
 * HttpTools calls, its captcha and static files, and the H5 pages host). Plain HTTP on 127.0.0.1,
 * data kept in memory and seeded from seed.json. The billing part answers unpaid; only a test's
 * call to setPaid/setMember marks something paid.
 */
package stub.server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public class StubServer {
    static final Gson G = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final String P = "/jeecg-boot/", STATIC = "sys/common/static/";
    static final Set<String> PAGING = Set.of("pageNo", "pageSize", "column", "order", "sort");
    /** Paths that are the generic list/add of another resource. */
    static final Map<String, String> ALIAS = Map.of(
            "listTrainingCourseByMainId", "trainingCourse/list", "listTrainingNoticeByMainId", "trainingNotice/list",
            "listTrainingClassApplyByMainId", "trainingClassApply/list", "listTrainingSignManagerByMainId", "trainingSignManager/list",
            "listSignRecordByManagerId", "trainingSignRecord/list", "listTrainingStudyResourceByMainId", "trainingStudyResource/list",
            "listByUsername", "traningApplyRecord/list", "labelList.sign", "label/list");
    /** Lists of the token user's own rows (createBy). */
    static final Map<String, String> MINE = Map.of(
            "index/trainingNewsLike/list", "trainingNewsLike", "collection/personalCollection/list", "personalCollection",
            "collection/personalHistory/list", "personalHistory", "index/trainingNewsComment/list", "comment",
            "classManager/trainingClass/listSignRecordByUsername", "trainingSignRecord",
            "app/user/findArticlePage.auth", "trainingNews", "questionnaire/trainingAnswerSheet/listSheetByUsername", "trainingAnswerSheet");
    static final String[] BILL = {"", "待审批", "已通过", "已退回"}, BILL_TYPE = {"", "请假", "外出", "补卡"};

    static { System.setProperty("java.awt.headless", "true"); }

    final HttpServer http;
    final ServerSocket front;
    final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r);
        t.setDaemon(true);
        return t;
    });
    final Map<String, List<JsonObject>> db = new HashMap<>();
    final Map<String, String> passwords = new HashMap<>(), tokens = new HashMap<>(), sms = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Set<String> read = new HashSet<>(), paid = new HashSet<>();
    final Map<String, Integer> members = new HashMap<>();
    final Random rnd = new Random();
    long seq = 100000;
    String msg;

    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String m) { super(m); this.code = code; }
    }

    StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        front = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        pool.execute(() -> {
            while (!front.isClosed()) try {
                Socket c = front.accept();
                pool.execute(() -> pipe(c));
            } catch (IOException ignored) {
            }
        });
        Path f = Paths.get("stubs/server/seed.json");
        String seed;
        if (Files.exists(f)) seed = Files.readString(f);
        else try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
            seed = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        seed = seed.replace("{base}", baseUrl()).replace("{today}", LocalDate.now().toString());
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(seed).getAsJsonObject().entrySet()) {
            if (e.getKey().equals("files")) {
                for (Map.Entry<String, JsonElement> x : e.getValue().getAsJsonObject().entrySet())
                    files.put(x.getKey(), x.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
                continue;
            }
            for (JsonElement r : e.getValue().getAsJsonArray()) {
                JsonObject o = r.getAsJsonObject();
                if (o.has("password")) passwords.put(str(o, "username"), o.remove("password").getAsString());
                rows(e.getKey()).add(o);
            }
        }
    }

    // ---------------------------------------------------------------- public API for tests/main
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.http.start();
        return s;
    }

    public int port() { return front.getLocalPort(); }

    /** API base: the app's host setting is "http://127.0.0.1:PORT", to which it appends "/jeecg-boot/". */
    public String baseUrl() { return "http://127.0.0.1:" + port() + P; }

    public void stop() throws IOException {
        front.close();
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to this phone (null if none). */
    public synchronized String smsCode(String phone) { return sms.get(phone); }

    /** Marks a course/live (college file or live record id) paid for a user. */
    public synchronized void setPaid(String username, String productId) { paid.add(username + "|" + productId); }

    /** Makes a user a member of the given membership type (1/3/4/5). */
    public synchronized void setMember(String username, int memberType) { members.put(username, memberType); }

    /** The push registration id the user's last login sent, to which pushes for the user go. */
    public synchronized String registrationId(String username) { return str(user(username), "registrationId"); }

    /** Issues a login token for a user, as sys/login does. */
    public synchronized String issueToken(String username) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, username);
        return t;
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server at " + s.baseUrl() + " (host setting http://127.0.0.1:" + s.port() + ")");
    }

    // ---------------------------------------------------------------- HTTP
    /**
     * Front of the HttpServer: the JVM's HttpURLConnection (unlike Android's) sends raw UTF-8 and spaces in
     * the query, which HttpServer rejects; this percent-encodes them in the request line and passes the
     * connection on (one request per connection, both sides are told Connection: close).
     */
    void pipe(Socket c) {
        try (c; Socket s = new Socket("127.0.0.1", http.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (int ch; (ch = in.read()) >= 0 && ch != '\n'; ) line.write(ch);
            String t = line.toString(StandardCharsets.ISO_8859_1).trim();
            int a = t.indexOf(' '), z = t.lastIndexOf(' ');
            if (a < 0 || z <= a) return;
            StringBuilder b = new StringBuilder(t.substring(0, a + 1));
            for (char x : t.substring(a + 1, z).toCharArray()) b.append(x > 126 || x == ' ' ? String.format("%%%02X", (int) x) : String.valueOf(x));
            OutputStream so = s.getOutputStream();
            so.write((b + t.substring(z) + "\r\nConnection: close\r\n").getBytes(StandardCharsets.ISO_8859_1));
            pool.execute(() -> {
                try { in.transferTo(so); s.shutdownOutput(); } catch (IOException ignored) { }
            });
            s.getInputStream().transferTo(c.getOutputStream());
        } catch (IOException ignored) {
        }
    }

    void serve(HttpExchange ex) throws IOException {
        try (ex) {
            ex.getResponseHeaders().set("Connection", "close");
            String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
            if (!path.startsWith(P)) {
                if (path.equals("/") || path.startsWith("/pelvarel/")) send(ex, "text/html;charset=utf-8", page(path).getBytes(StandardCharsets.UTF_8));
                else { ex.sendResponseHeaders(404, -1); }
                return;
            }
            String p = URLDecoder.decode(path.substring(P.length()), StandardCharsets.UTF_8);
            byte[] raw = ex.getRequestBody().readAllBytes();
            if (p.startsWith("sys/randomImage")) {
                String c = "";
                for (int i = 0; i < 4; i++) c += "ABCDEFGHJKMNPQRSTUVWXYZ23456789".charAt(rnd.nextInt(31));
                send(ex, "image/png", png(c, 105, 35));
                return;
            }
            if (p.startsWith(STATIC)) {
                String n = p.substring(STATIC.length());
                byte[] b;
                synchronized (this) { b = files.get(n); }
                if (b == null && n.matches(".*\\.(png|jpg|jpeg)")) b = png(n.replaceAll("\\..*", ""), 320, 180);
                if (b == null && n.endsWith(".apk")) b = new byte[300 * 1024]; // a published package: a file of a package's size
                if (b == null) ex.sendResponseHeaders(404, -1);
                else send(ex, Objects.requireNonNullElse(URLConnection.guessContentTypeFromName(n), "application/octet-stream"), b);
                return;
            }
            JsonObject env = new JsonObject();
            try {
                JsonElement r;
                synchronized (this) {
                    msg = "操作成功！";
                    r = api(p, query(ex.getRequestURI().getRawQuery()), raw, ex);
                }
                env.addProperty("success", true);
                env.addProperty("message", msg);
                env.addProperty("code", 200);
                env.add("result", r);
            } catch (RuntimeException e) {
                env.addProperty("success", false);
                env.addProperty("message", e instanceof Fail ? e.getMessage() : e.toString());
                env.addProperty("code", e instanceof Fail ? ((Fail) e).code : 500);
                env.add("result", JsonNull.INSTANCE);
            }
            env.addProperty("timestamp", System.currentTimeMillis());
            send(ex, "application/json;charset=UTF-8", G.toJson(env).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, b.length);
        ex.getResponseBody().write(b);
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
        }
        return q;
    }

    static String dec(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    static byte[] png(String text, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xE3F2FD));
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(0x0D47A1));
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, h / 2));
        g.drawString(text, 8, h * 2 / 3);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static String page(String path) {
        String t = path.startsWith("/pelvarel/") ? path.substring(10) : "培训班";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h1 id=\"t\">" + t
                + "</h1><script>var m={userAgreement:'用户协议',registerAgreement:'用户注册协议',permission:'用户权限说明',"
                + "article:'文章',index:'问卷'};for(var k in m)if(location.hash.indexOf('/'+k+'/')>0){document.title=m[k];"
                + "document.getElementById('t').textContent=m[k];break;}</script></body></html>";
    }

    // ---------------------------------------------------------------- API
    JsonElement api(String p, Map<String, String> q, byte[] raw, HttpExchange ex) throws IOException {
        String ct = Objects.requireNonNullElse(ex.getRequestHeaders().getFirst("Content-Type"), "");
        JsonObject b = new JsonObject();
        if (raw.length > 0 && !ct.startsWith("multipart")) {
            JsonElement e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
            if (e.isJsonObject()) b = e.getAsJsonObject();
        }
        for (Map.Entry<String, JsonElement> e : b.entrySet())
            if (e.getValue().isJsonPrimitive()) q.putIfAbsent(e.getKey(), e.getValue().getAsString());
        if (q.containsKey("keyword")) q.put("title", q.remove("keyword"));
        if (q.containsKey("searchLabelId")) q.put("labelId", q.remove("searchLabelId"));
        String tok = ex.getRequestHeaders().getFirst("X-Access-Token");
        JsonObject me = tok == null ? null : user(tokens.get(tok));
        boolean pub = p.matches("sys/(login|sendSms)|index/.*|college/training.*|app/(basic|home|content)/.*|version/.*|.*\\.sign"
                + "|classManager/trainingClass/addTrainingClassStudentApp") && !p.endsWith(".auth");
        if (me == null && !pub) throw new Fail(403, "Token失效，请重新登录!");
        String u = me == null ? null : str(me, "username");
        if (MINE.containsKey(p)) {
            if (me == null) throw new Fail(403, "Token失效，请重新登录!");
            List<JsonObject> l = rows(MINE.get(p)).stream().filter(r -> u.equals(str(r, "createBy"))).collect(Collectors.toList());
            return page(l, q);
        }
        switch (p) {
            case "sys/login": {
                JsonObject usr = user(str(b, "username"));
                if (usr == null || !Objects.equals(str(b, "password"), passwords.get(str(usr, "username"))))
                    throw new Fail(500, "用户名或密码错误");
                msg = "登录成功";
                usr.addProperty("registrationId", str(b, "registrationId"));
                return obj("token", issueToken(str(usr, "username")), "userInfo", usr);
            }
            case "sys/sendSms": {
                String ph = q.getOrDefault("phone", q.get("mobile"));
                if (ph == null || ph.isBlank()) throw new Fail(500, "手机号不能为空");
                // No text message goes out: the six-digit code is only kept here, where smsCode()
                // and checkSms read it, while an SMS endpoint delivers it to the phone.
                sms.put(ph, String.format("%06d", rnd.nextInt(1000000)));
                msg = "短信发送成功";
                return null;
            }
            case "classManager/trainingClass/addTrainingClassStudentApp": {
                String n = checkSms(b, "username");
                if (user(n) != null) throw new Fail(500, "该手机号已注册");
                rows("user").add(obj("id", id(), "username", n, "realname", n, "phone", n, "avatar", ""));
                passwords.put(n, str(b, "password"));
                msg = "注册成功";
                return null;
            }
            case "app/user/login/findPassword.sign": {
                String n = checkSms(b, "mobile");
                if (user(n) == null) throw new Fail(500, "该用户不存在");
                passwords.put(n, str(b, "password"));
                msg = "密码重置成功";
                return null;
            }
            case "app/user/login/loginWX.sign": {
                // WeChat's code-for-openid exchange is not rebuilt: the code is taken as the openid bound to a user.
                for (JsonObject usr : rows("user")) if (usr.has("openid") && str(usr, "openid").equals(str(b, "code"))) {
                    msg = "登录成功";
                    return obj("token", issueToken(str(usr, "username")), "userInfo", usr);
                }
                throw new Fail(500, "该微信未绑定账号");
            }
            case "sys/user/queryUserInfo": {
                JsonObject o = "POST".equals(ex.getRequestMethod()) ? me : byId("user", q.get("userId"));
                if (o == null) throw new Fail(500, "未找到用户");
                o = o.deepCopy();
                Integer m = members.get(str(o, "username"));
                o.addProperty("member", m == null ? 0 : 1);
                o.addProperty("memberType", m == null ? 0 : m);
                if (!o.has("nickname")) o.addProperty("nickname", str(o, "realname"));
                o.addProperty("mobile", str(o, "phone"));
                return o;
            }
            case "sys/user/queryByUsername": {
                JsonObject o = user(q.get("username"));
                if (o == null) throw new Fail(500, "未找到用户");
                return o;
            }
            case "sys/user/edit": {
                JsonObject o = b.has("id") ? byId("user", str(b, "id")) : me;
                if (o == null) throw new Fail(500, "未找到用户");
                b.remove("username");
                b.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
                msg = "编辑成功!";
                return null;
            }
            case "sys/oss/file/upload": {
                String s = new String(raw, StandardCharsets.ISO_8859_1), bd = ct.replaceAll(".*boundary=\"?([^\";]*)\"?.*", "$1");
                int h = s.indexOf("filename=\"");
                if (h < 0) throw new Fail(500, "未找到上传文件");
                String fn = new String(s.substring(h + 10, s.indexOf('"', h + 10)).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                fn = fn.substring(Math.max(fn.lastIndexOf('/'), fn.lastIndexOf('\\')) + 1);
                int start = s.indexOf("\r\n\r\n", h) + 4, end = s.indexOf("\r\n--" + bd, start);
                String name = id() + (fn.contains(".") ? fn.substring(fn.lastIndexOf('.')) : "");
                files.put(name, Arrays.copyOfRange(raw, start, end < 0 ? raw.length : end));
                JsonObject r = new JsonObject();
                r.addProperty("url", baseUrl() + STATIC + name);
                r.addProperty("fileName", fn);
                return r;
            }
            case "sys/sysAnnouncementSend/getMyAnnouncementSend":
                q.remove("readFlag");
                return page(notices(u), q);
            case "sys/sysAnnouncementSend/editByAnntIdAndUserId":
                read.add(u + "|" + str(b, "anntId"));
                return null;
            case "sys/sysAnnouncementSend/getRedDotCount": {
                int[] c = new int[5];
                for (JsonObject n : select(notices(u), q))
                    if ("0".equals(str(n, "readFlag"))) c[Integer.parseInt(Objects.requireNonNullElse(str(n, "dotType"), "1"))]++;
                c[4] += myTasks(u).size();
                JsonArray a = new JsonArray();
                for (int t = 1; t <= 4; t++) a.add(obj("type", t, "count", c[t], "dotFlag", c[t] > 0));
                return records(a);
            }
            case "classManager/trainingClass/queryListByUsername": {
                JsonObject who = q.containsKey("userId") ? byId("user", q.get("userId")) : me;
                String n = who == null ? "" : str(who, "username");
                return page(rows("trainingClass").stream().filter(c -> n.equals(str(c, "manager"))
                        || c.getAsJsonArray("students").contains(new JsonPrimitive(n))).collect(Collectors.toList()), q);
            }
            case "classManager/trainingClass/listTrainingClassStudentByMainId": {
                JsonObject c = byId("trainingClass", q.get("classId"));
                if (c == null) throw new Fail(500, "未找到班级");
                List<JsonObject> l = new ArrayList<>();
                for (JsonElement n : c.getAsJsonArray("students")) l.add(user(n.getAsString()));
                if (q.containsKey("name")) q.put("realname", "*" + q.remove("name") + "*");
                return page(l, q);
            }
            case "classManager/trainingScore/list": {
                Map<String, JsonObject> groups = new LinkedHashMap<>();
                Map<String, double[]> tot = new LinkedHashMap<>();
                for (JsonObject s : select(rows("trainingScore"), q)) {
                    groups.computeIfAbsent(str(s, "courseNumber"), k -> obj("courseNumber", k, "courseNumberDesc",
                            str(s, "courseNumberDesc"), "creditList", new JsonArray())).getAsJsonArray("creditList").add(s);
                    double[] t = tot.computeIfAbsent(str(s, "creditTypeDesc"), k -> new double[2]);
                    t[0] += s.get("score").getAsDouble();
                    t[1] += s.get("standardScore").getAsDouble();
                }
                JsonArray cl = new JsonArray(), a = new JsonArray();
                tot.forEach((k, t) -> cl.add(obj("creditTypeDesc", k, "score", t[0], "standardScore", fmt(t[1]))));
                a.add(obj("courseNumberDesc", "合计", "creditList", cl));
                groups.values().forEach(a::add);
                return records(a);
            }
            case "classManager/trainingScore/queryById": {
                double[] s = new double[5];
                for (JsonObject r : select(rows("trainingScore"), q)) {
                    double v = r.get("score").getAsDouble();
                    int t = r.get("creditType").getAsInt();
                    if (t >= 1 && t <= 3) s[t] += v;
                    s[0] += v;
                    s[4] += r.has("passLine") ? r.get("passLine").getAsDouble() : 0;
                }
                return obj("username", q.get("username"), "realname", str(user(q.get("username")), "realname"), "classId", q.get("classId"),
                        "courseScore", fmt(s[1]), "workScore", fmt(s[2]), "inspireScore", fmt(s[3]), "passScore", fmt(s[4]), "totalScore", fmt(s[0]));
            }
            case "process/trainingLeaveBill/add": {
                JsonObject bill = add("trainingLeaveBill", b, me);
                bill.addProperty("applyTime", LocalDate.now().toString());
                bill.addProperty("billType_dictText", BILL_TYPE[bill.get("billType").getAsInt()]);
                String mgr = str(bill, "classManager");
                JsonObject c = byId("trainingClass", str(bill, "classId"));
                if ((mgr == null || mgr.isEmpty()) && c != null) mgr = str(c, "manager");
                billState(bill, 1);
                task(bill, "提交申请", u, "已提交", null);
                task(bill, "班主任审批", mgr, null, null);
                msg = "添加成功！";
                return null;
            }
            case "classManager/trainingClass/getSignManagerByCurrentTime": {
                String t = now();
                JsonObject m = select(rows("trainingSignManager"), q).stream().filter(r -> t.compareTo(str(r, "startTime")) >= 0
                        && t.compareTo(str(r, "endTime")) <= 0).findFirst().map(JsonObject::deepCopy).orElse(null);
                if (m != null) m.add("record", rows("trainingSignRecord").stream().filter(r -> u.equals(str(r, "createBy"))
                        && str(m, "id").equals(str(r, "signManagerId"))).findFirst().orElse(null));
                return m;
            }
            case "classManager/trainingClass/addTrainingSignRecord": {
                JsonObject m = byId("trainingSignManager", str(b, "signManagerId"));
                if (m == null) throw new Fail(500, "未找到签到任务");
                JsonObject o = add("trainingSignRecord", b, me);
                o.addProperty("signTime", now());
                o.addProperty("username_dictText", str(me, "realname"));
                o.addProperty("signType_dictText", str(m, "type_dictText"));
                o.addProperty("lateFlag_dictText", "正常");
                o.addProperty("lateFlagDictText", "正常");
                msg = "添加成功！";
                return null;
            }
            case "task/history":
                return page(rows("task"), q);
            case "task/myTasks": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject t : myTasks(u)) {
                    JsonObject o = t.deepCopy();
                    o.add("bill", byId("trainingLeaveBill", str(t, "billId")));
                    l.add(o);
                }
                q.remove("username");
                return page(l, q);
            }
            case "task/handle": {
                JsonObject t = byId("task", q.get("taskId"));
                if (t == null || str(t, "endTime") != null) throw new Fail(500, "任务不存在或已处理");
                if (!u.equals(str(t, "assignee"))) throw new Fail(500, "无权处理该任务");
                JsonObject bill = byId("trainingLeaveBill", str(t, "billId"));
                boolean ok = "1".equals(q.get("auditStatus"));
                boolean resubmit = "修改申请".equals(str(t, "name"));
                close(t, resubmit ? "已修改" : ok ? "通过" : "驳回", q.get("note"));
                if (resubmit || !ok) billState(bill, resubmit ? 1 : 3);
                else billState(bill, 2);
                if (resubmit) {
                    JsonObject c = byId("trainingClass", str(bill, "classId"));
                    String mgr = str(bill, "classManager");
                    task(bill, "班主任审批", mgr == null && c != null ? str(c, "manager") : mgr, null, null);
                } else if (!ok) task(bill, "修改申请", str(bill, "username"), null, null);
                return null;
            }
            case "payment/paymentItem/pay": {
                if (b.size() == 0) return obj("list", rows("paymentItem"));
                JsonObject order = add("paymentOrder", b, me);
                order.addProperty("paid", false);
                String oid = str(order, "id");
                // These fields have the shape of WeChat Pay's app-payment request, but the app id,
                // partner id and prepay id are made up and the signature is the word unsigned.
                // WeChat cannot complete a real payment with them, and the order is saved with
                // paid set to false.
                return obj("orderId", oid, "appId", "stub-app", "partnerId", "stub-partner", "prepayId", "prepay" + oid, "packageName",
                        "Sign=WXPay", "nonce", Long.toHexString(rnd.nextLong()), "timestamp", "" + System.currentTimeMillis() / 1000, "signature", "unsigned");
            }
            case "college/collegeViewTime/list": {
                List<JsonObject> l = new ArrayList<>();
                week().forEach((n, t) -> l.add(obj("realname", str(user(n), "realname"), "avatar", str(user(n), "avatar"), "time", t, "sort", "" + (l.size() + 1))));
                return page(l, q);
            }
            case "college/collegeViewTime/week": {
                List<String> rank = new ArrayList<>(week().keySet());
                return obj("time", week().getOrDefault(u, 0L), "sort", rank.contains(u) ? rank.indexOf(u) + 1 : rank.size() + 1);
            }
            case "college/trainingCollegeFile/listForMain": {
                int size = num(q.remove("pageSize"), 4);
                q.remove("pageNo");
                List<JsonObject> all = select(rows("trainingCollegeFile"), q);
                JsonArray groups = new JsonArray();
                for (JsonObject st : rows("trainingCollegeSecondaryType")) {
                    JsonArray items = new JsonArray();
                    all.stream().filter(f -> Objects.equals(str(f, "secondaryType"), str(st, "code"))).limit(size).forEach(items::add);
                    if (items.size() == 0) continue;
                    JsonObject g = records(items);
                    g.addProperty("title", str(st, "name"));
                    g.addProperty("type", st.get("code").getAsInt());
                    groups.add(g);
                }
                return records(groups);
            }
            case "college/trainingCollegeComment/listByTime": {
                List<JsonObject> l = select(rows("trainingCollegeComment"), q);
                String after = q.get("commentId");
                int i = -1;
                for (int k = 0; after != null && k < l.size(); k++) if (after.equals(str(l.get(k), "id"))) i = k;
                JsonArray a = new JsonArray();
                l.subList(i + 1, l.size()).forEach(a::add);
                return records(a);
            }
            case "college/trainingCollegeFile/queryById": {
                JsonObject o = queryById("trainingCollegeFile", q).deepCopy();
                o.addProperty("payFlag", paid.contains(u + "|" + str(o, "id")) ? 1 : 0);
                o.addProperty("streamerFlag", me != null && Objects.equals(str(me, "id"), str(o, "anchorId")) ? 1 : 0);
                return o;
            }
            case "live/liveRecord/addLiveComment": {
                if (b.has("liveRecordId")) {
                    add("trainingCollegeComment", obj("fileId", b.get("liveRecordId"), "comment", b.get("comment"), "username", u), me);
                } else addComment(b, me);
                msg = "添加成功！";
                return null;
            }
            case "app/content/article/detail.sign":
                return queryById("trainingNews", q);
            case "app/content/comment/pageByTarget.sign":
                return page(rows("comment"), q);
            case "app/content/article/addEdit.auth": {
                JsonObject o = add("trainingNews", b, me);
                o.addProperty("advertismentFlag", 0);
                o.addProperty("readNum", 0);
                o.addProperty("likeNum", 0);
                return null;
            }
            case "app/user/noticePage.auth":
                return page(rows("userNotice"), q);
            case "app/user/operation/info.auth": {
                return obj("praiseType", mine("trainingNewsLike", u, str(b, "targetId")) == null ? 0 : 1,
                        "followType", mine("personalCollection", u, str(b, "targetId")) == null ? 0 : 1);
            }
            case "app/user/operation/follow.auth":
                mark("personalCollection", me, str(b, "targetId"), "1".equals(str(b, "type")));
                return null;
            case "app/user/operation/praise.auth": {
                boolean on = "1".equals(str(b, "type"));
                if ("2".equals(str(b, "targetType"))) {
                    JsonObject c = byId("comment", str(b, "targetId"));
                    if (c == null) throw new Fail(500, "未找到评论");
                    c.addProperty("likeNum", c.get("likeNum").getAsLong() + (on ? 1 : -1));
                } else if (on != (mine("trainingNewsLike", u, str(b, "targetId")) != null)) {
                    mark("trainingNewsLike", me, str(b, "targetId"), on);
                    JsonObject n = byId("trainingNews", str(b, "targetId"));
                    if (n != null) n.addProperty("likeNum", n.get("likeNum").getAsLong() + (on ? 1 : -1));
                }
                return null;
            }
            case "app/user/operation/history.auth":
            case "collection/personalHistory/add":
                mark("personalHistory", me, b.has("resourceId") ? str(b, "resourceId") : str(b, "targetId"), true);
                return null;
            case "app/home/reviewSwitch.sign":
                return obj("reviewSwitch", false);
            case "version/trainingVersion/queryMaxVersion":
                return rows("trainingVersion").stream().max(Comparator.comparingInt(v -> v.get("versionCode").getAsInt()))
                        .orElseThrow(() -> new Fail(500, "未找到版本"));
        }
        // generic CRUD: <prefix>/<resource>/<action>
        String[] s = p.split("/");
        String act = s[s.length - 1], res = s.length > 1 ? s[s.length - 2] : "";
        if (ALIAS.containsKey(act)) {
            res = ALIAS.get(act).split("/")[0];
            act = ALIAS.get(act).split("/")[1];
        }
        switch (act) {
            case "list":
                return page(rows(res), q);
            case "queryById":
                return queryById(res, q);
            case "add":
                add(res, b, me);
                msg = "添加成功！";
                return null;
            case "edit": {
                JsonObject o = byId(res, str(b, "id"));
                if (o == null) throw new Fail(500, "未找到对应数据");
                b.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
                if (res.equals("trainingLeaveBill")) {
                    billState(o, o.get("status").getAsInt());
                    o.addProperty("billType_dictText", BILL_TYPE[o.get("billType").getAsInt()]);
                }
                msg = "编辑成功!";
                return null;
            }
            case "delete": {
                if (!rows(res).remove(byId(res, q.get("id")))) throw new Fail(500, "未找到对应数据");
                msg = "删除成功!";
                return null;
            }
        }
        throw new Fail(404, "接口不存在: " + p);
    }

    // ---------------------------------------------------------------- store helpers
    List<JsonObject> rows(String res) { return db.computeIfAbsent(res, k -> new ArrayList<>()); }

    JsonObject byId(String res, String id) {
        for (JsonObject r : rows(res)) if (Objects.equals(str(r, "id"), id)) return r;
        return null;
    }

    JsonObject user(String username) {
        for (JsonObject r : rows("user")) if (username != null && username.equals(str(r, "username"))) return r;
        return null;
    }

    String id() { return String.valueOf(++seq); }

    static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(String s, int d) {
        try { return Integer.parseInt(s); } catch (Exception e) { return d; }
    }

    static String fmt(double d) { return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d); }

    static String camel(String k) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < k.length(); i++)
            if (k.charAt(i) == '_' && i + 1 < k.length()) b.append(Character.toUpperCase(k.charAt(++i)));
            else b.append(k.charAt(i));
        return b.toString();
    }

    JsonObject add(String res, JsonObject b, JsonObject me) {
        JsonObject o = b.deepCopy();
        o.addProperty("id", id());
        o.addProperty("createTime", now());
        if (me != null) {
            o.addProperty("createBy", str(me, "username"));
            o.addProperty("createBy_dictText", str(me, "realname"));
            if (!o.has("realname")) o.addProperty("realname", str(me, "realname"));
            if (!o.has("avatar")) o.addProperty("avatar", str(me, "avatar"));
        }
        JsonObject c = byId("trainingClass", str(o, "classId"));
        if (c != null) o.addProperty("classId_dictText", str(c, "name"));
        rows(res).add(o);
        return o;
    }

    JsonObject queryById(String res, Map<String, String> q) {
        JsonObject o = byId(res, q.get("id"));
        if (o == null) throw new Fail(500, "未找到对应数据");
        if (o.has("readNum")) o.addProperty("readNum", o.get("readNum").getAsLong() + 1);
        return o;
    }

    /** Filter by the query params that are fields of the rows (others are ignored), then sort. */
    List<JsonObject> select(List<JsonObject> rows, Map<String, String> q) {
        Set<String> fields = new HashSet<>();
        rows.forEach(r -> fields.addAll(r.keySet()));
        List<JsonObject> out = new ArrayList<>();
        next:
        for (JsonObject r : rows) {
            for (Map.Entry<String, String> e : q.entrySet()) {
                String k = camel(e.getKey()), v = e.getValue();
                if (PAGING.contains(k) || !fields.contains(k) || v.isEmpty()) continue;
                String f = Objects.requireNonNullElse(str(r, k), "");
                if (v.contains("*") || k.equals("name") || k.equals("title") ? !f.contains(v.replace("*", "")) : !f.equals(v)) continue next;
            }
            out.add(r);
        }
        String col = camel(q.getOrDefault("column", "")), ord = q.getOrDefault("order", q.getOrDefault("sort", "asc"));
        if (fields.contains(col)) out.sort(Comparator.comparing(r -> Objects.requireNonNullElse(str(r, col), "")));
        if (fields.contains(col) && ord.equals("desc")) Collections.reverse(out);
        return out;
    }

    JsonObject page(List<JsonObject> rows, Map<String, String> q) {
        List<JsonObject> l = select(rows, q);
        int no = Math.max(1, num(q.get("pageNo"), 1)), size = Math.max(1, num(q.get("pageSize"), 10));
        JsonArray a = new JsonArray();
        l.stream().skip((long) (no - 1) * size).limit(size).forEach(a::add);
        return obj("records", a, "list", a, "total", l.size(), "size", size, "current", no, "pages", (l.size() + size - 1) / size);
    }

    static JsonObject records(JsonArray a) { return obj("records", a); }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], G.toJsonTree(kv[i + 1]));
        return o;
    }

    String checkSms(JsonObject b, String phoneKey) {
        String ph = str(b, phoneKey), c = sms.get(ph);
        if (c == null || !c.equals(str(b, "code"))) throw new Fail(500, "验证码错误");
        sms.remove(ph);
        return ph;
    }

    /** The user's view of the announcements, with their own read flag. */
    List<JsonObject> notices(String u) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject n : rows("announcement")) {
            JsonObject o = n.deepCopy();
            boolean r = read.contains(u + "|" + str(n, "anntId"));
            o.addProperty("readFlag", r ? 1 : 0);
            o.addProperty("status_dictText", r ? "已读" : "未读");
            l.add(o);
        }
        return l;
    }

    List<JsonObject> myTasks(String u) {
        return rows("task").stream().filter(t -> u.equals(str(t, "assignee")) && str(t, "endTime") == null).collect(Collectors.toList());
    }

    void billState(JsonObject bill, int st) {
        bill.addProperty("status", st);
        bill.addProperty("status_dictText", BILL[st]);
    }

    void task(JsonObject bill, String name, String assignee, String result, String note) {
        JsonObject who = user(assignee), t = obj("id", id(), "billId", str(bill, "id"), "name", name, "assignee", assignee,
                "assignee_dictText", who == null ? assignee : str(who, "realname"), "startTime", now(), "createTime", now(), "endTime", null);
        if (result != null) close(t, result, note);
        rows("task").add(t);
    }

    static void close(JsonObject t, String result, String note) {
        t.addProperty("endTime", now());
        t.addProperty("handleResult", result);
        t.addProperty("comments", note);
    }

    /** This week's seconds watched per username, largest first. */
    Map<String, Long> week() {
        String from = LocalDate.now().with(java.time.DayOfWeek.MONDAY).toString();
        Map<String, Long> m = new HashMap<>();
        for (JsonObject r : rows("collegeViewTime"))
            if (str(r, "createTime").compareTo(from) >= 0) m.merge(str(r, "createBy"), r.get("time").getAsLong(), Long::sum);
        return m.entrySet().stream().sorted(Map.Entry.<String, Long>comparingByValue().reversed())
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (a, b) -> a, LinkedHashMap::new));
    }

    JsonObject mine(String res, String u, String target) {
        for (JsonObject r : rows(res)) if (Objects.equals(u, str(r, "createBy")) && Objects.equals(target, str(r, "resourceId"))) return r;
        return null;
    }

    /** Sets or clears the user's row for a target (like, collection, history) with the target's display fields. */
    void mark(String res, JsonObject me, String target, boolean on) {
        rows(res).remove(mine(res, str(me, "username"), target));
        if (!on) return;
        JsonObject t = byId("trainingNews", target);
        if (t == null) t = byId("trainingThinkTank", target);
        if (t == null) t = byId("trainingCollegeFile", target);
        if (t == null) throw new Fail(500, "未找到对应数据");
        JsonObject h = new JsonObject();
        h.addProperty("resourceId", target);
        h.addProperty("title", str(t, t.has("title") ? "title" : "name"));
        h.addProperty("description", str(t, t.has("summary") ? "summary" : "description"));
        for (String k : new String[]{"pictureUrl", "url", "videoUrl", "fileType", "readNum", "likeNum", "source"}) if (t.has(k)) h.add(k, t.get(k));
        if (t.has("labelId")) h.add("label", obj("code", str(t, "labelId")));
        add(res, h, me);
    }

    void addComment(JsonObject b, JsonObject me) {
        JsonObject o = add("comment", b, me), t = byId("trainingNews", str(b, "targetId"));
        o.add("user", obj("nickname", str(me, "realname"), "avatar", str(me, "avatar")));
        o.addProperty("likeNum", 0);
        o.addProperty("title", str(t, "title"));
    }
}
