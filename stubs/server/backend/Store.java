package backend;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * State of the backend stand-in: the seed (stubs/data/seed.json) and the place table
 * (stubs/data/places.json) loaded at start, and what the app changes while the server runs
 * (accounts, verify codes, subscriptions, addresses, likes, collections, feedback, crash reports),
 * kept in memory only. Also the derived weather: hourly values computed from a city's daily forecast.
 */
final class Store {

    static final String BASE = "http://203.0.113.10:18888";
    static final String FILE_SERVER = "http://203.0.113.2:8060";
    static final long HOUR = 3600_000L, DAY = 24 * HOUR;

    // ---------------- seed ----------------

    static final class Seed {
        Version version;
        List<City> cities;
        List<Element> elements;
        List<Category> categories;
        List<Product> products;
        List<RemindSetting> remindSettings;
        List<Item> news, warmReminders, friendlyReminders, videos, reports, forecastDocs;
        List<ChatRoom> chatrooms;
        List<SeedAccount> accounts;
    }

    static final class Version { String device, version, notes; List<String> features; }

    static final class City {
        String name, en, province, adcode;
        double lat, lon;
        Now now;
        List<Day> days;
    }

    static final class Now {
        String ph, wind, issued;
        double temp, rh, ps, pm_2_5, pm_10, so2, no2, co, o3;
        int aqi;
        List<Double> rains;
    }

    static final class Day {
        String ph, phNight, wind, sunrise, sunset;
        double tmax, tmin, windSpeed, rain, rh;
    }

    static final class Element { String eleId, eleName, unit; double min, max; }

    static final class Category { int cateId; String name; }

    static final class Product {
        String proId, parentId, proName, intro, url;
        int categId, columnId, frequency;
        int releasedDaysAgo;
        @SerializedName("default") boolean byDefault;
        List<String> provinces;
        List<Cond> elements;
        Map<String, String> leveldes;
        /** userId of the owner for a user's own (custom) product, null for a public one */
        String owner;
        long created;
    }

    static final class Cond {
        String eleId, eleName;
        double idlMin, idlMax, satMin, satMax, weight;
    }

    static final class RemindSetting {
        String eleId, series, compare, contents;
        double threshold, lthreshold;
        List<Map<String, String>> leveldes;
    }

    /** One news item, reminder, video, report or forecast document */
    static final class Item {
        String id, province, type, title, content, text, summary, duration, column;
        int likes;
        double hoursAgo, daysAgo;

        long time() {
            return daysAgo > 0 || hoursAgo == 0 ? dayStart(t0) - (long) (daysAgo * DAY) + 8 * HOUR : t0 - (long) (hoursAgo * HOUR);
        }
    }

    static final class ChatRoom { String proId; List<Member> members; }

    static final class Member { String userId, userName; }

    static final class SeedAccount {
        String userId, username, phoneNum, email, password;
        List<String> subscriptions;
        List<Map<String, Object>> addresses;
    }

    static final class Place {
        String level, name, province, city, district, township;
        double lat, lon;
    }

    // ---------------- runtime state ----------------

    /** urlPic: a path on the backend (LoginActivity puts the server in front of it) or a full address */
    static final class Account {
        String userId, username = "", phoneNum = "", email = "", password = "", urlPic = "";
        int sex;
        long birth;
        String locate = "", job = "", hobby = "";
        String thirdType, thirdId, regId, loginTime;
        boolean online;
        int picVersion;
        final Set<String> subs = new LinkedHashSet<>();
        final List<Map<String, Object>> addresses = new ArrayList<>();
        Map<String, Object> first;
        /** proId -> {seen time, cache flag (0/1)} of the product's badge */
        final Map<String, long[]> tips = new HashMap<>();
        final Set<String> liked = new HashSet<>(), collected = new HashSet<>();
    }

    static Seed seed;
    static List<Place> places;
    static long t0;
    static final Map<String, Account> accounts = new LinkedHashMap<>();
    static final Map<String, Product> products = new LinkedHashMap<>();
    /** phone -> {code, expiry time} */
    static final Map<String, Object[]> codes = new HashMap<>();
    /** The last code of a phone is also a system property, so that a test in any class loader can read it */
    static final String CODE_PROPERTY = "backend.stub.code.";
    static final Map<String, Map<String, Object>> feedback = new LinkedHashMap<>();
    static final List<String> crashes = new ArrayList<>();
    static final Map<String, byte[]> pictures = new HashMap<>();
    static int nextId;

