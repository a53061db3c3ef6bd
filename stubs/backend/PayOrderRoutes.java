// Stand-in for the maker's order endpoints (student activation, teaching products) and for WeChat Pay's side of them.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;


/**
 * Activation orders (price from the school organisation's activation setting), teaching products
 * (seeded from backend/payorder.json) and their orders, each kept with its state. Paying asks
 * WeChat Pay for a prepay (app pay parameters or a QR code link) and leaves the order unpaid: the
 * order turns paid only when WeChat Pay reports the payment ({@link #paid}), which nothing here
 * does by itself. A paid activation order activates its student; a paid teaching order opens the
 * lessons of its product while it is valid.
 */
public class PayOrderRoutes {

    /** Activation order statuses (the app's OrderStatus codes) */
    static final String ORDER_WAIT_PAY = "1";
    static final String ORDER_PAYED = "4";
    /** Teaching order statuses (TeachOrderStatus / PaidCourseOrderStatus codes) */
    static final String TEACH_WAIT_PAY = "1";
    static final String TEACH_PAYED = "2";
    /** Pay channel WeChat Pay; channel types app and QR code */
    static final String PAY_CHANNEL_WX = "3";
    static final String CHANNEL_APP = "1";
    static final String CHANNEL_QR_CODE = "3";

    static final String WX_APP_ID = "wx_app_id_placeholder";

    private static final Map<StudentBackend, PayOrderRoutes> BY_BACKEND = new WeakHashMap<>();

    private final StudentBackend backend;
    private final SecureRandom random = new SecureRandom();
    private final JsonObject activation;
    private final Map<String, JsonObject> products = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private int nextOrder = 1;

    /** One order: an activation or a teaching product, of one student */
    static class Order {
        String id;
        boolean activation;
        JsonObject student;
        JsonObject product;
        long amount;
        String status;
        long createTime;
        long payTime;
        /** set once a payment was asked of WeChat Pay */
        String prepayId;
    }

    PayOrderRoutes(StudentBackend backend) {
        this.backend = backend;
        JsonObject seed = StudentBackend.seed("payorder");
        activation = seed.getAsJsonObject("activation");
        for (JsonElement e : seed.getAsJsonArray("products")) {
            products.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        }
        synchronized (BY_BACKEND) {
            BY_BACKEND.put(backend, this);
        }
        String bns = StudentBackend.BNS;
        String v4 = StudentBackend.V4;
        backend.route(StudentBackend.BASE + "/app/config/studentsign/data", this::activationData);
        backend.route(bns + "/app/student-orders/create", this::createActivationOrder);
        backend.route(bns + "/app/student-orders/payinfo", this::activationPayInfo);
        backend.route(bns + "/m/student-orders/status", this::activationOrderStatus);
        backend.route(v4 + "/stuapp/teach/product/details", this::productDetails);
        backend.route(v4 + "/stuapp/teach/order/create", this::createTeachOrder);
        backend.route(v4 + "/stuapp/teach/order/pay", this::payTeachOrder);
        backend.route(v4 + "/stuapp/teach/order/status", this::teachOrderStatus);
        backend.route(v4 + "/stuapp/teach/order/details", this::teachOrderDetails);
        backend.route(v4 + "/stuapp/teach/order/pagelist", this::teachOrderPage);
        backend.route(v4 + "/stuapp/teach/order/lessonstatus", this::lessonStatus);
        backend.files("/files/teach/", this::productImage);
    }

    /** The order routes of a running stand-in */
    public static PayOrderRoutes of(StudentBackend backend) {
        synchronized (BY_BACKEND) {
            return BY_BACKEND.get(backend);
        }
    }

    /**
     * WeChat Pay's notice that the payer paid the order's prepay: the order turns paid, and an
     * activation order activates its student. False when there is no such unpaid order or no
     * payment was asked for it.
     */
    public boolean paid(String orderId) {
        synchronized (backend) {
            Order order = orders.get(orderId);
            if (order == null || order.prepayId == null || !waitingForPay(order)) {
                return false;
            }
            order.payTime = System.currentTimeMillis();
            if (order.activation) {
                order.status = ORDER_PAYED;
                order.student.addProperty("activastatus", "1");
            } else {
                order.status = TEACH_PAYED;
            }
            return true;
        }
    }

