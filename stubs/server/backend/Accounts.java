/*
 * Maps backend paths to handlers that read request parameters through Req and change the accounts,
 * addresses, badges and feedback held in Store. Each handler answers with an ok or err map, except
 * quit and loginTime, which answer a bare JSON string. Verify codes are issued by Store.issueCode
 * and checked by Store.useCode, and passwords are compared exactly as the client sends them.
 */
package backend;

import backend.BackendStub.Handler;
import backend.BackendStub.Raw;
import backend.BackendStub.Req;
import backend.Store.Account;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static backend.BackendStub.err;
import static backend.BackendStub.map;
import static backend.BackendStub.ok;

/**
 * Backend stand-in, accounts: verify codes, register, login (password as the app's
 * PasswordEncryptor sends it), third-party login, profile, passwords, head picture, saved addresses,
 * product badges (tips), chat room members, feedback, crash reports and the version check.
 */
final class Accounts {

    static void routes(Map<String, Handler> r) {
        r.put("user/verify/phone/user", Accounts::verifyPhone);
        r.put("user/register/user", Accounts::register);
        r.put("user/login/user", Accounts::login);
        r.put("user/third/login/user", Accounts::thirdLogin);
        r.put("user/third/fulfill/user", Accounts::thirdFulfill);
        r.put("user/password/find/phone/user", Accounts::resetByPhone);
        r.put("user/password/find/mail/user", Accounts::resetByMail);
        r.put("user/password/change/user", Accounts::changePassword);
        r.put("user/fulfill/user", Accounts::fulfill);
        r.put("user/headpicture/set/user", Accounts::setHeadPicture);
        r.put("user/headpicturemodify/user", Accounts::uploadHeadPicture);
        r.put("user/quit/user", Accounts::quit);
        r.put("user/setLoginTime/user", Accounts::loginTime);
        r.put("user/address/search/user", Accounts::addresses);
        r.put("user/address/add/user", Accounts::addAddress);
        r.put("user/address/delete/user", Accounts::deleteAddress);
        r.put("user/address/setFirst/user", Accounts::setFirstAddress);
        r.put("user/20170901/tip/set/user", Accounts::setTip);
        r.put("user/chatroom/getinfo/user", Accounts::chatRoom);
        r.put("feedback/id/user", q -> ok(newFeedback()));
        r.put("feedback/file/user", Accounts::feedbackFile);
        r.put("feedback/insert/user", Accounts::feedbackInsert);
        r.put("exception/add/user", Accounts::crash);
        r.put("system/check/user", Accounts::checkVersion);
    }

    /** The user as bean.User reads it, with the subscribed products and the new ones */
    static Map<String, Object> user(Account a) {
        return map("userId", a.userId, "username", a.username, "phoneNum", a.phoneNum, "email", a.email,
                "urlPic", a.urlPic, "sex", a.sex, "birth", a.birth, "locate", a.locate, "job", a.job, "hobby", a.hobby,
                "loginProducts", Products.subscribed(a, null), "newProuct", Products.newProducts(a));
    }

    /** Province of the user's area: the first (current) address, else the first saved one, else null */
    static String area(Account a) {
        Map<String, Object> place = a == null ? null : a.first != null ? a.first : a.addresses.isEmpty() ? null : a.addresses.get(0);
        return place == null ? null : (String) place.get("province");
    }

    private static Object noUser() {
        return err("E_USER_NOT_EXIST", "用户不存在");
    }

    private static Account create(String phone, String nickname, String password) {
        Account a = new Account();
        a.userId = Store.newUserId();
        a.phoneNum = phone == null ? "" : phone;
        a.username = nickname == null || nickname.isEmpty() ? "用户" + a.userId : nickname;
        a.password = password == null ? "" : password;
        a.urlPic = "/img/head/" + a.userId + ".png";
        for (Store.Product p : Store.products.values()) if (p.byDefault) a.subs.add(p.proId);
        Store.accounts.put(a.userId, a);
        return a;
    }

    // ---------------- sign-up and sign-in ----------------

    private static Object verifyPhone(Req q) {
        String phone = q.p("phoneNum");
        if (phone == null || !phone.matches("1\\d{10}")) return err("E_PHONE", "手机号格式不正确");
        Store.issueCode(phone);
        return ok(phone, "验证码已发送");
    }

