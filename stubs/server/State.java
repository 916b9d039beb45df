/* Stand-in for the app's server: the in-memory state seeded from stubs/server/seed.json, and one rule per API call. */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class State {
    static final long DAY = 86400000L;

    static class User {
        String id, phone, inviteCode, inviterId, nickName, avatar = "", userName, idNumber;
        int baseAuthState, highAuthState, version;
        BigDecimal remainCandy = BigDecimal.ZERO;
        List<Mill> mills = new ArrayList<>();
        List<Energy> energy = new ArrayList<>();
        Set<String> read = new HashSet<>();
        transient List<Object[]> product = new ArrayList<>();
        transient Set<String> videos = new HashSet<>();
    }

    static class Mill {
        String machCode;
        int daysAgo, id, settled;
        long buyTime, exprieTime;
    }

    static class Energy {
        int energyType, energyValue, daysAgo;
        long time;
    }

    static class Transfer {
        String fromCandyAddress, toCandyAddress;
        BigDecimal candyNum;
        int daysAgo;
        long time;
    }

    List<User> users;
    List<Transfer> transfers;
    List<JsonObject> mills, notices, videos;
    JsonObject release;
    final transient Map<String, User> tokens = new HashMap<>();
    final transient Map<String, String> codes = new HashMap<>(), orders = new HashMap<>(), bizIds = new HashMap<>();
    final transient Set<String> paid = new HashSet<>();
    final transient Map<String, byte[]> files = new HashMap<>();
    private transient Random rnd;
    private transient Map<String, String> p;
    private transient long now;
    private transient int millSeq;

    static State load(Path seed) throws IOException {
        State s;
        try (Reader r = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            s = new Gson().fromJson(r, State.class);
        }
        s.rnd = new Random();
        long t = System.currentTimeMillis() - 3600000L;
        for (User u : s.users) {
            for (Mill m : u.mills) s.start(m, t - m.daysAgo * DAY);
            for (Energy e : u.energy) e.time = t - e.daysAgo * DAY;
        }
        for (Transfer x : s.transfers) {
            x.time = t - x.daysAgo * DAY;
            s.user(x.fromCandyAddress).version++;
            s.user(x.toCandyAddress).version++;
        }
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(apk)) {
            z.putNextEntry(new ZipEntry("release.txt"));
            z.write(s.release.get("appDesc").getAsString().getBytes(StandardCharsets.UTF_8));
        }
        s.files.put(s.release.get("appUrl").getAsString().substring(6), apk.toByteArray());
        return s;
    }

    synchronized Object handle(String name, Map<String, String> params, String token, String host, byte[] file) {
        p = params;
        now = System.currentTimeMillis();
        for (User x : users) settle(x);
        String base = "http://" + host + "/";
        String phone = s("phone").isEmpty() ? s("account") : s("phone");
        switch (name) {
            case "getSMSCode":
                if (phone.isEmpty()) return no("请输入手机号");
                String code = String.format("%06d", rnd.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("[CandyServer] SMS code for " + phone + ": " + code);
                return ok("验证码已发送", null);
            case "LoginRegister":
            case "GoLogin":
                if (!codeOk(phone)) return no("验证码错误");
                User known = byPhone(phone);
                if (known == null) return ok("请先注册", null);
                codes.remove(phone);
                return login(known);
            case "ToRegister":
                if (!codeOk(phone)) return no("验证码错误");
                if (byPhone(phone) != null) return no("该手机号已注册");
                User inviter = byInvite(s("inviteCode"));
                if (inviter == null) return no("邀请码不存在");
                User nu = new User();
                long max = 0;
                for (User x : users) max = Math.max(max, Long.parseLong(x.id));
                nu.id = String.valueOf(max + 1);
                nu.phone = phone;
                nu.inviterId = inviter.id;
                do nu.inviteCode = randomCode(); while (byInvite(nu.inviteCode) != null);
                users.add(nu);
                codes.remove(phone);
                return login(nu);
            case "getVersionInfo":
                JsonObject rel = release.deepCopy();
                rel.addProperty("appUrl", base + rel.get("appUrl").getAsString());
                return ok("成功", rel);
            case "getVideo":
                List<JsonObject> vs = new ArrayList<>();
                for (JsonObject v : videos) {
                    JsonObject o = v.deepCopy();
                    byte[] url = o.remove("url").getAsString().getBytes(StandardCharsets.UTF_8);
                    o.addProperty("video_url", Base64.getEncoder().encodeToString(url));
                    vs.add(o);
                }
                return ok("成功", vs);
            case "getProduct":
                BigDecimal all = BigDecimal.ZERO, made = BigDecimal.ZERO;
                for (User x : users) {
                    all = all.add(x.remainCandy);
                    made = made.add(produced(x));
                }
                return ok("成功", map("totalCandy", c(all), "totalProduct", c(made), "totalUsers", users.size()));
            case "noticeDetail":
                JsonObject n = notice(s("noticeId"));
                return n == null ? no("公告不存在") : ok("成功", n);
        }
        User u = tokens.get(token == null ? "" : token);
        if (u == null) return env(20001, "登录已过期，请重新登录", null);
        switch (name) {
            case "ExitLogin":
                tokens.remove(token);
                return ok("退出成功", null);
            case "MineInfo":
            case "getAccountInfo":
            case "getMyCandy":
            case "getMyBase":
            case "getMyActivity":
                return ok("成功", profile(u));
            case "UpdataNick":
                String nick = s("nickName");
                if (nick.isEmpty() || nick.length() > 8) return no("昵称为1-8个字符");
                u.nickName = nick;
                return ok("修改成功", profile(u));
            case "UpdateAvatar":
                if (s("avatar").isEmpty()) return no("头像地址为空");
                u.avatar = s("avatar");
                return ok("修改成功", profile(u));
            case "UploadFile":
                if (file == null) return no("上传失败");
                String fname = UUID.randomUUID().toString().replace("-", "") + s("ext");
                files.put(fname, file);
                return ok("上传成功", base + "files/" + fname);
            case "UserSign":
                if (today(u, 1) > 0) return no("今日已签到");
                return gain(u, 1, 100, "签到成功");
            case "getADEnergy":
                if (today(u, 3) + 135 > 2700) return no("今日广告能量已达上限");
                return gain(u, 3, 135, "能量+135");
            case "getVideoEnergy":
                String vid = s("videoAddress");
                if (vid.isEmpty() || u.videos.contains(vid)) return no("该视频已领取过能量");
                if (today(u, 2) + 40 > 1200) return no("今日视频能量已达上限");
                u.videos.add(vid);
                return gain(u, 2, 40, "能量+40");
            case "getEnergy":
                List<Object> es = new ArrayList<>();
                for (int i = u.energy.size() - 1; i >= 0; i--) {
                    Energy e = u.energy.get(i);
                    es.add(map("energyType", e.energyType, "energyDateTime", fmt("yyyy-MM-dd HH:mm:ss", e.time),
                            "energyValue", String.valueOf(e.energyValue)));
                }
                return ok("成功", paged(es, "energyHistoryBOList", "totalEnergyValue", String.valueOf(energy(u))));
            case "getCandyDeatil":
                List<Object> ps = new ArrayList<>();
                u.product.sort((a, b) -> Long.compare((Long) b[0], (Long) a[0]));
                for (Object[] r : u.product) {
                    long at = (Long) r[0];
                    ps.add(map("productDate", fmt("yyyy-MM-dd", at), "settlementTime", fmt("yyyy-MM-dd HH:mm:ss", at),
                            "currentProduct", c((BigDecimal) r[1])));
                }
                return ok("成功", paged(ps, "list"));
            case "getPayVersion":
                return ok("成功", map("giveAwayFromVersion", version(s("giveAwayFromAddress")),
                        "giveAwayToVersion", version(s("giveAwayToAddress"))));
            case "SendCandy":
                User to = user(s("giveAwayToAddress"));
                if (!u.id.equals(s("giveAwayFromAddress")) || to == null || to == u) return no("糖果地址有误");
                if (!s("giveAwayFromVersion").equals(String.valueOf(u.version))
                        || !s("giveAwayToVersion").equals(String.valueOf(to.version))) return no("交易版本已变化，请重试");
                BigDecimal num;
                try {
                    num = new BigDecimal(s("giveAwayNum"));
                } catch (NumberFormatException e) {
                    return no("赠送数量有误");
                }
                if (num.signum() <= 0) return no("赠送数量有误");
                if (num.compareTo(u.remainCandy) > 0) return no("糖果余额不足");
                u.remainCandy = u.remainCandy.subtract(num);
                to.remainCandy = to.remainCandy.add(num);
                Transfer t = new Transfer();
                t.fromCandyAddress = u.id;
                t.toCandyAddress = to.id;
                t.candyNum = num;
                t.time = now;
                transfers.add(t);
                u.version++;
                to.version++;
                return ok("赠送成功", null);
            case "getSendCandy":
                List<Object> ts = new ArrayList<>();
                for (int i = transfers.size() - 1; i >= 0; i--) {
                    Transfer x = transfers.get(i);
                    if (u.id.equals(x.fromCandyAddress) || u.id.equals(x.toCandyAddress))
                        ts.add(map("fromCandyAddress", x.fromCandyAddress, "toCandyAddress", x.toCandyAddress,
                                "candyNum", c(x.candyNum), "giveAwayDate", fmt("yyyy-MM-dd", x.time)));
                }
                return ok("成功", paged(ts, "list"));
            case "getMill":
                List<JsonObject> ms = new ArrayList<>();
                for (JsonObject m : mills) {
                    JsonObject o = m.deepCopy();
                    o.addProperty("remainNum", left(u, m));
                    ms.add(o);
                }
                return ok("成功", ms);
            case "buyMach":
                JsonObject m = kind(s("machCode"));
                if (u.highAuthState != 2) return no("请先完成高级认证");
                if (m == null) return no("矿机不存在");
                BigDecimal price = dec(m, "machValues");
                if (u.remainCandy.compareTo(price) < 0) return no("糖果余额不足");
                if (left(u, m) <= 0) return no("该矿机已达持有上限");
                u.remainCandy = u.remainCandy.subtract(price);
                Mill bought = new Mill();
                bought.machCode = m.get("machCode").getAsString();
                start(bought, now);
                u.mills.add(bought);
                return ok("兑换成功", null);
            case "getMyMach":
                List<Object> mine = new ArrayList<>();
                for (Mill x : u.mills) {
                    int st = x.exprieTime > now ? 1 : 0;
                    if (!s("machStatus").equals(String.valueOf(st))) continue;
                    JsonObject k = kind(x.machCode);
                    BigDecimal sp = dec(k, "machBaseSpeed");
                    mine.add(map("id", x.id, "candyId", u.id, "machCode", x.machCode, "machName", k.get("machName").getAsString(),
                            "machValues", k.get("machValues").getAsString(), "buyTime", x.buyTime, "exprieTime", x.exprieTime,
                            "machStatus", st, "machBaseActivity", k.get("machBaseActivity").getAsString(), "baseSpeed", c(sp),
                            "alreadyProduct", c(sp.multiply(BigDecimal.valueOf(x.settled))),
                            "estimateProduct", c(sp.multiply(dec(k, "machValidDate")))));
                }
                return ok("成功", mine);
            case "getFriendList":
            case "getFriendStatus":
                int type = n("type", 0), auth = 0, mining = 0;
                List<Object> fs = new ArrayList<>();
                List<User> friends = friends(u);
                for (User f : friends) {
                    boolean a = f.highAuthState == 2, r = running(f, "machBaseSpeed").signum() > 0;
                    if (a) auth++;
                    if (r) mining++;
                    if (type == 1 && !a || type == 2 && a || type == 3 && !r) continue;
                    long first = now;
                    for (Mill x : f.mills) first = Math.min(first, x.buyTime);
                    fs.add(map("userAvatar", f.avatar, "userNickName", f.nickName, "userPhone", f.phone,
                            "baseSpeed", c(running(f, "machBaseSpeed")), "mineDays", String.valueOf((now - first) / DAY),
                            "boostActivity", plain(help(f)), "minedCandies", c(produced(f)), "highAuthState", f.highAuthState));
                }
                return ok("成功", paged(fs, "inviteFriendBOList", "totalBoostActivityEveryDay", plain(added(u)),
                        "inviteTotalFriends", friends.size(), "authTotalFriends", auth,
                        "nonAuthTotalFriends", friends.size() - auth, "miningTotalFriends", mining));
            case "getActiveList":
                List<Object[]> rows = new ArrayList<>();
                for (User f : friends(u))
                    for (Mill x : f.mills)
                        if (x.exprieTime > now) rows.add(new Object[]{f, x});
                rows.sort((a, b) -> Long.compare(((Mill) b[1]).buyTime, ((Mill) a[1]).buyTime));
                List<Object> as = new ArrayList<>();
                for (Object[] r : rows) {
                    User f = (User) r[0];
                    BigDecimal act = dec(kind(((Mill) r[1]).machCode), "machBaseActivity");
                    as.add(map("userAvatar", f.avatar, "userNickName", f.nickName, "userPhone", f.phone,
                            "helpActivity", plain(act.multiply(new BigDecimal("0.1"))), "baseActivity", plain(act),
                            "effectDate", ((Mill) r[1]).buyTime, "authStatus", f.highAuthState));
                }
                return ok("成功", paged(as, "list"));
            case "noticeList":
                List<Object> ns = new ArrayList<>();
                for (JsonObject o : notices) {
                    JsonObject c = o.deepCopy();
                    c.addProperty("lookNoticeFlag", u.read.contains(o.get("id").getAsString()) ? 1 : 0);
                    c.addProperty("userId", u.id);
                    ns.add(c);
                }
                int size = Math.max(1, n("pageSize", 10));
                return ok("成功", paged(ns, "list", "pageNum", Math.max(1, n("page", 1)), "pageSize", size,
                        "pages", (ns.size() + size - 1) / size));
            case "seeNotice":
                if (notice(s("noticeId")) == null) return no("公告不存在");
                u.read.add(s("noticeId"));
                return ok("成功", null);
            case "Certificaton":
                String front = s("certificationFrontPhoto"), back = s("certificationBackPhoto"), hand = s("certificationHandingPhoto");
                if (!(front + back + hand).isEmpty()) {
                    if (u.highAuthState == 2) return no("高级认证已通过");
                    if (front.isEmpty() || back.isEmpty() || hand.isEmpty()) return no("请上传三张证件照片");
                    u.highAuthState = 1;
                    return ok("提交成功，等待审核", null);
                }
                String real = s("userName").isEmpty() ? u.userName : s("userName");
                String idNo = s("certificationNumber").isEmpty() ? u.idNumber : s("certificationNumber");
                if (real == null || idNo == null) return no("请填写姓名和身份证号");
                u.userName = real;
                u.idNumber = idNo;
                u.baseAuthState = 2;
                return ok("认证成功", null);
            case "getAuthInfo":
                return ok("成功", map("userName", u.userName, "certificationNumber", u.idNumber));
            case "getOrderInfo":
                String trade = s("outTradeNo");
                if (trade.isEmpty()) return no("订单号为空");
                orders.put(trade, u.id);
                return ok("成功", "out_trade_no=" + trade + "&subject=" + enc(s("subject")) + "&total_amount=" + enc(s("totalAmount")));
            case "getPayStatus":
                for (String o : paid) if (u.id.equals(orders.get(o))) return ok("成功", "2");
                return ok("成功", "0");
            case "getAuthToken":
                if (u.baseAuthState != 2 || !s("name").equals(u.userName) || !s("idCardNumber").equals(u.idNumber))
                    return no("姓名或身份证号与基础认证不一致");
                String biz = UUID.randomUUID().toString().replace("-", "");
                bizIds.put(biz, u.id);
                return ok("成功", map("bizId", biz, "token", UUID.randomUUID().toString().replace("-", "")));
            case "AuthResult":
                if (!u.id.equals(bizIds.remove(s("bizId")))) return no("认证失败");
                u.highAuthState = 2;
                return ok("认证成功", null);
        }
        return null;
    }

    private Map<String, Object> profile(User u) {
        int unread = 0;
        for (JsonObject o : notices) if (!u.read.contains(o.get("id").getAsString())) unread = 1;
        return map("userName", u.userName, "userId", u.id, "candyId", u.id, "inviteCode", u.inviteCode,
                "userAvatar", u.avatar, "avatar", u.avatar, "userNickName", u.nickName, "nickName", u.nickName,
                "userPhone", u.phone, "baseAuthState", u.baseAuthState, "highAuthState", u.highAuthState,
                "remainCandy", c(u.remainCandy), "candyCurrentProduct", c(u.remainCandy), "totalBaseSpeed", c(running(u, "machBaseSpeed")),
                "baseActivity", plain(running(u, "machBaseActivity")), "addActivity", plain(added(u)), "unReadNoticeFlag", unread,
                "userCurrentEnergy", String.valueOf(energy(u)), "userCurrentDaySignInTotalEnergy", String.valueOf(today(u, 1)),
                "userCurrentDayVideoTotalEnergy", String.valueOf(today(u, 2)),
                "userCurrentDayAdvertiseTotalEnergy", String.valueOf(today(u, 3)));
    }

    private void start(Mill m, long at) {
        m.id = ++millSeq;
        m.buyTime = at;
        m.exprieTime = at + dec(kind(m.machCode), "machValidDate").longValue() * DAY;
    }

    private void settle(User u) {
        for (Mill m : u.mills) {
            BigDecimal speed = dec(kind(m.machCode), "machBaseSpeed");
            while ((Math.min(now, m.exprieTime) - m.buyTime) / DAY > m.settled) {
                m.settled++;
                u.product.add(new Object[]{m.buyTime + m.settled * DAY, speed});
                u.remainCandy = u.remainCandy.add(speed);
            }
        }
    }

    private Map<String, Object> gain(User u, int type, int value, String msg) {
        Energy e = new Energy();
        e.energyType = type;
        e.energyValue = value;
        e.time = now;
        u.energy.add(e);
        return ok(msg, profile(u));
    }

    private int today(User u, int type) {
        int sum = 0;
        for (Energy e : u.energy)
            if (e.energyType == type && fmt("yyyyMMdd", e.time).equals(fmt("yyyyMMdd", now))) sum += e.energyValue;
        return sum;
    }

    private int energy(User u) {
        int sum = 0;
        for (Energy e : u.energy) sum += e.energyType == 4 ? -e.energyValue : e.energyValue;
        return sum;
    }

    /** A catalogue value (machBaseSpeed, machBaseActivity) summed over the user's running mills. */
    private BigDecimal running(User u, String key) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Mill x : u.mills) if (x.exprieTime > now) sum = sum.add(dec(kind(x.machCode), key));
        return sum;
    }

    private BigDecimal produced(User u) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Object[] r : u.product) sum = sum.add((BigDecimal) r[1]);
        return sum;
    }

    private BigDecimal help(User f) {
        return running(f, "machBaseActivity").multiply(new BigDecimal("0.1"));
    }

    private BigDecimal added(User u) {
        BigDecimal sum = BigDecimal.ZERO;
        for (User f : friends(u)) sum = sum.add(help(f));
        return sum;
    }

    private List<User> friends(User u) {
        List<User> l = new ArrayList<>();
        for (User x : users) if (u.id.equals(x.inviterId)) l.add(x);
        return l;
    }

    private int left(User u, JsonObject m) {
        int held = 0;
        for (Mill x : u.mills) if (x.exprieTime > now && x.machCode.equals(m.get("machCode").getAsString())) held++;
        return m.get("machMaxNum").getAsInt() - held;
    }

    private int version(String address) {
        User u = user(address);
        return u == null ? -1 : u.version;
    }

    private boolean codeOk(String phone) {
        return !phone.isEmpty() && s("authCode").equals(codes.get(phone));
    }

    private Map<String, Object> login(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        return ok("登录成功", map("id", token, "loginUser",
                map("id", u.id, "userName", u.nickName == null ? u.phone : u.nickName, "phone", u.phone)));
    }

    private String randomCode() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 6; i++) b.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(rnd.nextInt(32)));
        return b.toString();
    }

    User user(String id) {
        for (User x : users) if (x.id.equals(id)) return x;
        return null;
    }

    private User byPhone(String phone) {
        for (User x : users) if (x.phone.equals(phone)) return x;
        return null;
    }

    User byInvite(String code) {
        for (User x : users) if (x.inviteCode.equalsIgnoreCase(code)) return x;
        return null;
    }

    private JsonObject kind(String code) {
        for (JsonObject m : mills) if (m.get("machCode").getAsString().equals(code)) return m;
        return null;
    }

    private JsonObject notice(String id) {
        for (JsonObject o : notices) if (o.get("id").getAsString().equals(id)) return o;
        return null;
    }

    private Map<String, Object> paged(List<?> all, String key, Object... extra) {
        int size = Math.max(1, n("pageSize", 10)), page = Math.max(1, n("page", n("pageNum", 1)));
        int from = Math.min(all.size(), (page - 1) * size);
        Map<String, Object> m = map(extra);
        m.put(key, new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        m.put("total", all.size());
        return m;
    }

    private String s(String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    private int n(String k, int d) {
        try {
            return Integer.parseInt(s(k));
        } catch (NumberFormatException e) {
            return d;
        }
    }

    private static BigDecimal dec(JsonObject o, String k) {
        return new BigDecimal(o.get(k).getAsString());
    }

    private static String c(BigDecimal v) {
        return v.setScale(8, RoundingMode.DOWN).toPlainString();
    }

    private static String plain(BigDecimal v) {
        return v.signum() == 0 ? "0" : v.stripTrailingZeros().toPlainString();
    }

    private static String fmt(String pattern, long t) {
        return new SimpleDateFormat(pattern).format(new Date(t));
    }

    private static String enc(String v) {
        try {
            return URLEncoder.encode(v, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> env(int code, String msg, Object data) {
        return map("code", code, "msg", msg, "data", data);
    }

    private static Map<String, Object> ok(String msg, Object data) {
        return env(1, msg, data);
    }

    private static Map<String, Object> no(String msg) {
        return env(10001, msg, null);
    }
}
