package com.galdevia.standin;

import com.galdevia.standin.Seed.Address;
import com.galdevia.standin.Seed.Banner;
import com.galdevia.standin.Seed.City;
import com.galdevia.standin.Seed.ContentItem;
import com.galdevia.standin.Seed.Country;
import com.galdevia.standin.Seed.Course;
import com.galdevia.standin.Seed.Area;
import com.galdevia.standin.Seed.Record;
import com.galdevia.standin.Seed.Room;
import com.galdevia.standin.Seed.Rule;
import com.galdevia.standin.Seed.Stage;
import com.galdevia.standin.Seed.User;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.ToIntFunction;

/**
 * Stand-in for the app's backend server (STANDINS.md (c)): the in-memory store and the work of every API.md §4
 * action. Seeded from stubs/data/seed.json at each start; room times are offsets from that start. Every public
 * method is synchronized. Replies are maps that StandInServer writes as JSON (always with an int "code").
 *
 * D4: nothing here sets an order paid. {@link #findOrder(long)} hands out the live order; only code kept among the
 * tests sets its {@code paid} field.
 */
public class Store {
    public static final int MAX_SMS_SENDS_PER_HOUR = 5, MAX_WRONG_TRIES = 5, ROOM_SEATS = 6;
    static final long MINUTE = 60_000L, SMS_VALID_MS = 10 * MINUTE, HOUR = 60 * MINUTE;
    static final List<String> TIMING_KEYS = Arrays.asList("allowUserLoginDuration", "showFirstStageDuration",
            "live_definition", "meetApplyAuthorTime", "speechDuration", "askDuration", "openDuration",
            "closeDuration", "flowNum", "visitChatFlag");

    /** An order made by pay?action=pay. Only tests set {@code paid} (D4); the server only reads it. */
    public static class Order {
        public final long orderId, uid, courseId;
        public final int addressId, amount;
        public final boolean bringBook, isDiscount, createClass;
        public final String prepayId, address;
        public volatile boolean paid;

        Order(long orderId, long uid, long courseId, int addressId, boolean bringBook, boolean isDiscount,
              boolean createClass, int amount, String prepayId, String address) {
            this.orderId = orderId; this.uid = uid; this.courseId = courseId; this.addressId = addressId;
            this.bringBook = bringBook; this.isDiscount = isDiscount; this.createClass = createClass;
            this.amount = amount; this.prepayId = prepayId; this.address = address;
        }
    }

    private static class Sms {
        final String code; final long expires; int wrong; boolean dead;
        Sms(String code, long expires) { this.code = code; this.expires = expires; }
    }

    private final File dataDir;
    private final String origin;
    private final long base;
    private long clockShift;
    private final Seed seed;
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Long> wechatCodes = new HashMap<>();
    private final Map<Long, Course> courses = new LinkedHashMap<>();
    private final Map<Long, Room> rooms = new LinkedHashMap<>();
    private final Map<Long, Order> orders = new LinkedHashMap<>();
    private final List<Address> addresses = new ArrayList<>();
    private final Map<String, Sms> smsCodes = new HashMap<>();
    private final Map<String, List<Long>> smsSends = new HashMap<>();
    private final List<Record> records = new ArrayList<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Random random = new SecureRandom();
    private long nextUid = 1, nextOrderId = 700001;
    private int nextAddressId = 1, nextUpload = 1;

