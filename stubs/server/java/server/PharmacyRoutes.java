// Stand-in for the app's server (the maker's, not available): pharmacy categories, products and carts.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class PharmacyRoutes implements Core.Routes {
    static final int MAX = 99;
    private final State s;

    PharmacyRoutes(State s) {
        this.s = s;
    }

    @Override
    public Object answer(String route, Core.Req r) {
        switch (route) {
            case "bigColumn": return bigColumn();
            case "SuperMarket": return superMarket(r.i("page", 1), r.i("pageSize", 14), r.i("columnId", 0), r.i("bigColumnId", 0));
            case "shopCart": return shopCart(s.user(r.s("userId")));
            case "shopCartAdd": return shopCartAdd(s.user(r.s("userId")), r.i("number", 0), s.product(r.i("superMarketId", 0)));
            case "shopCartSet": return shopCartSet(s.user(r.s("userId")), r.s("ids"), r.s("numbers"));
            case "shopCartDel": return shopCartDel(s.user(r.s("userId")), r.i("id", 0));
            default: return null;
        }
    }

    static List<String> photos(State s, State.Product p) {
        List<String> list = new ArrayList<>();
        for (int i = 1; i <= Math.max(1, p.photos); i++) {
            list.add(s.url("img/product-" + p.id + "-" + i + ".png"));
        }
        return list;
    }

    /** A product as the keyword search shows it: pictures joined by commas, with its categories. */
    static Map<String, Object> drugJson(State s, State.Product p) {
        State.BigColumn big = null;
        State.Named column = null;
        for (State.BigColumn b : s.seed.bigColumns) {
            if (s.named(b.columns, p.columnId) != null) {
                big = b;
                column = s.named(b.columns, p.columnId);
            }
        }
        StringBuilder photo = new StringBuilder();
        for (String url : photos(s, p)) {
            photo.append(photo.length() > 0 ? "," : "").append(url);
        }
        return Core.map("id", p.id, "title", p.title, "price", p.price, "photo", photo.toString(),
                "newTime", State.today() - p.daysAgo * State.DAY,
                "column", Core.map("drugId", column.id, "drugColumn", column.name, "bigColumn", Core.map("id", big.id, "bigColumn", big.name)));
    }

    // a plain array of categories with their columns
    private Object bigColumn() {
        List<Object> list = new ArrayList<>();
        for (State.BigColumn b : s.seed.bigColumns) {
            List<Object> l = new ArrayList<>();
            for (State.Named c : b.columns) {
                l.add(Core.map("drugId", c.id, "drugColumn", c.name));
            }
            list.add(Core.map("id", b.id, "bigColumn", b.name, "l", l));
        }
        return list;
    }

    // a page of the products of a column of a category: "1" (an empty column gives no rows), "0" no such column there
    private Object superMarket(int page, int pageSize, int columnId, int bigColumnId) {
        State.BigColumn big = (State.BigColumn) s.named(s.seed.bigColumns, bigColumnId);
        boolean found = big != null && s.named(big.columns, columnId) != null;
        List<State.Product> list = new ArrayList<>();
        if (found) {
            for (State.Product p : s.seed.products) {
                if (p.columnId == columnId) {
                    list.add(p);
                }
            }
        }
        List<Object> items = new ArrayList<>();
        for (State.Product p : State.page(list, page, pageSize)) {
            items.add(Core.map("id", p.id, "title", p.title, "price", p.price, "photo", photos(s, p)));
        }
        return Core.map("status", found ? "1" : "0", "size", list.size(), "items", items);
    }

    private List<State.CartItem> cart(State.User u) {
        List<State.CartItem> list = new ArrayList<>();
        for (State.CartItem c : s.carts) {
            if (c.userId == u.id) {
                list.add(c);
            }
        }
        return list;
    }

    // "1" the cart, "-2" unknown user (log in again)
    private Object shopCart(State.User u) {
        if (u == null) {
            return Core.map("status", "-2");
        }
        List<Object> items = new ArrayList<>();
        for (State.CartItem c : cart(u)) {
            State.Product p = s.product(c.productId);
            items.add(Core.map("id", c.id, "number", c.number, "startTime", c.startTime,
                    "pl", Core.map("id", p.id, "title", p.title, "price", Double.parseDouble(p.price), "photo", photos(s, p))));
        }
        return Core.map("status", "1", "items", items);
    }

    // 1 added (to the same product's row when there is one, up to 99), -4 no such product, 0 bad number or user
    private Object shopCartAdd(State.User u, int number, State.Product p) {
        if (p == null) {
            return Core.map("status", -4);
        }
        if (u == null || number < 1 || number > MAX) {
            return Core.map("status", 0);
        }
        for (State.CartItem c : cart(u)) {
            if (c.productId == p.id) {
                c.number = Math.min(MAX, c.number + number);
                return Core.map("status", 1);
            }
        }
        State.CartItem c = new State.CartItem();
        c.id = s.nextId++;
        c.userId = u.id;
        c.productId = p.id;
        c.number = number;
        c.startTime = State.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
        s.carts.add(c);
        return Core.map("status", 1);
    }

    // sets numbers of rows, both lists comma-joined in the same order: 1 done, 0 lists that do not match
    private Object shopCartSet(State.User u, String ids, String numbers) {
        String[] id = ids.split(","), number = numbers.split(",");
        if (u == null || id.length != number.length) {
            return Core.map("status", 0);
        }
        List<State.CartItem> mine = cart(u);
        List<Object[]> changes = new ArrayList<>();
        for (int i = 0; i < id.length; i++) {
            State.CartItem found = null;
            for (State.CartItem c : mine) {
                if (String.valueOf(c.id).equals(id[i].trim())) {
                    found = c;
                }
            }
            int n;
            try {
                n = Integer.parseInt(number[i].trim());
            } catch (NumberFormatException e) {
                n = 0;
            }
            if (found == null || n < 1 || n > MAX) {
                return Core.map("status", 0);
            }
            changes.add(new Object[]{found, n});
        }
        for (Object[] c : changes) {
            ((State.CartItem) c[0]).number = (Integer) c[1];
        }
        return Core.map("status", 1);
    }

    // 1 removed, 0 not in the user's cart
    private Object shopCartDel(State.User u, int id) {
        if (u != null) {
            for (State.CartItem c : cart(u)) {
                if (c.id == id) {
                    s.carts.remove(c);
                    return Core.map("status", 1);
                }
            }
        }
        return Core.map("status", 0);
    }
}
