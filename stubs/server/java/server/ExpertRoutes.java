// Stand-in for the app's server (the maker's, not available): doctors, schedules, consultation orders, filters.
package server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class ExpertRoutes implements Core.Routes {
    static final String APP_ID = "WX_APP_ID_PLACEHOLDER", PARTNER_ID = "1000000000";
    private final State s;

    ExpertRoutes(State s) {
        this.s = s;
    }

    @Override
    public Object answer(String route, Core.Req r) throws Exception {
        switch (route) {
            case "showAllDoctor": return showAllDoctor(r);
            case "selDTime": return selDTime(s.user(r.s("doctorId")));
            case "getDoctorState": return getDoctorState(doctor(r.s("doctorId")));
            case "wxPay": return wxPay(s.byToken(r.s("token")), r.s("userId"), doctor(r.s("doctorId")));
            case "doctorInfo": return doctorInfo(s.user(r.s("userId")), r.s("shanChang").trim(), r.s("intro").trim());
            case "getDoctorInfo": return getDoctorInfo(s.user(r.s("userId")));
            case "doctorTime": return doctorTime(doctor(r.s("userId")), null, r.s("startTime"), r.s("endTime"));
            case "updateTime": return doctorTime(doctor(r.s("userId")), r.s("id"), r.s("startTime"), r.s("endTime"));
            case "deleteTime": return deleteTime(doctor(r.s("userId")), r.s("id"));
            case "findKeMu": return findKeMu();
            case "findSheng": return findSheng();
            case "findShi": return findShi(r.i("shengId", 0));
            default: return null;
        }
    }

    private State.User doctor(String id) {
        State.User u = s.user(id);
        return u != null && u.role == 2 ? u : null;
    }

    /** Whether a filter value was given; "-1" stands for "全部". */
    static boolean given(String v) {
        return !v.isEmpty() && !"-1".equals(v);
    }

    // filters hospitalId, shengId, shiId, keMuId; pages of pagesize; "1" with rows, "0" none
    private Object showAllDoctor(Core.Req r) {
        String hospitalId = r.s("hospitalId"), shengId = r.s("shengId"), shiId = r.s("shiId"), keMuId = r.s("keMuId");
        List<State.User> list = new ArrayList<>();
        for (State.User d : s.doctors()) {
            State.Hospital h = s.hospital(d.hospitalId);
            if ((!given(hospitalId) || hospitalId.equals(String.valueOf(h.id)))
                    && (!given(shengId) || shengId.equals(String.valueOf(s.provinceOfCity(h.cityId).id)))
                    && (!given(shiId) || shiId.equals(String.valueOf(h.cityId)))
                    && (!given(keMuId) || keMuId.equals(String.valueOf(d.keMuId)))) {
                list.add(d);
            }
        }
        List<Object> items = new ArrayList<>();
        for (State.User d : State.page(list, r.i("page", 1), r.i("pagesize", r.i("pageSize", 15)))) {
            items.add(s.doctorJson(d));
        }
        return Core.map("status", items.isEmpty() ? "0" : "1", "size", list.size(), "items", items);
    }

    /** A doctor's slots that have not ended, earliest first. */
    private List<State.Slot> slots(State.User d) {
        List<State.Slot> list = new ArrayList<>();
        for (State.Slot t : s.seed.slots) {
            if (t.doctorId == d.id && t.end > System.currentTimeMillis()) {
                list.add(t);
            }
        }
        Collections.sort(list, new Comparator<State.Slot>() {
            @Override
            public int compare(State.Slot a, State.Slot b) {
                return Long.compare(a.start, b.start);
            }
        });
        return list;
    }

    private Object selDTime(State.User d) {
        if (d == null) {
            return Core.map("status", "0", "items", new ArrayList<>());
        }
        List<Object> items = new ArrayList<>();
        for (State.Slot t : slots(d)) {
            items.add(Core.map("id", t.id, "startTime", t.start, "endTime", t.end));
        }
        return Core.map("status", "1", "items", items);
    }

    private Object getDoctorState(State.User d) {
        return d == null ? Core.map("status", "0") : Core.map("status", "1", "state", d.state);
    }

    // 1 unpaid WeChat order made (its pay stand-in answers unpaid), 2 a paid order not yet used,
    // 3 a free order of the aid plan; 0 old token, -1 unknown doctor
    private Object wxPay(State.User u, String userId, State.User d) throws Exception {
        if (u == null || !String.valueOf(u.id).equals(userId)) {
            return Core.map("status", 0);
        }
        if (d == null || d == u) {
            return Core.map("status", -1);
        }
        State.Order unpaid = null;
        for (State.Order o : s.seed.orders) {
            if (o.patientId == u.id && o.doctorId == d.id) {
                if (o.payState == 1 && o.videoUse == 0 && o.state == 1) {
                    return Core.map("status", 2, "videoOrdersId", String.valueOf(o.id));
                }
                if (o.payState == 0) {
                    unpaid = o;
                }
            }
        }
        boolean aid = s.aid(u);
        State.Order o = unpaid;
        if (o == null || aid) {
            o = new State.Order();
            o.id = s.nextId++;
            o.patientId = u.id;
            o.doctorId = d.id;
            o.details = "向" + d.nickName + "医生询诊";
            o.paidAt = System.currentTimeMillis();
            o.orderN = (aid ? "POOR" : "VO") + State.format("yyyyMMddHHmmss", o.paidAt) + o.id;
            s.seed.orders.add(o);
        }
        if (aid) {
            o.payType = "帮扶计划";
            o.payState = 1;
            o.state = 1;
            d.unread++;
            return Core.map("status", 3, "videoOrdersId", String.valueOf(o.id));
        }
        o.money = d.fee;
        o.payType = "微信支付";
        String nonce = s.newToken(), prepay = "wx" + s.newToken().substring(0, 28), time = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = Core.md5("appid=" + APP_ID + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + PARTNER_ID
                + "&prepayid=" + prepay + "&timestamp=" + time + "&key=" + s.seed.signKey).toUpperCase();
        return Core.map("status", 1, "appid", APP_ID, "partnerid", PARTNER_ID, "prepayid", prepay, "noncestr", nonce,
                "timestamp", time, "package", "Sign=WXPay", "sign", sign, "videoOrdersId", String.valueOf(o.id));
    }

    // 1 saved, 0 not a doctor, -1 unknown user
    private Object doctorInfo(State.User u, String shanChang, String intro) {
        if (u == null) {
            return Core.map("status", -1);
        }
        if (u.role != 2) {
            return Core.map("status", 0);
        }
        u.shanChang = shanChang;
        u.intro = intro;
        return Core.map("status", 1);
    }

    private Object getDoctorInfo(State.User u) {
        if (u == null) {
            return Core.map("status", "-1");
        }
        if (u.role != 2) {
            return Core.map("status", "0");
        }
        return Core.map("status", "1", "items", Core.map("intro", u.intro == null ? "" : u.intro, "shanChang", u.shanChang == null ? "" : u.shanChang));
    }

    /** "yyyyMMdd HHmmss" as the scheduling screen sends it, or -1. */
    static long time(String text) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd HHmmss");
        f.setLenient(false);
        try {
            return f.parse(text.trim()).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    private State.Slot slot(State.User d, String id) {
        for (State.Slot t : s.seed.slots) {
            if (String.valueOf(t.id).equals(id) && t.doctorId == d.id) {
                return t;
            }
        }
        return null;
    }

    // adds (id null) or changes a slot: 1 done, -1 bad times or unknown slot, 0 not a doctor
    private Object doctorTime(State.User d, String id, String startTime, String endTime) {
        if (d == null) {
            return Core.map("status", 0);
        }
        long start = time(startTime), end = time(endTime);
        State.Slot t = id == null ? new State.Slot() : slot(d, id);
        if (t == null || start < 0 || end <= start) {
            return Core.map("status", -1);
        }
        if (id == null) {
            t.id = s.nextId++;
            t.doctorId = d.id;
            s.seed.slots.add(t);
        }
        t.start = start;
        t.end = end;
        return Core.map("status", 1);
    }

    // 1 deleted, -2 unknown slot, 0 not a doctor
    private Object deleteTime(State.User d, String id) {
        if (d == null) {
            return Core.map("status", 0);
        }
        State.Slot t = slot(d, id);
        if (t == null) {
            return Core.map("status", -2);
        }
        s.seed.slots.remove(t);
        return Core.map("status", 1);
    }

    private Object findKeMu() {
        List<Object> items = new ArrayList<>();
        for (State.Named n : s.seed.subjects) {
            items.add(Core.map("keMuId", n.id, "keMu", n.name));
        }
        return Core.map("status", "1", "size", items.size(), "items", items);
    }

    private Object findSheng() {
        List<Object> items = new ArrayList<>();
        for (State.Province p : s.seed.provinces) {
            items.add(Core.map("shengId", p.id, "sheng", p.name));
        }
        return Core.map("status", "1", "size", items.size(), "items", items);
    }

    private Object findShi(int shengId) {
        List<Object> items = new ArrayList<>();
        State.Province p = (State.Province) s.named(s.seed.provinces, shengId);
        if (p != null) {
            for (State.Named c : p.cities) {
                items.add(Core.map("shiId", c.id, "shi", c.name));
            }
        }
        return Core.map("status", p == null ? "0" : "1", "size", items.size(), "items", items);
    }
}
