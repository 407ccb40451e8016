/* Part of the server replacement: mall, cart, orders and the payment stand-in (business.*, shopingcart.*, order.*, pay.*). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shops in "businesses" (with their categories), products in "goods" (typename1/typename2 = category
 * names, skus), carts in "carts", orders in "orders" (status "1" 待付款 .. "5" 已完成), product
 * evaluations in "evaluations", after-sales records in "returns". Payment is a stand-in: the request
 * answers with what the app opens and the order stays unpaid.
 */
final class MallOps {

    private static final String[] ORDER_STATUS = {"", "待付款", "待发货", "待收货", "待评价", "已完成"};

    private MallOps() {
    }

    static void register(Server s) {
        s.op("business.index.home", r -> {
            JsonObject out = shop(s, r);
            out.add("productlist", OpsKit.list(Server.page(Server.where(s.list("goods"), "businessid", r.get("businessid")), r.page())));
            return out;
        });
        s.op("business.index.goodsList", r -> {
            JsonObject out = shop(s, r);
            out.add("list", Server.page(Server.where(s.list("goods"), "businessid", r.get("businessid")), r.page()));
            return out;
        });
        s.op("business.Category.getBusinessCategory", r -> {
            r.need("businessid");
            JsonObject out = new JsonObject();
            out.add("category", Server.byId(s.list("businesses"), r.get("businessid")).get("category"));
            return out;
        });
        // Products by shop, category names ("全部" or "" = any) and keywords on the name.
        s.op("business.index.productList", r -> {
            String t1 = r.get("typename1").equals("全部") ? "" : r.get("typename1");
            JsonArray list = Server.where(Server.where(Server.where(s.list("goods"), "businessid", r.get("businessid")),
                    "typename1", t1), "typename2", r.get("typename2"));
            return OpsKit.list(Server.page(OpsKit.filter(list, g -> Server.str(g, "productname").contains(r.get("keywords"))), r.page()));
        });
        s.op("business.index.goodsDetail", r -> {
            r.need("productid");
            JsonObject g = Server.byId(s.list("goods"), r.get("productid")).deepCopy();
            JsonObject shop = Server.byId(s.list("businesses"), Server.str(g, "businessid"));
            g.addProperty("businessname", Server.str(shop, "businessname"));
            g.addProperty("businesslogo", Server.str(shop, "businesslogo"));
            JsonArray evaluations = new JsonArray();
            JsonArray all = Server.where(s.list("evaluations"), "productid", Server.str(g, "id"));
            for (int i = all.size() - 1; i >= 0; i--) {
                evaluations.add(all.get(i));
            }
            g.addProperty("evaluatecount", String.valueOf(evaluations.size()));
            g.add("evaluatelist", evaluations);
            return g;
        });

        // Cart: the user's items grouped by shop (ShoppingCarModel).
        s.op("shopingcart.index.cartList", r -> {
            JsonArray groups = new JsonArray();
            for (JsonElement e : OpsKit.mine(s.list("carts"), r)) {
                JsonObject c = e.getAsJsonObject();
                JsonObject g = Server.byId(s.list("goods"), Server.str(c, "productid"));
                JsonObject group = OpsKit.find(groups, "businessid", Server.str(g, "businessid"));
                if (group == null) {
                    group = OpsKit.obj("businessid", Server.str(g, "businessid"),
                            "businessname", Server.str(Server.byId(s.list("businesses"), Server.str(g, "businessid")), "businessname"));
                    group.add("goodsData", new JsonArray());
                    groups.add(group);
                }
                JsonObject item = OpsKit.obj("cartid", Server.str(c, "cartid"), "productid", Server.str(g, "id"),
                        "skuid", Server.str(c, "skuid"), "productname", Server.str(g, "productname"),
                        "productimage", Server.str(g, "thumb"), "spec", skudetail(g, Server.str(c, "skuid")),
                        "productnum", Server.str(c, "productnum"), "enable", "1");
                item.add("prouctprice", g.get("prouctprice"));
                item.add("bullamount", g.get("bullamount"));
                item.add("productstorage", g.get("productstorage"));
                group.getAsJsonArray("goodsData").add(item);
            }
            return OpsKit.list(groups);
        });
        s.op("shopingcart.index.addCart", r -> {
            r.need("productid", "num");
            JsonObject g = Server.byId(s.list("goods"), r.get("productid"));
            String skuid = r.get("skuid").isEmpty() ? Server.str(g.getAsJsonArray("skus").get(0).getAsJsonObject(), "skuid") : r.get("skuid");
            skudetail(g, skuid);
            JsonObject c = OpsKit.find(OpsKit.filter(OpsKit.mine(s.list("carts"), r), o -> Server.str(o, "skuid").equals(skuid)),
                    "productid", r.get("productid"));
            if (c == null) {
                c = OpsKit.obj("cartid", OpsKit.nextId(s.list("carts"), "cartid"), "userid", Server.str(r.user(), "id"),
                        "productid", r.get("productid"), "skuid", skuid, "productnum", "0");
                s.list("carts").add(c);
            }
            c.addProperty("productnum", String.valueOf(count(g, Integer.parseInt(Server.str(c, "productnum")) + num(r.get("num")))));
            return OpsKit.obj("cartid", Server.str(c, "cartid"));
        });
        s.op("shopingcart.index.updateCartNum", r -> {
            r.need("cartid", "num");
            JsonObject c = cart(s, r, r.get("cartid"));
            c.addProperty("productnum", String.valueOf(count(Server.byId(s.list("goods"), Server.str(c, "productid")), num(r.get("num")))));
            return new JsonObject();
        });
        s.op("shopingcart.index.delCart", r -> {
            r.need("cartid");
            for (String id : r.get("cartid").split(",")) {
                s.list("carts").remove(cart(s, r, id));
            }
            return new JsonObject();
        });

        // Places orders (one per shop) from cart items (cartids, comma-separated, with their nums if sent) or a product
        // (productid, num, skuid), with each shop's note from the remark array, in order; they show under "待付款".
        s.op("order.index.createorder", r -> {
            JsonObject address = orderAddress(s, r);
            JsonArray lines = new JsonArray();
            if (!r.get("cartids").isEmpty()) {
                String[] ids = r.get("cartids").split(",");
                String[] nums = r.get("nums").split(",");
                for (int i = 0; i < ids.length; i++) {
                    JsonObject c = cart(s, r, ids[i]);
                    String n = r.get("nums").isEmpty() ? Server.str(c, "productnum")
                            : String.valueOf(count(Server.byId(s.list("goods"), Server.str(c, "productid")), num(nums[i])));
                    lines.add(line(s, Server.str(c, "productid"), Server.str(c, "skuid"), n));
                }
                for (String id : r.get("cartids").split(",")) {
                    s.list("carts").remove(cart(s, r, id));
                }
            } else {
                r.need("productid", "num");
                JsonObject g = Server.byId(s.list("goods"), r.get("productid"));
                String skuid = r.get("skuid").isEmpty() ? Server.str(g.getAsJsonArray("skus").get(0).getAsJsonObject(), "skuid") : r.get("skuid");
                lines.add(line(s, r.get("productid"), skuid, String.valueOf(count(g, num(r.get("num"))))));
            }
            JsonArray ordernos = new JsonArray();
            JsonArray remarks = new JsonParser().parse(r.get("remark")).getAsJsonArray();
            for (JsonElement e : lines) {
                JsonObject l = e.getAsJsonObject();
                String shopid = Server.str(l, "businessid");
                JsonObject order = OpsKit.find(OpsKit.filter(s.list("orders"), o -> ordernos.contains(o.get("orderno"))), "businessid", shopid);
                if (order == null) {
                    String orderno = "ZSY" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", s.list("orders").size() + 1);
                    order = OpsKit.obj("orderno", orderno, "userid", Server.str(r.user(), "id"), "businessid", shopid,
                            "businessname", Server.str(Server.byId(s.list("businesses"), shopid), "businessname"),
                            "status", "1", "statusname", ORDER_STATUS[1], "addtime", OpsKit.now("yyyy-MM-dd HH:mm"), "actualfreight", "0.00",
                            "remark", remarks.get(ordernos.size()).getAsString());
                    order.add("address", address);
                    order.add("productlist", new JsonArray());
                    s.list("orders").add(order);
                    ordernos.add(orderno);
                }
                l.remove("businessid");
                order.getAsJsonArray("productlist").add(l);
                double amount = 0;
                for (JsonElement p : order.getAsJsonArray("productlist")) {
                    amount += Double.parseDouble(Server.str(p.getAsJsonObject(), "prouctprice")) * num(Server.str(p.getAsJsonObject(), "productnum"));
                }
                order.addProperty("pay_amount", String.format("%.2f", amount));
            }
            JsonObject out = OpsKit.obj("orderno", ordernos.get(0).getAsString());
            out.add("ordernos", ordernos);
            return out;
        });
        // orderlisttype "1" all, "2" 待付款, "3" 待发货, "4" 待收货, "5" 待评价; newest first.
        s.op("order.index.orderlist", r -> {
            String type = r.get("orderlisttype");
            String status = type.isEmpty() || type.equals("1") ? "" : String.valueOf(Integer.parseInt(type) - 1);
            JsonArray mine = Server.where(OpsKit.mine(s.list("orders"), r), "status", status);
            JsonArray out = new JsonArray();
            for (int i = mine.size() - 1; i >= 0; i--) {
                out.add(mine.get(i));
            }
            return OpsKit.list(Server.page(out, r.page()));
        });
        s.op("order.index.orderstatus", r -> OpsKit.obj("pay_status", Integer.parseInt(Server.str(order(s, r), "status")) > 1 ? "1" : "0"));
        s.op("order.evaluateorder.addEvaluateOrder", r -> {
            r.need("EvaluateArr");
            JsonObject order = order(s, r);
            if (!Server.str(order, "status").equals("4")) {
                throw new Server.Fail(400, "该订单不能评价");
            }
            JsonObject info = r.user().getAsJsonObject("userinfo");
            for (JsonElement e : new JsonParser().parse(r.get("EvaluateArr")).getAsJsonArray()) {
                JsonObject ev = e.getAsJsonObject();
                JsonArray images = new JsonArray();
                for (JsonElement key : ev.getAsJsonArray("evaluate_images")) {
                    images.add(OpsKit.url(s, key.getAsString()));
                }
                boolean anonymous = Server.str(ev, "isanonymous").equals("1");
                JsonObject stored = OpsKit.obj("productid", Server.str(ev, "productid"), "skuid", Server.str(ev, "skuid"),
                        "orderno", Server.str(order, "orderno"), "nickname", anonymous ? "匿名用户" : Server.str(info, "nickname"),
                        "headerpic", Server.str(info, "headerpic"), "scores", Server.str(ev, "scores"),
                        "content", Server.str(ev, "content"), "addtime", OpsKit.now("yyyy-MM-dd HH:mm"));
                stored.add("evaluate_images", images);
                s.list("evaluations").add(stored);
                for (JsonElement p : order.getAsJsonArray("productlist")) {
                    if (Server.str(p.getAsJsonObject(), "productid").equals(Server.str(ev, "productid"))) {
                        p.getAsJsonObject().addProperty("isevaluate", "1");
                    }
                }
            }
            if (OpsKit.filter(order.getAsJsonArray("productlist"), p -> !Server.str(p, "isevaluate").equals("1")).size() == 0) {
                setStatus(order, "5");
            }
            return new JsonObject();
        });
        s.op("order.index.returnlist", r -> OpsKit.list(Server.page(OpsKit.mine(s.list("returns"), r), r.page())));

        s.op("pay.pay.paytmethod", r -> {
            JsonObject order = unpaid(s, r);
            JsonObject out = OpsKit.obj("pay_amount", Server.str(order, "pay_amount"));
            JsonArray methods = new JsonArray();
            methods.add(payMethod(s, "WECHAT_SDK", "微信支付", "MINI", "WECHAT"));
            methods.add(payMethod(s, "ALIPAY_WAP", "支付宝支付", "WAP", "ALIPAY"));
            out.add("paytmethod", methods);
            return out;
        });
        // WeChat: the mini-program's request data; Alipay: a page on this server. The order stays unpaid.
        s.op("pay.pay.request", r -> {
            r.need("pay_type", "minpaydata");
            JsonObject order = unpaid(s, r);
            String product = Server.str(new JsonParser().parse(r.get("minpaydata")).getAsJsonObject(), "payProduct");
            if (product.equals("ALIPAY_WAP")) {
                return OpsKit.obj("url", s.host() + "/page/alipay_" + Server.str(order, "orderno"));
            }
            return OpsKit.obj("orderno", Server.str(order, "orderno"), "pay_amount", Server.str(order, "pay_amount"),
                    "pay_type", r.get("pay_type"), "payProduct", product);
        });
    }

