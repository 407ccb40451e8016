/* Part of the server replacement: hospitals, their departments, doctors and stem-cell research projects (data/hospitals.json), and the appointment home lists. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

import static stubserver.OpsKit.arr;
import static stubserver.OpsKit.list;
import static stubserver.OpsKit.obj;

final class HospitalOps {

    private HospitalOps() {
    }

    static void register(Server s) {
        JsonObject d = s.object("hospitals");
        JsonObject cells = s.object("cellbanks");
        s.op("hosp.index.hosplist", r -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : Server.page(ordered(arr(d, "hospitals"), r, "hospital_name", "view"), r.page())) {
                JsonObject row = OpsKit.pick(e.getAsJsonObject(), "id", "hospital_name", "hospital_logo", "levelname", "type_name",
                        "cityname", "ishot", "isputrecord", "view", "laty", "lngx");
                row.addProperty("distance", OpsKit.distance(r, e.getAsJsonObject()));
                rows.add(row);
            }
            return obj("cureurl", d.get("cureurl"), "banner", d.get("banner"), "hosplist", list(rows));
        });
        s.op("appoint.index.appointlist", r -> appointList(s, d, cells, r));
        s.op("hosp.index.putrecord", r -> hospital(d, r).get("record"));
        s.op("hosp.index.hospinfo", r -> {
            JsonObject h = hospital(d, r);
            OpsKit.bump(h, "view");
            return obj("hospinfo", OpsKit.pick(h, "hospital_name", "hospital_logo", "hospital_mobile", "address", "laty", "lngx"),
                    "iscollect", OpsKit.iscollect(s, r, "2", r.get("hospid")),
                    "hospdepart", OpsKit.pickAll(departs(d, r.get("hospid")), "id", "name", "icon"), "list", infoList(s, d, cells, h));
        });
        s.op("hosp.index.personhospinfo", r -> {
            JsonObject h = hospital(d, r);
            OpsKit.bump(h, "view");
            JsonArray hot = new JsonArray();
            for (JsonElement e : OpsKit.first(departs(d, r.get("hospid")), 4)) {
                hot.add(obj("departid", Server.str(e.getAsJsonObject(), "id"), "departname", Server.str(e.getAsJsonObject(), "name")));
            }
            return obj("hospinfo", OpsKit.pick(h, "hospital_name", "hospital_logo", "hospital_mobile", "address", "laty", "lngx", "levelname", "type_name"),
                    "iscollect", OpsKit.iscollect(s, r, "2", r.get("hospid")), "introduct", h.get("introduct"),
                    "banner_list", h.get("banner_list"), "hotdepartlist", hot, "list", infoList(s, d, cells, h));
        });
        s.op("hosp.index.hospmechainfo", r -> {
            JsonObject h = hospital(d, r);
            JsonArray sections = new JsonArray();
            sections.add(section("基本信息", "医院名称", Server.str(h, "hospital_name"), "医院等级", Server.str(h, "levelname"),
                    "医院类型", Server.str(h, "type_name"), "地址", Server.str(h, "address"), "电话", Server.str(h, "hospital_mobile")));
            sections.add(section("医院简介", "简介", Server.str(h, "introduct")));
            String record = Server.str(h.getAsJsonObject("record"), "content");
            sections.add(section("资质备案", "备案信息", record.isEmpty() ? "暂无备案信息" : record));
            return list(sections);
        });
        s.op("sys.public.departlist", r -> list(departs(d, r.get("hospid"))));
        s.op("hosp.index.hospdepartappoint", r -> {
            r.need("hospid", "departid");
            JsonArray rows = new JsonArray();
            for (JsonElement e : Server.page(Server.where(Server.where(arr(d, "doctors"), "hospid", r.get("hospid")), "departid", r.get("departid")), r.page())) {
                JsonObject doc = e.getAsJsonObject();
                JsonObject row = OpsKit.pick(doc, "headerpic", "realname", "professname", "description");
                row.addProperty("doctorid", Server.str(doc, "id"));
                rows.add(row);
            }
            return obj("doclist", list(rows));
        });
        s.op("hosp.index.hospresearchlist", r -> {
            r.need("hospid");
            return list(OpsKit.pickAll(Server.page(Server.where(arr(d, "projects"), "hospid", r.get("hospid")), r.page()), "id", "title", "addtime"));
        });
        s.op("hosp.index.hospresearchinfo", r -> {
            JsonObject p = project(d, r);
            JsonObject user = OpsKit.optUser(r);
            JsonArray signups = Server.where(arr(d, "recruits"), "researchid", Server.str(p, "id"));
            JsonObject out = OpsKit.pick(p, "id", "hospid", "title", "addtime", "content", "url");
            out.addProperty("hospital_name", Server.str(Server.byId(arr(d, "hospitals"), Server.str(p, "hospid")), "hospital_name"));
            out.add("process", d.get("process"));
            out.addProperty("signupcount", String.valueOf(signups.size()));
            out.addProperty("issignup", user != null && Server.where(signups, "userid", Server.str(user, "id")).size() > 0 ? "1" : "0");
            return out;
        });
        s.op("hosp.index.hospresearchrecruitinfo", r -> {
            JsonObject p = project(d, r);
            return obj("id", Server.str(p, "id"), "title", Server.str(p, "title"), "process", d.get("process"));
        });
        s.op("hosp.index.hospresearchrecruit", r -> {
            String userid = Server.str(r.user(), "id");
            r.need("researchid", "realname", "idnumber", "sex", "mobile");
            JsonObject p = project(d, r);
            JsonArray recruits = arr(d, "recruits");
            if (Server.where(Server.where(recruits, "researchid", Server.str(p, "id")), "userid", userid).size() > 0) {
                throw new Server.Fail(400, "您已报名该项目");
            }
            JsonObject signup = obj("id", OpsKit.nextId(recruits), "userid", userid, "researchid", Server.str(p, "id"),
                    "img", r.get("img").isEmpty() ? "" : s.fileUrl(r.get("img")), "addtime", OpsKit.now("yyyy-MM-dd HH:mm:ss"));
            for (String key : new String[]{"realname", "idnumber", "sex", "mobile", "area", "area_code", "desc"}) {
                signup.addProperty(key, r.get(key));
            }
            recruits.add(signup);
            return new JsonObject();
        });
    }

    private static JsonObject hospital(JsonObject d, Server.Req r) {
        r.need("hospid");
        return Server.byId(arr(d, "hospitals"), r.get("hospid"));
    }

    private static JsonObject project(JsonObject d, Server.Req r) {
        r.need("researchid");
        return Server.byId(arr(d, "projects"), r.get("researchid"));
    }

    /** Filters by city_id and keywords (on nameKey or address); sort "1" nearest first, "2" by popularKey, else as stored. */
    static JsonArray ordered(JsonArray items, Server.Req r, String nameKey, String popularKey) {
        JsonArray out = OpsKit.filter(Server.where(items, "city_id", r.get("city_id")), o -> OpsKit.like(o, r.get("keywords"), nameKey, "address"));
        if (r.get("sort").equals("1")) {
            return OpsKit.sort(out, OpsKit.nearest(r));
        }
        if (r.get("sort").equals("2")) {
            return OpsKit.sort(out, (a, b) -> OpsKit.num(b, popularKey) - OpsKit.num(a, popularKey));
        }
        return out;
    }

    /** The departments with doctors at the hospital (all departments when hospid is ""), each with those children. */
    static JsonArray departs(JsonObject d, String hospid) {
        if (hospid.isEmpty()) {
            return arr(d, "departs");
        }
        Set<String> ids = new HashSet<>();
        for (JsonElement e : Server.where(arr(d, "doctors"), "hospid", hospid)) {
            ids.add(Server.str(e.getAsJsonObject(), "departid"));
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(d, "departs")) {
            JsonObject dep = e.getAsJsonObject();
            JsonArray children = OpsKit.filter(dep.getAsJsonArray("childlist"), c -> ids.contains(Server.str(c, "id")));
            if (children.size() > 0) {
                JsonObject copy = OpsKit.pick(dep, "id", "name", "icon");
                copy.add("childlist", children);
                out.add(copy);
            }
        }
        return out;
    }

    /** The hospital page's sections (YiyuanSimpleInfoModel): introduction, its research projects, storage products linked to it, a guide page. */
    private static JsonArray infoList(Server s, JsonObject d, JsonObject cells, JsonObject h) {
        String id = Server.str(h, "id");
        JsonArray projects = new JsonArray();
        for (JsonElement e : OpsKit.first(Server.where(arr(d, "projects"), "hospid", id), 3)) {
            projects.add(obj("title", Server.str(e.getAsJsonObject(), "title"), "url", Server.str(e.getAsJsonObject(), "url")));
        }
        JsonArray products = new JsonArray();
        for (JsonElement e : Server.where(arr(cells, "products"), "hospid", id)) {
            products.add(obj("title", Server.str(e.getAsJsonObject(), "name"), "url", s.host() + "/page/product" + Server.str(e.getAsJsonObject(), "id")));
        }
        JsonArray out = new JsonArray();
        out.add(obj("name", "医院介绍", "type", "3", "url", "", "list", new JsonArray()));
        out.add(obj("name", "干细胞临床研究项目", "type", "2", "url", "", "list", projects));
        out.add(obj("name", "细胞存储项目", "type", "1", "url", "", "list", products));
        out.add(obj("name", "就医指南", "type", "4", "url", s.host() + "/page/guide" + id, "list", new JsonArray()));
        return out;
    }

    private static JsonObject section(String name, String... rows) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < rows.length; i += 2) {
            list.add(obj("name", rows[i], "value", rows[i + 1]));
        }
        return obj("name", name, "list", list);
    }

    /** type "1" cell banks / "2" hospitals: data.list[0].list, [] when a page is empty; "3"/"4" search: groups cell, hosp (and product for "4"). */
    private static Object appointList(Server s, JsonObject d, JsonObject cells, Server.Req r) {
        JsonArray groups = new JsonArray();
        String type = r.get("type");
        if (type.equals("1") || type.equals("2")) {
            JsonArray rows = new JsonArray();
            for (JsonElement e : Server.page(type.equals("1") ? ordered(arr(cells, "banks"), r, "name", "order")
                    : ordered(arr(d, "hospitals"), r, "hospital_name", "view"), r.page())) {
                rows.add(type.equals("1") ? bankRow(s, r, e.getAsJsonObject()) : hospitalRow(s, r, e.getAsJsonObject()));
            }
            if (rows.size() > 0) {
                groups.add(list(rows));
            }
            return obj("banner", type.equals("1") ? cells.get("banner") : d.get("banner"), "list", groups);
        }
        JsonArray banks = new JsonArray(), hosps = new JsonArray(), products = new JsonArray();
        for (JsonElement e : OpsKit.first(ordered(arr(cells, "banks"), r, "name", "order"), Server.PAGE_SIZE)) {
            banks.add(bankRow(s, r, e.getAsJsonObject()));
        }
        for (JsonElement e : OpsKit.first(ordered(arr(d, "hospitals"), r, "hospital_name", "view"), Server.PAGE_SIZE)) {
            hosps.add(hospitalRow(s, r, e.getAsJsonObject()));
        }
        for (JsonElement e : arr(cells, "products")) {
            JsonObject p = e.getAsJsonObject(), bank = Server.byId(arr(cells, "banks"), Server.str(p, "cellbankid"));
            String cate = Server.str(Server.byId(arr(cells, "categories"), Server.str(p, "typeid")), "title");
            if (products.size() < Server.PAGE_SIZE && OpsKit.like(p, r.get("keywords"), "name", "title") && OpsKit.inCity(r, bank)) {
                products.add(obj("id", Server.str(p, "id"), "name", Server.str(p, "name"), "logo", Server.str(p, "image"), "levelname", cate,
                        "type_name", Server.str(bank, "name"), "distance", OpsKit.distance(r, bank), "cityname", Server.str(bank, "cityname"),
                        "order", Server.str(p, "view"), "ishot", "0", "isputrecord", "0", "laty", Server.str(bank, "laty"), "lngx", Server.str(bank, "lngx")));
            }
        }
        addGroup(groups, "cell", "细胞存储机构", banks);
        addGroup(groups, "hosp", "应用医院", hosps);
        if (!type.equals("3")) {
            addGroup(groups, "product", "存储项目", products);
        }
        return list(groups);
    }

    private static void addGroup(JsonArray groups, String title, String name, JsonArray rows) {
        if (rows.size() > 0) {
            groups.add(obj("title", title, "name", name, "list", rows));
        }
    }

    /** Bookings made with a hospital or cell bank (not cancelled), added to its seeded count. */
    private static String bookings(Server s, String key, JsonObject o) {
        int n = OpsKit.num(o, "order");
        for (JsonElement e : Server.where(s.list("appointments"), key, Server.str(o, "id"))) {
            n += Server.str(e.getAsJsonObject(), "status").equals("2") ? 0 : 1;
        }
        return String.valueOf(n);
    }

    static JsonObject hospitalRow(Server s, Server.Req r, JsonObject h) {
        return obj("id", Server.str(h, "id"), "name", Server.str(h, "hospital_name"), "logo", Server.str(h, "hospital_logo"),
                "levelname", Server.str(h, "levelname"), "type_name", Server.str(h, "type_name"), "distance", OpsKit.distance(r, h),
                "cityname", Server.str(h, "cityname"), "order", bookings(s, "hospid", h), "ishot", Server.str(h, "ishot"),
                "isputrecord", Server.str(h, "isputrecord"), "laty", Server.str(h, "laty"), "lngx", Server.str(h, "lngx"));
    }

    static JsonObject bankRow(Server s, Server.Req r, JsonObject b) {
        return obj("id", Server.str(b, "id"), "name", Server.str(b, "name"), "logo", Server.str(b, "image"),
                "levelname", Server.str(b, "levelname"), "type_name", Server.str(b, "type_name"), "distance", OpsKit.distance(r, b),
                "cityname", Server.str(b, "cityname"), "order", bookings(s, "bankid", b), "ishot", "0", "isputrecord", "0",
                "laty", Server.str(b, "laty"), "lngx", Server.str(b, "lngx"));
    }
}
