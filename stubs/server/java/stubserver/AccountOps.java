/* Part of the server replacement: the user's own data (profile, collections, feedback, addresses, applications, SMS codes). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Random;

final class AccountOps {

    /** Where each collect objtype's items are: data file and its array ("5" = mall shops, answered by business.index.*). */
    private static final String[][] LISTS = {{}, {"cellbanks", "banks"}, {"hospitals", "hospitals"},
            {"cellbanks", "products"}, {"research", "courses"}};
    private static final Random RANDOM = new Random();

    private AccountOps() {
    }

    static void register(Server s) {
        s.op("user.index.push", r -> {
            JsonObject user = r.user();
            String code = "ZSY" + (100000 + Integer.parseInt(Server.str(user, "id")));
            return OpsKit.obj("url", s.host() + "/img/mycode_" + code + ".png", "myCode", code,
                    "content", Server.str(user.getAsJsonObject("userinfo"), "nickname") + "邀请您加入细胞健康",
                    "bottomContent", "扫码下载，邀请码 " + code, "address", s.host() + "/page/invite_" + code);
        });
        s.op("user.user.updateInfo", r -> {
            JsonObject info = r.user().getAsJsonObject("userinfo");
            if (!r.get("nickname").isEmpty()) {
                info.addProperty("nickname", r.get("nickname"));
            } else {
                r.need("headerpic");
                info.addProperty("headerpic", OpsKit.url(s, r.get("headerpic")));
            }
            return new JsonObject();
        });
        s.op("sys.feedback.addfeedback", r -> {
            r.need("content");
            s.list("feedback").add(OpsKit.obj("userid", Server.str(r.user(), "id"), "account", r.get("account"),
                    "role_id", r.get("role_id"), "tel", r.get("tel"), "content", r.get("content"), "addtime", OpsKit.now("yyyy-MM-dd HH:mm")));
            return new JsonObject();
        });
        s.op("user.public.docollect", r -> {
            r.need("type", "objtype", "objid");
            collect(s, r, r.get("objtype"), r.get("objid"), r.get("type").equals("1"));
            return new JsonObject();
        });
        s.op("User.Collection.addCollection", r -> {
            r.need("obj_id");
            collect(s, r, "5", r.get("obj_id"), true);
            return new JsonObject();
        });
        s.op("User.Collection.cancelCollection", r -> {
            r.need("obj_id");
            collect(s, r, "5", r.get("obj_id"), false);
            return new JsonObject();
        });
        s.op("user.index.collectlist", r -> collectList(s, r));

        s.op("user.logistics.logisticsList", r -> {
            JsonObject out = new JsonObject();
            out.add("data", OpsKit.mine(s.list("addresses"), r));
            return out;
        });
        s.op("user.logistics.addCustomerLogistic", r -> {
            r.need("realname", "mobile", "city_id", "city", "address");
            JsonObject a = OpsKit.obj("address_id", OpsKit.nextId(s.list("addresses"), "address_id"),
                    "userid", Server.str(r.user(), "id"), "isdefault", "-1");
            s.list("addresses").add(a);
            saveAddress(s, r, a);
            return OpsKit.obj("address_id", Server.str(a, "address_id"));
        });
        s.op("user.logistics.updateCustomerLogistic", r -> {
            r.need("logisticid", "realname", "mobile", "city_id", "city", "address");
            saveAddress(s, r, address(s, r));
            return new JsonObject();
        });
        s.op("user.logistics.delCustomerLogistic", r -> {
            s.list("addresses").remove(address(s, r));
            r.user().getAsJsonObject("userinfo").addProperty("logisticsDec", OpsKit.mine(s.list("addresses"), r).size() > 0 ? "1" : "0");
            return new JsonObject();
        });
        s.op("user.logistics.setDefaultlogistic", r -> {
            setDefault(s, r, address(s, r));
            return new JsonObject();
        });
        // The ID card that goes with an address (for customs), kept on the address.
        s.op("order.index.addlogisticsinfo", r -> {
            r.need("address_id", "realname", "idnumber", "positiveImage", "oppositeImage");
            JsonObject a = OpsKit.find(OpsKit.mine(s.list("addresses"), r), "address_id", r.get("address_id"));
            if (a == null) {
                throw new Server.Fail(404, "未找到地址 " + r.get("address_id"));
            }
            a.add("idcard", OpsKit.obj("realname", r.get("realname"), "idnumber", r.get("idnumber"),
                    "positiveImage", OpsKit.url(s, r.get("positiveImage")), "oppositeImage", OpsKit.url(s, r.get("oppositeImage"))));
            return new JsonObject();
        });

        s.op("sys.public.professlist", r -> OpsKit.list(s.list("professlist")));
        s.op("auth.role.getmyapplyinfo", r -> {
            r.need("type");
            String id = Server.str(r.user(), "id");
            JsonObject a = OpsKit.find(OpsKit.filter(s.list("applications"), o -> Server.str(o, "userid").equals(id)), "type", r.get("type"));
            return a == null ? new JsonObject() : applyInfo(s, a);
        });
        s.op("auth.role.applyna", r -> apply(s, r, "6", "realname", "headerpic", "professid", "hospital_name",
                "expert_in_area", "qualification_image", "profess_image"));
        s.op("auth.role.applydoctor", r -> apply(s, r, "2", "realname", "headerpic", "departid", "professid",
                "hospital_name", "expert_in_area", "qualification_image", "profess_image"));
        s.op("auth.role.applyhospital", r -> apply(s, r, "1", "hospital_name", "licence_number", "liaison",
                "liaison_mobile", "area", "area_code", "address", "logo", "licence_image"));
        s.op("auth.role.applycell", r -> apply(s, r, "5", "name", "licence_number", "liaison",
                "liaison_mobile", "area", "area_code", "address", "logo", "licence_image"));

        // SMS codes (PasswordLoginVerityActivity): made at random and written to the log instead of sent.
        s.op("sys.sms.sendcode", r -> {
            r.need("type");
            JsonObject user = r.user();
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            if (!user.has("smscodes")) {
                user.add("smscodes", new JsonObject());
            }
            user.getAsJsonObject("smscodes").addProperty(r.get("type"), code);
            System.out.println("[stubserver] SMS to " + Server.str(user, "mobile") + " (type " + r.get("type") + "): 验证码 " + code);
            return new JsonObject();
        });
        s.op("sys.sms.checkcode", r -> {
            checkCode(r);
            return new JsonObject();
        });
        // type 3 changes the login password, type 4 sets the payment password; the code is used up.
        s.op("user.user.updatePassword", r -> {
            r.need("password");
            checkCode(r);
            JsonObject user = r.user();
            user.addProperty(r.get("type").equals("4") ? "paypassword" : "password", r.get("password"));
            user.getAsJsonObject("smscodes").remove(r.get("type"));
            return new JsonObject();
        });
    }

    // ---- collections ----

    private static void collect(Server s, Server.Req r, String objtype, String objid, boolean add) {
        String userid = Server.str(r.user(), "id");
        JsonArray collects = s.list("collects");
        for (int i = collects.size() - 1; i >= 0; i--) {
            JsonObject o = collects.get(i).getAsJsonObject();
            if (Server.str(o, "userid").equals(userid) && Server.str(o, "objtype").equals(objtype)
                    && Server.str(o, "objid").equals(objid)) {
                collects.remove(i);
            }
        }
        if (add) {
            collects.add(OpsKit.obj("userid", userid, "objtype", objtype, "objid", objid));
        }
    }

    /** Newest first; courses ("4") as a flat list, the others as one group [{"list": [...]}]. */
    private static Object collectList(Server s, Server.Req r) {
        r.need("objtype");
        String objtype = r.get("objtype");
        JsonArray mine = OpsKit.filter(OpsKit.mine(s.list("collects"), r), o -> Server.str(o, "objtype").equals(objtype));
        JsonArray items = new JsonArray();
        String[] where = LISTS[Math.min(Integer.parseInt(objtype), 4)];
        JsonArray all = s.object(where[0]).getAsJsonArray(where[1]);
        for (int i = mine.size() - 1; i >= 0; i--) {
            JsonObject o = OpsKit.find(all, "id", Server.str(mine.get(i).getAsJsonObject(), "objid"));
            if (o != null) {
                items.add(row(s, r, objtype, o));
            }
        }
        JsonArray page = Server.page(items, r.page());
        if (objtype.equals("4")) {
            return OpsKit.list(page);
        }
        JsonArray groups = new JsonArray();
        groups.add(OpsKit.list(page));
        return OpsKit.list(groups);
    }

    /** A collected item as the lists elsewhere show it (appointment list, product list, course list rows). */
    private static JsonObject row(Server s, Server.Req r, String objtype, JsonObject o) {
        switch (objtype) {
            case "1":
                return HospitalOps.bankRow(s, r, o);
            case "2":
                return HospitalOps.hospitalRow(s, r, o);
            case "3":
                JsonObject bank = Server.byId(s.object("cellbanks").getAsJsonArray("banks"), Server.str(o, "cellbankid"));
                JsonObject row = OpsKit.pick(o, "id", "image", "name", "title", "view");
                row.addProperty("companyname", Server.str(bank, "name"));
                row.addProperty("distance", OpsKit.distance(r, bank));
                return row;
            default:
                return ResearchOps.summary(o);
        }
    }

    // ---- addresses ----

    private static JsonObject address(Server s, Server.Req r) {
        r.need("logisticid");
        JsonObject a = OpsKit.find(OpsKit.mine(s.list("addresses"), r), "address_id", r.get("logisticid"));
        if (a == null) {
            throw new Server.Fail(404, "未找到地址 " + r.get("logisticid"));
        }
        return a;
    }

    private static void saveAddress(Server s, Server.Req r, JsonObject a) {
        for (String key : new String[]{"realname", "mobile", "city_id", "city", "address"}) {
            a.addProperty(key, r.get(key));
        }
        if (r.get("isdefault").equals("1")) {
            setDefault(s, r, a);
        } else {
            a.addProperty("isdefault", "-1");
        }
        r.user().getAsJsonObject("userinfo").addProperty("logisticsDec", "1");
    }

    /** One default address per user. */
    private static void setDefault(Server s, Server.Req r, JsonObject a) {
        for (JsonElement e : OpsKit.mine(s.list("addresses"), r)) {
            e.getAsJsonObject().addProperty("isdefault", e == a ? "1" : "-1");
        }
    }

    // ---- identity applications ----

    /** Stores the user's application of this type (one per type) as pending; user.index.main shows it. */
    private static Object apply(Server s, Server.Req r, String type, String... fields) {
        for (String f : fields) {
            if (!f.equals("area_code")) { // the forms require the area's name; its code comes only from the picker
                r.need(f);
            }
        }
        JsonObject user = r.user();
        String userid = Server.str(user, "id");
        JsonArray all = s.list("applications");
        JsonObject a = OpsKit.find(OpsKit.filter(all, o -> Server.str(o, "userid").equals(userid)), "type", type);
        if (a == null) {
            a = OpsKit.obj("id", OpsKit.nextId(all, "id"), "userid", userid, "type", type);
            all.add(a);
        }
        for (String f : fields) {
            a.addProperty(f, r.get(f));
        }
        a.addProperty("status", "1");
        a.addProperty("reason", "");
        user.add("applyinfo", OpsKit.obj("status", "1", "type", type, "applyid", Server.str(a, "id"), "reason", ""));
        return OpsKit.obj("applyid", Server.str(a, "id"));
    }

    /** The stored values with the display addresses of the images and the names of the picked ids. */
    private static JsonObject applyInfo(Server s, JsonObject a) {
        JsonObject out = a.deepCopy();
        String[][] images = {{"headerpic", "headerpicImg"}, {"qualification_image", "qualificationImage"},
                {"profess_image", "professImage"}, {"logo", "logoImg"}, {"licence_image", "licenceImage"}};
        for (String[] k : images) {
            if (a.has(k[0])) {
                out.addProperty(k[1], OpsKit.url(s, Server.str(a, k[0])));
            }
        }
        JsonObject profess = OpsKit.find(s.list("professlist"), "id", Server.str(a, "professid"));
        out.addProperty("professsName", profess == null ? "" : Server.str(profess, "name"));
        out.addProperty("departmentName", departName(OpsKit.arr(s.object("hospitals"), "departs"), Server.str(a, "departid")));
        return out;
    }

    /** The name of a department or sub-department (childlist) by id, "" if none. */
    private static String departName(JsonArray departs, String id) {
        for (JsonElement e : departs) {
            JsonObject d = e.getAsJsonObject();
            String name = Server.str(d, "id").equals(id) ? Server.str(d, "name")
                    : d.has("childlist") ? departName(d.getAsJsonArray("childlist"), id) : "";
            if (!name.isEmpty()) {
                return name;
            }
        }
        return "";
    }

    // ---- SMS ----

    private static void checkCode(Server.Req r) {
        r.need("type", "code");
        JsonObject codes = r.user().getAsJsonObject("smscodes");
        if (codes == null || !Server.str(codes, r.get("type")).equals(r.get("code"))) {
            throw new Server.Fail(400, "验证码错误");
        }
    }
}
