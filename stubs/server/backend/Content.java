/*
 * Registers handlers keyed by request path, each reading its parameters from a Req and answering
 * with an ok or err map built from Store's seed lists. News and reminder lists are filtered by
 * province, newest first, and pages are cut by page(): page numbers below 1 count as page 1, and a
 * page past the end gives an empty list with a message instead of an error. Likes and collections
 * are kept as video ids in each Account's liked and collected sets, and a video's shown count is
 * its seed likes plus one for every account whose set holds it. file() maps plain paths to
 * generated bytes or HTML and returns null for any path it does not know.
 */
package backend;

import backend.BackendStub.Handler;
import backend.BackendStub.Raw;
import backend.BackendStub.Req;
import backend.Store.Account;
import backend.Store.City;
import backend.Store.Item;
import backend.Store.Place;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static backend.BackendStub.err;
import static backend.BackendStub.map;
import static backend.BackendStub.ok;

/**
 * Backend stand-in, content: news by province, warm and friendly reminders, weather videos with
 * likes and collections, and what the servers send that is not JSON: the web pages (help page,
 * official site, product pages that use the app's JS bridge window.AHInterface, news and place
 * pages, ten-day forecast documents), pictures (a solid PNG each, its colour taken from its path),
 * video files and the APK download.
 */
final class Content {

    static final int PAGE = 10, VIDEO_PAGE = 5;
    /** The path WeatherForecastApi.getTenDayWeatherForecast names (its annotation, as written) */
    static final String FORECAST_DATES = "/FJnjFo3PIvT8FdnZLoonobgFoddSL7nNIEEjdEanL7i0dg";
    static final String HELP_PAGE = "/group1/M00/00/01/CocIollcUuCAdGCDAAAkeAJTtt087.html";

    static void routes(Map<String, Handler> r) {
        r.put("news/search/user", Content::news);
        r.put("friendlyreminder/search/user", Content::friendly);
        r.put("remindarea/findByType/user", Content::warm);
        r.put("user/obtainResourcesByPage/user", Content::videos);
        r.put("user/addlike/user", q -> feel(q, true, true));
        r.put("user/removelike/user", q -> feel(q, true, false));
        r.put("user/addCollection/user", q -> feel(q, false, true));
        r.put("user/removeCollection/user", q -> feel(q, false, false));
    }

    /** Items behind a product's badge: news, reminders, videos, reports or forecast documents, newest first */
    static List<Item> items(Store.Product p, String province) {
        List<Item> list = new ArrayList<>();
        switch (p.columnId) {
            case 5: list.addAll(byProvince(Store.seed.news, province)); break;
            case 6: list.addAll(byProvince(Store.seed.warmReminders, province)); break;
            case 8: list.addAll(Store.seed.forecastDocs); break;
            case 9: list.addAll(Store.seed.videos); break;
            case 1: for (Item it : Store.seed.reports) if (it.type.equals(p.proId)) list.add(it); break;
            default: break;
        }
        list.sort((a, b) -> Long.compare(b.time(), a.time()));
        return list;
    }

    /** Items of the province and those for every province (province ""); all when no province is given */
    private static List<Item> byProvince(List<Item> items, String province) {
        List<Item> list = new ArrayList<>();
        for (Item it : items)
            if (province == null || province.isEmpty() || it.province == null || it.province.isEmpty() || it.province.equals(province)) list.add(it);
        list.sort((a, b) -> Long.compare(b.time(), a.time()));
        return list;
    }

    private static Object page(List<?> all, int page, int size, boolean video) {
        int from = Math.min(all.size(), Math.max(0, page - 1) * size);
        List<?> part = all.subList(from, Math.min(all.size(), from + size));
        return ok(part, part.isEmpty() ? (video ? "无该页数内容" : "没有更多的数据了") : "成功");
    }

    // ---------------- news, reminders ----------------

    private static Object news(Req q) {
        List<Object> list = new ArrayList<>();
        for (Item it : byProvince(Store.seed.news, q.p("province"))) {
            int id = Store.seed.news.indexOf(it);
            list.add(map("title", it.title, "content", it.content, "url", Store.BASE + "/page/news/" + id + ".html",
                    "pic", Store.BASE + "/img/news/" + id + ".png", "date", Store.fmt(it.time(), "yyyy-MM-dd HH:mm")));
        }
        return page(list, q.i("page", 1), PAGE, false);
    }

    private static Object friendly(Req q) {
        List<Object> list = new ArrayList<>();
        for (Item it : byProvince(Store.seed.friendlyReminders, q.p("province")))
            list.add(map("title", it.title, "content", it.content, "date", it.time()));
        return page(list, q.i("page", 1), PAGE, false);
    }