    private static Object register(Req q) {
        String phone = q.p("phoneNum"), password = q.p("password");
        if (phone == null || password == null || password.isEmpty()) return err("E_PARAM", "请填写手机号和密码");
        if (Store.byPhone(phone) != null) return err("E_PHONE_EXISTS", "该手机号已注册");
        if (!Store.useCode(phone, q.p("verify"))) return err("E_VERIFY", "验证码错误或已过期");
        Account a = create(phone, q.p("nickname"), password);
        a.regId = q.p("registrationId");
        return ok(user(a), "注册成功");
    }

    private static Object login(Req q) {
        Account a = Store.byPhone(q.p("phoneNum"));
        if (a == null) return noUser();
        if (!a.password.equals(q.p("password"))) return err("E_PASSWORD", "密码错误");
        a.regId = q.p("regId", a.regId);
        a.online = true;
        return ok(user(a), "登录成功");
    }

    private static Object thirdLogin(Req q) {
        String type = q.p("thirdType"), id = q.p("thirdId");
        if (type == null || id == null || id.isEmpty()) return err("E_PARAM", "缺少第三方账号信息");
        for (Account a : Store.accounts.values()) {
            if (type.equals(a.thirdType) && id.equals(a.thirdId)) {
                a.regId = q.p("regId", a.regId);
                a.online = true;
                return ok(user(a), "登录成功");
            }
        }
        Account a = create(null, q.p("nickName"), null);
        a.thirdType = type;
        a.thirdId = id;
        a.regId = q.p("regId");
        a.online = true;
        // LoginActivity uploads the platform's avatar when it reads this description
        return ok(user(a), "初次登陆成功");
    }

    private static Object thirdFulfill(Req q) {
        Account a = Store.account(q.p("userId"));
        if (a == null) return noUser();
        String phone = q.p("phoneNum");
        Account other = Store.byPhone(phone);
        if (other != null && other != a) return err("E_PHONE_EXISTS", "该手机号已绑定其他账号");
        if (!Store.useCode(phone, q.p("verify"))) return err("E_VERIFY", "验证码错误或已过期");
        a.phoneNum = phone;
        a.password = q.p("password", a.password);
        return ok(user(a), "绑定成功");
    }

    private static Object resetByPhone(Req q) {
        Account a = Store.byPhone(q.p("phoneNum"));
        if (a == null) return noUser();
        if (!Store.useCode(a.phoneNum, q.p("verify"))) return err("E_VERIFY", "验证码错误或已过期");
        a.password = q.p("newPassword", a.password);
        return ok(user(a), "密码已重置");
    }

    private static Object resetByMail(Req q) {
        Account a = Store.byPhone(q.p("phoneNum"));
        if (a == null) return noUser();
        if (!a.email.equalsIgnoreCase(q.p("email", ""))) return err("E_MAIL", "邮箱与账号不符");
        if (!Store.useCode(a.phoneNum, q.p("verify"))) return err("E_VERIFY", "验证码错误或已过期");
        a.password = q.p("newPassword", a.password);
        return ok(user(a), "密码已重置");
    }

    private static Object changePassword(Req q) {
        Account a = Store.account(q.p("userId"));
        if (a == null) return noUser();
        if (!a.password.equals(q.p("oldPwd"))) return err("E_PASSWORD", "原密码错误");
        String next = q.p("newPwd");
        if (next == null || next.isEmpty()) return err("E_PARAM", "新密码不能为空");
        a.password = next;
        return ok(user(a), "密码已修改");
    }

