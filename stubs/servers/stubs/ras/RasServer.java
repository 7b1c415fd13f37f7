/*
 * Serves the remote-authorisation JSON API from in-memory maps: handle() folds PUT and DELETE
 * routes that end in an id into one pattern, checks either a client token or a user access token
 * from the bearer header, and dispatches to login, enrolment, OTP or QR verification, device
 * certificates and request approval. Users are created on first mention with the current
 * defaultAuth. Device certificates are issued for the CSR's subject and key with the private key
 * of ca. openRequest() queues authorisation XML that a registered device approves by signing it or
 * declines, and await() waits until one of those calls notifyAll().
 */
package stubs.ras;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x500.style.BCStyle;
import org.spongycastle.asn1.x500.style.IETFUtils;
import org.spongycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.spongycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.JsonHttpServer;

/**
 * Stand-in for the remote-authorisation server that com.fenmevex.sdk.apis calls at Prefs.getUrl(), i.e.
 * "<RAS endpoint>adss/service/ras": client and user tokens, user enrolment by QR code, OTP (written to the log) or
 * none, device certificates issued by its own CA from the device's PKCS#10 request, and pending authorisation
 * requests that a registered device approves with its signature. The platform opens them with openRequest().
 */
public class RasServer extends JsonHttpServer {
    /** The RAS endpoint of the service plan; the app appends "adss/service/ras". */
    public final String baseUrl;
    public final String clientId = "ras-client", clientSecret = token();
    /** How new users authenticate at enrolment: "OTP", "QR_CODE" or "NO_AUTHENTICATION". */
    public volatile String defaultAuth = "OTP";
    private final KeyPair ca = rsa();
    private final X500Name caName = new X500Name("CN=RAS stand-in CA");
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>(), refreshTokens = new HashMap<>();
    private final Set<String> clientTokens = new HashSet<>();
    private final Map<String, Request> requests = new LinkedHashMap<>();

    static class User {
        String id, auth, otp, qr;
        Map<String, Device> devices = new LinkedHashMap<>();
        Set<String> pushTokens = new HashSet<>();
    }

    static class Device {
        String device_id, device_name;
        boolean biometric, secure_element;
        transient X509Certificate cert;
    }

    static class Request {
        String id, userId, xml, state = "PENDING";
    }

    public RasServer(int port) throws Exception {
        super("ras", port, "/adss/service/ras/");
        baseUrl = root();
        log("at " + baseUrl + ", client " + clientId + " / " + clientSecret);
    }

    public static void main(String[] args) throws Exception {
        RasServer ras = new RasServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        if (args.length > 1) ras.defaultAuth = args[1];
    }

    /** Opens a pending authorisation request for the user's document hash; returns its transaction id. */
    public synchronized String openRequest(String userId, String documentName, byte[] hash) {
        Request r = new Request();
        r.id = token();
        r.userId = user(userId).id;
        r.xml = "<AuthorisationData><UserID>" + esc(userId) + "</UserID><OriginatorID>platform</OriginatorID><Salt>"
                + token() + "</Salt><Documents><Document id=\"1\"><Name>" + esc(documentName) + "</Name><DigestMethod>SHA"
                + hash.length * 8 + "</DigestMethod><DigestValue>" + b64(hash) + "</DigestValue></Document></Documents>"
                + "<MetaData><DeviceID/><DisplayText>Authorise signing " + esc(documentName) + "</DisplayText>"
                + "<SigDescription>Document signature</SigDescription><SigID>" + r.id + "</SigID></MetaData>"
                + "</AuthorisationData>";
        requests.put(r.id, r);
        log("authorisation request " + r.id + " opened for " + userId);
        return r.id;
    }

    /** PENDING, APPROVED or DECLINED; null for an unknown id. */
    public synchronized String state(String id) {
        Request r = requests.get(id);
        return r == null ? null : r.state;
    }

    /** Waits up to millis for the request to leave PENDING; returns its state then. */
    public synchronized String await(String id, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis, left;
        while ("PENDING".equals(state(id)) && (left = end - System.currentTimeMillis()) > 0) wait(left);
        return state(id);
    }

