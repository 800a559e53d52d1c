/*
 * Part of the stub API server (see StubServer): the teacher's tags, intro text, voice intro and
 * photo album.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class TagActions {

    static void register(StubServer server) {
        State state = server.state;
        // The teacher's tags, as entries of the catalogue.
        server.on("tag/teacherTagList", r -> {
            Teacher teacher = r.teacher();
            List<JsonElement> tags = new ArrayList<>();
            for (JsonElement tag : state.tags) {
                if (teacher.tagCodes.contains(code(tag))) {
                    tags.add(tag);
                }
            }
            return tags;
        });
        // tagCode: the codes, comma-separated; empty ones are skipped.
        server.on("tagSet/save", r -> {
            Teacher teacher = r.teacher();
            List<String> codes = new ArrayList<>();
            for (String code : r.params.getOrDefault("tagCode", "").split(",")) {
                if (!code.trim().isEmpty()) {
                    codes.add(code.trim());
                }
            }
            teacher.tagCodes = codes;
            return null;
        });
        server.on("teacher/intro", r -> r.teacher().intro);
        server.on("teacher/introEdit", r -> {
            r.teacher().intro = r.params.getOrDefault("tIntro", "");
            return null;
        });
        server.on("teacher/record", r -> {
            Teacher teacher = r.teacher();
            JsonObject record = new JsonObject();
            record.addProperty("tRecordPath", teacher.recordPath);
            record.addProperty("tRecordDuration", teacher.recordDuration);
            return record;
        });
        // Multipart: the file "record" and its length in seconds, tRecordDuration.
        server.on("teacher/recordEdit", r -> {
            Teacher teacher = r.teacher();
            String duration = r.param("tRecordDuration");
            teacher.recordPath = r.keepFile("record", ".amr");
            teacher.recordDuration = duration;
            return null;
        });
        server.on("teacher/pictures", r -> r.teacher().pictures);
        // jsonPic: the id of the picture to delete.
        server.on("teacher/picDel", r -> {
            Teacher teacher = r.teacher();
            String id = r.param("jsonPic");
            if (!teacher.pictures.removeIf(p -> String.valueOf(p.id).equals(id))) {
                throw new StubServer.Refused("图片不存在");
            }
            return null;
        });
    }

    /** common/uploadImg with type 3: adds the uploaded file "imgs" to the teacher's album. */
    static Teacher.Picture addPicture(State state, StubServer.Request r) {
        Teacher teacher = r.teacher();
        Teacher.Picture picture = new Teacher.Picture();
        for (Teacher t : state.teachers) {
            for (Teacher.Picture p : t.pictures) {
                picture.id = Math.max(picture.id, p.id);
            }
        }
        picture.id++;
        picture.picPath = r.keepFile("imgs", ".jpg");
        teacher.pictures.add(picture);
        return picture;
    }

    private static String code(JsonElement tag) {
        return tag.getAsJsonObject().get("tagCode").getAsString();
    }
}
