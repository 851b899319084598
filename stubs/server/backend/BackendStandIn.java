// Stand-in for the app's backend: the HTTP API under /wearTra_system/ that the app posts its forms to
// (the URLs in com.dalvavo.util.Util). JDK only (com.sun.net.httpserver), listens on 127.0.0.1.
//   Run:   java stubs/server/backend/BackendStandIn.java [port]        (JDK 17 single-file launch; default 8080)
//   Tests: BackendStandIn.start(port) -> HttpServer (port 0 = any free one; each start reseeds the data),
//          BackendStandIn.stop(), BackendStandIn.lastCaptcha(cellphone), BackendStandIn.reset().
// Endpoints, form fields, reply keys and result codes follow the app's handlers. Every reply is one
// JSON object whose scalars are all strings; on any result code it still holds the keys the app
// reads before it checks "result" (wrong `key` -> "403").
// A GET for any file under /wearTra_system/uploads/ (or /weartra_system/uploads/, the spelling of the
// character images) answers a small PNG placeholder of one solid colour, picked from the file's path.
// Passwords travel as Base64 of the UTF-8 password; this store keeps them plain.

package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.*;
import java.util.function.Function;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Answers the app's form posts from static in-memory data that reset() reseeds on every start(),
 * so changes last only until the next start or reset. serve() sends a coloured PNG for an uploads
 * path; otherwise it routes the path after ROOT to a handler registered with on(), and an unknown
 * path gets 404. Body fields win over query fields of the same name. A reply starts from the
 * endpoint's blank keys. A wrong key gives "403" without running the handler, handlers run one at
 * a time under the class lock, and a null value they return removes that key. Any RuntimeException
 * becomes status and result 500.
 */
public class BackendStandIn {
    static final String ROOT = "/wearTra_system/";
    static final String PLACE = "5aSn56i75Z+V";          // Util.placetId, compared as an opaque string
    static final String KEY = "d2VhclRyYV9zeXN0ZW0=";    // Util.postkey, compared as an opaque string
    static final String ACCOUNT = "3";                   // the accountId getAccountId hands out
    /** Ability ids "1".."4", in the order the app shows them: health, money, food, hipster. */
    static final String[] ABILITY = {"健康", "財富", "美食", "文青"};
    static final String UPLOADS = "uploads/";
    /** Where this stand-in's own files are served, set when it starts. */
    static String uploads = "";

    static boolean verbose;
    private static HttpServer last;
    private static final SecureRandom RANDOM = new SecureRandom();

    public static void main(String[] args) throws IOException {
        verbose = true;
        HttpServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in on http://127.0.0.1:" + s.getAddress().getPort() + ROOT);
    }

    /** Seeds fresh data and serves it on 127.0.0.1:port (0 = any free port; read it from getAddress()). */
    public static synchronized HttpServer start(int port) throws IOException {
        reset();
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.createContext("/", BackendStandIn::serve);
        s.start();
        uploads = "http://127.0.0.1:" + s.getAddress().getPort() + ROOT + UPLOADS;
        return last = s;
    }

    /** Stops the server started last. */
    public static synchronized void stop() {
        if (last != null) last.stop(0);
        last = null;
    }

    /** The captcha sendEmail made last for this cellphone, or null. Kept in a system property so it
     *  is seen from any class loader (e.g. a Robolectric sandbox's copy of this class). */
    public static String lastCaptcha(String cellphone) {
        return System.getProperty("backendStandIn.captcha." + cellphone);
    }

    // ---------------------------------------------------------------- data