    @Override
    protected Object handle(String route, JsonObject in, HttpExchange ex) throws Exception {
        String id = route.substring(route.lastIndexOf('/') + 1);
        switch (route.replaceFirst("^(PUT|DELETE) (v1/authorization/(request|devices|push/notification))/.+", "$1 $2/*")) {
            case "POST authenticate":
            case "POST v1/authenticate":
                return login(in);
            case "POST v1/user/enrol":
                client(ex);
                return enrol(user(str(in, "user_id")), ex);
            case "POST v1/authentication/otp/verify": {
                client(ex);
                User u = user(str(in, "user_id"));
                boolean ok = false;
                for (JsonElement e : in.getAsJsonArray("otp_info")) ok |= u.otp != null && u.otp.equals(str((JsonObject) e, "otp"));
                if (!ok) throw new Fail(400, "invalid_otp", "Invalid OTP");
                u.otp = null;
                return tokens(u);
            }
            case "POST v1/authentication/qrcode": {
                client(ex);
                User u = user(str(in, "user_id"));
                if (u.qr == null || !u.qr.equals(str(in, "qr_code"))) throw new Fail(400, "invalid_qr_code", "Invalid QR code");
                u.qr = null;
                return tokens(u);
            }
            case "GET v1/about":
                client(ex);
                return obj("installation_name", "RAS stand-in", "version", "6.5.1", "build", "1", "copyright", "stand-in");
            case "GET v1/authorization/devices":
                client(ex);
                return new ArrayList<>(user(str(in, "user_id")).devices.values());
            case "DELETE v1/authorization/devices/*":
                if (signedIn(ex).devices.remove(id) == null) throw new Fail(404, "not_found", "No such device");
                return obj();
            case "GET v1/users/profile":
                return obj("user_id", signedIn(ex).id, "user_name", signedIn(ex).id);
            case "GET v1/users/profile/device/settings": {
                Device last = null;
                for (Device d : signedIn(ex).devices.values()) last = d;
                return obj("deviceID", last == null ? null : last.device_id, "biometric_required", false,
                        "secure_element_required", false, "device_key_type", "RSA", "device_key_size", 2048);
            }
            case "POST v1/authorization/certificate":
                return certificate(signedIn(ex), in);
            case "GET v1/authorization/request": {
                User u = signedIn(ex);
                for (Request r : requests.values()) {
                    if (r.userId.equals(u.id) && "PENDING".equals(r.state)) {
                        return obj("transaction_id", r.id, "hash_algorithm", "SHA256", "request",
                                b64(r.xml.getBytes(StandardCharsets.UTF_8)));
                    }
                }
                throw new Fail(404, "not_found", "No pending authorisation request");
            }
            case "PUT v1/authorization/request/*":
                approve(pending(signedIn(ex), id), signedIn(ex), str(in, "request"));
                return obj();
            case "DELETE v1/authorization/request/*":
                pending(signedIn(ex), id).state = "DECLINED";
                notifyAll();
                return obj();
            case "POST v1/authorization/push/notification":
                signedIn(ex).pushTokens.add(str(in, "device_token"));
                return obj();
            case "DELETE v1/authorization/push/notification":
                id = str(in, "device_token");
            case "DELETE v1/authorization/push/notification/*":
                if (!signedIn(ex).pushTokens.remove(id)) throw new Fail(404, "not_found", "No such push token");
                return obj();
            case "POST v1/authenticate/revoke":
                refreshTokens.remove(str(in, "token"));
                accessTokens.remove(bearer(ex));
                return obj();
            default:
                throw new Fail(404, "not_found", "Unknown endpoint " + route);
        }
    }

    private Object login(JsonObject in) {
        if (!clientId.equals(str(in, "client_id")) || !clientSecret.equals(str(in, "client_secret"))) {
            throw new Fail(401, "invalid_client", "Unknown client");
        }
        if ("client_credentials".equals(str(in, "grant_type"))) {
            String t = token();
            clientTokens.add(t);
            return obj("token_type", "Bearer", "expires_in", 3600, "access_token", t);
        }
        String userId = "refresh_token".equals(str(in, "grant_type")) ? refreshTokens.remove(str(in, "refresh_token")) : null;
        if (userId == null) throw new Fail(400, "invalid_grant", "Unsupported grant or invalid refresh token");
        return tokens(users.get(userId));
    }

