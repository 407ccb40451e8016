/* Part of the server replacement: the alliances, the life-science conference, the expo's liaison offices and the hot cities (data/alliance.json). */
package stubserver;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import static stubserver.OpsKit.obj;

final class AllianceOps {

    private AllianceOps() {
    }

    static void register(Server s) {
        JsonObject d = s.object("alliance");
        s.op("union.index.index", r -> d.get("union"));
        s.op("stem.index.index", r -> d.get("stem"));
        s.op("expocenter.call.getlist", r -> d.get("expo"));
        s.op("stobusiness.index.getCity", r -> obj("hot", d.get("hotcities")));
        s.op("Scol.index.index", r -> {
            r.user();
            JsonObject scol = d.getAsJsonObject("scol");
            long left;
            try {
                left = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Server.str(scol, "opentime")).getTime() - System.currentTimeMillis()) / 1000;
            } catch (ParseException e) {
                throw new IllegalStateException(e);
            }
            return obj("banner", scol.get("banner"), "cateList", scol.get("cateList"), "noticecenter", scol.get("noticecenter"),
                    "timereport", obj("time_str", Server.str(scol, "time_str"), "time_last", String.valueOf(Math.max(0, left))));
        });
    }
}
