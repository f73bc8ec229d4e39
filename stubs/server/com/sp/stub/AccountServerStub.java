// Stand-in for the account server (sign-in and billing service), which is not rebuilt: a small
// HTTP server on 127.0.0.1 for the tests and the example. It keeps its accounts in memory and
// computes every reply from what was sent; nobody is charged and no SMS is sent.
package com.sp.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Answers the paths of com.sp.channel.master.Constant that the SDK calls:
 * LOGIN (/login.php, do=login), REGISTER (/api/register.php), FIND_PASSWORD (/getpass.php,
 * do=cellphone steps 2/3/4/6 tied by the PHPSESSID cookie, and do=answer), USER_SECURITY
 * (/users/users_do.php, do=pwd_up), QQ_GROUP (/api/qq_group.php, the key set by setQQGroupKey,
 * else an empty body), BULLETIN (/api/sdk.php, do=bulletin: the one set by setBulletin, else an
 * empty title), DATA_ACTIVE and ENTER_DATA (both /api/tj.php; every report is kept, see
 * getReports), XCHANNEL_PAY (/api/combine_sdk/pay.php) and JQ_YIBAO_PAY (/pay.php), both leaving
 * the order unpaid. JSON replies carry a string "status" ("0" = ok) and "msg", as entity.Response
 * and entity.LoginResponse read them.
 * It is also the plug-in host's config server (HttpUtils.CONFIG_HOST): /init_config1.0.1.php
 * answers the config set by setConfig, else {} (no update), and the update file set by
 * setUpdateFile is served at its path.
 *
 * <pre>
 * AccountServerStub server = new AccountServerStub();
 * Constant.BASE_URL = server.start();   // "http://127.0.0.1:PORT"
 * HttpUtils.CONFIG_HOST = server.getBaseUrl();
 * ...
 * server.stop();
 * </pre>
 */
public class AccountServerStub {

    private static final String SESSION_COOKIE = "PHPSESSID";

    /** An account as the server keeps it. */
    private static class Account {
        String password;
        String phone;
        String question;
        String answer;

        Account(String password) {
            this.password = password;
        }
    }

    /** One find-password-by-phone run, tied to the session cookie. */
    private static class FindSession {
        final String userName;
        String code;
        boolean verified;

        FindSession(String userName) {
            this.userName = userName;
        }
    }

    private final Map<String, Account> accounts = new HashMap<>();
    /** session_id handed out by login and register → user name */
    private final Map<String, String> sessions = new HashMap<>();
    /** PHPSESSID cookie → find-password run */
    private final Map<String, FindSession> findSessions = new HashMap<>();
    /** phone → last code "sent" to it */
    private final Map<String, String> sentCodes = new HashMap<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    /** game → QQ group key */
    private final Map<String, String> qqGroupKeys = new HashMap<>();
    /** path → update file */
    private final Map<String, byte[]> files = new HashMap<>();
    private String bulletinTitle = "";
    private String bulletinUrl = "";
    private Map<String, Object> config = new LinkedHashMap<>();
    private Map<String, String> configRequest;
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private int orderCount;

    private HttpServer server;
    private String baseUrl;

