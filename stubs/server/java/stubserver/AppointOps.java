/* Part of the server replacement: appointment management and archives (appoint.*), over the shared appointments list. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;

/**
 * Appointments ("appointments", written by the booking operations) carry ids and display fields:
 * type "1" (storage) bankid, productid, productname, logo, cellbankname, typename; type "2" (hospital)
 * hospid, departid, doctorid, hospital_name, departname, doctorname, doctorpic, professname. The patient
 * is the user of userid (userinfo realname or nickname, idnumber, headerpic; mobile). Staff users carry
 * hospid / doctorid / bankid in users.json.
 */
final class AppointOps {

    private static final String[] APPOINT_STATUS = {"", "预约成功", "预约已取消", "已就诊", "未就诊"};
    private static final String[] APPLY_STATUS = {"", "待审核", "审核通过", "审核失败", "已出库", "已取消"};

    private AppointOps() {
    }

    static void register(Server s) {
        s.op("appoint.storage.getlist", r -> OpsKit.list(Server.page(rows(mineOfType(s, r, "1"), a -> OpsKit.obj(
                "id", Server.str(a, "id"), "image", Server.str(a, "logo"), "name", Server.str(a, "productname"),
                "storageUnit", Server.str(a, "cellbankname"), "appointtime", Server.str(a, "appointtime"),
                "status", Server.str(a, "status"))), r.page())));
        s.op("appoint.doctor.getlist", r -> OpsKit.list(Server.page(rows(mineOfType(s, r, "2"), a -> OpsKit.obj(
                "id", Server.str(a, "id"), "headerpic", Server.str(a, "doctorpic"), "doctorname", Server.str(a, "doctorname"),
                "doctorLevel", Server.str(a, "professname"), "hospitalname", Server.str(a, "hospital_name"),
                "appointtime", Server.str(a, "appointtime"), "status", Server.str(a, "status"))), r.page())));
        // Messages about the user's bookings; type "1" = hospital booking, "2" = storage booking.
        s.op("appoint.index.remarklist", r -> OpsKit.list(Server.page(rows(OpsKit.mine(s.list("appointments"), r), a -> {
            boolean hosp = Server.str(a, "type").equals("2");
            String what = hosp ? Server.str(a, "hospital_name") + " " + Server.str(a, "doctorname")
                    : Server.str(a, "cellbankname") + " " + Server.str(a, "productname");
            String status = APPOINT_STATUS[Integer.parseInt(Server.str(a, "status"))];
            return OpsKit.obj("id", Server.str(a, "id"), "type", hosp ? "1" : "2", "appointid", Server.str(a, "id"),
                    "title", status, "content", "您预约的" + what + "（" + Server.str(a, "appointtime") + "）" + status,
                    "addtime", Server.str(a, "createtime"));
        }), r.page())));
        // Bookings made with the hospital / doctor / cell bank of the user, on the day, by name or phone;
        // a hospital's or doctor's storage bookings are those of the products with the user's hospital.
        JsonArray products = OpsKit.arr(s.object("cellbanks"), "products");
        s.op("appoint.doctor.getcustomerlist", r -> {
            JsonObject user = r.user();
            boolean hosp = r.get("typedata").equals("1");
            String key = !hosp ? (user.has("hospid") ? "hospid" : "bankid") : user.has("doctorid") ? "doctorid" : "hospid";
            String day = r.get("appointtime");
            String kw = r.get("keywords");
            JsonArray list = OpsKit.filter(s.list("appointments"), a -> Server.str(a, "type").equals(hosp ? "2" : "1")
                    && user.has(key) && Server.str(hosp || key.equals("bankid") ? a : Server.byId(products, Server.str(a, "productid")), key).equals(Server.str(user, key))
                    && Server.str(a, "appointtime").startsWith(day));
            JsonArray out = new JsonArray();
            for (JsonElement e : rows(list, a -> patient(s, a))) {
                JsonObject p = e.getAsJsonObject();
                if (Server.str(p, "realname").contains(kw) || Server.str(p, "mobile").contains(kw)) {
                    out.add(p);
                }
            }
            return OpsKit.list(Server.page(out, r.page()));
        });
        s.op("appoint.doctor.getdetail", r -> {
            r.user();
            r.need("id");
            JsonObject a = Server.byId(s.list("appointments"), r.get("id"));
            JsonObject out = patient(s, a);
            for (String[] k : new String[][]{{"departname", "departname"}, {"doctorname", "doctorname"},
                    {"storage_type_name", "typename"}, {"productname", "productname"}, {"remedyid", "remedyid"},
                    {"storageid", "storageid"}, {"addtime", "createtime"}}) {
                out.addProperty(k[0], Server.str(a, k[1]));
            }
            return out;
        });

        // Archives: type "1" storage (CunchuDananFragment), type "2" treatment (ZhiliaoDananFragment).
        s.op("appoint.archives.getlist", r -> {
            JsonArray mine = OpsKit.filter(OpsKit.mine(s.list("archives"), r), o -> Server.str(o, "type").equals("1"));
            JsonObject out = OpsKit.list(Server.page(mine, r.page()));
            out.addProperty("contract_number", mine.size() == 0 ? "" : Server.str(mine.get(0).getAsJsonObject(), "contract_number"));
            return out;
        });
        s.op("appoint.remedy.getlist", r -> OpsKit.list(Server.page(
                OpsKit.filter(OpsKit.mine(s.list("archives"), r), o -> Server.str(o, "type").equals("2")), r.page())));
        s.op("appoint.archives.getdetail", r -> {
            JsonObject a = archive(s, r, "1");
            return groups(OpsKit.group("存储信息", a, "合同编号", "contract_number", "存储机构", "cellbank_name",
                    "存储类型", "storage_type_name", "存储项目", "product_name", "样本编号", "sampleno",
                    "存储位置", "position", "存储时间", "addtime"),
                    OpsKit.group("客户信息", a, "姓名", "realname", "手机", "mobile"));
        });
        s.op("appoint.remedy.getdetail", r -> {
            JsonObject a = archive(s, r, "2");
            return groups(OpsKit.group("就诊信息", a, "医院", "hospitalname", "科室", "departname", "医生", "doctorname",
                    "就诊时间", "create_time"),
                    OpsKit.group("治疗记录", a, "诊断", "diagnosis", "治疗方案", "treatment", "治疗结果", "result"));
        });

        // Use (withdrawal) applications of a storage archive, checked by the institution.
        s.op("appoint.useapply.getlist", r -> {
            r.user();
            r.need("cell_id");
            JsonArray list = Server.where(s.list("useapply"), "cell_id", r.get("cell_id"));
            return OpsKit.list(Server.page(rows(list, a -> a), r.page()));
        });
        s.op("appoint.useapply.getdetail", r -> {
            r.user();
            r.need("id");
            JsonObject a = Server.byId(s.list("useapply"), r.get("id"));
            JsonObject out = new JsonObject();
            out.add("status", OpsKit.obj("status", Server.str(a, "status"), "statusname", Server.str(a, "status_name")));
            JsonArray list = new JsonArray();
            list.add(OpsKit.group("", a, "申请编号", "applyno", "申请类型", "type", "申请人", "name", "申请时间", "addtime").get("list"));
            list.add(OpsKit.group("", a, "存储档案", "contract_number", "用途", "purpose", "使用医院", "hospital").get("list"));
            if (Server.str(a, "status").equals("3")) {
                list.add(OpsKit.group("", a, "失败原因", "reason").get("list"));
            }
            out.add("list", list);
            return out;
        });
        s.op("appoint.useapply.faillist", r -> s.list("useapplyfail"));
        s.op("appoint.useapply.checkstatus", r -> {
            r.user();
            r.need("id", "status");
            JsonObject a = Server.byId(s.list("useapply"), r.get("id"));
            String status = r.get("status");
            if (!Server.str(a, "status").equals("1")) {
                throw new Server.Fail(400, "该申请已审核");
            }
            if (!status.equals("2") && !status.equals("3")) {
                throw new Server.Fail(400, "审核状态错误");
            }
            if (status.equals("3")) {
                r.need("fail_id");
                a.addProperty("reason", Server.str(Server.byId(s.list("useapplyfail"), r.get("fail_id")), "value"));
            }
            a.addProperty("status", status);
            a.addProperty("status_name", APPLY_STATUS[Integer.parseInt(status)]);
            return new JsonObject();
        });
    }

