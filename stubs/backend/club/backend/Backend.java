// Stand-in for the app's backend (the real servers can't be had): a small HTTP server on 127.0.0.1
// that does the work the app asks of its hosts, with its own state: login OTPs and sessions, the
// customer, logout, referral codes, config / campaigns / web routes, the FCM token, eKYC, the KYC
// vendor (its SDK permission, a licence check that always refuses; XML upload), the UIDAI
// offline-KYC page and ZIP, and the e-NACH mandate.
// The app reaches it through app.network.ApiUrls.local: with -Dclub.backend=url(),
// https://host/path arrives here as /host/path.
package club.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import net.lingala.zip4j.io.outputstream.ZipOutputStream;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;
import org.w3c.dom.Element;

public final class Backend {
    private static final long OTP_LIFETIME_MS = 10 * 60 * 1000L;
    private static final int OTP_TRIES = 3;
    private static final Pattern MANDATE = Pattern.compile("(consumer/taltaro|credit_line/taltaro|bpenach)/(initiate|submit)");
    private static final String[] POA = {"careof", "house", "street", "landmark", "loc", "vtc", "po", "subdist", "dist", "state", "country", "pc"};

    private final HttpServer server;
    private final ExecutorService executor;
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    private final AtomicInteger ids = new AtomicInteger(1000);

    private final Map<String, Otp> otps = new ConcurrentHashMap<>();            // mobile or Aadhaar -> last OTP
    private final Map<String, Customer> customers = new ConcurrentHashMap<>();  // mobile -> customer
    private final Map<String, Customer> sessions = new ConcurrentHashMap<>();   // token -> customer
    private final Set<String> referralCodes = ConcurrentHashMap.newKeySet();
    private final Map<String, Map<String, String>> campaigns = new ConcurrentHashMap<>();
    private final Map<String, String> fcmTokens = new ConcurrentHashMap<>();    // device id or mobile -> token
    private final Map<String, Kyc> kycs = new ConcurrentHashMap<>();            // eKYC reference (mid) -> eKYC
    private final Map<String, Map<String, String>> residents = new ConcurrentHashMap<>();  // Aadhaar -> resident
    private final Map<String, UidaiSession> uidai = new ConcurrentHashMap<>();  // session cookie -> session
    private final Map<String, String> issuedXml = new ConcurrentHashMap<>();    // XML referenceId -> share code
    private final Map<Integer, Mandate> mandates = new ConcurrentHashMap<>();
    private volatile int minimumVersion = 0;
    private volatile int latestVersion = 151;

    /** The port of the first backend in this JVM: the app's API clients keep the URL they were built with. */
    private static int port;

    private Backend() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        port = server.getAddress().getPort();
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    private static Backend current;

