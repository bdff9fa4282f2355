/*
 * STAND-IN for the app's back-end server, which cannot be had: one HTTPS server answering every
 * host in stubs/hosts (the app's URLs stay as written) with plain in-memory state.
 *   POST /emr_app_n/get_detail.php   the app's calls, by "type" (see Detail)
 *   POST /payment_rediect_app.php    wallet payment, or a pending order paid through the gateway page
 *   GET  app/order_response.php, app/profile.php, app_banner.php, term.php, privacy.php, gateway.php
 *   /test/account, /test/state, /test/paid, /test/offline   only tests call these (see the README)
 * The payment gateway is billing: it answers unpaid; only a test's /test/paid marks an order paid.
 * Started by Maven for the length of each build (pom.xml, execution "backend"):
 *   java -Dbackend.address=127.0.0.1 -Dbackend.dir=stubs -cp <test class path> backend.BackEnd
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackEnd {

    static final String GATEWAY = "https://payments.example/gateway.php";

    final State state;
    final Detail detail;
    /** Accounts whose app requests get no answer (a test's /test/offline): the network fails. */
    final Set<String> offline = ConcurrentHashMap.newKeySet();

    BackEnd(State state) {
        this.state = state;
        this.detail = new Detail(state);
    }

    public static void main(String[] args) throws Exception {
        String address = System.getProperty("backend.address", "127.0.0.1");
        Path dir = Path.of(System.getProperty("backend.dir", "stubs"));
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(dir.resolve("backend.jks").toFile())) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        BackEnd backEnd = new BackEnd(new State(dir.resolve("data")));
        HttpsServer server = HttpsServer.create(new InetSocketAddress(address, 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", backEnd::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println("Stand-in back-end on https://" + address + ":443");
    }

    void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> p = form(exchange.getRequestURI().getRawQuery());
            p.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1)));
            if (!path.startsWith("/test/") && (offline.contains(get(p, "userid")) || offline.contains(get(p, "usern")))) {
                // Closing without sending headers gives the app no HTTP status at all, so it meets
                // a dropped connection as on a failed network; the /test/ paths are exempt so a
                // test can undo it.
                exchange.close(); // no response: the connection just closes
                return;
            }
            String json = null, html = null;
            synchronized (state) {
                if (path.equals("/emr_app_n/get_detail.php")) {
                    json = detail.answer(p).toString();
                } else if (path.equals("/payment_rediect_app.php")) {
                    json = new JSONObject().put("response", payment(p)).toString();
                } else if (path.startsWith("/test/")) {
                    json = test(path.substring(6), p);
                } else {
                    html = page(path, p);
                }
            }
            if (json != null) {
                send(exchange, 200, "application/json", json);
            } else if (html != null) {
                send(exchange, 200, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>"
                        + html + "</body></html>");
            } else {
                send(exchange, 404, "text/plain", "Not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** a=1&b=2 (form or query; the app sends ISO-8859-1): a missing value is "". */
    static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null) return map;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(name, StandardCharsets.ISO_8859_1),
                    URLDecoder.decode(value, StandardCharsets.ISO_8859_1));
        }
        return map;
    }

    static String get(Map<String, String> p, String name) {
        String v = p.get(name);
        return v == null || v.equals("null") ? "" : v.trim();
    }

    /**
     * payment_rediect_app.php. paymode "" with use_wallet "1": pays the whole amount from the wallet.
     * paymode 1 credit, 2 debit, 3 net banking, 5 others: a pending order and the gateway page url.
     * A known promo code lowers the amount charged; service_type "4" is a wallet top-up.
     * A special recharge (service_type "1", rc_type "2") of an amount that is no special plan fails
     * at the operator: a Failed order, nothing charged, error "2" with msg_screen "2".
     */
    JSONObject payment(Map<String, String> p) throws JSONException {
        JSONObject r = new JSONObject().put("error", "1").put("screen_type", "1").put("pay_status", "0")
                .put("order_key", "").put("order_no", "");
        State.Account a = state.session(get(p, "token_1"), get(p, "token_2"), get(p, "userid"));
        String paymode = get(p, "paymode"), service = get(p, "service_type");
        BigDecimal total = State.amount(get(p, "rc_amt"));
        if (a == null) {
            return r.put("msg", "Your session has expired, please login again");
        }
        if (total.signum() <= 0) {
            return r.put("msg", "Please enter a valid amount");
        }
        State.Order o = new State.Order();
        o.userId = a.id;
        o.mobile = get(p, "rc_number");
        o.operator = get(p, "operator");
        o.circle = get(p, "circle");
        o.serviceType = service;
        o.rcType = get(p, "rc_type");
        o.paymode = paymode;
        o.paymentDesc = get(p, "payment_desc");
        o.promoCode = get(p, "promo_code");
        o.amount = total;
        o.discount = state.discount(o.promoCode, total);
        BigDecimal due = total.subtract(o.discount);
        boolean useWallet = get(p, "use_wallet").equals("1") && !service.equals("4");
        o.walletPart = useWallet ? due.min(a.balance) : BigDecimal.ZERO;
        o.payPart = due.subtract(o.walletPart);
        if (paymode.isEmpty()) {
            if (!useWallet) {
                return r.put("msg", "Please choose a payment mode");
            }
            if (o.payPart.signum() > 0) {
                return r.put("msg", "Insufficient wallet balance: Rs." + State.money(a.balance));
            }
        } else if (!paymode.matches("[1235]")) {
            return r.put("msg", "Please choose a payment mode");
        }
        // the operator refuses a special recharge that is no special plan of its own
        boolean refused = service.equals("1") && o.rcType.equals("2") && !state.specialPlan(o.operator, o.circle, total);
        o.no = String.valueOf(state.nextOrder++);
        o.key = State.token().substring(0, 16);
        o.status = refused ? "Failed" : "Pending";
        state.orders.add(o);
        if (refused) {
            return r.put("error", "2").put("msg_screen", "2").put("order_key", o.key).put("order_no", o.no).put("msg",
                    "Recharge failed: Rs." + State.money(total) + " is no special recharge of " + o.operator + " in " + o.circle);
        }
        r.put("error", "0").put("msg", "").put("screen_type", "").put("order_key", o.key).put("order_no", o.no);
        if (paymode.isEmpty()) {
            state.paid(o);
            return r.put("pay_status", "1").put("recharge_status", o.status);
        }
        // The order is stored Pending and state.paid is not called here; the gateway page behind
        // this url only reports the order and takes no payment.
        return r.put("url", GATEWAY + "?order_no=" + o.no + "&order_key=" + o.key);
    }

    /** The WebView pages: plain HTML, or null (404). */
    String page(String path, Map<String, String> p) {
        switch (path) {
            case "/app/order_response.php": {
                State.Order o = state.order(get(p, "order_no"));
                if (o == null || !o.userId.equals(get(p, "userid"))
                        || (!get(p, "order_key").isEmpty() && !o.key.equals(get(p, "order_key")))) {
                    return "<h2>Order not found</h2>";
                }
                return "<h2>" + ("4".equals(o.serviceType) ? "Wallet top-up" : "Recharge") + " " + o.status + "</h2>"
                        + "<p>Order no: " + o.no + "</p><p>Number: " + esc(o.mobile) + "</p><p>Operator: "
                        + esc(o.operator) + "</p><p>Amount: Rs." + State.money(o.amount) + "</p><p>Discount: Rs."
                        + State.money(o.discount) + "</p><p>Date: " + o.created + "</p>";
            }
            case "/app/profile.php": {
                State.Account a = state.session(get(p, "token1"), get(p, "token2"), get(p, "userid"));
                if (a == null) {
                    return "<h2>Your session has expired, please login again</h2>";
                }
                return "<h2>" + esc(a.name.isEmpty() ? a.email : a.name) + "</h2><p>Email: " + esc(a.email)
                        + "</p><p>Mobile: " + esc(a.mobile) + "</p><p>Address: " + esc(Detail.address(a))
                        + "</p><p>Wallet balance: Rs." + State.money(a.balance) + "</p>";
            }
            case "/app_banner.php":
                return "<h3>Recharge any mobile, DTH or data card in seconds</h3>";
            case "/term.php":
                return "<h2>Terms and conditions</h2><p>Recharges are final once the operator confirms them."
                        + " Wallet money can be used for recharges only.</p>";
            case "/privacy.php":
                return "<h2>Privacy policy</h2><p>We keep your email, mobile number and orders to serve you,"
                        + " and share them with no one.</p>";
            case "/gateway.php": {
                State.Order o = state.order(get(p, "order_no"));
                if (o == null || !o.key.equals(get(p, "order_key"))) {
                    return "<h2>Order not found</h2>";
                }
                return "<h2>Payment gateway</h2><p>Order no: " + o.no + "</p><p>Amount: Rs." + State.money(o.payPart)
                        + "</p><p>" + ("Pending".equals(o.status) ? "Payment not received" : "Paid") + "</p>";
            }
            default:
                return null;
        }
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Test-only: "account" (email, mobile, password, balance; any may be left out) makes an account
     * and a session; "state" (userid) shows an account; "paid" (order_no) marks a pending order paid;
     * "offline" (userid, offline true or false) cuts the account's app requests off or lets them through;
     * given an email as userid, it cuts off the logins and sign-ups that send it.
     */
    String test(String what, Map<String, String> p) throws JSONException {
        switch (what) {
            case "account": {
                int n = state.nextUser;
                State.Account a = state.signUp(p.getOrDefault("email", "user" + n + "@mail.example"),
                        p.getOrDefault("mobile", "98765" + (10000 + n)), p.getOrDefault("password", "secret1"));
                a.balance = State.amount(p.getOrDefault("balance", "0"));
                String[] tokens = state.logIn(a);
                return new JSONObject().put("user_id", a.id).put("token_1", tokens[0]).put("token_2", tokens[1])
                        .put("email", a.email).put("mobile", a.mobile).put("password", a.password)
                        .put("balance", State.money(a.balance)).toString();
            }
            case "state": {
                State.Account a = state.accounts.get(get(p, "userid"));
                if (a == null) return new JSONObject().put("error", "no such account").toString();
                JSONObject s = new JSONObject().put("user_id", a.id).put("email", a.email).put("mobile", a.mobile)
                        .put("password", a.password).put("balance", State.money(a.balance))
                        .put("nid", a.nid).put("profile", Detail.profile(a));
                JSONArray orders = new JSONArray(), tickets = new JSONArray();
                for (State.Order o : state.orders) {
                    if (o.userId.equals(a.id)) orders.put(orderJson(o));
                }
                for (State.Ticket t : state.tickets) {
                    if (t.userId.equals(a.id)) {
                        tickets.put(new JSONObject().put("ticket_no", t.no).put("detail", t.detail)
                                .put("order_no", t.orderNo).put("ans_id", t.ansId).put("ques_id", t.quesId)
                                .put("chat", Detail.chat(t)));
                    }
                }
                return s.put("orders", orders).put("contacts", Detail.contacts(a)).put("tickets", tickets).toString();
            }
            case "paid": {
                State.Order o = state.order(get(p, "order_no"));
                if (o == null || !"Pending".equals(o.status)) {
                    return new JSONObject().put("error", "no pending order " + get(p, "order_no")).toString();
                }
                state.paid(o);
                return orderJson(o).toString();
            }
            case "offline": {
                if (Boolean.parseBoolean(get(p, "offline"))) offline.add(get(p, "userid"));
                else offline.remove(get(p, "userid"));
                return new JSONObject().put("userid", get(p, "userid")).put("offline", offline.contains(get(p, "userid"))).toString();
            }
            default:
                return null;
        }
    }

    static JSONObject orderJson(State.Order o) throws JSONException {
        return new JSONObject().put("order_no", o.no).put("order_key", o.key).put("status", o.status)
                .put("mobile", o.mobile).put("operator", o.operator).put("circle", o.circle)
                .put("service_type", o.serviceType).put("rc_type", o.rcType).put("paymode", o.paymode).put("payment_desc", o.paymentDesc)
                .put("promo_code", o.promoCode).put("amount", State.money(o.amount))
                .put("discount", State.money(o.discount)).put("wallet_amount", State.money(o.walletPart))
                .put("pay_amount", State.money(o.payPart)).put("datetime", o.created);
    }
}