    /** The shop block of business.index.*: business (with iscollect) and sharecontent. */
    private static JsonObject shop(Server s, Server.Req r) {
        r.need("businessid");
        JsonObject b = Server.byId(s.list("businesses"), r.get("businessid"));
        JsonObject business = OpsKit.obj("businessname", Server.str(b, "businessname"), "businesslogo", Server.str(b, "businesslogo"),
                "isservice", Server.str(b, "isservice"), "iscollect", OpsKit.iscollect(s, r, "5", r.get("businessid")));
        business.add("banner", b.get("banner"));
        JsonObject out = new JsonObject();
        out.add("business", business);
        out.add("sharecontent", OpsKit.obj("title", Server.str(b, "businessname"), "image", Server.str(b, "businesslogo"),
                "url", s.host() + "/page/shop_" + Server.str(b, "id"), "description", Server.str(b, "description")));
        return out;
    }

    private static String skudetail(JsonObject g, String skuid) {
        JsonObject sku = OpsKit.find(g.getAsJsonArray("skus"), "skuid", skuid);
        if (sku == null) {
            throw new Server.Fail(404, "未找到规格 " + skuid);
        }
        return Server.str(sku, "skudetail");
    }

    private static int num(String n) {
        try {
            return Integer.parseInt(n);
        } catch (NumberFormatException e) {
            throw new Server.Fail(400, "数量错误 " + n);
        }
    }

