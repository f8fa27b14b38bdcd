// Server stand-in routes: account (log in, register, passwords, phone, settings, feedback).
package com.solveza.cxy.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;

import static com.solveza.cxy.server.BackendServer.fail;
import static com.solveza.cxy.server.BackendServer.needLogin;
import static com.solveza.cxy.server.BackendServer.ok;

/**
 * Registers account handlers on the server; handlers needing a signed-in member answer needLogin
 * when r.member is null, and others answer ok or a 400 fail. SMS flows share one store entry,
 * sms_codes, keyed by phone: sendCode checks the phone pattern and that its registration matches
 * what the route needs, then overwrites any earlier code with a fresh 4-digit one and the current
 * time. useCode accepts only that latest code within CODE_TTL seconds of the server clock (real
 * time plus clockSkew), and removes it only when consume is set, so the check routes leave it for
 * the following step. Logging in or registering issues a token, returned as session through
 * memberData.
 */
final class AccountRoutes {
    /** Seconds a sent code stays good. */
    static final int CODE_TTL = 300;
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountRoutes() {
    }

    static void register(final BackendServer s) {
        s.route("app/member/login", r -> {
            String token = s.login(r.param("name"), r.param("password"));
            return token == null ? fail(400, "账号或密码错误") : ok(memberData(s.memberByToken(token), token));
        });
        s.route("app/member/login_code", r -> sendCode(s, r.param("phone"), true));
        s.route("app/member/login_by_sms", r -> {
            JsonObject m = s.find("members", "member_mobile", r.param("name"));
            String wrong = m == null ? "该手机号未注册" : useCode(s, r.param("name"), r.param("captcha"), true);
            return wrong != null ? fail(400, wrong) : ok(memberData(m, s.issueToken(m)));
        });
        s.route("app/member/sms_code", r -> sendCode(s, r.param("phone"), false));
        s.route("app/member/sms_check", r -> check(useCode(s, r.param("phone"), r.param("captcha"), false)));
        s.route("app/member/open_register", r -> {
            String phone = r.param("phone");
            String wrong = s.find("members", "member_mobile", phone) != null ? "该手机号已注册"
                    : useCode(s, phone, r.param("captcha"), true);
            if (wrong != null) {
                return fail(400, wrong);
            }
            JsonObject m = new JsonObject();
            m.addProperty("member_id", s.nextId("members", "member_id"));
            m.addProperty("member_name", "cxy" + phone);
            m.addProperty("member_mobile", phone);
            m.addProperty("member_mobile_bind", "1");
            m.addProperty("password", "");
            m.addProperty("member_points", 0);
            m.addProperty("available_predeposit", "0.00");
            m.addProperty("member_avatar", "");
            s.list("members").add(m);
            return ok(memberData(m, s.issueToken(m)));
        });
        s.route("app/member/send_code", r -> sendCode(s, r.param("phone"), true));
        s.route("app/member/modify_code_check", r -> check(useCode(s, r.param("phone"), r.param("captcha"), false)));
        s.route("app/member/modify_password", r -> {
            JsonObject m = s.find("members", "member_mobile", r.param("phone"));
            String wrong = m == null ? "该手机号未注册" : r.param("password").length() < 6 ? "密码至少6位"
                    : useCode(s, r.param("phone"), r.param("captcha"), true);
            if (wrong == null) {
                m.addProperty("password", r.param("password"));
            }
            return check(wrong);
        });
        s.route("app/member/loginout", r -> {
            if (r.member == null) {
                return needLogin();
            }
            s.revokeToken(r.param("sid"));
            return ok(null);
        });
        s.route("app/memberset/member_phone", r -> r.member == null ? needLogin()
                : ok(r.member.get("member_mobile")));
        s.route("app/memberset/send_mobile_code", r -> {
            if (r.member == null) {
                return needLogin();
            }
            String phone = r.member.get("member_mobile").getAsString();
            return phone.equals(r.param("phone")) ? sendCode(s, phone, true) : fail(400, "手机号与账号不符");
        });
        s.route("app/memberset/edit_member_login_pwd", r -> setPassword(s, r, "password"));
        s.route("app/memberset/edit_member_pay_pwd", r -> setPassword(s, r, "member_paypwd"));
        s.route("app/memberset/check_old_phone", r -> r.member == null ? needLogin()
                : check(useCode(s, r.member.get("member_mobile").getAsString(), r.param("old_mobile_code"), false)));
        s.route("app/memberset/send_change_mobile_code", r -> r.member == null ? needLogin()
                : sendCode(s, r.param("phone"), false));
        s.route("app/memberset/send_mobile_bind_code", r -> r.member == null ? needLogin()
                : sendCode(s, r.param("mobile"), false));
        s.route("app/memberset/edit_member_mobile", r -> {
            if (r.member == null) {
                return needLogin();
            }
            String wrong = useCode(s, r.member.get("member_mobile").getAsString(), r.param("old_mobile_code"), false);
            return check(wrong != null ? wrong : changePhone(s, r.member, r.param("phone"), r.param("mobile_code")));
        });
        s.route("app/memberset/edit_member_mobile_by_paypwd", r -> {
            if (r.member == null) {
                return needLogin();
            }
            String wrong = r.member.has("member_paypwd") && r.member.get("member_paypwd").getAsString().equals(r.param("member_paypwd"))
                    ? null : "支付密码错误";
            return check(wrong != null ? wrong : changePhone(s, r.member, r.param("phone"), r.param("mobile_code")));
        });
        s.route("app/memberset/bind_mobile", r -> {
            if (r.member == null) {
                return needLogin();
            }
            String wrong = changePhone(s, r.member, r.param("mobile"), r.param("code"));
            return wrong != null ? fail(400, wrong) : ok(memberData(r.member, r.param("sid")));
        });
        s.route("app/memberset/edit_member_info", r -> {
            if (r.member == null) {
                return needLogin();
            }
            if (r.param("nickname").trim().isEmpty()) {
                return fail(400, "请输入昵称");
            }
            r.member.addProperty("nickname", r.param("nickname").trim());
            r.member.addProperty("name", r.param("name").trim());
            return ok(null);
        });
        s.route("app/thirdparty/alipay", r -> ok(s.store.get("alipay_auth").deepCopy()));
        // signs in the member bound to this third-party account; none is bound to an unknown one
        s.route("app/thirdparty/thirdparty", r -> {
            for (JsonElement e : s.list("thirdparty_binds")) {
                JsonObject b = e.getAsJsonObject();
                if (b.get("type").getAsString().equals(r.param("type")) && b.get("tid").getAsString().equals(r.param("tid"))
                        && !r.param("tid").isEmpty()) {
                    JsonObject m = s.member(b.get("member_id").getAsInt());
                    return ok(memberData(m, s.issueToken(m)));
                }
            }
            return fail(400, "该账号尚未绑定，请用手机号登录");
        });
        s.route("app/feedback/feedback", r -> {
            if (r.member == null) {
                return needLogin();
            }
            if (r.param("content").trim().length() < 4) {
                return fail(400, "请至少输入4个字");
            }
            JsonObject f = new JsonObject();
            f.addProperty("feedback_id", s.nextId("feedbacks", "feedback_id"));
            f.addProperty("member_id", r.member.get("member_id").getAsInt());
            f.addProperty("content", r.param("content"));
            f.addProperty("type", r.param("type"));
            f.addProperty("time", now(s));
            s.list("feedbacks").add(f);
            return ok(null);
        });
    }

