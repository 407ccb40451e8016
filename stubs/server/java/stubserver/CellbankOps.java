/* Part of the server replacement: cell banks, their storage products and the public storage registry (data/cellbanks.json). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import static stubserver.OpsKit.arr;
import static stubserver.OpsKit.list;
import static stubserver.OpsKit.obj;

final class CellbankOps {

    private CellbankOps() {
    }

    static void register(Server s) {
        JsonObject d = s.object("cellbanks");
        s.op("cellbank.product.list", r -> {
            JsonArray all = OpsKit.pickAll(arr(d, "categories"), "id", "logo", "title");
            return list(r.get("page").isEmpty() ? all : Server.page(all, r.page()));
        });
        s.op("cellbank.product.banklist", r -> productList(d, r));
        s.op("cellbank.product.info", r -> {
            r.need("productid");
            JsonObject p = Server.byId(arr(d, "products"), r.get("productid"));
            JsonObject bank = bank(d, Server.str(p, "cellbankid"));
            OpsKit.bump(p, "view");
            JsonObject out = OpsKit.pick(p, "id", "name", "title", "image", "price", "view", "cellbankid");
            out.addProperty("detailInfo", s.host() + "/page/product" + Server.str(p, "id"));
            out.addProperty("iscollect", OpsKit.iscollect(s, r, "3", Server.str(p, "id")));
            out.addProperty("mobile", Server.str(bank, "mobile"));
            out.add("sharecontent", obj("title", Server.str(p, "name"), "description", Server.str(p, "title"),
                    "image", Server.str(p, "image"), "url", s.host() + "/page/product" + Server.str(p, "id")));
            return out;
        });
        s.op("cellbank.bank.info", r -> {
            r.need("cellbankid");
            JsonObject bank = bank(d, r.get("cellbankid"));
            Map<String, JsonObject> types = new LinkedHashMap<>();
            for (JsonElement e : Server.where(arr(d, "products"), "cellbankid", r.get("cellbankid"))) {
                String typeid = Server.str(e.getAsJsonObject(), "typeid");
                types.put(typeid, obj("typeid", typeid, "name", Server.str(Server.byId(arr(d, "categories"), typeid), "title")));
            }
            JsonArray typelist = new JsonArray();
            types.values().forEach(typelist::add);
            return obj("info", info(bank), "typelist", typelist, "iscollect", OpsKit.iscollect(s, r, "1", r.get("cellbankid")));
        });
        s.op("cellbank.product.storagetypelist", r -> arr(d, "storagetypes"));
        s.op("cellbank.storage.list", r -> {
            JsonArray rows = new JsonArray();
            JsonArray all = OpsKit.filter(Server.where(Server.where(arr(d, "storages"), "storagetype", r.get("storagetype")), "city_id", r.get("city_id")),
                    o -> OpsKit.like(o, r.get("keywords"), "productname", "typename", "realname", "cityname"));
            for (JsonElement e : Server.page(all, r.page())) {
                JsonObject row = OpsKit.pick(e.getAsJsonObject(), "id", "image", "productname", "realname", "sex", "year", "cityname", "view", "laty", "lngx");
                row.addProperty("distance", OpsKit.distance(r, e.getAsJsonObject()));
                rows.add(row);
            }
            return obj("banner", d.get("storagebanner"), "list", list(rows));
        });
        s.op("cellbank.bank.storageinfo", r -> {
            r.need("id");
            JsonObject st = Server.byId(arr(d, "storages"), r.get("id"));
            OpsKit.bump(st, "view");
            return obj("info", info(bank(d, Server.str(st, "cellbankid"))),
                    "storageinfo", OpsKit.pick(st, "typename", "productname", "realname", "sex", "year", "cityname", "storagetime", "addtime"),
                    "sharecontent", obj("title", "稀宝库：" + Server.str(st, "productname"), "description", Server.str(st, "cityname") + " " + Server.str(st, "typename") + "存储记录",
                            "image", Server.str(st, "image"), "url", s.host() + "/page/storage" + Server.str(st, "id")));
        });
    }

    static JsonObject bank(JsonObject d, String id) {
        return Server.byId(arr(d, "banks"), id);
    }

    private static JsonObject info(JsonObject bank) {
        return OpsKit.pick(bank, "image", "name", "address", "mobile", "laty", "lngx");
    }

    /**
     * Storage products: by hospitalid (products offered with that hospital), or typeid and cellbankid, and the
     * bank's city_id; keywords on name, title or bank name. With typeid and no cellbankid, banner is the type's image.
     */
    private static Object productList(JsonObject d, Server.Req r) {
        JsonArray rows = new JsonArray();
        JsonArray all = Server.where(Server.where(arr(d, "products"), "typeid", r.get("typeid")), "cellbankid", r.get("cellbankid"));
        if (!r.get("hospitalid").isEmpty()) {
            all = Server.where(arr(d, "products"), "hospid", r.get("hospitalid"));
        }
        for (JsonElement e : all) {
            JsonObject p = e.getAsJsonObject(), bank = bank(d, Server.str(p, "cellbankid"));
            if (OpsKit.inCity(r, bank) && (OpsKit.like(p, r.get("keywords"), "name", "title") || OpsKit.like(bank, r.get("keywords"), "name"))) {
                JsonObject row = OpsKit.pick(p, "id", "image", "name", "title", "view");
                row.addProperty("companyname", Server.str(bank, "name"));
                row.addProperty("distance", OpsKit.distance(r, bank));
                rows.add(row);
            }
        }
        JsonObject out = obj("list", list(Server.page(rows, r.page())));
        if (!r.get("typeid").isEmpty() && !r.get("typeid").equals("0") && r.get("cellbankid").isEmpty()) {
            out.addProperty("banner", Server.str(Server.byId(arr(d, "categories"), r.get("typeid")), "banner"));
        }
        return out;
    }
}
