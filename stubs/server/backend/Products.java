package backend;

import backend.BackendStub.Handler;
import backend.BackendStub.Req;
import backend.Store.Account;
import backend.Store.City;
import backend.Store.Cond;
import backend.Store.Product;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.BackendStub.err;
import static backend.BackendStub.map;
import static backend.BackendStub.ok;

/**
 * Backend stand-in, products: categories, lists, search, subscriptions (a user's product list is
 * what the user subscribed), new products, the user's own (custom) products, and product details,
 * whose hourly grades (1..10) are computed from the nearest city's forecast against each element's
 * ideal and acceptable ranges, weighted.
 */
final class Products {

    static void routes(Map<String, Handler> r) {
        r.put("pro/list/category/pro", q -> ok(categories()));
        r.put("user/searchproductbyuserid/user", q -> ok(subscribed(Store.account(q.p("userId")), q.p("province"))));
        r.put("user/searchclassifiedproductbyuserid/user", q -> ok(byCategory(q.p("userId"), q.i("categId", -1), q.p("province"))));
        r.put("pro/list/pageproduct/pro", Products::page);
        r.put("pro/list/all/pro", q -> ok(byCategory(q.p("userId", q.v(0)), -1, null)));
        r.put("pro/search/productname/pro", Products::search);
        r.put("pro/search/productelesid/user", Products::elements);
        r.put("proele/list/all/user", q -> ok(tags()));
        r.put("user/pro/exp/subver/user", q -> subscribe(q, true));
        r.put("user/pro/exp/unsubver/user", q -> subscribe(q, false));
        r.put("pro/outexpone/current/pro", Products::detailOne);
        r.put("pro/outselfone/current/pro", Products::detailOne);
        r.put("user/pro/self/define/user", Products::define);
        r.put("user/pro/self/defineandoutselfone/user", Products::defineAndShow);
        r.put("user/getNewProduct/user", q -> ok(newProducts(Store.account(q.p("userId")))));
    }

    // ---------------- JSON ----------------

    /** A product as bean.Product reads it, with its badge (tip) for the user */
    static Map<String, Object> json(Product p, Account a, String province) {
        List<Store.Item> items = Content.items(p, province);
        long[] tip = a == null ? null : a.tips.get(p.proId);
        long seen = tip == null ? 0 : tip[0];
        int count = 0;
        for (Store.Item it : items) if (it.time() > seen) count++;
        String intro = items.isEmpty() ? "" : first(items.get(0));
        Map<String, Object> m = map("proId", p.proId, "parentId", p.parentId, "categId", p.categId, "columnId", p.columnId,
                "proName", p.proName, "dypicUrl", Store.BASE + "/img/product/" + p.proId + ".png",
                // relative, as the search list (SubProductAdapter) puts the server in front of it
                "zxpicUrl", "/img/product/" + p.proId + "-s.png", "intro", p.intro,
                // a chat product's group; "common" for the others, which the home list lets the user unsubscribe
                "gId", p.columnId == 7 ? p.proId : "common", "url", url(p));
        m.put("tip", map("addition", 0, "count", count, "tiptype", p.columnId, "cache", tip != null && tip[1] == 1, "intro", intro));
        return m;
    }

    private static String first(Store.Item it) {
        return it.title != null ? it.title : it.content != null ? it.content : "";
    }

    /** Page of a web product, PDF of a report product, none for the others */
    static String url(Product p) {
        if (p.url != null) return p.url.startsWith("http") ? p.url : Store.BASE + p.url;
        return p.columnId == 1 ? Weather.reportUrl(p.proId) : null;
    }