    public Store(File dataDir, String origin) throws IOException {
        this.dataDir = dataDir;
        this.origin = origin;
        this.base = System.currentTimeMillis() / 1000 * 1000;
        try (Reader r = new InputStreamReader(new FileInputStream(new File(dataDir, "seed.json")), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(r, Seed.class);
        }
        for (User u : seed.users) {
            u.headimgurl = url(u.headimgurl.isEmpty() ? seed.defaultAvatar : u.headimgurl);
            u.qrUrl = url(u.qrUrl);
            users.put(u.uid, u);
            nextUid = Math.max(nextUid, u.uid + 1);
        }
        if (seed.wechatCodes != null) seed.wechatCodes.forEach((code, uid) -> wechatCodes.put(code, need(uid)));
        for (Course c : seed.courses) {
            c.bookImgUrl = url(c.bookImgUrl);
            c.bookCoverImgUrl = url(c.bookCoverImgUrl);
            need(c.teacher);
            c.owners.forEach(this::need);
            c.visitors.forEach(this::need);
            for (Room r : c.rooms) {
                r.courseId = c.courseid;
                r.startMs = base + r.startOffsetMinutes * MINUTE;
                if (r.durationMinutes <= 0) r.durationMinutes = c.durationMinutes;
                if (r.teacher == 0) r.teacher = c.teacher;
                need(r.teacher);
                if (r.title == null) r.title = c.title;
                r.stageList = seed.stageSets.get(r.stages == null ? c.stages : r.stages);
                if (r.stageList == null || r.stageList.isEmpty()) throw new IllegalStateException("no stages for room " + r.roomId);
                rooms.put(r.roomId, r);
            }
            c.rooms.sort(Comparator.comparingLong(r -> r.startMs));
            courses.put(c.courseid, c);
        }
        for (Address a : seed.addresses) {
            need(a.uid);
            if (placeNames(a.country_code, a.city_code, a.area_code) == null) throw new IllegalStateException("bad address " + a.id);
            addresses.add(a);
            nextAddressId = Math.max(nextAddressId, a.id + 1);
        }
        for (Banner b : seed.banners)
            for (ContentItem i : b.items) if (i.introType == 0) i.content = url(i.content);
        for (Record rec : seed.records) {
            Room r = rooms.get(rec.roomid);
            rec.time = (r == null ? base : r.startMs) + 10 * MINUTE;
            records.add(rec);
        }
        if (seed.update != null && !new File(dataDir, "apk/" + seed.update.file).isFile())
            throw new IllegalStateException("update file missing: " + seed.update.file);
    }

    private long need(long uid) {
        if (!users.containsKey(uid)) throw new IllegalStateException("seed names unknown uid " + uid);
        return uid;
    }

    // ---------------------------------------------------------------- accessors for tests and the server

    public String origin() { return origin; }

    public File dataDir() { return dataDir; }

    /** The live order object (null if none). Tests alone set its {@code paid} field (D4). */
    public synchronized Order findOrder(long orderId) { return orders.get(orderId); }

    public synchronized List<Order> orders() { return new ArrayList<>(orders.values()); }

    public synchronized User user(long uid) { return users.get(uid); }

    /** The code last sent to a phone (also printed as "SMS phone code"), or null. */
    public synchronized String currentSmsCode(String phone) {
        Sms s = smsCodes.get(phone);
        return s == null ? null : s.code;
    }

    public synchronized List<Record> records() { return new ArrayList<>(records); }

    public synchronized List<JsonObject> feedback() { return new ArrayList<>(feedback); }

    /** Moves the store's clock (room status, SMS expiry) forward by the given milliseconds. */
    public synchronized void shiftClock(long millis) { clockShift += millis; }

    public synchronized long now() { return System.currentTimeMillis() + clockShift; }

    public synchronized byte[] upload(String name) { return uploads.get(name); }

    // ---------------------------------------------------------------- helpers

    String url(String path) {
        if (path == null || path.isEmpty()) return "";
        return path.startsWith("http://") || path.startsWith("https://") ? path : origin + "/" + path;
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(Object data) {
        return data == null ? obj("code", 0) : obj("code", 0, "data", data);
    }

    static Map<String, Object> fail(int code, String msg) { return obj("code", code, "msg", msg); }

    static long lng(String s, long def) {
        try { return s == null ? def : Long.parseLong(s.trim()); } catch (NumberFormatException e) { return def; }
    }

    static int num(String s, int def) {
        try { return s == null ? def : Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return def; }
    }

    static String str(String s) { return s == null ? "" : s; }

    private User caller(Map<String, String> q) { return users.get(lng(q.get("uid"), Long.MIN_VALUE)); }

    private static int limit(Map<String, String> q) { return Math.max(1, Math.min(100, num(q.get("limit"), 10))); }

    private static boolean isPhone(String p) { return p != null && p.matches("\\d{11}"); }

    // ---------------------------------------------------------------- derived facts

    /** Seeded owners, then payers of paid orders, in that order. */
    private LinkedHashSet<Long> owners(Course c) {
        LinkedHashSet<Long> s = new LinkedHashSet<>(c.owners);
        for (Order o : orders.values()) if (o.paid && o.courseId == c.courseid) s.add(o.uid);
        return s;
    }

    /** Owners and courseaction discuss enrolments: they hold the seats of the course's rooms, in seat order. */
    private List<Long> seatHolders(Course c) {
        LinkedHashSet<Long> s = owners(c);
        s.addAll(c.enrolled);
        s.remove(c.teacher);
        return new ArrayList<>(s);
    }

    private LinkedHashSet<Long> visitorsOf(Course c) {
        LinkedHashSet<Long> s = new LinkedHashSet<>(c.visitors);
        s.addAll(c.listeners);
        return s;
    }

    private List<Course> owned(long uid) {
        List<Course> l = new ArrayList<>();
        for (Course c : courses.values()) if (owners(c).contains(uid)) l.add(c);
        return l;
    }

    private int status(Room r, long now) {
        long end = r.startMs + r.durationMinutes * MINUTE;
        int clock = now < r.startMs ? 0 : now < end ? 1 : 2;
        return Math.max(clock, r.teacherStatus);
    }

    private long courseStart(Course c) { return c.rooms.get(0).startMs; }

    private long courseEnd(Course c) {
        Room last = c.rooms.get(c.rooms.size() - 1);
        return last.startMs + last.durationMinutes * MINUTE;
    }

    private boolean ended(Course c, long now) {
        for (Room r : c.rooms) if (status(r, now) != 2) return false;
        return true;
    }

    private int price(Course c) { return c.amountOriginal; }

    private int rankOf(User u) {
        if (u.role != 0) return 0;
        List<User> l = ranking(x -> x.count);
        return l.indexOf(u) + 1;
    }

    /** Students (role 0) by the value, descending, ties by uid. */
    private List<User> ranking(ToIntFunction<User> value) {
        List<User> l = new ArrayList<>();
        for (User u : users.values()) if (u.role == 0) l.add(u);
        l.sort(Comparator.comparingInt((User u) -> -value.applyAsInt(u)).thenComparingLong(u -> u.uid));
        return l;
    }

    private String[] placeNames(int country, int city, int area) {
        for (Country co : seed.places) {
            if (co.id != country) continue;
            for (City ci : co.city_list) {
                if (ci.id != city) continue;
                for (Area ar : ci.area_list) if (ar.id == area) return new String[]{co.name, ci.name, ar.name};
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- reply shapes (API.md §3)

    Map<String, Object> userinfo(User u) {
        return obj("uid", u.uid, "name", str(u.name), "headimgurl", str(u.headimgurl), "phone", str(u.phone),
                "sex", u.sex, "qrUrl", str(u.qrUrl), "role", u.role, "source", str(u.source), "errcode", 0, "errmsg", "",
                "grade", u.grade, "count", u.count, "speechNum", u.speechNum, "askNum", u.askNum, "flowers", u.flowers,
                "courseNum", owned(u.uid).size(), "learnDuration", u.learnDuration, "rank", rankOf(u));
    }

    private Map<String, Object> rankItem(User u, int rank) {
        return obj("headimgurl", str(u.headimgurl), "uid", u.uid, "name", str(u.name), "grade", u.grade,
                "count", u.count, "rank", rank, "courseNum", owned(u.uid).size(), "learnDuration", u.learnDuration,
                "flowers", u.flowers, "askNum", u.askNum, "speechNum", u.speechNum);
    }

    private Map<String, Object> roomData(Room r, long now) {
        Course c = courses.get(r.courseId);
        User t = users.get(r.teacher);
        return obj("roomId", r.roomId, "courseId", r.courseId, "title", str(r.title), "startTime", r.startMs,
                "duration", r.durationMinutes * 60, "bookImgUrl", c.bookImgUrl, "bookCoverImgUrl", c.bookCoverImgUrl,
                "bookName", c.bookName, "lessonSeqId", r.lessonSeqId, "studentNum", seatHolders(c).size(),
                "status", status(r, now) == 0 ? 0 : 1, "teachId", t.uid, "teachName", str(t.name),
                "teachImgUrl", str(t.headimgurl));
    }

    private Map<String, Object> courseData(Course c, User me) {
        long start = courseStart(c);
        LinkedHashSet<Long> visitors = visitorsOf(c);
        return obj("courseid", c.courseid, "title", c.title, "bookName", c.bookName, "bookImgUrl", c.bookImgUrl,
                "startDate", start, "startTime", (int) (start / 1000), "duration", c.rooms.get(0).durationMinutes * 60,
                "prepare", c.prepare, "studentLimit", c.studentLimit, "visitorLimit", c.visitorLimit,
                "studentNum", seatHolders(c).size(), "visitorNum", visitors.size(),
                "hasVisited", me != null && visitors.contains(me.uid) ? 1 : 0, "amountOriginal", c.amountOriginal,
                "amountBook", c.amountBook, "amountMail", c.amountMail, "discountId", c.discountId,
                "discountType", c.discountType, "discount_amount", c.discount_amount,
                "pay_user_number", owners(c).size());
    }

    private Map<String, Object> addressItem(Address a) {
        String[] n = placeNames(a.country_code, a.city_code, a.area_code);
        return obj("id", a.id, "name", a.name, "mobile", a.mobile, "address", a.address,
                "country_code", a.country_code, "country_name", n[0], "city_code", a.city_code, "city_name", n[1],
                "area_code", a.area_code, "area_name", n[2], "defaultFlag", a.defaultFlag);
    }

    /** Rooms of courses the user teaches, owns, or joined by courseaction, not yet ended, by start. */
    private List<Map<String, Object>> myRooms(User u, long now) {
        List<Room> l = new ArrayList<>();
        for (Course c : courses.values()) {
            boolean member = owners(c).contains(u.uid) || c.enrolled.contains(u.uid) || visitorsOf(c).contains(u.uid);
            for (Room r : c.rooms) if ((member || r.teacher == u.uid) && status(r, now) != 2) l.add(r);
        }
        l.sort(Comparator.comparingLong(r -> r.startMs));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Room r : l) out.add(roomData(r, now));
        return out;
    }

    /** Courses not yet ended; direct 1: startDate > stamp ascending, 0: < stamp descending. */
    private List<Map<String, Object>> coursePage(User me, int direct, long stamp, int limit, long now) {
        List<Course> l = new ArrayList<>();
        for (Course c : courses.values())
            if (!ended(c, now) && (direct == 1 ? courseStart(c) > stamp : courseStart(c) < stamp)) l.add(c);
        l.sort(Comparator.comparingLong(this::courseStart));
        if (direct != 1) java.util.Collections.reverse(l);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Course c : l.subList(0, Math.min(limit, l.size()))) out.add(courseData(c, me));
        return out;
    }

    // ---------------------------------------------------------------- home

    public synchronized Map<String, Object> homeInit(Map<String, String> q) {
        User me = caller(q);
        long now = now();
        Map<String, Object> data = new LinkedHashMap<>();
        if (me != null) data.put("userInfo", userinfo(me));
        data.put("myRoom", me == null ? new ArrayList<>() : myRooms(me, now));
        data.put("course", coursePage(me, 1, Long.MIN_VALUE, 10, now));
        List<Banner> banners = seed.banners;
        boolean unchanged = "1".equals(q.get("first")) && !banners.isEmpty()
                && lng(q.get("lastBannerId"), -1) == banners.get(banners.size() - 1).id;
        data.put("banner", unchanged ? new ArrayList<>() : banners);
        if (seed.update != null) {
            File apk = new File(dataDir, "apk/" + seed.update.file);
            data.put("newapp", obj("title", seed.update.title, "version", seed.update.version, "force", seed.update.force,
                    "changes", seed.update.changes, "url", url("apk/" + seed.update.file), "size", apk.length()));
        }
        return ok(data);
    }

    public synchronized Map<String, Object> homeMore(Map<String, String> q) {
        int direct = num(q.get("direct"), 1);
        long stamp = lng(q.get("laststamp"), direct == 1 ? Long.MIN_VALUE : Long.MAX_VALUE);
        return ok(obj("course", coursePage(caller(q), direct, stamp, limit(q), now())));
    }

    public synchronized Map<String, Object> courseAction(Map<String, String> q) {
        User me = caller(q);
        if (me == null) return fail(1, "unknown user");
        Course c = courses.get(lng(q.get("courseid"), Long.MIN_VALUE));
        if (c == null) return fail(3, "unknown course");
        int type = num(q.get("type"), 0);
        if (type == 1) {
            List<Long> seats = seatHolders(c);
            if (!seats.contains(me.uid)) {
                if (seats.size() >= c.studentLimit || seats.size() >= ROOM_SEATS * Math.max(1, c.rooms.size()))
                    return fail(4, "discussion seats full");
                c.enrolled.add(me.uid);
            }
        } else if (type == 2) {
            if (!visitorsOf(c).contains(me.uid)) {
                if (c.visitorLimit > 0 && visitorsOf(c).size() >= c.visitorLimit) return fail(4, "visitor seats full");
                c.listeners.add(me.uid);
            }
        } else {
            return fail(1, "bad type");
        }
        return ok(obj("myRooms", myRooms(me, now())));
    }

    public synchronized Map<String, Object> bindPushId(Map<String, String> q) {
        User me = caller(q);
        if (me == null) return fail(1, "unknown user");
        me.pushId = str(q.get("pushid"));
        return ok(null);
    }

    // ---------------------------------------------------------------- top

    private static final String[] RANK_KEYS = {"mark", "flower", "speech"};

    private static ToIntFunction<User> rankValue(String key) {
        switch (key) {
            case "flower": return u -> u.flowers;
            case "speech": return u -> u.speechNum;
            default: return u -> u.count;
        }
    }

    private List<Map<String, Object>> rankPage(String key, long start, int limit) {
        ToIntFunction<User> value = rankValue(key);
        List<User> l = ranking(value);
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = 0; i < l.size() && out.size() < limit; i++)
            if (value.applyAsInt(l.get(i)) < start) out.add(rankItem(l.get(i), i + 1));
        return out;
    }

    public synchronized Map<String, Object> topInit(Map<String, String> q) {
        long start = lng(q.get("start"), Long.MAX_VALUE);
        User me = caller(q);
        Map<String, Object> data = new LinkedHashMap<>();
        for (String k : RANK_KEYS) data.put(k + "Top", obj("items", rankPage(k, start, limit(q))));
        if (me != null) {
            for (String k : RANK_KEYS) {
                int pos = me.role == 0 ? ranking(rankValue(k)).indexOf(me) + 1 : 0;
                data.put("my" + Character.toUpperCase(k.charAt(0)) + k.substring(1) + "Rank", rankItem(me, pos));
            }
        }
        return ok(data);
    }

    public synchronized Map<String, Object> topMore(Map<String, String> q) {
        int type = num(q.get("rankType"), 1);
        String key = type == 1 ? "mark" : type == 2 ? "speech" : type == 3 ? "flower" : null;
        if (key == null) return fail(1, "bad rankType");
        return ok(obj("items", rankPage(key, lng(q.get("start"), 0), limit(q))));
    }

    // ---------------------------------------------------------------- mine

    public synchronized Map<String, Object> mineMore(Map<String, String> q) {
        User me = caller(q);
        if (me == null) return ok(obj("config", obj("totalCourseNum", 0), "roomInfos", new ArrayList<>()));
        int direct = num(q.get("direct"), 0);
        long stamp = lng(q.get("laststamp"), direct == 1 ? Long.MIN_VALUE : Long.MAX_VALUE);
        long now = now();
        List<Course> all = owned(me.uid);
        List<Course> l = new ArrayList<>();
        for (Course c : all) if (direct == 1 ? courseStart(c) > stamp : courseStart(c) < stamp) l.add(c);
        l.sort(Comparator.comparingLong((Course c) -> -courseStart(c)));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Course c : l.subList(0, Math.min(limit(q), l.size()))) items.add(mineCourse(c, me, now));
        return ok(obj("config", obj("totalCourseNum", all.size()), "roomInfos", items));
    }

    private Map<String, Object> mineCourse(Course c, User me, long now) {
        int begun = 0, flower = 0, speech = 0, ask = 0, learn = 0;
        for (Room r : c.rooms) if (status(r, now) > 0) begun++;
        for (Record rec : records) {
            Room r = rooms.get(rec.roomid);
            if (r == null || r.courseId != c.courseid) continue;
            if (rec.kind.equals("eventMultiUser") && rec.type.equals("room_flower") && rec.toUids.contains(me.uid)) flower++;
            if (rec.uid != me.uid) continue;
            if (rec.kind.equals("event") && rec.type.equals("room_student_speech")) speech++;
            if (rec.kind.equals("event") && rec.type.equals("room_student_ask")) ask++;
            if (rec.kind.equals("duration") && rec.type.equals("room_student_listen")) learn += rec.duration;
        }
        int state = ended(c, now) ? 2 : begun > 0 ? 1 : 0;
        String invite = "invite/c" + c.courseid + "-u" + me.uid;
        for (Order o : orders.values()) if (o.paid && o.uid == me.uid && o.courseId == c.courseid) invite = "invite/" + o.orderId;
        return obj("courseId", c.courseid, "title", c.title, "startTime", courseStart(c), "endTime", courseEnd(c),
                "duration", c.rooms.get(0).durationMinutes * 60, "joinDays", begun, "lessonNum", c.rooms.size(),
                "flower", flower, "speech", speech, "ask", ask, "learnDuration", learn, "courseState", state,
                "bookimgurl", c.bookImgUrl, "bookName", c.bookName, "amount_original", price(c),
                "discount_amount", c.discount_amount, "invite_url", url(invite));
    }

    public synchronized Map<String, Object> sendMsg(Map<String, String> q) {
        String phone = q.get("phone");
        if (!isPhone(phone)) return fail(1, "phone must be 11 digits");
        long now = now();
        List<Long> sends = smsSends.computeIfAbsent(phone, k -> new ArrayList<>());
        sends.removeIf(t -> t <= now - HOUR);
        if (sends.size() >= MAX_SMS_SENDS_PER_HOUR) return fail(21, "too many codes for this phone");
        sends.add(now);
        // Stub behaviour: the code is only printed to stdout and kept in smsCodes for
        // currentSmsCode. No text message ever reaches the phone, whereas a real SMS send delivers
        // the code to the handset.
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, new Sms(code, now + SMS_VALID_MS));
        System.out.println("SMS " + phone + " " + code);
        System.out.flush();
        return ok(null);
    }

