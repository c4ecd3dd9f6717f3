/*
 * Stand-in for the login server, on LocalBackend (host "login"): accounts are kept in memory. A
 * login names its channel (loginType) and that channel's account (openId); an unknown account
 * gets a new user (a guest when the channel is "visitor"), or joins the user named by bindUserId;
 * a secret sent with an account's first login (an email's password) is asked for at each later one.
 * Each login hands out a new token; the other endpoints act for the token's user and answer code
 * "401" to a token they do not know.
 */
package localserver;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class LoginEndpoints {
    public static final String LOGIN = "/login/login.do";
    public static final String UPLOAD = "/login/uploadData.do";
    public static final String GET_DATA = "/login/getData.do";
    public static final String BIND = "/login/bind.do";
    public static final String DEREGISTER = "/login/deregister.do";

    /** channel + " " + account -> user id */
    private static final Map<String, String> accounts = new ConcurrentHashMap<>();
    /** token -> user id */
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** user id -> its stored data */
    private static final Map<String, Map<String, String>> data = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> visitors = new ConcurrentHashMap<>();
    /** channel + " " + account -> the secret it was made with */
    private static final Map<String, String> secrets = new ConcurrentHashMap<>();

    private LoginEndpoints() {
    }

    static void register(LocalBackend backend) {
        backend.on(LOGIN, call -> {
            String type = call.params.getOrDefault("loginType", "");
            String openId = call.params.getOrDefault("openId", "");
            if (type.isEmpty() || openId.isEmpty()) {
                return reply("1001", "no account").toString();
            }
            String secret = call.params.getOrDefault("secret", "");
            if (!secrets.computeIfAbsent(type + " " + openId, k -> secret).equals(secret)) {
                return reply("1002", "wrong password").toString();
            }
            String bindUserId = call.params.getOrDefault("bindUserId", "");
            String userId = accounts.computeIfAbsent(type + " " + openId, k -> {
                if (!bindUserId.isEmpty() && data.containsKey(bindUserId)) {
                    visitors.put(bindUserId, false);
                    return bindUserId;
                }
                String id = UUID.randomUUID().toString();
                data.put(id, new ConcurrentHashMap<>());
                visitors.put(id, "visitor".equals(type));
                return id;
            });
            String token = UUID.randomUUID().toString();
            tokens.put(token, userId);
            JSONObject user = new JSONObject().put("userId", userId).put("visitorFlag", visitors.get(userId));
            return reply("0", "ok").put("data", new JSONObject().put("token", token).put("userInfo", user)).toString();
        });
        backend.on(UPLOAD, call -> forUser(call, userId -> {
            data.get(userId).put(call.params.getOrDefault("key", ""), call.params.getOrDefault("value", ""));
            return reply("0", "ok");
        }));
        backend.on(GET_DATA, call -> forUser(call, userId -> {
            String key = call.params.getOrDefault("key", "");
            return reply("0", "ok").put("kvmap", new JSONObject().put(key, data.get(userId).getOrDefault(key, "")));
        }));
        backend.on(BIND, call -> forUser(call, userId -> {
            String account = call.params.getOrDefault("loginType", "") + " " + call.params.getOrDefault("openId", "");
            String owner = accounts.putIfAbsent(account, userId);
            if (owner != null && !owner.equals(userId)) {
                return reply("2001", "account bound to another user");
            }
            visitors.put(userId, false);
            return reply("0", "ok");
        }));
        backend.on(DEREGISTER, call -> forUser(call, userId -> {
            data.remove(userId);
            accounts.values().removeIf(userId::equals);
            tokens.values().removeIf(userId::equals);
            return reply("0", "ok");
        }));
    }

    /** Forgets every account and session. */
    public static void clear() {
        accounts.clear();
        tokens.clear();
        data.clear();
        visitors.clear();
        secrets.clear();
    }

    private interface UserAction {
        JSONObject answer(String userId) throws Exception;
    }

    private static String forUser(LocalBackend.Call call, UserAction action) throws Exception {
        String userId = tokens.get(call.params.getOrDefault("token", ""));
        return (userId == null ? reply("401", "token invalid") : action.answer(userId)).toString();
    }

    private static JSONObject reply(String code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg);
    }
}
