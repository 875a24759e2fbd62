// Stand-in for the app's server (the maker's, not available): its in-memory state, seeded from stubs/server/seed.json.
package server;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * The data the routes share. Seed lists are loaded as they are; times in the seed are given
 * relative to today (days and clock times) and turned into dates when loaded.
 */
class State {
    static final String SEED = "stubs/server/seed.json";
    static final long MINUTE = 60 * 1000L, DAY = 24 * 60 * MINUTE;

    static class Named {
        int id;
        String name;
    }

    static class Province extends Named {
        List<Named> cities;
    }

    static class Hospital extends Named {
        String address, tel, info, photo;
        int cityId;
        double lat, lng;
    }

    static class User {
        int id, role, authentication, money, unread;
        String account, password, nickName, photo, state = "-1", token, pushId, invitationCode;
        String realName, idCard, realNameTime, bankName, bank, certResult, certTime;
        Map<String, String> cert;
        // doctors only
        int hospitalId, keMuId, zhiChengId, fee;
        String shanChang, intro;
        boolean recommend;
    }

    static class Slot {
        int id, doctorId, day;
        String from, to;
        long start, end;
    }

    static class Article {
        int id;
        String category, title, summary, content, image;
        int daysAgo;
        String date;
    }

    static class Banner {
        String image, url;
    }

    static class BigColumn extends Named {
        List<Named> columns;
    }

    static class Product {
        int id, columnId, photos;
        String title, price;
        int daysAgo;
    }

    static class CartItem {
        int id, userId, productId, number;
        String startTime;
    }

    static class Order {
        int id, patientId, doctorId, money, payState, state, videoUse;
        String orderN, payType, details, preTime, appealTitle, appealContent, appealResult, appealEndTime;
        long paidAt, usedAt;
        int daysAgo, usedDaysAgo;
    }

    static class Sms {
        int id;
        String mobile, code, type;
        long time;
        boolean verified, used;
    }

    static class Captcha {
        int id;
        String token, text;
        long time;
        boolean used;
    }

    static class Feedback {
        String userId, title, content;
        long time;
    }

    static class Version {
        String name, installer;
    }

    static class Seed {
        List<Province> provinces;
        List<Named> subjects, titles;
        List<Hospital> hospitals;
        List<User> users;
        List<Slot> slots;
        List<Article> articles;
        List<Banner> banners;
        List<BigColumn> bigColumns;
        List<Product> products;
        List<Order> orders;
        List<String> aidRegions;
        String signKey, doctorPrompt;
        Version version;
    }

    final String base;
    final Random random = new Random();
    Seed seed;
    final List<CartItem> carts = new ArrayList<>();
    final List<Sms> sms = new ArrayList<>();
    final List<Captcha> captchas = new ArrayList<>();
    final List<Feedback> feedback = new ArrayList<>();
    final Map<String, byte[]> photos = new HashMap<>();
    int nextId = 1000;

    State(String base) throws Exception {
        this.base = base;
        try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get(SEED)), StandardCharsets.UTF_8)) {
            seed = Core.GSON.fromJson(in, Seed.class);
        }
        long today = today();
        for (Slot s : seed.slots) {
            s.start = today + s.day * DAY + clock(s.from);
            s.end = today + s.day * DAY + clock(s.to);
        }
        long now = System.currentTimeMillis();
        for (Order o : seed.orders) {
            o.paidAt = now - o.daysAgo * DAY;
            o.usedAt = o.videoUse == 1 ? now - o.usedDaysAgo * DAY : 0;
            if (o.appealResult != null) {
                o.appealEndTime = format("yyyy-MM-dd HH:mm", o.usedAt + DAY);
            }
        }
        for (Article a : seed.articles) {
            a.date = format("yyyy-MM-dd", now - a.daysAgo * DAY);
        }
    }

    static long today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** "HH:mm" as milliseconds after midnight. */
    static long clock(String hhmm) {
        String[] p = hhmm.split(":");
        return (Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1])) * MINUTE;
    }

    static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    /** An absolute address on this server for a path the seed or a route gives. */
    String url(String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : base + path;
    }

    String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(random.nextInt(10));
        }
        return b.toString();
    }

    // lookups

    User user(String id) {
        for (User u : seed.users) {
            if (String.valueOf(u.id).equals(id)) {
                return u;
            }
        }
        return null;
    }

    User account(String account) {
        for (User u : seed.users) {
            if (u.account.equals(account)) {
                return u;
            }
        }
        return null;
    }

    /** The user holding this token now; a wrong or replaced token finds nobody. */
    User byToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (User u : seed.users) {
            if (token.equals(u.token)) {
                return u;
            }
        }
        return null;
    }

    /** Doctors that patients can find: certified and working in a hospital. */
    List<User> doctors() {
        List<User> list = new ArrayList<>();
        for (User u : seed.users) {
            if (u.role == 2 && u.authentication == 4 && hospital(u.hospitalId) != null) {
                list.add(u);
            }
        }
        return list;
    }

    Hospital hospital(int id) {
        for (Hospital h : seed.hospitals) {
            if (h.id == id) {
                return h;
            }
        }
        return null;
    }

    Named named(List<? extends Named> list, int id) {
        for (Named n : list) {
            if (n.id == id) {
                return n;
            }
        }
        return null;
    }

    Province provinceOfCity(int cityId) {
        for (Province p : seed.provinces) {
            if (named(p.cities, cityId) != null) {
                return p;
            }
        }
        return null;
    }

    Order order(int id) {
        for (Order o : seed.orders) {
            if (o.id == id) {
                return o;
            }
        }
        return null;
    }

    Product product(int id) {
        for (Product p : seed.products) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    /** Whether the user's ID card comes from a region of the aid plan. */
    boolean aid(User u) {
        if (u.idCard != null) {
            for (String region : seed.aidRegions) {
                if (u.idCard.startsWith(region)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Distance in metres on the sphere (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** One page (from 1) of a list. */
    static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= list.size() || size <= 0 ? new ArrayList<T>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    // the shapes several areas answer with

    Map<String, Object> hospitalJson(Hospital h) {
        Province p = provinceOfCity(h.cityId);
        Named city = named(p.cities, h.cityId);
        Map<String, Object> sheng = Core.map("shengId", p.id, "sheng", p.name);
        return Core.map("hospitalId", h.id, "hospital", h.name, "address", h.address, "tel", h.tel,
                "hospitalInfo", h.info, "photo", url(h.photo), "latitude", h.lat, "longitude", h.lng,
                "shengId", sheng, "shiId", Core.map("shiId", city.id, "shi", city.name, "shengId", sheng));
    }

    Map<String, Object> doctorJson(User d) {
        Hospital h = hospital(d.hospitalId);
        Named keMu = named(seed.subjects, d.keMuId), zhiCheng = named(seed.titles, d.zhiChengId);
        return Core.map("userId", d.id, "nickName", d.nickName, "photo", url(d.photo), "shanChang", d.shanChang,
                "intro", d.intro, "state", Integer.parseInt(d.state),
                "hospitalId", Core.map("hospitalId", h.id, "hospital", h.name, "address", h.address, "tel", h.tel),
                "keMuId", Core.map("keMuId", keMu.id, "keMu", keMu.name),
                "zhiChengId", Core.map("zhiChengId", zhiCheng.id, "zhiCheng", zhiCheng.name));
    }

    Map<String, Object> articleJson(Article a) {
        return Core.map("id", a.id, "title_s", a.title, "title_content", a.summary, "date", a.date,
                "image", url(a.image), "information_s", a.category, "internet", url("article?id=" + a.id));
    }
}
