/* Part of the server replacement: home, discover and notice operations (info.*, finds.*, sys.notice.*). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class HomeOps {

    /** Items a "猜你喜欢" batch holds. */
    private static final int BATCH = 3;

    private HomeOps() {
    }

    static void register(Server s) {
        // Home: banner and menu on every page (the app caches any page as the first), science pages.
        s.op("info.index.index", r -> {
            JsonObject home = s.object("home");
            JsonObject out = new JsonObject();
            out.add("banner", home.get("banner"));
            out.add("menu", home.get("menu"));
            JsonArray groups = new JsonArray();
            groups.add(group("product", "细胞存储", home.getAsJsonArray("product")));
            groups.add(group("research", "临床研究", home.getAsJsonArray("research")));
            groups.add(group("expertlist", "专家推荐", home.getAsJsonArray("expertlist")));
            groups.add(group("firstnew", "最新公告", home.getAsJsonArray("firstnew")));
            groups.add(group("science", "科普走廊", Server.page(home.getAsJsonArray("science"), r.page())));
            out.add("list", groups);
            return out;
        });
        // Discover: the banners and the popular list of category id.
        s.op("finds.index.index", r -> {
            JsonObject out = new JsonObject();
            out.add("banner", Server.where(s.object("finds").getAsJsonArray("banner"), "cateid", r.get("id")));
            out.add("popular_list", OpsKit.list(Server.page(category(s, r.get("id")), r.page())));
            return out;
        });
        // "猜你喜欢": batches of BATCH items from the end of the category; number = batches left.
        s.op("finds.index.suppose", r -> {
            JsonArray all = category(s, r.get("id"));
            JsonArray batch = new JsonArray();
            int from = (r.page() - 1) * BATCH;
            for (int i = from; i < from + BATCH && i < all.size(); i++) {
                batch.add(all.get(all.size() - 1 - i));
            }
            JsonObject out = OpsKit.list(batch);
            out.addProperty("number", String.valueOf(Math.max(0, (all.size() - from - 1) / BATCH)));
            return out;
        });
        s.op("sys.notice.getNoticeList", r -> Server.page(s.list("notices"), r.page()));
    }

    private static JsonArray category(Server s, String id) {
        return Server.where(s.object("finds").getAsJsonArray("list"), "cateid", id);
    }

    private static JsonObject group(String title, String name, JsonArray list) {
        JsonObject g = OpsKit.obj("title", title, "name", name);
        g.add("list", list);
        return g;
    }
}