    private Object enrol(User u, HttpExchange ex) {
        ex.getResponseHeaders().set("authentication_methods", u.auth);
        switch (u.auth) {
            case "OTP":
                u.otp = digits();
                log("OTP for " + u.id + ": " + u.otp);
                return obj("auth_type", "OTP", "otp_info", new Object[]{obj("otp_type", "SMS", "sent_to", "server log")});
            case "QR_CODE":
                u.qr = token();
                log("QR code for " + u.id + ": " + u.qr);
                return obj("auth_type", "QR_CODE");
            default:
                return obj("auth_type", "NO_AUTHENTICATION", "token_info", tokens(u));
        }
    }

    private Object certificate(User u, JsonObject in) throws Exception {
        Device d = GSON.fromJson(in.get("device"), Device.class);
        JcaPKCS10CertificationRequest csr = new JcaPKCS10CertificationRequest(unb64(str(in, "csr")));
        X500Name s = csr.getSubject();
        if (!csr.isSignatureValid(new JcaContentVerifierProviderBuilder().build(csr.getPublicKey()))
                || !u.id.equals(IETFUtils.valueToString(s.getRDNs(BCStyle.CN)[0].getFirst().getValue()))
                || !d.device_id.equals(IETFUtils.valueToString(s.getRDNs(BCStyle.SERIALNUMBER)[0].getFirst().getValue()))) {
            throw new Fail(400, "invalid_csr", "The CSR is not signed by its key or names another user or device");
        }
        d.cert = certify(s, csr.getPublicKey(), caName, ca.getPrivate());
        u.devices.put(d.device_id, d);
        log("certificate issued to device " + d.device_id + " of " + u.id);
        return obj("alias", d.device_id, "cert", b64(d.cert.getEncoded()));
    }

    /** The app signs the request with its DeviceID filled in, then appends a Signature element before the end tag. */
    private void approve(Request r, User u, String request) throws Exception {
        String s = new String(unb64(request), StandardCharsets.UTF_8);
        int at = s.lastIndexOf("<Signature>");
        String signed = s.substring(0, at) + "</AuthorisationData>";
        Matcher device = Pattern.compile("<DeviceID>([^<]+)</DeviceID>").matcher(signed);
        Matcher value = Pattern.compile("<SignatureValue>([^<]+)</SignatureValue>").matcher(s.substring(at));
        Device d = device.find() ? u.devices.get(device.group(1)) : null;
        if (d == null || !value.find() || !signed.replace(device.group(), "<DeviceID/>").equals(r.xml)) {
            throw new Fail(400, "invalid_request", "Unknown device or altered request");
        }
        Signature v = Signature.getInstance("SHA256with" + ("RSA".equals(d.cert.getPublicKey().getAlgorithm()) ? "RSA" : "ECDSA"));
        v.initVerify(d.cert);
        v.update(signed.getBytes(StandardCharsets.UTF_8));
        if (!v.verify(unb64(value.group(1)))) throw new Fail(400, "invalid_signature", "The device signature does not verify");
        r.state = "APPROVED";
        notifyAll();
        log("authorisation request " + r.id + " approved by device " + d.device_id);
    }

    private Request pending(User u, String id) {
        Request r = requests.get(id);
        if (r == null || !r.userId.equals(u.id)) throw new Fail(404, "not_found", "No such authorisation request");
        if (!"PENDING".equals(r.state)) throw new Fail(409, "invalid_request", "The request is already " + r.state);
        return r;
    }

    private User user(String id) {
        if (id == null || id.isEmpty()) throw new Fail(400, "invalid_request", "user_id is required");
        return users.computeIfAbsent(id, k -> {
            User u = new User();
            u.id = k;
            u.auth = defaultAuth;
            return u;
        });
    }

    private Map<String, Object> tokens(User u) {
        String access = token(), refresh = token();
        accessTokens.put(access, u.id);
        refreshTokens.put(refresh, u.id);
        return obj("token_type", "Bearer", "expires_in", 3600, "access_token", access, "refresh_token", refresh);
    }

    private void client(HttpExchange ex) {
        if (!clientTokens.contains(bearer(ex))) throw new Fail(401, "invalid_token", "Invalid client token");
    }

    private User signedIn(HttpExchange ex) {
        String id = accessTokens.get(bearer(ex));
        if (id == null) throw new Fail(401, "invalid_token", "Invalid user token");
        return users.get(id);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;");
    }
}
