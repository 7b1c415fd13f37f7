package stubs.csc;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.DERNull;
import org.spongycastle.asn1.nist.NISTObjectIdentifiers;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;
import org.spongycastle.asn1.x509.DigestInfo;

import java.net.URLEncoder;
import java.security.KeyPair;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import stubs.JsonHttpServer;

/**
 * Stand-in for the CSC-style remote signing service that com.calrenor.sdk.apis.csc calls at SigningSession.baseUrl:
 * info, oauth2 authorize/token/revoke, auth/revoke, credentials list/info/authorize/sendOTP and signatures/signHash.
 * Its credentials are RSA key pairs with self-signed certificates made at start ("pin": PIN, SCAL 2; "pin-otp":
 * PIN and an OTP written to the log, SCAL 1; "oauth": oauth2code, SCAL 2; "otp": an OTP written to the log and no
 * PIN, SCAL 1); signHash signs with them through JCA.
 */
public class CscServer extends JsonHttpServer {
    public static final String PIN = "1234";
    private static final String SHA256_RSA = "1.2.840.113549.1.1.11";
    /** Base URL to give as the signing server's host (ends in "/"). */
    public final String baseUrl;
    private final Map<String, Credential> credentials = new LinkedHashMap<>();
    private final Map<String, Grant> codes = new HashMap<>(), tokens = new HashMap<>(), sads = new HashMap<>();

    static class Credential {
        String id, authMode, pin, scal, otp;
        boolean usesOtp;
        KeyPair keys;
        X509Certificate cert;
    }

    /** What a code, token or SAD allows: a credential (null: service scope), its hashes (null: any), a count. */
    static class Grant {
        String clientId, redirectUri, credentialId;
        Set<String> hashes;
        int left;
        long expires = System.currentTimeMillis() + 3600000;
    }

    public CscServer(int port) throws Exception {
        super("csc", port, "/csc/v1/");
        baseUrl = root() + "csc/v1/";
        add("pin", "explicit", PIN, false, "2");
        add("pin-otp", "explicit", PIN, true, "1");
        add("oauth", "oauth2code", null, false, "2");
        add("otp", "explicit", null, true, "1");
        log("at " + baseUrl + ", credentials " + credentials.keySet() + ", PIN " + PIN);
    }

    public static void main(String[] args) throws Exception {
        new CscServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    }

    private void add(String id, String authMode, String pin, boolean usesOtp, String scal) throws Exception {
        Credential c = new Credential();
        c.id = id;
        c.authMode = authMode;
        c.pin = pin;
        c.usesOtp = usesOtp;
        c.scal = scal;
        c.keys = rsa();
        X500Name dn = new X500Name("CN=CSC stand-in " + id);
        c.cert = certify(dn, c.keys.getPublic(), dn, c.keys.getPrivate());
        credentials.put(id, c);
    }

    @Override
    protected Object handle(String route, JsonObject in, HttpExchange ex) throws Exception {
        switch (route) {
            case "POST info":
                return obj("specs", "1.0.4.0", "name", "CSC stand-in", "logo", baseUrl + "logo", "region", "EU",
                        "lang", "en-US", "description", "Local replacement of the remote signing service",
                        "authType", new String[]{"oauth2code"}, "oauth2", baseUrl, "methods", new String[]{"auth/revoke",
                                "oauth2/authorize", "oauth2/token", "oauth2/revoke", "credentials/list", "credentials/info",
                                "credentials/authorize", "credentials/sendOTP", "signatures/signHash"});
            case "GET oauth2/authorize":
                return authorizeCode(in, ex);
            case "POST oauth2/token": {
                Grant g = live(codes, str(in, "code"));
                codes.remove(str(in, "code"));
                if (!"authorization_code".equals(str(in, "grant_type"))) {
                    throw new Fail(400, "unsupported_grant_type", "Only authorization_code is supported");
                }
                if (g == null || !g.clientId.equals(str(in, "client_id"))
                        || str(in, "redirect_uri") != null && !g.redirectUri.equals(str(in, "redirect_uri"))) {
                    throw new Fail(400, "invalid_grant", "Invalid authorization code");
                }
                String t = token();
                g.expires = System.currentTimeMillis() + 3600000;
                tokens.put(t, g);
                if (g.credentialId != null) sads.put(t, g);
                return obj("access_token", t, "token_type", "Bearer", "expires_in", 3600);
            }
            case "POST auth/revoke":
                live(ex); // then revokes as oauth2/revoke does
            case "POST oauth2/revoke":
                tokens.remove(str(in, "token"));
                sads.remove(str(in, "token"));
                return 204;
            case "POST credentials/list":
                live(ex);
                return obj("credentialIDs", credentials.keySet());
            case "POST credentials/info":
                live(ex);
                return info(credential(in), in);
            case "POST credentials/sendOTP": {
                live(ex);
                Credential c = credential(in);
                if (!c.usesOtp) throw new Fail(400, "invalid_request", "The credential uses no online OTP");
                c.otp = digits();
                log("OTP for credential " + c.id + ": " + c.otp);
                return 204;
            }
            case "POST credentials/authorize":
                live(ex);
                return authorize(credential(in), in);
            case "POST signatures/signHash":
                live(ex);
                return signHash(credential(in), in);
            default:
                throw new Fail(404, "invalid_request", "Unknown endpoint " + route);
        }
    }