    /** 0 when right (not consumed yet), 22 wrong or expired, 23 after the 5th wrong try (code void). */
    private int checkCode(String phone, String code) {
        Sms s = smsCodes.get(phone);
        if (s == null) return 22;
        if (s.dead) return 23;
        if (now() > s.expires) return 22;
        if (s.code.equals(code)) return 0;
        if (++s.wrong >= MAX_WRONG_TRIES) {
            s.dead = true;
            return 23;
        }
        return 22;
    }

    private Map<String, Object> codeFail(int code) {
        return fail(code, code == 23 ? "too many wrong tries, request a new code" : "wrong or expired code");
    }

    private User byPhone(String phone) {
        for (User u : users.values()) if (phone.equals(u.phone)) return u;
        return null;
    }

    private User newUser(String name, String phone, String source) {
        User u = new User();
        u.uid = nextUid++;
        u.name = name;
        u.phone = phone;
        u.source = source;
        u.headimgurl = url(seed.defaultAvatar);
        users.put(u.uid, u);
        return u;
    }

    public synchronized Map<String, Object> login(Map<String, String> q) {
        String phone = q.get("phone");
        if (!isPhone(phone)) return fail(1, "phone must be 11 digits");
        int check = checkCode(phone, str(q.get("code")));
        if (check != 0) return codeFail(check);
        smsCodes.remove(phone);
        User u = byPhone(phone);
        if (u == null) u = newUser("用户" + phone.substring(7), phone, "phone");
        return ok(userinfo(u));
    }