    /** The stored status code of an order, or null when there is none */
    public String status(String orderId) {
        synchronized (backend) {
            Order order = orders.get(orderId);
            return order == null ? null : order.status;
        }
    }

    /** The ids of a student's orders, oldest first */
    public List<String> ordersOf(String phone) {
        synchronized (backend) {
            List<String> ids = new ArrayList<>();
            for (Order order : orders.values()) {
                if (phone.equals(order.student.get("phone").getAsString())) {
                    ids.add(order.id);
                }
            }
            return ids;
        }
    }

    // ---- activation ----

    /** The activation product of the organisation: price in fen and its description */
    private Object activationData(StudentBackend.Call call) throws StudentBackend.ApiError {
        synchronized (backend) {
            JsonObject data = activationOf(call.str("orgid"));
            return data.deepCopy();
        }
    }

    private JsonObject activationOf(String orgId) throws StudentBackend.ApiError {
        JsonElement data = orgId == null ? null : activation.get(orgId);
        if (data == null) {
            throw new StudentBackend.ApiError(StudentBackend.CODE_NOT_FOUND, "该机构未开通线上激活");
        }
        return data.getAsJsonObject();
    }

    /** A new unpaid activation order of the logged-in student at the organisation's price: its id */
    private Object createActivationOrder(StudentBackend.Call call) throws StudentBackend.ApiError {
        synchronized (backend) {
            JsonObject student = backend.requireStudent(call);
            JsonObject data = activationOf(student.has("orgid") ? student.get("orgid").getAsString() : null);
            Order order = newOrder("SA", student);
            order.activation = true;
            order.amount = data.get("productprice").getAsLong();
            order.status = ORDER_WAIT_PAY;
            return order.id;
        }
    }

    private Object activationPayInfo(StudentBackend.Call call) throws StudentBackend.ApiError {
        synchronized (backend) {
            Order order = ownOrder(call, call.str("id"), true);
            return prepay(order, call.str("paychannel"), call.str("channeltype"));
        }
    }

    private Object activationOrderStatus(StudentBackend.Call call) throws StudentBackend.ApiError {
        synchronized (backend) {
            Order order = ownOrder(call, call.str("id"), true);
            JsonObject data = new JsonObject();
            data.addProperty("status", order.status);
            return data;
        }
    }

    // ---- teaching products and orders ----

    private Object productDetails(StudentBackend.Call call) throws StudentBackend.ApiError {
        synchronized (backend) {
            return productView(product(call.str("product_id")));
        }
    }

    private JsonObject product(String id) throws StudentBackend.ApiError {
        JsonObject product = id == null ? null : products.get(id);
        if (product == null) {
            throw new StudentBackend.ApiError(StudentBackend.CODE_NOT_FOUND, "产品不存在");
        }
        return product;
    }

    /** The product as the app reads it: picture names become addresses of this server */
    private JsonObject productView(JsonObject product) {
        JsonObject view = product.deepCopy();
        view.remove("lessons");
        view.addProperty("image", imageUrl(product.get("image").getAsString()));
        JsonArray album = new JsonArray();
        for (JsonElement e : product.getAsJsonArray("album")) {
            JsonObject image = e.getAsJsonObject().deepCopy();
            image.addProperty("url", imageUrl(image.get("url").getAsString()));
            album.add(image);
        }
        view.add("album", album);
        JsonArray details = new JsonArray();
        for (JsonElement e : product.getAsJsonArray("detailsimages")) {
            details.add(imageUrl(e.getAsString()));
        }
        view.add("detailsimages", details);
        if (product.has("subproduct")) {
            view.add("subproduct", usage(product));
        }
        return view;
    }

    /** A new unpaid order of the product for the logged-in student: its id */
    private Object createTeachOrder(StudentBackend.Call call) throws StudentBackend.ApiError {
        synchronized (backend) {
            JsonObject student = backend.requireStudent(call);
            if (!student.get("studentid").getAsString().equals(call.str("student_id"))) {
                throw new StudentBackend.ApiError(StudentBackend.CODE_BAD_REQUEST, "只能为本人下单");
            }
            JsonObject product = product(call.str("product_id"));
            Order order = newOrder("TO", student);
            order.product = product;
            long disPrice = product.get("disprice").getAsLong();
            order.amount = disPrice > 0 ? disPrice : product.get("price").getAsLong();
            order.status = TEACH_WAIT_PAY;
            return order.id;
        }
    }

