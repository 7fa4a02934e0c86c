// Backend stand-in (test scope, not packaged into the app): the shop's state, seeded from
// stubs/backend/data.json, and one handler per ApiService method. Every answer is computed from
// the request and this state.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;

final class ShopState {
    static final Set<String> METHODS = new HashSet<>(Arrays.asList(
            "selectPhoto", "sendCode", "bindingTel", "isLogin", "invitecode", "members", "logout", "login",
            "payWxOrder", "payZfbOrder", "setOrder", "inquire", "addCart", "share", "setCollect", "commentWrite",
            "getGoodsClassify", "getShopDetails", "getGoodsDetails", "searchHot", "getMyAddress", "setAddressDoneDel",
            "changeName", "setFeed", "addressRecognition", "setAddressDone", "getMessage", "readMessage",
            "readMessage1", "openMember", "openOrder", "setCard", "getOrderDetails", "getMyService", "getHome",
            "selRedGoods", "setCartRemove", "cartSellall", "selGoods", "selAddGoods", "getCart", "getSort",
            "getCollectList", "getForwarded", "getSellWell", "getMyOrder", "dropOrder", "cancel", "confirm",
            "setAuthorClear", "getTitle", "author"));

    private static final int PAGE_SIZE = 10;
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    private static final Map<String, String> STATUS_STR = new HashMap<>();

    static {
        STATUS_STR.put("unpay", "待支付");
        STATUS_STR.put("waitship", "待发货");
        STATUS_STR.put("picking", "待分拣");
        STATUS_STR.put("shipped", "已发货");
        STATUS_STR.put("done", "已完成");
        STATUS_STR.put("cancel", "已取消");
    }

    private final JsonObject db;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> smsCodes = new HashMap<>();
    /** session token -> {user id, registrationId} */
    private final Map<String, String[]> sessions = new HashMap<>();
    /** registrationId (device) -> user id */
    private final Map<String, String> devices = new HashMap<>();
    private int nextId = 10000;

    private ShopState(JsonObject db) {
        this.db = db;
        for (String name : new String[]{"feedback", "realname", "inquiries", "member_orders", "message_reads", "comments_by"}) {
            if (!db.has(name)) db.add(name, new JsonArray());
        }
        for (JsonElement e : db.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            for (JsonElement it : o.getAsJsonArray("goods")) {
                JsonObject item = it.getAsJsonObject();
                if (!item.has("goods_price")) item.addProperty("goods_price", s(goods(s(item, "goods_id")), "goods_price"));
            }
            if (!o.has("goods_amount")) fillAmounts(o);
        }
    }

    /**
     * Loads the seed: system property backend.data (a path), else the classpath resource
     * /backend/data.json or /data.json, else the file stubs/backend/data.json (working directory).
     */
    static ShopState seed() {
        try {
            String path = System.getProperty("backend.data");
            Reader reader;
            if (path != null) {
                reader = Files.newBufferedReader(new File(path).toPath(), StandardCharsets.UTF_8);
            } else {
                InputStream in = ShopState.class.getResourceAsStream("/backend/data.json");
                if (in == null) in = ShopState.class.getResourceAsStream("/data.json");
                if (in == null) in = Files.newInputStream(new File("stubs/backend/data.json").toPath());
                reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            }
            try (Reader r = reader) {
                return new ShopState(new Gson().fromJson(r, JsonObject.class));
            }
        } catch (Exception e) {
            throw new IllegalStateException("backend seed data not found (set -Dbackend.data=<path to data.json>)", e);
        }
    }

    // ---- access for tests -------------------------------------------------------------------

    synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    synchronized JsonObject userCopy(String mobile) {
        JsonObject u = userByMobile(mobile);
        return u == null ? null : u.deepCopy();
    }

    synchronized JsonArray listOf(String table, String mobile) {
        JsonObject u = userByMobile(mobile);
        JsonArray out = new JsonArray();
        if (u != null) for (JsonObject o : rows(table, "user_id", s(u, "user_id"))) out.add(o.deepCopy());
        return out;
    }

    synchronized JsonObject snapshot() {
        return db.deepCopy();
    }

    // ---- dispatch -----------------------------------------------------------------------------

    synchronized JsonElement handle(String method, String id, ShopServer.Req q) {
        String uid = null;
        if (q.sid != null && sessions.containsKey(q.sid)) uid = sessions.get(q.sid)[0];
        else if (!q.f("registrationId").isEmpty()) uid = devices.get(q.f("registrationId"));
        id = id == null ? "" : id;
        switch (method) {
            // sign-in and user
            case "sendCode": return sendCode(q);
            case "login": return login(q, false, uid);
            case "bindingTel": return login(q, true, uid);
            case "logout": return logout(q);
            case "isLogin": return isLogin(uid);
            case "invitecode": return invitecode(q, uid);
            case "changeName": return changeName(q, uid);
            case "members": return ok(db.getAsJsonObject("service").deepCopy());
            case "openMember": return openMember(uid);
            case "openOrder": return openOrder(uid);
            // home and goods
            case "getHome": return getHome();
            case "getSellWell": return getSellWell(q, uid);
            case "getCollectList": return userGoodsList("collects", q, uid);
            case "getForwarded": return userGoodsList("forwards", q, uid);
            case "getGoodsClassify": return getGoodsClassify(q, uid);
            case "getGoodsDetails": return getGoodsDetails(id, uid);
            case "getShopDetails": return getShopDetails(id, q, uid);
            case "addCart": return addCart(id, uid);
            case "inquire": return inquire(id, uid);
            case "setCollect": return setCollect(id, uid);
            case "commentWrite": return commentWrite(id, q, uid);
            case "share": return share(id, uid);
            case "searchHot": return searchHot();
            case "getSort": return getSort();
            case "selectPhoto": return selectPhoto(id);
            // authors
            case "getTitle": return getTitle(uid);
            case "author": return author(q, uid);
            case "setAuthorClear": return setAuthorClear(uid);
            // cart
            case "getCart": return getCart(uid);
            case "selGoods": return cartRow(id, uid, 0);
            case "selAddGoods": return cartRow(id, uid, 1);
            case "selRedGoods": return cartRow(id, uid, -1);
            case "setCartRemove": return cartRow(id, uid, 2);
            case "cartSellall": return cartSellall(q, uid);
            // orders and payment
            case "setOrder": return setOrder(q, uid);
            case "payWxOrder": return pay(id, q, uid, true);
            case "payZfbOrder": return pay(id, q, uid, false);
            case "getMyOrder": return getMyOrder(q, uid);
            case "getOrderDetails": return getOrderDetails(id, uid);
            case "cancel": return orderAction(id, uid, "unpay", "cancel", "该订单不能取消");
            case "confirm": return orderAction(id, uid, "shipped", "done", "该订单不能确认收货");
            case "dropOrder": return orderAction(id, uid, null, "deleted", "该订单不能删除");
            case "getMyService": return getMyService(q, uid);
            // addresses
            case "getMyAddress": return getMyAddress(uid);
            case "setAddressDone": return setAddressDone(q, uid);
            case "setAddressDoneDel": return setAddressDoneDel(id, uid);
            case "addressRecognition": return addressRecognition(q);
            // messages
            case "getMessage": return getMessage(q, uid);
            case "readMessage": return readMessage(id, uid);
            case "readMessage1": return readMessage(null, uid);
            // uploads (Webbean)
            case "setFeed": return setFeed(q, uid);
            case "setCard": return setCard(q, uid);
            default: return fail("未知接口", new JsonObject());
        }
    }

