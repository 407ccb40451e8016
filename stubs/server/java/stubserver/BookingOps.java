/* Part of the server replacement: real-name verification and the bookings of doctors (hosp.appoint.*) and storage products (cellbank.appoint.*). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.function.Predicate;

import static stubserver.OpsKit.arr;
import static stubserver.OpsKit.obj;

/**
 * Slots: the next {@value #DAYS} days from tomorrow, at the times below, one booking each; a slot's
 * {@code datetime} is "yyyy-MM-dd HH:mm". Booking needs {@code userinfo.isnameauth} "1".
 * <p>
 * An item of the shared "appointments" list: id, userid, type ("1" storage, "2" hospital), status ("1" booked,
 * "2" cancelled, "3" visited, "4" no-show), appointtime (yyyy-MM-dd), timeslot ("08:30-09:30"), datetime,
 * createtime; the customer: realname, mobile, idnumber, sex, year, headerpic; type 2: hospid, departid,
 * doctorid, hospitalname (= hospital_name), address, hospital_mobile, laty, lngx, departname, doctorname,
 * doctorLevel, doctorpic; type 1: bankid, productid, name (= productname), image, storageUnit (= cellbankname),
 * address, bankmobile, laty, lngx, typename (= storage_type_name).
 */
final class BookingOps {

    static final int DAYS = 7;
    private static final String[][] HOSP_TIMES = {{"上午", "08:30", "09:30", "10:30"}, {"下午", "14:00", "15:00", "16:00"}};
    private static final String[][] BANK_TIMES = {{"上午", "09:00", "10:00"}, {"下午", "14:00", "15:00", "16:00"}};
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private static final String HOSP_REMARK = "请于就诊当天提前30分钟携带身份证到门诊服务台取号；如不能按时就诊，请提前取消预约。";
    private static final String BANK_REMARK = "请携带身份证按预约时间到机构前台办理，工作人员将为您介绍存储流程；如需改期，请先取消预约。";

    private BookingOps() {
    }

    static void register(Server s) {
        JsonObject hosp = s.object("hospitals"), cells = s.object("cellbanks");
        JsonArray appts = s.list("appointments");
        s.op("user.user.auth", r -> {
            JsonObject info = r.user().getAsJsonObject("userinfo");
            r.need("realname", "idnumber");
            info.addProperty("realname", r.get("realname"));
            info.addProperty("idnumber", r.get("idnumber"));
            info.addProperty("isnameauth", "1");
            return new JsonObject();
        });
        s.op("hosp.appoint.doctorappointtime", r -> {
            r.need("doctorid");
            Server.byId(arr(hosp, "doctors"), r.get("doctorid"));
            return slots(r, HOSP_TIMES, dt -> taken(appts, "doctorid", r.get("doctorid"), dt));
        });
        s.op("cellbank.appoint.productappointtime", r -> {
            r.need("productid");
            Server.byId(arr(cells, "products"), r.get("productid"));
            return slots(r, BANK_TIMES, dt -> taken(appts, "productid", r.get("productid"), dt));
        });
        s.op("hosp.appoint.appointinfo", r -> {
            JsonObject user = r.user();
            if (!r.get("appointid").isEmpty()) {
                return hospReply(mine(appts, user, "2", r), true);
            }
            r.need("doctorid", "datetime");
            return hospReply(hospBooking(hosp, r, HOSP_TIMES), false);
        });
        s.op("hosp.appoint.doappoint", r -> {
            JsonObject user = r.user();
            r.need("doctorid", "datetime");
            return book(appts, user, hospBooking(hosp, r, HOSP_TIMES), "doctorid");
        });
        s.op("hosp.appoint.cancelappoint", r -> cancel(appts, r, "2"));
        s.op("cellbank.appoint.appointinfo", r -> {
            JsonObject user = r.user();
            if (!r.get("appointid").isEmpty()) {
                return bankReply(mine(appts, user, "1", r), true);
            }
            r.need("productid", "datetime");
            return bankReply(bankBooking(cells, r, BANK_TIMES), false);
        });
        s.op("cellbank.appoint.doappoint", r -> {
            JsonObject user = r.user();
            r.need("productid", "datetime");
            return book(appts, user, bankBooking(cells, r, BANK_TIMES), "productid");
        });
        s.op("cellbank.appoint.cancelappoint", r -> cancel(appts, r, "1"));
    }

