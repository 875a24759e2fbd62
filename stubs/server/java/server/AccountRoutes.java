// Stand-in for the app's server (the maker's, not available): accounts, codes, real name, certification, profile.
package server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;

class AccountRoutes implements Core.Routes {
    static final long SMS_VALID = 10 * State.MINUTE, CAPTCHA_VALID = 5 * State.MINUTE;
    static final int SMS_PER_DAY = 5;
    private final State s;

    AccountRoutes(State s) {
        this.s = s;
    }

    @Override
    public Object answer(String route, Core.Req r) throws Exception {
        switch (route) {
            case "login": return login(r.s("account").trim(), r.s("password"));
            case "getUserInfo": return getUserInfo(r);
            case "mobileMatching": return mobileMatching(r.s("mobile").trim(), r.s("codeAccount"), r.s("sign"));
            case "addUserAndCheckCode": return addUser(r);
            case "findCode": return findCode(r.s("id"), r.s("mobile").trim(), r.s("code").trim());
            case "forgetPassword": return forgetPassword(r.s("mobile").trim(), r.s("password"));
            case "iconcode": return iconcode();
            case "checkiconcode": return checkiconcode(r.i("id", 0), r.s("token"), r.s("code").trim());
            case "UpDataPassword": return upDataPassword(r.s("token"), r.s("newPassword"), r.s("oldPassword"));
            case "identification": return identification(s.user(r.s("userId")), r.s("name").trim(), r.s("idCard").trim().toUpperCase());
            case "sidentification": return sidentification(s.user(r.s("userId")));
            case "getAuthenticationInfo": return authenticationInfo();
            case "authentication": return authentication(r);
            case "getAuthenticationResult": return authenticationResult(s.user(r.s("userId")));
            case "state": return state(s.user(r.s("userId")), r.s("state"));
            case "checkLogin": return checkLogin(r.s("token"), r.s("userId"), r.s("pushId"));
            case "Obtain": return obtain(s.user(r.s("userId")));
            case "personalCenter": return personalCenter(s.user(r.s("userId")));
            case "upDataNickName": return upDataNickName(s.byToken(r.s("token")), r.s("nickName").trim());
            case "upDataPhoto": return upDataPhoto(s.user(r.s("userId")), r.s("photo"));
            default: return null;
        }
    }

    // -1 empty, -2 wrong password, -3 unknown account
    private Object login(String account, String password) {
        if (account.isEmpty() || password.isEmpty()) {
            return Core.map("status", "-1");
        }
        State.User u = s.account(account);
        if (u == null) {
            return Core.map("status", "-3");
        }
        if (!password.equals(u.password)) {
            return Core.map("status", "-2");
        }
        u.token = s.newToken();
        u.state = "1";
        return Core.map("status", "1", "token", u.token);
    }

    private Object getUserInfo(Core.Req r) {
        State.User u = s.byToken(r.s("token"));
        if (u == null) {
            return Core.map("status", "-1");
        }
        u.pushId = r.s("pushId");
        return Core.map("status", "1", "rtoken", "rong-" + u.token.substring(0, 8) + ":" + u.id,
                "items", Core.map("role", u.role, "userId", u.id, "nickName", u.nickName,
                        "authentication", u.authentication, "photo", s.url(u.photo)));
    }

