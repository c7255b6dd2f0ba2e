// Stands in for the app's backend: the browsing cmds of the stub server (home page, cities,
// categories, brands, wholesalers, product detail, search and suggestions).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static stubserver.StubServer.s;

class BrowseHandler {
    private static final int PAGE_SIZE = 10;
    private static final int OTHER_PRODUCTS = 6;
    private static final int SUGGESTIONS = 10;

    private final StubServer srv;

    BrowseHandler(StubServer srv) {
        this.srv = srv;
        srv.on("core.home", true, this::home);
        srv.on("core.getAvailableCityList", true, (p, c) -> srv.seed.getAsJsonArray("cities").deepCopy());
        srv.on("merchant.getAreaCategory", true,
                (p, c) -> categories(srv.seed.getAsJsonArray("categories"), s(p, "wholesaler_id"), 1));
        srv.on("merchant.getAreaBrand", true, this::brands);
        srv.on("merchant.getStoreDetail", true, this::storeDetail);
        srv.on("merchant.getStoreProductDetail", true, this::productDetail);
        srv.on("search.productSuggestion", true, this::suggestion);
        srv.on("search.searchProduct", true, this::search);
    }

    private JsonElement home(JsonObject p, JsonObject c) {
        JsonObject h = srv.seed.getAsJsonObject("home");
        JsonObject o = new JsonObject();
        o.add("banner", h.get("banner").deepCopy());
        o.add("static_banner", h.get("static_banner").deepCopy());
        for (String key : new String[]{"discount_block", "new_arrival_block"}) {
            JsonObject block = new JsonObject();
            block.addProperty("title", s(h.getAsJsonObject(key), "title"));
            block.add("products", productList(h.getAsJsonObject(key).getAsJsonArray("products")));
            o.add(key, block);
        }
        JsonArray categories = new JsonArray();
        for (JsonElement e : h.getAsJsonArray("category")) {
            JsonObject cat = e.getAsJsonObject().deepCopy();
            cat.add("products", productList(cat.getAsJsonArray("products")));
            categories.add(cat);
        }
        o.add("category", categories);
        return o;
    }

    /** The category tree, keeping only categories that have products (of the wholesaler, if one is given). */
    private JsonArray categories(JsonArray nodes, String wholesalerId, int level) {
        JsonArray out = new JsonArray();
        for (JsonElement e : nodes) {
            JsonObject node = e.getAsJsonObject();
            if (filter(wholesalerId, s(node, "id"), "", "").isEmpty()) {
                continue;
            }
            JsonObject cat = new JsonObject();
            cat.addProperty("id", s(node, "id"));
            cat.addProperty("name", s(node, "name"));
            cat.addProperty("level", String.valueOf(level));
            cat.add("child_category", node.has("child_category")
                    ? categories(node.getAsJsonArray("child_category"), wholesalerId, level + 1) : new JsonArray());
            out.add(cat);
        }
        return out;
    }

    private JsonElement brands(JsonObject p, JsonObject c) {
        Set<String> names = new LinkedHashSet<>();
        for (JsonObject product : filter(s(p, "wholesaler_id"), s(p, "category_id"), "", "")) {
            names.add(s(product, "brand"));
        }
        JsonArray out = new JsonArray();
        names.forEach(out::add);
        return out;
    }

    private JsonElement storeDetail(JsonObject p, JsonObject c) {
        JsonObject st = srv.store(s(p, "wholesaler_id"));
        JsonObject o = new JsonObject();
        for (String key : new String[]{"wholesaler_id", "wholesaler_name", "min_trade_amount", "operate_time", "address",
                "area", "delivery_time", "business_license_img"}) {
            o.addProperty(key, s(st, key));
        }
        o.add("phone", st.get("phone").deepCopy());
        return o;
    }

    private JsonElement productDetail(JsonObject p, JsonObject c) {
        JsonObject product = srv.product(s(p, "product_id"));
        JsonObject st = srv.store(s(product, "wholesaler_id"));
        JsonObject o = srv.productJson(product);
        o.add("images", product.get("images").deepCopy());
        o.addProperty("descr", s(product, "descr"));
        o.add("parameters", product.get("parameters").deepCopy());
        o.addProperty("wholesaler_delivery_time", s(st, "delivery_time"));
        o.addProperty("wholesaler_min_trade_amount", s(st, "min_trade_amount"));
        JsonArray others = new JsonArray();
        for (JsonObject other : filter(s(product, "wholesaler_id"), "", "", "")) {
            if (others.size() < OTHER_PRODUCTS && other != product) {
                others.add(srv.productJson(other));
            }
        }
        o.add("store_other_product", others);
        return o;
    }

    /** Product names matching the keyword, from every wholesaler (the app's wholesaler_id is not used). */
    private JsonElement suggestion(JsonObject p, JsonObject c) {
        JsonArray out = new JsonArray();
        String keyword = s(p, "keyword").trim();
        if (keyword.isEmpty()) {
            return out;
        }
        for (JsonObject product : filter("", "", "", keyword)) {
            if (out.size() < SUGGESTIONS) {
                JsonObject suggest = new JsonObject();
                suggest.addProperty("query_text", s(product, "name"));
                out.add(suggest);
            }
        }
        return out;
    }

    private JsonElement search(JsonObject p, JsonObject c) {
        List<JsonObject> found = filter(s(p, "wholesaler_id"), s(p, "category_id"), s(p, "brand"), s(p, "keyword").trim());
        String field = s(p, "field");
        if ("price".equals(field)) {
            Comparator<JsonObject> order = Comparator.comparingDouble(x -> StubServer.money(s(x, "price")));
            found.sort("desc".equals(s(p, "sort")) ? order.reversed() : order);
        } else if ("sold_qty".equals(field)) {
            Comparator<JsonObject> order = Comparator.comparingInt(x -> StubServer.i(x, "sold_qty"));
            found.sort("asc".equals(s(p, "sort")) ? order : order.reversed());
        }
        JsonArray items = new JsonArray();
        for (JsonObject product : found) {
            items.add(srv.productJson(product));
        }
        return StubServer.page(items, Math.max(1, StubServer.i(p, "page")), PAGE_SIZE, "result");
    }

    /** Products of a wholesaler ("" = all), in a category or below it, of a brand, whose name or brand has the keyword. */
    private List<JsonObject> filter(String wholesalerId, String categoryId, String brand, String keyword) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject product : srv.products.values()) {
            if ((wholesalerId.isEmpty() || wholesalerId.equals(s(product, "wholesaler_id")))
                    && (categoryId.isEmpty() || srv.inCategory(s(product, "category_id"), categoryId))
                    && (brand.isEmpty() || brand.equals(s(product, "brand")))
                    && (keyword.isEmpty() || s(product, "name").contains(keyword) || s(product, "brand").contains(keyword))) {
                out.add(product);
            }
        }
        return out;
    }

    private JsonArray productList(JsonArray ids) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) {
            out.add(srv.productJson(srv.product(id.getAsString())));
        }
        return out;
    }
}