    /** Warm reminders of the user's area (current address, else first saved address; all without one) */
    private static Object warm(Req q) {
        Account a = Store.account(q.p("userId"));
        List<Object> list = new ArrayList<>();
        for (Item it : byProvince(Store.seed.warmReminders, Accounts.area(a))) list.add(map("content", it.content, "date", it.time()));
        return page(list, q.i("page", 1), PAGE, false);
    }

    // ---------------- videos ----------------

    private static Item video(String id) {
        for (Item v : Store.seed.videos) if (v.id.equals(id)) return v;
        return null;
    }

    private static int likes(Item v) {
        int n = v.likes;
        for (Account a : Store.accounts.values()) if (a.liked.contains(v.id)) n++;
        return n;
    }

    private static Object videos(Req q) {
        Account a = Store.account(q.p("userId"));
        List<Object> list = new ArrayList<>();
        List<Item> all = new ArrayList<>(Store.seed.videos);
        all.sort((x, y) -> Long.compare(y.time(), x.time()));
        for (Item v : all) {
            list.add(map("weathervisionid", v.id, "title", v.title, "content", v.content, "videourl", Store.BASE + "/video/" + v.id + ".mp4",
                    "duration", v.duration, "picurl", Store.BASE + "/img/video/" + v.id + ".png", "column", v.column,
                    "likes", likes(v), "liked", a != null && a.liked.contains(v.id), "collected", a != null && a.collected.contains(v.id)));
        }
        return page(list, q.i("page", 1), VIDEO_PAGE, true);
    }

    /** Like / collect (on) or undo it (off); answers VideoFeel */
    private static Object feel(Req q, boolean like, boolean on) {
        Account a = Store.account(q.p("userId"));
        if (a == null) return err("E_USER_NOT_EXIST", "用户不存在");
        Item v = video(q.p("id"));
        if (v == null) return err("E_VIDEO_NOT_EXIST", "视频不存在");
        java.util.Set<String> set = like ? a.liked : a.collected;
        boolean changed = on ? set.add(v.id) : set.remove(v.id);
        String what = like ? "点赞" : "收藏";
        if (!changed) return err(on ? "E_ALREADY" : "E_NOT_YET", on ? "已经" + what + "过了" : "还没有" + what);
        return map("result", "S_OK", "description", (on ? "" : "取消") + what + "成功", "likes", likes(v));
    }

    // ---------------- files and pages on the backend ----------------

    /** A plain path on the backend: pictures, videos, the APK, web pages, the forecast dates */
    static Object file(Req q) {
        String path = q.path;
        if (path.startsWith("/img/")) {
            byte[] stored = Store.pictures.get(path);
            return new Raw(200, "image/png", stored != null ? stored : png(path));
        }
        if (path.startsWith("/video/") && path.endsWith(".mp4")) {
            String id = path.substring(7, path.length() - 4);
            return video(id) == null ? null : new Raw(200, "video/mp4", mp4());
        }
        if (path.equals("/download/flzx-" + Store.seed.version.version + ".apk")) return new Raw(200, "application/vnd.android.package-archive", apk());
        if (path.equals(HELP_PAGE)) return Raw.html(helpPage());
        if (path.equals(FORECAST_DATES)) return forecastDates();
        if (path.startsWith("/page/product/") && path.endsWith(".html")) {
            Store.Product p = Store.products.get(path.substring(14, path.length() - 5));
            return p == null || p.url == null ? null : Raw.html(productPage(p));
        }
        if (path.startsWith("/page/place/") && path.endsWith(".html")) {
            String name = path.substring(12, path.length() - 5);
            for (Place p : Store.places) if (p.name.equals(name)) return Raw.html(placePage(p));
            return null;
        }
        if (path.startsWith("/page/news/") && path.endsWith(".html")) {
            try {
                Item it = Store.seed.news.get(Integer.parseInt(path.substring(11, path.length() - 5)));
                return Raw.html(page(it.title, "<p class=t>" + it.province + " · " + Store.fmt(it.time(), "yyyy-MM-dd HH:mm") + "</p><img src='"
                        + Store.BASE + "/img/news/" + Store.seed.news.indexOf(it) + ".png' width=100%><p>" + esc(it.content) + "</p>"));
            } catch (RuntimeException e) {
                return null;
            }
        }
        return null;
    }

    /** Dates of the ten-day forecast documents (TenDayWeatherForcastBean: epoch ms), newest first */
    private static Object forecastDates() {
        List<Long> dates = new ArrayList<>();
        for (Item d : Store.seed.forecastDocs) dates.add(Store.dayStart(d.time()));
        dates.sort(Collections.reverseOrder());
        return ok(dates);
    }