    public synchronized Map<String, Object> bindPhone(Map<String, String> q) {
        String phone = q.get("phone");
        if (!isPhone(phone)) return fail(1, "phone must be 11 digits");
        User me = caller(q);
        if (me == null) return fail(2, "unknown user");
        int check = checkCode(phone, str(q.get("code")));
        if (check != 0) return codeFail(check);
        User holder = byPhone(phone);
        if (holder != null && holder != me) return fail(24, "phone already bound to another user");
        smsCodes.remove(phone);
        me.phone = phone;
        return ok(userinfo(me));
    }

    /** Flat reply: the Userinfo keys at top level. */
    public synchronized Map<String, Object> wxLogin(Map<String, String> q) {
        String code = str(q.get("code"));
        if (code.isEmpty()) return obj("code", 1, "errcode", 1, "errmsg", "empty auth code");
        // The auth code is only looked up in the seeded map, and WeChat's OAuth service is never
        // asked. Any non-empty code not seen before creates a new user, and the same code later
        // signs that user in again. WeChat itself rejects codes it did not issue and codes already
        // used once.
        Long uid = wechatCodes.get(code);
        User u = uid == null ? null : users.get(uid);
        if (u == null) {
            u = newUser("", "", "wechat");
            u.name = "微信用户" + u.uid;
            wechatCodes.put(code, u.uid);
        }
        Map<String, Object> m = obj("code", 0);
        m.putAll(userinfo(u));
        return m;
    }

