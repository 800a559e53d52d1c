/*
 * Part of the stub API server (see StubServer): auth codes, registration, login, the password
 * and the push channel.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.UUID;

class SignInActions {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StubServer server) {
        State state = server.state;
        // codeType 1: to register a new mobile; 2: to reset a known one's password.
        // The code that an SMS would carry comes back as the data.
        server.on("common/getAuthCode", r -> {
            String mobile = r.param("mobile");
            boolean known = state.byMobile(mobile) != null;
            if ("2".equals(r.params.get("codeType")) ? !known : known) {
                throw new StubServer.Refused(known ? "该手机号已注册" : "该手机号未注册");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            state.authCodes.put(mobile, code);
            return code;
        });
        server.on("common/verifyAuthCode", r -> {
            String mobile = r.param("mobile");
            checkCode(state, mobile, r.params.get("code"));
            state.verified.add(mobile);
            return null;
        });
        server.on("teacherLogin/registerT", r -> {
            String mobile = r.param("mobile");
            if (state.byMobile(mobile) != null) {
                throw new StubServer.Refused("该手机号已注册");
            }
            if (!state.verified.remove(mobile)) {
                throw new StubServer.Refused("请先验证手机号");
            }
            Teacher teacher = new Teacher();
            teacher.tId = state.teachers.stream().mapToInt(t -> t.tId).max().orElse(0) + 1;
            teacher.mobile = mobile;
            teacher.password = r.param("pwd");
            teacher.nickname = r.param("tNickName");
            teacher.sex = r.param("tSex");
            state.teachers.add(teacher);
            return loginInfo(state, teacher, newToken(state, teacher));
        });
        server.on("teacherLogin/login", r -> {
            Teacher teacher = state.byMobile(r.param("mobile"));
            if (teacher == null || !teacher.password.equals(r.params.get("pwd"))) {
                throw new StubServer.Refused("手机号或密码错误");
            }
            return loginInfo(state, teacher, newToken(state, teacher));
        });
        server.on("teacherLogin/teShortLogin", r -> loginInfo(state, r.teacher(), r.param("token")));
        server.on("teacherInfo/getPwd", r -> {
            Teacher teacher = state.byMobile(r.param("mobile"));
            if (teacher == null) {
                throw new StubServer.Refused("该手机号未注册");
            }
            checkCode(state, teacher.mobile, r.params.get("code"));
            teacher.password = r.param("newPwd");
            state.tokens.values().removeIf(t -> t == teacher);
            return null;
        });
        server.on("common/editChannel", r -> {
            r.teacher().channelId = r.param("channelId");
            return null;
        });
    }

    private static void checkCode(State state, String mobile, String code) {
        if (code == null || !code.equals(state.authCodes.get(mobile))) {
            throw new StubServer.Refused("验证码错误");
        }
        state.authCodes.remove(mobile);
    }

    private static String newToken(State state, Teacher teacher) {
        String token = UUID.randomUUID().toString();
        state.tokens.put(token, teacher);
        return token;
    }

    /** What login, quick login and registration answer (the app's LoginInfoBean). */
    private static JsonObject loginInfo(State state, Teacher teacher, String token) {
        JsonObject info = new JsonObject();
        info.addProperty("token", token);
        info.addProperty("address", state.shareAddress);
        info.addProperty("mobile", state.servicePhone);
        info.addProperty("imgPath", state.shareImage);
        info.add("teacher", teacher.toBean());
        info.add("tagList", state.tags);
        return info;
    }
}
