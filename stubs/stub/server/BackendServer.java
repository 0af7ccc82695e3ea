/*
 * The WeChat paths use WeChat's field names and error codes but not its rules: access_token
 * ignores appid, secret and grant_type, which WeChat requires and checks, and returns no
 * refresh_token or scope.
 */
package stub.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's backend (the real server can't be had): a small HTTP server on this
 * machine that does the user work in memory. POST api/{login, register, authcode, resetPwdSms,
 * forgetpwd, snsLogin} take the app's form bodies and answer {"error":0,...} or {"error":1,"msg":...}.
 * SMS codes are made here and never answered: register and forgetpwd must carry the code that
 * was sent to the mobile (smsCodeOf stands for the phone that receives it).
 * It also stands in for WeChat's OAuth sign-in (GET sns/oauth2/access_token and sns/userinfo) for
 * accounts that a test or run registers under a code with registerWeChatCode; unknown codes are
 * refused. GET home and my answer plain pages. Start alone: see README.
 */
public class BackendServer {
    public static final int DEFAULT_PORT = 18080;

    private static BackendServer running;

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Map<String, String>> usersByMobile = new HashMap<>();
    private final Map<String, Map<String, String>> usersById = new HashMap<>();
    private final Map<String, Map<String, String>> snsUsers = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Map<String, String>> weChatCodes = new HashMap<>();
    private final Map<String, Map<String, String>> weChatTokens = new HashMap<>();

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    /**
     * Starts the server once per process; later calls return the running one.
     */
    public static synchronized BackendServer start(int port) throws IOException {
        if (running == null) {
            running = new BackendServer(port);
        }
        return running;
    }

    /**
     * Stops the running server, freeing its port.
     */
    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("stand-in backend on http://127.0.0.1:" + port + "/api/");
    }

    /**
     * A WeChat account that signs in under this authorization code (used once).
     */
    public synchronized void registerWeChatCode(String code, String openid, String nickname, int sex, String headimgurl) {
        Map<String, String> user = new HashMap<>();
        user.put("openid", openid);
        user.put("nickname", nickname);
        user.put("sex", String.valueOf(sex));
        user.put("headimgurl", headimgurl);
        weChatCodes.put(code, user);
    }

    /**
     * The last SMS code sent to this mobile: what the phone's owner reads off the message.
     */
    public synchronized String smsCodeOf(String mobile) {
        return smsCodes.get(mobile);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> form = parse("GET".equals(exchange.getRequestMethod()) ? query : read(exchange.getRequestBody()));
        String body;
        String type = "application/json; charset=utf-8";
        synchronized (this) {
            if (path.startsWith("/api/")) {
                body = api(path.substring(5), form);
            } else if (path.startsWith("/sns/")) {
                body = weChat(path.substring(5), form);
            } else if (path.equals("/home") || path.equals("/my")) {
                type = "text/html; charset=utf-8";
                body = "<html><head><title>" + path.substring(1) + "</title></head><body>" + path.substring(1) + "</body></html>";
            } else {
                body = null;
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private String api(String method, Map<String, String> form) {
        String mobile = form.get("mobile");
        Map<String, String> user = mobile == null ? null : usersByMobile.get(mobile);
        JSONObject result = new JSONObject();
        result.put("error", 0);
        result.put("msg", "");
        switch (method) {
            case "authcode":
                smsCodes.put(mobile, newCode());
                break;
            case "register":
                if (isEmpty(mobile) || isEmpty(form.get("password"))) {
                    return error("参数错误");
                }
                if (user != null) {
                    return error("手机号已注册");
                }
                if (!useCode(mobile, form.get("code"))) {
                    return error("验证码错误");
                }
                user = new HashMap<>();
                user.put("id", String.valueOf(usersById.size() + 1));
                user.put("mobile", mobile);
                user.put("password", form.get("password"));
                user.put("nick_name", form.get("nick_name"));
                usersByMobile.put(mobile, user);
                usersById.put(user.get("id"), user);
                result.put("user_token", newToken(user));
                break;
            case "login":
                if (user == null) {
                    return error("手机号未注册");
                }
                if (!user.get("password").equals(form.get("password"))) {
                    return error("密码错误");
                }
                result.put("user_token", newToken(user));
                break;
            case "resetPwdSms":
                if (user == null) {
                    return error("手机号未注册");
                }
                smsCodes.put(mobile, newCode());
                result.put("id", user.get("id"));
                break;
            case "forgetpwd":
                // ForgetPwdAct 按 id，ModityPwdAct 按手机号
                if (user == null) {
                    user = usersById.get(form.get("id"));
                }
                if (user == null) {
                    return error("用户不存在");
                }
                if (isEmpty(form.get("password"))) {
                    return error("参数错误");
                }
                if (!useCode(user.get("mobile"), form.get("code"))) {
                    return error("验证码错误");
                }
                user.put("password", form.get("password"));
                break;
            case "snsLogin":
                if (isEmpty(form.get("id"))) {
                    return error("参数错误");
                }
                String key = form.get("type") + ":" + form.get("id");
                user = snsUsers.get(key);
                if (user == null) {
                    user = new HashMap<>();
                    user.put("id", "sns" + (snsUsers.size() + 1));
                    user.put("nick_name", form.get("nick_name"));
                    snsUsers.put(key, user);
                }
                result.put("user_token", newToken(user));
                break;
            default:
                return null;
        }
        return result.toJSONString();
    }

    private String weChat(String method, Map<String, String> form) {
        JSONObject result = new JSONObject();
        if (method.equals("oauth2/access_token")) {
            Map<String, String> user = weChatCodes.remove(form.get("code"));
            if (user == null) {
                result.put("errcode", 40029);
                result.put("errmsg", "invalid code");
            } else {
                String accessToken = UUID.randomUUID().toString();
                weChatTokens.put(accessToken, user);
                result.put("access_token", accessToken);
                // WeChat's access tokens lapse after the reported 7200 seconds, but here a token
                // stays valid in weChatTokens until the server stops, whatever expires_in says.
                result.put("expires_in", 7200);
                result.put("openid", user.get("openid"));
            }
        } else if (method.equals("userinfo")) {
            Map<String, String> user = weChatTokens.get(form.get("access_token"));
            if (user == null || !user.get("openid").equals(form.get("openid"))) {
                result.put("errcode", 40001);
                result.put("errmsg", "invalid credential");
            } else {
                // WeChat's userinfo also returns fields such as province, city, country and
                // privilege, while only these four come back here.
                result.put("openid", user.get("openid"));
                result.put("nickname", user.get("nickname"));
                result.put("sex", Integer.parseInt(user.get("sex")));
                result.put("headimgurl", user.get("headimgurl"));
            }
        } else {
            return null;
        }
        return result.toJSONString();
    }

    /**
     * True when code is the one last sent to mobile; a code is used once.
     */
    private boolean useCode(String mobile, String code) {
        if (mobile == null || isEmpty(code) || !code.equals(smsCodes.get(mobile))) {
            return false;
        }
        smsCodes.remove(mobile);
        return true;
    }

    private String newCode() {
        return String.valueOf(100000 + random.nextInt(900000));
    }

    private String newToken(Map<String, String> user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.get("id"));
        return token;
    }

    private static String error(String msg) {
        JSONObject result = new JSONObject();
        result.put("error", 1);
        result.put("msg", msg);
        return result.toJSONString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (form == null) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }
}