    // ---- sign-in and user ----------------------------------------------------------------------

    private JsonElement sendCode(ShopServer.Req q) {
        String mobile = q.f("mobile");
        if (!MOBILE.matcher(mobile).matches()) return fail("手机号格式不正确", new JsonObject());
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(mobile, code);
        System.out.println("[backend] SMS code for " + mobile + ": " + code);
        return ok("验证码已发送", new JsonObject());
    }

    private JsonElement login(ShopServer.Req q, boolean binding, String currentUid) {
        String mobile = q.f("mobile"), vcode = q.f("vcode");
        if (!MOBILE.matcher(mobile).matches()) return fail("手机号格式不正确", new JsonObject());
        if (vcode.isEmpty() || !vcode.equals(smsCodes.get(mobile))) return fail("验证码错误", new JsonObject());
        smsCodes.remove(mobile);
        JsonObject user = userByMobile(mobile);
        if (user == null && binding && currentUid != null) {
            user = userById(currentUid); // binding a new number to the signed-in account
            user.addProperty("mobile", mobile);
        }
        if (user == null) {
            String uid = newId();
            user = new JsonObject();
            user.addProperty("user_id", uid);
            user.addProperty("mobile", mobile);
            user.addProperty("username", "用户" + mobile.substring(7));
            user.addProperty("member_flag", "0");
            user.addProperty("invite_code", "");
            user.addProperty("balance", "0.00");
            user.addProperty("consume_money", "0.00");
            user.addProperty("isreal", "0");
            user.addProperty("level_str", "普通用户");
            user.addProperty("visit_count", "0");
            user.addProperty("user_status", "1");
            user.addProperty("avatar", "http://img.shop.example/p/avatar-" + uid + ".png");
            db.getAsJsonArray("users").add(user);
        }
        String device = q.f("registrationId");
        sessions.values().removeIf(sv -> !device.isEmpty() && device.equals(sv[1]));
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(token, new String[]{s(user, "user_id"), device});
        if (!device.isEmpty()) devices.put(device, s(user, "user_id"));
        user.addProperty("visit_count", String.valueOf(i(user, "visit_count") + 1));
        q.setCookie = "sid=" + token + "; Path=/";
        return ok(binding ? "绑定成功" : "登录成功", new JsonObject());
    }

    private JsonElement logout(ShopServer.Req q) {
        String device = q.f("registrationId");
        if (q.sid != null) sessions.remove(q.sid);
        sessions.values().removeIf(sv -> !device.isEmpty() && device.equals(sv[1]));
        devices.remove(device);
        return ok("已退出登录", new JsonObject());
    }

    private JsonElement isLogin(String uid) {
        if (uid == null) return fail("未登录", new JsonObject());
        JsonObject u = userById(uid);
        JsonObject info = new JsonObject();
        for (String k : new String[]{"user_id", "username", "mobile", "avatar", "user_status", "member_flag",
                "consume_money", "balance", "isreal", "visit_count", "level_str"}) {
            info.addProperty(k, s(u, k));
        }
        info.addProperty("about", "http://service.example/website/apphtml/about");
        info.addProperty("privacy", "http://service.example/website/apphtml/privacy");
        JsonObject orderinfo = new JsonObject();
        for (String st : new String[]{"unpay", "waitship", "picking", "shipped", "cancel"}) {
            int n = 0;
            for (JsonObject o : rows("orders", "user_id", uid)) if (!o.has("deleted") && st.equals(s(o, "state"))) n++;
            orderinfo.addProperty(st, String.valueOf(n));
        }
        JsonObject returninfo = new JsonObject();
        String[] keys = {"out", "canceled", "returning", "returned", "process"};
        for (int k = 0; k < keys.length; k++) {
            int n = 0;
            for (JsonObject a : rows("after_sales", "user_id", uid)) if (String.valueOf(k + 1).equals(s(a, "status"))) n++;
            returninfo.addProperty(keys[k], String.valueOf(n));
        }
        JsonObject d = new JsonObject();
        d.add("userinfo", info);
        d.add("orderinfo", orderinfo);
        d.add("returninfo", returninfo);
        d.addProperty("msg_num", unreadMessages(uid).size());
        d.addProperty("course_url", "http://help.example/website/apphtml/course");
        d.addProperty("help_url", "http://help.example/website/apphtml/help");
        d.addProperty("feedback_url", "http://api.example/website/apphtml/feedback?tid=" + uid);
        d.addProperty("invit_code_url", "http://web.app.example/website/apphtml/invite?tid=" + uid);
        d.addProperty("name_auth", "https://service.example/website/apphtml/realname?tid=" + uid);
        return ok(d);
    }

    private JsonElement invitecode(ShopServer.Req q, String uid) {
        if (uid == null) return fail("请先登录", new JsonObject());
        JsonObject u = userById(uid);
        if ("1".equals(s(u, "member_flag"))) return ok("您已是会员", new JsonObject());
        String code = q.f("code");
        for (JsonObject inviter : rows("users", null, null)) {
            if (!code.isEmpty() && code.equalsIgnoreCase(s(inviter, "invite_code")) && "1".equals(s(inviter, "member_flag"))
                    && !uid.equals(s(inviter, "user_id"))) {
                u.addProperty("member_flag", "1");
                u.addProperty("level_str", "普通会员");
                u.addProperty("invited_by", s(inviter, "user_id"));
                u.addProperty("invite_code", "VB" + uid);
                return ok("邀请码验证成功", new JsonObject());
            }
        }
        return fail("邀请码无效", new JsonObject());
    }

    private JsonElement changeName(ShopServer.Req q, String uid) {
        if (uid == null) return fail("请先登录", new JsonObject());
        String name = q.f("name");
        if (name.isEmpty() || name.length() > 20) return fail("昵称长度应为1-20个字", new JsonObject());
        userById(uid).addProperty("username", name);
        return ok("修改成功", new JsonObject());
    }

    private JsonElement openMember(String uid) {
        JsonObject d = db.getAsJsonObject("member").deepCopy();
        JsonObject u = uid == null ? null : userById(uid);
        d.addProperty("vip", u != null && "1".equals(s(u, "member_flag")) ? s(u, "level_str") : "普通用户");
        return ok(d);
    }

    private JsonElement openOrder(String uid) {
        if (uid == null) return fail("请先登录", new JsonObject());
        JsonObject o = new JsonObject();
        o.addProperty("order_sn", "M" + stamp() + newId());
        o.addProperty("user_id", uid);
        o.addProperty("order_amount", s(db.getAsJsonObject("member"), "membership_fee"));
        o.addProperty("state", "unpay");
        o.addProperty("add_time", now());
        db.getAsJsonArray("member_orders").add(o);
        JsonObject d = new JsonObject();
        d.addProperty("order_sn", s(o, "order_sn"));
        return ok(d);
    }

    // ---- home and goods -------------------------------------------------------------------------

