/* Part of the server replacement: small helpers the area operation classes share. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

final class OpsKit {

    private OpsKit() {
    }

    /** The user of the token, or null when none or an unknown one is sent ("opt" operations). */
    static JsonObject optUser(Server.Req r) {
        try {
            return r.get("mtoken").isEmpty() ? null : r.user();
        } catch (Server.Fail f) {
            return null;
        }
    }

    /** "1" when the token's user has collected this object (shared "collects" list), else "0". */
    static String iscollect(Server s, Server.Req r, String objtype, String objid) {
        JsonObject user = optUser(r);
        JsonArray mine = user == null ? new JsonArray() : Server.where(s.list("collects"), "userid", Server.str(user, "id"));
        return Server.where(Server.where(mine, "objtype", objtype), "objid", objid).size() > 0 ? "1" : "0";
    }

    /** The items (objects) of a data object's array. */
    static JsonArray arr(JsonObject data, String key) {
        return data.getAsJsonArray(key);
    }

    static JsonArray filter(JsonArray all, Predicate<JsonObject> keep) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            if (keep.test(e.getAsJsonObject())) {
                out.add(e);
            }
        }
        return out;
    }

    static JsonArray sort(JsonArray all, Comparator<JsonObject> order) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : all) {
            items.add(e.getAsJsonObject());
        }
        items.sort(order);
        JsonArray out = new JsonArray();
        items.forEach(out::add);
        return out;
    }

    /** The number in a string value, 0 when absent or not a number. */
    static int num(JsonObject o, String key) {
        try {
            return Integer.parseInt(Server.str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Adds 1 to a count kept as a string. */
    static void bump(JsonObject o, String key) {
        o.addProperty(key, String.valueOf(num(o, key) + 1));
    }

    /** True when the sent city_id is "" or "0" or the item's city_id. */
    static boolean inCity(Server.Req r, JsonObject o) {
        String city = r.get("city_id");
        return city.isEmpty() || city.equals("0") || city.equals(Server.str(o, "city_id"));
    }

    /** True when keywords is empty or one of the keys' values contains it. */
    static boolean like(JsonObject o, String keywords, String... keys) {
        for (String key : keys) {
            if (Server.str(o, key).contains(keywords.trim())) {
                return true;
            }
        }
        return false;
    }

    /** Kilometres from the sent lngx/laty to the item's lngx/laty; -1 when either is unknown. */
    static double km(Server.Req r, JsonObject o) {
        try {
            double lat1 = Math.toRadians(Double.parseDouble(r.get("laty"))), lng1 = Math.toRadians(Double.parseDouble(r.get("lngx")));
            double lat2 = Math.toRadians(Double.parseDouble(Server.str(o, "laty"))), lng2 = Math.toRadians(Double.parseDouble(Server.str(o, "lngx")));
            double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lng2 - lng1) / 2), 2);
            return 2 * 6371 * Math.asin(Math.sqrt(h));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The distance text shown in lists ("3.2km"), "" when unknown. */
    static String distance(Server.Req r, JsonObject o) {
        double km = km(r, o);
        return km < 0 ? "" : String.format("%.1fkm", km);
    }

    /** Orders nearest first (unknown distances last). */
    static Comparator<JsonObject> nearest(Server.Req r) {
        return Comparator.comparingDouble(o -> km(r, o) < 0 ? Double.MAX_VALUE : km(r, o));
    }

    /** A copy holding only these keys ("" for absent ones). */
    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            out.add(key, o.has(key) ? o.get(key) : new JsonPrimitive(""));
        }
        return out;
    }

    static JsonArray pickAll(JsonArray all, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            out.add(pick(e.getAsJsonObject(), keys));
        }
        return out;
    }

    /** An object from key/value pairs; values are strings or JSON elements. */
    static JsonObject obj(Object... pairs) {
        JsonObject out = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            if (v instanceof JsonElement) {
                out.add((String) pairs[i], (JsonElement) v);
            } else {
                out.addProperty((String) pairs[i], String.valueOf(v));
            }
        }
        return out;
    }

    /** The first n items. */
    static JsonArray first(JsonArray all, int n) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < n && i < all.size(); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    /** {"list": list}, the shape most list replies take. */
    static JsonObject list(JsonArray list) {
        return obj("list", list);
    }

    /** One more than the largest numeric id in the list. */
    static String nextId(JsonArray all) {
        return nextId(all, "id");
    }

    /** One more than the largest numeric value of the key in the list. */
    static String nextId(JsonArray all, String key) {
        int max = 0;
        for (JsonElement e : all) {
            max = Math.max(max, num(e.getAsJsonObject(), key));
        }
        return String.valueOf(max + 1);
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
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
