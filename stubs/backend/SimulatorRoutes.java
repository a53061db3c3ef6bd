// Stand-in for the maker's simulator product, simulator order and WeChat prepay endpoints.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

/**
 * The school's simulators (devices) and the products sold for them, seeded from
 * backend/simulator.json, and the students' orders of those products. An order is created unpaid;
 * payinfo issues a WeChat prepay for it, and only WeChat Pay's notice of a payment (paid(), which
 * nothing but the pay service itself may call) marks it paid. Training starts on a paid, unexpired
 * order with time left, on a free simulator of the product's device model; ending it adds the
 * minutes used to the order, which is used up once its service time is spent.
 */
public class SimulatorRoutes {

    static final int CODE_NOT_PAYABLE = 10501;
    static final int CODE_NOT_PAID = 10502;
    static final int CODE_EXPIRED = 10503;
    static final int CODE_USED_UP = 10504;
    static final int CODE_UNKNOWN_DEVICE = 10505;
    static final int CODE_WRONG_DEVICE = 10506;
    static final int CODE_DEVICE_BUSY = 10507;
    static final int CODE_NOT_TRAINING = 10508;
    static final int CODE_TRAINING = 10509;

    /** Order states (OrderStatus) */
    static final String WAIT_PAY = "1";
    static final String PAYED = "4";
    static final String PAY_FAILED = "5";
    /** Training states of the order (TrainStatus) */
    static final String WAIT_TRAIN = "0";
    static final String TRAINING = "1";
    static final String TRAIN_FINISHED = "2";
    /** The order's current session as the detail screen reads it (CurrentTrainStatus) */
    static final String CURRENT_OTHERS = "0";
    static final String CURRENT_TRAINING = "1";
    static final String CURRENT_FINISHED = "2";
    static final String CURRENT_WAIT = "3";

    private static final long DAY = 24 * 3600 * 1000L;
    private static final Map<StudentBackend, SimulatorRoutes> INSTANCES = new WeakHashMap<>();

    private final StudentBackend backend;
    private final SecureRandom random = new SecureRandom();
    private final JsonObject wxpay;
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    private final Map<String, JsonObject> products = new LinkedHashMap<>();
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    /** prepay id -> order id */
    private final Map<String, String> prepays = new HashMap<>();
    /** simulator imei -> the order training on it */
    private final Map<String, String> busyDevices = new HashMap<>();
    private long nextOrderId;