    public synchronized Map<String, Object> updateProfile(Map<String, String> q) {
        User me = caller(q);
        if (me == null) return fail(2, "unknown user");
        if (q.containsKey("name") && q.get("name").trim().isEmpty()) return fail(1, "empty name");
        int sex = q.containsKey("sex") ? num(q.get("sex"), -1) : me.sex;
        if (sex < 0 || sex > 2) return fail(1, "bad sex");
        if (q.containsKey("name")) me.name = q.get("name").trim();
        if (q.containsKey("headimgurl")) me.headimgurl = q.get("headimgurl");
        if (q.containsKey("qrurl")) me.qrUrl = q.get("qrurl");
        me.sex = sex;
        return ok(null);
    }

    public synchronized Map<String, Object> getRule(Map<String, String> q) {
        List<Rule> l = seed.rules == null ? null : seed.rules.get(str(q.get("type")));
        if (l == null) return fail(1, "unknown rule type");
        return ok(obj("messages", l));
    }

    /** POST JSON body of mine?&action=add_rule. */
    public synchronized Map<String, Object> addRule(JsonObject body) {
        JsonElement content = body.get("content");
        if (content == null || !content.isJsonPrimitive() || content.getAsString().trim().length() < 10)
            return fail(1, "content must hold at least 10 characters");
        JsonObject stored = body.deepCopy();
        stored.addProperty("time", now());
        feedback.add(stored);
        System.out.println("FEEDBACK " + stored);
        return ok(null);
    }

