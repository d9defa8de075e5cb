/*
 * Stand-in for the shop's API server, which cannot be had here: a small working replacement that
 * answers every action the app sends, on loopback, from its own data in shop-data.txt beside this
 * file, and serves the placeholder image for every image it names. See README.md.
 *
 * Run: java -cp target/classes shopserver.ShopServer [port] [data file]
 */
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShopServer {

    /** A customer as the server keeps it; password and socialKey are null until set. */
    static class Customer {
        String id, telephone, password, firstname, lastname, email, dob, image = "", socialKey, referralCode, coupon;
        boolean member;
    }

    private final HttpServer server;
    private final byte[] placeholder;
    private final SecureRandom random = new SecureRandom();
    private String key;
    private final Map<String, List<String[]>> records = new HashMap<>();
    private final Map<String, Customer> customers = new LinkedHashMap<>();
    private final Map<String, String> signupOtps = new HashMap<>();
    private final Map<String, String> passwordOtps = new HashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private int nextId = 1001;

    public ShopServer(Path dataFile, int port) throws IOException {
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            if (f[0].equals("key")) {
                key = f[1];
            } else if (f[0].equals("customer")) {
                Customer c = newCustomer(f[1], f[3], f[4], f[5]);
                c.password = f[2].isEmpty() ? null : f[2];
                c.dob = f[6];
                c.referralCode = f[7];
                c.member = f[8].equals("yes");
                c.image = "img/" + c.firstname.toLowerCase() + ".png";
            } else {
                records.computeIfAbsent(f[0], k -> new ArrayList<>()).add(f);
            }
        }
        placeholder = Files.readAllBytes(dataFile.resolveSibling("placeholder.png"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/shopserver/shop-data.txt");
        ShopServer shop = new ShopServer(data, port);
        System.out.println("Shop API stand-in on http://127.0.0.1:" + shop.port() + "/api");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body;
        String type;
        if (path.startsWith("/img/")) {
            body = placeholder;
            type = "image/png";
        } else if (path.startsWith("/campaign/")) {
            body = ("<html><body><h1>Campaign: " + path.substring(10) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            Map<String, String> params = new HashMap<>();
            String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            body = json(answer(params, base)).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The reply to one request: success 1 with its data, or success 0 with a message. */
    Map<String, Object> answer(Map<String, String> p, String base) {
        if (key == null || !key.equals(p.get("key"))) {
            return fail("Invalid API key");
        }
        String action = p.getOrDefault("action", "");
        String telephone = p.getOrDefault("telephone", "");
        Customer byPhone = findCustomer(telephone, null);
        Customer byId = customers.get(p.getOrDefault("cusId", p.getOrDefault("cId", "")));
        Map<String, Object> data = new LinkedHashMap<>();
        switch (action) {
            case "verifyMobile":
                if (!telephone.matches("\\d{10}")) {
                    return fail("Please enter a valid mobile number");
                }
                otp(signupOtps, telephone);
                return ok("OTP sent", null);
            case "checkReferral": {
                Customer referrer = findCustomer(null, p.get("refferCode"));
                if (referrer == null || referrer.telephone.equals(p.get("mobile"))) {
                    return fail("Invalid referral code");
                }
                return ok("Referral code applied", null);
            }
            case "addCustomer":
            case "addFbCustomer": {
                boolean social = action.equals("addFbCustomer");
                if (!social && byPhone != null) {
                    return fail("This mobile number is already registered");
                }
                if (!checkOtp(signupOtps, telephone, p.get("otp"))) {
                    return fail("OTP mismatch");
                }
                Customer c = social ? byPhone : null;
                if (social && c == null) {
                    for (Customer other : customers.values()) {
                        if (p.get("socialKey") != null && p.get("socialKey").equals(other.socialKey)) {
                            c = other;
                        }
                    }
                }
                if (c == null) {
                    String refer = p.getOrDefault("refferCode", "");
                    if (!refer.isEmpty() && findCustomer(null, refer) == null) {
                        return fail("Invalid referral code");
                    }
                    c = newCustomer(telephone, p.get("firstname"), p.get("lastname"), p.get("email"));
                    c.password = social ? null : p.get("password");
                }
                if (social) {
                    c.socialKey = p.get("socialKey");
                }
                data.put("customerId", c.id);
                return ok("Welcome " + c.firstname, data);
            }
            case "login":
                if (byPhone == null || byPhone.password == null || !byPhone.password.equals(p.get("password"))) {
                    return fail("Invalid mobile number or password");
                }
                data.put("customerId", byPhone.id);
                return ok("Welcome back " + byPhone.firstname, data);
            case "forgetPassword":
                if (byPhone == null) {
                    return fail("This mobile number is not registered");
                }
                otp(passwordOtps, telephone);
                return ok("OTP sent", null);
            case "changeForgetPassword":
                if (byPhone == null || !checkOtp(passwordOtps, telephone, p.get("otp"))) {
                    return fail("OTP does not match!");
                }
                byPhone.password = p.get("password");
                return ok("Password changed", null);
            case "changePassword":
                if (byId == null) {
                    return fail("Please login first");
                }
                if (byId.password != null && !byId.password.equals(p.get("oldPass"))) {
                    return fail("Current password is incorrect");
                }
                byId.password = p.get("curPass");
                return ok("Password changed", null);
            case "myAccount": {
                if (byId == null) {
                    return fail("Please login to see your profile");
                }
                Map<String, Object> details = new LinkedHashMap<>();
                details.put("mobile", byId.telephone);
                details.put("email", byId.email);
                details.put("firstname", byId.firstname);
                details.put("lastname", byId.lastname);
                details.put("image", byId.image.isEmpty() ? "" : base + byId.image);
                details.put("dob", byId.dob);
                details.put("password", byId.password == null ? "null" : "********");
                data.put("personalDetails", details);
                return ok("Profile", data);
            }
            case "editProfile":
                if (byId == null) {
                    return fail("Please login first");
                }
                byId.firstname = p.get("firstname");
                byId.lastname = p.get("lastname");
                byId.email = p.get("email");
                byId.dob = p.get("dob");
                if ("ValueClub".equals(p.get("source"))) {
                    byId.member = true;
                    return ok("Welcome to Value Club", null);
                }
                return ok("Profile updated", null);
            case "getCustomerTransactionEasyReward": {
                if (byId == null || !byId.member) {
                    return fail("You are not a Value Club member");
                }
                List<Object> bills = new ArrayList<>();
                for (String[] b : list("bill")) {
                    if (b[1].equals(byId.telephone)) {
                        bills.add(row("BillNo", b[2], "BillDate", b[3], "TotalBilledAmount", b[4],
                                "TotalAccruedPoints", b[5], "TotalRedeemPoints", b[6]));
                    }
                }
                return ok("Transactions", bills);
            }
            case "catalougeData": {
                List<Object> entries = new ArrayList<>();
                for (String[] c : list("catalogue")) {
                    if (c[1].equalsIgnoreCase(p.get("category"))) {
                        entries.add(row("title", c[2], "mappedCampaign", c[3], "image", base + c[4]));
                    }
                }
                if (entries.isEmpty()) {
                    return fail("No catalogue found");
                }
                data.put("catalouge", entries);
                return ok("Catalogue", data);
            }
            case "getBanner": {
                List<Object> banners = new ArrayList<>();
                for (String[] b : list("banner")) {
                    banners.add(row("image", base + b[1], "mappedCampaign", b[2].isEmpty() ? "" : base + b[2]));
                }
                data.put("main_banners", banners);
                return ok("Banners", data);
            }
            case "getCategoryFromStore": {
                String store = p.getOrDefault("storeCode", "");
                List<Object> deals = new ArrayList<>();
                for (String[] d : list("deal")) {
                    if (d[1].equalsIgnoreCase(p.get("category")) && (store.isEmpty() || store.equals(d[2]))) {
                        deals.add(row("offer_detail", d[4], "offer_id", d[3], "store_code", d[2], "category", d[1]));
                    }
                }
                if (deals.isEmpty()) {
                    return fail("No deals found");
                }
                return ok("Deals", deals);
            }
            case "getCouponCode":
                if (byId == null) {
                    return fail("Please login to win a coupon");
                }
                if (byId.coupon == null) {
                    byId.coupon = "VM" + Integer.toString(100000 + random.nextInt(900000));
                }
                data.put("couponCode", byId.coupon);
                return ok("You won a coupon", data);
            case "storeStates": {
                Set<String> states = new LinkedHashSet<>();
                for (String[] s : list("store")) {
                    states.add(s[1]);
                }
                List<Object> rows = new ArrayList<>();
                for (String state : states) {
                    rows.add(row("store_state", state));
                }
                return ok("States", rows);
            }
            case "storeLocator": {
                String state = p.getOrDefault("state", "all");
                List<Object> stores = new ArrayList<>();
                for (String[] s : list("store")) {
                    if (state.equals("all") || state.equals(s[1])) {
                        stores.add(row("store_lat", s[3], "store_long", s[4], "store_address", s[5], "store_city", s[2],
                                "store_phone", s[6], "store_state", s[1]));
                    }
                }
                return ok("Stores", stores);
            }
            case "feedbackForm":
                p.remove("key");
                feedback.add(p);
                return ok("Thank you for your feedback", null);
            default:
                return fail("Unknown action");
        }
    }

    private Customer newCustomer(String telephone, String firstname, String lastname, String email) {
        Customer c = new Customer();
        c.id = String.valueOf(nextId++);
        c.telephone = telephone;
        c.firstname = firstname;
        c.lastname = lastname;
        c.email = email;
        c.dob = "";
        c.referralCode = "VM" + c.id;
        customers.put(c.id, c);
        return c;
    }

    /** The customer of that telephone, or else of that referral code. */
    private Customer findCustomer(String telephone, String referralCode) {
        for (Customer c : customers.values()) {
            if (c.telephone.equals(telephone) || c.referralCode.equalsIgnoreCase(String.valueOf(referralCode))) {
                return c;
            }
        }
        return null;
    }

    /** Sends a new OTP to the telephone: the stand-in has no SMS gateway, so it prints the SMS. */
    private void otp(Map<String, String> otps, String telephone) {
        String otp = String.valueOf(1000 + random.nextInt(9000));
        otps.put(telephone, otp);
        System.out.println("SMS to " + telephone + ": your OTP is " + otp);
    }

    /** The OTP last sent to the telephone, as its owner reads it in the SMS; null when none is pending. */
    public String smsOtp(String telephone) {
        return signupOtps.containsKey(telephone) ? signupOtps.get(telephone) : passwordOtps.get(telephone);
    }

    /** Whether the OTP is the one sent to the telephone; a right one is used up. */
    private boolean checkOtp(Map<String, String> otps, String telephone, String otp) {
        if (otp == null || !otp.equals(otps.get(telephone))) {
            return false;
        }
        otps.remove(telephone);
        return true;
    }

    private List<String[]> list(String kind) {
        return records.getOrDefault(kind, new ArrayList<>());
    }

    private static Map<String, Object> row(String... keysAndValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    private static Map<String, Object> ok(String message, Object data) {
        Map<String, Object> reply = row("message", message);
        reply.put("success", 1);
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }

    private static Map<String, Object> fail(String message) {
        Map<String, Object> reply = row("message", message);
        reply.put("success", 0);
        return reply;
    }

    static String json(Object value) {
        if (value instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                sb.append(sb.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (value instanceof List) {
            StringBuilder sb = new StringBuilder("[");
            for (Object item : (List<?>) value) {
                sb.append(sb.length() > 1 ? "," : "").append(json(item));
            }
            return sb.append(']').toString();
        }
        if (value instanceof Number) {
            return value.toString();
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : String.valueOf(value).toCharArray()) {
            if (ch == '"' || ch == '\\') {
                sb.append('\\').append(ch);
            } else if (ch < 0x20) {
                sb.append(String.format("\\u%04x", (int) ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.append('"').toString();
    }
}