    SimulatorRoutes(StudentBackend backend) {
        this.backend = backend;
        JsonObject seed = StudentBackend.seed("simulator");
        wxpay = seed.getAsJsonObject("wxpay");
        nextOrderId = seed.get("nextOrderId").getAsLong();
        for (JsonElement e : seed.getAsJsonArray("devices")) {
            devices.put(e.getAsJsonObject().get("imei").getAsString(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("products")) {
            products.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            JsonObject held = e.getAsJsonObject();
            JsonObject order = newOrder(held.get("studentid").getAsString(), held.get("coachname").getAsString(),
                    products.get(held.get("productid").getAsString()), held.get("createtime").getAsLong());
            order.addProperty("id", held.get("id").getAsString());
            order.addProperty("status", held.get("status").getAsString());
            order.addProperty("traintime", held.get("traintime").getAsInt());
            order.addProperty("trainstatus", held.get("trainstatus").getAsString());
            orders.put(held.get("id").getAsString(), order);
        }

        String bns = StudentBackend.BNS;
        backend.route(bns + "/app/product/simplelist", this::productList);
        backend.route(bns + "/app/product/info", this::productInfo);
        backend.route(bns + "/app/order/add", this::addOrder);
        backend.route(bns + "/app/order/pagelist", this::orderList);
        backend.route(bns + "/app/order/data", this::orderData);
        backend.route(bns + "/app/order/payinfo", this::payInfo);
        backend.route(bns + "/app/order/starttrian", this::startTraining);
        backend.route(bns + "/app/order/endtrian", this::endTraining);
        synchronized (INSTANCES) {
            INSTANCES.put(backend, this);
        }
    }

    /** The simulator stand-in of a running backend (tests reach its state through it) */
    public static SimulatorRoutes of(StudentBackend backend) {
        synchronized (INSTANCES) {
            return INSTANCES.get(backend);
        }
    }

    /**
     * WeChat Pay's notice that the student paid the order: only an order a prepay was issued for
     * can have been paid. Nothing in the app reaches this; the pay service (here: a test) does.
     */
    public void paid(String orderId) {
        synchronized (backend) {
            JsonObject order = orders.get(orderId);
            if (order == null || !prepays.containsValue(orderId)) {
                throw new IllegalStateException("no prepay was issued for order " + orderId);
            }
            if (payable(order)) {
                order.addProperty("status", PAYED);
                order.addProperty("paytime", System.currentTimeMillis());
            }
        }
    }

    /** The order's state as the app reads it ("status" is an OrderStatus code) */
    public String status(String orderId) {
        synchronized (backend) {
            return orders.get(orderId).get("status").getAsString();
        }
    }

    private static String coachOf(JsonObject student) {
        JsonElement coach = student.get("coachname");
        return coach == null || coach.isJsonNull() ? null : coach.getAsString();
    }

    private static int integer(StudentBackend.Call call, String name, int absent) {
        JsonElement e = call.body.get(name);
        return e == null || e.isJsonNull() ? absent : e.getAsInt();
    }

    /** An unpaid order of a product: its terms are copied from the product as sold */
    private JsonObject newOrder(String studentId, String coachName, JsonObject product, long createTime) {
        JsonObject order = new JsonObject();
        order.addProperty("id", String.valueOf(nextOrderId++));
        order.addProperty("studentid", studentId);
        order.addProperty("productid", product.get("id").getAsString());
        order.addProperty("createtime", createTime);
        order.addProperty("num", 1);
        order.addProperty("price", product.get("price").getAsInt());
        order.addProperty("amount", product.get("price").getAsInt());
        order.addProperty("status", WAIT_PAY);
        order.addProperty("productname", product.get("name").getAsString());
        order.addProperty("producttype", product.get("type").getAsString());
        order.addProperty("productcode", product.get("code").getAsString());
        order.addProperty("expirationdate", product.get("expirationdate").getAsInt());
        order.addProperty("servicetime", product.get("servicetime").getAsInt());
        order.add("album", product.get("album").deepCopy());
        order.addProperty("coachname", coachName);
        order.addProperty("subjectpart", product.get("subjectpart").getAsString());
        order.addProperty("devicemode", product.get("devicemode").getAsInt());
        order.addProperty("traintime", 0);
        order.addProperty("trainstatus", WAIT_TRAIN);
        return order;
    }

    private static boolean payable(JsonObject order) {
        String status = order.get("status").getAsString();
        return WAIT_PAY.equals(status) || PAY_FAILED.equals(status);
    }

    private static boolean expired(JsonObject order) {
        int days = order.get("expirationdate").getAsInt();
        return days > 0 && System.currentTimeMillis() > order.get("createtime").getAsLong() + days * DAY;
    }

    /** The session state: training, used up, or startable only when paid and in date */
    private static String currentTrainStatus(JsonObject order) {
        if (!PAYED.equals(order.get("status").getAsString())) {
            return CURRENT_OTHERS;
        }
        String train = order.get("trainstatus").getAsString();
        if (TRAINING.equals(train)) {
            return CURRENT_TRAINING;
        }
        if (TRAIN_FINISHED.equals(train)) {
            return CURRENT_FINISHED;
        }
        return expired(order) ? CURRENT_OTHERS : CURRENT_WAIT;
    }

    /** An order as the app reads it */
    private static JsonObject view(JsonObject order) {
        JsonObject copy = order.deepCopy();
        copy.remove("studentid");
        copy.remove("productid");
        copy.remove("devicemode");
        copy.remove("imei");
        copy.remove("trainstart");
        copy.addProperty("currenttrainstatus", currentTrainStatus(order));
        return copy;
    }

    private JsonObject myOrder(StudentBackend.Call call) throws StudentBackend.ApiError {
        JsonObject student = backend.requireStudent(call);
        String id = call.str("id");
        JsonObject order = id == null ? null : orders.get(id);
        if (order == null || !order.get("studentid").getAsString().equals(student.get("studentid").getAsString())) {
            throw new StudentBackend.ApiError(StudentBackend.CODE_NOT_FOUND, "订单不存在");
        }
        return order;
    }

    // ---- products ----

    /** Products of a type, whose name holds the given text, sold for the given simulator's model */
    private Object productList(StudentBackend.Call call) throws StudentBackend.ApiError {
        synchronized (backend) {
            backend.requireStudent(call);
            int type = integer(call, "type", -1);
            String name = call.str("name");
            String imei = call.str("imei");
            JsonObject device = null;
            if (imei != null && !imei.isEmpty()) {
                device = devices.get(imei);
                if (device == null) {
                    throw new StudentBackend.ApiError(CODE_UNKNOWN_DEVICE, "未找到该模拟器");
                }
            }
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject product : products.values()) {
                if (type > 0 && product.get("type").getAsInt() != type) {
                    continue;
                }
                if (name != null && !product.get("name").getAsString().contains(name)) {
                    continue;
                }
                if (device != null && product.get("devicemode").getAsInt() != device.get("devicemode").getAsInt()) {
                    continue;
                }
                JsonObject item = new JsonObject();
                for (String key : new String[]{"id", "code", "type", "name", "price", "album", "expirationdate",
                        "description", "createtime", "updatetime", "servicetime", "subjectpart", "attribution",
                        "orgshortname"}) {
                    item.add(key, product.get(key));
                }
                all.add(item);
            }
            return page(call, all);
        }
    }

    private Object productInfo(StudentBackend.Call call) throws StudentBackend.ApiError {
        synchronized (backend) {
            backend.requireStudent(call);
            String id = call.str("id");
            JsonObject product = id == null ? null : products.get(id);
            if (product == null) {
                throw new StudentBackend.ApiError(StudentBackend.CODE_NOT_FOUND, "产品不存在");
            }
            return product;
        }
    }

    /** Pages from 1 */
    private static JsonObject page(StudentBackend.Call call, List<JsonObject> all) {
        int pageIndex = Math.max(1, integer(call, "pageindex", 1));
        int pageSize = integer(call, "pagesize", 0) > 0 ? integer(call, "pagesize", 0) : 10;
        JsonArray page = new JsonArray();
        for (int i = (pageIndex - 1) * pageSize; i < all.size() && i < pageIndex * pageSize; i++) {
            page.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("pageIndex", pageIndex);
        data.addProperty("pageRows", page.size());
        data.addProperty("totalRows", all.size());
        data.addProperty("totalPages", (all.size() + pageSize - 1) / pageSize);
        data.add("dataList", page);
        return data;
    }

    // ---- orders ----

    /** A new unpaid order of the product; its id */
    private Object addOrder(StudentBackend.Call call) throws StudentBackend.ApiError {
        synchronized (backend) {
            JsonObject student = backend.requireStudent(call);
            String productId = call.str("productid");
            JsonObject product = productId == null ? null : products.get(productId);
            if (product == null) {
                throw new StudentBackend.ApiError(StudentBackend.CODE_NOT_FOUND, "产品不存在");
            }
            JsonObject order = newOrder(student.get("studentid").getAsString(), coachOf(student), product,
                    System.currentTimeMillis());
            orders.put(order.get("id").getAsString(), order);
            return order.get("id").getAsString();
        }
    }

    /** The student's orders, newest first */
    private Object orderList(StudentBackend.Call call) throws StudentBackend.ApiError {
        synchronized (backend) {
            String studentId = backend.requireStudent(call).get("studentid").getAsString();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject order : orders.values()) {
                if (studentId.equals(order.get("studentid").getAsString())) {
                    mine.add(order);
                }
            }
            Collections.sort(mine, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Long.compare(b.get("createtime").getAsLong(), a.get("createtime").getAsLong());
                }
            });
            List<JsonObject> views = new ArrayList<>();
            for (JsonObject order : mine) {
                views.add(view(order));
            }
            return page(call, views);
        }
    }

    private Object orderData(StudentBackend.Call call) throws StudentBackend.ApiError {
        synchronized (backend) {
            return view(myOrder(call));
        }
    }

    /**
     * A WeChat app-pay prepay for an unpaid order, signed as the WeChat SDK's PayReq expects:
     * md5 of the sorted fields and the merchant key, upper case. The order stays unpaid until
     * WeChat Pay reports the payment.
     */
    private Object payInfo(StudentBackend.Call call) throws StudentBackend.ApiError {
        synchronized (backend) {
            JsonObject order = myOrder(call);
            if (!payable(order)) {
                throw new StudentBackend.ApiError(CODE_NOT_PAYABLE, "订单" + statusText(order) + "，无法支付");
            }
            // The prepay id is made up here, and WeChat Pay is never contacted. In WeChat Pay's
            // app flow, the prepay id comes back from the merchant's order-placing call to WeChat
            // Pay. A PayReq signed with this id has no payment behind it at WeChat Pay.
            String prepayId = "wx" + new BigInteger(128, random).toString(16);
            prepays.put(prepayId, order.get("id").getAsString());
            Map<String, String> fields = new TreeMap<>();
            fields.put("appid", wxpay.get("appId").getAsString());
            fields.put("partnerid", wxpay.get("partnerId").getAsString());
            fields.put("prepayid", prepayId);
            fields.put("package", "Sign=WXPay");
            fields.put("noncestr", new BigInteger(128, random).toString(16));
            fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            StringBuilder plain = new StringBuilder();
            for (Map.Entry<String, String> e : fields.entrySet()) {
                plain.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
            plain.append("key=").append(wxpay.get("key").getAsString());
            JsonObject data = new JsonObject();
            for (String key : new String[]{"partnerid", "prepayid", "package", "noncestr", "timestamp"}) {
                data.addProperty(key, fields.get(key));
            }
            data.addProperty("sign", md5(plain.toString()).toUpperCase());
            return data;
        }
    }

    private static final String[] STATUS_TEXTS = {"", "待支付", "已取消", "超时取消", "已支付", "支付失败", "待退款",
            "退款取消", "退款成功", "退款失败"};

    private static String statusText(JsonObject order) {
        return STATUS_TEXTS[order.get("status").getAsInt()];
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Unlocks the simulator for the order: paid, in date, time left, a free simulator of the product's model */
    private Object startTraining(StudentBackend.Call call) throws StudentBackend.ApiError {
        synchronized (backend) {
            JsonObject order = myOrder(call);
            if (!PAYED.equals(order.get("status").getAsString())) {
                throw new StudentBackend.ApiError(CODE_NOT_PAID, "订单未支付，无法开始培训");
            }
            if (TRAIN_FINISHED.equals(order.get("trainstatus").getAsString())) {
                throw new StudentBackend.ApiError(CODE_USED_UP, "订单培训时长已用完");
            }
            if (TRAINING.equals(order.get("trainstatus").getAsString())) {
                throw new StudentBackend.ApiError(CODE_TRAINING, "订单正在培训中，请先结束培训");
            }
            if (expired(order)) {
                throw new StudentBackend.ApiError(CODE_EXPIRED, "订单已过期");
            }
            String imei = call.str("imei");
            JsonObject device = imei == null ? null : devices.get(imei);
            if (device == null) {
                throw new StudentBackend.ApiError(CODE_UNKNOWN_DEVICE, "未找到该模拟器");
            }
            if (device.get("devicemode").getAsInt() != order.get("devicemode").getAsInt()) {
                throw new StudentBackend.ApiError(CODE_WRONG_DEVICE, "该模拟器不能使用此订单");
            }
            if (busyDevices.containsKey(imei)) {
                throw new StudentBackend.ApiError(CODE_DEVICE_BUSY, "该模拟器正在使用中");
            }
            busyDevices.put(imei, order.get("id").getAsString());
            order.addProperty("imei", imei);
            order.addProperty("trainstart", System.currentTimeMillis());
            order.addProperty("trainstatus", TRAINING);
            return "";
        }
    }

    /** Ends the running session: its minutes (each started minute counts) go to the order */
    private Object endTraining(StudentBackend.Call call) throws StudentBackend.ApiError {
        synchronized (backend) {
            JsonObject order = myOrder(call);
            if (!TRAINING.equals(order.get("trainstatus").getAsString())) {
                throw new StudentBackend.ApiError(CODE_NOT_TRAINING, "订单未在培训中");
            }
            long millis = System.currentTimeMillis() - order.get("trainstart").getAsLong();
            int minutes = order.get("traintime").getAsInt() + (int) ((millis + 59999) / 60000);
            order.addProperty("traintime", minutes);
            int serviceTime = order.get("servicetime").getAsInt();
            order.addProperty("trainstatus", serviceTime > 0 && minutes >= serviceTime ? TRAIN_FINISHED : WAIT_TRAIN);
            busyDevices.remove(order.remove("imei").getAsString());
            order.remove("trainstart");
            return "";
        }
    }
}
