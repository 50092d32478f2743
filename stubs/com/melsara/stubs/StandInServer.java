// Stand-in for the SDK's sign-in and billing server (the real one can't be had): a small in-memory
// HTTP server on 127.0.0.1 that answers each path that GetDataImpl calls from the state it keeps
// (accounts, SMS codes, sub-accounts, real names, notices, roles, logouts, orders). Its billing
// answers unpaid unless a test calls markNextOrderPaid. Used by the tests and the example runner.
package com.melsara.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class StandInServer {

    private static class Account {
        String password, age, realName, idNumber;
        boolean needsRealName;
    }

    private static class Notice {
        String id, content;
        Set<String> readBy = new HashSet<String>();
    }

    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<String, List<JSONObject>> subAccounts = new HashMap<String, List<JSONObject>>();
    private final Map<String, Notice> notices = new HashMap<String, Notice>();
    private final Map<String, Double> discounts = new HashMap<String, Double>();
    private final Map<String, String> logos = new HashMap<String, String>();
    private final Map<String, List<JSONObject>> roles = new HashMap<String, List<JSONObject>>();
    private final Map<String, List<JSONObject>> orders = new HashMap<String, List<JSONObject>>();
    private final Map<String, List<String>> logouts = new HashMap<String, List<String>>();
    private final Map<String, String> reportedLogouts = new HashMap<String, String>();
    private final Random random = new Random();
    private boolean holiday;
    private boolean nextOrderPaid;
    private int seq;
    private HttpServer server;

    public synchronized StandInServer start() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public synchronized String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void addAccount(String username, String password, String age, boolean needsRealName) {
        Account a = new Account();
        a.password = password;
        a.age = age;
        a.needsRealName = needsRealName;
        accounts.put(username, a);
    }

    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized void addSubAccount(String username, String gameId) {
        addSub(username, gameId);
    }

    public synchronized void setHoliday(boolean holiday) {
        this.holiday = holiday;
    }

    public synchronized void setDiscount(String appId, double discount) {
        discounts.put(appId, discount);
    }

    public synchronized void setNotice(String gameId, String content) {
        Notice n = new Notice();
        n.id = String.valueOf(++seq);
        n.content = content;
        notices.put(gameId, n);
    }

    public synchronized void setLogo(String cpsName, String url) {
        logos.put(cpsName, url);
    }

    public synchronized void markNextOrderPaid() {
        nextOrderPaid = true;
    }

    public synchronized List<JSONObject> roles(String username) {
        return new ArrayList<JSONObject>(listOf(roles, username));
    }

    public synchronized List<JSONObject> orders(String username) {
        return new ArrayList<JSONObject>(listOf(orders, username));
    }

    public synchronized List<String> logouts(String username) {
        return new ArrayList<String>(listOf(logouts, username));
    }

    public synchronized String reportedLogout(String username) {
        return reportedLogouts.get(username);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
        JSONObject reply;
        synchronized (this) {
            try {
                reply = answer(path, body.isEmpty() ? new JSONObject() : new JSONObject(body));
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    // One reply per path, built from the kept state; null for an unknown path.
    private JSONObject answer(String path, JSONObject req) {
        String user = req.optString("z");
        Account account = accounts.get(user);
        if ("login".equals(path)) {
            if (req.has("t") && req.has("u")) {
                reportedLogouts.put(req.optString("t"), req.optString("u"));
            }
            if (account == null || !account.password.equals(req.optString("b"))) {
                return obj("z", 0, "e", "", "x", "用户名或密码错误");
            }
            long time = System.currentTimeMillis() / 1000;
            return obj("z", 1, "b", user, "c", account.password,
                    "d", md5("username=" + user + "&logintime=" + time), "e", time, "h", "",
                    "rz", account.needsRealName ? "1" : "0", "ic", "", "age", account.age,
                    "isjq", holiday ? "1" : "0", "x", "登录成功");
        } else if ("register".equals(path) || "mobile_register".equals(path)) {
            String code = req.optString("i");
            if ("mobile_register".equals(path) && (code.isEmpty() || !code.equals(smsCodes.get(user)))) {
                return obj("z", 0, "d", "验证码错误");
            }
            if (account != null) {
                return obj("z", 0, "d", "用户名已存在");
            }
            addAccount(user, req.optString("b"), "", false);
            smsCodes.remove(user);
            return obj("z", 1, "b", user, "c", req.optString("b"), "d", "注册成功");
        } else if ("identify_code".equals(path)) {
            String phone = req.optString("b");
            if (!phone.matches("\\d{11}")) {
                return obj("z", 0, "c", "手机号格式错误");
            }
            if (accounts.containsKey(phone)) {
                return obj("z", 0, "c", "该手机号已注册");
            }
            smsCodes.put(phone, String.format(Locale.US, "%06d", random.nextInt(1000000)));
            return obj("z", 1);
        } else if ("trumpet".equals(path)) {
            if (account == null) {
                return obj("code", "0", "msg", "用户不存在", "data", new JSONArray());
            }
            String key = user + "\n" + req.optString("e");
            if (!subAccounts.containsKey(key)) {
                addSub(user, req.optString("e"));
            }
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            JSONArray data = new JSONArray();
            for (JSONObject sub : subAccounts.get(key)) {
                String name = sub.optString("username");
                data.put(obj("uid", sub.optString("uid"), "username", name,
                        "nickname", sub.optString("nickname"), "login_time", time,
                        "sign", md5("username=" + name + "&logintime=" + time)));
            }
            return obj("code", "1", "msg", "", "data", data);
        } else if ("trumpet_add".equals(path)) {
            if (account == null) {
                return obj("z", 0, "b", "用户不存在");
            }
            addSub(user, req.optString("e"));
            return obj("z", 1, "b", "添加成功");
        } else if ("identify".equals(path)) {
            account = accounts.get(req.optString("i"));
            String name = req.optString("r").trim();
            String id = req.optString("id");
            if (account == null) {
                return obj("z", 0, "b", "用户不存在");
            }
            if (name.isEmpty()) {
                return obj("z", 0, "b", "请填写真实姓名");
            }
            String date = id.matches("\\d{17}[\\dXx]") ? id.substring(6, 14) : "";
            LocalDate birth;
            try {
                birth = LocalDate.parse(date, DateTimeFormatter.BASIC_ISO_DATE);
            } catch (DateTimeParseException e) {
                return obj("z", 0, "b", "身份证号格式错误");
            }
            account.realName = name;
            account.idNumber = id;
            account.needsRealName = false;
            account.age = String.valueOf(ChronoUnit.YEARS.between(birth, LocalDate.now()));
            return obj("z", 1, "b", "实名认证成功");
        } else if ("notice".equals(path)) {
            Notice n = notices.get(req.optString("b"));
            if (n == null) {
                return obj("code", 0, "msg", "暂无公告", "data", "");
            }
            return obj("code", 1, "msg", "", "data",
                    obj("id", n.id, "content", n.content, "status", n.readBy.contains(user) ? 0 : 1));
        } else if ("notice_read".equals(path)) {
            for (Notice n : notices.values()) {
                if (n.id.equals(req.optString("tt"))) {
                    n.readBy.add(user);
                }
            }
            return obj("code", 1, "msg", "", "data", "");
        } else if ("logo".equals(path)) {
            String url = logos.get(req.optString("cpsname"));
            return url == null ? obj("z", 0, "d", "暂无logo") : obj("z", 1, "c", url);
        } else if ("change_pwd".equals(path)) {
            if (account == null || !account.password.equals(req.optString("b"))) {
                return obj("z", 0, "d", "原密码错误");
            }
            if (req.optString("c").trim().isEmpty()) {
                return obj("z", 0, "d", "新密码不能为空");
            }
            account.password = req.optString("c");
            return obj("z", 1, "d", "修改密码成功");
        } else if ("discount".equals(path)) {
            return obj("code", 1, "msg", "", "data", discountOf(user));
        } else if ("logout".equals(path)) {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            listOf(logouts, user).add(time);
            return obj("z", 1, "b", "退出成功");
        } else if ("role".equals(path)) {
            if (account == null) {
                return obj("code", 0, "msg", "用户不存在", "data", "");
            }
            listOf(roles, user).add(req);
            return obj("code", 1, "msg", "上报成功", "data", "");
        } else if ("pay".equals(path)) {
            if (account == null) {
                return obj("z", 0, "c", "用户不存在");
            }
            double money;
            try {
                money = Double.parseDouble(req.optString("money"));
            } catch (NumberFormatException e) {
                money = 0;
            }
            if (!(money > 0)) {
                return obj("z", 0, "c", "金额错误");
            }
            String orderId = "SO" + (++seq);
            boolean paid = nextOrderPaid;
            nextOrderPaid = false;
            listOf(orders, user).add(obj("orderid", orderId, "productname", req.optString("productname"),
                    "money", req.optString("money"),
                    "amount", String.format(Locale.US, "%.2f", money * discountOf(req.optString("x"))),
                    "state", paid ? "已支付" : "未支付"));
            return paid ? obj("z", 1, "b", orderId, "c", "支付成功") : obj("z", 0, "b", orderId, "c", "未支付");
        } else if ("charge_record".equals(path)) {
            return obj("code", 1, "msg", "", "data", new JSONArray(listOf(orders, user)));
        }
        return null;
    }

    private void addSub(String user, String gameId) {
        List<JSONObject> subs = listOf(subAccounts, user + "\n" + gameId);
        int n = subs.size() + 1;
        subs.add(obj("uid", String.valueOf(++seq), "username", user + "_" + n, "nickname", "小号" + n));
    }

    private double discountOf(String appId) {
        Double d = discounts.get(appId);
        return d == null ? 1 : d;
    }

    private static <T> List<T> listOf(Map<String, List<T>> map, String key) {
        List<T> list = map.get(key);
        if (list == null) {
            list = new ArrayList<T>();
            map.put(key, list);
        }
        return list;
    }

    private static JSONObject obj(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return json;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) != -1; ) {
            buf.write(chunk, 0, n);
        }
        return buf.toByteArray();
    }
}