    public synchronized Map<String, Object> addressUpdate(Map<String, String> q) {
        User me = caller(q);
        if (me == null) return fail(2, "unknown user");
        int id = num(q.get("id"), -1);
        String name = str(q.get("name")).trim(), mobile = str(q.get("mobile")).trim(), text = str(q.get("address")).trim();
        if (id < 0 || name.isEmpty() || mobile.isEmpty() || text.isEmpty()) return fail(1, "missing field");
        int co = num(q.get("country_code"), -1), ci = num(q.get("city_code"), -1), ar = num(q.get("area_code"), -1);
        if (placeNames(co, ci, ar) == null) return fail(1, "unknown or mismatched place codes");
        Address a = null;
        if (id == 0) {
            a = new Address();
            a.id = nextAddressId++;
            a.uid = me.uid;
        } else {
            for (Address x : addresses) if (x.id == id && x.uid == me.uid) a = x;
            if (a == null) return fail(1, "unknown address");
        }
        a.name = name; a.mobile = mobile; a.address = text;
        a.country_code = co; a.city_code = ci; a.area_code = ar;
        a.defaultFlag = "1".equals(q.get("is_default")) ? 1 : 0;
        if (a.defaultFlag == 1) for (Address x : addresses) if (x.uid == me.uid && x != a) x.defaultFlag = 0;
        if (id == 0) addresses.add(a);
        return ok(obj("id", a.id));
    }

