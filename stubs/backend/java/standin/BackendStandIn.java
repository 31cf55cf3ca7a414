// Stands in for the app's backend servers (gateway, dictionary, agreement, error, version, H5 page and object-store hosts).
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * One handler behind 127.0.0.1:443 (HTTPS), :80 and :8080 that routes on the path only, so every
 * path works on every host. State comes from the data file at start and every write changes it.
 */
public class BackendStandIn {
    private static final String JSON = "application/json; charset=utf-8";
    private final JsonObject state;
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, byte[]> objects = new HashMap<>();
    private final List<HttpServer> servers = new ArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Gson gson = new Gson();
    private int nextId = 100;

    private BackendStandIn(JsonObject state) {
        this.state = state;
    }

    public static BackendStandIn start(SSLContext ssl) {
        BackendStandIn s = null;
        try {
            String file = System.getProperty("standin.data", "stubs/backend/data.json");
            s = new BackendStandIn(JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), UTF_8)).getAsJsonObject());
            InetAddress lo = InetAddress.getByName("127.0.0.1");
            InetSocketAddress https = new InetSocketAddress(lo, Integer.getInteger("standin.https", 443));
            if (ssl == null) {
                s.servers.add(HttpServer.create(https, 0));
            } else {
                HttpsServer h = HttpsServer.create(https, 0);
                h.setHttpsConfigurator(new HttpsConfigurator(ssl));
                s.servers.add(h);
            }
            s.servers.add(HttpServer.create(new InetSocketAddress(lo, Integer.getInteger("standin.http", 80)), 0));
            s.servers.add(HttpServer.create(new InetSocketAddress(lo, Integer.getInteger("standin.http2", 8080)), 0));
            for (HttpServer h : s.servers) {
                h.createContext("/", s::handle);
                h.setExecutor(s.pool);
                h.start();
            }
            return s;
        } catch (IOException e) {
            if (s != null) s.stop();
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        for (HttpServer h : servers) h.stop(0);
        pool.shutdownNow();
    }

    public JsonObject state() {
        return state;
    }

    public static void main(String[] args) throws Exception {
        File ks = new File(System.getProperty("standin.keystore", "target/test-tls/server.p12"));
        SSLContext ssl = null;
        if (ks.isFile()) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(ks)) {
                store.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, "changeit".toCharArray());
            ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
        }
        BackendStandIn s = start(ssl);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("backend stand-in running" + (ssl == null ? "; no keystore " + ks + ", so plain HTTP on the HTTPS port" : ""));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            JsonElement answer;
            synchronized (this) {
                answer = route(r);
            }
            send(ex, r.code, answer == null ? r.type : JSON, answer == null ? r.bytes : gson.toJson(answer).getBytes(UTF_8));
        } catch (Exception e) {
            send(ex, 500, JSON, gson.toJson(env(false, e.toString(), null)).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonElement route(Req r) {
        String p = r.path, base = p.substring(0, p.lastIndexOf('/') + 1), last = p.substring(base.length());
        JsonObject files = state.getAsJsonObject("files");
        if (r.method.equals("GET") && files.has(p)) return r.bytes(files.get(p).getAsString().getBytes(UTF_8), p);
        if (p.startsWith("/obs/")) return obs(r);
        switch (p) {
            case "/uc/api/v1/membership/loginForApp": return login(r);
            case "/api/v1/agreement/detail": return agreement(r);
            case "/app-api/v1/app/last-version": return ok(state.get("version"));
            case "/app-api/v1/app/error-record": return add("errorRecords", r.body);
            case "/app-api/v1/app/login-record": return add("loginRecords", r.body);
        }
        String token = r.header("token") != null ? r.header("token") : String.valueOf(r.header("Authorization")).replace("Bearer ", "");
        JsonObject me = find(state.getAsJsonArray("users"), "userId", tokens.get(token));
        if (me == null) return r.status(401, env(false, "登录已过期，请重新登录", null));
        String uid = str(me, "userId");
        switch (p) {
            case "/uc/api/v1/membership/ChangeUserPassword": return changePassword(r, me);
            case "/z/api/v1/dictionary/getListByCode": return dictionaries(r.arr);
            case "/v/api/v1/appOutbound/getVisitDocumentList": return page(mine("visits", uid), r.body.getAsJsonObject("pagingOptions"), r.s("search"));
            case "/v/api/v1/appOutbound/getHistoryDocumentList": return page(mine("historyVisits", uid), r.body.getAsJsonObject("pagingOptions"), r.s("search"));
            case "/v/api/v1/appOutbound/signIn": return signIn(r, uid);
            case "/v/api/v1/appRepayment/checkRepaymentApply": return checkRepayment(r, uid);
            case "/v/api/v1/appRepayment/getRepaymentDate": return ok(state.get("repaymentDates"));
            case "/v/api/v1/appRepayment/repaymentApply": return repaymentApply(r, uid);
            case "/v/api/v1/appRepayment/getrepaymentListInfo": return page(mine("repayments", uid), r.body.getAsJsonObject("pagingOptions"), r.s("search"));
            case "/v/api/v1/appOutbound/uploadSoundrecording": return uploadRecording(r);
            case "/v/api/v1/appOutbound/reUploadSoundrecording": return reUpload(r);
            case "/v/api/v1/appOutbound/uploadFeedBackFile": return feedbackFiles(r, uid);
            case "/sre/api/v1/buckets/sts": {
                JsonObject o = ok(null);
                o.add("sts", state.get("sts"));
                return o;
            }
            case "/z/appMessages/getAppmessageList": {
                List<JsonObject> list = mine("messages", uid);
                list.sort((a, b) -> Long.compare(Long.parseLong(str(b, "id")), Long.parseLong(str(a, "id"))));
                return page(list, r.body, null);
            }
            case "/z/appMessages/readAllMessage": {
                for (JsonObject m : mine("messages", uid)) {
                    if (Objects.equals(str(m, "type"), r.s("type")) && Long.parseLong(str(m, "id")) <= Long.parseLong(r.s("idMax"))) m.addProperty("ifRead", true);
                }
                return ok(true);
            }
        }
        switch (base) {
            case "/uc/api/v1/organization/getDepartment/": {
                JsonObject d = find(state.getAsJsonArray("departments"), "id", last);
                return d == null ? env(false, "营业部不存在", null) : ok(d);
            }
            case "/uc/api/v1/membership/logout/":
                tokens.remove(last);
                tokens.remove(token);
                return ok(true);
            case "/v/api/v1/appOutbound/getContactList/": return ok(listOf(state.getAsJsonObject("contacts").get(last)));
            case "/v/api/v1/appOutbound/getSignInAddressInfo/": return ok(listOf(state.getAsJsonObject("signAddresses").get(last)));
            case "/v/api/v1/appOutbound/getSoundrecordingList/": {
                JsonArray a = new JsonArray();
                for (JsonObject o : all("recordings")) if (last.equals(str(o, "businessId"))) a.add(o);
                return ok(a);
            }
            case "/v/api/v1/appOutbound/delSoundrecording/": {
                JsonObject rec = find(state.getAsJsonArray("recordings"), "id", last);
                if (rec == null) return env(false, "录音不存在", null);
                state.getAsJsonArray("recordings").remove(rec);
                return ok(true);
            }
            case "/z/appMessages/checkMessage/": {
                int unread = 0;
                for (JsonObject m : mine("messages", uid)) if (!m.get("ifRead").getAsBoolean()) unread++;
                JsonObject o = ok(unread > 0);
                o.addProperty("count", unread);
                return o;
            }
        }
        return r.status(404, env(false, "not found: " + p, null));
    }

    private JsonElement login(Req r) {
        JsonObject u = find(state.getAsJsonArray("users"), "username", r.s("username"));
        if (u == null || !Objects.equals(str(u, "password"), r.s("password"))) return env(false, "用户名或密码错误", null);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, str(u, "userId"));
        JsonObject d = new JsonObject();
        for (String k : new String[]{"applicationId", "displayName", "companyId", "departmentId", "userId"}) d.add(k, u.get(k));
        d.addProperty("authToken", token);
        return ok(d);
    }

    private JsonElement agreement(Req r) {
        JsonObject a = state.getAsJsonObject("agreements").getAsJsonObject(String.valueOf(r.s("attachName")));
        JsonObject o = env(a != null, a == null ? "协议不存在" : "", null);
        JsonArray urls = new JsonArray();
        if (a != null) {
            o.add("agreementTime", a.get("agreementTime"));
            JsonObject u = new JsonObject();
            u.add("path", a.get("path"));
            urls.add(u);
        }
        o.add("urls", urls);
        return o;
    }

    private JsonElement changePassword(Req r, JsonObject me) {
        if (!Objects.equals(str(me, "password"), r.s("oldPassword"))) return env(false, "原密码错误", null);
        if (empty(r.s("newPassword"))) return env(false, "新密码不能为空", null);
        me.addProperty("password", r.s("newPassword"));
        return ok(true);
    }

    private JsonElement dictionaries(JsonArray codes) {
        JsonArray a = new JsonArray();
        for (JsonElement c : codes) {
            JsonObject d = find(state.getAsJsonArray("dictionaries"), "code", c.getAsString());
            if (d != null) a.add(d);
        }
        return ok(a);
    }

    private JsonElement signIn(Req r, String uid) {
        JsonObject doc = find(mine("visits", uid), "visitId", r.s("visitId"));
        JsonObject a = doc == null ? null : find(listOf(state.getAsJsonObject("signAddresses").get(r.s("visitId"))), "id", r.s("addressId"));
        if (a == null) return env(false, "签到地址不存在", null);
        if (empty(r.s("manualSignReason"))) {
            double lat = num(r.s("locatLat")), lng = num(r.s("locatLng"));
            if (Double.isNaN(lat) || Double.isNaN(lng)) return env(false, "无法获取当前位置", null);
            double d = distance(lat, lng, a.get("lat").getAsDouble(), a.get("lng").getAsDouble());
            if (d > a.get("signRange").getAsDouble()) return env(false, "您未在签到范围内，距签到地点约" + Math.round(d) + "米", null);
        }
        a.addProperty("ifArrived", true);
        doc.addProperty("ifArrived", true);
        JsonObject rec = r.body.deepCopy();
        rec.addProperty("userId", uid);
        rec.addProperty("signTime", now());
        return add("signIns", rec);
    }

    private JsonElement checkRepayment(Req r, String uid) {
        if (find(mine("visits", uid), "contractNo", r.s("contractNo")) == null) return env(false, "合同不存在", false);
        boolean pending = find(ofContract(r.s("contractNo")), "auditStatusCode", "PENDING") != null;
        return env(true, pending ? "该合同已有待审核的回款申请" : "", !pending);
    }

    private List<JsonObject> ofContract(String contractNo) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : all("repayments")) if (Objects.equals(contractNo, str(o, "contractNo"))) list.add(o);
        return list;
    }

    private JsonElement repaymentApply(Req r, String uid) {
        JsonObject v = find(mine("visits", uid), "visitId", r.s("visitId"));
        if (v == null) v = find(mine("visits", uid), "contractNo", r.s("contractNo"));
        if (v == null) return env(false, "外访单据不存在", null);
        if (find(ofContract(str(v, "contractNo")), "auditStatusCode", "PENDING") != null) return env(false, "该合同已有待审核的回款申请", null);
        if (!(num(r.s("paymentAmount")) > 0)) return env(false, "请输入正确的回款金额", null);
        if (empty(r.s("paymentDate"))) return env(false, "请选择回款日期", null);
        JsonObject type = null;
        for (JsonElement e : find(state.getAsJsonArray("dictionaries"), "code", "38000").getAsJsonArray("children")) {
            JsonObject t = e.getAsJsonObject();
            if (Objects.equals(r.s("paymentType"), str(t, "code")) || Objects.equals(r.s("paymentType"), str(t, "name"))) type = t;
        }
        if (type == null) return env(false, "请选择回款类型", null);
        JsonObject rec = r.body.deepCopy();
        for (String k : new String[]{"userId", "visitId", "contractNo", "caseNo", "applyNo", "customerName", "dispatchDate"}) rec.add(k, v.get(k));
        JsonArray contacts = listOf(state.getAsJsonObject("contacts").get(str(v, "applyNo")));
        rec.addProperty("phoneNumber", contacts.size() > 0 ? str(contacts.get(0).getAsJsonObject(), "phoneNumber") : "");
        rec.addProperty("paymentId", "P2024" + String.format("%04d", nextId++));
        rec.add("paymentType", type.get("name"));
        rec.add("paymentTypeCode", type.get("code"));
        rec.addProperty("monthlyDate", r.s("monthlyDate") == null ? "" : r.s("monthlyDate"));
        rec.addProperty("paymentAmount", num(r.s("paymentAmount")));
        rec.addProperty("paymentDate", r.s("paymentDate").length() == 10 ? r.s("paymentDate") + " 00:00:00" : r.s("paymentDate"));
        rec.addProperty("paymentSubmitDate", now());
        rec.addProperty("auditStatus", "待审核");
        rec.addProperty("auditStatusCode", "PENDING");
        rec.addProperty("auditApprovalDate", "");
        rec.addProperty("auditRejectReason", "");
        rec.addProperty("auditUser", "示例审核员");
        JsonArray list = new JsonArray();
        list.add(rec);
        list.addAll(state.getAsJsonArray("repayments"));
        state.add("repayments", list);
        return ok(true);
    }

    private JsonElement uploadRecording(Req r) {
        if (empty(r.s("businessId")) || empty(r.s("fileUrl")) || empty(r.s("recordingName"))) return env(false, "录音信息不完整", null);
        JsonObject rec = r.body.deepCopy();
        rec.addProperty("id", nextId++);
        String date = String.valueOf(r.s("recordingDate"));
        rec.addProperty("recordingDate", date.length() == 16 ? date + ":00" : date);
        rec.addProperty("feedbackUploaded", true);
        state.getAsJsonArray("recordings").add(rec);
        return ok(rec.get("id"));
    }

    private JsonElement reUpload(Req r) {
        JsonObject rec = find(state.getAsJsonArray("recordings"), "id", r.s("id"));
        if (rec == null) return env(false, "录音不存在", null);
        if ("1".equals(r.s("type"))) {
            if (empty(r.s("recordingName"))) return env(false, "录音名称不能为空", null);
            for (JsonObject o : all("recordings")) {
                if (o != rec && Objects.equals(str(o, "businessId"), str(rec, "businessId")) && r.s("recordingName").equals(str(o, "recordingName"))) {
                    return env(true, "录音名称已存在", false);
                }
            }
            rec.addProperty("recordingName", r.s("recordingName"));
            return ok(true);
        }
        if (rec.get("feedbackUploaded").getAsBoolean()) return env(true, "文件已存在不可重复上传", false);
        rec.addProperty("feedbackUploaded", true);
        return ok(true);
    }

    private JsonElement feedbackFiles(Req r, String uid) {
        JsonArray files = new JsonArray();
        JsonObject fields = new JsonObject();
        for (Object[] part : r.multipart()) {
            if (part[1] == null) {
                fields.addProperty((String) part[0], new String((byte[]) part[2], UTF_8));
                continue;
            }
            int id = nextId++;
            String key = "/obs/feedback/" + id + "-" + part[1];
            store(key, (byte[]) part[2]);
            JsonObject f = new JsonObject();
            f.addProperty("id", String.valueOf(id));
            f.addProperty("fileName", (String) part[1]);
            f.addProperty("fileUrl", "https://gateway.example" + key);
            f.addProperty("fileSize", ((byte[]) part[2]).length);
            files.add(f);
        }
        if (files.size() == 0) return env(false, "没有上传文件", null);
        JsonObject rec = new JsonObject();
        rec.addProperty("userId", uid);
        rec.add("fields", fields);
        rec.add("files", files);
        state.getAsJsonArray("feedbackFiles").add(rec);
        return ok(files);
    }

    private JsonElement obs(Req r) {
        if (r.method.equals("PUT")) {
            store(r.path, r.raw);
            return ok(true);
        }
        byte[] b = objects.get(r.path);
        return b == null ? r.status(404, env(false, "NoSuchKey", null)) : r.bytes(b, r.path);
    }

    private void store(String key, byte[] bytes) {
        objects.put(key, bytes);
        JsonObject meta = new JsonObject();
        meta.addProperty("size", bytes.length);
        state.getAsJsonObject("objects").add(key, meta);
    }

    /** Filters by the request's filters (field/op/term) and search text, then pages 1-based. */
    private JsonObject page(List<JsonObject> src, JsonObject opts, String search) {
        JsonArray filters = opts != null && opts.has("filters") ? opts.getAsJsonArray("filters") : new JsonArray();
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject o : src) if (matches(o, filters) && found(o, search)) hits.add(o);
        double size = num(str(opts, "pageSize")), index = num(str(opts, "pageIndex"));
        int n = size > 0 ? (int) size : 10, i = index > 1 ? (int) index : 1;
        JsonArray data = new JsonArray();
        for (int k = (i - 1) * n; k < Math.min(hits.size(), i * n); k++) data.add(hits.get(k));
        JsonObject o = ok(data);
        o.addProperty("count", hits.size());
        return o;
    }

    private static boolean matches(JsonObject o, JsonArray filters) {
        for (JsonElement e : filters) {
            JsonObject f = e.getAsJsonObject();
            String field = str(f, "field"), term = str(f, "term"), v = str(o, field);
            if (empty(term)) continue;
            if (v == null) return false;
            switch (String.valueOf(str(f, "op"))) {
                case "cn":
                    if (!v.toLowerCase().contains(term.toLowerCase())) return false;
                    break;
                case "ge":
                    if (day(v).compareTo(day(term)) < 0) return false;
                    break;
                case "le":
                    if (day(v).compareTo(day(term)) > 0) return false;
                    break;
                default:
                    if (!v.equals(term) && !term.equals(str(o, field + "Code"))) return false;
            }
        }
        return true;
    }

    private static boolean found(JsonObject o, String search) {
        if (empty(search)) return true;
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getValue().isJsonPrimitive() && e.getValue().getAsString().toLowerCase().contains(search.toLowerCase())) return true;
        }
        return false;
    }

    private static String day(String s) {
        s = s.replace('/', '-');
        return s.length() > 10 ? s.substring(0, 10) : s;
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private JsonObject add(String list, JsonObject item) {
        state.getAsJsonArray(list).add(item);
        return ok(true);
    }

    private List<JsonObject> all(String list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray(list)) out.add(e.getAsJsonObject());
        return out;
    }

    private List<JsonObject> mine(String list, String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all(list)) if (uid.equals(str(o, "userId"))) out.add(o);
        return out;
    }

    private static JsonObject find(Iterable<?> list, String key, String value) {
        if (value == null) return null;
        for (Object o : list) {
            JsonObject j = o instanceof JsonObject ? (JsonObject) o : ((JsonElement) o).getAsJsonObject();
            if (value.equals(str(j, key))) return j;
        }
        return null;
    }

    private static JsonArray listOf(JsonElement e) {
        return e == null ? new JsonArray() : e.getAsJsonArray();
    }

    private JsonObject ok(Object data) {
        return env(true, "", data);
    }

    /** The one answer envelope: success, message, data. */
    private JsonObject env(boolean success, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("message", message);
        o.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        return o;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o == null || k == null ? null : o.get(k);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) ex.getResponseBody().write(b);
    }

    /** A request: its query, its body as JSON (object or array) or form fields, and the answer's status. */
    private static final class Req {
        final HttpExchange ex;
        final String method, path;
        final byte[] raw;
        final Map<String, String> query = new HashMap<>();
        JsonObject body = new JsonObject();
        JsonArray arr = new JsonArray();
        int code = 200;
        String type = JSON;
        byte[] bytes;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            try (InputStream in = ex.getRequestBody()) {
                raw = in.readAllBytes();
            }
            form(ex.getRequestURI().getRawQuery(), query);
            String text = new String(raw, UTF_8).trim(), ct = String.valueOf(header("Content-Type"));
            if (path.startsWith("/obs/")) return;
            if (ct.contains("x-www-form-urlencoded")) {
                Map<String, String> m = new HashMap<>();
                form(text, m);
                m.forEach(body::addProperty);
            } else if (text.startsWith("{")) {
                body = JsonParser.parseString(text).getAsJsonObject();
            } else if (text.startsWith("[")) {
                arr = JsonParser.parseString(text).getAsJsonArray();
            }
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        String s(String k) {
            String v = str(body, k);
            return v != null ? v : query.get(k);
        }

        JsonElement status(int code, JsonObject answer) {
            this.code = code;
            return answer;
        }

        JsonElement bytes(byte[] b, String name) {
            bytes = b;
            type = name.endsWith("/") || name.endsWith(".html") ? "text/html; charset=utf-8" : name.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream";
            return null;
        }

        private static void form(String s, Map<String, String> into) {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) into.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
            }
        }

        /** Parts of a multipart body as {name, filename or null, bytes}. */
        List<Object[]> multipart() {
            List<Object[]> parts = new ArrayList<>();
            String ct = String.valueOf(header("Content-Type"));
            int i = ct.indexOf("boundary=");
            if (i < 0) return parts;
            String boundary = "--" + ct.substring(i + 9).split(";")[0].replace("\"", "").trim();
            for (String part : new String(raw, ISO_8859_1).split(Pattern.quote(boundary))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = new String(part.substring(0, h).getBytes(ISO_8859_1), UTF_8), data = part.substring(h + 4);
                if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
                Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                parts.add(new Object[]{name.find() ? name.group(1) : "", file.find() ? file.group(1) : null, data.getBytes(ISO_8859_1)});
            }
            return parts;
        }
    }
}