    // codeAccount "0" registers (-3 account exists), "1" finds a password (-4 no account); -5 too many today
    private Object mobileMatching(String mobile, String codeAccount, String sign) throws Exception {
        String xml = String.format("<xml><mobile>%s</mobile><Codeaccount>%s</Codeaccount><sign>%s</sign></xml>", mobile, codeAccount, s.seed.signKey);
        if (!mobile.matches("1\\d{10}") || !Core.md5(xml).equalsIgnoreCase(sign) || !("0".equals(codeAccount) || "1".equals(codeAccount))) {
            return Core.map("status", "0");
        }
        if ("0".equals(codeAccount) && s.account(mobile) != null) {
            return Core.map("status", "-3");
        }
        if ("1".equals(codeAccount) && s.account(mobile) == null) {
            return Core.map("status", "-4");
        }
        int today = 0;
        for (State.Sms m : s.sms) {
            if (m.mobile.equals(mobile) && m.time >= State.today()) {
                today++;
            }
        }
        if (today >= SMS_PER_DAY) {
            return Core.map("status", "-5");
        }
        State.Sms m = new State.Sms();
        m.id = s.nextId++;
        m.mobile = mobile;
        m.type = codeAccount;
        m.code = s.digits(6);
        m.time = System.currentTimeMillis();
        s.sms.add(m);
        // In this stub the code is printed on the server console for testing, where the app's
        // server sends it to the phone by text message.
        System.out.println("[短信] 发往 " + mobile + " 的验证码：" + m.code);
        return Core.map("status", "1", "id", String.valueOf(m.id));
    }

    private State.Sms sms(String id, String mobile, String type) {
        for (State.Sms m : s.sms) {
            if (String.valueOf(m.id).equals(id) && m.mobile.equals(mobile) && m.type.equals(type) && !m.used) {
                return m;
            }
        }
        return null;
    }

    // -4 no such code request, -5 expired, -2 wrong code, -3 account exists, -1 unknown invitation code
    private Object addUser(Core.Req r) {
        String account = r.s("account").trim(), password = r.s("password"), invite = r.s("invitationCode").trim();
        State.Sms m = sms(r.s("id"), r.s("mobile").trim(), "0");
        if (m == null || !account.equals(m.mobile) || password.isEmpty()) {
            return Core.map("status", "-4");
        }
        if (System.currentTimeMillis() - m.time > SMS_VALID) {
            return Core.map("status", "-5");
        }
        if (!m.code.equals(r.s("code").trim())) {
            return Core.map("status", "-2");
        }
        if (s.account(account) != null) {
            return Core.map("status", "-3");
        }
        if (!invite.isEmpty()) {
            boolean known = false;
            for (State.User u : s.seed.users) {
                known |= invite.equalsIgnoreCase(u.invitationCode);
            }
            if (!known) {
                return Core.map("status", "-1");
            }
        }
        m.used = true;
        State.User u = new State.User();
        u.id = s.nextId++;
        u.account = account;
        u.password = password;
        u.nickName = "用户" + account.substring(account.length() - 4);
        u.photo = "img/avatar-" + u.id + ".png";
        if (r.i("type", 0) == 1) {
            u.role = 2;
            u.authentication = 1;
            u.invitationCode = Integer.toString(100000 + u.id, 36).toUpperCase();
        } else {
            u.role = 1;
        }
        s.seed.users.add(u);
        return Core.map("status", "1");
    }

    // "1" right, "0" expired, "-1" wrong
    private Object findCode(String id, String mobile, String code) {
        State.Sms m = sms(id, mobile, "1");
        if (m == null || !m.code.equals(code)) {
            return Core.map("status", "-1");
        }
        if (System.currentTimeMillis() - m.time > SMS_VALID) {
            return Core.map("status", "0");
        }
        m.verified = true;
        return Core.map("status", "1");
    }

    // needs a code checked by findCode; -1 same password, -2 no account
    private Object forgetPassword(String mobile, String password) {
        State.User u = s.account(mobile);
        if (u == null) {
            return Core.map("status", -2);
        }
        State.Sms checked = null;
        for (State.Sms m : s.sms) {
            if (m.mobile.equals(mobile) && "1".equals(m.type) && m.verified && !m.used && System.currentTimeMillis() - m.time <= 3 * SMS_VALID) {
                checked = m;
            }
        }
        if (checked == null || password.isEmpty()) {
            return Core.map("status", 0);
        }
        if (password.equals(u.password)) {
            return Core.map("status", -1);
        }
        checked.used = true;
        u.password = password;
        u.token = null;
        return Core.map("status", 1);
    }

