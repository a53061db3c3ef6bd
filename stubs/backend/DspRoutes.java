// Stand-in for the older app version's course orders and its pay gateway (seed backend/dsp.json).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

/**
 * Course orders of the older version (com.xw.dsp TestPayActivity): an order for one of the
 * school's products, then the pay gateway's WeChat prepay for it. An order is paid only when
 * WeChat confirms it, which never happens here: every order stays unpaid.
 */
public class DspRoutes {

    static final String API = "api.example:80";
    static final String PAY = "203.0.113.10:8088";

    /** paytype of a WeChat payment */
    private static final int PAY_TYPE_WECHAT = 3;

    private static final Map<StudentBackend, DspRoutes> BY_BACKEND = new WeakHashMap<>();

    private final StudentBackend backend;
    private final JsonObject seed;
    private final List<JsonObject> orders = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int nextOrderId = 1;

    DspRoutes(StudentBackend backend) {
        this.backend = backend;
        seed = StudentBackend.seed("dsp");
        synchronized (BY_BACKEND) {
            BY_BACKEND.put(backend, this);
        }
        backend.route(API + "/app/product/orders/add", this::addOrder);
        backend.route(PAY + "/cass-api/trans/payaction", this::payAction);
    }

    /** The dsp routes of a running stand-in */
    public static DspRoutes of(StudentBackend backend) {
        synchronized (BY_BACKEND) {
            return BY_BACKEND.get(backend);
        }
    }

    /** Copies of the orders a student placed, oldest first */
    public List<JsonObject> ordersOf(String studentId) {
        synchronized (backend) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject order : orders) {
                if (order.get("studentid").getAsString().equals(studentId)) {
                    list.add(order.deepCopy());
                }
            }
            return list;
        }
    }

    /** The logged-in student orders a product of a school; answers [order id, pay serial id] */
    private Object addOrder(StudentBackend.Call call) throws StudentBackend.ApiError {
        synchronized (backend) {
            JsonObject student = backend.requireStudent(call);
            String studentId = student.get("studentid").getAsString();
            if (!studentId.equals(call.str("studentid"))) {
                throw new StudentBackend.ApiError(StudentBackend.CODE_BAD_REQUEST, "只能为本人下单");
            }
            JsonObject product = product(call.str("productid"));
            if (product == null) {
                throw new StudentBackend.ApiError(StudentBackend.CODE_NOT_FOUND, "课程不存在");
            }
            if (!product.get("active").getAsBoolean()) {
                throw new StudentBackend.ApiError(StudentBackend.CODE_BAD_REQUEST, "该驾校未开通此课程");
            }
            JsonObject order = new JsonObject();
            order.addProperty("orderId", String.valueOf(nextOrderId++));
            order.addProperty("serialId", hex(16));
            order.addProperty("studentid", studentId);
            order.addProperty("productid", product.get("id").getAsLong());
            order.addProperty("amount", product.get("price").getAsDouble());
            order.addProperty("remark", call.str("remark"));
            order.addProperty("status", "unpaid");
            orders.add(order);
            return new String[]{order.get("orderId").getAsString(), order.get("serialId").getAsString()};
        }
    }

    /**
     * The gateway: checks the request's sign (header sign_t 1: SHA-1, upper case, of the JSON body
     * with each half reversed) and answers the WeChat prepay of the order; the order stays unpaid.
     */
    private Object payAction(StudentBackend.Call call) throws StudentBackend.ApiError {
        synchronized (backend) {
            String body = new Gson().toJson(call.body);
            if (!"1".equals(call.header("sign_t")) || !sha1Sign(body).equals(call.header("sign"))) {
                throw new StudentBackend.ApiError(StudentBackend.CODE_BAD_REQUEST, "签名错误");
            }
            String merchantId = call.str("merchantid");
            if (merchantId == null || merchantId.isEmpty()) {
                throw new StudentBackend.ApiError(StudentBackend.CODE_BAD_REQUEST, "缺少商户号");
            }
            JsonElement payType = call.body.get("paytype");
            if (payType == null || payType.getAsInt() != PAY_TYPE_WECHAT) {
                throw new StudentBackend.ApiError(StudentBackend.CODE_BAD_REQUEST, "不支持的支付方式");
            }
            JsonObject order = null;
            for (JsonObject o : orders) {
                if (o.get("serialId").getAsString().equals(call.str("serialid"))) {
                    order = o;
                }
            }
            if (order == null) {
                throw new StudentBackend.ApiError(StudentBackend.CODE_NOT_FOUND, "订单不存在");
            }
            if (!"unpaid".equals(order.get("status").getAsString())) {
                throw new StudentBackend.ApiError(StudentBackend.CODE_BAD_REQUEST, "订单已支付");
            }
            String prepayId = "wx" + hex(14);
            order.addProperty("prepayId", prepayId);
            Map<String, String> pay = new TreeMap<>();
            pay.put("partnerid", seed.get("payPartnerId").getAsString());
            pay.put("prepayid", prepayId);
            pay.put("package", "Sign=WXPay");
            pay.put("noncestr", hex(16));
            pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            JsonObject data = new JsonObject();
            data.addProperty("partnerId", pay.get("partnerid"));
            data.addProperty("prepayId", prepayId);
            data.addProperty("packageValue", pay.get("package"));
            data.addProperty("nonceStr", pay.get("noncestr"));
            data.addProperty("timeStamp", Long.parseLong(pay.get("timestamp")));
            data.addProperty("sign", paySign(pay));
            return data;
        }
    }

    private JsonObject product(String id) {
        for (JsonElement e : seed.getAsJsonArray("products")) {
            JsonObject product = e.getAsJsonObject();
            if (product.get("id").getAsString().equals(id)) {
                return product;
            }
        }
        return null;
    }

    /** SHA-1 (upper-case hex) of the text with its two halves each reversed */
    static String sha1Sign(String json) {
        int half = (int) ((double) json.length() / (double) 2);
        String text = new StringBuilder(json.substring(0, half)).reverse().toString()
                + new StringBuilder(json.substring(half)).reverse().toString();
        return digest("SHA-1", text).toUpperCase();
    }

    /** WeChat's app-pay sign: the parameters sorted by name as k=v&..., then &key=, MD5 upper case */
    private String paySign(Map<String, String> sorted) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        text.append("key=").append(seed.get("payKey").getAsString());
        return digest("MD5", text.toString()).toUpperCase();
    }

    private static String digest(String algorithm, String text) {
        try {
            byte[] sum = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : sum) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder hex = new StringBuilder();
        for (byte x : b) {
            hex.append(String.format("%02x", x & 0xff));
        }
        return hex.toString();
    }
}