    /**
     * Starts a fresh backend with empty state on 127.0.0.1, on the same port as the JVM's first one;
     * the backend running before it stops.
     */
    public static synchronized Backend start() {
        try {
            if (current != null) current.stop();
            return current = new Backend();
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    /** The backend running now in this JVM, started if there is none. */
    public static synchronized Backend running() {
        return current != null ? current : start();
    }

    public void stop() {
        synchronized (Backend.class) {
            if (current == this) current = null;
        }
        server.stop(0);
        executor.shutdownNow();
    }

    /** The value for the system property club.backend, e.g. http://127.0.0.1:40123/ */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The last OTP made for a mobile number (login) or an Aadhaar number (offline KYC), as the SMS carries it. */
    public String otpFor(String number) {
        String raw = number.replaceAll("\\s", "");
        Otp otp = otps.containsKey(raw) ? otps.get(raw) : otps.get(key(number));
        return otp == null ? null : otp.code;
    }

    /** The last login SMS sent to a mobile number: the OTP and the app hash the request carried. */
    public String smsFor(String mobile) {
        Otp otp = otps.get(key(mobile));
        return otp == null ? null : "<#> " + otp.code + " is your OTP to log in to Club. Do not share it with anyone. " + otp.hashKey;
    }

    /** Marks a mobile number as an existing customer (one earlier login). */
    public void addCustomer(String mobile) {
        Customer c = customers.computeIfAbsent(key(mobile), this::newCustomer);
        c.logins = Math.max(1, c.logins);
    }

    /** Logs a customer in as OTP verify does and returns the session token (for tests that start past login). */
    public String login(String mobile) {
        Customer c = customers.computeIfAbsent(key(mobile), this::newCustomer);
        c.logins++;
        String token = hex(16);
        sessions.put(token, c);
        return token;
    }

    public void addReferralCode(String code) {
        referralCodes.add(code.trim().toUpperCase(Locale.ROOT));
    }

    /** A campaign: the AppsFlyer media source and campaign name that lead to a route key. */
    public void addCampaign(String mediaSource, String campaign, String routeKey) {
        campaigns.computeIfAbsent(mediaSource, k -> new ConcurrentHashMap<>()).put(campaign, routeKey);
    }

    /** App versions (the appversion header): below minimum is a hard update, below latest a soft one. */
    public void appVersions(int minimum, int latest) {
        minimumVersion = minimum;
        latestVersion = latest;
    }

    /** The FCM token last pushed for a device id, or for a logged-in mobile number. */
    public String fcmToken(String deviceIdOrMobile) {
        String m = mobile(deviceIdOrMobile);
        return fcmTokens.containsKey(deviceIdOrMobile) || m == null ? fcmTokens.get(deviceIdOrMobile) : fcmTokens.get(m);
    }

    /** A resident UIDAI knows; address keys are the Poa attributes (careof, house, street, landmark, loc, vtc, po, subdist, dist, state, country, pc). */
    public void addResident(String aadhaar, String name, String dob, String gender, String mobile, Map<String, String> address) {
        Map<String, String> res = new HashMap<>(address);
        res.put("name", name);
        res.put("dob", dob);
        res.put("gender", gender);
        res.put("mobile", mobile);
        residents.put(aadhaar, res);
    }

    /**
     * Does what the UIDAI page's "send OTP" (Aadhaar number + right captcha) does and returns the
     * session cookie ("JSESSIONID=...") the ZIP download must carry; null for an unknown resident.
     * The OTP is then otpFor(aadhaar).
     */
    public String requestAadhaarOtp(String aadhaar) {
        if (!residents.containsKey(aadhaar)) return null;
        String sid = hex(12);
        UidaiSession s = new UidaiSession();
        uidai.put(sid, s);
        sendAadhaarOtp(s, aadhaar);
        return "JSESSIONID=" + sid;
    }

    /** Links a bank account to a customer; the bank-checkout mandate needs one. */
    public void linkBankAccount(String mobile, String holder, String accountNumber, String ifsc, String bankCode) {
        customers.computeIfAbsent(key(mobile), this::newCustomer).bank = new String[]{holder, accountNumber, ifsc, bankCode};
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) {
        Reply reply;
        try {
            Req r = new Req(ex);
            reply = route(r);
        } catch (Exception e) {
            reply = json(500, fail("Something went wrong: " + e));
        }
        try {
            ex.getResponseHeaders().set("Content-Type", reply.type);
            if (reply.cookie != null) ex.getResponseHeaders().add("Set-Cookie", reply.cookie);
            ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(reply.body);
            }
        } catch (Exception ignored) {
            ex.close();
        }
    }

    private Reply route(Req r) throws Exception {
        switch (r.host) {
            case "api-consumer.payapp.example":
                switch (r.path) {
                    case "login/otp/generate": return generateOtp(r);
                    case "login/otp/resend": return resendOtp(r);
                    case "login/otp/verify": return verifyOtp(r);
                    case "customer/verify": return customer(r);
                    case "customer/logout": return logout(r);
                    case "customer/fcm/token": return fcm(r);
                }
                break;
            case "api-tp-club.payapp.example":
                if (r.path.equals("api/v2/account/check/new-user")) return newUser(r);
                if (r.path.equals("api/v2/account/referral")) return referral(r);
                break;
            case "tp-config.payapp.example":
                if (r.path.endsWith("prod/routing.json")) return json(200, routes());
                if (r.path.equals("config/prod/config.json")) return json(200, config());
                if (r.path.equals("config/prod/campaign.json")) return json(200, obj("campaignDataModel", campaigns));
                break;
            case "api-kaas.payapp.example":
                if (r.path.equals("api/v1/consumer/ekyc/initiate")) return kycInitiate(r);
                if (r.path.equals("api/v1/consumer/ekyc/submit")) return kycSubmit(r);
                break;
            case "api-nach.payapp.example":
                Matcher m = MANDATE.matcher(r.path);
                if (m.matches()) return m.group(2).equals("initiate") ? mandateInitiate(r, m.group(1)) : mandateSubmit(r, m.group(1));
                break;
            case "permission.kyc-vendor.example":
                if (r.path.isEmpty()) return kycPermission(r);
                break;
            case "xml-backend.kyc-vendor.example":
                if (r.path.equals("android")) return kycUpload(r);
                break;
            case "resident.uidai.gov.in":
                if (r.path.equals("offline-kyc")) return uidaiPage(r);
                break;
            case "app.example":
                if (r.method.equals("GET")) return html(200, "<html><head><title>Club</title></head><body><div id=\"page\">/" + r.path + "</div></body></html>");
                break;
        }
        return json(404, fail("No such endpoint: " + r.host + "/" + r.path));
    }

    // ---- login ----

    private Reply generateOtp(Req r) {
        JsonObject b = r.json();
        String mobile = mobile(str(b, "mobile"));
        if (mobile == null) return refuse("Please enter a valid mobile number");
        Otp otp = new Otp(digits(4), UUID.randomUUID().toString(), str(b, "hashKey"));
        otps.put(mobile, otp);
        return json(200, ok("OTP sent successfully", obj("uuid", otp.uuid)));
    }

    private Reply resendOtp(Req r) {
        JsonObject b = r.json();
        String mobile = mobile(str(b, "mobile"));
        Otp old = mobile == null ? null : otps.get(mobile);
        if (old == null || old.used || !old.uuid.equals(str(b, "uuid"))) return refuse("Your OTP session has expired, please request a new OTP");
        Otp otp = new Otp(digits(4), old.uuid, old.hashKey);
        otps.put(mobile, otp);
        return json(200, ok("OTP resent successfully", obj("uuid", otp.uuid)));
    }

    private Reply verifyOtp(Req r) {
        JsonObject b = r.json();
        String mobile = mobile(str(b, "mobile"));
        Otp otp = mobile == null ? null : otps.get(mobile);
        if (otp == null || otp.used || !otp.uuid.equals(str(b, "uuid")) || otp.expired()) {
            return refuse("Your OTP has expired, please request a new OTP");
        }
        if (!otp.code.equals(str(b, "otp"))) {
            if (++otp.tries >= OTP_TRIES) otp.used = true;
            return refuse(otp.used ? "Too many wrong attempts, please request a new OTP" : "Invalid OTP, please try again");
        }
        otp.used = true;
        int version = number(r.header("appversion"), Integer.MAX_VALUE);
        boolean hardUpdate = version < minimumVersion;
        Customer c = customers.computeIfAbsent(mobile, this::newCustomer);
        boolean existing = c.logins > 0;
        String token = "";
        if (!hardUpdate) {
            c.logins++;
            token = hex(16);
            sessions.put(token, c);
        }
        JsonObject data = obj("token", token, "existingUser", existing, "hardUpdate", hardUpdate, "softUpdate", version < latestVersion);
        return json(200, ok("OTP verified", data));
    }

    private Reply customer(Req r) {
        Customer c = session(r);
        if (c == null) return unauthorised();
        return json(200, obj("cid", c.cid, "mobile", c.mobile, "name", c.name, "verifiedName", c.verifiedName, "id", c.id, "bankAccountLink", c.bankLinked));
    }

    private Reply logout(Req r) {
        if (sessions.remove(r.header("token") == null ? "" : r.header("token")) == null) return unauthorised();
        return json(200, ok("Logged out successfully", null));
    }

    private Reply fcm(Req r) {
        JsonObject b = r.json();
        String token = str(b, "fcmToken"), device = str(b, "deviceId");
        if (token == null || token.isEmpty() || device == null) return refuse("fcmToken and deviceId are required");
        fcmTokens.put(device, token);
        Customer c = session(r);
        if (c != null) fcmTokens.put(c.mobile, token);
        return json(200, ok("Token updated", obj("fcmToken", token, "client", str(b, "client"), "deviceId", device, "platform", str(b, "platform"))));
    }

    // ---- referral ----

    private Reply newUser(Req r) {
        Customer c = session(r);
        if (c == null) return json(401, obj("code", 401, "data", obj("is_new_user", false)));
        return json(200, obj("code", 200, "data", obj("is_new_user", c.logins == 1)));
    }

    private Reply referral(Req r) {
        Customer c = session(r);
        if (c == null) return unauthorised();
        String code = str(r.json(), "encoded_referral_code");
        code = code == null ? "" : code.trim().toUpperCase(Locale.ROOT);
        if (!referralCodes.contains(code)) return refuse("Invalid referral code");
        if (c.referredBy != null) return refuse("A referral code has already been applied");
        if (c.logins > 1) return refuse("Referral codes can be applied only on sign-up");
        c.referredBy = code;
        return json(200, ok("Referral code applied successfully", code));
    }

    // ---- config, routes ----

    private JsonObject config() {
        String[][] psps = {{"com.google.android.apps.nbu.paisa.user", "100000"}, {"com.phonepe.app", "100000"}, {"net.one97.paytm", "100000"}, {"in.org.npci.upiapp", "5000"}};
        JsonArray pspList = new JsonArray(), v2 = new JsonArray();
        for (String[] p : psps) {
            pspList.add(p[0]);
            v2.add(obj("packageName", p[0], "limit", p[1]));
        }
        JsonObject o = obj("homeURI", "exampleapp://dynamic?key=home-v2", "inAppReviewDeltaDays", 30);
        o.add("pspList", pspList);
        o.add("v2PSPList", v2);
        return o;
    }

    private JsonObject routes() {
        JsonObject routes = new JsonObject();
        routes.add("home-v2", route("https://app.example/home", true, false, false));
        routes.add("tnc", route("https://app.example/terms", true, false, false));
        routes.add("privacy-policy", route("https://app.example/privacy-policy", true, false, false));
        routes.add("mandate-status", route("https://app.example/mandate-status", true, false, false));
        routes.add("partner-offers", route("https://portal.example/offers", true, true, false));
        routes.add("support", route("https://portal.example/support", true, true, true));
        routes.add("rewards", route("https://app.example/rewards", false, false, false));
        return obj("routes", routes);
    }

    private JsonObject route(String url, boolean active, boolean ext, boolean redirectExt) {
        return obj("url", url, "active", active, "ext", ext, "redirect_ext", redirectExt);
    }

    // ---- eKYC ----

    private Reply kycInitiate(Req r) {
        Customer c = session(r);
        if (c == null) return unauthorised();
        Kyc k = new Kyc();
        k.mid = "EK" + digits(10);
        k.shareCode = digits(4);
        k.customer = c;
        kycs.put(k.mid, k);
        return json(200, obj("success", true, "message", "eKYC initiated", "mid", k.mid, "shareCode", k.shareCode));
    }

    private Reply kycSubmit(Req r) throws Exception {
        Customer c = session(r);
        if (c == null) return unauthorised();
        Map<String, String> f = flatten(r.json());
        Kyc k = kycs.get(String.valueOf(f.get("m_id")));
        if (k == null || k.customer != c) return refuse("Unknown eKYC reference");
        if ("VERIFIED".equals(k.status)) return refuse("eKYC already completed");
        if (!"true".equals(f.get("status"))) {
            k.status = "FAILED";
            return refuse("eKYC not completed: " + f.get("status_message"));
        }
        String name = verifiedName(f.get("xml_response"), k.shareCode);
        if (name == null || !k.shareCode.equals(f.get("share_code"))) {
            k.status = "REJECTED";
            return refuse("The Aadhaar XML could not be verified");
        }
        k.status = "VERIFIED";
        c.name = name;
        c.verifiedName = name;
        return json(200, obj("success", true, "message", "eKYC completed"));
    }

    /** The Poi name of an offline-KYC XML this backend issued for the share code, else null. */
    private String verifiedName(String xml, String shareCode) {
        if (xml == null || xml.isEmpty()) return null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Element root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            if (!root.getTagName().equals("OfflinePaperlessKyc") || !shareCode.equals(issuedXml.get(root.getAttribute("referenceId")))) return null;
            Element poi = (Element) root.getElementsByTagName("Poi").item(0);
            return poi == null ? null : poi.getAttribute("name");
        } catch (Exception e) {
            return null;
        }
    }