    public synchronized Map<String, Object> addressList(Map<String, String> q) {
        User me = caller(q);
        if (me == null) return fail(2, "unknown user");
        List<Map<String, Object>> l = new ArrayList<>();
        for (Address a : addresses) if (a.uid == me.uid) l.add(addressItem(a));
        return ok(obj("addresses", l));
    }

    // ---------------------------------------------------------------- file, places

    public synchronized Map<String, Object> storeUpload(String filename, byte[] bytes) {
        String clean = str(filename).replaceAll("[^A-Za-z0-9._-]", "_").replaceAll("^\\.+", "");
        String name = "u" + (nextUpload++) + "-" + (clean.isEmpty() ? "upload.bin" : clean);
        uploads.put(name, bytes);
        return ok(obj("fileurl", url("files/" + name)));
    }

    public synchronized Map<String, Object> places() { return ok(seed.places); }

    // ---------------------------------------------------------------- pay

    public synchronized Map<String, Object> pay(Map<String, String> q) {
        User me = caller(q);
        if (me == null) return fail(2, "unknown user");
        Course c = courses.get(lng(q.get("course_id"), Long.MIN_VALUE));
        if (c == null) return fail(1, "unknown course");
        if (owners(c).contains(me.uid)) return fail(40403, "already bought");
        boolean book = "1".equals(q.get("bring_book")), group = "1".equals(q.get("is_discount"));
        int addressId = num(q.get("address_id"), 0);
        boolean mine = false;
        for (Address a : addresses) if (a.id == addressId && a.uid == me.uid) mine = true;
        if (book && !mine) return fail(60401, "no address selected");
        if (seatHolders(c).size() >= c.studentLimit) return fail(40402, "course full");
        if (group && c.discount_amount == 0) return fail(40401, "only buying alone");
        if (group && c.groupFull) return fail(40400, "class full");
        int amount = (group ? c.discount_amount : price(c)) + (book ? c.amountBook + c.amountMail : 0);
        // Stub behaviour: prepayId is built locally from the clock and a random int. In WeChat
        // Pay, prepay ids are issued by WeChat Pay's own order service.
        String prepayId = String.format("wx%d%08x", now(), random.nextInt());
        Order o = new Order(nextOrderId++, me.uid, c.courseid, book ? addressId : 0, book, group,
                "1".equals(q.get("is_create_class")), amount, prepayId, str(q.get("address")));
        orders.put(o.orderId, o);
        System.out.println("ORDER " + o.orderId + " uid=" + o.uid + " course=" + o.courseId + " amount=" + amount);
        return ok(obj("orderId", o.orderId, "prepayId", o.prepayId));
    }

    public synchronized Map<String, Object> query(Map<String, String> q) {
        User me = caller(q);
        Order o = orders.get(lng(q.get("order_id"), Long.MIN_VALUE));
        if (o == null || me == null || o.uid != me.uid) return fail(1, "unknown order");
        // tradeSuccess only mirrors Order.paid, and nothing in this store ever sets it. No payment
        // notification or payment-service query turns an order paid here, so without outside help
        // this answers false for every order.
        return ok(obj("tradeSuccess", o.paid, "invite_url", url("invite/" + o.orderId),
                "qr_url", url(seed.qrImage)));
    }

    // ---------------------------------------------------------------- meet

    private long currentStage(Room r) { return r.currentStage != null ? r.currentStage : r.stageList.get(0).id; }

