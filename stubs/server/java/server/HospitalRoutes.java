// Stand-in for the app's server (the maker's, not available): hospitals, nearby search by distance, keyword search.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class HospitalRoutes implements Core.Routes {
    private final State s;

    HospitalRoutes(State s) {
        this.s = s;
    }

    @Override
    public Object answer(String route, Core.Req r) {
        switch (route) {
            case "showAllHospital": return showAllHospital(r);
            case "hospitalSearch": return hospitalSearch(r.s("distance"), r.s("longitude"), r.s("latitude"));
            case "doctorSearch": return doctorSearch(r);
            case "search": return search(r.s("content").trim());
            default: return null;
        }
    }

    // filters shengId, shiId, KeMu (a hospital with a doctor of that subject); "1" with rows, "0" none
    private Object showAllHospital(Core.Req r) {
        String shengId = r.s("shengId"), shiId = r.s("shiId"), keMu = r.s("KeMu");
        List<State.Hospital> list = new ArrayList<>();
        for (State.Hospital h : s.seed.hospitals) {
            boolean subject = !ExpertRoutes.given(keMu);
            for (State.User d : s.doctors()) {
                subject |= d.hospitalId == h.id && keMu.equals(String.valueOf(d.keMuId));
            }
            if (subject && (!ExpertRoutes.given(shengId) || shengId.equals(String.valueOf(s.provinceOfCity(h.cityId).id)))
                    && (!ExpertRoutes.given(shiId) || shiId.equals(String.valueOf(h.cityId)))) {
                list.add(h);
            }
        }
        List<Object> items = new ArrayList<>();
        for (State.Hospital h : State.page(list, r.i("page", 1), r.i("pageSize", 15))) {
            items.add(s.hospitalJson(h));
        }
        return Core.map("status", items.isEmpty() ? "0" : "1", "size", list.size(), "items", items);
    }

    /** A position given as text, or null when it is missing, unreadable or 0,0 (no fix). */
    static double[] position(String lng, String lat) {
        try {
            double x = Double.parseDouble(lng.trim()), y = Double.parseDouble(lat.trim());
            return x == 0 && y == 0 || Math.abs(y) > 90 || Math.abs(x) > 180 ? null : new double[]{y, x};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static double radius(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 10000;
        }
    }

    /** Hospitals within the radius, nearest first, each with its distance in whole metres. */
    private List<Map<String, Object>> near(double[] at, double radius) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Hospital h : s.seed.hospitals) {
            double d = State.distance(at[0], at[1], h.lat, h.lng);
            if (d <= radius) {
                Map<String, Object> m = s.hospitalJson(h);
                m.put("distance_", (int) (d + 0.5));
                list.add(m);
            }
        }
        Collections.sort(list, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return (Integer) a.get("distance_") - (Integer) b.get("distance_");
            }
        });
        return list;
    }

    // "1" hospitals in range, "-1" no position, "0" none in range
    private Object hospitalSearch(String distance, String lng, String lat) {
        double[] at = position(lng, lat);
        if (at == null) {
            return Core.map("status", "-1", "size", 0, "items", new ArrayList<>());
        }
        List<Map<String, Object>> list = near(at, radius(distance));
        return Core.map("status", list.isEmpty() ? "0" : "1", "size", list.size(), "items", list);
    }

    // doctors of the hospitals in range, nearest first: "1", "-1" no position, "-2" page past the end, "0" none
    private Object doctorSearch(Core.Req r) {
        double[] at = position(r.s("localLng"), r.s("localLat"));
        if (at == null) {
            return Core.map("status", "-1", "size", 0, "items", new ArrayList<>());
        }
        List<State.User> list = new ArrayList<>();
        for (Map<String, Object> h : near(at, radius(r.s("distances")))) {
            for (State.User d : s.doctors()) {
                if (h.get("hospitalId").equals(d.hospitalId)) {
                    list.add(d);
                }
            }
        }
        List<Object> items = new ArrayList<>();
        for (State.User d : State.page(list, r.i("page", 1), r.i("pageSize", 15))) {
            items.add(s.doctorJson(d));
        }
        String status = list.isEmpty() ? "0" : items.isEmpty() ? "-2" : "1";
        return Core.map("status", status, "size", list.size(), "items", items);
    }

    static boolean has(String text, String word) {
        return text != null && text.contains(word);
    }

    // hospitals, doctors, drugs and articles whose names or texts hold the keyword
    private Object search(String word) {
        List<Object> hospitals = new ArrayList<>(), doctors = new ArrayList<>(), drugs = new ArrayList<>(), healthys = new ArrayList<>();
        if (!word.isEmpty()) {
            for (State.Hospital h : s.seed.hospitals) {
                if (has(h.name, word) || has(h.address, word)) {
                    hospitals.add(s.hospitalJson(h));
                }
            }
            for (State.User d : s.doctors()) {
                if (has(d.nickName, word) || has(d.shanChang, word) || has(s.named(s.seed.subjects, d.keMuId).name, word)
                        || has(s.hospital(d.hospitalId).name, word)) {
                    doctors.add(s.doctorJson(d));
                }
            }
            for (State.Product p : s.seed.products) {
                if (has(p.title, word)) {
                    drugs.add(PharmacyRoutes.drugJson(s, p));
                }
            }
            for (State.Article a : s.seed.articles) {
                if (has(a.title, word) || has(a.summary, word)) {
                    healthys.add(s.articleJson(a));
                }
            }
        }
        return Core.map("hospitals", hospitals, "doctors", doctors, "drugs", drugs, "healthys", healthys);
    }
}