    private Object iconcode() {
        State.Captcha c = new State.Captcha();
        c.id = s.nextId++;
        c.token = s.newToken();
        c.text = Integer.toString(46656 + s.random.nextInt(1632960), 36);
        c.time = System.currentTimeMillis();
        s.captchas.add(c);
        // The captcha text is printed on the console here, which a real server would only show as
        // the image.
        System.out.println("[验证码] 图片验证码 " + c.id + " 的内容：" + c.text);
        return Core.map("status", "1", "items", Core.map("id", c.id, "token", c.token, "checkState", 0,
                "path", s.url("img/captcha-" + c.id + ".png"),
                "date", State.format("yyyy-MM-dd HH:mm:ss", c.time),
                "failureTime", State.format("yyyy-MM-dd HH:mm:ss", c.time + CAPTCHA_VALID)));
    }

    // 1 right, 0 wrong text, -1 wrong token, -2 used up or expired, -3 unknown. A wrong text uses the
    // captcha up; a right one stays good until it expires (the app checks it again on submit).
    private Object checkiconcode(int id, String token, String text) {
        for (State.Captcha c : s.captchas) {
            if (c.id == id) {
                if (!c.token.equals(token)) {
                    return Core.map("status", -1);
                }
                if (c.used || System.currentTimeMillis() - c.time > CAPTCHA_VALID) {
                    return Core.map("status", -2);
                }
                c.used = !c.text.equalsIgnoreCase(text);
                return Core.map("status", c.used ? 0 : 1);
            }
        }
        return Core.map("status", -3);
    }

    // -5 no token, -4 empty, -3 short, -2 old token, 0 wrong password, -1 same password; 1 gives a new token
    private Object upDataPassword(String token, String newPassword, String oldPassword) {
        if (token.isEmpty()) {
            return Core.map("status", "-5");
        }
        if (newPassword.isEmpty() || oldPassword.isEmpty()) {
            return Core.map("status", "-4");
        }
        if (newPassword.length() < 6) {
            return Core.map("status", "-3");
        }
        State.User u = s.byToken(token);
        if (u == null) {
            return Core.map("status", "-2");
        }
        if (!oldPassword.equals(u.password)) {
            return Core.map("status", "0");
        }
        if (newPassword.equals(u.password)) {
            return Core.map("status", "-1");
        }
        u.password = newPassword;
        u.token = s.newToken();
        return Core.map("status", "1", "token", u.token);
    }

    // 1 verified in an aid region, 2 verified elsewhere, -1 incomplete, -2 already verified, -3 bad number
    private Object identification(State.User u, String name, String idCard) {
        if (u == null || name.isEmpty() || idCard.isEmpty()) {
            return Core.map("status", -1);
        }
        if (!validIdCard(idCard)) {
            return Core.map("status", -3);
        }
        for (State.User o : s.seed.users) {
            if (idCard.equals(o.idCard)) {
                return Core.map("status", -2);
            }
        }
        if (u.idCard != null) {
            return Core.map("status", -2);
        }
        u.realName = name;
        u.idCard = idCard;
        u.realNameTime = State.format("yyyy-MM-dd HH:mm", System.currentTimeMillis());
        return Core.map("status", s.aid(u) ? 1 : 2);
    }