    // ---- KYC vendor ----

    /** The vendor's SDK permission is a licence check of its SDK: every auth key is refused. */
    private Reply kycPermission(Req r) {
        return json(200, obj("status", 401, "message", "Invalid auth key", "permission", new String[0]));
    }

    private Reply kycUpload(Req r) {
        String custId = r.header("custId");
        if (custId == null || custId.isEmpty() || r.body.length == 0) return json(200, obj("status", "400", "message", "custId and a document are required"));
        return json(200, obj("status", "200", "message", "Document received", "transactionId", hex(10)));
    }

    // ---- UIDAI offline KYC ----

    private Reply uidaiPage(Req r) throws Exception {
        String sid = r.cookie("JSESSIONID");
        UidaiSession s = sid == null ? null : uidai.get(sid);
        if (r.method.equals("GET")) {
            if (s == null) {
                sid = hex(12);
                s = new UidaiSession();
                uidai.put(sid, s);
            }
            s.aadhaar = null;
            Reply page = uidaiForm(s, "");
            page.cookie = "JSESSIONID=" + sid + "; Path=/";
            return page;
        }
        if (s == null) return html(403, "Your session has expired");
        Map<String, String> f = r.form();
        if (f.containsKey("totp")) return offlineZip(s, f.get("zipcode"), f.get("totp"));
        String aadhaar = f.getOrDefault("uid1", "").replaceAll("\\s", "");
        if (s.captcha == null || !s.captcha.equalsIgnoreCase(f.getOrDefault("security_code", "").trim())) {
            return uidaiForm(s, "Please Enter Valid Captcha");
        }
        Map<String, String> res = residents.get(aadhaar);
        if (res == null) return uidaiForm(s, "Aadhaar number does not have a verified mobile number");
        sendAadhaarOtp(s, aadhaar);
        return uidaiForm(s, "OTP sent to your registered mobile number ending with " + res.get("mobile").substring(res.get("mobile").length() - 4));
    }