    private Object authorizeCode(JsonObject in, HttpExchange ex) throws Exception {
        Grant g = new Grant();
        g.clientId = str(in, "client_id");
        g.redirectUri = str(in, "redirect_uri");
        if (g.clientId == null || g.redirectUri == null || !"code".equals(str(in, "response_type"))) {
            throw new Fail(400, "invalid_request", "client_id, redirect_uri and response_type=code are required");
        }
        if ("credential".equals(str(in, "scope"))) {
            g.credentialId = credential(in).id;
            g.left = in.has("numSignatures") ? in.get("numSignatures").getAsInt() : 1;
            if (str(in, "hash") != null) g.hashes = hashes(Arrays.asList(str(in, "hash").split(",")));
        }
        String code = token(), state = str(in, "state");
        g.expires = System.currentTimeMillis() + 300000;
        codes.put(code, g);
        ex.getResponseHeaders().set("Location", g.redirectUri + (g.redirectUri.contains("?") ? "&" : "?") + "code=" + code
                + (state == null ? "" : "&state=" + URLEncoder.encode(state, "UTF-8")));
        return 302;
    }

    private Map<String, Object> info(Credential c, JsonObject in) throws Exception {
        SimpleDateFormat time = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
        time.setTimeZone(TimeZone.getTimeZone("UTC"));
        Map<String, Object> cert = obj("status", "valid");
        if (!"none".equals(str(in, "certificates"))) cert.put("certificates", new String[]{b64(c.cert.getEncoded())});
        if (in.has("certInfo") && in.get("certInfo").getAsBoolean()) {
            cert.putAll(obj("issuerDN", c.cert.getIssuerX500Principal().getName(), "serialNumber",
                    c.cert.getSerialNumber().toString(16), "subjectDN", c.cert.getSubjectX500Principal().getName(),
                    "validFrom", time.format(c.cert.getNotBefore()), "validTo", time.format(c.cert.getNotAfter())));
        }
        Map<String, Object> r = obj("description", "Stand-in credential " + c.id, "key", obj("status", "enabled",
                "algo", new String[]{SHA256_RSA}, "len", 2048), "cert", cert, "authMode", c.authMode, "SCAL", c.scal,
                "lang", "en-US");
        if (c.pin != null) r.put("PIN", obj("presence", "true", "format", "N", "description", "Signing PIN"));
        if (c.usesOtp) {
            r.put("OTP", obj("presence", "true", "type", "online", "format", "N", "description", "One-time code"));
        }
        return r;
    }

    private Map<String, Object> authorize(Credential c, JsonObject in) {
        if ("oauth2code".equals(c.authMode)) throw new Fail(400, "invalid_request", "The credential needs oauth2 authorisation");
        if (c.pin != null && !c.pin.equals(str(in, "PIN"))) throw new Fail(400, "invalid_pin", "Invalid PIN");
        if (c.usesOtp && (c.otp == null || !c.otp.equals(str(in, "OTP")))) throw new Fail(400, "invalid_otp", "Invalid OTP");
        c.otp = null;
        Grant g = new Grant();
        g.credentialId = c.id;
        g.left = in.has("numSignatures") ? in.get("numSignatures").getAsInt() : 1;
        if (in.has("hash")) {
            List<String> list = new ArrayList<>();
            for (JsonElement h : in.getAsJsonArray("hash")) list.add(h.getAsString());
            g.hashes = hashes(list);
        } else if ("2".equals(c.scal)) {
            throw new Fail(400, "invalid_request", "SCAL 2 needs the hashes to authorise");
        }
        String sad = token();
        sads.put(sad, g);
        return obj("SAD", sad, "expiresIn", 3600);
    }

    private Map<String, Object> signHash(Credential c, JsonObject in) throws Exception {
        Grant g = live(sads, str(in, "SAD"));
        if (g == null || !c.id.equals(g.credentialId)) throw new Fail(400, "invalid_request", "Invalid SAD");
        List<String> out = new ArrayList<>();
        for (JsonElement h : in.getAsJsonArray("hash")) {
            byte[] digest = unb64(h.getAsString());
            ASN1ObjectIdentifier alg = digest.length == 32 ? NISTObjectIdentifiers.id_sha256 : digest.length == 48
                    ? NISTObjectIdentifiers.id_sha384 : digest.length == 64 ? NISTObjectIdentifiers.id_sha512 : null;
            if (alg == null || g.hashes != null && !g.hashes.contains(b64(digest)) || g.left-- <= 0) {
                throw new Fail(400, "invalid_request", "Hash not authorised by the SAD");
            }
            Signature s = Signature.getInstance("NONEwithRSA");
            s.initSign(c.keys.getPrivate());
            s.update(new DigestInfo(new AlgorithmIdentifier(alg, DERNull.INSTANCE), digest).getEncoded());
            out.add(b64(s.sign()));
        }
        return obj("signatures", out);
    }

    private Credential credential(JsonObject in) {
        Credential c = credentials.get(str(in, "credentialID"));
        if (c == null) throw new Fail(400, "invalid_request", "Unknown credentialID");
        return c;
    }

    private static Set<String> hashes(List<String> list) {
        Set<String> set = new HashSet<>();
        for (String h : list) set.add(b64(unb64(h)));
        return set;
    }

    private void live(HttpExchange ex) {
        if (live(tokens, bearer(ex)) == null) throw new Fail(401, "invalid_token", "Invalid or expired access token");
    }

    private static Grant live(Map<String, Grant> map, String key) {
        Grant g = key == null ? null : map.get(key);
        return g != null && g.expires > System.currentTimeMillis() ? g : null;
    }
}