    /** GET user/fulfill/user: userId, username, phoneNum, email, sex, birth, addr, job, intrest (by position) */
    private static Object fulfill(Req q) {
        String[] names = {"userId", "username", "phoneNum", "email", "sex", "birth", "addr", "job", "intrest"};
        String[] v = new String[names.length];
        for (int i = 0; i < names.length; i++) v[i] = q.p(names[i], q.v(i));
        Account a = Store.account(v[0]);
        if (a == null) return noUser();
        if (!v[1].isEmpty()) a.username = v[1];
        if (!v[2].isEmpty() && !v[2].equals(a.phoneNum)) {
            if (Store.byPhone(v[2]) != null) return err("E_PHONE_EXISTS", "该手机号已绑定其他账号");
            a.phoneNum = v[2];
        }
        if (!v[3].isEmpty()) a.email = v[3];
        try {
            a.sex = Integer.parseInt(v[4]);
        } catch (NumberFormatException ignore) {
        }
        try {
            // Retrofit writes a Date query value with Date.toString()
            a.birth = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(v[5]).getTime();
        } catch (Exception ignore) {
        }
        a.locate = v[6];
        a.job = v[7];
        a.hobby = v[8];
        return ok(user(a), "资料已保存");
    }

    private static Object setHeadPicture(Req q) {
        Account a = Store.account(q.p("userId"));
        if (a == null) return noUser();
        a.urlPic = q.p("url", a.urlPic);
        return ok(user(a), "头像已设置");
    }

    /**
     * Multipart: userId and the picture (part "item"); urlPic becomes the picture's full address,
     * as ManageUserActivity shows the reply's urlPic unchanged
     */
    private static Object uploadHeadPicture(Req q) {
        Account a = Store.account(q.p("userId"));
        if (a == null) return noUser();
        byte[] picture = q.file();
        if (picture == null || picture.length == 0) return err("E_FILE", "没有收到图片");
        String path = "/img/head/" + a.userId + "-" + (++a.picVersion) + ".png";
        Store.pictures.put(path, picture);
        a.urlPic = Store.BASE + path;
        return ok(user(a), "头像已上传");
    }

    /** logout and setLoginTime are read as a plain String (Observable<String>): a JSON string */
    private static Object quit(Req q) {
        Account a = Store.account(q.p("userId"));
        if (a == null) return Raw.json("\"E_USER_NOT_EXIST\"");
        a.online = false;
        return Raw.json("\"S_OK\"");
    }

    private static Object loginTime(Req q) {
        Account a = Store.account(q.p("userId"));
        if (a == null) return Raw.json("\"E_USER_NOT_EXIST\"");
        a.loginTime = q.p("loginTime");
        return Raw.json("\"S_OK\"");
    }

    // ---------------- addresses ----------------

    private static Map<String, Object> address(Req q) {
        return map("lon", q.d("lon", 0), "lat", q.d("lat", 0), "province", q.p("province", ""),
                "city", q.p("city", ""), "county", q.p("county", ""), "address", q.p("address", ""));
    }

    private static boolean same(Map<String, Object> a, Map<String, Object> b) {
        for (String k : new String[]{"province", "city", "county", "address"}) if (!String.valueOf(a.get(k)).equals(String.valueOf(b.get(k)))) return false;
        return Math.abs(((Number) a.get("lon")).doubleValue() - ((Number) b.get("lon")).doubleValue()) < 1e-5
                && Math.abs(((Number) a.get("lat")).doubleValue() - ((Number) b.get("lat")).doubleValue()) < 1e-5;
    }

    private static Object addresses(Req q) {
        Account a = Store.account(q.p("userId"));
        return a == null ? noUser() : ok(a.addresses);
    }

    private static Object addAddress(Req q) {
        Account a = Store.account(q.p("userId"));
        if (a == null) return noUser();
        Map<String, Object> place = address(q);
        for (Map<String, Object> x : a.addresses) if (same(x, place)) return err("E_ADDRESS_EXISTS", "该地址已添加");
        a.addresses.add(place);
        return ok(user(a), "添加成功");
    }

    private static Object deleteAddress(Req q) {
        Account a = Store.account(q.p("userId"));
        if (a == null) return noUser();
        Map<String, Object> place = address(q);
        for (Iterator<Map<String, Object>> it = a.addresses.iterator(); it.hasNext(); ) {
            if (same(it.next(), place)) {
                it.remove();
                return ok(user(a), "删除成功");
            }
        }
        return err("E_ADDRESS_NOT_EXIST", "没有这个地址");
    }

    /** The user's current location, kept apart from the saved addresses */
    private static Object setFirstAddress(Req q) {
        Account a = Store.account(q.p("userId"));
        if (a == null) return noUser();
        a.first = address(q);
        return ok(null, "首选地址已更新");
    }

