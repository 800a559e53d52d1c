/*
 * Part of the stub API server (see StubServer): calls from students to a teacher.
 * The student's app, which makes a call, is outside this one: the stub-only action
 * conversation/studentCall stands for its side and puts a waiting call to the teacher tId.
 * conversation/heart gives the signed-in teacher's waiting call as the app's HeartBean (or no
 * data); conversation/answer and conversation/hang change the call's state.
 */
package stubserver;

import com.google.gson.JsonObject;

public class CallActions {

    public static final String WAITING = "0", ANSWERED = "1", ENDED = "2";

    /** One student's call to a teacher. */
    public static class Call {
        int cId;
        int mId;
        String nickname;
        String picPath;
        String roomId;
        public String state = WAITING;
        long stateTime = System.currentTimeMillis();
    }

    static void register(StubServer server) {
        State state = server.state;
        server.on("conversation/studentCall", r -> {
            Teacher teacher = null;
            for (Teacher t : state.teachers) {
                if (String.valueOf(t.tId).equals(r.param("tId"))) {
                    teacher = t;
                }
            }
            if (teacher == null) {
                throw new StubServer.Refused("没有该老师");
            }
            Call call = new Call();
            call.cId = state.teachers.stream().mapToInt(t -> t.calls.size()).sum() + 1;
            call.mId = Integer.parseInt(r.param("mId"));
            call.nickname = r.param("mNickname");
            call.picPath = r.params.getOrDefault("mPicPath", "");
            call.roomId = "room" + call.cId;
            teacher.calls.add(call);
            return heartBean(teacher, call);
        });
        server.on("conversation/heart", r -> {
            Teacher teacher = r.teacher();
            for (Call call : teacher.calls) {
                if (WAITING.equals(call.state)) {
                    return heartBean(teacher, call);
                }
            }
            return null;
        });
        server.on("conversation/answer", r -> {
            Call call = callOf(r);
            if (!WAITING.equals(call.state)) {
                throw new StubServer.Refused("通话已结束");
            }
            setState(call, ANSWERED);
            return null;
        });
        server.on("conversation/hang", r -> {
            setState(callOf(r), ENDED);
            return null;
        });
    }

    private static Call callOf(StubServer.Request r) {
        Teacher teacher = r.teacher();
        String cId = r.param("cId");
        for (Call call : teacher.calls) {
            if (String.valueOf(call.cId).equals(cId)) {
                return call;
            }
        }
        throw new StubServer.Refused("没有该通话");
    }

    private static void setState(Call call, String newState) {
        call.state = newState;
        call.stateTime = System.currentTimeMillis();
    }

    /** The call as the app's HeartBean reads it. */
    private static JsonObject heartBean(Teacher teacher, Call call) {
        JsonObject bean = new JsonObject();
        bean.addProperty("mNickname", call.nickname);
        bean.addProperty("mPicPath", call.picPath);
        bean.addProperty("tId", teacher.tId);
        bean.addProperty("mId", call.mId);
        bean.addProperty("cId", call.cId);
        bean.addProperty("state", call.state);
        bean.addProperty("stateTime", call.stateTime);
        bean.addProperty("roomId", call.roomId);
        return bean;
    }
}