    private static List<Map<String, Object>> categories() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Category c : Store.seed.categories)
            list.add(map("cateId", c.cateId, "name", c.name, "picRes", 0, "picUrl", Store.BASE + "/img/category/" + c.cateId + ".png"));
        return list;
    }

    private static boolean inProvince(Product p, String province) {
        return p.provinces == null || province == null || province.isEmpty() || p.provinces.contains(province);
    }

    private static boolean visible(Product p, Account a) {
        return p.owner == null || a != null && p.owner.equals(a.userId);
    }

    /** The user's subscriptions in the province (no user: the default products) */
    static List<Map<String, Object>> subscribed(Account a, String province) {
        List<Map<String, Object>> list = new ArrayList<>();
        String area = province == null ? Accounts.area(a) : province;
        if (a == null) {
            for (Product p : Store.products.values()) if (p.byDefault && inProvince(p, province)) list.add(json(p, null, area));
            return list;
        }
        for (String id : a.subs) {
            Product p = Store.products.get(id);
            if (p != null && inProvince(p, province)) list.add(json(p, a, area));
        }
        return list;
    }

    /** Products of a category (-1: all) the user may see; category 0 holds the user's own products */
    private static List<Map<String, Object>> byCategory(String userId, int categId, String province) {
        Account a = Store.account(userId);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Product p : Store.products.values())
            if ((categId == -1 || p.categId == categId) && visible(p, a) && inProvince(p, province)) list.add(json(p, a, Accounts.area(a)));
        return list;
    }

    /** Products released in the last 30 days that the user has not subscribed */
    static List<Map<String, Object>> newProducts(Account a) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Product p : Store.products.values()) {
            if (p.owner != null || p.created < System.currentTimeMillis() - 30 * Store.DAY) continue;
            if (a == null || !a.subs.contains(p.proId)) list.add(map("categId", p.categId, "proId", p.proId));
        }
        return list;
    }

    // ---------------- lists and search ----------------

    /** GET userId, categId, pageId (1-based), pageCount */
    private static Object page(Req q) {
        List<Map<String, Object>> all = byCategory(q.v(0), parse(q.v(1), -1), null);
        int size = Math.max(1, parse(q.v(3), 10)), page = Math.max(1, parse(q.v(2), 1));
        int from = Math.min(all.size(), (page - 1) * size);
        return ok(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** GET proName [, categId]: products whose name holds the text */
    private static Object search(Req q) {
        String text = q.p("proName", q.v(0)).trim();
        int categId = parse(q.p("categId", q.v(1)), -1);
        Account a = Store.account(q.p("userId"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Product p : Store.products.values())
            if (p.owner == null && p.proName.contains(text) && (categId == -1 || p.categId == categId)) list.add(json(p, a, null));
        return ok(list, list.isEmpty() ? "没有找到相关产品" : "成功");
    }

    private static List<Map<String, Object>> conds(Product p) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (p.elements == null) return list;
        for (Cond c : p.elements) {
            Store.Element e = element(c);
            list.add(map("eleId", e == null ? c.eleId : e.eleId, "eleName", e == null ? c.eleName : e.eleName, "unit", e == null ? "" : e.unit,
                    "idlMin", Math.round(c.idlMin), "idlMax", Math.round(c.idlMax), "satMin", Math.round(c.satMin), "satMax", Math.round(c.satMax),
                    "weight", Math.round(c.weight), "min", e == null ? 0 : Math.round(e.min), "max", e == null ? 100 : Math.round(e.max)));
        }
        return list;
    }

    /** The element a condition names, by id or else by name */
    private static Store.Element element(Cond c) {
        return Store.element(c.eleId != null && !c.eleId.isEmpty() ? c.eleId : c.eleName);
    }

    /** The product's elements and ranges (bean.ProductPramas) */
    private static Object elements(Req q) {
        Product p = Store.products.get(q.p("proId"));
        if (p == null) return err("E_PRODUCT_NOT_EXIST", "产品不存在");
        return ok(conds(p));
    }

    /** Every element a custom product can use (CustomConditionBean.TagObjectBean) */
    private static List<Map<String, Object>> tags() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Element e : Store.seed.elements) list.add(map("eleId", e.eleId, "eleName", e.eleName, "min", e.min, "max", e.max));
        return list;
    }

    // ---------------- subscriptions ----------------

    private static Object subscribe(Req q, boolean on) {
        Account a = Store.account(q.p("userId"));
        if (a == null) return err("E_USER_NOT_EXIST", "用户不存在");
        Product p = Store.products.get(q.p("proId"));
        if (p == null || !visible(p, a)) return err("E_PRODUCT_NOT_EXIST", "产品不存在");
        if (on && !a.subs.add(p.proId)) return err("E_SUBSCRIBED", "已订阅该产品");
        if (!on && !a.subs.remove(p.proId)) return err("E_NOT_SUBSCRIBED", "未订阅该产品");
        if (on) a.tips.remove(p.proId);
        return ok(json(p, a, Accounts.area(a)), on ? "订阅成功" : "已取消订阅");
    }

    // ---------------- details and grades ----------------

    private static Object detailOne(Req q) {
        Product p = Store.products.get(q.p("proId"));
        if (p == null) return err("E_PRODUCT_NOT_EXIST", "产品不存在");
        if (p.elements == null || p.elements.isEmpty()) return err("E_NO_DETAIL", "该产品没有等级预报");
        return ok(detail(p, q.d("lat", Double.NaN), q.d("lon", Double.NaN)));
    }

    /**
     * bean.ProductDetail at a place: three days from today 00:00, 24 hourly grades a day
     * (lead = hours after datDate), graded at the nearest city (Beijing when no place is given).
     * The first of the outs is the grade (style 0); one out follows per element of the product
     * with its hourly values at that city (style 2, the low chart, for rain and wind; else 1).
     */
    static Map<String, Object> detail(Product p, double lat, double lon) {
        City c = Double.isNaN(lat) || Double.isNaN(lon) || lat == 0 && lon == 0 ? Store.seed.cities.get(0) : Store.nearestCity(lat, lon);
        long base = Store.dayStart(System.currentTimeMillis());
        List<List<Map<String, Object>>> days = new ArrayList<>();
        int best = 1;
        for (int d = 0; d < 3; d++) {
            List<Map<String, Object>> hours = new ArrayList<>();
            for (int h = 0; h < 24; h++) {
                int lead = d * 24 + h, g = grade(p, c, base + lead * Store.HOUR);
                best = Math.max(best, g);
                hours.add(map("lead", String.valueOf(lead), "val", g));
            }
            days.add(hours);
        }
        List<String> influence = new ArrayList<>();
        for (Cond cd : p.elements) {
            Store.Element e = element(cd);
            if (e != null) influence.add(e.eleName);
        }
        Map<String, Object> index = map("proId", p.proId, "parentId", p.parentId, "categId", p.categId, "proName", p.proName,
                "unit", "级", "style", 0, "dypicUrl", Store.BASE + "/img/product/" + p.proId + ".png",
                "zxpicUrl", "/img/product/" + p.proId + "-s.png", "intro", p.intro, "frequency", p.frequency,
                "leveldes", levels(p), "best", best, "rank", true, "influele", influence);
        List<Object> outs = new ArrayList<>();
        outs.add(map("proId", p.proId, "proName", p.proName, "unit", "级", "style", 0, "datDate", base, "paras", days));
        for (Cond cd : p.elements) {
            Store.Element e = element(cd);
            if (e == null) continue;
            List<List<Map<String, Object>>> values = new ArrayList<>();
            for (int d = 0; d < 3; d++) {
                List<Map<String, Object>> hours = new ArrayList<>();
                for (int h = 0; h < 24; h++) {
                    int lead = d * 24 + h;
                    hours.add(map("lead", String.valueOf(lead), "val", (int) Math.round(Store.at(c, e.eleId, base + lead * Store.HOUR))));
                }
                values.add(hours);
            }
            int style = e.eleId.equals("rain") || e.eleId.equals("wind") ? 2 : 1;
            outs.add(map("proId", e.eleId, "proName", e.eleName, "unit", e.unit, "style", style, "datDate", base, "paras", values));
        }
        return map("productplusindex", index, "outs", outs);
    }

    /** Weighted grade 1..10 of the product at time t: 10 in the ideal range, 6 in the acceptable one, less outside */
    static int grade(Product p, City c, long t) {
        double sum = 0, weights = 0;
        for (Cond cd : p.elements) {
            Store.Element e = element(cd);
            if (e == null || cd.weight <= 0) continue;
            double v = Store.at(c, e.eleId, t), score;
            if (v >= cd.idlMin && v <= cd.idlMax) score = 10;
            else if (v >= cd.satMin && v <= cd.satMax) score = 6;
            else {
                double off = v < cd.satMin ? cd.satMin - v : v - cd.satMax;
                score = Math.max(1, 4 - 3 * off / Math.max(1, cd.satMax - cd.satMin));
            }
            sum += score * cd.weight;
            weights += cd.weight;
        }
        return weights == 0 ? 5 : (int) Math.max(1, Math.min(10, Math.round(sum / weights)));
    }

    /** Level texts "1".."10": the product's own, else the nearest lower one it has, else a plain one */
    private static Map<String, String> levels(Product p) {
        Map<String, String> m = new LinkedHashMap<>();
        String last = null;
        for (int k = 1; k <= 10; k++) {
            String own = p.leveldes == null ? null : p.leveldes.get(String.valueOf(k));
            if (own != null) last = own;
            m.put(String.valueOf(k), last != null ? last : (k <= 4 ? "不适宜" : k <= 6 ? "较适宜" : "适宜") + p.proName.replace("指数", ""));
        }
        return m;
    }

    // ---------------- the user's own products ----------------

    /** conds[i][eleId|eleName|idlMin|idlMax|satMin|satMax|weight] as CustomProductActivity2 sends them */
    private static List<Cond> readConds(Req q) {
        List<Cond> list = new ArrayList<>();
        for (int i = 0; q.p("conds[" + i + "][eleName]") != null || q.p("conds[" + i + "][eleId]") != null; i++) {
            String k = "conds[" + i + "]";
            Cond c = new Cond();
            c.eleId = q.p(k + "[eleId]", "");
            c.eleName = q.p(k + "[eleName]", "");
            Store.Element e = Store.element(c.eleId.isEmpty() ? c.eleName : c.eleId);
            if (e == null) continue;
            c.eleId = e.eleId;
            c.eleName = e.eleName;
            c.idlMin = q.d(k + "[idlMin]", e.min);
            c.idlMax = q.d(k + "[idlMax]", e.max);
            c.satMin = q.d(k + "[satMin]", c.idlMin);
            c.satMax = q.d(k + "[satMax]", c.idlMax);
            c.weight = q.d(k + "[weight]", 1);
            list.add(c);
        }
        return list;
    }

    private static Product own(Account a, String name, List<Cond> conds) {
        Product p = new Product();
        p.proId = "self-" + a.userId + "-" + (Store.products.size() + 1);
        p.owner = a.userId;
        p.proName = name;
        p.categId = 0;
        p.columnId = 0;
        p.frequency = 1;
        p.intro = "我的定制产品";
        p.created = System.currentTimeMillis();
        p.elements = conds;
        Store.products.put(p.proId, p);
        a.subs.add(p.proId);
        return p;
    }

    /** user/pro/self/define: a new product of the user from the elements sent */
    private static Object define(Req q) {
        Account a = Store.account(q.p("userId"));
        if (a == null) return err("E_USER_NOT_EXIST", "用户不存在");
        String name = q.p("proName", "").trim();
        if (name.isEmpty()) return err("E_PARAM", "请输入产品名");
        List<Cond> conds = readConds(q);
        if (conds.isEmpty()) return err("E_PARAM", "至少选择一个产品条件");
        for (Product p : Store.products.values()) if (a.userId.equals(p.owner) && p.proName.equals(name)) return err("E_NAME_EXISTS", "已有同名产品");
        return ok(json(own(a, name, conds), a, Accounts.area(a)), "定制成功");
    }

    /**
     * user/pro/self/defineandoutselfone: saves the elements of the product named (by id or name) and
     * answers it with its detail at lon/lat (bean.ProductEdit). The user's own product is changed in
     * place; a public one is replaced in the user's list by the user's own copy.
     */
    private static Object defineAndShow(Req q) {
        Account a = Store.account(q.p("userId"));
        if (a == null) return err("E_USER_NOT_EXIST", "用户不存在");
        String key = q.p("proName", "").trim();
        List<Cond> conds = readConds(q);
        if (key.isEmpty() || conds.isEmpty()) return err("E_PARAM", "请填写产品名和产品条件");
        Product target = null;
        for (Product p : Store.products.values())
            if (visible(p, a) && (p.proId.equals(key) || p.proName.equals(key)) && (target == null || p.owner != null)) target = p;
        Product saved;
        if (target != null && a.userId.equals(target.owner)) {
            target.elements = conds;
            saved = target;
        } else {
            saved = own(a, target == null ? key : target.proName, conds);
            if (target != null) {
                // the copy points at the public product, whose conditions a reset brings back
                saved.parentId = target.proId;
                a.subs.remove(target.proId);
            }
        }
        Map<String, Object> product = json(saved, a, Accounts.area(a));
        product.put("tiptype", saved.columnId);
        product.put("count", 0);
        return ok(map("product", product, "data", detail(saved, q.d("lat", Double.NaN), q.d("lon", Double.NaN))), "保存成功");
    }

    private static int parse(String s, int def) {
        try {
            return (int) Double.parseDouble(s);
        } catch (Exception e) {
            return def;
        }
    }

    private Products() {
    }
}