    private JsonElement getHome() {
        JsonObject home = db.getAsJsonObject("home");
        JsonObject d = new JsonObject();
        JsonArray tabs = new JsonArray();
        for (JsonElement t : home.getAsJsonArray("tabs")) {
            JsonObject tab = new JsonObject();
            tab.add("name", t);
            tabs.add(tab);
        }
        d.add("tabs", tabs);
        d.addProperty("notice", s(home, "notice"));
        d.add("banner", home.getAsJsonArray("banner").deepCopy());
        return ok(d);
    }

    private JsonElement getSellWell(ShopServer.Req q, String uid) {
        String brand = q.f("brand_id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : rows("goods", null, null)) {
            if (brand.isEmpty() || "0".equals(brand) || brand.equals(s(g, "store_id"))) list.add(g);
        }
        list.sort(Comparator.comparingInt((JsonObject g) -> -i(g, "sales")));
        return goodsPage(list, q, uid);
    }

    private JsonElement userGoodsList(String table, ShopServer.Req q, String uid) {
        if (uid == null) return fail("请先登录", new JsonObject());
        List<JsonObject> marks = rows(table, "user_id", uid);
        List<JsonObject> list = new ArrayList<>();
        for (int k = marks.size() - 1; k >= 0; k--) {
            JsonObject g = goods(s(marks.get(k), "goods_id"));
            if (g != null) list.add(g);
        }
        return goodsPage(list, q, uid);
    }