    /** The user's appointments of a type. */
    private static JsonArray mineOfType(Server s, Server.Req r, String type) {
        return OpsKit.filter(OpsKit.mine(s.list("appointments"), r), a -> Server.str(a, "type").equals(type));
    }

    /** Newest first, each item made into a row. */
    private static JsonArray rows(JsonArray list, java.util.function.Function<JsonObject, JsonObject> row) {
        JsonArray out = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            out.add(row.apply(list.get(i).getAsJsonObject()));
        }
        return out;
    }

    /** The patient of a booking (its user): id, name, phone, ID number, sex and age from the ID number. */
    private static JsonObject patient(Server s, JsonObject a) {
        JsonObject user = Server.byId(s.list("users"), Server.str(a, "userid"));
        JsonObject info = user.getAsJsonObject("userinfo");
        String idnumber = Server.str(info, "idnumber");
        boolean id18 = idnumber.length() == 18;
        String realname = Server.str(info, "realname");
        return OpsKit.obj("id", Server.str(a, "id"), "headerpic", Server.str(info, "headerpic"),
                "realname", realname.isEmpty() ? Server.str(info, "nickname") : realname,
                "mobile", Server.str(user, "mobile"), "idnumber", idnumber,
                "sex", id18 && (idnumber.charAt(16) - '0') % 2 == 0 ? "2" : "1",
                "year", id18 ? String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(idnumber.substring(6, 10))) : "",
                "appointtime", Server.str(a, "appointtime"), "status", Server.str(a, "status"));
    }

    private static JsonObject archive(Server s, Server.Req r, String type) {
        r.user();
        r.need("id");
        JsonObject a = Server.byId(s.list("archives"), r.get("id"));
        if (!Server.str(a, "type").equals(type)) {
            throw new Server.Fail(404, "未找到 " + r.get("id"));
        }
        return a;
    }

    private static JsonObject groups(JsonObject... groups) {
        JsonArray list = new JsonArray();
        for (JsonObject g : groups) {
            list.add(g);
        }
        return OpsKit.list(list);
    }
}
