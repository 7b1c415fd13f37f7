package stubs.platform;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the document platform server the app talks to (base URL in the app's "url" preference): a small
 * working replacement, state in memory, listening on 127.0.0.1. Sign-in and global calls live here, the account
 * area in AccountApi, packages and documents in PackageApi.
 * Signing a field makes a real signature (JCA) over the document's bytes: with a key and certificate that a CA made at
 * start issues to the signer, or the one a CSC service returns; the signer, time, reason, location and hand-signature
 * image go on the field and on the document's verification list, whose status is that signature checked against the
 * signer's certificate and the document's current bytes. The signature is kept beside the PDF, which is left unchanged.
 * SMS stand-in: every one-time code the server makes is written to its log (stderr).
 * Calls whose request classes the first commit lacks take these paths: POST /v4/packages/{p}/approve
 * {note} and .../decline {reason}; GET /v4/enterprise/branding and the logos the drawer loads (PNG); page images GET
 * /v4/packages/{p}/documents/{d}/images/{page}/{width}x{quality} (PNG). Microsoft sign-in stand-in page:
 * GET /{tenant}/oauth2/v2.0/authorize, which redirects to redirect_uri#access_token=..&code=.. for /authenticate/sso.
 */
public class PlatformServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    final Map<String, Map<String, JsonObject>> store = new ConcurrentHashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final List<Route> routes = new ArrayList<>();
    final SecureRandom random = new SecureRandom();
    final java.util.concurrent.atomic.AtomicLong seq = new java.util.concurrent.atomic.AtomicLong(1000);
    /** Lifetime of access tokens; an expired token gets 401. */
    public long tokenSeconds = 3600;
    /** Base URL (ending in "/") of the CSC signing service the platform offers as its signing server, e.g. CscServer.baseUrl; null: none. */
    public String cscUrl;
    /** The remote-authorisation server (stubs.ras.RasServer) that approves signatures on the REMOTE_AUTHORISATION capacity; null: none. */
    public stubs.ras.RasServer ras;
    /** The CA that issues each signer's key and certificate for the signatures the platform makes itself. */
    final KeyPair ca = stubs.JsonHttpServer.rsa();
    final Map<String, KeyStore.PrivateKeyEntry> signers = new ConcurrentHashMap<>();
    final HttpServer http;

    interface H { Object run(Ex x) throws Exception; }
    record Route(String method, Pattern path, H h) {}

    /** A failed call: answered with its status and {"Message": message} (plus OAuth-style error keys when set). */
    static class Fail extends RuntimeException {
        final int status; final String error;
        Fail(int status, String message) { this(status, null, message); }
        Fail(int status, String error, String message) { super(message); this.status = status; this.error = error; }
    }

    /** One call: path groups, headers, body, and the answer's status and headers. */
    class Ex {
        final HttpExchange e; final Matcher m; final byte[] raw; final String body; int status = 200;
        final Map<String, String> out = new LinkedHashMap<>();
        JsonObject user;
        Ex(HttpExchange e, Matcher m, byte[] raw) { this.e = e; this.m = m; this.raw = raw; body = new String(raw, StandardCharsets.UTF_8); }
        String g(int i) { return m.group(i); }
        String h(String name) { return e.getRequestHeaders().getFirst(name); }
        JsonElement json() { return body.isBlank() ? new JsonObject() : JsonParser.parseString(body); }
        JsonObject obj() { return json().isJsonObject() ? json().getAsJsonObject() : new JsonObject(); }
        String s(String key) { return str(obj(), key); }
        Map<String, String> form() {
            Map<String, String> f = new HashMap<>();
            for (String kv : body.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) f.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
            return f;
        }
        String query(String key) {
            String q = e.getRequestURI().getRawQuery();
            if (q != null) for (String kv : q.split("&")) if (kv.startsWith(key + "=")) return URLDecoder.decode(kv.substring(key.length() + 1), StandardCharsets.UTF_8);
            return null;
        }
        /** The signed-in user of a valid, unexpired bearer token; 401 otherwise. OTP-step tokens reach only the OTP step. */
        JsonObject user() {
            if (user != null) return user;
            JsonObject t = token();
            if (t.get("user") == null) throw new Fail(401, "invalid_token", "This call needs a signed-in user");
            String path = e.getRequestURI().getPath();
            if (t.get("otp_step") != null && !path.matches("/v4/(account|settings/profile|authentication/otp)/?"))
                throw new Fail(401, "invalid_token", "Verify the one-time code first");
            return user = col("users").get(str(t, "user"));
        }
        JsonObject token() {
            String a = h("Authorization");
            JsonObject t = a == null ? null : col("tokens").get(a.replaceFirst("(?i)^Bearer\\s+", "").trim());
            if (t == null || t.get("expires").getAsLong() < System.currentTimeMillis())
                throw new Fail(401, "invalid_token", "The access token is unknown or has expired");
            return t;
        }
        String email() { return str(user(), "user_email"); }
        /** Paging over a list: the page (1-based) of n records, with the total in x-total-records. */
        JsonArray page(List<JsonObject> all, String n, String p) {
            int size = Math.max(1, Integer.parseInt(n)), from = (Math.max(1, Integer.parseInt(p)) - 1) * size;
            out.put("x-total-records", String.valueOf(all.size()));
            JsonArray a = new JsonArray();
            all.stream().skip(from).limit(size).forEach(a::add);
            return a;
        }
        /** The x-search-text header (Base64 of the text), decoded; null when absent. */
        String search() {
            String s = h("x-search-text");
            return s == null || s.isBlank() ? null : new String(Base64.getMimeDecoder().decode(s.trim()), StandardCharsets.UTF_8).toLowerCase();
        }
    }

    /** Starts on 127.0.0.1:port (0 = any free port); seed users as "email:password" or "email:password:mobile" (a mobile turns on SMS OTP sign-in). */
    public PlatformServer(int port, String... users) throws Exception {
        for (String u : users) {
            String[] p = u.split(":", 3);
            addUser(p[0], p[0].replaceFirst("@.*", ""), p[1], p.length > 2 ? p[2] : null);
        }
        routes();
        AccountApi.routes(this);
        PackageApi.routes(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        log("platform server at " + baseUrl());
    }

    public int port() { return http.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + port(); }
    public void stop() { http.stop(0); }
    /** An access token for a user (null: the app's client), as a sign-in hands out. */
    public String token(String email) { return str(grant(email, false), "access_token"); }

    public JsonObject addUser(String email, String name, String password, String mobile) {
        JsonObject u = obj("user_email", email, "user_name", name, "password", password, "mobile_number", mobile,
                "status", "ACTIVE", "created_on", now(), "country", Locale.getDefault().getCountry(), "timezone", java.time.ZoneId.systemDefault().getId());
        u.addProperty("sms_otp", mobile != null);
        col("users").put(email.toLowerCase(), u);
        return u;
    }

    /** A library document, also a template under templateName when that is set; its AcroForm fields come along. */
    public String addLibraryDocument(String name, String templateName, byte[] pdf) throws Exception { return PackageApi.addLibraryDocument(this, name, templateName, pdf); }

    /** A contact of owner's. */
    public void addContact(String owner, String email, String name) { col("contacts").put(owner + "/" + email, obj("owner", owner, "user_email", email, "user_name", name)); }

    /** A contact group of owner's. */
    public void addGroup(String owner, String name, String... members) {
        col("groups").put(owner + "/" + name, obj("owner", owner, "group_name", name, "group_members", Arrays.stream(members).map(m -> obj("user_email", m)).toArray()));
    }

    /** An invitation to join an enterprise, as an enterprise admin would send it. */
    public void invite(String email, String enterprise, String role, String invitedBy) {
        col("invitations").put(email.toLowerCase() + "/" + enterprise, obj("user_email", email.toLowerCase(), "enterprise_name", enterprise, "enterprise_role", role, "invited_by", invitedBy));
    }

    /** Arguments: port, then seed users (email:password[:mobile]) and PDF files for the library (each also a template under its file name). */
    public static void main(String[] args) throws Exception {
        List<String> rest = args.length > 1 ? Arrays.asList(args).subList(1, args.length) : List.of("alice@example.com:alice-pass", "bob@example.com:bob-pass:+15550100");
        PlatformServer s = new PlatformServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, rest.stream().filter(a -> !a.endsWith(".pdf")).toArray(String[]::new));
        for (String a : rest) if (a.endsWith(".pdf"))
            s.addLibraryDocument(new java.io.File(a).getName(), new java.io.File(a).getName().replaceFirst("\\.pdf$", ""), java.nio.file.Files.readAllBytes(java.nio.file.Path.of(a)));
        s.cscUrl = new stubs.csc.CscServer(0).baseUrl;
        s.ras = new stubs.ras.RasServer(0);
    }

    // ---- plumbing ----------------------------------------------------------------------------------------

    public Map<String, JsonObject> col(String name) { return store.computeIfAbsent(name, k -> new ConcurrentHashMap<>()); }

    void on(String method, String path, H h) {
        routes.add(new Route(method, Pattern.compile(path.replaceAll("\\{\\w+}", "([^/]+)").replaceAll("/$", "")), h));
    }

    void serve(HttpExchange e) throws IOException {
        byte[] body = e.getRequestBody().readAllBytes();
        String path = e.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("(.)/$", "$1");
        Object result; int status; Map<String, String> out = Map.of();
        try {
            Ex x = null; H h = null;
            // The app's HttpClient sends PATCH as a POST with X-HTTP-Method-Override.
            String method = Optional.ofNullable(e.getRequestHeaders().getFirst("X-HTTP-Method-Override")).orElse(e.getRequestMethod());
            for (Route r : routes) {
                Matcher m = r.path.matcher(path);
                if (r.method.equals(method) && m.matches()) { x = new Ex(e, m, body); h = r.h; break; }
            }
            if (x == null) throw new Fail(404, "No such endpoint: " + method + " " + path);
            result = h.run(x);
            status = x.status; out = x.out;
        } catch (Fail f) {
            status = f.status;
            JsonObject o = obj("Message", f.getMessage());
            if (f.error != null) { o.addProperty("error", f.error); o.addProperty("error_description", f.getMessage()); }
            result = o;
        } catch (Exception ex) {
            ex.printStackTrace();
            status = ex instanceof IOException ? 500 : 400;
            result = obj("Message", String.valueOf(ex.getMessage()));
        }
        out.forEach(e.getResponseHeaders()::add);
        byte[] bytes = result == null ? new byte[0] : result instanceof byte[] b ? b
                : (result instanceof String s ? s : GSON.toJson(result)).getBytes(StandardCharsets.UTF_8);
        if (!out.containsKey("Content-Type")) e.getResponseHeaders().add("Content-Type", result instanceof byte[] ? "image/png" : "application/json");
        e.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) e.getResponseBody().write(bytes);
        e.close();
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }
    static String str(JsonObject o, String key) { JsonElement v = o == null ? null : o.get(key); return v == null || v.isJsonNull() ? null : v.getAsString(); }
    static boolean flag(JsonObject o, String key) { JsonElement v = o == null ? null : o.get(key); return v != null && !v.isJsonNull() && v.getAsBoolean(); }
    static String now() { return java.time.OffsetDateTime.now().withNano(0).toString(); }
    static void log(String s) { System.err.println("[platform] " + s); }
    String id() { return Long.toString(random.nextLong() & Long.MAX_VALUE, 36); }
    /** A six-digit one-time code, kept under key and "sent" by SMS, i.e. written to the log. */
    String sendCode(String key, String mobile) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        col("codes").put(key, obj("code", code));
        log("SMS to " + mobile + ": your one-time code is " + code);
        return code;
    }
    boolean codeOk(String key, String given) {
        JsonObject c = col("codes").get(key);
        if (c == null || given == null || !str(c, "code").equals(given.replace("-", "").trim())) return false;
        col("codes").remove(key);
        return true;
    }
    static String mask(String mobile) { return mobile == null ? null : mobile.replaceAll(".(?=.{3})", "*"); }
    JsonObject userByEmail(String email) {
        JsonObject u = email == null ? null : col("users").get(email.toLowerCase());
        if (u == null) throw new Fail(404, "No user " + email);
        return u;
    }
    /** A token grant: access and refresh tokens for a user (null for a client), with expiry. */
    JsonObject grant(String email, boolean otpStep) {
        String access = id() + id(), refresh = id() + id();
        long ttl = otpStep ? 600 : tokenSeconds;
        JsonObject t = obj("user", email, "expires", System.currentTimeMillis() + ttl * 1000, "refresh", refresh);
        if (otpStep) t.addProperty("otp_step", true);
        col("tokens").put(access, t);
        if (!otpStep) col("refresh").put(refresh, obj("user", email, "access", access));
        return obj("token_type", "Bearer", "expires_in", String.valueOf(ttl), "access_token", access, "refresh_token", otpStep ? null : refresh);
    }
    /** Sign-in of a known user: an SMS OTP user without a good x-otp gets 403, a fresh code and an OTP-step token in x-otp. */
    JsonObject signIn(Ex x, JsonObject u) {
        String email = str(u, "user_email");
        if (!"ACTIVE".equals(str(u, "status"))) throw new Fail(403, "inactive_account", "The account is not activated yet.");
        if (flag(u, "terms_required") && x.h("x-terms-agreed") == null) throw new Fail(403, "terms_not_agreed", "Agree to the terms of service first.");
        u.remove("terms_required");
        if (flag(u, "sms_otp") && !codeOk("login/" + email, x.h("x-otp"))) {
            if (x.h("x-otp") == null) sendCode("login/" + email, str(u, "mobile_number"));
            x.status = 403;
            x.out.put("x-otp", str(grant(email, true), "access_token"));
            x.out.put("x-mobile-number", mask(str(u, "mobile_number")));
            return obj("error", "otp_required", "error_description", "Enter the code sent to your mobile", "Message", x.h("x-otp") == null ? "Enter the code sent to your mobile" : "Wrong one-time code");
        }
        return grant(email, false);
    }

    void routes() {
        on("POST", "/authenticate", x -> {
            Map<String, String> f = x.form();
            String type = f.getOrDefault("grant_type", "");
            if (f.getOrDefault("client_id", "").isEmpty()) throw new Fail(401, "invalid_client", "Unknown client");
            switch (type) {
                case "client_credentials": return grant(null, false);
                case "password": case "active_directory": {
                    JsonObject u = col("users").get(f.getOrDefault("username", "").toLowerCase());
                    if (u == null || !Objects.equals(str(u, "password"), f.get("password"))) throw new Fail(400, "invalid_grant", "The user name or password is incorrect.");
                    return signIn(x, u);
                }
                case "refresh_token": {
                    JsonObject r = col("refresh").remove(f.getOrDefault("refresh_token", ""));
                    if (r == null) throw new Fail(400, "invalid_grant", "The refresh token is unknown or revoked.");
                    col("tokens").remove(str(r, "access"));
                    return grant(str(r, "user"), false);
                }
                default: throw new Fail(400, "unsupported_grant_type", "Unsupported grant type " + type);
            }
        });
        on("DELETE", "/tokens", x -> {
            JsonObject t = x.token();
            col("refresh").remove(x.form().getOrDefault("refresh_token", str(t, "refresh")));
            col("tokens").values().remove(t);
            return null;
        });
        on("POST", "/v4/logout", x -> {
            JsonObject u = x.user();
            if (u.has("devices")) u.getAsJsonObject("devices").remove(x.s("device_token") == null ? "" : x.s("device_token"));
            JsonObject t = x.token();
            col("refresh").remove(str(t, "refresh"));
            col("tokens").values().remove(t);
            return null;
        });
        on("POST", "/authenticate/pre", x -> { x.token(); return authProfile(userByEmail(x.s("username"))); });
        on("GET", "/v4/system/configurations/profiles/auth", x -> {
            x.token();
            JsonArray a = new JsonArray();
            for (String m : new String[]{"PASSWORD", "ACTIVE_DIRECTORY", "MICROSOFT", "SMS_OTP"})
                a.add(obj("method", m, "profile_name", m.toLowerCase(), "app_id", "MICROSOFT".equals(m) ? "stand-in-app" : null, "tenant_id", "MICROSOFT".equals(m) ? "common" : null, "private_profiles_count", 0));
            return a;
        });
        on("POST", "/authenticate/sso", x -> {
            x.token();
            JsonObject s = col("sso").get(String.valueOf(x.s("token")));
            if (s == null) throw new Fail(401, "invalid_grant", "The " + x.s("method") + " token is unknown");
            return signIn(x, userByEmail(str(s, "user_email")));
        });
        // Stand-in of the Microsoft sign-in page: asks for the e-mail, then redirects to redirect_uri with a token and a code.
        H msPage = x -> {
            String email = x.query("email"), redirect = x.query("redirect_uri");
            x.out.put("Content-Type", "text/html");
            if (email == null) {
                String hint = Optional.ofNullable(x.query("login_hint")).orElse("");
                return "<html><body><form method=get>E-mail <input name=email value=\"" + hint + "\">"
                        + "<input type=hidden name=redirect_uri value=\"" + redirect + "\"><input type=hidden name=state value=\""
                        + Optional.ofNullable(x.query("state")).orElse("") + "\"><button>Sign in</button></form></body></html>";
            }
            userByEmail(email);
            String token = id() + id();
            col("sso").put(token, obj("user_email", email));
            x.status = 302;
            x.out.put("Location", redirect + (redirect.contains("#") ? "&" : "#") + "access_token=" + token + "&token_type=Bearer&code=" + token
                    + (x.query("state") == null || x.query("state").isEmpty() ? "" : "&state=" + x.query("state")));
            return null;
        };
        on("GET", "/oauth2/v2.0/authorize", msPage);
        on("GET", "/{tenant}/oauth2/v2.0/authorize", msPage);
        on("POST", "/v4/authentication/otp", x -> {
            JsonObject u = x.user();
            String mobile = Optional.ofNullable(x.s("mobile_number")).orElse(str(u, "mobile_number"));
            sendCode("login/" + str(u, "user_email"), mobile);
            return obj("otp", mask(mobile));
        });
        on("GET", "/authentication/otp/verify", x -> {
            if (!codeOk("login/" + x.email(), x.h("x-otp"))) throw new Fail(401, "invalid_otp", "Wrong one-time code");
            return obj("Message", "Verified");
        });
        on("GET", "/v4/system/configurations/global", x -> {
            x.token();
            return obj("api_address", baseUrl(), "web_address", baseUrl() + "/", "installation_name", "Platform stand-in",
                    "default_country", Locale.getDefault().getCountry(), "default_language", Locale.getDefault().toLanguageTag(),
                    "default_timezone", java.time.ZoneId.systemDefault().getId(), "password_policy", passwordPolicy(),
                    "create_account_webpage", baseUrl() + "/register", "privacy_policy_webpage", baseUrl() + "/privacy",
                    "term_of_services_webpage", baseUrl() + "/terms", "support_email", "support@localhost", "system_error_email", "errors@localhost",
                    "allow_changing_country", true, "allow_changing_timezone", true, "allow_marketing_emails", false, "allow_national_id", true);
        });
        on("GET", "/v4/system/signing/servers", x -> {
            x.user();
            if (cscUrl == null) throw new Fail(404, "No signing server " + x.query("signing_server"));
            return obj("client_id", CSC_CLIENT, "host_url", cscUrl, "time_out", 60, "authorization_required", false, "authentication_required", true);
        });
        on("GET", "/v4/csc/accountToken", x -> {
            String t = id() + id();
            col("account_tokens").put(t, obj("user", x.email(), "signing_server", x.query("signing_server")));
            return obj("account_token", t);
        });
        // The platform trades the app's authorisation code for the service's token, and revokes it, as the service's client.
        on("POST", "/v4/csc/token", x -> { x.user(); return csc(x, "oauth2/token", "grant_type=authorization_code&code=" + enc(x.s("code"))); });
        on("POST", "/v4/csc/token/revoke", x -> {
            x.user();
            csc(x, "oauth2/revoke", "token_type_hint=access_token&token=" + enc(x.s("access_token")));
            if (x.status < 300) x.status = 200;
            return null;
        });
        on("GET", "/v4/about", x -> obj("build", "7760", "version", "7760", "copyright", "stand-in", "installation_name", "Platform stand-in", "patents", obj("us_patent_no", "")));
        on("GET", "/|/v4", x -> "Success");
        on("GET", "/v4/terms", x -> obj("name", "Terms of service", "description", "Terms of the platform stand-in",
                "privacy_policy", baseUrl() + "/privacy", "terms_of_service", baseUrl() + "/terms"));
        on("GET", "/v4/util/location", x -> {
            x.token();
            if (!x.e.getRemoteAddress().getAddress().isLoopbackAddress()) throw new Fail(404, "Location unknown for this address");
            return obj("country", Locale.getDefault().getCountry(), "time_zone", java.time.ZoneId.systemDefault().getId());
        });
    }

    static final String CSC_CLIENT = "platform";
    static String enc(String v) { return java.net.URLEncoder.encode(String.valueOf(v), StandardCharsets.UTF_8); }
    /** A form POST to the CSC service at cscUrl as its client; its status and JSON answer become the call's. */
    JsonElement csc(Ex x, String path, String form) throws IOException {
        if (cscUrl == null) throw new Fail(404, "No signing server");
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(cscUrl + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write((form + "&client_id=" + CSC_CLIENT).getBytes(StandardCharsets.UTF_8));
        x.status = c.getResponseCode();
        java.io.InputStream in = x.status < 400 ? c.getInputStream() : c.getErrorStream();
        String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        return body.isBlank() ? null : JsonParser.parseString(body);
    }

    /** signatures/signHash at cscUrl, under the app's access token for the service: the service's signature (Base64) of a hash with the SAD. */
    String signHash(String token, String credential, String sad, String hash) throws IOException {
        if (cscUrl == null) throw new Fail(404, "No signing server");
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(cscUrl + "signatures/signHash").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Bearer " + token);
        c.getOutputStream().write(GSON.toJson(obj("credentialID", credential, "SAD", sad, "hash", List.of(hash))).getBytes(StandardCharsets.UTF_8));
        if (c.getResponseCode() >= 300) throw new Fail(c.getResponseCode(), new String(c.getErrorStream().readAllBytes(), StandardCharsets.UTF_8));
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("signatures").get(0).getAsString();
    }
    /** The signer's key and certificate (CN: the user's name), issued by the CA at the signer's first signature. */
    synchronized KeyStore.PrivateKeyEntry signer(JsonObject u) throws Exception {
        KeyStore.PrivateKeyEntry k = signers.get(str(u, "user_email"));
        if (k != null) return k;
        KeyPair p = stubs.JsonHttpServer.rsa();
        Certificate c = stubs.JsonHttpServer.certify(new org.spongycastle.asn1.x500.X500Name("CN=" + str(u, "user_name")),
                p.getPublic(), new org.spongycastle.asn1.x500.X500Name("CN=Platform stand-in CA"), ca.getPrivate());
        signers.put(str(u, "user_email"), k = new KeyStore.PrivateKeyEntry(p.getPrivate(), new Certificate[]{c}));
        return k;
    }

    static JsonObject passwordPolicy() {
        return obj("minimum_length", 8, "include_numbers", false, "include_special_characters", false, "include_uppercase", false);
    }
    static void checkPolicy(String pw) {
        if (pw == null || pw.length() < 8) throw new Fail(400, "The password must have at least 8 characters");
    }
    JsonObject authProfile(JsonObject u) {
        if (!"ACTIVE".equals(str(u, "status"))) throw new Fail(403, "inactive_account", "The account is not activated yet.");
        String method = Optional.ofNullable(str(u, "auth_method")).orElse(flag(u, "sms_otp") ? "SMS_OTP" : "PASSWORD");
        return obj("method", method, "profile_name", method.toLowerCase(), "private_profiles_count", 0);
    }
}
