/* Part of the server replacement: the research institute's operations (experts, academicians, courses, tech results) on data/research.json. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;

import static stubserver.OpsKit.arr;
import static stubserver.OpsKit.list;
import static stubserver.OpsKit.obj;

final class ResearchOps {

    private ResearchOps() {
    }

    static void register(Server s) {
        JsonObject d = s.object("research");
        s.op("research.index.index", r -> obj("banner", d.get("banner")));
        s.op("research.index.expertlist", r -> list(Server.page(arr(d, "experts"), r.page())));
        s.op("research.index.nalist", r -> list(Server.page(arr(d, "academicians"), r.page())));
        s.op("research.index.nainfo", r -> {
            r.need("naid");
            return obj("info", Server.byId(arr(d, "academicians"), r.get("naid")));
        });
        s.op("info.index.researcharticle", r -> list(Server.page(arr(d, "articles"), r.page())));
        s.op("sys.research.territorylist", r -> list(arr(d, "territories")));
        s.op("sys.research.subjectlist", r -> list(arr(d, "subjects")));
        s.op("research.index.techlist", r -> techList(d, r));
        s.op("research.index.dotechresult", r -> techResult(s, d, r));
        s.op("research.forum.list", r -> courseList(d, r));
        s.op("research.forum.info", r -> courseInfo(s, d, r));
        s.op("research.forum.writenote", r -> {
            JsonObject user = r.user();
            r.need("forumid", "content");
            JsonObject course = Server.byId(arr(d, "courses"), r.get("forumid"));
            course.getAsJsonArray("notes").add(obj("userid", Server.str(user, "id"), "content", r.get("content"),
                    "addtime", OpsKit.now("yyyy-MM-dd HH:mm")));
            return new JsonObject();
        });
        s.op("research.forum.writeevaluate", r -> {
            JsonObject user = r.user();
            JsonObject info = user.getAsJsonObject("userinfo");
            r.need("forumid", "score", "content");
            JsonObject course = Server.byId(arr(d, "courses"), r.get("forumid"));
            course.getAsJsonArray("evaluates").add(obj("userid", Server.str(user, "id"), "headerpic", Server.str(info, "headerpic"),
                    "mobile", Server.str(info, "username"), "addtime", OpsKit.now("yyyy-MM-dd HH:mm"),
                    "content", r.get("content"), "score", r.get("score")));
            course.getAsJsonArray("dongtai").add(obj("mobile", Server.str(info, "username"), "studystr", "评价了课程",
                    "coursename", Server.str(course, "coursename")));
            return new JsonObject();
        });
    }

    /** Filters by territoryid, subjectid ("" or "0" = all) and screentime (examined on or after that day); newest first. */
    private static Object techList(JsonObject d, Server.Req r) {
        JsonArray techs = Server.where(Server.where(arr(d, "techs"), "territoryid", r.get("territoryid")), "subjectid", r.get("subjectid"));
        techs = OpsKit.filter(techs, t -> Server.str(t, "examtime").compareTo(r.get("screentime")) >= 0);
        techs = OpsKit.sort(techs, Comparator.comparing((JsonObject t) -> Server.str(t, "examtime")).reversed());
        return list(OpsKit.pickAll(Server.page(techs, r.page()), "id", "image", "name", "examtime", "view", "url"));
    }

    private static Object techResult(Server s, JsonObject d, Server.Req r) {
        JsonObject user = r.user();
        r.need("name", "companyname", "mobile", "territoryid", "subjectid", "experimentcontent", "image",
                "experimentresult", "need", "needdetail");
        JsonArray techs = arr(d, "techs");
        String id = OpsKit.nextId(techs);
        JsonObject tech = obj("id", id, "image", s.fileUrl(r.get("image")), "name", r.get("name"),
                "examtime", OpsKit.now("yyyy-MM-dd"), "view", "0", "url", s.host() + "/page/tech" + id, "userid", Server.str(user, "id"));
        for (String key : new String[]{"territoryid", "subjectid", "companyname", "mobile", "experimentcontent", "experimentresult", "need", "needdetail"}) {
            tech.addProperty(key, r.get(key));
        }
        techs.add(tech);
        return new JsonObject();
    }

    /** sort: "1" default, "2" newest, "3" most viewed, "4" most rated. */
    private static Object courseList(JsonObject d, Server.Req r) {
        JsonArray courses = arr(d, "courses");
        Comparator<JsonObject> order = null;
        switch (r.get("sort")) {
            case "2":
                order = Comparator.comparing((JsonObject c) -> Server.str(c, "addtime")).reversed();
                break;
            case "3":
                order = Comparator.comparingInt((JsonObject c) -> OpsKit.num(c, "view")).reversed();
                break;
            case "4":
                order = Comparator.comparingInt((JsonObject c) -> c.getAsJsonArray("evaluates").size()).reversed();
                break;
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : Server.page(order == null ? courses : OpsKit.sort(courses, order), r.page())) {
            out.add(summary(e.getAsJsonObject()));
        }
        return list(out);
    }

    /** A course as listed (ZhuanjiajiangtangModel keys); evaluatecount counts its evaluations. */
    static JsonObject summary(JsonObject c) {
        JsonObject out = OpsKit.pick(c, "id", "image", "coursename", "view", "pricestr", "addtime");
        out.addProperty("evaluatecount", String.valueOf(c.getAsJsonArray("evaluates").size()));
        return out;
    }

    /**
     * A course's detail for KechengDetailActivity (forumid): the summary keys, introduce, score (average),
     * iscollect (objtype "4"), mululist (KcxqMuluModel), teacherlist (KcxqLoshiModel), notelist (the token
     * user's notes, KcxqBijiModel), evaluatelist (KcxqPingjiaModel) and dongtailist (KcxqDongtaiModel),
     * newest first. Each call counts a view.
     */
    private static Object courseInfo(Server s, JsonObject d, Server.Req r) {
        r.need("forumid");
        JsonObject c = Server.byId(arr(d, "courses"), r.get("forumid"));
        OpsKit.bump(c, "view");
        JsonObject user = OpsKit.optUser(r);
        JsonArray evaluates = c.getAsJsonArray("evaluates");
        double sum = 0;
        for (JsonElement e : evaluates) {
            sum += Double.parseDouble(Server.str(e.getAsJsonObject(), "score"));
        }
        JsonObject out = summary(c);
        out.addProperty("introduce", Server.str(c, "introduce"));
        out.addProperty("score", evaluates.size() == 0 ? "0.0" : String.format("%.1f", sum / evaluates.size()));
        out.addProperty("iscollect", OpsKit.iscollect(s, r, "4", Server.str(c, "id")));
        out.add("mululist", c.get("catalogue"));
        out.add("teacherlist", c.get("teachers"));
        out.add("notelist", newestFirst(OpsKit.pickAll(OpsKit.filter(c.getAsJsonArray("notes"),
                n -> user != null && Server.str(n, "userid").equals(Server.str(user, "id"))), "content", "addtime")));
        out.add("evaluatelist", newestFirst(OpsKit.pickAll(evaluates, "headerpic", "mobile", "addtime", "content", "score")));
        out.add("dongtailist", newestFirst(c.getAsJsonArray("dongtai")));
        return out;
    }

    private static JsonArray newestFirst(JsonArray items) {
        JsonArray out = new JsonArray();
        for (int i = items.size() - 1; i >= 0; i--) {
            out.add(items.get(i));
        }
        return out;
    }
}