    private Object payTeachOrder(StudentBackend.Call call) throws StudentBackend.ApiError {
        synchronized (backend) {
            Order order = ownOrder(call, call.str("order_id"), false);
            return prepay(order, call.str("paychannel"), call.str("channeltype"));
        }
    }

    /** The status code alone */
    private Object teachOrderStatus(StudentBackend.Call call) throws StudentBackend.ApiError {
        synchronized (backend) {
            return ownOrder(call, call.str("order_id"), false).status;
        }
    }

    private Object teachOrderDetails(StudentBackend.Call call) throws StudentBackend.ApiError {
        synchronized (backend) {
            Order order = ownOrder(call, call.str("order_id"), false);
            JsonObject data = orderRow(order);
            data.addProperty("description", order.product.get("description").getAsString());
            data.addProperty("price", order.product.get("price").getAsLong());
            data.addProperty("disprice", order.product.get("disprice").getAsLong());
            data.add("usage", usage(order.product));
            return data;
        }
    }

    /** The logged-in student's teaching orders, newest first; pageindex counts from 1 */
    private Object teachOrderPage(StudentBackend.Call call) throws StudentBackend.ApiError {
        synchronized (backend) {
            JsonObject student = backend.requireStudent(call);
            List<JsonObject> list = new ArrayList<>();
            for (Order order : orders.values()) {
                if (!order.activation && order.student == student) {
                    list.add(orderRow(order));
                }
            }
            Collections.reverse(list);
            int size = Math.max(1, intOf(call.body, "pagesize", 10));
            int index = Math.max(1, intOf(call.body, "pageindex", 1));
            JsonArray rows = new JsonArray();
            for (int i = (index - 1) * size; i < Math.min(list.size(), index * size); i++) {
                rows.add(list.get(i));
            }
            JsonObject page = new JsonObject();
            page.addProperty("pageIndex", index);
            page.addProperty("pageRows", size);
            page.addProperty("totalRows", list.size());
            page.addProperty("totalPages", (list.size() + size - 1) / size);
            page.add("dataList", rows);
            return page;
        }
    }

