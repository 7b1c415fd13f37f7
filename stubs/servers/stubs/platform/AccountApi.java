package stubs.platform;

import static stubs.platform.PlatformServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.*;
import java.util.stream.Collectors;

/** Account area of the platform stand-in (see PlatformServer): registration, profile, settings, contacts, notifications. */
class AccountApi {
    static void routes(PlatformServer s) {
        // registration and passwords
        s.on("POST", "/v4/account", x -> {
            x.token();
            String email = x.s("user_email");
            if (email == null || !email.contains("@")) throw new Fail(400, "A valid e-mail is needed");
            if (s.col("users").containsKey(email.toLowerCase())) throw new Fail(409, "An account with this e-mail exists already");
            JsonObject u = s.addUser(email, x.s("user_name"), s.id(), x.s("mobile_number"));
            u.addProperty("sms_otp", false);
            u.addProperty("status", "INACTIVE");
            u.addProperty("terms_required", !flag(x.obj(), "service_agreements"));
            for (String k : new String[]{"user_national_id", "job_title", "company_name"}) if (x.s(k) != null) u.addProperty(k, x.s(k));
            activationMail(s, u);
            return obj("user_email", email, "user_name", x.s("user_name"), "service_plan", "INDIVIDUAL");
        });
        s.on("POST", "/v4/account/activation/resend", x -> { x.token(); activationMail(s, s.userByEmail(x.s("user_email"))); return null; });
        s.on("GET", "/v4/account/activate/{code}", x -> {
            JsonObject a = s.col("activations").remove(x.g(1));
            if (a == null) throw new Fail(404, "Unknown or used activation link");
            s.userByEmail(str(a, "user_email")).addProperty("status", "ACTIVE");
            return obj("Message", "Account activated");
        });
        s.on("POST", "/v4/account/password/reset", x -> {
            x.token();
            JsonObject u = s.userByEmail(x.s("user_email"));
            log("mail to " + str(u, "user_email") + ": reset code " + s.sendCode("reset/" + str(u, "user_email"), "mail"));
            return null;
        });
        s.on("POST", "/v4/account/password/new", x -> {
            JsonObject u = s.userByEmail(x.s("user_email"));
            if (str(u, "security_question") != null && !(Objects.equals(str(u, "security_question"), x.s("security_question"))
                    && Objects.equals(str(u, "security_answer"), x.s("security_answer")))) throw new Fail(403, "The security answer is wrong");
            checkPolicy(x.s("password"));
            u.addProperty("password", x.s("password"));
            return null;
        });
        s.on("POST", "/v4/settings/profile/password", x -> {
            JsonObject u = x.user();
            if (!Objects.equals(str(u, "password"), x.s("user_old_password"))) throw new Fail(403, "The current password is wrong");
            checkPolicy(x.s("user_new_password"));
            u.addProperty("password", x.s("user_new_password"));
            return null;
        });
        s.on("POST", "/v4/settings/profile/security", x -> {
            JsonObject u = x.user();
            if (!Objects.equals(str(u, "password"), x.s("password"))) throw new Fail(403, "The password is wrong");
            u.addProperty("security_question", x.s("question"));
            u.addProperty("security_answer", x.s("answer"));
            return null;
        });
        s.on("PUT", "/v4/account/password_policy", x -> { x.user(); return passwordPolicy(); });

        // account and profile
        s.on("GET", "/v4/account", x -> {
            JsonObject d = accountDetail(x.user());
            if (s.ras != null) d.getAsJsonObject("service_plan").add("ras", obj("url", s.ras.baseUrl, "client_id", s.ras.clientId, "client_secret", s.ras.clientSecret));
            return d;
        });
        s.on("GET", "/v2/account", x -> {
            JsonObject u = x.user();
            return obj("name", str(u, "user_name"), "email", str(u, "user_email"), "created_on", str(u, "created_on"), "status", str(u, "status"),
                    "service_plan", obj("name", plan(u), "type", plan(u), "features", new String[]{"CLOUD_DRIVES"},
                            "settings", obj("sms_otp", flag(u, "sms_otp"))));
        });
        s.on("GET", "/v2/account/statistics/usage", x -> {
            String me = x.email();
            long pkgs = s.col("packages").values().stream().filter(p -> me.equals(str(p, "package_owner"))).count();
            long bytes = s.col("packages").values().stream().filter(p -> me.equals(str(p, "package_owner")))
                    .flatMap(p -> PackageApi.docs(p).stream()).mapToLong(d -> s.files.getOrDefault(str(d, "document_id"), new byte[0]).length).sum();
            long signed = s.col("verifications").values().stream().filter(v -> me.equals(str(v, "signer_email"))).count();
            return obj("storage", use("unlimited", bytes), "signature", use("unlimited", signed), "template", use("unlimited", s.col("library").size()),
                    "user", use("1", 1), "workflow", use("unlimited", pkgs));
        });
        s.on("GET", "/v4/account/role", x -> {
            JsonObject r = role(x.user());
            r.getAsJsonObject("access_control").getAsJsonObject("signature").add("signing_servers", GSON.toJsonTree(signingServers(s)));
            return r;
        });
        s.on("GET", "/v4/settings/profile", x -> {
            JsonObject u = x.user();
            JsonObject g = new JsonObject();
            for (String k : new String[]{"user_email", "user_name", "job_title", "company_name", "mobile_number", "user_national_id"}) g.add(k, u.get(k));
            g.add("ra_user_id", u.get("user_email"));
            return obj("general", g, "locale", obj("country", str(u, "country"), "timezone", str(u, "timezone")), "security", obj("question", str(u, "security_question")));
        });
        s.on("POST", "/v4/settings/profile/general", x -> copy(x.obj(), x.user(), "user_name", "job_title", "company_name", "mobile_number", "user_national_id"));
        s.on("POST", "/v4/settings/profile/locale", x -> copy(x.obj(), x.user(), "country", "timezone"));
        s.on("GET", "/v4/settings/profile/general/photo/base64", x -> obj("photo", str(x.user(), "photo")));
        s.on("POST", "/v4/settings/profile/general/photo/base64", x -> {
            Base64.getMimeDecoder().decode(x.s("photo"));
            return copy(x.obj(), x.user(), "photo");
        });

        // notifications and devices
        s.on("PUT", "/v4/users/notifications/devices", x -> {
            JsonObject u = x.user();
            if (!u.has("devices")) u.add("devices", new JsonObject());
            u.getAsJsonObject("devices").addProperty(x.s("device_token"), x.s("os_type"));
            return null;
        });
        s.on("GET", "/v4/account/notifications/{n}/{p}", x -> {
            JsonObject u = x.user();
            List<JsonObject> all = notes(s, str(u, "user_email"));
            x.out.put("x-unread-records", String.valueOf(all.stream().filter(n -> flag(n, "unread")).count()));
            return obj("user_email", str(u, "user_email"), "user_id", str(u, "user_email"), "notifications", x.page(all, x.g(1), x.g(2)));
        });
        s.on("POST", "/v4/account/notifications", x -> { notes(s, x.email()).forEach(n -> n.addProperty("unread", false)); return null; });

        // signature settings and delegate signing
        s.on("GET", "/v4/settings/signatures", x -> {
            JsonObject u = x.user();
            JsonObject design = obj("design_name", Optional.ofNullable(str(u, "design")).orElse(DESIGNS.get(0)));
            return obj("appearance", obj("hand_signature", obj("mobile", appearance(u, "mobile"), "web_browser", appearance(u, "mobile")),
                    "initials", appearance(u, "initials"), "appearance_design", obj("allowed_design", DESIGNS.stream().map(d -> obj("design_name", d, "design_preview", s.baseUrl() + "/v3/system/configurations/branding/logo")).toArray(), "default_design", design)),
                    "signature", obj("metadata", obj("contact_information", true, "signing_location", true, "signing_reason", true),
                            "signing_reason", obj("list", REASONS, "selection", "pre_defined", "value", REASONS.get(0)), "signing_servers", signingServers(s),
                            "witness_signing_capacity", obj("allowed_capacity", List.of("Witness"), "default_capacity", "Witness")));
        });
        for (String kind : new String[]{"mobile", "initials"})
            s.on("PUT", "/v4/settings/signatures/appearance/" + kind, x -> {
                JsonObject a = x.obj();
                if (!METHODS.contains(String.valueOf(str(a, "default_method")).toUpperCase())) throw new Fail(400, "Unknown method " + str(a, "default_method"));
                JsonObject cur = appearance(x.user(), kind);
                a.entrySet().forEach(e -> cur.add(e.getKey(), e.getValue()));
                x.user().add("appearance_" + kind, cur);
                return null;
            });
        s.on("PUT", "/v4/settings/signatures/appearance/design", x -> {
            if (!DESIGNS.contains(x.s("default_design"))) throw new Fail(400, "Unknown design");
            x.user().addProperty("design", x.s("default_design"));
            return null;
        });
        s.on("GET", "/v4/settings/delegate", x -> Optional.ofNullable(x.user().getAsJsonObject("delegate")).orElse(obj("enabled", false)));
        s.on("PUT", "/v4/settings/delegate", x -> {
            JsonObject d = x.obj();
            if (flag(d, "enabled")) s.userByEmail(str(d.getAsJsonObject("delegate"), "user_email"));
            x.user().add("delegate", d);
            return null;
        });

        // contacts, groups, templates, library
        s.on("POST", "/v4/settings/contacts", x -> {
            if (x.s("user_email") == null || !x.s("user_email").contains("@")) throw new Fail(400, "A valid e-mail is needed");
            s.col("contacts").put(x.email() + "/" + x.s("user_email").toLowerCase(), obj("owner", x.email(), "user_email", x.s("user_email"), "user_name", x.s("user_name")));
            return null;
        });
        s.on("GET", "/v4/settings/contacts/{n}/{p}", x -> {
            String me = x.email(), q = x.search();
            boolean ent = "true".equals(x.h("x-enterprise"));
            List<JsonObject> all = ent ? s.col("users").values().stream().filter(u -> Objects.equals(str(u, "enterprise_name"), str(x.user(), "enterprise_name")) && str(u, "enterprise_name") != null)
                    .map(u -> obj("user_email", str(u, "user_email"), "user_name", str(u, "user_name"), "user_national_id", str(u, "user_national_id"))).collect(Collectors.toList())
                    : s.col("contacts").values().stream().filter(c -> me.equals(str(c, "owner"))).collect(Collectors.toList());
            return x.page(sorted(all.stream().filter(c -> q == null || (str(c, "user_email") + " " + str(c, "user_name")).toLowerCase().contains(q)), "user_email"), x.g(1), x.g(2));
        });
        s.on("GET", "/v4/settings/groups/{n}/{p}", x -> {
            String me = x.email();
            return x.page(sorted(s.col("groups").values().stream().filter(g -> me.equals(str(g, "owner"))), "group_name"), x.g(1), x.g(2));
        });
        s.on("GET", "/v4/settings/templates/{n}/{p}", x -> {
            x.user();
            String q = x.search();
            return x.page(sorted(s.col("library").values().stream().filter(l -> str(l, "template_name") != null && (q == null || str(l, "template_name").toLowerCase().contains(q)))
                    .map(l -> obj("template_id", str(l, "library_id"), "template_name", str(l, "template_name"), "read_only", false)), "template_name"), x.g(1), x.g(2));
        });
        s.on("GET", "/v4/settings/library/{n}/{p}", x -> {
            x.user();
            String q = x.search();
            return x.page(sorted(s.col("library").values().stream().filter(l -> q == null || str(l, "document_name").toLowerCase().contains(q)), "document_name"), x.g(1), x.g(2));
        });

        // branding, invitations
        s.on("GET", "/v4/enterprise/branding", x -> {
            JsonObject colors = new JsonObject();
            String[] n = {"one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten", "eleven", "twelve", "thirteen"};
            int seed = Objects.hashCode(str(x.user(), "enterprise_name"));
            for (int i = 0; i < n.length; i++) colors.addProperty("level_" + n[i], String.format("#%06X", (seed * 31 + i * 0x111111) & 0xFFFFFF));
            return obj("colors", colors, "logo", str(x.user(), "photo"));
        });
        for (String logo : new String[]{"/v3/enterprise/branding/logo", "/v3/system/configurations/branding/logo"}) s.on("GET", logo, x -> {
            String photo = str(x.user(), "photo");
            if (photo == null) throw new Fail(404, "No logo");
            return Base64.getMimeDecoder().decode(photo);
        });
        H invitations;
        s.on("GET", "/v4/account/invitations", invitations = x -> {
            JsonObject t = x.token();
            String email = str(t, "user") != null ? str(t, "user") : x.s("user_email");
            JsonArray a = new JsonArray();
            s.col("invitations").values().stream().filter(i -> Objects.equals(str(i, "user_email"), email == null ? null : email.toLowerCase())).forEach(a::add);
            return a;
        });
        s.on("POST", "/v4/account/invitations", x -> {
            // Invitations' GET with a body arrives as a POST (the JDK's HttpURLConnection sends GET with output as POST).
            if (x.s("enterprise_name") == null) return invitations.run(x);
            JsonObject i = s.col("invitations").remove(x.email().toLowerCase() + "/" + x.s("enterprise_name"));
            if (i == null) throw new Fail(404, "No such invitation");
            x.user().addProperty("enterprise_name", str(i, "enterprise_name"));
            x.user().addProperty("enterprise_role", str(i, "enterprise_role"));
            return null;
        });
        s.on("DELETE", "/v4/account/invitations", x -> { String me = x.email().toLowerCase(); s.col("invitations").values().removeIf(i -> me.equals(str(i, "user_email"))); return null; });
    }

