/*
 * Part of the stub API server (see StubServer): what it knows, seeded from stubs/seed.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class State {

    public final String servicePhone;
    public final String shareAddress;
    public final String shareImage;
    /** The tag catalogue: tagCode, tagName and description (the title of its group). */
    public final JsonArray tags;
    public final List<Teacher> teachers;
    public final Map<String, Teacher> tokens = new HashMap<>();
    /** The last auth code sent to each mobile. */
    public final Map<String, String> authCodes = new HashMap<>();
    /** Mobiles whose register code was verified. */
    public final List<String> verified = new ArrayList<>();

    State(JsonObject seed) {
        servicePhone = seed.get("servicePhone").getAsString();
        shareAddress = seed.get("shareAddress").getAsString();
        shareImage = seed.get("shareImage").getAsString();
        tags = seed.getAsJsonArray("tags");
        teachers = StubServer.GSON.fromJson(seed.get("teachers"),
                new TypeToken<List<Teacher>>() { }.getType());
    }

    public Teacher byMobile(String mobile) {
        for (Teacher teacher : teachers) {
            if (teacher.mobile.equals(mobile)) {
                return teacher;
            }
        }
        return null;
    }
}