    /** 18 characters: region, a real birth date, sequence, and the check character of GB 11643. */
    static boolean validIdCard(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        f.setLenient(false);
        try {
            f.parse(id.substring(6, 14));
        } catch (ParseException e) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    private Object sidentification(State.User u) {
        if (u == null || u.idCard == null) {
            return Core.map("state", -1);
        }
        return Core.map("state", 1, "result", Core.map("name", u.realName, "idCard", u.idCard, "createTime", u.realNameTime));
    }

    private Object authenticationInfo() {
        List<Object> titles = new ArrayList<>(), subjects = new ArrayList<>();
        for (State.Named n : s.seed.titles) {
            titles.add(Core.map("zhiChengId", n.id, "zhiCheng", n.name));
        }
        for (State.Named n : s.seed.subjects) {
            subjects.add(Core.map("keMuId", n.id, "keMu", n.name));
        }
        return Core.map("status", 1, "size_1", titles.size(), "size_2", subjects.size(), "items_1", titles, "items_2", subjects);
    }

    // 1 submitted (state 2, in review), -1 not a doctor, -2 incomplete, -3 no user, -5 photo unreadable
    private Object authentication(Core.Req r) {
        String[] keys = {"account", "doctor", "hospital", "keMu", "zhicheng", "photo"};
        for (String k : keys) {
            if (r.s(k).trim().isEmpty()) {
                return Core.map("status", -2);
            }
        }
        State.User u = s.account(r.s("account").trim());
        if (u == null) {
            return Core.map("status", -3);
        }
        if (u.role != 2) {
            return Core.map("status", -1);
        }
        byte[] photo;
        try {
            photo = Base64.getMimeDecoder().decode(r.s("photo"));
        } catch (IllegalArgumentException e) {
            photo = new byte[0];
        }
        if (photo.length == 0) {
            return Core.map("status", -5);
        }
        u.cert = new HashMap<>();
        for (String k : keys) {
            u.cert.put(k, k.equals("photo") ? photo.length + " bytes" : r.s(k).trim());
        }
        u.authentication = 2;
        u.certResult = null;
        u.certTime = null;
        return Core.map("status", 1);
    }

    // 1 with the review's result, 3 no result yet, 0 unknown user
    private Object authenticationResult(State.User u) {
        if (u == null) {
            return Core.map("status", 0);
        }
        if (u.certResult == null) {
            return Core.map("status", 3);
        }
        return Core.map("status", 1, "items", Core.map("result", u.certResult, "time", u.certTime));
    }

    // "1" online, "0" busy, "-1" offline; answers the state kept
    private Object state(State.User u, String state) {
        if (u == null) {
            return Core.map("state", "-1");
        }
        if ("1".equals(state) || "0".equals(state) || "-1".equals(state)) {
            u.state = state;
        }
        return Core.map("state", u.state);
    }

    // 1 the token is this user's current one (state: unread count), -2 it is not (logged in elsewhere or expired)
    private Object checkLogin(String token, String userId, String pushId) {
        State.User u = s.byToken(token);
        if (u == null || !String.valueOf(u.id).equals(userId)) {
            return Core.map("status", -2, "state", "0");
        }
        u.pushId = pushId;
        return Core.map("status", 1, "state", String.valueOf(u.unread));
    }

    private Object obtain(State.User u) {
        if (u == null) {
            return Core.map("status", "0");
        }
        return Core.map("status", "1", "items", Core.map("userId", String.valueOf(u.id), "nickName", u.nickName, "photo", s.url(u.photo)));
    }

    private Object personalCenter(State.User u) {
        if (u == null) {
            return Core.map("status", 0, "prompt", Core.map("state", 0, "content", ""));
        }
        boolean prompt = u.role == 2 && u.authentication != 4;
        return Core.map("status", 1, "invitationCode", u.invitationCode == null ? "" : u.invitationCode,
                "authentication", u.authentication,
                "prompt", Core.map("state", prompt ? 1 : 0, "content", prompt ? s.seed.doctorPrompt : ""));
    }

    // 1 changed, 0 empty name, -1 old token
    private Object upDataNickName(State.User u, String name) {
        if (u == null) {
            return Core.map("status", -1);
        }
        if (name.isEmpty()) {
            return Core.map("status", 0);
        }
        u.nickName = name;
        return Core.map("status", 1);
    }

    // "1" with the new address, "-1" unknown user, "0" unreadable picture
    private Object upDataPhoto(State.User u, String base64) {
        if (u == null) {
            return Core.map("status", "-1");
        }
        byte[] photo;
        try {
            photo = Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            photo = new byte[0];
        }
        if (photo.length == 0) {
            return Core.map("status", "0");
        }
        String path = "photo/" + u.id + "-" + (s.nextId++) + ".png";
        s.photos.put(path, photo);
        u.photo = path;
        return Core.map("status", "1", "photo", s.url(path));
    }
}
