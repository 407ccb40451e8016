/* Part of the server replacement: small JSON helpers shared by the area operation classes. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Predicate;

final class Kit {

    private Kit() {
    }

    /** An object from key, value pairs (string values). */
    static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        return o;
    }

    /** {"list": list} */
    static JsonObject listOf(JsonArray list) {
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    /** The items that pass the test. */
    static JsonArray filter(JsonArray all, Predicate<JsonObject> test) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            if (test.test(e.getAsJsonObject())) {
                out.add(e);
            }
        }
        return out;
    }

    /** The items of the user of the request ("userid"). */
    static JsonArray mine(JsonArray all, Server.Req r) {
        String id = Server.str(r.user(), "id");
        return filter(all, o -> Server.str(o, "userid").equals(id));
    }

    /** The first item whose key equals the value, or null. */
    static JsonObject find(JsonArray all, String key, String value) {
        JsonArray found = filter(all, o -> Server.str(o, key).equals(value));
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    /** The item with this id that belongs to the user; fails otherwise. */
    static JsonObject own(JsonArray all, Server.Req r, String id) {
        JsonObject o = Server.byId(all, id);
        if (!Server.str(o, "userid").equals(Server.str(r.user(), "id"))) {
            throw new Server.Fail(404, "未找到 " + id);
        }
        return o;
    }

    /** A data list, or [] when the data file is not there. */
    static JsonArray listOr(Server s, String name) {
        try {
            return s.list(name);
        } catch (NullPointerException e) {
            return new JsonArray();
        }
    }

    /** The next id of a list: one more than the largest numeric value of the key. */
    static String nextId(JsonArray all, String key) {
        int max = 0;
        for (JsonElement e : all) {
            max = Math.max(max, Integer.parseInt(Server.str(e.getAsJsonObject(), key)));
        }
        return String.valueOf(max + 1);
    }

    /** Now as "yyyy-MM-dd HH:mm". */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** An upload key (dir + ".jpeg") as the address it is served at; addresses stay as they are. */
    static String url(Server s, String key) {
        return key.startsWith("http") || key.isEmpty() ? key : s.fileUrl(key);
    }

    /** A titled group of {name, value} rows from label, key pairs of the object. */
    static JsonObject group(String title, JsonObject o, String... labelKey) {
        JsonArray rows = new JsonArray();
        for (int i = 0; i + 1 < labelKey.length; i += 2) {
            rows.add(obj("name", labelKey[i], "value", Server.str(o, labelKey[i + 1])));
        }
        JsonObject g = obj("name", title);
        g.add("list", rows);
        return g;
    }
}
