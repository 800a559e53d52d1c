/*
 * Part of the stub API server (see StubServer): the teacher's details, profile, password, price,
 * feedback, and the image upload of common/uploadImg.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

class ProfileActions {

    static void register(StubServer server) {
        State state = server.state;
        server.on("teacher/myDetail", r -> detail(r.teacher()));
        server.on("teacherInfo/updateInfo", r -> {
            Teacher teacher = r.teacher();
            String sex = r.param("mSex");
            if (!sex.equals("1") && !sex.equals("2")) {
                throw new StubServer.Refused("性别不正确");
            }
            teacher.nickname = r.param("mNickName");
            teacher.sex = sex;
            return null;
        });
        server.on("teacherInfo/updatePwd", r -> {
            Teacher teacher = r.teacher();
            if (!teacher.password.equals(r.params.get("oldPwd"))) {
                throw new StubServer.Refused("原密码错误");
            }
            teacher.password = r.param("newPwd");
            return null;
        });
        server.on("teacher/priceEdit", r -> {
            Teacher teacher = r.teacher();
            BigDecimal price;
            try {
                price = new BigDecimal(r.param("teachPrice"));
            } catch (NumberFormatException e) {
                throw new StubServer.Refused("请输入正确的价格");
            }
            if (price.signum() <= 0) {
                throw new StubServer.Refused("价格须大于0");
            }
            teacher.price = price.stripTrailingZeros().toPlainString();
            return null;
        });
        server.on("teacher/feedBack", r -> {
            Teacher teacher = r.teacher();
            teacher.feedbacks.add(r.param("feedbackerContent"));
            return null;
        });
        // type 2: the avatar; type 3: an album picture (TagActions).
        server.on("common/uploadImg", r -> {
            switch (r.params.getOrDefault("type", "")) {
                case "2":
                    Teacher teacher = r.teacher();
                    teacher.picPath = r.keepFile("imgs", ".jpg");
                    return teacher.picPath;
                case "3":
                    return TagActions.addPicture(state, r);
                default:
                    throw new StubServer.Refused("不支持的图片类型");
            }
        });
    }

    /** The teacher's bean with the wallet amount, the total hours and the mean score of the lessons. */
    private static JsonObject detail(Teacher teacher) {
        JsonObject bean = teacher.toBean();
        // The profile tab shows tAccount as the wallet amount.
        bean.addProperty("tAccount", teacher.balance);
        // No picture yet: no path, so that the app shows the default avatar for the sex.
        if (teacher.picPath.isEmpty()) {
            bean.remove("tPicPath");
        }
        BigDecimal minutes = BigDecimal.ZERO;
        BigDecimal scores = BigDecimal.ZERO;
        int scored = 0;
        for (JsonObject lesson : teacher.lessons) {
            minutes = minutes.add(new BigDecimal(lesson.get("teachDuration").getAsString()));
            if (lesson.has("criticismScore")) {
                scores = scores.add(new BigDecimal(lesson.get("criticismScore").getAsString()));
                scored++;
            }
        }
        bean.addProperty("tolTeachHours", minutes.divide(BigDecimal.valueOf(60), 1, RoundingMode.HALF_UP).toPlainString());
        if (scored > 0) {
            bean.addProperty("criticismScore", scores.divide(BigDecimal.valueOf(scored), 0, RoundingMode.HALF_UP).toPlainString());
        }
        return bean;
    }
}
