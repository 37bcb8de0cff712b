/*
 * Answers weather requests from the seed cities in Store: the weather detail and risk reminders
 * use the nearest city within 100 km of lat/lon, or the city whose adcode equals the area, and
 * read hourly values derived by Store.at; forecast documents are returned as HTML pages. The two
 * geocoder handlers answer from the local place table. The report server builds a one-page PDF for
 * a seeded report on each request, matched by the same type-and-date file name that reportUrl puts
 * in a product's address.
 */
package backend;

import backend.BackendStub.Handler;
import backend.BackendStub.Raw;
import backend.BackendStub.Req;
import backend.Store.City;
import backend.Store.Day;
import backend.Store.Item;
import backend.Store.Place;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static backend.BackendStub.err;
import static backend.BackendStub.map;
import static backend.BackendStub.ok;

/**
 * Backend stand-in, weather: the weather at a place (the nearest city's observation and forecast),
 * risk reminders (forecast values against the thresholds stored), the ten-day forecast documents,
 * the two geocoders (Tencent reverse geocoding, AMap forward geocoding) answered from the place
 * table, and the report file server on :8060 with its PDF files.
 */
final class Weather {

    static final List<String> PH = Arrays.asList("晴", "多云", "阴", "小雨", "中雨", "大雨", "暴雨", "雷阵雨", "雪");
    private static final String[] PH_EN = {"Sunny", "Cloudy", "Overcast", "Light rain", "Rain", "Heavy rain", "Rainstorm", "Thunderstorm", "Snow"};

    static void routes(Map<String, Handler> r) {
        r.put("weather/getDetail/user", Weather::detail);
        r.put("remind/current/user", Weather::risk);
        r.put("forecastdocument/current/user", q -> Raw.html(Content.forecastPage(Store.dayStart(System.currentTimeMillis()))));
        r.put("forecastdocument/search/user", q -> Raw.html(Content.forecastPage(Store.dayStart((long) q.d("time", System.currentTimeMillis())))));
    }

    /** A city's observation and forecasts stand for the places within this distance of it */
    private static final double COVER_KM = 100;

