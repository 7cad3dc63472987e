/*
 * Stand-in for the app's backend, which can't be had here: the JSON server under
 * /ppkg/teacher/*.json, Qiniu's upload host (a multipart POST to "/") and the picture host
 * (GET "/" + key). One small in-memory server (JDK com.sun.net.httpserver), seeded from
 * stubs/seed.json. The app reaches it through the JVM's http.proxyHost/http.proxyPort setting, so
 * it serves by path whatever host a request names. Every reply is computed from what it is sent
 * and what it holds.
 *
 * Alone: java -cp <test class path> standin.StandInServer [port]   (default 8080)
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class StandInServer {

    public static final String SEED = "stubs/seed.json";
    private static final String COOKIE = "PPKGSESSION";
    private static final byte[] UPLOAD_SECRET = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);

    private final HttpServer server;
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, byte[]> pictures = new HashMap<>();
    /** "studentId@yyyy-MM-dd" of students taken off a day's plan. */
    private final Set<String> removedFromDay = new HashSet<>();
    /** Every request URI in arrival order, query included, as a server's access log keeps them. */
    public final List<String> accessLog = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in on 127.0.0.1:" + s.port());
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    private StandInServer(int port) throws IOException {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(SEED)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (String table : new String[]{"teachers", "classes", "students", "centers", "areas", "checklists",
                "materials", "activities", "items", "evaluations", "messages", "weekplans", "feedback"}) {
            List<JsonObject> rows = new ArrayList<>();
            if (seed.has(table)) {
                for (JsonElement e : seed.getAsJsonArray(table)) rows.add(e.getAsJsonObject());
            }
            tables.put(table, rows);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            accessLog.add(ex.getRequestURI().toString());
            if (path.startsWith("/ppkg/teacher/") && path.endsWith(".json")) {
                String name = path.substring("/ppkg/teacher/".length(), path.length() - 5);
                Map<String, String> p = query(ex.getRequestURI().getRawQuery());
                if ("POST".equals(ex.getRequestMethod())) p.putAll(query(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
                send(ex, 200, "application/json; charset=utf-8", api(ex, name, p).toString().getBytes(StandardCharsets.UTF_8));
            } else if ("POST".equals(ex.getRequestMethod()) && "/".equals(path)) {
                upload(ex);
            } else if (pictures.containsKey(path.substring(1))) {
                // Every stored key is served as image/jpeg, whatever was uploaded; Qiniu answers
                // with the MIME type it recorded for the file.
                send(ex, 200, "image/jpeg", pictures.get(path.substring(1)));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> p = new HashMap<>();
        if (raw == null) return p;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            try {
                p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception e) {
                p.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return p;
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("errorCode", 0);
        return o;
    }

    private static JsonObject ok(String field, JsonElement value) {
        JsonObject o = ok();
        o.add(field, value);
        return o;
    }

    private static JsonObject ok(JsonObject fields) {
        JsonObject o = fields.deepCopy();
        o.addProperty("success", true);
        o.addProperty("errorCode", 0);
        return o;
    }

    private static JsonObject fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("errorCode", code);
        o.addProperty("errorMessage", message);
        return o;
    }

    // ---- the JSON API ----

    private JsonObject api(HttpExchange ex, String name, Map<String, String> p) {
        if ("login".equals(name)) return login(ex, p);
        if ("register".equals(name)) return register(p);
        JsonObject me = me(ex);
        if (me == null) return fail(401, "请先登录");
        switch (name) {
            case "getMyInfo": return ok(teacherOut(me));
            case "editMyInfo": return editMyInfo(me, p);
            case "getClazz": return getClazz(me, p);
            case "getClazzList": return ok("list", array(where("classes", "kg_id", num(me, "kg_id"))));
            case "addClazz": return addClazz(me, p);
            case "updateClazz": return updateClazz(p);
            case "addStudent": return saveStudent(new JsonObject(), p);
            case "updateStudent": return saveStudent(find("students", num(p, "id")), p);
            case "deleteStudent": return delete("students", num(p, "id"));
            case "getStudent": return getStudent(p);
            case "searchActivity": return ok("list", array(searchActivities(p)));
            case "addActivity": return saveActivity(me, new JsonObject(), p);
            case "updateActivity": return saveActivity(me, find("activities", num(p, "id")), p);
            case "deleteActivity": return delete("activities", num(p, "id"));
            case "getActivity": return getActivity(p);
            case "getActivityList": return ok("list", array(activitiesOf(num(p, "studentId"), num(p, "areaId"))));
            case "addActivityItem": return saveItem(new JsonObject(), p);
            case "updateActivityItem": return saveItem(find("items", num(p, "id")), p);
            case "getActivityChecklist": return ok("list", array(where("evaluations", "activity_id", num(p, "activityId"))));
            case "getAreaCheckList": return ok("list", array(where("checklists", "area_id", num(p, "areaId"))));
            case "addCheckList": return addCheckList(p);
            case "getStudCheckListStat": return ok("list", checkListStat(num(p, "studentId"), num(p, "areaId")));
            case "getAttentAreaStat": return ok("list", areaStat(num(p, "studentId")));
            case "getCenterList": return ok("list", array(tables.get("centers")));
            case "getAreas": return ok("list", array(where("areas", "center_id", num(p, "centerId"))));
            case "getMaterialList": return ok("list", array(where("materials", "area_id", num(p, "areaId"))));
            case "addMaterial": return addMaterial(p);
            case "getAreaRespTeachers": return ok("list", areaTeachers(num(p, "areaId")));
            case "addMessage": return addMessage(me, p);
            case "getMessageList": return ok("list", messagesOf(num(me, "id")));
            case "getTeacherList": return teacherList(me);
            case "getWeekPlan": return getWeekPlan(p);
            case "addWeekPlan": return saveWeekPlan(p, false);
            case "updateWeekPlan": return saveWeekPlan(p, true);
            case "getAreaWeekPlans": return getAreaWeekPlans(me, p);
            case "getDayPlansByClazz": return dayPlans(p.get("time"), num(p, "clazzId"), 0);
            case "getDayPlansByCenter": return dayPlans(p.get("time"), 0, num(p, "centerId"));
            case "getDayPlansByStudent": return ok("list", studentDayPlans(num(p, "studentId")));
            case "deleteDayPlan":
                removedFromDay.add(num(p, "studentId") + "@" + p.get("time"));
                return ok();
            case "feedback": return feedback(me, p);
            case "getUptokenFromApp": return ok("uptoken", new com.google.gson.JsonPrimitive(uptoken()));
            default: return fail(404, "没有这个接口：" + name);
        }
    }

    private JsonObject login(HttpExchange ex, Map<String, String> p) {
        for (JsonObject t : tables.get("teachers")) {
            if (str(t, "phone").equals(p.get("phone")) && str(t, "password").equals(p.get("password"))) {
                String sid = UUID.randomUUID().toString();
                sessions.put(sid, num(t, "id"));
                ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + sid + "; Path=/");
                return ok(teacherOut(t));
            }
        }
        return fail(1, "手机号或密码错误");
    }

    private JsonObject register(Map<String, String> p) {
        String phone = p.get("phone");
        if (phone == null || phone.length() != 11 || p.get("password") == null || p.get("password").isEmpty()) {
            return fail(2, "手机号或密码不正确");
        }
        if (!where("teachers", "phone", phone).isEmpty()) return fail(3, "该手机号已注册");
        JsonObject t = new JsonObject();
        t.addProperty("phone", phone);
        t.addProperty("password", p.get("password"));
        t.addProperty("name", "");
        t.addProperty("type", "");
        t.addProperty("avatar", "");
        t.addProperty("class_id", 0);
        t.addProperty("clazz_name", "");
        t.addProperty("kg_id", num(tables.get("classes").get(0), "kg_id"));
        insert("teachers", t);
        return ok();
    }

    private JsonObject me(HttpExchange ex) {
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies == null) return null;
        for (String header : cookies) {
            for (String c : header.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && COOKIE.equals(kv[0]) && sessions.containsKey(kv[1])) {
                    return find("teachers", sessions.get(kv[1]));
                }
            }
        }
        return null;
    }

    private static JsonObject teacherOut(JsonObject t) {
        JsonObject o = t.deepCopy();
        o.remove("password");
        return o;
    }

    private JsonObject editMyInfo(JsonObject me, Map<String, String> p) {
        for (String f : new String[]{"name", "type", "avatar", "clazz_name"}) {
            if (p.containsKey(f)) me.addProperty(f, p.get(f));
        }
        if (p.containsKey("class_id")) me.addProperty("class_id", num(p, "class_id"));
        return ok(teacherOut(me));
    }

    private JsonObject teacherList(JsonObject me) {
        JsonArray list = new JsonArray();
        for (JsonObject t : where("teachers", "kg_id", num(me, "kg_id"))) list.add(teacherOut(t));
        return ok("list", list);
    }

    private JsonArray areaTeachers(int areaId) {
        JsonArray list = new JsonArray();
        JsonObject area = find("areas", areaId);
        if (area != null && area.has("teachers")) {
            for (JsonElement id : area.getAsJsonArray("teachers")) {
                JsonObject t = find("teachers", id.getAsInt());
                if (t != null) list.add(teacherOut(t));
            }
        }
        return list;
    }

    // classes and students

    private JsonObject getClazz(JsonObject me, Map<String, String> p) {
        int id = p.containsKey("id") ? num(p, "id") : num(me, "class_id");
        if (id < 1) return fail(9, "您还没有绑定班级");
        JsonObject clazz = find("classes", id);
        if (clazz == null) return fail(4, "班级不存在");
        boolean studying = !"0".equals(p.get("isStudying"));
        JsonArray students = new JsonArray();
        for (JsonObject s : where("students", "clazz_id", id)) {
            if (studying == studying(s)) students.add(s);
        }
        JsonObject o = ok(clazz);
        o.add("students", students);
        return o;
    }

    private static boolean studying(JsonObject student) {
        return !student.has("studying") || student.get("studying").getAsBoolean();
    }

    private JsonObject addClazz(JsonObject me, Map<String, String> p) {
        JsonObject c = new JsonObject();
        c.addProperty("name", p.get("name"));
        c.addProperty("kg_id", num(me, "kg_id"));
        c.addProperty("kg_name", p.get("kg_name"));
        c.addProperty("center_id", num(p, "center_id"));
        c.addProperty("center_name", p.get("center_name"));
        return ok(insert("classes", c));
    }

    private JsonObject updateClazz(Map<String, String> p) {
        JsonObject c = find("classes", num(p, "id"));
        if (c == null) return fail(4, "班级不存在");
        c.addProperty("center_id", num(p, "center_id"));
        c.addProperty("center_name", p.get("center_name"));
        return ok(c);
    }

    private JsonObject saveStudent(JsonObject s, Map<String, String> p) {
        if (s == null) return fail(4, "学生不存在");
        for (String f : new String[]{"name", "birthday", "number", "portrait", "blood", "height", "weight"}) {
            if (p.containsKey(f)) s.addProperty(f, p.get(f));
        }
        for (String f : new String[]{"sex", "clazz_id"}) {
            if (p.containsKey(f)) s.addProperty(f, num(p, f));
        }
        if (!s.has("id")) {
            s.addProperty("studying", true);
            insert("students", s);
        }
        return ok(s);
    }

    private JsonObject getStudent(Map<String, String> p) {
        JsonObject s = find("students", num(p, "id"));
        return s == null ? fail(4, "学生不存在") : ok(s);
    }

    // activities and evaluations

    private List<JsonObject> searchActivities(Map<String, String> p) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject a : tables.get("activities")) {
            if (p.containsKey("clazzId") && num(a, "clazz_id") != num(p, "clazzId")) continue;
            if (p.containsKey("observerId") && !ids(str(a, "observer")).contains(p.get("observerId"))) continue;
            if (p.containsKey("playerId") && !ids(str(a, "player")).contains(p.get("playerId"))) continue;
            if (p.containsKey("player") && !names(str(a, "player")).contains(p.get("player"))) continue;
            if (p.containsKey("observer") && !names(str(a, "observer")).contains(p.get("observer"))) continue;
            if (p.containsKey("areaName") && !str(a, "area_name").contains(p.get("areaName"))) continue;
            result.add(a);
        }
        return result;
    }

    private List<JsonObject> activitiesOf(int studentId, int areaId) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject a : tables.get("activities")) {
            if (num(a, "area_id") == areaId && ids(str(a, "player")).contains(String.valueOf(studentId))) result.add(a);
        }
        return result;
    }

    /** The ids of an "id1;id2&name1;name2" value. */
    private static List<String> ids(String idsAndNames) {
        List<String> list = new ArrayList<>();
        for (String id : idsAndNames.split("&")[0].split(";")) list.add(id);
        return list;
    }

    /** The names part of an "id1;id2&name1;name2" value. */
    private static String names(String idsAndNames) {
        int amp = idsAndNames.indexOf('&');
        return amp < 0 ? "" : idsAndNames.substring(amp + 1);
    }

    private JsonObject saveActivity(JsonObject me, JsonObject a, Map<String, String> p) {
        if (a == null) return fail(4, "活动不存在");
        if (p.get("name") == null || p.get("player") == null || p.get("observer") == null) {
            return fail(2, "活动信息不完整");
        }
        for (String f : new String[]{"name", "player", "observer", "area_name", "observe_date"}) {
            a.addProperty(f, p.get(f));
        }
        a.addProperty("type", num(p, "type"));
        a.addProperty("area_id", num(p, "area_id"));
        if (!a.has("id")) {
            a.addProperty("creator_id", num(me, "id"));
            a.addProperty("clazz_id", num(me, "class_id"));
            insert("activities", a);
        }
        return ok(a);
    }

    private JsonObject getActivity(Map<String, String> p) {
        JsonObject a = find("activities", num(p, "id"));
        if (a == null) return fail(4, "活动不存在");
        JsonObject o = ok(a);
        o.add("items", array(where("items", "activity_id", num(a, "id"))));
        return o;
    }

    private JsonObject saveItem(JsonObject item, Map<String, String> p) {
        if (item == null) return fail(4, "记录不存在");
        if (!item.has("id")) {
            if (find("activities", num(p, "activity_id")) == null) return fail(4, "活动不存在");
            item.addProperty("activity_id", num(p, "activity_id"));
        }
        for (String f : new String[]{"title", "text"}) {
            if (p.containsKey(f)) item.addProperty(f, p.get(f));
        }
        item.addProperty("pictures", p.getOrDefault("pictures", ""));
        if (!item.has("id")) insert("items", item);
        return ok(item);
    }

    /** areachecklist_id is "4;9", or "0" when no item was checked: the comment alone is kept. */
    private JsonObject addCheckList(Map<String, String> p) {
        int student = num(p, "student_id");
        int activity = num(p, "activity_id");
        tables.get("evaluations").removeIf(e -> num(e, "student_id") == student && num(e, "activity_id") == activity);
        for (String id : p.get("areachecklist_id").split(";")) {
            JsonObject e = new JsonObject();
            e.addProperty("student_id", student);
            e.addProperty("activity_id", activity);
            e.addProperty("area_id", num(p, "area_id"));
            e.addProperty("areachecklist_id", Integer.parseInt(id));
            e.addProperty("comment", p.get("comment"));
            e.addProperty("time", p.get("time"));
            insert("evaluations", e);
        }
        return ok();
    }

    private JsonArray checkListStat(int studentId, int areaId) {
        JsonArray list = new JsonArray();
        List<JsonObject> evaluations = where("evaluations", "student_id", studentId);
        for (JsonObject c : where("checklists", "area_id", areaId)) {
            int count = 0;
            for (JsonObject e : evaluations) {
                if (num(e, "areachecklist_id") == num(c, "id")) count++;
            }
            JsonObject o = new JsonObject();
            o.addProperty("areachecklist_id", num(c, "id"));
            o.addProperty("name", str(c, "name"));
            o.addProperty("behavior", str(c, "behavior"));
            o.addProperty("count", count);
            list.add(o);
        }
        return list;
    }

    private JsonArray areaStat(int studentId) {
        Map<Integer, JsonObject> byArea = new LinkedHashMap<>();
        for (JsonObject a : tables.get("activities")) {
            if (!ids(str(a, "player")).contains(String.valueOf(studentId))) continue;
            JsonObject o = byArea.computeIfAbsent(num(a, "area_id"), k -> {
                JsonObject n = new JsonObject();
                n.addProperty("area_id", k);
                n.addProperty("area_name", str(a, "area_name"));
                n.addProperty("count", 0);
                return n;
            });
            o.addProperty("count", num(o, "count") + 1);
        }
        JsonArray list = new JsonArray();
        for (JsonObject o : byArea.values()) list.add(o);
        return list;
    }

    // materials, messages, feedback, uploads

    private JsonObject addMaterial(Map<String, String> p) {
        if (find("areas", num(p, "area_id")) == null) return fail(4, "区域不存在");
        JsonObject m = new JsonObject();
        m.addProperty("area_id", num(p, "area_id"));
        for (String f : new String[]{"name", "spec", "type"}) m.addProperty(f, p.get(f));
        return ok(insert("materials", m));
    }

    private JsonObject addMessage(JsonObject me, Map<String, String> p) {
        String content = p.get("content");
        if (content == null || content.trim().isEmpty()) return fail(2, "内容不能为空");
        StringBuilder ids = new StringBuilder();
        StringBuilder names = new StringBuilder();
        for (String id : p.getOrDefault("recipients", "").split(";")) {
            JsonObject t = id.isEmpty() ? null : find("teachers", Integer.parseInt(id));
            if (t == null) continue;
            ids.append(ids.length() > 0 ? ";" : "").append(num(t, "id"));
            names.append(names.length() > 0 ? ";" : "").append(str(t, "name"));
        }
        if (ids.length() == 0) return fail(2, "接收人不能为空");
        JsonObject m = new JsonObject();
        m.addProperty("sender", num(me, "id") + "&" + str(me, "name"));
        m.addProperty("recipients", ids + "&" + names);
        m.addProperty("title", p.get("title"));
        m.addProperty("content", content);
        m.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        return ok(insert("messages", m));
    }

    private JsonArray messagesOf(int teacherId) {
        JsonArray list = new JsonArray();
        List<JsonObject> all = tables.get("messages");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject m = all.get(i);
            String me = String.valueOf(teacherId);
            if (ids(str(m, "sender")).contains(me) || ids(str(m, "recipients")).contains(me)) list.add(m);
        }
        return list;
    }

    private JsonObject feedback(JsonObject me, Map<String, String> p) {
        String content = p.get("content");
        if (content == null || content.trim().isEmpty()) return fail(2, "内容不能为空");
        JsonObject f = new JsonObject();
        f.addProperty("teacher_id", num(me, "id"));
        f.addProperty("content", content);
        insert("feedback", f);
        return ok();
    }

    /** A Qiniu-shaped token: accessKey:sign:base64(policy), the policy holding scope and deadline. */
    private static String uptoken() {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", "ppkg");
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encoded = Base64.getUrlEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
        return "standin:" + sign(encoded) + ":" + encoded;
    }

    private static String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(UPLOAD_SECRET, "HmacSHA1"));
            return Base64.getUrlEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean validToken(String token) {
        String[] parts = token == null ? new String[0] : token.split(":");
        // Only the signature over the encoded policy is checked. The first part of the token is
        // never read, whereas Qiniu uses that access key to find the secret key the signature must
        // match.
        if (parts.length != 3 || !sign(parts[2]).equals(parts[1])) return false;
        JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[2]),
                StandardCharsets.UTF_8)).getAsJsonObject();
        return policy.get("deadline").getAsLong() > System.currentTimeMillis() / 1000;
    }

    /** Qiniu's form upload: multipart with "token", "file" and an optional "key". */
    private void upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> parts = multipart(readAll(ex.getRequestBody()),
                type == null ? "" : type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
        JsonObject o = new JsonObject();
        if (!validToken(parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : null)) {
            o.addProperty("error", "bad token");
            send(ex, 401, "application/json", o.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] file = parts.get("file");
        if (file == null || file.length == 0) {
            o.addProperty("error", "file is empty");
            send(ex, 400, "application/json", o.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        // The hash here is the lowercase hex SHA-1 of the file. Qiniu's hash is its own etag, a
        // URL-safe Base64 string, so these hashes, and the keys taken from them when no key is
        // sent, differ in form from Qiniu's.
        String hash = sha1(file);
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : hash;
        // The policy's scope is not read: every file goes into this one map, whereas Qiniu stores
        // the upload in the bucket the scope names.
        pictures.put(key, file);
        o.addProperty("key", key);
        o.addProperty("hash", hash);
        send(ex, 200, "application/json", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (m.find()) parts.put(m.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String sha1(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // week and day plans

    private JsonObject plan(int clazzId, String begin) {
        for (JsonObject w : where("weekplans", "clazz_id", clazzId)) {
            if (str(w, "begin").equals(begin)) return w;
        }
        return null;
    }

    private JsonObject planOut(JsonObject w) {
        JsonObject o = w.deepCopy();
        JsonArray areas = new JsonArray();
        for (int id : numbers(str(w, "areas"))) areas.add(find("areas", id));
        o.add("areaList", areas);
        return o;
    }

    private static List<Integer> numbers(String list) {
        List<Integer> result = new ArrayList<>();
        for (String s : list.split(";")) {
            if (!s.isEmpty()) result.add(Integer.parseInt(s));
        }
        return result;
    }

    private JsonObject getWeekPlan(Map<String, String> p) {
        JsonObject w = plan(num(p, "clazzId"), p.get("begin"));
        return w == null ? fail(1001, "本周还没有计划") : ok(planOut(w));
    }

    /** Seats the classes other than exceptClazz (0: every class) hold in an area in the week from begin. */
    private int seatsTaken(int areaId, String begin, int exceptClazz) {
        int taken = 0;
        for (JsonObject w : tables.get("weekplans")) {
            if (str(w, "begin").equals(begin) && num(w, "clazz_id") != exceptClazz) taken += seatsHeld(w, areaId);
        }
        return taken;
    }

    /** Seats the week plan w holds in an area. */
    private int seatsHeld(JsonObject w, int areaId) {
        int held = 0;
        List<Integer> areas = numbers(str(w, "areas"));
        List<Integer> seats = numbers(str(w, "numbers"));
        for (int i = 0; i < areas.size(); i++) {
            if (areas.get(i) == areaId) held += seats.get(i);
        }
        return held;
    }

    /** Saves a class's week plan; each area gets at most the seats the other classes left free. */
    private JsonObject saveWeekPlan(Map<String, String> p, boolean keepCenter) {
        int clazzId = num(p, "clazz_id");
        String begin = p.get("begin");
        List<Integer> areas = numbers(p.getOrDefault("areas", ""));
        List<Integer> seats = numbers(p.getOrDefault("numbers", ""));
        if (clazzId < 1 || begin == null || areas.size() != seats.size()) return fail(2, "计划参数不正确");
        StringBuilder numbers = new StringBuilder();
        for (int i = 0; i < areas.size(); i++) {
            JsonObject area = find("areas", areas.get(i));
            if (area == null) return fail(4, "区域不存在");
            int free = Math.max(0, num(area, "capacity") - seatsTaken(areas.get(i), begin, clazzId));
            numbers.append(i > 0 ? ";" : "").append(Math.min(seats.get(i), free));
        }
        JsonObject w = plan(clazzId, begin);
        if (w == null) {
            w = new JsonObject();
            w.addProperty("clazz_id", clazzId);
            w.addProperty("begin", begin);
            w.addProperty("center_id", 0);
            insert("weekplans", w);
        }
        w.addProperty("end", p.get("end"));
        w.addProperty("clazz_name", p.get("clazz_name"));
        if (!keepCenter) w.addProperty("center_id", num(p, "center_id"));
        w.addProperty("areas", p.getOrDefault("areas", ""));
        w.addProperty("numbers", numbers.toString());
        return ok(planOut(w));
    }

    private JsonObject getAreaWeekPlans(JsonObject me, Map<String, String> p) {
        String begin = p.get("begin");
        JsonObject mine = plan(num(me, "class_id"), begin);
        if (mine == null) {
            mine = new JsonObject();
            mine.addProperty("areas", "");
            mine.addProperty("numbers", "");
        }
        List<JsonObject> areas = num(mine, "center_id") > 0
                ? where("areas", "center_id", num(mine, "center_id")) : tables.get("areas");
        JsonArray list = new JsonArray();
        for (JsonObject area : areas) {
            StringBuilder clazzes = new StringBuilder();
            for (JsonObject w : tables.get("weekplans")) {
                if (!str(w, "begin").equals(begin) || seatsHeld(w, num(area, "id")) == 0) continue;
                clazzes.append(clazzes.length() > 0 ? "," : "").append(str(w, "clazz_name"));
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", num(area, "id"));
            o.addProperty("name", str(area, "name"));
            o.addProperty("capacity", num(area, "capacity"));
            o.addProperty("selected", seatsTaken(num(area, "id"), begin, 0));
            o.addProperty("selectedClazz", clazzes.toString());
            list.add(o);
        }
        JsonObject o = ok("list", list);
        o.add("myWeekPlan", planOut(mine));
        return o;
    }

    /** The class's week plan that holds the day, or null. */
    private JsonObject planOfDay(int clazzId, LocalDate day) {
        for (JsonObject w : where("weekplans", "clazz_id", clazzId)) {
            if (!day.isBefore(LocalDate.parse(str(w, "begin"))) && !day.isAfter(LocalDate.parse(str(w, "end")))) {
                return w;
            }
        }
        return null;
    }

    /**
     * Area id to students for one class and day: the class's studying students, rotated by one
     * more place each day of the week, fill the plan's areas in order up to each area's seats;
     * students removed from that day are then left out.
     */
    private Map<Integer, List<JsonObject>> assign(int clazzId, LocalDate day) {
        Map<Integer, List<JsonObject>> result = new LinkedHashMap<>();
        JsonObject w = planOfDay(clazzId, day);
        if (w == null) return result;
        List<JsonObject> students = new ArrayList<>();
        for (JsonObject s : where("students", "clazz_id", clazzId)) {
            if (studying(s)) students.add(s);
        }
        int shift = (int) ChronoUnit.DAYS.between(LocalDate.parse(str(w, "begin")), day);
        List<Integer> areas = numbers(str(w, "areas"));
        List<Integer> seats = numbers(str(w, "numbers"));
        int next = 0;
        for (int i = 0; i < areas.size(); i++) {
            List<JsonObject> inArea = new ArrayList<>();
            for (int seat = 0; seat < seats.get(i) && next < students.size(); seat++, next++) {
                JsonObject s = students.get((next + shift) % students.size());
                if (!removedFromDay.contains(num(s, "id") + "@" + day)) inArea.add(s);
            }
            result.put(areas.get(i), inArea);
        }
        return result;
    }

    /** A class's day plan (centerId 0), or a center's: every class's students in its areas. */
    private JsonObject dayPlans(String time, int clazzId, int centerId) {
        LocalDate day = LocalDate.parse(time);
        Map<Integer, List<JsonObject>> byArea = new LinkedHashMap<>();
        for (JsonObject c : tables.get("classes")) {
            if (clazzId > 0 && num(c, "id") != clazzId) continue;
            for (Map.Entry<Integer, List<JsonObject>> e : assign(num(c, "id"), day).entrySet()) {
                if (centerId > 0 && num(find("areas", e.getKey()), "center_id") != centerId) continue;
                byArea.computeIfAbsent(e.getKey(), k -> new ArrayList<>()).addAll(e.getValue());
            }
        }
        if (byArea.isEmpty()) return fail(1001, "当天没有计划");
        JsonArray plans = new JsonArray();
        for (Map.Entry<Integer, List<JsonObject>> e : byArea.entrySet()) {
            JsonObject plan = new JsonObject();
            plan.addProperty("time", time);
            plan.add("area", find("areas", e.getKey()));
            plan.add("students", array(e.getValue()));
            plans.add(plan);
        }
        JsonObject o = ok();
        o.addProperty("time", time);
        o.add("plans", plans);
        return o;
    }

    /** The student's places from today on, over the next week. */
    private JsonArray studentDayPlans(int studentId) {
        JsonArray list = new JsonArray();
        JsonObject student = find("students", studentId);
        if (student == null) return list;
        for (LocalDate day = LocalDate.now(); day.isBefore(LocalDate.now().plusDays(7)); day = day.plusDays(1)) {
            for (Map.Entry<Integer, List<JsonObject>> e : assign(num(student, "clazz_id"), day).entrySet()) {
                for (JsonObject s : e.getValue()) {
                    if (num(s, "id") != studentId) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("time", day.toString());
                    o.addProperty("student_id", studentId);
                    o.addProperty("area_id", e.getKey());
                    o.addProperty("area_name", str(find("areas", e.getKey()), "name"));
                    list.add(o);
                }
            }
        }
        return list;
    }

    // ---- table helpers ----

    private JsonObject insert(String table, JsonObject row) {
        int max = 0;
        for (JsonObject r : tables.get(table)) max = Math.max(max, num(r, "id"));
        row.addProperty("id", max + 1);
        tables.get(table).add(row);
        return row;
    }

    private JsonObject find(String table, int id) {
        for (JsonObject r : tables.get(table)) {
            if (num(r, "id") == id) return r;
        }
        return null;
    }

    private JsonObject delete(String table, int id) {
        JsonObject r = find(table, id);
        if (r == null) return fail(4, "记录不存在");
        tables.get(table).remove(r);
        return ok();
    }

    private List<JsonObject> where(String table, String field, Object value) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject r : tables.get(table)) {
            if (r.has(field) && r.get(field).getAsString().equals(String.valueOf(value))) result.add(r);
        }
        return result;
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) a.add(r);
        return a;
    }

    private static int num(JsonObject o, String field) {
        return o != null && o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsInt() : 0;
    }

    private static int num(Map<String, String> p, String field) {
        try {
            return Integer.parseInt(p.get(field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String str(JsonObject o, String field) {
        return o != null && o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }
}