    static final class Item {
        final String id, name, price, notes;
        Item(String id, String name, String price, String notes) { this.id = id; this.name = name; this.price = price; this.notes = notes; }
    }
    static final class Store {
        final String id, name, type, notes, location, address, openTime, phone, link, open, addPoint;
        final List<String> abilities; final List<Item> items; final Item bonus;
        Store(String id, String name, String type, String notes, String location, String address, String openTime,
              String phone, String link, String open, String addPoint, List<String> abilities, List<Item> items, Item bonus) {
            this.id = id; this.name = name; this.type = type; this.notes = notes; this.location = location;
            this.address = address; this.openTime = openTime; this.phone = phone; this.link = link; this.open = open;
            this.addPoint = addPoint; this.abilities = abilities; this.items = items; this.bonus = bonus;
        }
    }
    static final class Ticket {
        final String id, activityId, name, start, end, notes, point; final List<String> stores;
        Ticket(String id, String activityId, String name, String start, String end, String notes, String point, List<String> stores) {
            this.id = id; this.activityId = activityId; this.name = name; this.start = start; this.end = end;
            this.notes = notes; this.point = point; this.stores = stores;
        }
    }
    static final class Character {
        final String id, name, notes; final int[] points;
        Character(String id, String name, String notes, int... points) { this.id = id; this.name = name; this.notes = notes; this.points = points; }
    }
    static final class Member {
        String id, phone, password, name, email, bday, nfc, fbId = "", googleId = "", representative;
        final List<String[]> chars = new ArrayList<>();   // {charMemberId, characterId}
        final List<String[]> points = new ArrayList<>();  // {name, useTime, point, type add/sale, storeName}
    }
    static final class Order {
        final String id, memberId, time, storeName; final List<String[]> lines;  // {carteId, money, number}
        Order(String id, String memberId, String time, String storeName, List<String[]> lines) {
            this.id = id; this.memberId = memberId; this.time = time; this.storeName = storeName; this.lines = lines;
        }
    }

    static final Map<String, Store> stores = new LinkedHashMap<>();
    static final List<String[]> storeTypes = new ArrayList<>();    // {typeName, typeImage}
    static final List<String[]> activities = new ArrayList<>();    // {actId, actName, startDate, endDate, actNotes}
    static final Map<String, Ticket> tickets = new LinkedHashMap<>();
    static final List<Character> characters = new ArrayList<>();
    static final Map<String, Member> members = new LinkedHashMap<>();
    static final List<Order> orders = new ArrayList<>();
    static final List<String[]> faq = new ArrayList<>();
    static int nextMember, nextCharMember;