    // ---------------- badges, chat ----------------

    /** Sets a product's badge: count 0 marks everything up to now as seen; cache is kept as sent */
    private static Object setTip(Req q) {
        Account a = Store.account(q.p("userId"));
        if (a == null) return noUser();
        String proId = q.p("proId");
        if (!a.subs.contains(proId)) return err("E_NOT_SUBSCRIBED", "未订阅该产品");
        long[] tip = a.tips.computeIfAbsent(proId, k -> new long[2]);
        if (q.i("count", 0) == 0) tip[0] = System.currentTimeMillis();
        tip[1] = "true".equals(q.p("cache")) ? 1 : 0;
        return ok(Products.json(Store.products.get(proId), a, area(a)));
    }

    /** Members of a product's chat room: the room's own members and every user subscribed to it */
    private static Object chatRoom(Req q) {
        String proId = q.p("proId");
        Store.Product p = Store.products.get(proId);
        if (p == null || p.columnId != 7) return err("E_PRODUCT_NOT_EXIST", "聊天室不存在");
        List<Map<String, Object>> members = new ArrayList<>();
        for (Store.ChatRoom room : Store.seed.chatrooms) {
            if (!room.proId.equals(proId)) continue;
            for (Store.Member m : room.members)
                members.add(map("userId", m.userId, "userName", m.userName, "iconUrl", Store.BASE + "/img/head/" + m.userId + ".png"));
        }
        for (Account a : Store.accounts.values()) {
            if (!a.subs.contains(proId)) continue;
            members.add(map("userId", a.userId, "userName", a.username.isEmpty() ? a.phoneNum : a.username,
                    "iconUrl", a.urlPic.startsWith("http") ? a.urlPic : Store.BASE + a.urlPic));
        }
        return map("result", "S_OK", "description", "成功", "userList", members);
    }

    // ---------------- feedback, crashes, version ----------------

    private static String newFeedback() {
        String id = "fb" + (Store.feedback.size() + 1) + "-" + Long.toString(System.currentTimeMillis(), 36);
        Store.feedback.put(id, map("files", new ArrayList<String>()));
        return id;
    }

    @SuppressWarnings("unchecked")
    private static Object feedbackFile(Req q) {
        Map<String, Object> fb = Store.feedback.get(q.p("feedbackid"));
        if (fb == null) return err("E_FEEDBACK_NOT_EXIST", "反馈不存在");
        byte[] file = q.file();
        if (file == null || file.length == 0) return err("E_FILE", "没有收到文件");
        String name = "/img/feedback/" + q.p("feedbackid") + "-" + ((List<String>) fb.get("files")).size() + ".png";
        Store.pictures.put(name, file);
        ((List<String>) fb.get("files")).add(name);
        return ok(Store.BASE + name, "文件已上传");
    }

    private static Object feedbackInsert(Req q) {
        Map<String, Object> fb = Store.feedback.get(q.p("feedbackid"));
        if (fb == null) return err("E_FEEDBACK_NOT_EXIST", "反馈不存在");
        String content = q.p("content", "").trim();
        if (content.isEmpty()) return err("E_PARAM", "反馈内容不能为空");
        fb.put("content", content);
        fb.put("contact", q.p("contact", ""));
        fb.put("time", System.currentTimeMillis());
        return ok(q.p("feedbackid"), "感谢您的反馈");
    }

    private static Object crash(Req q) {
        String report = q.p("exception", "");
        Store.crashes.add(report);
        String first = report.trim().isEmpty() ? "(empty)" : report.trim().split("\n")[0];
        System.err.println("[backend stub] crash report received: " + first);
        return ok(null, "已记录");
    }

    /** Newer version than the one sent: its number and download address; otherwise no tagObject */
    private static Object checkVersion(Req q) {
        Store.Version v = Store.seed.version;
        String mine = q.p("version", "0");
        if (compare(v.version, mine) <= 0) return map("result", "S_OK", "description", "已是最新版本");
        return ok(map("version", v.version, "url", Store.BASE + "/download/flzx-" + v.version + ".apk"), v.notes);
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int m = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int n = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (m != n) return Integer.compare(m, n);
        }
        return 0;
    }

    private Accounts() {
    }
}