    private static long now(BackendServer s) {
        return System.currentTimeMillis() / 1000 + s.clockSkew;
    }

    private static JsonObject check(String wrong) {
        return wrong == null ? ok(null) : fail(400, wrong);
    }

    // a new random 4-digit code for the phone, kept in the store under sms_codes
    private static JsonObject sendCode(BackendServer s, String phone, boolean registered) {
        if (!phone.matches("1[3-9]\\d{9}")) {
            return fail(400, "手机号格式不正确");
        }
        boolean known = s.find("members", "member_mobile", phone) != null;
        if (known != registered) {
            return fail(400, registered ? "该手机号未注册" : "该手机号已注册");
        }
        if (!s.store.has("sms_codes")) {
            s.store.add("sms_codes", new JsonObject());
        }
        JsonObject c = new JsonObject();
        // Zero-padded, so a draw of 37 is sent as 0037.
        c.addProperty("code", String.format("%04d", RANDOM.nextInt(10000)));
        c.addProperty("time", now(s));
        s.store.getAsJsonObject("sms_codes").add(phone, c);
        return ok(null);
    }

    /** Null when the code is the one last sent to the phone and not expired (used up if consume), else why not. */
    private static String useCode(BackendServer s, String phone, String code, boolean consume) {
        JsonObject codes = s.store.getAsJsonObject("sms_codes");
        JsonObject c = codes == null || !codes.has(phone) ? null : codes.getAsJsonObject(phone);
        if (c == null || !c.get("code").getAsString().equals(code)) {
            return "验证码错误";
        }
        if (now(s) - c.get("time").getAsLong() > CODE_TTL) {
            return "验证码已过期，请重新获取";
        }
        if (consume) {
            codes.remove(phone);
        }
        return null;
    }

    private static JsonObject setPassword(BackendServer s, BackendServer.Req r, String field) {
        if (r.member == null) {
            return needLogin();
        }
        String wrong = r.param("password").length() < 6 ? "密码至少6位"
                : useCode(s, r.member.get("member_mobile").getAsString(), r.param("mobile_code"), true);
        if (wrong == null) {
            r.member.addProperty(field, r.param("password"));
            if ("password".equals(field)) {
                // Changing the login password ends the session that made the request.
                s.revokeToken(r.param("sid"));
            }
        }
        return check(wrong);
    }

    private static String changePhone(BackendServer s, JsonObject m, String phone, String code) {
        JsonObject other = s.find("members", "member_mobile", phone);
        String wrong = other != null && other != m ? "该手机号已注册" : useCode(s, phone, code, true);
        if (wrong == null) {
            // The old phone's code may still be stored after check_old_phone, which does not
            // consume it; removing it stops its reuse.
            s.store.getAsJsonObject("sms_codes").remove(m.get("member_mobile").getAsString());
            m.addProperty("member_mobile", phone);
            m.addProperty("member_mobile_bind", "1");
        }
        return wrong;
    }

    // the fields the app keeps after a login
    private static JsonObject memberData(JsonObject m, String token) {
        JsonObject d = new JsonObject();
        d.add("member_name", m.get("member_name"));
        d.add("member_avatar", m.get("member_avatar"));
        d.add("member_mobile", m.get("member_mobile"));
        d.add("member_mobile_bind", m.get("member_mobile_bind"));
        d.addProperty("member_type", m.has("member_type") ? m.get("member_type").getAsString() : "0");
        d.addProperty("session", token);
        return d;
    }
}