    /** Puts the seed data back; forgets captchas and everything added or changed since. */
    public static synchronized void reset() {
        stores.clear(); storeTypes.clear(); activities.clear(); tickets.clear(); characters.clear();
        members.clear(); orders.clear(); faq.clear();
        nextMember = 1; nextCharMember = 1;
        System.getProperties().stringPropertyNames().stream().filter(k -> k.startsWith("backendStandIn.captcha."))
                .forEach(System::clearProperty);

        storeTypes.add(new String[]{"小吃", "storeType/1.png"});
        storeTypes.add(new String[]{"伴手禮", "storeType/2.png"});
        addStore(new Store("1", "永樂米苔目", "小吃", "市場口的老字號米苔目，湯頭清甜，配上油蔥酥與黑白切，是大稻埕人的早午餐。",
                "25.056327,121.509794", "台北市大同區迪化街一段21號", "07:00-14:00", "02-2555-0101", "", "1", "10",
                Arrays.asList("1", "3"),
                Arrays.asList(new Item("1", "米苔目湯", "40", "古早味柴魚湯頭"), new Item("2", "黑白切拼盤", "80", "豬肝、粉腸、嘴邊肉")),
                new Item("1", "古早味紅茶", "20", "集點兌換紅茶一杯")));
        addStore(new Store("2", "稻香茶行", "伴手禮", "百年焙茶老店", "25.054661,121.510046", "台北市大同區民生西路300號",
                "09:00-21:00", "02-2555-0202", "M7lc1UVf-VE", "1", "20", Arrays.asList("2", "1"),
                Arrays.asList(new Item("3", "烏龍茶禮盒", "600", "炭焙烏龍兩罐"), new Item("4", "包種茶", "350", "清香包種一罐")),
                new Item("2", "試飲茶包", "15", "三種茶各一包")));
        addStore(new Store("3", "城隍廟口豆花", "小吃", "手工豆花，花生軟綿", "25.0556001,121.510168", "台北市大同區迪化街一段61號",
                "11:00-20:00", "02-2555-0303", "", "1", "5", Arrays.asList("3", "2"),
                Arrays.asList(new Item("5", "花生豆花", "45", "冰的熱的都有")), new Item("3", "加料券", "10", "免費加一樣配料")));
        addStore(new Store("4", "迪化街布行", "伴手禮", "永樂市場旁的花布老店，可以訂製手作小物與客家花布包。", "25.055995,121.507281",
                "台北市大同區迪化街一段8號", "10:00-18:00", "02-2555-0404", "", "0", "0", Arrays.asList("2"), Collections.emptyList(), null));

        activities.add(new String[]{"1", "大稻埕散策", "2024-01-01", "2030-12-31", "走訪大稻埕老街與百年商號，集滿印章換好禮。"});
        activities.add(new String[]{"2", "老街美食祭", "2024-06-01", "2030-12-31", "品嚐在地小吃，每家店都有驚喜。"});
        addTicket(new Ticket("1", "1", "米苔目套票", "2024-01-01", "2030-12-31", "米苔目湯一碗加豆花一碗", "10", Arrays.asList("1", "3")));
        addTicket(new Ticket("2", "1", "茶香體驗券", "2024-01-01", "2030-12-31", "茶行品茗一次", "20", Arrays.asList("2")));
        addTicket(new Ticket("3", "2", "小吃通行券", "2024-06-01", "2030-12-31", "三家店各享一份招牌", "15", Arrays.asList("1", "3", "4")));

        characters.add(new Character("1", "蔣渭水", "大稻埕的醫生，台灣新文化運動的推手。", 30, 10, 20, 15));
        characters.add(new Character("2", "吳江山", "江山樓主人，以台菜宴客聞名。", 10, 20, 35, 10));
        characters.add(new Character("3", "孔子", "萬世師表，大龍峒孔廟所祀。", 15, 5, 10, 40));
        characters.add(new Character("4", "李春生", "茶商與思想家，將台灣茶推向世界。", 10, 40, 15, 10));

        Member m = addMember("0912345678", "1234", "王小明", "ming@example.com", "1990-01-01", "04A1B2C3D4");
        m.points.add(new String[]{"消費回饋", "2024-05-01 10:20:00", "50", "add", "永樂米苔目"});
        m.points.add(new String[]{"集點活動", "2024-05-03 15:00:00", "30", "add", "稻香茶行"});
        m.points.add(new String[]{"兌換古早味紅茶", "2024-05-04 11:00:00", "20", "sale", "永樂米苔目"});
        orders.add(new Order("1001", m.id, "2024-05-01 10:15:00", "永樂米苔目",
                Arrays.asList(new String[]{"米苔目湯", "40", "2"}, new String[]{"黑白切拼盤", "80", "1"})));
        orders.add(new Order("1002", m.id, "2024-05-03 14:40:00", "稻香茶行", Arrays.<String[]>asList(new String[]{"包種茶", "350", "1"})));
        addMember("0987654321", "5678", "陳小華", "hua@example.com", "", "04FFEEDDCC");

        faq.add(new String[]{"如何累積點數？", "在合作店家消費時出示會員卡或感應NFC卡即可累積點數。"});
        faq.add(new String[]{"點數可以做什麼？", "可在店家頁面兌換好禮，兌換紀錄會出現在點數明細。"});
        faq.add(new String[]{"忘記密碼怎麼辦？", "在登入頁點「忘記密碼」，輸入手機與Email取得驗證碼後重設。"});
    }

    static void addStore(Store s) { stores.put(s.id, s); }
    static void addTicket(Ticket t) { tickets.put(t.id, t); }