    static final List<String> REASONS = List.of("I approve this document", "I have reviewed this document", "I am the author of this document");
    static final List<String> METHODS = List.of("DRAW", "TEXT", "UPLOAD"), DESIGNS = List.of("HAND_SIGNATURE", "DETAILED_SIGNATURE", "COMPANY_LOGO");

    /** The activation mail, written to the log: a link that activates the account, and its first password. */
    static void activationMail(PlatformServer s, JsonObject u) {
        if (!"INACTIVE".equals(str(u, "status"))) throw new Fail(409, "The account is active already");
        String code = s.id();
        s.col("activations").put(code, obj("user_email", str(u, "user_email")));
        log("mail to " + str(u, "user_email") + ": activate at " + s.baseUrl() + "/v4/account/activate/" + code + " then sign in with the password " + str(u, "password"));
    }
    static String plan(JsonObject u) { return str(u, "enterprise_name") == null ? "INDIVIDUAL" : "ENTERPRISE"; }
    static JsonObject use(String allowed, long consumed) { return obj("allowed", allowed, "consumed", String.valueOf(consumed)); }
    static JsonObject copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) if (from.has(k) && !from.get(k).isJsonNull()) to.add(k, from.get(k));
        return null;
    }
    static List<JsonObject> sorted(java.util.stream.Stream<JsonObject> s, String key) {
        return s.sorted(Comparator.comparing(o -> String.valueOf(str(o, key)))).collect(Collectors.toList());
    }
    static List<JsonObject> notes(PlatformServer s, String email) {
        return s.col("notifications").values().stream().filter(n -> email.equals(str(n, "user_email")))
                .sorted(Comparator.comparing((JsonObject n) -> str(n, "date_time")).reversed()).collect(Collectors.toList());
    }
    static JsonObject appearance(JsonObject u, String kind) {
        JsonObject a = u.getAsJsonObject("appearance_" + kind);
        if (a == null) a = obj("default_method", "TEXT", "text_value", str(u, "user_name"));
        a.add("allowed_method", GSON.toJsonTree(METHODS));
        a.add("allowed_methods", GSON.toJsonTree(METHODS));
        return a;
    }
    static JsonObject accountDetail(JsonObject u) {
        List<JsonObject> fonts = List.of(obj("name", "Helvetica"), obj("name", "Times-Roman"), obj("name", "Courier"));
        return obj("user_email", str(u, "user_email"), "user_name", str(u, "user_name"), "fonts", fonts,
                "service_plan", obj("type", plan(u), "name", plan(u), "features", List.of("CLOUD_DRIVES"), "fonts", fonts,
                        "settings", obj("sms_otp", flag(u, "sms_otp"), "signature_type", "ELECTRONIC", "authorized_signing", false)));
    }
    /** The platform's ADSS-style server (an SMS OTP before signing; with a remote-authorisation server, first and default, a capacity
     *  that needs the device's approval, see PackageApi's /sign), and with cscUrl the CSC service. */
    static List<JsonObject> signingServers(PlatformServer s) {
        String aes = "ADVANCED_ELECTRONIC_SIGNATURE";
        List<JsonObject> caps = new ArrayList<>();
        if (s.ras != null) caps.add(obj("id", 3, "name", PackageApi.REMOTE_CAPACITY, "key_protection", "REMOTE_AUTHORISATION", "level_of_assurance", aes, "isdefault", true));
        caps.add(obj("id", 1, "name", "Signer", "key_protection", "NO_PASSWORD", "level_of_assurance", aes));
        caps.add(obj("id", 2, "name", "Witness", "key_protection", "NO_PASSWORD", "level_of_assurance", "ELECTRONIC_SEAL"));
        List<JsonObject> all = new ArrayList<>(List.of(obj("info", obj("id", 1, "name", "Platform signing", "provider", "ADSS_SERVER", "key_location", "SERVER", "level_of_assurance", aes),
                "capacities", caps, "authentications", obj("no_password", obj("primary", obj("profile_name", "NO_PASSWORD"), "secondary", "SMS_OTP")))));
        if (s.cscUrl != null) all.add(obj("info", obj("id", 2, "name", "CSC stand-in", "provider", "CSC_SERVER", "key_location", "SERVER", "level_of_assurance", aes, "host_url", s.cscUrl)));
        return all;
    }
    static JsonObject role(JsonObject u) {
        boolean ent = str(u, "enterprise_name") != null, admin = "admin".equalsIgnoreCase(str(u, "enterprise_role"));
        JsonObject es = new JsonObject();
        for (String k : new String[]{"advanced", "billing", "branding", "emails", "groups", "integration", "library", "profile", "templates", "users"}) es.addProperty(k, admin);
        JsonObject us = obj("sms_otp_login", flag(u, "sms_otp"), "workflow_mode", "FULL", "workflow_type", "SERIAL", "share", obj("enabled", true, "enterprise_only", ent),
                "level_of_assurance", List.of("ELECTRONIC_SIGNATURE", "ADVANCED_ELECTRONIC_SIGNATURE"));
        for (String k : new String[]{"allow_delete_document", "allow_owner_change_recipient", "auto_finish", "cloud_drives", "delegate",
                "emails", "groups", "legal_notices", "library", "signatures", "templates", "allow_sign_documents"}) us.addProperty(k, true);
        us.addProperty("allow_invisible_signature", !flag(u, "no_invisible_signature"));
        JsonElement design = appearance(u, "mobile");
        return obj("role_name", ent ? str(u, "enterprise_role") : "individual", "enterprise_setting", es, "user_setting", us,
                "access_control", obj("appearance", obj("hand_signature", obj("mobile", design, "web_browser", design), "initials", appearance(u, "initials")),
                        "signature", obj("metadata", obj("contact_information", true, "signing_location", true, "signing_reason", true),
                                "signing_reason", obj("list", REASONS, "selection", "pre_defined", "value", REASONS.get(0)), "signing_servers", List.of())));
    }
}
