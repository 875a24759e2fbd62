// Stand-in for the app's server (the maker's, not available): wallet, bank card, withdrawals, orders, refunds, appeals.
package server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class WalletRoutes implements Core.Routes {
    static final long REFUND_DAYS = 7, APPEAL_HOURS = 48;
    private final State s;

    WalletRoutes(State s) {
        this.s = s;
    }

    @Override
    public Object answer(String route, Core.Req r) {
        String token = r.s("token");
        State.User u = s.byToken(token);
        // the wallet's token answers: "-2" not logged in, "-1" old token
        String login = token.isEmpty() ? "-2" : u == null ? "-1" : null;
        switch (route) {
            case "money": return login != null ? Core.map("status", login) : Core.map("status", "1", "money", u.money);
            case "selectBank": return login != null ? Core.map("status", login) : selectBank(u);
            case "bank": return login != null ? Core.map("status", login) : bank(u, r.s("bank").trim(), r.s("bankName").trim());
            case "withdrawals": return login != null ? Core.map("status", login) : withdrawals(u, r.i("money", 0));
            case "voucher": return voucher(s.user(r.s("userId")), r.i("page", 1), r.i("pageSize", 15));
            case "refund": return refund(s.user(r.s("userId")), r.s("order_N"), r.i("orderId", 0));
            case "preTime": return preTime(s.user(r.s("userId")), r.s("preTime"), r.i("orderId", 0));
            case "appeal": return appeal(s.user(r.s("userId")), r.s("title").trim(), r.s("content").trim(), r.i("orderId", 0));
            case "selectAppeal": return selectAppeal(s.user(r.s("userId")), r.i("orderId", 0));
            default: return null;
        }
    }

    // "1" the card, "0" none
    private Object selectBank(State.User u) {
        return u.bank == null ? Core.map("status", "0") : Core.map("status", "1", "bankName", u.bankName, "bank", u.bank);
    }

    // bank "delete": "-5" deleted, "-6" nothing to delete; else binds: "1", "0" card bound already,
    // "-3" no number, "-4" no holder, "-7" not a card number
    private Object bank(State.User u, String bank, String holder) {
        if ("delete".equals(bank) && "delete".equals(holder)) {
            if (u.bank == null) {
                return Core.map("status", "-6");
            }
            u.bank = null;
            u.bankName = null;
            return Core.map("status", "-5");
        }
        if (bank.isEmpty()) {
            return Core.map("status", "-3");
        }
        if (holder.isEmpty()) {
            return Core.map("status", "-4");
        }
        if (!bank.matches("\\d{12,19}")) {
            return Core.map("status", "-7");
        }
        for (State.User o : s.seed.users) {
            if (bank.equals(o.bank)) {
                return Core.map("status", "0");
            }
        }
        u.bank = bank;
        u.bankName = holder;
        return Core.map("status", "1");
    }

    // "1" done, "-3" more than the balance, "-4" not a positive amount, "-5" no card
    private Object withdrawals(State.User u, int money) {
        if (u.bank == null) {
            return Core.map("status", "-5");
        }
        if (money <= 0) {
            return Core.map("status", "-4");
        }
        if (money > u.money) {
            return Core.map("status", "-3");
        }
        u.money -= money;
        return Core.map("status", "1");
    }

    // the user's orders as patient (role false) and as doctor (role true), newest first; page 1 marks them read
    private Object voucher(State.User u, int page, int pageSize) {
        if (u == null) {
            return Core.map("status", "0", "size", 0, "items", new ArrayList<>());
        }
        List<State.Order> list = new ArrayList<>();
        for (State.Order o : s.seed.orders) {
            if (o.patientId == u.id || o.doctorId == u.id) {
                list.add(o);
            }
        }
        Collections.sort(list, new Comparator<State.Order>() {
            @Override
            public int compare(State.Order a, State.Order b) {
                return Long.compare(b.paidAt, a.paidAt);
            }
        });
        if (page == 1) {
            u.unread = 0;
        }
        List<Object> items = new ArrayList<>();
        for (State.Order o : State.page(list, page, pageSize)) {
            State.User patient = s.user(String.valueOf(o.patientId));
            items.add(Core.map("order_sId", o.id, "order_N", o.orderN, "role", o.doctorId == u.id, "state", o.state,
                    "patient", patient.nickName, "payDate", State.format("yyyy-MM-dd HH:mm:ss", o.paidAt),
                    "details", o.details, "money", String.valueOf(o.money), "payType", o.payType, "payState", o.payState,
                    "appealId", o.appealTitle == null ? 0 : o.id, "video_use", o.videoUse, "pre_time", o.preTime == null ? "" : o.preTime,
                    "doctorId", o.doctorId, "patientId", o.patientId));
        }
        return Core.map("status", "1", "size", list.size(), "items", items);
    }

    private State.Order patientOrder(State.User u, int orderId) {
        State.Order o = s.order(orderId);
        return u == null || o == null || o.patientId != u.id ? null : o;
    }

    // 1 refunded, -5 paid more than 7 days ago, -6 an aid-plan order, 0 not refundable
    private Object refund(State.User u, String orderN, int orderId) {
        State.Order o = patientOrder(u, orderId);
        if (o == null || !o.orderN.equals(orderN) || o.payState != 1 || o.state != 1 || o.videoUse != 0) {
            return Core.map("status", 0);
        }
        if (o.orderN.toLowerCase().contains("poor")) {
            return Core.map("status", -6);
        }
        if (System.currentTimeMillis() - o.paidAt > REFUND_DAYS * State.DAY) {
            return Core.map("status", -5);
        }
        o.state = -1;
        o.payState = 2;
        return Core.map("status", 1);
    }

    // the doctor sets when a paid consultation takes place: 1, -4 not the doctor's order, 0 used, unpaid or past time
    private Object preTime(State.User u, String time, int orderId) {
        State.Order o = s.order(orderId);
        if (u == null || o == null || o.doctorId != u.id) {
            return Core.map("status", -4);
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        f.setLenient(false);
        long at;
        try {
            at = f.parse(time).getTime();
        } catch (ParseException e) {
            at = -1;
        }
        if (o.payState != 1 || o.videoUse != 0 || at < System.currentTimeMillis() - State.MINUTE) {
            return Core.map("status", 0);
        }
        o.preTime = time;
        State.User patient = s.user(String.valueOf(o.patientId));
        patient.unread++;
        return Core.map("status", 1);
    }

    // 1 sent (state 3, not yet taken up), -5 consultation more than 48 h ago, 0 no appeal possible
    private Object appeal(State.User u, String title, String content, int orderId) {
        State.Order o = patientOrder(u, orderId);
        if (o == null || o.videoUse != 1 || o.state != 2 || title.isEmpty() || content.isEmpty()) {
            return Core.map("status", 0);
        }
        if (System.currentTimeMillis() - o.usedAt > APPEAL_HOURS * 60 * State.MINUTE) {
            return Core.map("status", -5);
        }
        o.appealTitle = title;
        o.appealContent = content;
        o.state = 3;
        return Core.map("status", 1);
    }

    // 1 the answered appeal, -4 not the user's order, 0 no answer yet
    private Object selectAppeal(State.User u, int orderId) {
        State.Order o = patientOrder(u, orderId);
        if (o == null) {
            return Core.map("status", -4);
        }
        if (o.appealResult == null) {
            return Core.map("status", 0);
        }
        return Core.map("status", 1, "appealTitle", o.appealTitle, "appealContent", o.appealContent,
                "appealResult", o.appealResult, "endTime", o.appealEndTime);
    }
}