    /** A new member with the four characters (the first one representative); password plain. */
    static Member addMember(String phone, String password, String name, String email, String bday, String nfc) {
        Member m = new Member();
        m.id = String.valueOf(nextMember++); m.phone = phone; m.password = password; m.name = name;
        m.email = email; m.bday = bday; m.nfc = nfc;
        for (Character c : characters) m.chars.add(new String[]{String.valueOf(nextCharMember++), c.id});
        m.representative = m.chars.get(0)[0];
        members.put(m.id, m);
        return m;
    }

    // ---------------------------------------------------------------- lookups

    static Member member(String id) { return members.get(id); }
    static Member byPhone(String phone) {
        for (Member m : members.values()) if (m.phone.equals(phone)) return m;
        return null;
    }
    static Character character(String id) {
        for (Character c : characters) if (c.id.equals(id)) return c;
        return null;
    }
    static String b64(String plain) { return Base64.getEncoder().encodeToString(plain.getBytes(UTF_8)); }
    /** Whether the Base64 the app sent (whitespace, e.g. a trailing "\n", ignored) is this password. */
    static boolean passwordIs(Member m, String sent) { return b64(m.password).equals(sent.replaceAll("\\s", "")); }
    /** The plain password in the Base64 the app sent, or null when it is empty or not Base64. */
    static String decode(String sent) {
        try {
            String p = new String(Base64.getDecoder().decode(sent.replaceAll("\\s", "")), UTF_8);
            return p.isEmpty() ? null : p;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
    static String randomPassword() {
        String abc = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 10; i++) b.append(abc.charAt(RANDOM.nextInt(abc.length())));
        return b.toString();
    }
    /** The representative character's strongest ability id ("1".."4"), or "1" without a member. */
    static String recommendedAbility(Member m) {
        if (m == null) return "1";
        int[] p = character(charOf(m, m.representative)[1]).points;
        int best = 0;
        for (int i = 1; i < p.length; i++) if (p[i] > p[best]) best = i;
        return String.valueOf(best + 1);
    }
    static String[] charOf(Member m, String charMemberId) {
        for (String[] c : m.chars) if (c[0].equals(charMemberId)) return c;
        return null;
    }

    // ---------------------------------------------------------------- JSON replies

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
    static Map<String, Object> code(String result, Object... kv) {
        Map<String, Object> m = obj(kv);
        m.put("result", result);
        return m;
    }
    static Map<String, Object> storeRow(Store s) { return obj("storeId", s.id, "storeName", s.name, "storeNotes", s.notes); }
    static List<Object> storeRows(Iterable<Store> list) {
        List<Object> rows = new ArrayList<>();
        for (Store s : list) rows.add(storeRow(s));
        return rows;
    }

    static void json(StringBuilder b, Object o) {
        if (o instanceof Map) {
            b.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                b.append(sep);
                string(b, String.valueOf(e.getKey()));
                b.append(':');
                json(b, e.getValue());
                sep = ",";
            }
            b.append('}');
        } else if (o instanceof List) {
            b.append('[');
            String sep = "";
            for (Object e : (List<?>) o) {
                b.append(sep);
                json(b, e);
                sep = ",";
            }
            b.append(']');
        } else {
            string(b, String.valueOf(o));
        }
    }
    static void string(StringBuilder b, String s) {
        b.append('"');
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        b.append('"');
    }

    // ---------------------------------------------------------------- HTTP

    /** Form fields; a missing field reads as "". */
    static final class Form {
        final Map<String, String> fields = new HashMap<>();
        String get(String k) { return fields.get(k); }
        String s(String k) { String v = fields.get(k); return v == null ? "" : v.trim(); }
    }

