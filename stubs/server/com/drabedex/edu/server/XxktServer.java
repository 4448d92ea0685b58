// Stand-in for the app's server (the real one can't be had): HTTP on com.sun.net.httpserver + Gson, state in memory,
// seeded from data.json beside this file. Tests call start()/stop(); main runs it by hand (port 8090 or args[0]).
package com.drabedex.edu.server;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class XxktServer {
    public static final int PORT = 8090;
    private static XxktServer instance;

    private final HttpServer http;
    private final JsonObject seed;
    private final Map<Integer, JsonObject> courses = new LinkedHashMap<>(), lessons = new LinkedHashMap<>(), exercises = new HashMap<>(),
            units = new HashMap<>(), users = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> courseOfUnit = new HashMap<>(), unitOfLesson = new HashMap<>(), lessonOfExercise = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>(), searches = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final Map<Integer, Set<Integer>> studied = new HashMap<>();
    private final Map<Integer, Map<Integer, JsonObject>> answers = new HashMap<>();
    private final Map<Integer, byte[]> pdfs = new HashMap<>(), avatars = new HashMap<>();
    private final Random random = new Random();
    private final String created = now();

    /** Starts the server on its default port (once; later calls return the running one). */
    public static synchronized XxktServer start() {
        if (instance == null) instance = new XxktServer(PORT);
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) instance.http.stop(0);
        instance = null;
    }

    /** The last SMS code the server sent to this number, as its console shows it. */
    public static synchronized String smsCode(String mobile) {
        if (instance == null) return null;
        synchronized (instance) {
            return instance.codes.get(mobile);
        }
    }

    /** The remark of the last order created, as its console shows it. */
    public static synchronized String lastOrderRemark() {
        if (instance == null) return null;
        synchronized (instance) {
            return instance.orders.isEmpty() ? null : str(instance.orders.get(instance.orders.size() - 1), "remark");
        }
    }

    public static void main(String[] args) throws IOException {
        new XxktServer(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
    }

    private XxktServer(int port) {
        try (InputStream in = XxktServer.class.getResourceAsStream("data.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement e : seed.getAsJsonArray("users")) users.put(id(e.getAsJsonObject().get("uid")), e.getAsJsonObject().deepCopy());
            for (JsonElement h : seed.getAsJsonArray("hot")) searches.put(h.getAsString(), 0);
            for (JsonElement ce : seed.getAsJsonArray("courses")) {
                JsonObject c = ce.getAsJsonObject();
                courses.put(id(c), c);
                for (JsonElement ue : c.getAsJsonArray("units")) {
                    JsonObject u = ue.getAsJsonObject();
                    units.put(id(u), u);
                    courseOfUnit.put(id(u), c);
                    if (u.has("test")) pdfs.put(id(u.get("test")), pdf("Test paper " + id(u.get("test")) + " - book " + id(c)));
                    for (JsonElement le : u.getAsJsonArray("lessons")) {
                        lessons.put(id(le), le.getAsJsonObject());
                        unitOfLesson.put(id(le), u);
                        for (JsonElement xe : le.getAsJsonObject().getAsJsonArray("exercises")) {
                            exercises.put(id(xe), xe.getAsJsonObject());
                            lessonOfExercise.put(id(xe), le.getAsJsonObject());
                        }
                    }
                }
            }
            http = HttpServer.create(new InetSocketAddress(port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        http.createContext("/", this::handle);
        http.start();
        System.out.println("[XxktServer] listening on port " + port);
    }

    private static class Refused extends RuntimeException {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static Refused refused(String msg) {
        return new Refused(400, msg);
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] out;
        int status = 200;
        String type = "application/json;charset=utf-8";
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = form(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) p.putAll(form(new String(body, StandardCharsets.UTF_8)));
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        synchronized (this) {
            if (path.startsWith("/api/")) {
                JsonObject r = new JsonObject();
                try {
                    JsonElement data = call(path.substring(5), p, body, base);
                    r.addProperty("code", 200);
                    r.addProperty("msg", "成功");
                    r.add("data", data);
                } catch (Refused e) {
                    r.addProperty("code", e.code);
                    r.addProperty("msg", e.getMessage());
                }
                out = new GsonBuilder().disableHtmlEscaping().create().toJson(r).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/pdf/") || path.startsWith("/avatar/")) {
                int id = parseInt(path.replaceAll("^/\\w+/(\\d+)\\..*$", "$1"));
                boolean isPdf = path.startsWith("/pdf/");
                out = isPdf ? pdfs.get(id) : avatars.get(id);
                type = isPdf ? "application/pdf" : "image/jpeg";
                JsonObject unit = units.get(id);
                if (isPdf && unit != null && id(unit.getAsJsonObject("test").get("is_free")) != 1) out = null;
                if (out == null) {
                    status = isPdf && unit != null ? 403 : 404;
                    out = (status == 403 ? "请先购买" : "not found").getBytes(StandardCharsets.UTF_8);
                    type = "text/plain;charset=utf-8";
                }
            } else if (path.equals("/app/xxkt/study_report")) {
                out = report(users.get(parseInt(p.get("uid")))).getBytes(StandardCharsets.UTF_8);
                type = "text/html;charset=utf-8";
            } else {
                status = 404;
                out = "not found".getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private JsonElement call(String name, Map<String, String> p, byte[] body, String base) {
        String mobile = p.getOrDefault("mobile", "");
        JsonObject u;
        switch (name) {
            case "getGrades": {
                JsonArray a = new JsonArray();
                for (JsonElement g : seed.getAsJsonArray("grades")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", a.size());
                    o.add("name", g);
                    a.add(o);
                }
                return a;
            }
            case "getHotSearch": {
                List<String> words = new ArrayList<>(searches.keySet());
                words.sort((x, y) -> searches.get(y) - searches.get(x));
                JsonArray a = new JsonArray();
                for (String w : words.subList(0, Math.min(10, words.size()))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("keyword", w);
                    a.add(o);
                }
                return a;
            }
            case "searchCourses": {
                String k = p.getOrDefault("keyword", "").trim();
                if (k.isEmpty()) throw refused("请输入搜索内容...");
                searches.merge(k, 1, Integer::sum);
                u = user(p, false);
                JsonArray jiaofu = new JsonArray(), jingpin = new JsonArray();
                for (JsonObject c : courses.values()) {
                    boolean hit = (str(c, "title") + str(c, "title2") + str(c, "subject") + str(c, "grade")).contains(k);
                    for (JsonObject l : lessonsOf(c)) hit |= str(l, "title").contains(k) || str(unitOfLesson.get(id(l)), "title").contains(k);
                    if (hit) ("精品课程".equals(str(c, "type")) ? jingpin : jiaofu).add(course(c, u, base));
                }
                JsonObject lists = new JsonObject(), d = new JsonObject();
                lists.add("jiaofu_list", jiaofu);
                lists.add("jingpin_list", jingpin);
                d.addProperty("total", jiaofu.size() + jingpin.size());
                d.add("data", lists);
                return d;
            }
            case "getCourseList": {
                u = user(p, false);
                JsonArray a = new JsonArray();
                for (JsonObject c : courses.values()) {
                    if (!matches(c, p.get("type"), p.get("grade"), p.get("subject"), null)) continue;
                    a.add(course(c, u, base));
                    // The list always tells the lessons studied (0 signed out); search leaves it out then.
                    if (u == null) a.get(a.size() - 1).getAsJsonObject().addProperty("study_num", 0);
                }
                return a;
            }
            case "getHome": return home(p.getOrDefault("grade", ""), base);
            case "getCourseUnits": {
                u = user(p, false);
                int kebenId = parseInt(p.get("keben_id"));
                JsonObject c = courses.get(kebenId);
                if (kebenId <= 0) {
                    String type = p.getOrDefault("type", "").isEmpty() ? "同步教辅" : p.get("type");
                    String xueqi = p.getOrDefault("xueqi", "").isEmpty() ? "上学期" : p.get("xueqi");
                    for (JsonObject x : courses.values()) if (c == null && matches(x, type, p.get("grade"), p.get("subject"), xueqi)) c = x;
                }
                JsonArray a = new JsonArray();
                if (c != null) {
                    for (JsonElement ue : c.getAsJsonArray("units")) {
                        JsonObject unit = ue.getAsJsonObject(), o = new JsonObject();
                        o.add("id", unit.get("id"));
                        o.add("title", unit.get("title"));
                        o.addProperty("is_buy", bought(c, u) ? "1" : "0");
                        o.add("keben_id", c.get("id"));
                        o.add("keben_name", c.get("title"));
                        o.addProperty("keben_thumb", base + str(c, "thumb"));
                        copy(c, o, "price", "xueqi", "subject", "grade");
                        JsonArray kc = new JsonArray();
                        for (JsonElement le : unit.getAsJsonArray("lessons")) kc.add(lesson(le.getAsJsonObject(), u, base));
                        o.add("kecheng", kc);
                        a.add(o);
                    }
                }
                return paged(a);
            }
            case "getCourseInfo": {
                u = user(p, false);
                JsonObject c = course(p), o = course(c, u, base);
                o.addProperty("study_num", learners(c));
                StringBuilder dagang = new StringBuilder("<h3>" + str(c, "title") + "</h3><p>" + str(c, "title2") + "</p>");
                for (JsonElement ue : c.getAsJsonArray("units")) {
                    dagang.append("<p><b>").append(str(ue.getAsJsonObject(), "title")).append("</b></p><ul>");
                    for (JsonElement le : ue.getAsJsonObject().getAsJsonArray("lessons")) dagang.append("<li>").append(str(le.getAsJsonObject(), "title")).append("</li>");
                    dagang.append("</ul>");
                }
                o.addProperty("dagang", dagang.toString());
                o.addProperty("share_title", str(c, "title"));
                o.addProperty("share_desc", str(c, "title2"));
                o.addProperty("share_url", base + "?keben_id=" + id(c));
                return o;
            }
            case "getCourseStudyList": {
                u = user(p, false);
                JsonArray a = new JsonArray();
                for (JsonObject l : lessonsOf(course(p))) a.add(lesson(l, u, base));
                return paged(a);
            }
            case "getCourseStudy": return lesson(lesson(p), user(p, false), base);
            case "studyCourse": {
                u = user(p, true);
                JsonObject l = lesson(p);
                if (!open(l, u)) throw refused("请先购买课程...");
                studied.computeIfAbsent(id(l), k -> new HashSet<>()).add(id(u.get("uid")));
                return new JsonPrimitive("1");
            }
            case "getSubjects": {
                JsonObject l = lesson(p);
                if (!open(l, null)) throw refused("请先购买课程...");
                JsonArray a = new JsonArray();
                for (JsonElement xe : l.getAsJsonArray("exercises")) a.add(exercise(xe.getAsJsonObject()));
                JsonObject d = new JsonObject();
                d.add("data", a);
                return d;
            }
            case "submitAnswer": {
                u = user(p, true);
                JsonObject x = exercises.get(parseInt(p.get("xiti_id")));
                if (x == null) throw refused("习题不存在...");
                if (!open(lessonOfExercise.get(id(x)), u)) throw refused("请先购买课程...");
                Map<Integer, JsonObject> mine = answers.computeIfAbsent(id(u.get("uid")), k -> new LinkedHashMap<>());
                JsonObject old = mine.remove(id(x)), a = new JsonObject();
                String selected = p.getOrDefault("answer", "");
                a.addProperty("my_answer", selected);
                a.addProperty("my_old_answer", old == null ? "" : str(old, "my_answer"));
                a.addProperty("is_right", selected.equals(str(x, "daan")) ? "1" : "2");
                a.addProperty("update_at", now());
                mine.put(id(x), a);
                return new JsonPrimitive(str(a, "is_right"));
            }
            case "getWrongSubjects": {
                u = user(p, true);
                String subject = p.getOrDefault("subject", "");
                JsonArray a = new JsonArray();
                for (Map.Entry<Integer, JsonObject> e : answers.getOrDefault(id(u.get("uid")), new HashMap<>()).entrySet()) {
                    JsonObject o = exercise(exercises.get(e.getKey()));
                    if (!"2".equals(str(e.getValue(), "is_right")) || !(subject.isEmpty() || subject.equals(str(o, "subject")))) continue;
                    copy(e.getValue(), o, "my_answer", "my_old_answer", "is_right", "update_at");
                    o.add("uid", u.get("uid"));
                    o.addProperty("xiti_id", e.getKey());
                    o.add("answer", o.get("daan"));
                    o.addProperty("is_emend", "0");
                    o.addProperty("need_emend", "1");
                    o.addProperty("username", str(u, "baby_name"));
                    a.add(o);
                }
                JsonObject d = new JsonObject();
                d.add("data", a);
                return d;
            }
            case "getTests": {
                u = user(p, false);
                JsonArray a = new JsonArray();
                for (JsonObject c : courses.values()) {
                    if (!matches(c, "同步教辅", p.get("grade"), p.get("subject"), null)) continue;
                    JsonObject o = course(c, u, base);
                    JsonArray tiku = new JsonArray();
                    StringBuilder knowledge = new StringBuilder();
                    for (JsonElement ue : c.getAsJsonArray("units")) {
                        JsonObject unit = ue.getAsJsonObject(), t = unit.getAsJsonObject("test").deepCopy();
                        knowledge.append(knowledge.length() > 0 ? "、" : "").append(str(unit, "title"));
                        t.addProperty("pdf", base + "pdf/" + id(t) + ".pdf");
                        t.addProperty("pdf_filesize", String.valueOf(pdfs.get(id(t)).length));
                        t.addProperty("create_at", created);
                        t.add("keben_id", c.get("id"));
                        t.add("keben_name", c.get("title"));
                        t.add("danyuan_id", unit.get("id"));
                        t.add("danyuan_name", unit.get("title"));
                        t.addProperty("thumb", base + str(c, "thumb"));
                        t.addProperty("is_tiku", "0");
                        t.addProperty("status", "1");
                        copy(c, t, "grade", "subject", "xueqi");
                        tiku.add(t);
                    }
                    o.addProperty("danyuan_num", tiku.size());
                    o.addProperty("knowledge", knowledge.toString());
                    o.add("tiku_list", tiku);
                    a.add(o);
                }
                return paged(a);
            }
            case "getOrders": {
                u = user(p, true);
                JsonArray a = new JsonArray();
                for (JsonObject o : orders) {
                    JsonObject c = courses.get(id(o.get("keben_id")));
                    if (o.get("paid").getAsBoolean() && id(o.get("uid")) == id(u.get("uid"))
                            && matches(c, p.get("type"), null, null, null)) a.add(order(o, u, base));
                }
                return a;
            }
            case "createOrder": {
                u = user(p, true);
                JsonObject c = course(p);
                if (bought(c, u)) throw refused("已购买该课程...");
                if (id(c.get("is_free")) == 1) throw refused("免费课程无需购买...");
                JsonObject o = new JsonObject();
                o.addProperty("id", orders.size() + 1);
                o.addProperty("ordersn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (1000 + orders.size()));
                o.add("uid", u.get("uid"));
                o.add("keben_id", c.get("id"));
                o.add("real_price", c.get("price"));
                o.addProperty("pay_type", p.getOrDefault("pay_type", ""));
                o.addProperty("remark", p.getOrDefault("remark", ""));
                o.addProperty("create_at", now());
                o.addProperty("paid", false);
                orders.add(o);
                System.out.println("[XxktServer] order " + str(o, "ordersn") + " created, unpaid, remark " + str(o, "remark"));
                return order(o, u, base);
            }
            case "exchangeCourse":
                user(p, true);
                System.out.println("[XxktServer] exchange code refused: " + p.get("code"));
                throw refused("兑换码无效或已被使用...");
            case "sendRegisterCode":
            case "sendForgetPasswordCode": {
                if (!mobile.matches("1\\d{10}")) throw refused("手机号码错误...");
                boolean known = byMobile(mobile) != null;
                if (name.equals("sendRegisterCode") && known) throw refused("该手机号已注册，请直接登录...");
                if (name.equals("sendForgetPasswordCode") && !known) throw refused("该手机号未注册...");
                String code = String.format("%04d", random.nextInt(10000));
                codes.put(mobile, code);
                System.out.println("[XxktServer] SMS code for " + mobile + ": " + code);
                return new JsonPrimitive("1");
            }
            case "register":
            case "resetPassword": {
                u = byMobile(mobile);
                if (name.equals("register") && u != null) throw refused("该手机号已注册，请直接登录...");
                if (name.equals("resetPassword") && u == null) throw refused("该手机号未注册...");
                if (!p.getOrDefault("code", "").equals(codes.get(mobile))) throw refused("验证码错误...");
                String pwd = password(p.get("password"));
                codes.remove(mobile);
                if (u == null) {
                    u = new JsonObject();
                    u.addProperty("uid", users.keySet().stream().max(Integer::compare).orElse(0) + 1);
                    u.addProperty("mobile", mobile);
                    users.put(id(u.get("uid")), u);
                }
                u.addProperty("password", pwd);
                return userJson(u, token(u));
            }
            case "login":
                u = byMobile(mobile);
                if (u == null || !str(u, "password").equals(p.get("password"))) throw refused("手机号或密码错误...");
                return userJson(u, token(u));
            case "changePassword":
                u = user(p, true);
                if (!str(u, "password").equals(p.get("old_password"))) throw refused("原密码错误...");
                u.addProperty("password", password(p.get("new_password")));
                return userJson(u, p.get("auth"));
            case "getUserInfo": return userJson(user(p, true), p.get("auth"));
            case "updateUserInfo":
                u = user(p, true);
                for (String k : new String[]{"baby_name", "sex", "birthday", "grade"}) {
                    if (!p.getOrDefault(k, "").isEmpty()) u.addProperty(k, p.get(k));
                }
                return new JsonPrimitive("1");
            case "uploadAvatar": {
                u = user(p, true);
                if (body.length == 0) throw refused("请选择图片...");
                avatars.put(id(u.get("uid")), body);
                u.addProperty("avater", base + "avatar/" + id(u.get("uid")) + ".jpg?v=" + random.nextInt(1000000));
                JsonObject d = new JsonObject();
                d.add("avater", u.get("avater"));
                return d;
            }
            default:
                throw new Refused(404, "接口不存在: " + name);
        }
    }

    private JsonObject home(String grade, String base) {
        JsonArray ppt = new JsonArray(), jiaofu = new JsonArray(), keben = new JsonArray(), danyuan = new JsonArray();
        for (JsonElement b : seed.getAsJsonArray("banners")) {
            JsonObject o = b.getAsJsonObject().deepCopy();
            o.addProperty("photo", base + str(o, "photo"));
            if (grade.isEmpty() || str(o, "grade").contains(grade)) ppt.add(o);
        }
        String[] subjects = {"语文", "数学", "英语"};
        for (int i = 0; i < subjects.length; i++) {
            String s = subjects[i];
            JsonObject o = new JsonObject();
            o.addProperty("alias", s);
            o.addProperty("value", base + "img/jiaofu" + i + ".png");
            for (JsonObject c : courses.values()) if (matches(c, "同步教辅", grade, s, "上学期")) o.addProperty("value", base + str(c, "thumb"));
            jiaofu.add(o);
        }
        for (JsonObject c : courses.values()) {
            if (matches(c, "精品课程", grade, null, null)) {
                JsonObject o = new JsonObject();
                copy(c, o, "id", "title", "title2");
                o.addProperty("thumb", base + str(c, "thumb"));
                o.addProperty("study_num", learners(c));
                keben.add(o);
            } else if (matches(c, "同步教辅", grade, null, null)) {
                JsonObject unit = c.getAsJsonArray("units").get(0).getAsJsonObject(), o = new JsonObject();
                o.add("keben_id", c.get("id"));
                o.add("keben_name", c.get("title"));
                o.add("title", unit.get("title"));
                copy(c, o, "title2", "xueqi", "subject", "grade");
                o.addProperty("thumb", base + str(c, "thumb"));
                o.addProperty("study_num", learners(c));
                danyuan.add(o);
            }
        }
        JsonObject d = new JsonObject();
        d.add("ppt_list", ppt);
        d.add("jiaofu_list", jiaofu);
        d.add("jingpin_keben_list", keben);
        d.add("jingpin_danyuan_list", danyuan);
        return d;
    }

    private String report(JsonObject u) {
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>我的学习报告</title></head><body>");
        if (u == null) return sb.append("<p>没有学习记录</p></body></html>").toString();
        sb.append("<h3>").append(str(u, "baby_name").isEmpty() ? str(u, "mobile") : str(u, "baby_name")).append("的学习报告</h3>");
        for (String s : new String[]{"语文", "数学", "英语"}) {
            int learned = 0, right = 0, wrong = 0;
            for (Map.Entry<Integer, Set<Integer>> e : studied.entrySet()) {
                if (e.getValue().contains(id(u.get("uid"))) && s.equals(str(courseOf(lessons.get(e.getKey())), "subject"))) learned++;
            }
            for (Map.Entry<Integer, JsonObject> e : answers.getOrDefault(id(u.get("uid")), new HashMap<>()).entrySet()) {
                if (!s.equals(str(courseOf(lessonOfExercise.get(e.getKey())), "subject"))) continue;
                if ("1".equals(str(e.getValue(), "is_right"))) right++; else wrong++;
            }
            sb.append("<p>").append(s).append("：已学").append(learned).append("课，答题").append(right + wrong)
                    .append("道，答对").append(right).append("道，错题").append(wrong).append("道</p>");
        }
        return sb.append("</body></html>").toString();
    }

    // ---- entities in the JSON shapes of the app's model classes

    private JsonObject course(JsonObject c, JsonObject u, String base) {
        JsonObject o = new JsonObject();
        copy(c, o, "id", "title", "title2", "subject", "xueqi", "grade", "type", "price", "pre_price", "is_free");
        o.addProperty("thumb", base + str(c, "thumb"));
        o.addProperty("course_num", lessonsOf(c).size());
        o.addProperty("is_buy", bought(c, u) ? "1" : "0");
        if (u != null) {
            int n = 0;
            for (JsonObject l : lessonsOf(c)) if (studied(l, u)) n++;
            o.addProperty("study_num", n);
        }
        return o;
    }

    private JsonObject lesson(JsonObject l, JsonObject u, String base) {
        JsonObject c = courseOf(l), unit = unitOfLesson.get(id(l)), o = new JsonObject();
        copy(l, o, "id", "title", "is_free", "max_time");
        o.add("keben_id", c.get("id"));
        o.add("keben_name", c.get("title"));
        o.add("danyuan_id", unit.get("id"));
        o.add("danyuan_name", unit.get("title"));
        copy(c, o, "title2", "subject", "grade", "xueqi");
        o.addProperty("thumb", base + str(c, "thumb"));
        o.addProperty("status", "1");
        o.addProperty("listorder", String.valueOf(lessonsOf(c).indexOf(l) + 1));
        int total = l.getAsJsonArray("exercises").size(), right = 0;
        for (JsonElement x : l.getAsJsonArray("exercises")) {
            JsonObject a = u == null ? null : answers.getOrDefault(id(u.get("uid")), new HashMap<>()).get(id(x));
            if (a != null && "1".equals(str(a, "is_right"))) right++;
        }
        o.addProperty("is_tiku", total > 0 ? 1 : 0);
        o.addProperty("xiti_count", total);
        o.addProperty("is_study", u != null && studied(l, u) ? 1 : 0);
        o.addProperty("star", total == 0 ? 0 : (3 * right + total - 1) / total);
        o.addProperty("study_num", studied.getOrDefault(id(l), new HashSet<>()).size());
        o.addProperty("video", open(l, u) ? base + str(l, "video") : "");
        return o;
    }

    private JsonObject exercise(JsonObject x) {
        JsonObject l = lessonOfExercise.get(id(x)), c = courseOf(l), unit = unitOfLesson.get(id(l)), o = new JsonObject();
        copy(x, o, "id", "title", "daan");
        o.addProperty("is_single", String.valueOf(str(x, "daan").split(",").length));
        JsonArray qs = new JsonArray();
        for (JsonElement t : x.getAsJsonArray("answers")) {
            JsonObject a = new JsonObject();
            a.add("title", t);
            a.addProperty("icon", "");
            qs.add(a);
        }
        o.add("qs_answers", qs);
        o.add("keben_id", c.get("id"));
        o.add("keben_name", c.get("title"));
        o.add("danyuan_id", unit.get("id"));
        o.add("danyuan_name", unit.get("title"));
        o.add("kecheng_id", l.get("id"));
        o.add("kecheng_name", l.get("title"));
        copy(c, o, "subject", "grade", "xueqi", "type");
        o.addProperty("status", "1");
        o.addProperty("is_del", "0");
        o.addProperty("create_at", created);
        return o;
    }

    private JsonObject order(JsonObject order, JsonObject u, String base) {
        JsonObject c = courses.get(id(order.get("keben_id"))), o = course(c, u, base);
        o.remove("id");
        o.remove("title");
        copy(order, o, "id", "ordersn", "keben_id", "real_price", "pay_type", "create_at");
        o.add("keben_name", c.get("title"));
        o.addProperty("exchange_code", "");
        return o;
    }

    private JsonObject userJson(JsonObject u, String auth) {
        JsonObject o = u.deepCopy();
        o.remove("password");
        for (String k : new String[]{"baby_name", "avater", "grade", "sex", "birthday"}) if (!o.has(k)) o.addProperty(k, "");
        o.addProperty("auth", auth);
        return o;
    }

    // ---- state helpers

    private JsonObject user(Map<String, String> p, boolean required) {
        Integer uid = tokens.get(p.getOrDefault("auth", ""));
        if (uid != null && uid == parseInt(p.get("uid"))) return users.get(uid);
        if (required) throw new Refused(401, "请重新登录...");
        return null;
    }

    private JsonObject byMobile(String mobile) {
        for (JsonObject u : users.values()) if (str(u, "mobile").equals(mobile)) return u;
        return null;
    }

    private String token(JsonObject u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, id(u.get("uid")));
        return t;
    }

    private static String password(String pwd) {
        if (pwd == null || pwd.length() < 6) throw refused("6-10位数字和字母组合...");
        return pwd;
    }

    private JsonObject course(Map<String, String> p) {
        JsonObject c = courses.get(parseInt(p.get("keben_id")));
        if (c == null) throw refused("课程不存在...");
        return c;
    }

    private JsonObject lesson(Map<String, String> p) {
        JsonObject l = lessons.get(parseInt(p.get("kecheng_id")));
        if (l == null) throw refused("课程不存在...");
        return l;
    }

    private JsonObject courseOf(JsonObject lesson) {
        return courseOfUnit.get(id(unitOfLesson.get(id(lesson)).get("id")));
    }

    private List<JsonObject> lessonsOf(JsonObject c) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement u : c.getAsJsonArray("units")) {
            for (JsonElement l : u.getAsJsonObject().getAsJsonArray("lessons")) list.add(l.getAsJsonObject());
        }
        return list;
    }

    private static boolean matches(JsonObject c, String type, String grade, String subject, String xueqi) {
        return (empty(type) || type.equals(str(c, "type"))) && (empty(grade) || str(c, "grade").contains(grade))
                && (empty(subject) || subject.equals(str(c, "subject"))) && (empty(xueqi) || xueqi.equals(str(c, "xueqi")));
    }

    /** Bought means a paid order of the user; the stand-in marks no order paid. */
    private boolean bought(JsonObject c, JsonObject u) {
        for (JsonObject o : orders) {
            if (u != null && o.get("paid").getAsBoolean() && id(o.get("uid")) == id(u.get("uid")) && id(o.get("keben_id")) == id(c)) return true;
        }
        return false;
    }

    private boolean open(JsonObject l, JsonObject u) {
        return id(l.get("is_free")) == 1 || id(courseOf(l).get("is_free")) == 1 || bought(courseOf(l), u);
    }

    private boolean studied(JsonObject l, JsonObject u) {
        if (studied.getOrDefault(id(l), new HashSet<>()).contains(id(u.get("uid")))) return true;
        Map<Integer, JsonObject> mine = answers.getOrDefault(id(u.get("uid")), new HashMap<>());
        for (JsonElement x : l.getAsJsonArray("exercises")) if (mine.containsKey(id(x))) return true;
        return false;
    }

    private int learners(JsonObject c) {
        Set<Integer> uids = new HashSet<>();
        for (JsonObject l : lessonsOf(c)) uids.addAll(studied.getOrDefault(id(l), new HashSet<>()));
        return uids.size();
    }

    // ---- plumbing

    private static JsonObject paged(JsonArray a) {
        JsonObject d = new JsonObject();
        d.addProperty("total", a.size());
        d.add("data", a);
        return d;
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) if (from.has(k)) to.add(k, from.get(k));
    }

    private static int id(JsonElement e) {
        return (e.isJsonObject() ? e.getAsJsonObject().get("id") : e).getAsInt();
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** A one-page PDF with a line of text, with a correct cross-reference table. */
    private static byte[] pdf(String text) {
        String stream = "BT /F1 24 Tf 72 760 Td (" + text + ") Tj ET";
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objs.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objs.length; i++) {
            xref.append(String.format("%010d 00000 n \n", sb.length()));
            sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int start = sb.length();
        sb.append(xref).append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
