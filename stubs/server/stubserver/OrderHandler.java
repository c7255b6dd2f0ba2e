// Stands in for the app's backend: the cart and order cmds of the stub server (sales.*, order
// complaints and reviews), with the order status rules the app's order screens imply.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.Fail;
import static stubserver.StubServer.i;
import static stubserver.StubServer.money;
import static stubserver.StubServer.s;

class OrderHandler {
    private static final int PAGE_SIZE = 10;
    private static final Map<String, String> LABELS = new LinkedHashMap<>();
    private static final Map<String, List<String>> TABS = new HashMap<>();
    private static final List<String> CANCELABLE = Arrays.asList("", "pending", "processing", "processing_receive",
            "processing_shipping");
    private static final List<String> DELIVERING = Arrays.asList("holded", "processing_receive", "processing_shipping");
    private static final List<String> RELEASED = Arrays.asList("canceled", "closed", "rejected_closed", "refund");

    static {
        String[] labels = {"", "新订单", "pending", "待处理", "processing", "处理中", "processing_receive", "备货中",
                "processing_shipping", "配送中", "holded", "取消申请中", "waiting_refund", "已接收申请,待退款",
                "refund", "已退款", "complete", "交易完成", "rejected_closed", "已拒绝申请,订单取消",
                "rejected_refund", "已拒绝申请,待发货", "rejected_waiting_refund", "已拒绝申请,待退款",
                "canceled", "已取消", "closed", "已关闭"};
        for (int k = 0; k < labels.length; k += 2) {
            LABELS.put(labels[k], labels[k + 1]);
        }
        TABS.put("receiving", Arrays.asList("", "pending", "processing", "processing_receive", "processing_shipping",
                "holded", "rejected_refund"));
        TABS.put("complete", Arrays.asList("complete"));
        TABS.put("refund", Arrays.asList("waiting_refund", "refund", "rejected_waiting_refund", "rejected_closed",
                "canceled", "closed"));
    }

    private final StubServer srv;
    private int nextId;
    private long nextIncrement;

    OrderHandler(StubServer srv) {
        this.srv = srv;
        for (JsonElement e : srv.seed.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            JsonArray lines = new JsonArray();
            for (JsonElement line : o.getAsJsonArray("items")) {
                lines.add(line(srv.product(s(line.getAsJsonObject(), "product_id")), i(line.getAsJsonObject(), "qty")));
            }
            o.add("items", lines);
            o.addProperty("previous_status", s(o, "previous_status"));
            o.addProperty("payment_method", "3");
            totals(o);
            srv.orders.add(o);
            nextId = Math.max(nextId, i(o, "id") + 1);
            nextIncrement = Math.max(nextIncrement, Long.parseLong(s(o, "increment_id")) + 1);
            if ("complete".equals(s(o, "status"))) {
                addToTotal(o);
            }
        }
        srv.on("sales.cartItems", true, (p, c) -> cartItems(c));
        srv.on("sales.updateItems", true, this::updateItems);
        srv.on("sales.orderReview", true, this::orderReview);
        srv.on("sales.createOrders", true, this::createOrders);
        srv.on("sales.orderCollection", true, this::orderCollection);
        srv.on("sales.orderDetail", true, (p, c) -> orderJson(own(p, c)));
        srv.on("sales.orderStatusHistory", true, this::statusHistory);
        srv.on("sales.getOrderStatus", true, (p, c) -> statusJson(own(p, c)));
        srv.on("sales.cancel", true, this::cancel);
        srv.on("sales.receiptConfirm", true, (p, c) -> move(own(p, c), DELIVERING, "complete", "当前订单状态不能确认收货"));
        srv.on("sales.decline", true, (p, c) -> move(own(p, c), DELIVERING, "closed", "当前订单状态不能拒绝订单"));
        srv.on("sales.revokeCancel", true, this::revokeCancel);
        srv.on("sales.reOrder", true, this::reOrder);
        srv.on("review.createReview", true, this::createReview);
        srv.on("customers.customerComplaint", true, this::complaint);
    }

    // ---- Cart ----