    /** The count if it is 1 .. the product's stock. */
    private static int count(JsonObject g, int n) {
        if (n < 1 || n > g.get("productstorage").getAsInt()) {
            throw new Server.Fail(400, "数量须在1到库存之间");
        }
        return n;
    }

    private static JsonObject cart(Server s, Server.Req r, String cartid) {
        JsonObject c = OpsKit.find(OpsKit.mine(s.list("carts"), r), "cartid", cartid);
        if (c == null) {
            throw new Server.Fail(404, "未找到购物车商品 " + cartid);
        }
        return c;
    }

    /** An order line (ConfirmProductAdapter's ProductModel keys) with its shop. */
    private static JsonObject line(Server s, String productid, String skuid, String num) {
        JsonObject g = Server.byId(s.list("goods"), productid);
        return OpsKit.obj("productid", productid, "skuid", skuid, "businessid", Server.str(g, "businessid"),
                "productname", Server.str(g, "productname"), "productimage", Server.str(g, "thumb"),
                "skudetail", skudetail(g, skuid), "prouctprice", Server.str(g, "prouctprice"),
                "bullamount", Server.str(g, "bullamount"), "productnum", num, "isevaluate", "0");
    }

    /** The address sent (address_id) or the user's default one. */
    private static JsonObject orderAddress(Server s, Server.Req r) {
        JsonArray mine = OpsKit.mine(s.list("addresses"), r);
        JsonObject a = r.get("address_id").isEmpty() ? OpsKit.find(mine, "isdefault", "1") : OpsKit.find(mine, "address_id", r.get("address_id"));
        if (a == null) {
            throw new Server.Fail(400, "请选择收货地址");
        }
        return OpsKit.obj("realname", Server.str(a, "realname"), "mobile", Server.str(a, "mobile"),
                "city", Server.str(a, "city"), "address", Server.str(a, "address"));
    }

    private static JsonObject order(Server s, Server.Req r) {
        r.need("orderno");
        JsonObject o = OpsKit.find(OpsKit.mine(s.list("orders"), r), "orderno", r.get("orderno"));
        if (o == null) {
            throw new Server.Fail(404, "未找到订单 " + r.get("orderno"));
        }
        return o;
    }

    private static JsonObject unpaid(Server s, Server.Req r) {
        JsonObject o = order(s, r);
        if (!Server.str(o, "status").equals("1")) {
            throw new Server.Fail(400, "订单已支付");
        }
        return o;
    }

    private static void setStatus(JsonObject order, String status) {
        order.addProperty("status", status);
        order.addProperty("statusname", ORDER_STATUS[Integer.parseInt(status)]);
    }

    private static JsonObject payMethod(Server s, String code, String name, String paytype, String payType) {
        JsonObject m = OpsKit.obj("isshow", "1", "code", code, "payname", name, "canchoose", "1",
                "icon", s.host() + "/img/pay_" + payType.toLowerCase() + ".png", "status", "1");
        m.add("item", OpsKit.obj("paytype", paytype, "pay_type", payType));
        return m;
    }
}