    private void sendAadhaarOtp(UidaiSession s, String aadhaar) {
        s.aadhaar = aadhaar;
        otps.put(aadhaar, new Otp(digits(6), UUID.randomUUID().toString(), ""));
    }

    private Reply uidaiForm(UidaiSession s, String message) {
        // The captcha is written into the page as plain text, whereas the UIDAI page shows it as
        // an image.
        s.captcha = hex(3).substring(1);
        return html(200, "<html><body><div id=\"system-message\">" + message + "</div>"
                + "<form method=\"post\"><input id=\"uid1\" name=\"uid1\"><div id=\"captcha-img\">" + s.captcha + "</div>"
                + "<input id=\"security_code\" name=\"security_code\"><button id=\"smt_btn\" name=\"task\" value=\"genOtp\">Send OTP</button></form>"
                + "<form method=\"post\"><input id=\"spaced-inputenter-otp\" name=\"zipcode\"><input name=\"totp\">"
                + "<button name=\"task\" value=\"valOtp\">Download</button></form></body></html>");
    }

    private Reply offlineZip(UidaiSession s, String shareCode, String totp) throws Exception {
        Otp otp = s.aadhaar == null ? null : otps.get(s.aadhaar);
        if (otp == null || otp.used || otp.expired()) return html(400, "OTP expired, please request a new OTP");
        if (!otp.code.equals(totp)) {
            if (++otp.tries >= OTP_TRIES) otp.used = true;
            return html(400, "Invalid OTP");
        }
        if (shareCode == null || !shareCode.matches("\\d{4}")) return html(400, "Share code must be 4 digits");
        otp.used = true;
        String reference = s.aadhaar.substring(s.aadhaar.length() - 4) + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.ENGLISH).format(new Date());
        byte[] xml = offlineXml(residents.get(s.aadhaar), reference);
        issuedXml.put(reference, shareCode);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipParameters params = new ZipParameters();
        params.setEncryptFiles(true);
        params.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
        params.setFileNameInZip("offlineaadhaar" + reference + ".xml");
        try (ZipOutputStream out = new ZipOutputStream(zip, shareCode.toCharArray())) {
            out.putNextEntry(params);
            out.write(xml);
            out.closeEntry();
        }
        return new Reply(200, "application/zip", zip.toByteArray());
    }

    /** The offline e-KYC XML: OfflinePaperlessKyc(referenceId) / UidData / Poi, Poa (attributes), Pht (Base64 JPEG). */
    private static byte[] offlineXml(Map<String, String> res, String reference) throws Exception {
        StringBuilder poa = new StringBuilder();
        for (String key : POA) poa.append(' ').append(key).append("=\"").append(esc(res.getOrDefault(key, key.equals("country") ? "India" : ""))).append('"');
        // The XML has no Signature element and leaves e and m empty. UIDAI's offline e-KYC XML is
        // digitally signed and fills e and m with hashes of the email and mobile.
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><OfflinePaperlessKyc referenceId=\"" + reference + "\"><UidData>"
                + "<Poi dob=\"" + esc(res.get("dob")) + "\" e=\"\" gender=\"" + esc(res.get("gender")) + "\" m=\"\" name=\"" + esc(res.get("name")) + "\"/>"
                + "<Poa" + poa + "/><Pht>" + photo() + "</Pht></UidData></OfflinePaperlessKyc>").getBytes(StandardCharsets.UTF_8);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    /** A plain placeholder photo (one solid shape), JPEG in Base64. */
    private static String photo() throws Exception {
        BufferedImage img = new BufferedImage(60, 75, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xE0E0E0));
        g.fillRect(0, 0, 60, 75);
        g.setColor(new Color(0x8D6E63));
        g.fillOval(15, 10, 30, 36);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    // ---- e-NACH mandate ----

    private Reply mandateInitiate(Req r, String platform) {
        Customer c = session(r);
        if (c == null) return unauthorised();
        String provider = r.query.get("provider");
        if (!"TORVENOR".equals(provider) && !"TECHPROCESS".equals(provider)) return refuse("Unsupported provider");
        if (provider.equals("TECHPROCESS") && c.bank == null) return refuse("Please link a bank account first");
        Mandate m = new Mandate();
        m.applicationId = ids.incrementAndGet();
        m.platform = platform;
        m.provider = provider;
        m.customer = c;
        m.mandateId = "MD" + digits(12);
        m.transaction = 100000 + random.nextInt(900000);
        mandates.put(m.applicationId, m);
        float amount = number(str(r.json(), "amount"), 100000); // else the club's standard mandate limit
        JsonObject d = obj("application_id", m.applicationId, "mandate_id", m.mandateId, "customer_identifier", c.cid, "mid", c.cid,
                "merchant_identifier", "CLUBNACH", "scheme_code", "FIRST", "transaction_identifier", m.transaction,
                "transaction_reference_number", m.applicationId * 1000 + random.nextInt(1000), "currency", "INR", "penny_amount", "1.00",
                "loan_amount", amount, "loan_start_date", new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date()),
                "pay_frequency", "ADHO", "transaction_merchant_initiated", "N", "payment_instruction_action", "Y", "payment_instruction_type", "M");
        if (c.bank != null) {
            d.addProperty("beneficiary_name", c.bank[0]);
            d.addProperty("account_number", c.bank[1]);
            d.addProperty("ifsc_code", c.bank[2]);
            d.addProperty("bank_code", c.bank[3]);
            d.addProperty("account_type", "Saving");
        }
        return json(200, obj("success", true, "message", "Mandate initiated", "data", d));
    }

    private Reply mandateSubmit(Req r, String platform) {
        Customer c = session(r);
        if (c == null) return unauthorised();
        Map<String, String> f = flatten(r.json());
        Mandate m = mandates.get(number(f.get("application_id"), -1));
        if (m == null || m.customer != c || !m.platform.equals(platform)) return nach(false, "Unknown application", null);
        if ("ACTIVE".equals(m.status)) return nach(false, "Mandate already registered", null);
        boolean success = "true".equals(f.get("status"));
        if (success) {
            boolean matches = m.provider.equals("TORVENOR") ? m.mandateId.equals(f.get("mandate_id")) : String.valueOf(m.transaction).equals(f.get("transaction_identifier"));
            if (!matches) return nach(false, "Mandate details do not match", null);
            m.status = "ACTIVE";
            c.bankLinked = true;
        } else {
            m.status = "FAILED";
        }
        String link = "exampleapp://dynamic?key=mandate-status&application_id=" + m.applicationId + "&status=" + (success ? "success" : "failed");
        return nach(true, success ? "Mandate registered" : "Mandate not registered", obj("deep_link", link));
    }

    /** The submit reply: SubmitTaltaroModel reads "response", not "success". */
    private Reply nach(boolean response, String message, JsonObject data) {
        JsonObject o = obj("response", response, "message", message);
        if (data != null) o.add("data", data);
        return json(200, o);
    }

    // ---- helpers ----

    private Customer session(Req r) {
        String token = r.header("token");
        return token == null ? null : sessions.get(token);
    }

    private Customer newCustomer(String mobile) {
        Customer c = new Customer();
        c.mobile = mobile;
        c.id = String.valueOf(ids.incrementAndGet());
        c.cid = "CLB" + digits(8);
        return c;
    }

    private Reply unauthorised() {
        return json(401, fail("Your session has expired, please log in again"));
    }

    private JsonObject ok(String message, Object data) {
        JsonObject o = obj("success", true, "message", message);
        o.add("data", gson.toJsonTree(data));
        return o;
    }

    private Reply refuse(String message) {
        return json(200, fail(message));
    }

    private JsonObject fail(String message) {
        return obj("success", false, "message", message, "error", obj("message", message));
    }

    private JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : gson.toJsonTree(kv[i + 1]));
        return o;
    }

    /** Top-level and nested string values of a JSON body in one map (the eKYC body nests two maps). */
    private static Map<String, String> flatten(JsonObject o) {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getValue().isJsonObject()) map.putAll(flatten(e.getValue().getAsJsonObject()));
            else if (e.getValue().isJsonPrimitive()) map.put(e.getKey(), e.getValue().getAsString());
        }
        return map;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int number(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    private static String key(String mobile) {
        String m = mobile(mobile);
        if (m == null) throw new IllegalArgumentException("not a mobile number: " + mobile);
        return m;
    }

    /** A 10-digit Indian mobile number (a leading 91 is dropped), or null. */
    private static String mobile(String s) {
        if (s == null) return null;
        String d = s.replaceAll("[^0-9]", "");
        if (d.length() == 12 && d.startsWith("91")) d = d.substring(2);
        return d.matches("[6-9][0-9]{9}") ? d : null;
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static Reply json(int code, JsonElement body) {
        return new Reply(code, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply html(int code, String body) {
        return new Reply(code, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static final class Req {
        final String method, host, path;
        final Map<String, String> query;
        final byte[] body;
        final HttpExchange ex;

        Req(HttpExchange ex) throws Exception {
            this.ex = ex;
            method = ex.getRequestMethod();
            String p = ex.getRequestURI().getPath().substring(1);
            int slash = p.indexOf('/');
            host = slash < 0 ? p : p.substring(0, slash);
            path = slash < 0 ? "" : p.substring(slash + 1).replaceAll("/+$", "");
            query = decode(ex.getRequestURI().getRawQuery());
            body = ex.getRequestBody().readAllBytes();
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        String cookie(String name) {
            String all = header("Cookie");
            if (all == null) return null;
            for (String c : all.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) return kv[1];
            }
            return null;
        }

        JsonObject json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            return text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
        }

        Map<String, String> form() {
            return decode(new String(body, StandardCharsets.UTF_8));
        }

        static Map<String, String> decode(String s) {
            Map<String, String> map = new LinkedHashMap<>();
            if (s == null || s.isEmpty()) return map;
            for (String pair : s.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            return map;
        }
    }

    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;
        String cookie;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private static final class Otp {
        final String code, uuid, hashKey;
        final long madeAt = System.currentTimeMillis();
        int tries;
        boolean used;

        Otp(String code, String uuid, String hashKey) {
            this.code = code;
            this.uuid = uuid;
            this.hashKey = hashKey == null ? "" : hashKey;
        }

        boolean expired() {
            return System.currentTimeMillis() - madeAt > OTP_LIFETIME_MS;
        }
    }

    private static final class Customer {
        String mobile, id, cid, name = "", verifiedName = "", referredBy;
        String[] bank; // holder, account number, IFSC, bank code
        int logins;
        boolean bankLinked;
    }

    private static final class Kyc {
        String mid, shareCode, status = "INITIATED";
        Customer customer;
    }

    private static final class UidaiSession {
        volatile String captcha, aadhaar;
    }

    private static final class Mandate {
        int applicationId, transaction;
        String platform, provider, mandateId, status = "INITIATED";
        Customer customer;
    }
}