    public synchronized Map<String, Object> meetInit(Map<String, String> q) {
        Room r = rooms.get(lng(q.get("roomid"), Long.MIN_VALUE));
        if (r == null) return fail(1, "unknown room");
        Course c = courses.get(r.courseId);
        User me = caller(q);
        List<Long> students = seatHolders(c);
        students.remove(r.teacher);
        if (me != null && me.uid != r.teacher && !students.contains(me.uid)) r.requesters.add(me.uid);

        Map<String, Integer> timing = new LinkedHashMap<>();
        int[] defaults = {300, 60, 1, 60000, 10, 2, 1, 5, 2, 0};
        for (int i = 0; i < TIMING_KEYS.size(); i++) {
            String k = TIMING_KEYS.get(i);
            Integer v = r.timing != null && r.timing.get(k) != null ? r.timing.get(k)
                    : seed.roomDefaults != null && seed.roomDefaults.get(k) != null ? seed.roomDefaults.get(k) : defaults[i];
            timing.put(k, v);
        }
        Map<String, Object> detail = obj("status", status(r, now()), "currentStage", currentStage(r), "title", c.title,
                "startTime", r.startMs / 1000, "duration", r.durationMinutes,
                "allowUserLoginDuration", timing.get("allowUserLoginDuration"),
                "showFirstStageDuration", timing.get("showFirstStageDuration"), "curLessonNum", r.lessonSeqId);
        for (String k : TIMING_KEYS.subList(2, TIMING_KEYS.size())) detail.put(k, timing.get(k));

        LinkedHashSet<Long> visitors = visitorsOf(c);
        visitors.addAll(r.requesters);
        visitors.remove(r.teacher);
        visitors.removeAll(students);
        if (me != null) visitors.remove(me.uid);
        List<Map<String, Object>> studentList = new ArrayList<>(), visitorList = new ArrayList<>();
        for (long uid : students) studentList.add(userinfo(users.get(uid)));
        for (long uid : visitors) visitorList.add(userinfo(users.get(uid)));
        return ok(obj("detail", detail, "teacher", userinfo(users.get(r.teacher)), "students", studentList,
                "visitors", obj("number", visitorList.size(), "items", visitorList), "stages", r.stageList));
    }

    public synchronized Map<String, Object> queryUinfo(Map<String, String> q) {
        List<Map<String, Object>> out = new ArrayList<>();
        try {
            JsonArray a = JsonParser.parseString(str(q.get("uids"))).getAsJsonArray();
            for (JsonElement e : a) {
                User u = users.get(Long.parseLong(e.getAsString().trim()));
                if (u != null) out.add(userinfo(u));
            }
        } catch (RuntimeException e) {
            return fail(1, "uids must be a JSON array of decimal strings");
        }
        return ok(obj("users", out));
    }

    /** meet?action=event, eventMultiUser and duration: recorded with their effects (API.md §4 meet). */
    public synchronized Map<String, Object> meetRecord(String kind, Map<String, String> q) {
        String type = str(q.get("type"));
        if (type.isEmpty()) return fail(1, "type required");
        Room room = null;
        if (!str(q.get("roomid")).isEmpty()) {
            room = rooms.get(lng(q.get("roomid"), Long.MIN_VALUE));
            if (room == null) return fail(1, "unknown room");
        }
        User me = caller(q);
        Record rec = new Record();
        rec.kind = kind;
        rec.type = type;
        rec.uid = lng(q.get("uid"), -1);
        rec.roomid = room == null ? 0 : room.roomId;
        rec.stageid = lng(q.get("stageid"), 0);
        rec.toUid = lng(q.get("toUid"), 0);
        rec.extra = q.containsKey("extra") ? q.get("extra") : "{}";
        rec.time = now();
        if (kind.equals("eventMultiUser")) {
            for (String s : str(q.get("toUids")).split(",")) {
                if (s.trim().isEmpty()) continue;
                long uid = lng(s, Long.MIN_VALUE);
                if (uid == Long.MIN_VALUE) return fail(1, "bad toUids");
                rec.toUids.add(uid);
            }
            if (type.equals("room_flower")) {
                for (long uid : rec.toUids) {
                    User u = users.get(uid);
                    if (u != null) { u.flowers++; u.count++; }
                }
            }
        } else if (kind.equals("duration")) {
            rec.duration = num(q.get("duration"), -1);
            if (rec.duration < 0) return fail(1, "bad duration");
            if (type.equals("room_student_listen") && me != null) me.learnDuration += rec.duration;
        } else {
            if (me != null && type.equals("room_student_speech")) { me.speechNum++; me.count++; }
            if (me != null && type.equals("room_student_ask")) { me.askNum++; me.count++; }
            if (room != null && me != null && me.uid == room.teacher && type.startsWith("room_teacher_")
                    && (type.endsWith("_start") || type.endsWith("_stage_change") || type.endsWith("_end"))) {
                if (type.equals("room_teacher_start")) room.teacherStatus = Math.max(room.teacherStatus, 1);
                if (type.equals("room_teacher_end")) room.teacherStatus = 2;
                for (Stage s : room.stageList) if (s.id == rec.stageid) room.currentStage = s.id;
            }
        }
        records.add(rec);
        return ok(null);
    }
}
