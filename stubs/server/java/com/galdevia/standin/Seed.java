package com.galdevia.standin;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend server (STANDINS.md (c)): the shape of stubs/data/seed.json, read with Gson.
 * The same objects are the store's live records afterwards; fields marked transient are runtime state that the
 * data file does not hold. Paths of images and files in the data file are relative to the server's origin.
 */
public class Seed {
    public String defaultAvatar = "";
    public String qrImage = "";
    public List<User> users = new ArrayList<>();
    /** WeChat auth code -> uid of the WeChat user it signs in. */
    public Map<String, Long> wechatCodes;
    /** Named stage lists; a course or room refers to one by name. */
    public Map<String, List<Stage>> stageSets;
    /** Room timing keys (API.md meet init detail) shared by all rooms; a room's "timing" overrides single keys. */
    public Map<String, Integer> roomDefaults;
    public List<Course> courses = new ArrayList<>();
    public List<Banner> banners = new ArrayList<>();
    /** Rule type ("0", "1", "3") -> messages. */
    public Map<String, List<Rule>> rules;
    public List<Country> places = new ArrayList<>();
    public List<Address> addresses = new ArrayList<>();
    public Update update;
    /** Statistics recorded before the start (their effects are already in the users' numbers). */
    public List<Record> records = new ArrayList<>();

    public static class User {
        public long uid;
        public String name = "", headimgurl = "", phone = "", qrUrl = "", source = "";
        public int sex, role, grade, count, speechNum, askNum, flowers, learnDuration;
        public transient String pushId = "";
    }

    public static class Stage {
        public long id;
        public String msg = "";
        public int type, duration, animId, flowerNum, teacherFlowerNum;
        public List<String> actions = new ArrayList<>();
    }

    public static class Course {
        public long courseid;
        public String title = "", bookName = "", bookImgUrl = "", bookCoverImgUrl = "";
        public long teacher;
        public int durationMinutes = 45, prepare, studentLimit, visitorLimit;
        public int amountOriginal, amountBook, amountMail, discountId, discountType, discount_amount;
        /** The group class of this course is full: a group buy answers 40400. */
        public boolean groupFull;
        public String stages = "standard";
        /** Seeded enrolment (owners in seat order) and seeded visitors (listeners). */
        public List<Long> owners = new ArrayList<>(), visitors = new ArrayList<>();
        public List<Room> rooms = new ArrayList<>();
        /** Added by courseaction: 1 discuss seats, 2 listeners. */
        public transient LinkedHashSet<Long> enrolled = new LinkedHashSet<>(), listeners = new LinkedHashSet<>();
    }

    public static class Room {
        public long roomId;
        public int lessonSeqId;
        public String title;
        public long startOffsetMinutes;
        public int durationMinutes;
        public long teacher;
        public String stages;
        public Map<String, Integer> timing;
        public transient long courseId, startMs;
        public transient List<Stage> stageList;
        /** Set by the teacher's room events: 1 started, 2 ended (0 none). */
        public transient int teacherStatus;
        public transient Long currentStage;
        /** Users other than teacher and students who asked for this room's meet init. */
        public transient LinkedHashSet<Long> requesters = new LinkedHashSet<>();
    }

    public static class Banner {
        public long id, skipId;
        public String type = "";
        public int tpl;
        public List<ContentItem> items = new ArrayList<>();
    }

    public static class ContentItem {
        public long id, introId;
        public int introType;
        public String content = "";
        public int order, align, fontSize, fontColor, imgType;
    }

    public static class Rule {
        public long id;
        public int tpl;
        public String content = "";
    }

    public static class Country {
        public int id;
        public String name;
        public List<City> city_list = new ArrayList<>();
    }

    public static class City {
        public int id;
        public String name;
        public List<Area> area_list = new ArrayList<>();
    }

    public static class Area {
        public int id;
        public String name;
    }

    public static class Address {
        public int id;
        public long uid;
        public String name = "", mobile = "", address = "";
        public int country_code, city_code, area_code, defaultFlag;
    }

    public static class Update {
        public String title = "";
        public int version, force;
        public List<String> changes = new ArrayList<>();
        /** File name under stubs/data/apk/. */
        public String file;
    }

    /** A recorded statistic: kind is the action (event, eventMultiUser, duration). */
    public static class Record {
        public String kind = "event", type = "", extra = "{}";
        public long uid, roomid, stageid, toUid, time;
        public List<Long> toUids = new ArrayList<>();
        public int duration;
    }
}