    /** The ten-day forecast document of a day: its summary and ten days for each city */
    static String forecastPage(long day) {
        Item doc = null;
        for (Item d : Store.seed.forecastDocs) if (Store.dayStart(d.time()) == day) doc = d;
        if (doc == null) return page("十天天气预报", "<p>" + Store.fmt(day, "yyyy年M月d日") + "没有发布十天天气预报。</p>");
        StringBuilder s = new StringBuilder("<p class=t>" + Store.fmt(day, "yyyy年M月d日") + " 发布</p><p>" + esc(doc.summary) + "</p><table><tr><th>城市</th>");
        for (int i = 0; i < 10; i++) s.append("<th>").append(Store.fmt(day + i * Store.DAY, "M/d")).append("</th>");
        long today = Store.dayStart(System.currentTimeMillis());
        for (City c : Store.seed.cities) {
            s.append("</tr><tr><td>").append(c.name).append("</td>");
            for (int i = 0; i < 10; i++) {
                int d = (int) ((day - today) / Store.DAY) + i;
                Store.Day f = d >= 0 && d < c.days.size() ? c.days.get(d) : null;
                s.append("<td>").append(f == null ? "—" : f.ph + "<br>" + Math.round(f.tmin) + "~" + Math.round(f.tmax) + "℃").append("</td>");
            }
        }
        return page(doc.title, s.append("</tr></table>").toString());
    }

    /** www.company.example / www.official-site.example: the product's site with the download */
    static Object officialSite(Req q) {
        if (!q.path.equals("/") && !q.path.startsWith("/index")) return null;
        Store.Version v = Store.seed.version;
        StringBuilder s = new StringBuilder("<p>风铃知讯为您提供定制化的气象服务：生活指数、日常天气、风险提醒、气象资讯、视频和报告。</p>");
        s.append("<h3>最新版本 ").append(v.version).append("</h3><p>").append(esc(v.notes)).append("</p><ul>");
        for (String f : v.features) s.append("<li>").append(esc(f)).append("</li>");
        s.append("</ul><p><a href='").append(Store.BASE).append("/download/flzx-").append(v.version).append(".apk'>下载安卓客户端</a></p><h3>服务栏目</h3><ul>");
        for (Store.Category c : Store.seed.categories) if (c.cateId != 0) s.append("<li>").append(esc(c.name)).append("</li>");
        return Raw.html(page("风铃知讯", s.append("</ul>").toString()));
    }

    /** The help page: how to use the app, with every category and its products */
    private static String helpPage() {
        StringBuilder s = new StringBuilder("<p>首页列出您订阅的产品，点击进入；长按或点击菜单可以订阅、取消订阅。登录后可以定制自己的产品、管理常用地址、提交意见反馈。</p>");
        for (Store.Category c : Store.seed.categories) {
            if (c.cateId == 0) continue;
            s.append("<h3>").append(esc(c.name)).append("</h3><ul>");
            for (Store.Product p : Store.products.values())
                if (p.owner == null && p.categId == c.cateId) s.append("<li><b>").append(esc(p.proName)).append("</b>：").append(esc(p.intro)).append("</li>");
            s.append("</ul>");
        }
        s.append("<h3>个性规划</h3><p>在产品分类中选择“个性规划”，挑选温度、湿度、风力、降雨、空气质量等条件并设置范围和权重，即可生成逐时等级预报。</p>");
        return page("使用帮助", s.toString());
    }