    /** Starts on a free port of 127.0.0.1 and returns the base URL "http://127.0.0.1:PORT". */
    public synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    AccountServerStub.this.handle(exchange);
                }
            });
            server.start();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        return baseUrl;
    }

    public synchronized String getBaseUrl() {
        return baseUrl;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    // ---- the stand-in's own calls, for a test or the example ----

    /** Binds a phone number to an existing account (find password by phone). */
    public synchronized void setPhone(String userName, String phone) {
        account(userName).phone = phone;
    }

    /** Sets an existing account's security question (its text, as the find screen sends it) and answer. */
    public synchronized void setSecurityAnswer(String userName, String question, String answer) {
        Account account = account(userName);
        account.question = question;
        account.answer = answer;
    }

    /** The last code "sent" to this phone by find-password step 3, or null. */
    public synchronized String getSentCode(String phone) {
        return sentCodes.get(phone);
    }

    /** Every activation and role report received on /api/tj.php, in order: the fields sent. */
    public synchronized List<Map<String, String>> getReports() {
        return new ArrayList<>(reports);
    }

    /** The login banner's bulletin; without one the banner shows the user name alone. */
    public synchronized void setBulletin(String title, String url) {
        bulletinTitle = title;
        bulletinUrl = url;
    }

    /** The QQ group key of a game; without one the reply is empty. */
    public synchronized void setQQGroupKey(String game, String key) {
        qqGroupKeys.put(game, key);
    }

    /** The plug-in host's config: force (1 = forced), the update file's URL and the outer plug-ins. */
    public synchronized void setConfig(int force, String updatePath, List<String> outPackages,
                                       List<String> outActivities) {
        config = new LinkedHashMap<>();
        config.put("force", force);
        config.put("updatePath", updatePath);
        config.put("outplugin_package", outPackages);
        config.put("outplugin_activity", outActivities);
    }

    /** Serves the bytes at this path (e.g. "/spsdk.jar") and returns its URL. */
    public synchronized String setUpdateFile(String path, byte[] bytes) {
        files.put(path, bytes);
        return baseUrl + path;
    }

    /** The params of the last config request, or null. */
    public synchronized Map<String, String> getConfigRequest() {
        return configRequest;
    }

    private Account account(String userName) {
        Account account = accounts.get(userName);
        if (account == null) {
            throw new IllegalArgumentException("no account " + userName);
        }
        return account;
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> p = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), p);
            parseForm(readBody(exchange.getRequestBody()), p);
            String cookie = readCookie(exchange.getRequestHeaders().getFirst("Cookie"));
            String path = exchange.getRequestURI().getPath();
            String action = path + "?do=" + value(p, "do");
            Object reply;
            synchronized (this) {
                if (action.equals("/login.php?do=login")) {
                    reply = login(p);
                } else if (path.equals("/api/register.php")) {
                    reply = register(p);
                } else if (action.equals("/getpass.php?do=cellphone")) {
                    reply = findByPhone(exchange, p, cookie);
                } else if (action.equals("/getpass.php?do=answer")) {
                    reply = findByAnswer(p);
                } else if (action.equals("/users/users_do.php?do=pwd_up")) {
                    reply = changePassword(p);
                } else if (path.equals("/api/qq_group.php")) {
                    // a plain-text group key, read as the raw body
                    reply = value(qqGroupKeys, value(p, "game"));
                } else if (action.equals("/api/sdk.php?do=bulletin")) {
                    reply = bulletin();
                } else if (path.equals("/init_config1.0.1.php")) {
                    configRequest = p;
                    reply = config;
                } else if (files.containsKey(path)) {
                    send(exchange, 200, "application/octet-stream", files.get(path));
                    return;
                } else if (path.equals("/api/tj.php")) {
                    reports.add(p);
                    reply = result("0", "ok");
                } else if (path.equals("/api/combine_sdk/pay.php")) {
                    reply = channelPay(p);
                } else if (path.equals("/pay.php")) {
                    // the pay page: shows the order it was sent, unpaid
                    reply = "<html><body>订单未支付 " + p + "</body></html>";
                } else {
                    send(exchange, 404, "application/json", gson.toJson(result("-1", "未知接口 " + action)));
                    return;
                }
            }
            if (reply instanceof String) {
                String text = (String) reply;
                send(exchange, 200, text.startsWith("<html>") ? "text/html" : "text/plain", text);
            } else {
                send(exchange, 200, "application/json", gson.toJson(reply));
            }
        } finally {
            exchange.close();
        }
    }

    private Map<String, Object> login(Map<String, String> p) {
        String userName = value(p, "username");
        Account account = accounts.get(userName);
        if (account == null || !account.password.equals(value(p, "password"))) {
            return result("1", "用户名或密码错误");
        }
        return signedIn(userName, "登录成功");
    }

    private Map<String, Object> register(Map<String, String> p) {
        String userName = value(p, "username");
        String password = value(p, "password");
        if (userName.isEmpty() || password.isEmpty()) {
            return result("1", "用户名和密码不能为空");
        }
        if (accounts.containsKey(userName)) {
            return result("1", "用户名已存在");
        }
        accounts.put(userName, new Account(password));
        return signedIn(userName, "注册成功");
    }

    /** The login and register reply: a new session id, token and timestamp for that user. */
    private Map<String, Object> signedIn(String userName, String msg) {
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sessionId, userName);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("username", userName);
        Map<String, Object> reply = result("0", msg);
        reply.put("session_id", sessionId);
        reply.put("token", UUID.randomUUID().toString().replace("-", ""));
        reply.put("timestamp", System.currentTimeMillis() / 1000);
        reply.put("username", userName);
        reply.put("data", data);
        return reply;
    }

    /** Steps 2 (name, starts the run and sets the cookie), 3 (send a code), 4 (check it), 6 (new password). */
    private Map<String, Object> findByPhone(HttpExchange exchange, Map<String, String> p, String cookie) {
        String step = value(p, "step");
        if ("2".equals(step)) {
            Account account = accounts.get(value(p, "username"));
            if (account == null || account.phone == null) {
                return result("1", "没有绑定手机号");
            }
            String sid = UUID.randomUUID().toString().replace("-", "");
            findSessions.put(sid, new FindSession(value(p, "username")));
            exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + sid + "; Path=/");
            return result("0", "请获取验证码");
        }
        FindSession session = cookie == null ? null : findSessions.get(cookie);
        if (session == null) {
            return result("1", "请先输入用户名");
        }
        if ("3".equals(step)) {
            session.code = String.valueOf(100000 + random.nextInt(900000));
            sentCodes.put(accounts.get(session.userName).phone, session.code);
            return result("0", "发送成功");
        }
        if ("4".equals(step)) {
            if (session.code == null || !session.code.equals(value(p, "captcha"))) {
                return result("1", "验证码错误");
            }
            session.verified = true;
            return result("0", "验证成功");
        }
        if ("6".equals(step)) {
            if (!session.verified) {
                return result("1", "请先验证手机");
            }
            String password = value(p, "password");
            if (password.isEmpty() || !password.equals(value(p, "password2"))) {
                return result("1", "两次输入的密码不一致");
            }
            accounts.get(session.userName).password = password;
            findSessions.remove(cookie);
            return result("0", "密码修改成功");
        }
        return result("1", "未知步骤");
    }

    private Map<String, Object> findByAnswer(Map<String, String> p) {
        Account account = accounts.get(value(p, "username"));
        if (account == null) {
            return result("1", "用户名不存在");
        }
        if (account.question == null || !account.question.equals(value(p, "question"))
                || !account.answer.equals(value(p, "answer"))) {
            return result("1", "密保问题或答案错误");
        }
        String password = value(p, "password");
        if (password.isEmpty() || !password.equals(value(p, "password1"))) {
            return result("1", "两次输入的密码不一致");
        }
        account.password = password;
        return result("0", "密码修改成功");
    }

    private Map<String, Object> changePassword(Map<String, String> p) {
        String userName = sessions.get(value(p, "session_id"));
        if (userName == null) {
            return result("1", "请先登录");
        }
        Account account = accounts.get(userName);
        if (!account.password.equals(value(p, "password_old"))) {
            return result("1", "原密码错误");
        }
        String password = value(p, "password");
        if (password.isEmpty() || !password.equals(value(p, "password1"))) {
            return result("1", "两次输入的密码不一致");
        }
        account.password = password;
        return result("0", "密码修改成功");
    }

    /** Takes the order when its money is a positive number; it stays unpaid. */
    private Map<String, Object> channelPay(Map<String, String> p) {
        double price;
        try {
            price = Double.parseDouble(value(p, "money"));
        } catch (NumberFormatException e) {
            price = 0;
        }
        if (price <= 0) {
            return result("1", "金额错误");
        }
        orderCount++;
        Map<String, Object> reply = result("0", "订单未支付");
        reply.put("order_id", "SP" + System.currentTimeMillis() + orderCount);
        return reply;
    }

    private Map<String, Object> bulletin() {
        Map<String, Object> reply = result("0", "ok");
        reply.put("title", bulletinTitle);
        reply.put("url", bulletinUrl);
        return reply;
    }

    private static Map<String, Object> result(String status, String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", status);
        reply.put("msg", msg);
        return reply;
    }

    private static String value(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null ? "" : value;
    }

    private static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
        send(exchange, code, type + "; charset=utf-8", text.getBytes("UTF-8"));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** Adds "a=1&b=2" (URL-encoded, as a query or a form body) to the map. */
    private static void parseForm(String text, Map<String, String> into) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** The value of the session cookie in a Cookie header, or null. */
    private static String readCookie(String header) {
        if (header == null) {
            return null;
        }
        for (String part : header.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(SESSION_COOKIE)) {
                return kv[1];
            }
        }
        return null;
    }
}
