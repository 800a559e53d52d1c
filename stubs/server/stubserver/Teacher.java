/*
 * Part of the stub API server (see StubServer): one teacher's account and data.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class Teacher {

    public int tId;
    public String mobile;
    public String password;
    public String nickname;
    /** "1" male, "2" female. */
    public String sex;
    public String picPath = "";
    public String price = "0";
    public String balance = "0";
    public String channelId;
    /** Wallet bills, newest first, as the app's BillBean reads them. */
    public List<JsonObject> bills = new ArrayList<>();
    /** Lessons given, newest first, as the app's LessonRecordBean reads them. */
    public List<JsonObject> lessons = new ArrayList<>();
    /** Students' calls to this teacher (CallActions). */
    public java.util.List<CallActions.Call> calls = new java.util.ArrayList<>();
    /** Tags (catalogue codes), intro text, voice intro and album (TagActions). */
    public List<String> tagCodes = new ArrayList<>();
    public String intro;
    public String recordPath;
    public String recordDuration;
    public List<Picture> pictures = new ArrayList<>();
    /** Feedback texts sent (ProfileActions). */
    public List<String> feedbacks = new ArrayList<>();

    /** An album picture, as the app's PicBean reads it. */
    public static class Picture {
        public int id;
        public String picPath;
    }

    /** The teacher as the app's TeacherInfoBean reads it. */
    public JsonObject toBean() {
        JsonObject bean = new JsonObject();
        bean.addProperty("tId", tId);
        bean.addProperty("tAccount", mobile);
        bean.addProperty("mobile", mobile);
        bean.addProperty("tNickname", nickname);
        bean.addProperty("tSex", sex);
        bean.addProperty("tPicPath", picPath);
        bean.addProperty("teachPrice", price);
        bean.addProperty("currentAmount", balance);
        return bean;
    }
}