    /**
     * A web product's page: nearby places with their weather, sorted by the distance from the user's
     * place that the app's bridge (AHInterface.getAddressInfo) gives; rows lead to navigation and to a
     * detail page (jumpToDetailPager); the back button calls goToNextPager.
     */
    private static String productPage(Store.Product p) {
        List<Object> rows = new ArrayList<>();
        for (Place pl : Store.places) {
            if (!"poi".equals(pl.level) && !"district".equals(pl.level)) continue;
            City c = Store.nearestCity(pl.lat, pl.lon);
            rows.add(map("name", pl.name, "address", pl.province + pl.city + pl.district, "lat", pl.lat, "lon", pl.lon,
                    "weather", c.now.ph + " " + Math.round(c.now.temp) + "℃ " + c.now.wind,
                    "url", Store.BASE + "/page/place/" + enc(pl.name) + ".html"));
        }
        String top = "radar".equals(p.proId)
                ? "<img src='" + Store.BASE + "/img/radar/" + Store.fmt(System.currentTimeMillis(), "yyyyMMddHH") + ".png' width=100%><p class=t>雷达拼图 "
                + Store.fmt(System.currentTimeMillis(), "HH:00") + "</p>" : "";
        String script = "<script>var rows=" + BackendStub.GSON.toJson(rows) + ";\n"
                + "var me=null;try{if(window.AHInterface)me=JSON.parse(AHInterface.getAddressInfo());}catch(e){}\n"
                + "function km(a,b,c,d){var r=Math.PI/180,x=Math.sin((c-a)*r/2),y=Math.sin((d-b)*r/2);"
                + "return 12742*Math.asin(Math.sqrt(x*x+Math.cos(a*r)*Math.cos(c*r)*y*y));}\n"
                + "if(me&&me.lat){rows.forEach(function(o){o.km=km(me.lat,me.lon,o.lat,o.lon);});rows.sort(function(a,b){return a.km-b.km;});"
                + "document.getElementById('me').innerHTML='当前位置：'+(me.province||'')+(me.city||'')+(me.county||'')+(me.address||'');}\n"
                + "var h='';rows.forEach(function(o,i){h+='<div class=row><b>'+o.name+'</b>'+(o.km!=null?' '+o.km.toFixed(1)+'km':'')"
                + "+'<br><span class=t>'+o.address+'　'+o.weather+'</span><br><button onclick=\"nav('+i+')\">导航</button>"
                + "<button onclick=\"detail('+i+')\">详情</button></div>';});document.getElementById('list').innerHTML=h;\n"
                + "function nav(i){if(window.AHInterface)AHInterface.navigation('0,'+rows[i].lon+','+rows[i].lat);}\n"
                + "function detail(i){if(window.AHInterface)AHInterface.jumpToDetailPager(JSON.stringify({title:rows[i].name,url:rows[i].url}));}\n"
                + "function back(){if(window.AHInterface)AHInterface.goToNextPager();}</script>";
        return page(p.proName, top + "<p>" + esc(p.intro) + "</p><p id=me class=t></p><div id=list></div>"
                + "<p><button onclick='back()'>返回</button></p>" + script);
    }

    /** A place's detail page: where it is and the nearest city's weather now and for three days */
    private static String placePage(Place p) {
        City c = Store.nearestCity(p.lat, p.lon);
        StringBuilder s = new StringBuilder("<p>" + esc(p.province + p.city + p.district + p.township) + "</p><p class=t>"
                + String.format(Locale.US, "%.4f, %.4f", p.lon, p.lat) + "</p><h3>" + c.name + " 实况</h3><p>" + c.now.ph + " "
                + c.now.temp + "℃ " + c.now.wind + " 湿度" + Math.round(c.now.rh) + "% 空气质量" + c.now.aqi + "（" + Weather.aqiGrade(c.now.aqi) + "）</p><ul>");
        for (int i = 0; i < Math.min(3, c.days.size()); i++) {
            Store.Day d = c.days.get(i);
            s.append("<li>").append(Store.fmt(System.currentTimeMillis() + i * Store.DAY, "M月d日")).append(" ").append(d.ph).append("转")
                    .append(d.phNight).append(" ").append(Math.round(d.tmin)).append("~").append(Math.round(d.tmax)).append("℃</li>");
        }
        return page(p.name, s.append("</ul>").toString());
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width,initial-scale=1'><title>"
                + esc(title) + "</title><style>body{font-family:sans-serif;margin:12px;color:#222}.t{color:#777;font-size:13px}"
                + ".row{border-bottom:1px solid #ddd;padding:8px 0}button{margin:4px 8px 0 0}table{border-collapse:collapse;font-size:12px}"
                + "td,th{border:1px solid #ccc;padding:3px;text-align:center}</style></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------- binary files ----------------

    /** A 64x64 PNG of one colour, the hue taken from the path so that pictures differ */
    static byte[] png(String path) {
        // hue from the path, saturation 0.45, brightness 0.85: light enough for dark text on it
        double h = (path.hashCode() & 0x7fffffff) % 360 / 60.0, f = h - Math.floor(h), v = 217, p = v * 0.55;
        double q = v * (1 - 0.45 * f), t = v * (1 - 0.45 * (1 - f));
        double[][] rgbs = {{v, t, p}, {q, v, p}, {p, v, t}, {p, q, v}, {t, p, v}, {v, p, q}};
        double[] c = rgbs[(int) h % 6];
        int rgb = (int) c[0] << 16 | (int) c[1] << 8 | (int) c[2];
        int size = 64;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0;
            for (int x = 0; x < size; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int n = data.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n}, 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, n);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c}, 0, 4);
    }

    /** An MP4 header (ftyp box) with an empty media box: a placeholder video file */
    private static byte[] mp4() {
        return new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1',
                0, 0, 0, 8, 'm', 'd', 'a', 't'};
    }

    /** The APK download: a zip with the version record (a stand-in, not an installable package) */
    private static byte[] apk() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\nVersion: " + Store.seed.version.version + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private Content() {
    }
}