    private JsonElement getGoodsClassify(ShopServer.Req q, String uid) {
        String classify = q.f("classifyid");
        String[] words = q.f("keywords").toLowerCase(Locale.ROOT).split("\\s+");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : rows("goods", null, null)) {
            if (!classify.isEmpty() && !classify.equals(s(g, "gc_id"))) continue;
            JsonObject shop = shop(s(g, "store_id"));
            JsonObject author = author(s(g, "author_id"));
            String text = (s(g, "goods_name") + " " + s(g, "content") + " " + s(shop, "brand_name") + " "
                    + s(author, "name") + " " + categoryName(s(g, "gc_id"))).toLowerCase(Locale.ROOT);
            boolean match = true;
            for (String w : words) if (!w.isEmpty() && !text.contains(w)) match = false;
            if (match) list.add(g);
        }
        Comparator<JsonObject> order = null;
        if (!q.f("price").isEmpty()) order = Comparator.comparingDouble(g -> d(g, "goods_price"));
        else if (!q.f("sales").isEmpty()) order = Comparator.comparingInt(g -> i(g, "sales"));
        else if (!q.f("newest").isEmpty()) order = Comparator.comparing(g -> s(g, "add_time"));
        if (order != null) {
            String dir = !q.f("price").isEmpty() ? q.f("price") : !q.f("sales").isEmpty() ? q.f("sales") : q.f("newest");
            list.sort("desc".equalsIgnoreCase(dir) ? order.reversed() : order);
        }
        return goodsPage(list, q, uid);
    }

    private JsonElement goodsPage(List<JsonObject> all, ShopServer.Req q, String uid) {
        int page = page(q);
        JsonArray items = new JsonArray();
        for (JsonObject g : slice(all, page)) items.add(goodsItem(g, uid));
        JsonObject d = new JsonObject();
        d.add("goods_list", items);
        d.add("total", total(all.size(), page));
        return ok(d);
    }

    private JsonObject goodsItem(JsonObject g, String uid) {
        JsonObject shop = shop(s(g, "store_id"));
        String gid = s(g, "goods_id");
        JsonObject o = new JsonObject();
        for (String k : new String[]{"goods_id", "goods_sn", "goods_name", "content", "goods_price", "market_price",
                "store_id", "inquire_flag", "in_storage"}) {
            o.addProperty(k, s(g, k));
        }
        o.addProperty("goods_img", firstPicture(g));
        o.addProperty("brand_name", s(shop, "brand_name"));
        o.addProperty("brand_logo", s(shop, "shop_logo"));
        o.addProperty("isreal", s(shop, "isreal"));
        o.addProperty("user_type", s(shop, "user_type"));
        o.addProperty("ispremium", s(shop, "ispremium"));
        o.addProperty("store_url", s(shop, "store_url"));
        o.addProperty("author", s(author(s(g, "author_id")), "name"));
        o.addProperty("inquire_info", "1".equals(s(g, "inquire_flag")) ? "该作品价格请询价" : "");
        o.addProperty("stock", stockText(g));
        o.addProperty("postage", postage(g));
        o.addProperty("download_video_flag", g.getAsJsonArray("video").size() > 0 ? "1" : "0");
        o.addProperty("download_image_flag", "1");
        o.addProperty("sales_images", "");
        o.addProperty("promote_begin_str", "");
        o.addProperty("promote_end_str", "");
        o.addProperty("is_collect", marked("collects", uid, gid) ? 1 : 0);
        o.addProperty("is_forward", marked("forwards", uid, gid) ? 1 : 0);
        o.addProperty("is_comment", marked("comments_by", uid, gid) ? 1 : 0);
        o.add("gallery", gallery(g));
        o.add("comment", g.getAsJsonArray("comments").deepCopy());
        o.add("video", g.getAsJsonArray("video").deepCopy());
        o.add("attr", new JsonArray());
        return o;
    }

    private JsonArray gallery(JsonObject g) {
        JsonArray out = new JsonArray();
        int n = 0;
        for (JsonElement p : g.getAsJsonArray("pictures")) {
            JsonObject img = new JsonObject();
            img.addProperty("img_id", s(g, "goods_id") + "-" + (++n));
            img.addProperty("idvalue", s(g, "goods_id"));
            img.addProperty("img_url", p.getAsString());
            img.addProperty("thumb_url", p.getAsString());
            out.add(img);
        }
        return out;
    }

    private JsonElement getGoodsDetails(String id, String uid) {
        JsonObject g = goods(id);
        if (g == null) return fail("商品不存在", new JsonObject());
        JsonObject item = goodsItem(g, uid);
        item.addProperty("knowledge", s(g, "knowledge"));
        JsonObject a = author(s(g, "author_id"));
        JsonObject author = new JsonObject();
        if (a != null) {
            author.addProperty("id", s(a, "id"));
            author.addProperty("name", s(a, "name"));
            author.addProperty("job_title", s(a, "job_title"));
            author.addProperty("avatar", s(a, "avatar"));
            author.addProperty("author_url", s(a, "url"));
        }
        item.add("author", author);
        JsonObject shop = shop(s(g, "store_id"));
        JsonObject store = new JsonObject();
        for (String k : new String[]{"store_id", "store_name", "brand_name", "ispremium", "isreal", "user_type", "shop_logo"}) {
            store.addProperty(k, s(shop, k));
        }
        item.add("storeinfo", store);
        JsonObject d = new JsonObject();
        d.add("goods", item);
        return ok(d);
    }

    private JsonElement getShopDetails(String id, ShopServer.Req q, String uid) {
        JsonObject shop = shop(id);
        if (shop == null) return fail("店铺不存在", new JsonObject());
        List<JsonObject> list = rows("goods", "store_id", id);
        int sales = 0;
        for (JsonObject g : list) sales += i(g, "sales");
        JsonObject s = new JsonObject();
        for (String k : new String[]{"shop_logo", "user_type", "ispremium", "no_reason", "isreal", "brand_name", "store_url"}) {
            s.addProperty(k, s(shop, k));
        }
        s.addProperty("sales_volumes", String.valueOf(sales));
        s.addProperty("release_quantity", String.valueOf(list.size()));
        JsonObject page = goodsPage(list, q, uid).getAsJsonObject().getAsJsonObject("data");
        JsonObject d = new JsonObject();
        d.add("shop", s);
        d.add("goods_list", page);
        return ok(d);
    }

    private JsonElement addCart(String id, String uid) {
        if (uid == null) return fail("请先登录", new JsonObject());
        JsonObject g = goods(id);
        if (g == null) return fail("商品不存在", new JsonObject());
        if ("1".equals(s(g, "inquire_flag"))) return fail("该商品需询价", new JsonObject());
        if (i(g, "stock") <= 0) return fail("商品已缺货", new JsonObject());
        for (JsonObject row : rows("cart", "user_id", uid)) {
            if (id.equals(s(row, "goods_id"))) {
                if (i(row, "goods_number") + 1 > i(g, "stock")) return fail("库存不足", new JsonObject());
                row.addProperty("goods_number", i(row, "goods_number") + 1);
                return ok("已加入购物车", new JsonObject());
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("rec_id", newId());
        row.addProperty("user_id", uid);
        row.addProperty("goods_id", id);
        row.addProperty("goods_number", 1);
        row.addProperty("can_handsel", "1");
        db.getAsJsonArray("cart").add(row);
        return ok("已加入购物车", new JsonObject());
    }

    private JsonElement inquire(String id, String uid) {
        if (uid == null) return fail("请先登录", new JsonObject());
        if (goods(id) == null) return fail("商品不存在", new JsonObject());
        JsonObject r = new JsonObject();
        r.addProperty("user_id", uid);
        r.addProperty("goods_id", id);
        r.addProperty("add_time", now());
        db.getAsJsonArray("inquiries").add(r);
        return ok("询价已提交", new JsonObject());
    }

    private JsonElement setCollect(String id, String uid) {
        if (uid == null) return fail("请先登录", new JsonObject());
        if (goods(id) == null) return fail("商品不存在", new JsonObject());
        if (unmark("collects", uid, id)) return ok("已取消收藏", new JsonObject());
        mark("collects", uid, id);
        return ok("已收藏", new JsonObject());
    }

    private JsonElement commentWrite(String id, ShopServer.Req q, String uid) {
        if (uid == null) return fail("请先登录", new JsonObject());
        JsonObject g = goods(id);
        if (g == null) return fail("商品不存在", new JsonObject());
        if (!marked("comments_by", uid, id)) mark("comments_by", uid, id);
        String content = q.f("content");
        if (!content.isEmpty()) {
            JsonObject c = new JsonObject();
            c.addProperty("user_name", s(userById(uid), "username"));
            c.addProperty("content", content);
            g.getAsJsonArray("comments").add(c);
        }
        return ok("评论成功", new JsonObject());
    }

    private JsonElement share(String id, String uid) {
        if (uid == null) return fail("请先登录", new JsonArray());
        JsonObject g = goods(id);
        if (g == null) return fail("商品不存在", new JsonArray());
        unmark("forwards", uid, id);
        mark("forwards", uid, id);
        return ok("", g.getAsJsonArray("pictures").deepCopy());
    }

    private JsonElement searchHot() {
        JsonArray out = new JsonArray();
        for (JsonElement w : db.getAsJsonArray("hot_words")) {
            JsonObject o = new JsonObject();
            o.add("keywords", w);
            out.add(o);
        }
        return ok(out);
    }

    private JsonElement getSort() {
        return ok(db.getAsJsonArray("categories").deepCopy());
    }

    private JsonElement selectPhoto(String id) {
        JsonObject g = goods(id);
        if (g == null) return fail("素材不存在", new JsonObject());
        JsonObject m = new JsonObject();
        m.addProperty("goods_name", s(g, "goods_name"));
        JsonArray pictures = new JsonArray();
        for (JsonElement p : g.getAsJsonArray("pictures")) {
            JsonObject o = new JsonObject();
            o.addProperty("address", p.getAsString());
            o.addProperty("thumb_url", p.getAsString());
            o.addProperty("status", 1);
            pictures.add(o);
        }
        m.add("picture", pictures);
        m.add("video", g.getAsJsonArray("video").deepCopy());
        JsonObject d = new JsonObject();
        d.add("material", m);
        return ok(d);
    }

    // ---- authors --------------------------------------------------------------------------------

    private JsonElement getTitle(String uid) {
        JsonArray hot = new JsonArray(), history = new JsonArray();
        for (JsonObject a : rows("authors", null, null)) {
            if (a.has("hot") && a.get("hot").getAsBoolean()) hot.add(nameUrl(a));
        }
        if (uid != null) {
            List<JsonObject> h = rows("author_history", "user_id", uid);
            for (int k = h.size() - 1; k >= 0; k--) {
                JsonObject a = author(s(h.get(k), "author_id"));
                if (a != null) history.add(nameUrl(a));
            }
        }
        JsonObject d = new JsonObject();
        d.add("hot", hot);
        d.add("history", history);
        return ok(d);
    }

    private JsonElement author(ShopServer.Req q, String uid) {
        String keyword = q.f("keyword").toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        for (JsonObject a : rows("authors", null, null)) {
            String text = (s(a, "name") + " " + s(a, "job_title") + " " + s(a, "professial")).toLowerCase(Locale.ROOT);
            if (!text.contains(keyword)) continue;
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "name", "job_title", "birthdate", "professial", "avatar", "url"}) {
                o.addProperty(k, s(a, k));
            }
            found.add(o);
            if (uid != null && !keyword.isEmpty()) {
                db.getAsJsonArray("author_history").remove(find("author_history", "user_id", uid, "author_id", s(a, "id")));
                JsonObject h = new JsonObject();
                h.addProperty("user_id", uid);
                h.addProperty("author_id", s(a, "id"));
                db.getAsJsonArray("author_history").add(h);
            }
        }
        JsonObject d = new JsonObject();
        d.add("author", found);
        return ok(d);
    }

    private JsonElement setAuthorClear(String uid) {
        if (uid == null) return fail("请先登录", new JsonObject());
        for (JsonObject h : rows("author_history", "user_id", uid)) db.getAsJsonArray("author_history").remove(h);
        return ok("已清空", new JsonObject());
    }

    private JsonObject nameUrl(JsonObject a) {
        JsonObject o = new JsonObject();
        o.addProperty("name", s(a, "name"));
        o.addProperty("url", s(a, "url"));
        return o;
    }

    // ---- cart -----------------------------------------------------------------------------------

    private JsonElement getCart(String uid) {
        if (uid == null) return fail("请先登录", new JsonObject());
        JsonArray list = new JsonArray();
        double price = 0;
        int number = 0;
        for (JsonObject row : rows("cart", "user_id", uid)) {
            JsonObject g = goods(s(row, "goods_id"));
            JsonObject shop = shop(s(g, "store_id"));
            JsonObject o = new JsonObject();
            o.addProperty("rec_id", s(row, "rec_id"));
            o.addProperty("goods_id", s(g, "goods_id"));
            o.addProperty("store_logo", s(shop, "shop_logo"));
            o.addProperty("store_name", s(shop, "store_name"));
            o.addProperty("goods_img", firstPicture(g));
            o.addProperty("goods_name", s(g, "goods_name"));
            o.addProperty("goods_price", s(g, "goods_price"));
            o.addProperty("goods_number", String.valueOf(i(row, "goods_number")));
            o.addProperty("can_handsel", s(row, "can_handsel"));
            list.add(o);
            if ("1".equals(s(row, "can_handsel"))) {
                price += d(g, "goods_price") * i(row, "goods_number");
                number += i(row, "goods_number");
            }
        }
        JsonObject total = new JsonObject();
        total.addProperty("price", money(price));
        total.addProperty("number", String.valueOf(number));
        JsonObject d = new JsonObject();
        d.add("total", total);
        JsonObject address = defaultAddress(uid);
        d.add("address", address == null ? new JsonArray() : addressJson(address, true));
        d.add("brand_list", list);
        return ok(d);
    }

    /** op: 0 toggle selection, 1 plus one, -1 minus one, 2 remove. */
    private JsonElement cartRow(String recId, String uid, int op) {
        if (uid == null) return fail("请先登录", new JsonObject());
        JsonObject row = find("cart", "user_id", uid, "rec_id", recId);
        if (row == null) return fail("购物车中没有该商品", new JsonObject());
        int n = i(row, "goods_number");
        switch (op) {
            case 0:
                row.addProperty("can_handsel", "1".equals(s(row, "can_handsel")) ? "0" : "1");
                break;
            case 1:
                if (n + 1 > i(goods(s(row, "goods_id")), "stock")) return fail("库存不足", new JsonObject());
                row.addProperty("goods_number", n + 1);
                break;
            case -1:
                if (n <= 1) return fail("数量不能少于1件", new JsonObject());
                row.addProperty("goods_number", n - 1);
                break;
            default:
                db.getAsJsonArray("cart").remove(row);
        }
        return ok("", new JsonObject());
    }

    private JsonElement cartSellall(ShopServer.Req q, String uid) {
        if (uid == null) return fail("请先登录", new JsonObject());
        String flag = "1".equals(q.f("state")) ? "0" : "1";
        for (JsonObject row : rows("cart", "user_id", uid)) row.addProperty("can_handsel", flag);
        return ok("", new JsonObject());
    }

    // ---- orders and payment ---------------------------------------------------------------------

    private JsonElement setOrder(ShopServer.Req q, String uid) {
        if (uid == null) return fail("请先登录", new JsonObject());
        JsonObject address = find("addresses", "user_id", uid, "address_id", q.f("address_id"));
        if (address == null) return fail("请选择收货地址", new JsonObject());
        List<JsonObject> selected = new ArrayList<>();
        for (JsonObject row : rows("cart", "user_id", uid)) if ("1".equals(s(row, "can_handsel"))) selected.add(row);
        if (selected.isEmpty()) return fail("请选择商品", new JsonObject());
        for (JsonObject row : selected) {
            JsonObject g = goods(s(row, "goods_id"));
            if (i(row, "goods_number") > i(g, "stock")) return fail(s(g, "goods_name") + " 库存不足", new JsonObject());
        }
        JsonObject o = new JsonObject();
        String oid = newId();
        o.addProperty("order_id", oid);
        o.addProperty("order_no", "S" + stamp() + oid);
        o.addProperty("user_id", uid);
        o.addProperty("state", "unpay");
        o.addProperty("add_time", now());
        o.add("address", addressJson(address, false));
        JsonArray items = new JsonArray();
        for (JsonObject row : selected) {
            JsonObject g = goods(s(row, "goods_id"));
            g.addProperty("stock", i(g, "stock") - i(row, "goods_number"));
            JsonObject it = new JsonObject();
            it.addProperty("goods_id", s(g, "goods_id"));
            it.addProperty("goods_number", i(row, "goods_number"));
            it.addProperty("goods_price", s(g, "goods_price"));
            items.add(it);
            db.getAsJsonArray("cart").remove(row);
        }
        o.add("goods", items);
        o.addProperty("remark", "");
        o.addProperty("shipping_name", "");
        o.addProperty("shipping_sn", "");
        fillAmounts(o);
        db.getAsJsonArray("orders").add(o);
        JsonObject d = new JsonObject();
        d.addProperty("order_sn", s(o, "order_no"));
        d.add("address", addressJson(address, false));
        for (String k : new String[]{"goods_amount", "discount_amount", "shipping_amount", "order_amount"}) d.addProperty(k, s(o, k));
        return ok(d);
    }

    private JsonElement pay(String sn, ShopServer.Req q, String uid, boolean wechat) {
        JsonElement empty = wechat ? new JsonObject() : new JsonPrimitive("");
        if (uid == null) return fail("请先登录", empty);
        JsonObject o = find("orders", "user_id", uid, "order_no", sn);
        if (o == null) o = find("orders", "user_id", uid, "order_id", sn);
        if (o == null) o = find("member_orders", "user_id", uid, "order_sn", sn);
        if (o == null || o.has("deleted")) return fail("订单不存在", empty);
        if (!"unpay".equals(s(o, "state"))) return fail("该订单不能支付", empty);
        if (!q.f("remark").isEmpty()) o.addProperty("remark", q.f("remark"));
        String number = o.has("order_no") ? s(o, "order_no") : s(o, "order_sn");
        JsonObject pay = db.getAsJsonObject("pay");
        String nonce = Long.toHexString(random.nextLong());
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        o.addProperty("pay_requests", i(o, "pay_requests") + 1);
        if (wechat) {
            JsonObject d = new JsonObject();
            d.addProperty("appid", s(pay, "wx_appid"));
            d.addProperty("partnerid", s(pay, "wx_partnerid"));
            d.addProperty("prepayid", "wx" + timestamp + number);
            d.addProperty("package", "Sign=WXPay");
            d.addProperty("noncestr", nonce);
            d.addProperty("timestamp", timestamp);
            // The sign here is an MD5 hex of the six fields alone, with no merchant key, unlike
            // WeChat Pay, whose app-pay sign appends "&key=" and the merchant API key to the
            // sorted string before hashing, so a sign made here will not verify against a real
            // merchant account.
            d.addProperty("sign", digest("MD5", "appid=" + s(d, "appid") + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
                    + s(d, "partnerid") + "&prepayid=" + s(d, "prepayid") + "&timestamp=" + timestamp).toUpperCase(Locale.ROOT));
            return ok(d);
        }
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", number);
        biz.addProperty("total_amount", s(o, "order_amount"));
        biz.addProperty("subject", o.has("order_no") ? "商品订单" : "会员开通");
        biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
        String content = "app_id=" + s(pay, "alipay_appid") + "&biz_content=" + enc(biz.toString())
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + enc(now()) + "&version=1.0";
        // The string says sign_type=RSA2, but the sign is only a Base64 SHA-256 hash of the
        // content with no private key, unlike Alipay, where RSA2 means an SHA256withRSA signature
        // made with the merchant's private key and checked with the matching public key.
        return ok("", new JsonPrimitive(content + "&sign=" + enc(Base64.getEncoder().encodeToString(
                digestBytes("SHA-256", content)))));
    }

    private JsonElement getMyOrder(ShopServer.Req q, String uid) {
        if (uid == null) return fail("请先登录", new JsonObject());
        String[] tabs = {null, "unpay", "waitship", "picking", "shipped", "cancel"};
        String status = q.f("status");
        int tab = status.matches("[0-5]") ? Integer.parseInt(status) : 0;
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : rows("orders", "user_id", uid)) {
            if (!o.has("deleted") && (tabs[tab] == null || tabs[tab].equals(s(o, "state")))) list.add(o);
        }
        list.sort(Comparator.comparing((JsonObject o) -> s(o, "add_time")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject o : slice(list, page(q))) {
            JsonObject r = new JsonObject();
            for (String k : new String[]{"order_id", "order_no", "add_time", "goods_amount", "discount_amount",
                    "shipping_amount", "order_amount", "remark"}) {
                r.addProperty(k, s(o, k));
            }
            JsonObject a = o.getAsJsonObject("address");
            for (Map.Entry<String, JsonElement> e : a.entrySet()) r.add(e.getKey(), e.getValue());
            JsonArray goods = new JsonArray();
            for (JsonElement it : o.getAsJsonArray("goods")) goods.add(orderGoods(it.getAsJsonObject(), true));
            r.add("goods_list", goods);
            JsonObject cs = new JsonObject();
            cs.addProperty("status_str", STATUS_STR.get(s(o, "state")));
            JsonArray menu = new JsonArray();
            for (String m : menu(s(o, "state"))) menu.add(m);
            cs.add("menu", menu);
            r.add("order_cs", cs);
            JsonObject store = new JsonObject();
            JsonObject first = goods(s(o.getAsJsonArray("goods").get(0).getAsJsonObject(), "goods_id"));
            store.addProperty("store_name", s(shop(s(first, "store_id")), "store_name"));
            r.add("store_info", store);
            out.add(r);
        }
        JsonObject d = new JsonObject();
        d.add("order_list", out);
        d.add("total", total(list.size(), page(q)));
        return ok(d);
    }

    private static String[] menu(String state) {
        switch (state) {
            case "unpay": return new String[]{"view", "pay", "cancel"};
            case "shipped": return new String[]{"view", "confirm"};
            case "done":
            case "cancel": return new String[]{"view", "drop"};
            default: return new String[]{"view"};
        }
    }

    private JsonObject orderGoods(JsonObject item, boolean withNumber) {
        JsonObject g = goods(s(item, "goods_id"));
        JsonObject o = new JsonObject();
        o.addProperty("goods_id", s(g, "goods_id"));
        o.addProperty("goods_name", s(g, "goods_name"));
        o.addProperty("goods_img", firstPicture(g));
        o.addProperty("goods_price", s(item, "goods_price"));
        if (withNumber) o.addProperty("goods_number", i(item, "goods_number"));
        else o.addProperty("goods_number", String.valueOf(i(item, "goods_number")));
        return o;
    }

    private JsonElement getOrderDetails(String id, String uid) {
        if (uid == null) return fail("请先登录", new JsonObject());
        JsonObject o = find("orders", "user_id", uid, "order_no", id);
        if (o == null) o = find("orders", "user_id", uid, "order_id", id);
        if (o == null || o.has("deleted")) return fail("订单不存在", new JsonObject());
        JsonObject info = new JsonObject();
        for (String k : new String[]{"order_id", "order_no", "add_time", "goods_amount", "discount_amount",
                "shipping_amount", "order_amount", "remark"}) {
            info.addProperty(k, s(o, k));
        }
        for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("address").entrySet()) info.add(e.getKey(), e.getValue());
        info.addProperty("status_str", STATUS_STR.get(s(o, "state")));
        JsonObject logis = new JsonObject();
        logis.addProperty("shipping_name", s(o, "shipping_name"));
        logis.addProperty("shipping_sn", s(o, "shipping_sn"));
        info.add("logis_info", logis);
        JsonArray goods = new JsonArray();
        for (JsonElement it : o.getAsJsonArray("goods")) goods.add(orderGoods(it.getAsJsonObject(), false));
        JsonObject d = new JsonObject();
        d.add("orderinfo", info);
        d.add("ordergoods", goods);
        return ok(d);
    }

    /** Moves an order of the user from state {@code from} (null: done or cancel) to {@code to}. */
    private JsonElement orderAction(String id, String uid, String from, String to, String refusal) {
        if (uid == null) return fail("请先登录", new JsonObject());
        JsonObject o = find("orders", "user_id", uid, "order_id", id);
        if (o == null) o = find("orders", "user_id", uid, "order_no", id);
        if (o == null || o.has("deleted")) return fail("订单不存在", new JsonObject());
        String state = s(o, "state");
        boolean allowed = from == null ? "done".equals(state) || "cancel".equals(state) : from.equals(state);
        if (!allowed) return fail(refusal, new JsonObject());
        if ("deleted".equals(to)) {
            o.addProperty("deleted", true);
            return ok("订单已删除", new JsonObject());
        }
        if ("cancel".equals(to)) {
            for (JsonElement it : o.getAsJsonArray("goods")) {
                JsonObject g = goods(s(it.getAsJsonObject(), "goods_id"));
                g.addProperty("stock", i(g, "stock") + i(it.getAsJsonObject(), "goods_number"));
            }
        }
        o.addProperty("state", to);
        return ok("cancel".equals(to) ? "订单已取消" : "已确认收货", new JsonObject());
    }

    private JsonElement getMyService(ShopServer.Req q, String uid) {
        if (uid == null) return fail("请先登录", new JsonObject());
        String status = q.f("status");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : rows("after_sales", "user_id", uid)) {
            if (status.isEmpty() || "0".equals(status) || status.equals(s(a, "status"))) list.add(a);
        }
        list.sort(Comparator.comparing((JsonObject a) -> s(a, "add_time")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject a : slice(list, page(q))) {
            JsonObject g = goods(s(a, "goods_id"));
            JsonObject order = new JsonObject();
            order.addProperty("order_sn", s(a, "order_no"));
            order.addProperty("goods_img", firstPicture(g));
            order.addProperty("goods_name", s(g, "goods_name"));
            JsonObject o = find("orders", "user_id", uid, "order_no", s(a, "order_no"));
            String price = s(g, "goods_price");
            if (o != null) {
                for (JsonElement it : o.getAsJsonArray("goods")) {
                    if (s(g, "goods_id").equals(s(it.getAsJsonObject(), "goods_id"))) price = s(it.getAsJsonObject(), "goods_price");
                }
            }
            order.addProperty("goods_price", price);
            JsonObject r = new JsonObject();
            r.addProperty("id", s(a, "id"));
            r.addProperty("status", s(a, "status"));
            r.addProperty("add_time", s(a, "add_time"));
            r.add("order", order);
            out.add(r);
        }
        JsonObject d = new JsonObject();
        d.add("goods_list", out);
        d.add("total", total(list.size(), page(q)));
        return ok(d);
    }

    private void fillAmounts(JsonObject o) {
        double goodsAmount = 0, shipping = 0;
        for (JsonElement e : o.getAsJsonArray("goods")) {
            JsonObject it = e.getAsJsonObject();
            goodsAmount += d(it, "goods_price") * i(it, "goods_number");
            shipping = Math.max(shipping, d(goods(s(it, "goods_id")), "shipping_fee"));
        }
        o.addProperty("goods_amount", money(goodsAmount));
        o.addProperty("discount_amount", money(0));
        o.addProperty("shipping_amount", money(shipping));
        o.addProperty("order_amount", money(goodsAmount + shipping));
    }

    // ---- addresses ------------------------------------------------------------------------------

    private JsonElement getMyAddress(String uid) {
        if (uid == null) return fail("请先登录", new JsonArray());
        List<JsonObject> list = rows("addresses", "user_id", uid);
        list.sort(Comparator.comparingInt((JsonObject a) -> -i(a, "is_first")));
        JsonArray out = new JsonArray();
        for (JsonObject a : list) {
            JsonObject o = addressJson(a, true);
            o.addProperty("is_first", i(a, "is_first"));
            out.add(o);
        }
        return ok(out);
    }

    private JsonElement setAddressDone(ShopServer.Req q, String uid) {
        if (uid == null) return fail("请先登录", new JsonObject());
        if (q.f("realname").isEmpty()) return fail("请输入收货人姓名", new JsonObject());
        if (!MOBILE.matcher(q.f("mobile")).matches()) return fail("请输入正确手机号", new JsonObject());
        if (q.f("province").isEmpty()) return fail("请选择所在地区", new JsonObject());
        if (q.f("address").isEmpty()) return fail("请输入详细地址", new JsonObject());
        JsonObject a;
        if (!q.f("address_id").isEmpty()) {
            a = find("addresses", "user_id", uid, "address_id", q.f("address_id"));
            if (a == null) return fail("地址不存在", new JsonObject());
        } else {
            a = new JsonObject();
            a.addProperty("address_id", newId());
            a.addProperty("user_id", uid);
            a.addProperty("is_first", 0);
            db.getAsJsonArray("addresses").add(a);
        }
        for (String k : new String[]{"realname", "mobile", "province", "city", "district", "address"}) a.addProperty(k, q.f(k));
        if ("1".equals(q.f("is_first"))) {
            for (JsonObject other : rows("addresses", "user_id", uid)) other.addProperty("is_first", 0);
            a.addProperty("is_first", 1);
        } else {
            a.addProperty("is_first", 0);
        }
        ensureDefault(uid);
        return ok("保存成功", new JsonObject());
    }

    private JsonElement setAddressDoneDel(String id, String uid) {
        if (uid == null) return fail("请先登录", new JsonObject());
        JsonObject a = find("addresses", "user_id", uid, "address_id", id);
        if (a == null) return fail("地址不存在", new JsonObject());
        db.getAsJsonArray("addresses").remove(a);
        ensureDefault(uid);
        return ok("删除成功", new JsonObject());
    }

    /** Exactly one default address while the user has any. */
    private void ensureDefault(String uid) {
        List<JsonObject> list = rows("addresses", "user_id", uid);
        for (JsonObject a : list) if (i(a, "is_first") == 1) return;
        if (!list.isEmpty()) list.get(0).addProperty("is_first", 1);
    }

    private JsonObject defaultAddress(String uid) {
        List<JsonObject> list = rows("addresses", "user_id", uid);
        for (JsonObject a : list) if (i(a, "is_first") == 1) return a;
        return list.isEmpty() ? null : list.get(0);
    }

    private JsonObject addressJson(JsonObject a, boolean withId) {
        JsonObject o = new JsonObject();
        if (withId) o.addProperty("address_id", s(a, "address_id"));
        for (String k : new String[]{"realname", "mobile", "province", "city", "district", "address"}) o.addProperty(k, s(a, k));
        return o;
    }

    private static final Pattern REGION = Pattern.compile(
            "^(北京市|天津市|上海市|重庆市|.+?(?:省|自治区|特别行政区))?(.+?(?:自治州|地区|盟|市|州))?(.+?(?:区|县|旗|市))?(.*)$");

    private JsonElement addressRecognition(ShopServer.Req q) {
        String text = q.f("address");
        JsonObject d = new JsonObject();
        Matcher mm = MOBILE.matcher(text);
        String mobile = mm.find() ? mm.group() : "";
        String rest = mobile.isEmpty() ? text : text.replace(mobile, " ");
        String name = "";
        StringBuilder place = new StringBuilder();
        for (String token : rest.split("[\\s,，;；:：]+")) {
            if (token.isEmpty() || token.matches("(收货人|姓名|电话|手机|手机号|地址|所在地区|详细地址)")) continue;
            if (name.isEmpty() && token.length() <= 4 && !token.matches(".*(省|市|区|县|路|街|号|镇|村|旗).*")) name = token;
            else place.append(token);
        }
        String province = "", city = "", district = "", address = place.toString();
        Matcher m = REGION.matcher(address);
        if (m.matches() && m.group(1) != null) {
            province = m.group(1);
            city = m.group(2) == null ? (province.endsWith("市") ? province : "") : m.group(2);
            district = m.group(3) == null ? "" : m.group(3);
            address = m.group(4);
        }
        d.addProperty("name", name);
        d.addProperty("mobile", mobile);
        d.addProperty("province", province);
        d.addProperty("city", city);
        d.addProperty("district", district);
        d.addProperty("address", address);
        boolean found = !mobile.isEmpty() || !province.isEmpty();
        return found ? ok(d) : fail("未识别到地址", d);
    }

    // ---- messages -------------------------------------------------------------------------------

    private List<JsonObject> unreadMessages(String uid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : rows("messages", null, null)) {
            String to = s(m, "user_id");
            if ((to.isEmpty() || to.equals(uid)) && find("message_reads", "user_id", uid, "message_id", s(m, "message_id")) == null) {
                list.add(m);
            }
        }
        list.sort(Comparator.comparing((JsonObject m) -> s(m, "add_time")).reversed());
        return list;
    }

    private JsonElement getMessage(ShopServer.Req q, String uid) {
        if (uid == null) return fail("请先登录", new JsonObject());
        List<JsonObject> list = unreadMessages(uid);
        JsonArray out = new JsonArray();
        for (JsonObject m : slice(list, page(q))) out.add(m.deepCopy());
        JsonObject d = new JsonObject();
        d.add("message_list", out);
        d.add("total", total(list.size(), page(q)));
        return ok(d);
    }

    /** Marks one message (or, with id null, every message) of the user read. */
    private JsonElement readMessage(String id, String uid) {
        if (uid == null) return fail("请先登录", new JsonObject());
        int n = 0;
        for (JsonObject m : unreadMessages(uid)) {
            if (id != null && !id.equals(s(m, "message_id"))) continue;
            JsonObject r = new JsonObject();
            r.addProperty("user_id", uid);
            r.addProperty("message_id", s(m, "message_id"));
            db.getAsJsonArray("message_reads").add(r);
            n++;
        }
        return id != null && n == 0 ? fail("消息不存在或已读", new JsonObject()) : ok("已读", new JsonObject());
    }

    // ---- uploads --------------------------------------------------------------------------------

    private JsonElement setFeed(ShopServer.Req q, String uid) {
        JsonObject u = q.f("tid").isEmpty() ? (uid == null ? null : userById(uid)) : userById(q.f("tid"));
        if (u == null) return web(0, "用户不存在");
        String content = q.f("content");
        if (content.isEmpty() || content.length() > 200) return web(0, "请输入1-200字的反馈内容");
        JsonObject f = new JsonObject();
        f.addProperty("user_id", s(u, "user_id"));
        f.addProperty("content", content);
        f.addProperty("phone", q.f("phone"));
        f.add("images", files(q));
        f.addProperty("add_time", now());
        db.getAsJsonArray("feedback").add(f);
        return web(1, "提交成功");
    }

    private JsonElement setCard(ShopServer.Req q, String uid) {
        JsonObject u = q.f("tid").isEmpty() ? (uid == null ? null : userById(uid)) : userById(q.f("tid"));
        if (u == null) return web(0, "用户不存在");
        if (q.f("realname").isEmpty()) return web(0, "请输入真实姓名");
        if (!(q.parts.get("choose0") instanceof byte[]) || !(q.parts.get("choose1") instanceof byte[])) {
            return web(0, "请上传身份证正反面照片");
        }
        JsonObject r = new JsonObject();
        r.addProperty("user_id", s(u, "user_id"));
        r.addProperty("realname", q.f("realname"));
        r.addProperty("idcard", q.f("idcard"));
        r.add("images", files(q));
        r.addProperty("add_time", now());
        db.getAsJsonArray("realname").add(r);
        u.addProperty("isreal", "1"); // the stand-in accepts every complete submission
        return web(1, "提交成功");
    }

    private static JsonArray files(ShopServer.Req q) {
        JsonArray out = new JsonArray();
        for (Map.Entry<String, String> e : q.fileNames.entrySet()) {
            JsonObject f = new JsonObject();
            f.addProperty("part", e.getKey());
            f.addProperty("filename", e.getValue());
            f.addProperty("size", ((byte[]) q.parts.get(e.getKey())).length);
            out.add(f);
        }
        return out;
    }

    // ---- web pages (WebActivity / WebAuthorActivity targets) --------------------------------------

    synchronized String page(String name, HttpUrl url) {
        String title, body;
        if ("viewAuther".equals(name)) {
            JsonObject a = find("authors", "name", url.queryParameter("auther") == null ? "" : url.queryParameter("auther"), null, null);
            if (a == null) return null;
            title = s(a, "name");
            body = s(a, "job_title") + "，出生年月 " + s(a, "birthdate") + "，从事专业 " + s(a, "professial")
                    + "。作品 " + rows("goods", "author_id", s(a, "id")).size() + " 件。";
        } else if ("store".equals(name)) {
            JsonObject shop = shop(url.queryParameter("id") == null ? "" : url.queryParameter("id"));
            if (shop == null) return null;
            title = s(shop, "store_name");
            body = "在售作品 " + rows("goods", "store_id", s(shop, "store_id")).size() + " 件，" + ("1".equals(s(shop, "no_reason")) ? "7天无理由退货" : "不支持无理由退货") + "。";
        } else if ("invite".equals(name) || "feedback".equals(name) || "realname".equals(name)) {
            JsonObject u = userById(url.queryParameter("tid") == null ? "" : url.queryParameter("tid"));
            if (u == null) return null;
            title = "invite".equals(name) ? "分销中心" : "feedback".equals(name) ? "意见反馈" : "实名认证";
            body = "invite".equals(name) ? "我的邀请码：" + (s(u, "invite_code").isEmpty() ? "开通会员后获得" : s(u, "invite_code"))
                    : "realname".equals(name) ? ("1".equals(s(u, "isreal")) ? "已实名" : "未实名")
                    : "已提交反馈 " + rows("feedback", "user_id", s(u, "user_id")).size() + " 条";
        } else {
            JsonObject pages = db.getAsJsonObject("pages");
            if (!pages.has(name)) return null;
            title = pages.getAsJsonArray(name).get(0).getAsString();
            body = pages.getAsJsonArray(name).get(1).getAsString();
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + body + "</p></body></html>";
    }

    // ---- helpers --------------------------------------------------------------------------------

    private static JsonObject ok(JsonElement data) {
        return ok("", data);
    }

    private static JsonObject ok(String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", true);
        o.addProperty("msg", msg);
        o.add("data", data);
        return o;
    }

    private static JsonObject fail(String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", false);
        o.addProperty("msg", msg);
        o.add("data", data);
        return o;
    }

    private static JsonObject web(int status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        return o;
    }

    /** Rows of a table whose key equals value (all rows when key is null). */
    private List<JsonObject> rows(String table, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray arr = db.getAsJsonArray(table);
        if (arr == null) return out;
        for (JsonElement e : arr) {
            JsonObject o = e.getAsJsonObject();
            if (key == null || s(o, key).equals(value)) out.add(o);
        }
        return out;
    }

    private JsonObject find(String table, String k1, String v1, String k2, String v2) {
        for (JsonObject o : rows(table, k1, v1)) if (k2 == null || s(o, k2).equals(v2)) return o;
        return null;
    }

    private boolean marked(String table, String uid, String gid) {
        return uid != null && find(table, "user_id", uid, "goods_id", gid) != null;
    }

    private void mark(String table, String uid, String gid) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", uid);
        o.addProperty("goods_id", gid);
        db.getAsJsonArray(table).add(o);
    }

    private boolean unmark(String table, String uid, String gid) {
        JsonObject o = find(table, "user_id", uid, "goods_id", gid);
        return o != null && db.getAsJsonArray(table).remove(o);
    }

    private JsonObject userById(String uid) {
        return find("users", "user_id", uid, null, null);
    }

    private JsonObject userByMobile(String mobile) {
        return find("users", "mobile", mobile, null, null);
    }

    private JsonObject goods(String id) {
        return find("goods", "goods_id", id, null, null);
    }

    private JsonObject shop(String id) {
        return find("shops", "store_id", id, null, null);
    }

    private JsonObject author(String id) {
        return id == null || id.isEmpty() ? null : find("authors", "id", id, null, null);
    }

    private String categoryName(String gcId) {
        for (JsonObject c : rows("categories", null, null)) {
            for (JsonElement k : c.getAsJsonArray("classify")) {
                if (gcId.equals(s(k.getAsJsonObject(), "gc_id"))) return s(c, "name") + " " + s(k.getAsJsonObject(), "name");
            }
        }
        return "";
    }

    private static String firstPicture(JsonObject g) {
        JsonArray p = g == null ? null : g.getAsJsonArray("pictures");
        return p == null || p.size() == 0 ? "" : p.get(0).getAsString();
    }

    private static String stockText(JsonObject g) {
        return i(g, "stock") > 0 ? String.valueOf(i(g, "stock")) : "缺货";
    }

    private static String postage(JsonObject g) {
        return d(g, "shipping_fee") == 0 ? "包邮" : "运费 ¥" + s(g, "shipping_fee");
    }

    private static int page(ShopServer.Req q) {
        try {
            return Math.max(1, Integer.parseInt(q.f("page")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static <T> List<T> slice(List<T> all, int page) {
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    private static JsonObject total(int count, int page) {
        JsonObject t = new JsonObject();
        t.addProperty("page", page);
        t.addProperty("pages", Math.max(1, (count + PAGE_SIZE - 1) / PAGE_SIZE));
        t.addProperty("count", count);
        return t;
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static String stamp() {
        return new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date());
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] digestBytes(String algorithm, String s) {
        try {
            return MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String digest(String algorithm, String s) {
        StringBuilder b = new StringBuilder();
        for (byte x : digestBytes(algorithm, s)) b.append(String.format("%02x", x));
        return b.toString();
    }

    static String s(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return "";
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String key) {
        try {
            return Integer.parseInt(s(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double d(JsonObject o, String key) {
        try {
            return Double.parseDouble(s(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