    /**
     * 1 when the lesson may be studied: no product sells it, or the student holds a paid order of
     * a product that holds it, within its valid days; 0 otherwise.
     */
    private Object lessonStatus(StudentBackend.Call call) throws StudentBackend.ApiError {
        synchronized (backend) {
            JsonObject student = backend.requireStudent(call);
            String lesson = call.str("lesson");
            boolean sold = false;
            boolean open = false;
            for (JsonObject product : products.values()) {
                sold |= holds(product, lesson);
            }
            long now = System.currentTimeMillis();
            for (Order order : orders.values()) {
                if (!order.activation && order.student == student && TEACH_PAYED.equals(order.status)
                        && holds(order.product, lesson)) {
                    long days = order.product.get("validdate").getAsLong();
                    open |= days == 0 || now < order.payTime + days * 24 * 3600 * 1000L;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("status", !sold || open ? 1 : 0);
            return data;
        }
    }

    private static boolean holds(JsonObject product, String lesson) {
        for (JsonElement e : product.getAsJsonArray("lessons")) {
            if (e.getAsString().equals(lesson)) {
                return true;
            }
        }
        return false;
    }

    /** A row of the order list */
    private JsonObject orderRow(Order order) {
        JsonObject product = order.product;
        JsonObject row = new JsonObject();
        row.addProperty("orderid", order.id);
        row.addProperty("productname", product.get("name").getAsString());
        row.addProperty("productimage", imageUrl(product.get("image").getAsString()));
        row.addProperty("amount", order.amount);
        row.addProperty("status", order.status);
        row.addProperty("validdate", product.get("validdate").getAsLong());
        row.addProperty("uselimittime", product.get("uselimittime").getAsInt());
        row.addProperty("uselimitnumber", product.get("uselimitnumber").getAsInt());
        row.addProperty("createtime", order.createTime);
        row.addProperty("composite", product.get("composite").getAsString());
        row.addProperty("coachid", 0);
        row.addProperty("coachname", "");
        return row;
    }

    /** What the product gives: its sub-products, or itself when it has none */
    private JsonArray usage(JsonObject product) {
        JsonArray usage = new JsonArray();
        if (product.has("subproduct")) {
            for (JsonElement e : product.getAsJsonArray("subproduct")) {
                JsonObject sub = e.getAsJsonObject().deepCopy();
                sub.addProperty("productimage", imageUrl(sub.get("productimage").getAsString()));
                usage.add(sub);
            }
        } else {
            JsonObject own = new JsonObject();
            own.addProperty("productname", product.get("name").getAsString());
            own.addProperty("description", product.get("description").getAsString());
            own.addProperty("productimage", imageUrl(product.get("image").getAsString()));
            own.addProperty("validdate", product.get("validdate").getAsLong());
            own.addProperty("uselimittime", product.get("uselimittime").getAsInt());
            own.addProperty("uselimitnumber", product.get("uselimitnumber").getAsInt());
            own.addProperty("usecount", 0);
            own.addProperty("usetime", 0);
            usage.add(own);
        }
        return usage;
    }

    // ---- orders and WeChat Pay ----

    private Order newOrder(String prefix, JsonObject student) {
        Order order = new Order();
        order.id = String.format("%s%d%04d", prefix, System.currentTimeMillis() / 1000, nextOrder++);
        order.student = student;
        order.createTime = System.currentTimeMillis();
        orders.put(order.id, order);
        return order;
    }

    /** An order of the logged-in student, of the kind asked for */
    private Order ownOrder(StudentBackend.Call call, String orderId, boolean activation) throws StudentBackend.ApiError {
        JsonObject student = backend.requireStudent(call);
        Order order = orderId == null ? null : orders.get(orderId);
        if (order == null || order.activation != activation || order.student != student) {
            throw new StudentBackend.ApiError(StudentBackend.CODE_NOT_FOUND, "订单不存在");
        }
        return order;
    }

    private static boolean waitingForPay(Order order) {
        return (order.activation ? ORDER_WAIT_PAY : TEACH_WAIT_PAY).equals(order.status);
    }

    /**
     * Asks WeChat Pay for a prepay of an unpaid order: the parameters the WeChat app needs, or
     * the link a QR code carries for another phone's WeChat to scan. The order stays unpaid.
     */
    private JsonObject prepay(Order order, String payChannel, String channelType) throws StudentBackend.ApiError {
        if (!waitingForPay(order)) {
            throw new StudentBackend.ApiError(StudentBackend.CODE_BAD_REQUEST, "订单不是待支付状态");
        }
        if (!PAY_CHANNEL_WX.equals(payChannel)) {
            throw new StudentBackend.ApiError(StudentBackend.CODE_BAD_REQUEST, "不支持的支付方式");
        }
        if (order.prepayId == null) {
            order.prepayId = "wx" + hex(14);
        }
        JsonObject data = new JsonObject();
        if (CHANNEL_APP.equals(channelType)) {
            String nonce = hex(16);
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            data.addProperty("appid", WX_APP_ID);
            data.addProperty("partnerid", "1900000109");
            data.addProperty("prepayid", order.prepayId);
            data.addProperty("package", "Sign=WXPay");
            data.addProperty("noncestr", nonce);
            data.addProperty("timestamp", timestamp);
            data.addProperty("sign", StudentBackend.md5("appid=" + WX_APP_ID + "&noncestr=" + nonce
                    + "&package=Sign=WXPay&partnerid=1900000109&prepayid=" + order.prepayId
                    + "&timestamp=" + timestamp).toUpperCase());
        } else if (CHANNEL_QR_CODE.equals(channelType)) {
            data.addProperty("qrcodeurl", "weixin://wxpay/bizpayurl?pr=" + order.prepayId);
        } else {
            throw new StudentBackend.ApiError(StudentBackend.CODE_BAD_REQUEST, "不支持的支付渠道");
        }
        return data;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    // ---- pictures ----

    private String imageUrl(String name) {
        return backend.url() + "/files/" + name;
    }

    /** A plain picture for each product picture the seed names */
    private Object productImage(StudentBackend.Call call) throws StudentBackend.ApiError {
        String name = call.path.substring("/files/".length());
        if (!backend.gson.toJson(products.values()).contains("\"" + name + "\"")) {
            throw new StudentBackend.ApiError(StudentBackend.CODE_NOT_FOUND, "图片不存在");
        }
        return new StudentBackend.Raw("image/png", StudentBackend.solidImage("png", 64, 36, 0x90A4AE));
    }

    private static int intOf(JsonObject body, String key, int fallback) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? fallback : e.getAsInt();
    }
}
