/*
 * Part of the stub API server (see StubServer): one teacher's account and data.
 */
package stubserver;

import com.google.gson.JsonObject;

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