    /** datelist (the bookable days) and timelist (the groups of slots of {@code date}, else of the first day). */
    private static JsonObject slots(Server.Req r, String[][] times, Predicate<String> taken) {
        LocalDate first = LocalDate.now().plusDays(1);
        JsonArray dates = new JsonArray();
        for (int i = 0; i < DAYS; i++) {
            LocalDate day = first.plusDays(i);
            dates.add(obj("weekstr", WEEK[day.getDayOfWeek().getValue() - 1], "monthday", day.toString().substring(5), "date", day.toString()));
        }
        String date = r.get("date").isEmpty() ? first.toString() : r.get("date");
        JsonArray groups = new JsonArray();
        for (String[] group : times) {
            JsonArray list = new JsonArray();
            for (int k = 1; k < group.length; k++) {
                String dt = date + " " + group[k];
                boolean open = offered(times, dt), free = open && !taken.test(dt);
                list.add(obj("timestr", group[k] + "-" + end(group[k]), "buttonstr", free ? "可预约" : open ? "已约满" : "不可约",
                        "isappoint", free ? "1" : "0", "datetime", dt));
            }
            groups.add(obj("name", group[0], "list", list));
        }
        return obj("datelist", dates, "timelist", groups);
    }

    private static String end(String time) {
        return LocalTime.parse(time).plusHours(1).toString();
    }

