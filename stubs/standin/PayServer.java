// Stand-in for the payment server (https://pay.example, https://play.store-api.example); the billing service itself is not rebuilt.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * HTTPS on 127.0.0.1:443 (stubs/hosts points both hosts here) with the stand-in keystore, which the
 * client trusts. Requests must be signed with the app's key (else 401); replies are signed with this
 * server's key (MD5withRSA, Base64) over their fields in key order, as the client checks them.
 * Orders stay unpaid (status 1) until {@link #markPaid} is called; paid orders are the receipts.
 */
public final class PayServer {
    /** Each API and the request fields its sign covers, in the order the client joins them. */
    private static final Map<String, String[]> SIGNED = Map.of(
            "/api/v1/order/create/", new String[]{"app", "count", "product", "serial", "timestamp", "token", "version"},
            "/api/v1/order/check/", new String[]{"app", "order", "serial", "token", "version"},
            "/api/v1/receipt/query/", new String[]{"app", "serial", "token", "version"},
            "/api/v1/product/query/", new String[]{"app", "product", "serial", "token", "version"},
            "/api/v1/gamer/query/", new String[]{"app", "serial", "token", "version"});
    private final PublicKey appKey;
    private final PrivateKey signKey;
    private final Map<String, Object[]> products = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    private final Map<String, String> gamers = new HashMap<>();
    private final Map<String, Integer> checks = new HashMap<>();
    private String lastOrder;
    private HttpsServer server;

    /** Both keys Base64: the app's public key (X.509) and this server's private key (PKCS#8). */
    public PayServer(String appPublicKey, String serverPrivateKey) throws GeneralSecurityException {
        KeyFactory rsa = KeyFactory.getInstance("RSA");
        appKey = rsa.generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(appPublicKey)));
        signKey = rsa.generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(serverPrivateKey)));
    }

    /** Adds a product to the catalogue; price in fen (CNY). */
    public PayServer product(String id, String name, int price) {
        products.put(id, new Object[]{name, price});
        return this;
    }

    public PayServer start() throws Exception {
        server = LocalHttp.https("127.0.0.1");
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized String lastOrder() {
        return lastOrder;
    }

    /** How often the client has asked for the order's status. */
    public synchronized int checks(String order) {
        return checks.getOrDefault(order, 0);
    }

    /** The only way an order becomes paid. */
    public synchronized void markPaid(String order) {
        Map<String, Object> o = orders.get(order);
        o.put("status", 2);
        o.put("generate_date", System.currentTimeMillis());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = params(ex.getRequestURI().getRawQuery());
        p.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String[] signedKeys = SIGNED.get(path);
        int code = 200;
        Object reply;
        try {
            if (path.startsWith("/qr/")) {
                reply = qrPng();
            } else if (signedKeys == null) {
                code = 404;
                reply = bad("not_found", "no such API " + path);
            } else if (!signed(p, signedKeys)) {
                code = 401;
                reply = bad("invalid_sign", "sign check failed");
            } else {
                reply = answer(path, p);
                code = reply instanceof JSONObject && ((JSONObject) reply).has("err_desc") ? 400 : 200;
            }
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        byte[] out = reply instanceof byte[] ? (byte[]) reply : reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "image/png" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
        System.out.println("PayServer " + path + " -> " + code + (reply instanceof JSONObject && ((JSONObject) reply).has("status")
                ? " status " + ((JSONObject) reply).opt("status") : ""));
    }

    private Object answer(String path, Map<String, String> p) throws GeneralSecurityException {
        switch (path) {
            case "/api/v1/order/create/":
                return products.containsKey(p.get("product")) ? createOrder(p) : bad("invalid_product", "unknown product " + p.get("product"));
            case "/api/v1/order/check/":
                Map<String, Object> order = orders.get(p.get("order"));
                if (order == null) {
                    return bad("invalid_order", "unknown order " + p.get("order"));
                }
                checks.merge(p.get("order"), 1, Integer::sum);
                return signedJson(new TreeMap<>(order));
            case "/api/v1/receipt/query/":
                return receipts(p);
            case "/api/v1/product/query/":
                return productList(p.get("product"));
            default:
                Map<String, Object> user = new TreeMap<>();
                user.put("uuid", gamer(p.get("serial")));
                user.put("user_name", "gamer-" + p.get("serial"));
                return signedJson(user);
        }
    }

    private Object createOrder(Map<String, String> p) throws GeneralSecurityException {
        String order = UUID.randomUUID().toString().replace("-", "");
        int count = Integer.parseInt(p.get("count"));
        int price = (Integer) products.get(p.get("product"))[1];
        Map<String, Object> o = new HashMap<>();
        o.put("product_id", p.get("product"));
        o.put("currency", "CNY");
        o.put("price", price);
        o.put("count", count);
        o.put("purchase_date", System.currentTimeMillis());
        o.put("generate_date", 0L);
        o.put("uuid", UUID.randomUUID().toString());
        o.put("gamer_id", gamer(p.get("serial")));
        o.put("status", 1);
        orders.put(order, o);
        lastOrder = order;
        Map<String, Object> reply = new TreeMap<>();
        reply.put("order", order);
        reply.put("amount", price * count);
        reply.put("currency", "CNY");
        reply.put("create_time", String.valueOf(o.get("purchase_date")));
        reply.put("pay_url", "https://pay.example/qr/" + order + ".png");
        return signedJson(reply);
    }

    /** The paid orders of the device that asks, without their status. */
    private JSONArray receipts(Map<String, String> p) throws GeneralSecurityException {
        JSONArray list = new JSONArray();
        for (Map<String, Object> o : orders.values()) {
            if (o.get("status").equals(2) && o.get("gamer_id").equals(gamer(p.get("serial")))) {
                Map<String, Object> receipt = new TreeMap<>(o);
                receipt.remove("status");
                list.put(signedJson(receipt));
            }
        }
        return list;
    }

    private Object productList(String ids) {
        JSONArray list = new JSONArray();
        for (String id : ids.split(",")) {
            Object[] product = products.get(id);
            if (product == null) {
                return bad("invalid_product", "unknown product " + id);
            }
            list.put(new JSONObject(Map.of("product_id", id, "name", product[0], "description", "", "currency", "CNY",
                    "price", product[1], "origin_price", product[1], "percent_off", 0.0, "version", 1)));
        }
        return list;
    }

    private String gamer(String serial) {
        return gamers.computeIfAbsent(serial, s -> UUID.randomUUID().toString());
    }

    private JSONObject signedJson(Map<String, Object> fields) throws GeneralSecurityException {
        StringBuilder sn = new StringBuilder();
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            sn.append(sn.length() == 0 ? "" : "&").append(field.getKey()).append('=').append(field.getValue());
        }
        Signature signature = Signature.getInstance("MD5withRSA");
        signature.initSign(signKey);
        signature.update(sn.toString().getBytes());
        JSONObject json = new JSONObject(fields);
        try {
            json.put("sign_type", "rsa");
            json.put("sign", Base64.getEncoder().encodeToString(signature.sign()));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    /** True when the request's sign is the app's signature over the named fields in this order. */
    private boolean signed(Map<String, String> p, String... keys) {
        StringBuilder sn = new StringBuilder();
        for (String key : keys) {
            sn.append(sn.length() == 0 ? "" : "&").append(key).append('=').append(p.get(key));
        }
        try {
            Signature signature = Signature.getInstance("MD5withRSA");
            signature.initVerify(appKey);
            signature.update(sn.toString().getBytes());
            return signature.verify(Base64.getMimeDecoder().decode(p.get("sign")));
        } catch (RuntimeException | GeneralSecurityException e) {
            return false;
        }
    }

    private static JSONObject bad(String error, String desc) {
        return new JSONObject(Map.of("error", error, "err_desc", desc));
    }

    private static Map<String, String> params(String query) {
        Map<String, String> p = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return p;
    }

    /** A plain placeholder QR: a black square on white, 450 px, as an 8-bit grey PNG. */
    private static byte[] qrPng() throws IOException {
        int size = 450;
        byte[] rows = new byte[size * (size + 1)];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                rows[y * (size + 1) + 1 + x] = (byte) (x < 25 || y < 25 || x >= size - 25 || y >= size - 25 ? 255 : 0);
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            z.write(rows);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).array());
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        png.write(ByteBuffer.allocate(4).putInt(data.length).array());
        png.write(type.getBytes(StandardCharsets.US_ASCII));
        png.write(data);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
