// Stand-in for the app's server (the maker's, not available): one route per APIInterface method, on this machine.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Serves the app's routes on 127.0.0.1 from in-memory state seeded from stubs/server/seed.json
 * (read from the working directory). It also serves the pictures and article pages whose
 * addresses it hands out, and the newest version's installer. What it would send to an outside
 * service (an SMS code, a captcha's text) it prints and keeps for lastSmsCode and lastCaptchaText.
 */
public class MockServer {
    private final HttpServer http;
    private State state;
    private Core.Routes[] areas;

    private MockServer(HttpServer http) {
        this.http = http;
    }

    /** Starts on the given port of 127.0.0.1; port 0 takes a free one. */
    public static MockServer start(int port) {
        try {
            final MockServer server = new MockServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
            server.reset();
            server.http.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) {
                    server.handle(ex);
                }
            });
            server.http.start();
            return server;
        } catch (Exception e) {
            throw new IllegalStateException("server could not start", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Drops all changes and loads the seed again. */
    public synchronized void reset() {
        try {
            state = new State(baseUrl());
        } catch (Exception e) {
            throw new IllegalStateException("seed " + State.SEED + " could not be read", e);
        }
        areas = new Core.Routes[]{new AccountRoutes(state), new HomeRoutes(state), new ExpertRoutes(state),
                new HospitalRoutes(state), new WalletRoutes(state), new PharmacyRoutes(state)};
    }

    /** The last SMS code sent to this mobile, or null. */
    public synchronized String lastSmsCode(String mobile) {
        String code = null;
        for (State.Sms s : state.sms) {
            if (s.mobile.equals(mobile)) {
                code = s.code;
            }
        }
        return code;
    }

    /** The text of the last captcha handed out, or null. */
    public synchronized String lastCaptchaText() {
        return state.captchas.isEmpty() ? null : state.captchas.get(state.captchas.size() - 1).text;
    }

    /** Puts a newer version on the server: appVersion answers this name, and the installer served is this version's. */
    public synchronized void setVersion(String name) {
        state.seed.version.name = name;
    }

    /** The last feedback kept, as {userId, title, content}, or null. */
    public synchronized String[] lastFeedback() {
        if (state.feedback.isEmpty()) {
            return null;
        }
        State.Feedback f = state.feedback.get(state.feedback.size() - 1);
        return new String[]{f.userId, f.title, f.content};
    }

    private synchronized void handle(HttpExchange ex) {
        String route = ex.getRequestURI().getPath().substring(1);
        try {
            if (route.startsWith("img/")) {
                Core.send(ex, 200, "image/png", Core.png(route));
                return;
            }
            if (route.startsWith("photo/") && state.photos.containsKey(route)) {
                Core.send(ex, 200, "image/*", state.photos.get(route));
                return;
            }
            if (route.equals(state.seed.version.installer)) {
                Core.send(ex, 200, "application/vnd.android.package-archive", ("placeholder installer " + state.seed.version.name).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Core.Req r = Core.parse(ex);
            if (route.equals("article")) {
                Core.send(ex, 200, "text/html; charset=utf-8", article(r.i("id", 0)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            for (Core.Routes area : areas) {
                Object answer = area.answer(route, r);
                if (answer != null) {
                    Core.json(ex, answer);
                    return;
                }
            }
            Core.send(ex, 404, "text/plain", new byte[0]);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Core.send(ex, 500, "text/plain", new byte[0]);
            } catch (Exception ignored) {
            }
        }
    }

    /** The page an article's address opens. */
    private String article(int id) {
        for (State.Article a : state.seed.articles) {
            if (a.id == id) {
                return "<html><head><meta charset=\"utf-8\"><title>" + a.title + "</title></head><body><h3>" + a.title
                        + "</h3><p>" + a.date + "</p><p>" + a.summary + "</p><p>" + a.content + "</p></body></html>";
            }
        }
        return "<html><body><p>文章不存在</p></body></html>";
    }

    public static void main(String[] args) {
        MockServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("服务器已启动：" + server.baseUrl());
        for (State.User u : server.state.seed.users) {
            if (u.password != null) {
                System.out.println((u.role == 2 ? "医生" : "患者") + "账号：" + u.account + " / " + u.password + "（" + u.nickName + "）");
            }
        }
    }
}