    /** The cart grouped by wholesaler; each product carries its cart count as num. */
    JsonArray cartItems(JsonObject c) {
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> line : cart(c).entrySet()) {
            JsonObject product = srv.product(line.getKey());
            JsonObject bean = srv.productJson(product);
            bean.addProperty("num", line.getValue());
            groups.computeIfAbsent(s(product, "wholesaler_id"), k -> new JsonArray()).add(bean);
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> group : groups.entrySet()) {
            JsonObject store = storeGroup(group.getKey());
            store.add("list", group.getValue());
            out.add(store);
        }
        return out;
    }

    private JsonElement updateItems(JsonObject p, JsonObject c) {
        for (JsonElement e : p.getAsJsonArray("products")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject product = srv.product(s(item, "product_id"));
            int num = i(item, "num");
            if (num < 0) {
                throw new Fail(1, "商品数量错误");
            }
            if (num > i(product, "stock")) {
                throw new Fail(1, s(product, "name") + "库存不足");
            }
            if (num == 0) {
                cart(c).remove(s(product, "product_id"));
            } else {
                cart(c).put(s(product, "product_id"), num);
            }
        }
        return null;
    }

    private Map<String, Integer> cart(JsonObject c) {
        return srv.carts.computeIfAbsent(s(c, "customer_id"), k -> new LinkedHashMap<>());
    }

    // ---- Checkout ----

    private JsonElement orderReview(JsonObject p, JsonObject c) {
        List<JsonObject> lines = checkedLines(p);
        if (lines.stream().map(x -> s(x, "wholesaler_id")).distinct().count() > 1) {
            throw new Fail(1, "一次只能结算一个批发商的商品");
        }
        JsonObject store = storeGroup(s(lines.get(0), "wholesaler_id"));
        JsonArray items = new JsonArray();
        double total = money(s(store, "shipping_amount"));
        for (JsonObject line : lines) {
            JsonObject bean = srv.productJson(srv.product(s(line, "product_id")));
            bean.addProperty("qty", String.valueOf(i(line, "qty")));
            items.add(bean);
            total += money(s(line, "price")) * i(line, "qty");
        }
        store.add("items", items);
        JsonArray stores = new JsonArray();
        stores.add(store);
        JsonObject o = new JsonObject();
        o.addProperty("grand_total", money(total));
        o.add("items", stores);
        return o;
    }

    /** Makes one pending order per wholesaler, moves the lines out of the cart and reserves the stock. */
    private JsonElement createOrders(JsonObject p, JsonObject c) {
        List<JsonObject> lines = checkedLines(p);
        JsonObject address = p.has("address") && p.get("address").isJsonObject() ? p.getAsJsonObject("address") : null;
        JsonObject receiver = c.has("receiver") ? c.getAsJsonObject("receiver") : null;
        String name = s(address, "name").isEmpty() ? s(receiver, "receiver_name") : s(address, "name");
        String phone = s(address, "phone").isEmpty() ? s(receiver, "phone") : s(address, "phone");
        if (name.isEmpty() || phone.isEmpty()) {
            throw new Fail(1, "请先填写收货人信息");
        }
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonObject line : lines) {
            groups.computeIfAbsent(s(line, "wholesaler_id"), k -> new JsonArray()).add(line);
        }
        String firstId = null;
        for (Map.Entry<String, JsonArray> group : groups.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(nextId++));
            o.addProperty("increment_id", String.valueOf(nextIncrement++));
            o.addProperty("customer_id", s(c, "customer_id"));
            o.addProperty("wholesaler_id", group.getKey());
            o.addProperty("status", "pending");
            o.addProperty("previous_status", "");
            o.addProperty("name", name);
            o.addProperty("phone", phone);
            o.addProperty("address", s(c, "address") + s(c, "detail_address"));
            o.addProperty("comment", s(p, "comment"));
            o.addProperty("payment_method", s(p, "payment_method").isEmpty() ? "3" : s(p, "payment_method"));
            o.addProperty("created_at", StubServer.now());
            o.add("items", group.getValue());
            totals(o);
            o.add("history", new JsonArray());
            history(o, "订单已提交");
            srv.orders.add(o);
            for (JsonElement e : group.getValue()) {
                JsonObject product = srv.product(s(e.getAsJsonObject(), "product_id"));
                int qty = i(e.getAsJsonObject(), "qty");
                product.addProperty("stock", i(product, "stock") - qty);
                int left = cart(c).getOrDefault(s(product, "product_id"), 0) - qty;
                if (left > 0) {
                    cart(c).put(s(product, "product_id"), left);
                } else {
                    cart(c).remove(s(product, "product_id"));
                }
            }
            firstId = firstId == null ? s(o, "id") : firstId;
        }
        JsonObject out = new JsonObject();
        out.addProperty("order_id", firstId);
        return out;
    }

    /** The requested items as order lines, checked for stock and for each wholesaler's minimum amount. */
    private List<JsonObject> checkedLines(JsonObject p) {
        List<JsonObject> lines = new ArrayList<>();
        JsonArray items = p.has("items") && p.get("items").isJsonArray() ? p.getAsJsonArray("items") : new JsonArray();
        Map<String, Double> subtotals = new LinkedHashMap<>();
        for (JsonElement e : items) {
            JsonObject product = srv.product(s(e.getAsJsonObject(), "product_id"));
            int qty = i(e.getAsJsonObject(), "qty");
            if (qty <= 0) {
                throw new Fail(1, "商品数量错误");
            }
            if (qty > i(product, "stock")) {
                throw new Fail(1, s(product, "name") + "库存不足");
            }
            JsonObject line = line(product, qty);
            lines.add(line);
            subtotals.merge(s(product, "wholesaler_id"), money(s(product, "price")) * qty, Double::sum);
        }
        if (lines.isEmpty()) {
            throw new Fail(1, "请选择要结算的商品");
        }
        for (Map.Entry<String, Double> sub : subtotals.entrySet()) {
            String min = s(srv.store(sub.getKey()), "min_trade_amount");
            if (sub.getValue() + 0.001 < money(min)) {
                throw new Fail(1, "未达到起送金额¥" + min);
            }
        }
        return lines;
    }

    // ---- Orders ----

    private JsonElement orderCollection(JsonObject p, JsonObject c) {
        List<String> statuses = TABS.get(s(p, "state"));
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : srv.orders) {
            if (s(o, "customer_id").equals(s(c, "customer_id")) && (statuses == null || statuses.contains(s(o, "status")))) {
                mine.add(o);
            }
        }
        mine.sort(Comparator.comparing((JsonObject o) -> s(o, "created_at")).thenComparingInt(o -> i(o, "id")).reversed());
        JsonArray items = new JsonArray();
        for (JsonObject o : mine) {
            items.add(orderJson(o));
        }
        return StubServer.page(items, Math.max(1, i(p, "page")), PAGE_SIZE, "items");
    }

    private JsonElement statusHistory(JsonObject p, JsonObject c) {
        JsonObject o = own(p, c);
        JsonObject store = srv.store(s(o, "wholesaler_id"));
        JsonObject out = statusJson(o);
        out.addProperty("store_id", s(store, "wholesaler_id"));
        out.addProperty("store_name", s(store, "wholesaler_name"));
        out.add("store_phone", store.get("phone").deepCopy());
        out.addProperty("increment_id", s(o, "increment_id"));
        JsonArray items = new JsonArray();
        JsonArray history = o.getAsJsonArray("history");
        for (int k = history.size() - 1; k >= 0; k--) {
            items.add(history.get(k).deepCopy());
        }
        out.add("items", items);
        return out;
    }

    /** New and pending orders are canceled at once; orders being processed wait for the wholesaler (holded). */
    private JsonElement cancel(JsonObject p, JsonObject c) {
        JsonObject o = own(p, c);
        if (!CANCELABLE.contains(s(o, "status"))) {
            throw new Fail(1, "当前订单状态不能取消");
        }
        changeStatus(o, s(o, "status").startsWith("processing") ? "holded" : "canceled");
        return statusJson(o);
    }

    private JsonElement revokeCancel(JsonObject p, JsonObject c) {
        JsonObject o = own(p, c);
        if (!"holded".equals(s(o, "status"))) {
            throw new Fail(1, "当前订单没有取消申请");
        }
        String previous = s(o, "previous_status");
        changeStatus(o, previous.isEmpty() ? "processing" : previous);
        return statusJson(o);
    }

    /** A status the order has left is code 3, which the order list answers by re-reading the status. */
    private JsonElement move(JsonObject o, List<String> from, String to, String error) {
        if (!from.contains(s(o, "status"))) {
            throw new Fail(3, error);
        }
        changeStatus(o, to);
        return statusJson(o);
    }

    /** Puts an order's products back into the cart, as far as the stock allows. */
    private JsonElement reOrder(JsonObject p, JsonObject c) {
        JsonObject o = own(p, c);
        int added = 0;
        for (JsonElement e : o.getAsJsonArray("items")) {
            JsonObject product = srv.products.get(s(e.getAsJsonObject(), "product_id"));
            if (product == null || i(product, "stock") <= 0) {
                continue;
            }
            String id = s(product, "product_id");
            int num = Math.min(i(product, "stock"), cart(c).getOrDefault(id, 0) + i(e.getAsJsonObject(), "qty"));
            cart(c).put(id, num);
            added++;
        }
        if (added == 0) {
            throw new Fail(1, "商品已售罄，无法加入购物车");
        }
        return null;
    }

    private JsonElement createReview(JsonObject p, JsonObject c) {
        JsonObject o = own(p, c);
        if (!"complete".equals(s(o, "status"))) {
            throw new Fail(1, "订单完成后才能评价");
        }
        if (o.has("reviewed")) {
            throw new Fail(1, "该订单已评价");
        }
        if (s(p, "content").trim().isEmpty()) {
            throw new Fail(1, "请填写评价内容");
        }
        JsonObject review = new JsonObject();
        review.addProperty("customer_id", s(c, "customer_id"));
        for (String key : new String[]{"order_id", "wholesaler_id", "content", "review_type", "product_id"}) {
            review.addProperty(key, s(p, key));
        }
        for (String key : new String[]{"ratings", "review_images", "like"}) {
            review.add(key, p.has(key) ? p.get(key).deepCopy() : new JsonArray());
        }
        srv.keep("reviews", review);
        o.addProperty("reviewed", true);
        return null;
    }

    private JsonElement complaint(JsonObject p, JsonObject c) {
        JsonObject order = null;
        for (JsonObject o : srv.orders) {
            if (s(o, "customer_id").equals(s(c, "customer_id")) && s(o, "increment_id").equals(s(p, "increment_id"))
                    && s(o, "wholesaler_id").equals(s(p, "wholesaler_id"))) {
                order = o;
            }
        }
        if (order == null) {
            throw new Fail(1, "订单不存在");
        }
        if (i(p, "type") < 1 || i(p, "type") > 5) {
            throw new Fail(1, "请选择投诉类型");
        }
        if (s(p, "content").trim().isEmpty()) {
            throw new Fail(1, "请填写投诉内容");
        }
        JsonObject complaint = new JsonObject();
        complaint.addProperty("customer_id", s(c, "customer_id"));
        complaint.addProperty("order_id", s(order, "id"));
        for (String key : new String[]{"wholesaler_id", "increment_id", "type", "content", "contact_name", "contact_phone"}) {
            complaint.addProperty(key, s(p, key));
        }
        srv.keep("complaints", complaint);
        return null;
    }

    /**
     * Moves an order to a status and logs it: holded remembers the status it came from, a final
     * cancel or close gives the stock back, and complete adds the total to the customer's sum.
     */
    void changeStatus(JsonObject o, String status) {
        if (!LABELS.containsKey(status)) {
            throw new IllegalArgumentException("unknown order status " + status);
        }
        String old = s(o, "status");
        if ("holded".equals(status)) {
            o.addProperty("previous_status", old);
        }
        if (RELEASED.contains(status) && !RELEASED.contains(old) && !"complete".equals(old)) {
            for (JsonElement e : o.getAsJsonArray("items")) {
                JsonObject product = srv.products.get(s(e.getAsJsonObject(), "product_id"));
                product.addProperty("stock", i(product, "stock") + i(e.getAsJsonObject(), "qty"));
            }
        }
        o.addProperty("status", status);
        if ("complete".equals(status) && !"complete".equals(old)) {
            addToTotal(o);
        }
        history(o, LABELS.get(status));
    }

    JsonObject order(String orderId) {
        for (JsonObject o : srv.orders) {
            if (s(o, "id").equals(orderId)) {
                return o;
            }
        }
        throw new Fail(1, "订单不存在");
    }

    private JsonObject own(JsonObject p, JsonObject c) {
        JsonObject o = order(s(p, "order_id"));
        if (!s(o, "customer_id").equals(s(c, "customer_id"))) {
            throw new Fail(1, "订单不存在");
        }
        return o;
    }

    /** An order as the app's LLOrder reads it (list rows and the detail page). */
    JsonObject orderJson(JsonObject o) {
        JsonObject store = srv.store(s(o, "wholesaler_id"));
        JsonObject out = statusJson(o);
        out.addProperty("id", s(o, "id"));
        for (String key : new String[]{"increment_id", "wholesaler_id", "grand_total", "name", "phone", "address",
                "created_at", "payment_method", "comment"}) {
            out.addProperty(key, s(o, key));
        }
        out.addProperty("wholesaler_name", s(store, "wholesaler_name"));
        out.addProperty("wholesaler_delivery_time", s(store, "delivery_time"));
        JsonObject totals = new JsonObject();
        for (String key : new String[]{"subtotal", "shipping_amount", "grand_total"}) {
            totals.addProperty(key, s(o, key));
        }
        out.add("totals", totals);
        int num = 0;
        for (JsonElement e : o.getAsJsonArray("items")) {
            num += i(e.getAsJsonObject(), "qty");
        }
        out.addProperty("product_num", num);
        out.add("items", o.get("items").deepCopy());
        return out;
    }

    private JsonObject statusJson(JsonObject o) {
        JsonObject out = new JsonObject();
        out.addProperty("order_id", s(o, "id"));
        out.addProperty("status", s(o, "status"));
        out.addProperty("status_label", LABELS.get(s(o, "status")));
        return out;
    }

    /** A wholesaler's fields as the app's CartStore reads them. */
    private JsonObject storeGroup(String wholesalerId) {
        JsonObject st = srv.store(wholesalerId);
        JsonObject o = new JsonObject();
        for (String key : new String[]{"wholesaler_id", "wholesaler_name", "min_trade_amount", "tips", "promo_info",
                "shipping_amount"}) {
            o.addProperty(key, s(st, key));
        }
        o.addProperty("wholesaler_delivery_time", s(st, "delivery_time"));
        return o;
    }

    /** An order line: a snapshot of the product with the ordered quantity. */
    private static JsonObject line(JsonObject product, int qty) {
        JsonObject line = new JsonObject();
        for (String key : new String[]{"product_id", "wholesaler_id", "name", "image", "price"}) {
            line.addProperty(key, s(product, key));
        }
        line.addProperty("qty", qty);
        return line;
    }

    private void totals(JsonObject o) {
        double subtotal = 0;
        for (JsonElement e : o.getAsJsonArray("items")) {
            subtotal += money(s(e.getAsJsonObject(), "price")) * i(e.getAsJsonObject(), "qty");
        }
        double shipping = money(s(srv.store(s(o, "wholesaler_id")), "shipping_amount"));
        o.addProperty("subtotal", money(subtotal));
        o.addProperty("shipping_amount", money(shipping));
        o.addProperty("grand_total", money(subtotal + shipping));
    }

    private void addToTotal(JsonObject o) {
        for (JsonObject c : srv.customers) {
            if (s(c, "customer_id").equals(s(o, "customer_id"))) {
                c.addProperty("orders_total_price", money(money(s(c, "orders_total_price")) + money(s(o, "grand_total"))));
            }
        }
    }

    private static void history(JsonObject o, String text) {
        JsonObject entry = new JsonObject();
        entry.addProperty("status", text);
        entry.addProperty("created_at", StubServer.now());
        o.getAsJsonArray("history").add(entry);
    }
}
