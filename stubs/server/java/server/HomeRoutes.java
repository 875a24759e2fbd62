// Stand-in for the app's server (the maker's, not available): home page, articles, feedback, regions, the app's newest version.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class HomeRoutes implements Core.Routes {
    private final State s;

    HomeRoutes(State s) {
        this.s = s;
    }

    @Override
    public Object answer(String route, Core.Req r) {
        switch (route) {
            case "homePage": return homePage();
            case "randomHealthy": return randomHealthy(r.i("num", 3), r.s("information_s"));
            case "healthy": return healthy(r.s("information_s"), r.i("page", 1), r.i("pageSize", 15));
            case "opinion": return opinion(r.s("userId"), r.s("title").trim(), r.s("content").trim());
            case "selsctShi": return selsctShi();
            case "appVersion": return Core.map("versionName", s.seed.version.name, "url", s.url(s.seed.version.installer));
            default: return null;
        }
    }

    /** The articles of a category, newest first. */
    private List<State.Article> articles(String category) {
        List<State.Article> list = new ArrayList<>();
        for (State.Article a : s.seed.articles) {
            if (a.category.equals(category)) {
                list.add(a);
            }
        }
        Collections.sort(list, new Comparator<State.Article>() {
            @Override
            public int compare(State.Article a, State.Article b) {
                return a.daysAgo != b.daysAgo ? a.daysAgo - b.daysAgo : b.id - a.id;
            }
        });
        return list;
    }

    // recommended doctors, banners, and the newest headlines (category "2")
    private Object homePage() {
        List<Object> recommends = new ArrayList<>(), banners = new ArrayList<>(), topLines = new ArrayList<>();
        for (State.User d : s.doctors()) {
            if (d.recommend) {
                recommends.add(s.doctorJson(d));
            }
        }
        for (State.Banner b : s.seed.banners) {
            banners.add(Core.map("image", s.url(b.image), "url", s.url(b.url)));
        }
        for (State.Article a : State.page(articles("2"), 1, 5)) {
            topLines.add(Core.map("title", a.title, "url", s.url("article?id=" + a.id)));
        }
        return Core.map("status", "1", "items", Core.map("recommends", recommends, "banners", banners, "topLines", topLines));
    }

    private Object randomHealthy(int num, String category) {
        List<State.Article> list = articles(category);
        Collections.shuffle(list, s.random);
        List<Object> items = new ArrayList<>();
        for (State.Article a : State.page(list, 1, num)) {
            items.add(s.articleJson(a));
        }
        return Core.map("status", items.isEmpty() ? "0" : "1", "items", items);
    }

    private Object healthy(String category, int page, int pageSize) {
        List<State.Article> list = articles(category);
        List<Object> items = new ArrayList<>();
        for (State.Article a : State.page(list, page, pageSize)) {
            items.add(s.articleJson(a));
        }
        return Core.map("status", items.isEmpty() ? "0" : "1", "size", list.size(), "items", items);
    }

    // 1 kept, 0 empty or from no known user
    private Object opinion(String userId, String title, String content) {
        if (s.user(userId) == null || title.isEmpty() || content.isEmpty()) {
            return Core.map("status", 0);
        }
        State.Feedback f = new State.Feedback();
        f.userId = userId;
        f.title = title;
        f.content = content;
        f.time = System.currentTimeMillis();
        s.feedback.add(f);
        return Core.map("status", 1);
    }

    // a plain array of provinces with their cities, ids as text
    private Object selsctShi() {
        List<Object> list = new ArrayList<>();
        for (State.Province p : s.seed.provinces) {
            List<Object> cities = new ArrayList<>();
            for (State.Named c : p.cities) {
                cities.add(Core.map("shiId", String.valueOf(c.id), "shi", c.name));
            }
            list.add(Core.map("shengId", String.valueOf(p.id), "sheng", p.name, "s", cities));
        }
        return list;
    }
}