    static final class Endpoint {
        final Function<Form, Map<String, Object>> handler; final Object[] blank;
        Endpoint(Function<Form, Map<String, Object>> handler, Object[] blank) { this.handler = handler; this.blank = blank; }
    }
    static final Map<String, Endpoint> endpoints = new HashMap<>();
    /** blank: the keys (with empty values) every reply of this endpoint carries, whatever its result. */
    static void on(String path, Function<Form, Map<String, Object>> handler, Object... blank) {
        endpoints.put(path, new Endpoint(handler, blank));
    }

    static void serve(HttpExchange x) throws IOException {
        int status = 200;
        Map<String, Object> reply;
        String path = x.getRequestURI().getPath();
        if (path.toLowerCase(Locale.ROOT).startsWith(ROOT.toLowerCase(Locale.ROOT) + UPLOADS)) {
            placeholder(x, path.substring(ROOT.length() + UPLOADS.length()));
            return;
        }
        try {
            Form f = form(x);
            Endpoint e = path.startsWith(ROOT) ? endpoints.get(path.substring(ROOT.length())) : null;
            if (e == null) {
                status = 404;
                reply = code("404");
            } else {
                reply = code("");
                reply.putAll(obj(e.blank));
                Map<String, Object> r;
                if (!KEY.equals(f.get("key"))) r = code("403");
                else synchronized (BackendStandIn.class) { r = e.handler.apply(f); }
                for (Map.Entry<String, Object> kv : r.entrySet()) {   // a null value drops the key
                    if (kv.getValue() == null) reply.remove(kv.getKey());
                    else reply.put(kv.getKey(), kv.getValue());
                }
            }
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            status = 500;
            reply = code("500");
        }
        StringBuilder b = new StringBuilder();
        json(b, reply);
        if (verbose) System.out.println(x.getRequestMethod() + " " + path + " -> " + b);
        byte[] out = b.toString().getBytes(UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        x.sendResponseHeaders(status, out.length);
        try (OutputStream o = x.getResponseBody()) { o.write(out); }
    }

    /** A 48x48 PNG of one colour: its hue comes from the file's path, so files
     *  whose names differ in one digit (ticket 1 and 2, store 1 and 2) differ in colour. */
    static void placeholder(HttpExchange x, String file) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(Math.floorMod(file.hashCode(), 12) / 12f, 0.6f, 0.85f);   // one of 12 hues
        for (int y = 0; y < 48; y++) for (int i = 0; i < 48; i++) image.setRGB(i, y, rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        if (verbose) System.out.println(x.getRequestMethod() + " " + x.getRequestURI().getPath() + " -> PNG");
        x.getResponseHeaders().set("Content-Type", "image/png");
        x.sendResponseHeaders(200, png.size());
        try (OutputStream o = x.getResponseBody()) { png.writeTo(o); }
    }

    /** The urlencoded UTF-8 fields of the body and of the query string. */
    static Form form(HttpExchange x) throws IOException {
        String q = x.getRequestURI().getRawQuery();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = x.getRequestBody().read(buf)) > 0; ) body.write(buf, 0, n);
        String all = new String(body.toByteArray(), UTF_8) + "&" + (q == null ? "" : q);
        Form f = new Form();
        for (String pair : all.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            f.fields.putIfAbsent(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return f;
    }

    // ---------------------------------------------------------------- endpoints

    static {
        on("api/getAccountId", f -> PLACE.equals(f.get("accountNumber"))
                ? code("200", "accountId", ACCOUNT) : code("401"), "accountId", "");

        on("api/getRecommendTitleByMemberId", f -> {
            if (!ACCOUNT.equals(f.s("accountId"))) return code("404");
            Member m = member(f.s("memberId"));
            if (m == null && !f.s("memberId").isEmpty()) return code("404");
            String ability = recommendedAbility(m);
            return code("200", "ability", ABILITY[Integer.parseInt(ability) - 1], "abilityId", ability,
                    "activityId", activities.get(0)[0]);
        }, "ability", "", "abilityId", "", "activityId", "");

        on("api/verifyMember", f -> {
            Member m = byPhone(f.s("memberCellphone"));
            if (m == null) return code("404");
            if (!passwordIs(m, f.s("memberPassword"))) return code("401");
            return code("200", "memberId", m.id, "memberName", m.name);
        });

        on("api/addMember", f -> {
            String phone = f.s("memberCellphone"), nfc = f.s("memberNFCId"), pw = decode(f.s("memberPassword"));
            if (phone.isEmpty() || pw == null) return code("400");
            if (byPhone(phone) != null) return code("401");
            for (Member o : members.values()) if (!nfc.isEmpty() && nfc.equals(o.nfc)) return code("402");
            Member m = addMember(phone, pw, f.s("memberName"), f.s("memberEmail"), "", nfc);
            return code("200", "memberId", m.id);
        });

        on("api/addMemeberByFb", f -> social(f, "fbUserId", "該FB已經註冊過"));
        on("api/addMemeberByGoogle", f -> social(f, "googleUserId", "該google已經註冊過"));

        on("api/sendEmail", f -> {
            Member m = byPhone(f.s("memberCellphone"));
            if (m == null) return code("404");
            if (!m.email.equalsIgnoreCase(f.s("memberEmail"))) return code("401");
            String captcha = String.format("%06d", RANDOM.nextInt(1_000_000));
            System.setProperty("backendStandIn.captcha." + m.phone, captcha);
            System.out.println("[backend stand-in] captcha for " + m.phone + " (mailed to " + m.email + "): " + captcha);
            return code("200");
        });

        on("api/editMemberPassword", f -> {
            Member m = byPhone(f.s("memberCellphone"));
            String pw = decode(f.s("newPassword"));
            if (m == null || pw == null) return code("401");
            String captcha = lastCaptcha(m.phone);
            if (captcha == null || !captcha.equals(f.s("captcha"))) return code("404");
            m.password = pw;
            System.clearProperty("backendStandIn.captcha." + m.phone);
            return code("200");
        });

        on("api/editPassword", f -> {
            Member m = member(f.s("memberId"));
            String pw = decode(f.s("newPassword"));
            if (m == null || pw == null) return code("401");
            if (!passwordIs(m, f.s("memberPassword"))) return code("404");
            m.password = pw;
            return code("200");
        });

        on("api/getMemberDataById", f -> {
            Member m = member(f.s("memberId"));
            if (m == null) return code("404");
            return code("200", "memberData", obj("memberName", m.name, "memberCellphone", m.phone,
                    "memberBDay", m.bday, "memberEmail", m.email, "memberNFCId", m.nfc));
        }, "memberData", obj());

        on("api/editMemberDataById", f -> {
            Member m = member(f.s("memberId"));
            if (m == null) return code("404");
            if (!passwordIs(m, f.s("memberPassword"))) return code("401");
            m.name = f.s("memberName"); m.bday = f.s("memberBDay"); m.email = f.s("memberEmail");
            return code("200", "postData", obj("memberId", m.id, "memberName", m.name, "memberBDay", m.bday,
                    "memberEmail", m.email));
        }, "postData", obj());

        on("api/getStoreInNow", f -> {
            if (!ACCOUNT.equals(f.s("accountId"))) return code("404");
            List<Object> rows = new ArrayList<>();
            for (Store s : stores.values())
                rows.add(obj("storeId", s.id, "storeName", s.name, "stay", "30", "storeNotes", s.notes,
                        "storeLocation", s.location));
            return code("200", "storeData", rows);
        }, "storeData", Collections.emptyList());

        on("api/showActivity", f -> {
            if (!ACCOUNT.equals(f.s("accountId"))) return code("404");
            List<Object> rows = new ArrayList<>();
            for (String[] a : activities)
                rows.add(obj("actId", a[0], "actName", a[1], "startDate", a[2], "endDate", a[3], "actNotes", a[4]));
            return code("200", "activityData", rows);
        }, "activityData", Collections.emptyList());

        on("api/getTicketByActivity", f -> {
            List<Object> rows = new ArrayList<>();
            for (Ticket t : tickets.values())
                if (t.activityId.equals(f.s("activityId")))
                    rows.add(obj("ticketId", t.id, "ticketName", t.name, "startDate", t.start, "endDate", t.end,
                            "ticketNotes", t.notes, "ticketPoint", t.point));
            return rows.isEmpty() ? code("404") : code("200", "ticketData", rows);
        }, "ticketData", Collections.emptyList());

        on("api/getStoreByTicket", f -> {
            Ticket t = tickets.get(f.s("ticketId"));
            if (t == null || !ACCOUNT.equals(f.s("accountId"))) return code("404");
            List<Store> list = new ArrayList<>();
            for (String id : t.stores) list.add(stores.get(id));
            return code("200", "storeData", storeRows(list));
        }, "storeData", Collections.emptyList());

        on("api/getRecommendStoreById", f -> {
            if (!ACCOUNT.equals(f.s("accountId"))) return code("404");
            List<Store> list = new ArrayList<>();
            for (Store s : stores.values()) if (s.abilities.contains(f.s("abilityId"))) list.add(s);
            return code("200", "storeData", storeRows(list));
        }, "storeData", Collections.emptyList());

        on("api/getStoreByStoreId", f -> {
            Store s = stores.get(f.s("storeId"));
            if (s == null || !ACCOUNT.equals(f.s("accountId"))) return code("404");
            Item b = s.bonus;
            return code("200", "storeData", obj("storeName", s.name, "storeOpenTime", s.openTime,
                            "storeAddress", s.address, "storeNotes", s.notes, "storeLocation", s.location, "open", s.open),
                    "addPoint", s.addPoint, "storeLink", s.link, "bonusItemData", b == null ? Collections.emptyList()
                            : obj("bonusItemId", b.id, "bonusItemName", b.name, "bonusItemPoint", b.price, "bonusItemNotes", b.notes));
        }, "storeData", obj(), "addPoint", "", "storeLink", "", "bonusItemData", Collections.emptyList());

        on("api/getItemByStoreId", f -> {
            Store s = stores.get(f.s("storeId"));
            if (s == null) return code("404");
            List<Object> rows = new ArrayList<>();
            for (Item i : s.items) rows.add(obj("itemId", i.id, "itemName", i.name, "itemMoney", i.price, "itemNotes", i.notes));
            return code("200", "itemData", rows);
        }, "itemData", Collections.emptyList());

        on("ApiForOrder/getAllStoreType", f -> {
            if (!ACCOUNT.equals(f.s("accountId"))) return code("404");
            List<Object> rows = new ArrayList<>();
            for (String[] t : storeTypes) rows.add(obj("typeName", t[0], "typeImage", uploads + t[1]));
            return code("200", "data", rows);
        }, "data", Collections.emptyList());

        on("ApiForOrder/searchStoreType", f -> {
            if (!ACCOUNT.equals(f.s("accountId"))) return code("404");
            if (storeTypes.stream().noneMatch(t -> t[0].equals(f.s("typeName")))) return code("404");
            List<Object> rows = new ArrayList<>();
            for (Store s : stores.values())
                if (s.type.equals(f.s("typeName"))) rows.add(obj("storeId", s.id, "storeName", s.name, "storePhone", s.phone));
            return code("200", "data", rows);
        }, "data", Collections.emptyList());

        on("api/getMemberCharacterList", f -> {
            Member m = member(f.s("memberId"));
            if (m == null || !ACCOUNT.equals(f.s("accountId"))) return code("404");
            List<Object> rows = new ArrayList<>();
            for (String[] cm : m.chars) {
                if (f.s("type").equals("1") && !cm[0].equals(m.representative)) continue;
                Character c = character(cm[1]);
                List<Object> ability = new ArrayList<>();
                for (int i = 0; i < ABILITY.length; i++) ability.add(obj("abilityName", ABILITY[i], "point", String.valueOf(c.points[i])));
                rows.add(obj("data", obj("charMemberId", cm[0], "characterId", c.id, "charName", c.name,
                        "characterNotes", c.notes), "ability", ability));
            }
            return code("200", "character", rows);
        }, "character", Collections.emptyList());

        on("api/setRepresentative", f -> {
            Member m = member(f.s("memberId"));
            if (m == null || !ACCOUNT.equals(f.s("accountId")) || charOf(m, f.s("charMemberId")) == null) return code("404");
            m.representative = f.s("charMemberId");
            return code("200");
        });

        on("api/getDetailByMemberId", f -> {
            Member m = member(f.s("memberId"));
            if (m == null || !ACCOUNT.equals(f.s("accountId"))) return code("404");
            int total = 0;
            List<Object> rows = new ArrayList<>();
            for (String[] p : m.points) {
                total += ("add".equals(p[3]) ? 1 : -1) * Integer.parseInt(p[2]);
                rows.add(obj("name", p[0], "useTime", p[1], "point", p[2], "type", p[3], "storeName", p[4]));
            }
            return code("200", "total", String.valueOf(total), "pointDetail", rows);
        }, "total", "0", "pointDetail", Collections.emptyList());

        on("ApiForOrder/getMemberCoupon", f -> code("404"));   // nobody has coupons

        on("ApiForOrder/getOrderList", f -> {
            List<Object> rows = new ArrayList<>();
            for (Order o : orders)
                if (o.memberId.equals(f.s("memberId")))
                    rows.add(obj("listTime", o.time, "total", String.valueOf(total(o)), "listId", o.id, "storeName", o.storeName));
            // no orders: a reply without "data", which the app shows as "no orders yet"
            return rows.isEmpty() ? code("404", "data", null) : code("200", "data", rows);
        }, "data", Collections.emptyList());

        on("ApiForOrder/getOrderListDetail", f -> {
            for (Order o : orders)
                if (o.id.equals(f.s("listId"))) {
                    List<Object> rows = new ArrayList<>();
                    for (String[] l : o.lines) rows.add(obj("carteId", l[0], "money", l[1], "number", l[2]));
                    return code("200", "data", rows);
                }
            return code("404");
        }, "data", Collections.emptyList());

        on("Api/get_question", f -> {
            if (!ACCOUNT.equals(f.s("accountId"))) return code("404");
            List<Object> rows = new ArrayList<>();
            for (String[] q : faq) rows.add(obj("question", q[0], "answer", q[1]));
            return code("200", "data", rows);
        }, "data", Collections.emptyList());
    }

    static int total(Order o) {
        int t = 0;
        for (String[] l : o.lines) t += Integer.parseInt(l[1]) * Integer.parseInt(l[2]);
        return t;
    }

    /** addMemeberByFb / addMemeberByGoogle: the app sends the social id as memberCellphone too. The reply's
     *  password is plain (the app Base64-encodes it to log in); a known social id gets the duplicate text. */
    static Map<String, Object> social(Form f, String idField, String duplicate) {
        String socialId = f.s(idField), phone = f.s("memberCellphone");
        if (socialId.isEmpty() || phone.isEmpty()) return code("402");
        for (Member m : members.values())
            if (socialId.equals(idField.equals("fbUserId") ? m.fbId : m.googleId))
                return code(duplicate, "password", m.password, "post", socialPost(m, idField, socialId));
        if (byPhone(phone) != null) return code("401");
        Member m = addMember(phone, randomPassword(), f.s("memberName"), f.s("memberEmail"), "", "");
        if (idField.equals("fbUserId")) m.fbId = socialId; else m.googleId = socialId;
        return code("200", "memberId", m.id, "password", m.password, "post", socialPost(m, idField, socialId));
    }
    static Map<String, Object> socialPost(Member m, String idField, String socialId) {
        return obj("memberCellphone", m.phone, idField, socialId, "memberName", m.name, "memberEmail", m.email);
    }
}