    static synchronized void load() {
        String dir = System.getProperty("stub.data", "stubs/data");
        Gson gson = new Gson();
        try (Reader in = new InputStreamReader(Files.newInputStream(new File(dir, "seed.json").toPath()), StandardCharsets.UTF_8);
             Reader pin = new InputStreamReader(Files.newInputStream(new File(dir, "places.json").toPath()), StandardCharsets.UTF_8)) {
            seed = gson.fromJson(in, Seed.class);
            places = gson.fromJson(pin, PlaceTable.class).places;
        } catch (Exception e) {
            throw new IllegalStateException("backend stub: cannot read " + dir + "/seed.json or places.json", e);
        }
        t0 = System.currentTimeMillis();
        accounts.clear(); products.clear(); codes.clear();
        for (String key : System.getProperties().stringPropertyNames()) if (key.startsWith(CODE_PROPERTY)) System.clearProperty(key);
        feedback.clear(); crashes.clear(); pictures.clear();
        nextId = 10100;
        for (Product p : seed.products) {
            p.created = t0 - p.releasedDaysAgo * DAY;
            products.put(p.proId, p);
        }
        for (SeedAccount s : seed.accounts) {
            Account a = new Account();
            a.userId = s.userId; a.username = s.username; a.phoneNum = s.phoneNum;
            a.email = s.email; a.password = s.password;
            a.urlPic = "/img/head/" + a.userId + ".png";
            a.subs.addAll(s.subscriptions);
            if (s.addresses != null) a.addresses.addAll(s.addresses);
            accounts.put(a.userId, a);
        }
    }

    static final class PlaceTable { List<Place> places; }

    // ---------------- look-ups ----------------

    static Account account(String userId) {
        return userId == null ? null : accounts.get(userId);
    }

    static Account byPhone(String phone) {
        for (Account a : accounts.values()) if (phone != null && phone.equals(a.phoneNum)) return a;
        return null;
    }

    static String newUserId() {
        return String.valueOf(++nextId);
    }

    /** Issues a new 6-digit code for the phone, valid 10 minutes */
    static String issueCode(String phone) {
        String code = String.format("%06d", new java.util.Random().nextInt(1000000));
        codes.put(phone, new Object[]{code, System.currentTimeMillis() + 10 * 60_000L});
        System.setProperty(CODE_PROPERTY + phone, code);
        return code;
    }

    /** True when the code is the one issued for the phone and not yet used or expired; it is used up then */
    static boolean useCode(String phone, String code) {
        Object[] c = phone == null ? null : codes.get(phone);
        if (c == null || !c[0].equals(code) || (Long) c[1] < System.currentTimeMillis()) return false;
        codes.remove(phone);
        return true;
    }

    static Element element(String idOrName) {
        for (Element e : seed.elements) if (e.eleId.equals(idOrName) || e.eleName.equals(idOrName)) return e;
        return null;
    }

    // ---------------- geography ----------------

    /** Distance in km */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double r = Math.PI / 180, dLat = (lat2 - lat1) * r, dLon = (lon2 - lon1) * r;
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static City nearestCity(double lat, double lon) {
        City best = null;
        for (City c : seed.cities) if (best == null || km(lat, lon, c.lat, c.lon) < km(lat, lon, best.lat, best.lon)) best = c;
        return best;
    }

    static City city(String name) {
        for (City c : seed.cities) if (c.name.equals(name)) return c;
        return null;
    }

    /** Nearest place of the given levels (all levels when none given) */
    static Place nearestPlace(double lat, double lon, String... levels) {
        Place best = null;
        for (Place p : places) {
            if (levels.length > 0 && !java.util.Arrays.asList(levels).contains(p.level)) continue;
            if (best == null || km(lat, lon, p.lat, p.lon) < km(lat, lon, best.lat, best.lon)) best = p;
        }
        return best;
    }

    // ---------------- time ----------------

    static long dayStart(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    static String fmt(long t, String pattern) {
        return new SimpleDateFormat(pattern, java.util.Locale.CHINA).format(new Date(t));
    }

    static int hourOf(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        return c.get(Calendar.HOUR_OF_DAY);
    }

    /** Index of the forecast day holding time t (0 = today), kept within the forecast */
    static int dayIndex(City c, long t) {
        int d = (int) Math.floorDiv(dayStart(t) - dayStart(System.currentTimeMillis()) + HOUR, DAY);
        return Math.max(0, Math.min(c.days.size() - 1, d));
    }

    // ---------------- derived weather ----------------

    /** Share of the day's temperature range reached at hour h: 0 at 05:00, 1 at 14:00 */
    static double curve(int h) {
        if (h >= 5 && h <= 14) return (1 - Math.cos(Math.PI * (h - 5) / 9)) / 2;
        int x = (h - 14 + 24) % 24;
        return (1 + Math.cos(Math.PI * x / 15)) / 2;
    }

    /**
     * Hourly value of a series (temp, rh, wind, rain, aqi) at time t, from the city's daily forecast:
     * temperature, humidity and wind follow the day's curve; the day's rain falls from 12:00 to 24:00.
     */
    static double at(City c, String series, long t) {
        Day d = c.days.get(dayIndex(c, t));
        int h = hourOf(t);
        double k = curve(h);
        switch (series) {
            case "temp": return d.tmin + (d.tmax - d.tmin) * k;
            case "rh": return Math.max(5, Math.min(100, d.rh + 20 * (0.5 - k)));
            case "wind": return d.windSpeed * (0.7 + 0.6 * k);
            case "rain": return h >= 12 ? d.rain / 12 : 0;
            case "aqi": return c.now.aqi * (1.1 - 0.2 * k);
            default: return 0;
        }
    }

    /** Weather phenomenon at time t: the day's by day (06-18), the night's otherwise */
    static String phAt(City c, long t) {
        Day d = c.days.get(dayIndex(c, t));
        int h = hourOf(t);
        return h >= 6 && h < 18 ? d.ph : d.phNight;
    }

    private Store() {
    }
}