    /** The city whose data stands for the request's place (lat/lon, else area), null when none does */
    private static City at(Req q) {
        double lat = q.d("lat", Double.NaN), lon = q.d("lon", Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lon)) {
            for (City c : Store.seed.cities) if (c.adcode.equals(q.p("area"))) return c;
            return null;
        }
        City c = Store.nearestCity(lat, lon);
        return Store.km(lat, lon, c.lat, c.lon) <= COVER_KM ? c : null;
    }

    /** The reply for a place no city's data stands for: no tagObject; a request without a place is an error */
    private static Object none(Req q, String description) {
        return Double.isNaN(q.d("lat", Double.NaN)) && q.p("area") == null ? err("E_PARAM", "缺少经纬度")
                : map("result", "S_OK", "description", description);
    }

    // ---------------- weather at a place ----------------

    /** weather/getDetail (area, lat, lon): ConventionWeatherBean.TagObjectBean of the nearest city; none beyond its range */
    private static Object detail(Req q) {
        City c = at(q);
        if (c == null) return none(q, "该地区暂无数据");
        long now = System.currentTimeMillis(), today = Store.dayStart(now);
        String issued = c.now.issued == null ? "08:00" : c.now.issued;
        int issuedHour = Integer.parseInt(issued.split(":")[0]);
        long issue = today + issuedHour * Store.HOUR <= now ? today : today - Store.DAY;
        List<Object> hours = new ArrayList<>(), days = new ArrayList<>(), sun = new ArrayList<>();
        long hour = now - now % Store.HOUR;
        for (int i = 0; i < 24; i++) {
            long t = hour + i * Store.HOUR;
            hours.add(map("time", t, "ph", Store.phAt(c, t), "temp", String.format(Locale.US, "%.1f", Store.at(c, "temp", t)),
                    "wind", c.days.get(Store.dayIndex(c, t)).wind));
        }
        for (Day d : c.days) {
            days.add(map("ph", d.ph, "temp", String.valueOf(Math.round(d.tmax)), "wind", d.wind));
            days.add(map("ph", d.phNight, "temp", String.valueOf(Math.round(d.tmin)), "wind", d.wind));
            sun.add(map("sunrise", d.sunrise, "sunset", d.sunset));
        }
        double maxRain = 0;
        for (double r : c.now.rains) maxRain = Math.max(maxRain, r);
        String rainText = maxRain == 0 ? "未来两小时无降水" : "未来两小时有" + (maxRain <= 4.9 ? "小雨" : maxRain <= 14.9 ? "中雨" : maxRain <= 22.9 ? "大雨" : "暴雨") + "，出门请带伞";
        Map<String, Object> m = map("bgurl", Store.BASE + "/img/bg/" + Math.max(0, PH.indexOf(c.now.ph)) + ".png",
                "time", Store.fmt(issue, "yyyy-MM-dd") + " " + issued + ":00",
                "time_et", Store.fmt(issue, "yyyy-MM-dd") + " " + issued + ":00",
                "lunar", Store.fmt(issue, "EEEE"),
                "ph", c.now.ph, "temp", String.format(Locale.US, "%.1f", c.now.temp), "wind", c.now.wind,
                "rh", c.now.rh, "ps", c.now.ps, "aqi", c.now.aqi);
        m.put("air", map("rank", rank(c), "pm_2_5", c.now.pm_2_5, "pm_10", c.now.pm_10, "so2", c.now.so2, "no2", c.now.no2,
                "co", c.now.co, "o3", c.now.o3, "aqides", map("value", c.now.aqi, "grade", aqiGrade(c.now.aqi), "des", aqiAdvice(c.now.aqi))));
        m.put("rains", map("des", rainText, "starttime", now - now % (10 * 60_000L), "interval", 10, "rains", c.now.rains));
        m.put("hours", hours);
        m.put("day", days);
        m.put("setrises", sun);
        return ok(m);
    }

    /** Rank of the city's air among all cities, 1 = cleanest */
    private static int rank(City c) {
        int rank = 1;
        for (City o : Store.seed.cities) if (o.now.aqi < c.now.aqi) rank++;
        return rank;
    }

    static String aqiGrade(int aqi) {
        return aqi <= 50 ? "优" : aqi <= 100 ? "良" : aqi <= 150 ? "轻度污染" : aqi <= 200 ? "中度污染" : aqi <= 300 ? "重度污染" : "严重污染";
    }

    private static String aqiAdvice(int aqi) {
        return aqi <= 50 ? "空气很好，可以尽情户外活动" : aqi <= 100 ? "空气尚可，极少数敏感人群应减少户外活动"
                : aqi <= 200 ? "敏感人群应减少户外活动" : "所有人应减少户外活动";
    }

    // ---------------- risk reminders ----------------

    /**
     * remind/current (userId, lat, lon): the reminders whose forecast at the nearest city reaches the
     * warning threshold in the next 48 hours (3-hourly values; rain summed over the 3 hours), each
     * with its values. No reminder reached: no tagObject.
     */
    private static Object risk(Req q) {
        City c = at(q);
        if (c == null) return none(q, "该地区暂无风险提醒数据");
        long now = System.currentTimeMillis(), base = now - now % Store.HOUR;
        List<Object> settings = new ArrayList<>(), outs = new ArrayList<>();
        for (Store.RemindSetting s : Store.seed.remindSettings) {
            List<Object> paras = new ArrayList<>();
            boolean reached = false;
            for (int lead = 0; lead < 48; lead += 3) {
                long t = base + lead * Store.HOUR;
                double v = "rain".equals(s.series)
                        ? Store.at(c, "rain", t) + Store.at(c, "rain", t + Store.HOUR) + Store.at(c, "rain", t + 2 * Store.HOUR)
                        : Store.at(c, s.series, t);
                reached |= "lt".equals(s.compare) ? v <= s.lthreshold : v >= s.lthreshold;
                paras.add(map("lead", String.valueOf(lead), "val", (int) Math.round(v)));
            }
            if (!reached) continue;
            String img = Store.BASE + "/img/remind/" + s.eleId;
            settings.add(map("eleId", s.eleId, "iconUrl", img + "-icon.png", "bgUrl", img + "-bg.png", "selected", img + "-on.png",
                    "unselected", img + "-off.png", "contents", s.contents, "compare", s.compare, "threshold", s.threshold,
                    "lthreshold", s.lthreshold, "leveldes", s.leveldes));
            Store.Element e = Store.element(s.series);
            outs.add(map("proId", s.eleId, "unit", e == null ? "" : e.unit, "datDate", base, "paras", paras));
        }
        if (settings.isEmpty()) return map("result", "S_OK", "description", c.name + "未来48小时无风险提醒");
        return ok(map("remindsettings", settings, "outs", outs), c.name);
    }

    // ---------------- geocoders ----------------

    /** apis.map.qq.com/ws/geocoder/v1/?location=lat,lng: the nearest district or POI of the place table */
    static Object tencentGeocoder(Req q) {
        // The Tencent geocoder rejects a request that lacks a valid key, but this handler reads
        // only the location parameter and ignores any key, so every well-formed location gets
        // status 0.
        String[] ll = q.p("location", "").split(",");
        double lat, lon;
        try {
            lat = Double.parseDouble(ll[0].trim());
            lon = Double.parseDouble(ll[1].trim());
        } catch (Exception e) {
            return map("status", 310, "message", "请求参数信息有误");
        }
        Place p = Store.nearestPlace(lat, lon, "district", "poi");
        City city = Store.city(p.city);
        if (city == null) city = Store.nearestCity(lat, lon);
        String address = p.province + (p.city.equals(p.province) ? "" : p.city) + p.district + p.township + ("poi".equals(p.level) ? p.name : "");
        return map("status", 0, "message", "query ok", "request_id", Long.toHexString(System.nanoTime()),
                "result", map("location", map("lat", lat, "lng", lon), "address", address,
                        "ad_info", map("nation", "中国", "adcode", city.adcode, "province", p.province, "city", p.city, "district", p.district),
                        "address_component", map("nation", "中国", "province", p.province, "city", p.city, "district", p.district, "street", p.township)));
    }

    /** restapi.amap.com/v3/geocode/geo?address=...: places whose name the address holds (or the reverse), most specific first */
    static Object amapGeocoder(Req q) {
        // The AMap geocode service requires a key and fails without one, but this handler reads
        // only the address parameter, so any request gets status "1", and the geocodes come from
        // substring matches against place names rather than from real address parsing.
        String address = q.p("address", "").trim();
        List<Place> hits = new ArrayList<>();
        if (!address.isEmpty()) {
            for (Place p : Store.places) if (address.contains(p.name) || p.name.contains(address)) hits.add(p);
        }
        hits.sort((a, b) -> score(b, address) - score(a, address));
        List<Object> geocodes = new ArrayList<>();
        for (Place p : hits) {
            geocodes.add(map("formatted_address", p.province + (p.city.equals(p.province) ? "" : p.city) + p.district + ("poi".equals(p.level) ? p.name : ""),
                    "country", "中国", "province", p.province, "city", p.city, "district", p.district, "township", p.township,
                    "level", p.level, "location", String.format(Locale.US, "%.6f,%.6f", p.lon, p.lat)));
        }
        return map("status", "1", "info", "OK", "infocode", "10000", "count", String.valueOf(geocodes.size()), "geocodes", geocodes);
    }

    private static int score(Place p, String address) {
        int level = Arrays.asList("province", "city", "district", "poi").indexOf(p.level);
        return (p.name.equals(address) ? 1000 : address.contains(p.name) ? 100 + p.name.length() * 10 : 0) + level;
    }

    // ---------------- reports (:8060) ----------------

    /** Latest report of a type, null when the type has none */
    private static Item latest(String type) {
        Item best = null;
        for (Item it : Store.seed.reports) if (it.type.equals(type) && (best == null || it.time() > best.time())) best = it;
        return best;
    }

    static String fileName(Item it) {
        return it.type + "-" + Store.fmt(it.time(), "yyyyMMdd") + ".pdf";
    }

    /** Address of the latest report file of the type (a product's url), null when there is none */
    static String reportUrl(String type) {
        Item it = latest(type);
        return it == null ? null : Store.FILE_SERVER + "/whisperServer/files/" + fileName(it);
    }

    /** The file server: files/... are the reports' PDFs */
    static Object reportServer(Req q) {
        String path = q.endpoint != null ? "/" + q.endpoint : q.path;
        String name = path.substring(path.lastIndexOf('/') + 1);
        for (Item it : Store.seed.reports) if (fileName(it).equals(name)) return new Raw(200, "application/pdf", pdf(it));
        return null;
    }

    /** A one-page PDF of the report: its text and the forecast of each city for the report's day */
    static byte[] pdf(Item it) {
        List<String> lines = new ArrayList<>();
        lines.add("Weather report  " + it.type + "  " + Store.fmt(it.time(), "yyyy-MM-dd"));
        lines.add("");
        lines.add(it.text == null ? "" : it.text);
        lines.add("");
        for (City c : Store.seed.cities) {
            int d = (int) ((Store.dayStart(it.time()) - Store.dayStart(System.currentTimeMillis())) / Store.DAY);
            if (d < 0 || d >= c.days.size()) {
                lines.add(c.en + ": no forecast kept for this day");
                continue;
            }
            Day f = c.days.get(d);
            lines.add(String.format(Locale.US, "%-10s %-13s %3.0f ~ %3.0f C   rain %4.1f mm   wind %.1f m/s",
                    c.en, PH_EN[Math.max(0, PH.indexOf(f.ph))], f.tmin, f.tmax, f.rain, f.windSpeed));
        }
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 790 Td 16 TL\n");
        for (String l : lines) text.append('(').append(l.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        text.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int start = out.size();
        write(out, xref + "trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(b, 0, b.length);
    }

    private Weather() {
    }
}