    /** Whether the datetime is one of the slots offered now. */
    private static boolean offered(String[][] times, String dt) {
        LocalDate first = LocalDate.now().plusDays(1);
        if (dt.length() != 16 || dt.compareTo(first.toString()) < 0 || dt.compareTo(first.plusDays(DAYS).toString()) >= 0) {
            return false;
        }
        for (String[] group : times) {
            for (int k = 1; k < group.length; k++) {
                if (dt.substring(11).equals(group[k])) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether a booking (status "1") holds the slot of this doctor / product. */
    private static boolean taken(JsonArray appts, String key, String id, String dt) {
        for (JsonElement e : appts) {
            JsonObject a = e.getAsJsonObject();
            if (Server.str(a, key).equals(id) && Server.str(a, "datetime").equals(dt) && Server.str(a, "status").equals("1")) {
                return true;
            }
        }
        return false;
    }

    /** The common part of a booking of the slot in {@code datetime}; fails unless it is offered. */
    private static JsonObject slot(Server.Req r, String[][] times, String type) {
        String dt = r.get("datetime");
        if (!offered(times, dt)) {
            throw new Server.Fail(400, "该时间不可预约");
        }
        String time = dt.substring(11);
        return obj("type", type, "appointtime", dt.substring(0, 10), "timeslot", time + "-" + end(time), "datetime", dt);
    }

    private static JsonObject hospBooking(JsonObject hosp, Server.Req r, String[][] times) {
        JsonObject doc = Server.byId(arr(hosp, "doctors"), r.get("doctorid"));
        JsonObject h = Server.byId(arr(hosp, "hospitals"), Server.str(doc, "hospid"));
        String departname = "";
        for (JsonElement e : arr(hosp, "departs")) {
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("childlist")) {
                if (Server.str(c.getAsJsonObject(), "id").equals(Server.str(doc, "departid"))) {
                    departname = Server.str(e.getAsJsonObject(), "name") + "-" + Server.str(c.getAsJsonObject(), "name");
                }
            }
        }
        JsonObject b = slot(r, times, "2");
        for (String[] kv : new String[][]{{"hospid", "hospid"}, {"departid", "departid"}, {"doctorid", "id"}, {"doctorname", "realname"},
                {"doctorLevel", "professname"}, {"professname", "professname"}, {"doctorpic", "headerpic"}}) {
            b.addProperty(kv[0], Server.str(doc, kv[1]));
        }
        for (String[] kv : new String[][]{{"hospitalname", "hospital_name"}, {"hospital_name", "hospital_name"}, {"address", "address"},
                {"hospital_mobile", "hospital_mobile"}, {"laty", "laty"}, {"lngx", "lngx"}}) {
            b.addProperty(kv[0], Server.str(h, kv[1]));
        }
        b.addProperty("departname", departname);
        return b;
    }

    private static JsonObject bankBooking(JsonObject cells, Server.Req r, String[][] times) {
        JsonObject p = Server.byId(arr(cells, "products"), r.get("productid"));
        JsonObject bank = CellbankOps.bank(cells, Server.str(p, "cellbankid"));
        String typename = Server.str(Server.byId(arr(cells, "categories"), Server.str(p, "typeid")), "title");
        JsonObject b = slot(r, times, "1");
        for (String[] kv : new String[][]{{"productid", "id"}, {"name", "name"}, {"productname", "name"}, {"image", "image"}, {"logo", "image"}}) {
            b.addProperty(kv[0], Server.str(p, kv[1]));
        }
        for (String[] kv : new String[][]{{"bankid", "id"}, {"storageUnit", "name"}, {"cellbankname", "name"}, {"address", "address"},
                {"bankmobile", "mobile"}, {"laty", "laty"}, {"lngx", "lngx"}}) {
            b.addProperty(kv[0], Server.str(bank, kv[1]));
        }
        b.addProperty("typename", typename);
        b.addProperty("storage_type_name", typename);
        return b;
    }

    /** Stores the booking for the user (verified, slot still free) and answers its appointid. */
    private static Object book(JsonArray appts, JsonObject user, JsonObject b, String key) {
        if (!Server.str(user.getAsJsonObject("userinfo"), "isnameauth").equals("1")) {
            throw new Server.Fail(400, "预约需先完成实名认证");
        }
        if (taken(appts, key, Server.str(b, key), Server.str(b, "datetime"))) {
            throw new Server.Fail(400, "该时段已被预约，请选择其他时间");
        }
        JsonObject info = user.getAsJsonObject("userinfo");
        String idnumber = Server.str(info, "idnumber");
        boolean id18 = idnumber.matches("\\d{17}[\\dXx]");
        String realname = Server.str(info, "realname");
        b.addProperty("id", OpsKit.nextId(appts));
        b.addProperty("userid", Server.str(user, "id"));
        b.addProperty("status", "1");
        b.addProperty("createtime", OpsKit.now("yyyy-MM-dd HH:mm:ss"));
        b.addProperty("realname", realname.isEmpty() ? Server.str(info, "nickname") : realname);
        b.addProperty("mobile", Server.str(user, "mobile"));
        b.addProperty("idnumber", idnumber);
        b.addProperty("sex", id18 ? ((idnumber.charAt(16) - '0') % 2 == 1 ? "1" : "2") : "");
        b.addProperty("year", id18 ? String.valueOf(LocalDate.now().getYear() - Integer.parseInt(idnumber.substring(6, 10))) : "");
        b.addProperty("headerpic", Server.str(info, "headerpic"));
        appts.add(b);
        return obj("appointid", Server.str(b, "id"));
    }

    /** The user's own booking of this type named by appointid. */
    private static JsonObject mine(JsonArray appts, JsonObject user, String type, Server.Req r) {
        JsonObject a = Server.byId(appts, r.get("appointid"));
        if (!Server.str(a, "userid").equals(Server.str(user, "id")) || !Server.str(a, "type").equals(type)) {
            throw new Server.Fail(404, "未找到预约 " + r.get("appointid"));
        }
        return a;
    }

    private static Object cancel(JsonArray appts, Server.Req r, String type) {
        JsonObject user = r.user();
        r.need("appointid");
        JsonObject a = mine(appts, user, type, r);
        if (!Server.str(a, "status").equals("1")) {
            throw new Server.Fail(400, "该预约不能取消");
        }
        a.addProperty("status", "2");
        return new JsonObject();
    }

    /** The cancel action while booked. */
    private static JsonArray acts(JsonObject a) {
        JsonArray acts = new JsonArray();
        if (Server.str(a, "status").equals("1")) {
            acts.add(obj("act", "1", "actname", "取消预约"));
        }
        return acts;
    }

    /** YuyueYiyuanDetailForUserModel; with detail also addtime, remark and status. */
    private static JsonObject hospReply(JsonObject a, boolean detail) {
        JsonObject out = obj("headerpic", Server.str(a, "doctorpic"), "realname", Server.str(a, "doctorname"),
                "professname", Server.str(a, "doctorLevel"), "appointtime", Server.str(a, "appointtime") + " " + Server.str(a, "timeslot"),
                "orderact", acts(a));
        for (String key : new String[]{"hospital_name", "address", "departname", "hospital_mobile", "laty", "lngx"}) {
            out.addProperty(key, Server.str(a, key));
        }
        return detail ? withDetail(out, a, HOSP_REMARK) : out;
    }

    /** YuyueJigouDetailForUserModel; with detail also addtime, remark and status. */
    private static JsonObject bankReply(JsonObject a, boolean detail) {
        JsonObject out = obj("logo", Server.str(a, "image"), "mobile", Server.str(a, "bankmobile"),
                "appointtime", Server.str(a, "appointtime") + " " + Server.str(a, "timeslot"), "orderact", acts(a));
        for (String key : new String[]{"productname", "cellbankname", "address", "typename", "productid", "laty", "lngx"}) {
            out.addProperty(key, Server.str(a, key));
        }
        return detail ? withDetail(out, a, BANK_REMARK) : out;
    }

    private static JsonObject withDetail(JsonObject out, JsonObject a, String remark) {
        out.addProperty("addtime", Server.str(a, "createtime"));
        out.addProperty("remark", remark);
        out.addProperty("status", Server.str(a, "status"));
        return out;
    }
}
