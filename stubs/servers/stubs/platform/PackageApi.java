package stubs.platform;

import static stubs.platform.PlatformServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.time.OffsetDateTime;
import java.util.*;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.form.*;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * Packages and documents of the platform stand-in (see PlatformServer): workflow, uploads, page images
 * (rendered from the uploaded PDF with PDFBox), fields, recipients, access security and (recorded) signing.
 */
class PackageApi {
    static final List<String> SIGNATURE_KINDS = List.of("signature", "electronic_signature", "in_person_signature", "initials");
    static final Map<String, String> LIST_KEY = Map.of("electronic_signature", "hand_signature");

    final PlatformServer s;
    PackageApi(PlatformServer s) { this.s = s; }

    static void routes(PlatformServer s) { new PackageApi(s).routes(); }

    void routes() {
        String P = "/v4/packages/{p}", D = P + "/documents/{d}";
        s.on("POST", "/v4/packages", x -> {
            JsonObject u = x.user();
            long id = s.seq.incrementAndGet();
            String mode = x.s("workflow_mode");
            JsonObject p = obj("package_id", id, "package_name", Optional.ofNullable(x.s("package_name")).filter(n -> !n.isEmpty()).orElse("Package " + id),
                    "package_owner", x.email(), "owner_name", str(u, "user_name"), "state", "DRAFT", "folder", "INBOX", "uploaded_on", now(), "modified_on", now(),
                    "workflow", obj("workflow_mode", mode, "workflow_type", "SERIAL", "workflow_status", "DRAFT", "continue_on_decline", false, "message", ""),
                    "documents", new JsonArray(), "users", new JsonArray(), "read_by", new JsonArray());
            s.col("packages").put(String.valueOf(id), p);
            return obj("package_id", String.valueOf(id), "workflow_mode", mode, "workflow_type", "SERIAL");
        });
        s.on("GET", "/v4/packages/{status}/(\\d+)/(\\d+)", x -> {
            String status = x.g(1).toUpperCase(), q = x.search();
            boolean archive = "ARCHIVED".equals(status) || "ARCHIVE".equalsIgnoreCase(x.h("x-folder"));
            List<JsonObject> all = visible(x).filter(p -> "ARCHIVE".equals(str(p, "folder")) == archive)
                    .map(p -> summary(x, p)).filter(p -> archive || "ALL".equals(status) || type(status).equals(type(str(p, "package_status"))))
                    .filter(p -> q == null || str(p, "package_name").toLowerCase().contains(q))
                    .sorted(Comparator.comparing((JsonObject p) -> str(p, "modified_on")).reversed()).collect(Collectors.toList());
            return x.page(all, x.g(3), x.g(2));
        });
        s.on("DELETE", P, x -> { s.col("packages").remove(owned(x).get("package_id").getAsString()); return null; });
        s.on("GET", P + "/open", x -> {
            JsonObject p = pkg(x), r = recipient(x, p);
            if (r != null) checkAccess(x, p, r);
            JsonArray read = p.getAsJsonArray("read_by");
            if (!read.contains(GSON.toJsonTree(x.email()))) read.add(x.email());
            return null;
        });
        s.on("GET", P + "/close", x -> { pkg(x); return null; });
        s.on("POST", P + "/finish", x -> {
            JsonObject p = owned(x);
            if (!"DRAFT".equals(str(p, "state"))) throw new Fail(409, "The package is not a draft");
            if (docs(p).size() == 0) throw new Fail(400, "Add a document first");
            if (users(p).size() == 0 && !"ONLY_ME".equals(str(p.getAsJsonObject("workflow"), "workflow_mode"))) throw new Fail(400, "Add a recipient first");
            p.addProperty("state", users(p).size() == 0 ? "COMPLETED" : "IN_PROGRESS");
            p.addProperty("finished_on", now());
            advance(x, p);
            return null;
        });
        s.on("POST", P + "/submit", x -> process(x, "SIGNED", null));
        s.on("POST", P + "/approve", x -> process(x, "APPROVED", x.s("note")));
        s.on("POST", P + "/decline", x -> process(x, "DECLINED", x.s("reason")));
        s.on("GET", P + "/workflow", x -> details(x, pkg(x)));
        s.on("POST", P + "/workflow", x -> {
            JsonObject w = owned(x).getAsJsonObject("workflow"), b = x.obj();
            if (b.has("message")) w.add("message", b.get("message"));
            else AccountApi.copy(b, w, "workflow_type", "continue_on_decline");
            return null;
        });
        s.on("POST", P + "/workflow/(users|groups|placeholder)", x -> {
            JsonObject p = owned(x);
            for (JsonElement e : x.json().getAsJsonArray()) {
                JsonObject r = e.getAsJsonObject(), u = recipientOf(r, x.g(2).replaceAll("s$", ""));
                u.addProperty("order", users(p).size() + 1);
                u.addProperty("signing_order", r.has("signing_order") ? r.get("signing_order").getAsInt() : users(p).size() + 1);
                u.addProperty("process_status", "PENDING");
                u.add("permission", obj("print", true, "download", true, "add_attachment", false, "add_text", false, "change_recipients", false, "legal_notice", obj("enabled", false)));
                u.add("authentications", obj("enabled", false, "authentication", obj("enabled", false, "password", obj("enabled", false), "sms_otp", obj("enabled", false))));
                p.getAsJsonArray("users").add(u);
            }
            return null;
        });
        s.on("POST", P + "/workflow/{order}/(user|group|placeholder)", x -> {
            JsonObject p = owned(x), r = byOrder(p, x.g(2)), n = recipientOf(x.obj(), x.g(3));
            for (String k : new String[]{"user_email", "user_name", "group_name", "group_members", "placeholder"}) r.remove(k);
            n.entrySet().forEach(e -> r.add(e.getKey(), e.getValue()));
            if (x.obj().has("signing_order")) r.add("signing_order", x.obj().get("signing_order"));
            return null;
        });
        s.on("GET", P + "/workflow/{order}/permissions", x -> {
            JsonObject perm = byOrder(pkg(x), x.g(2)).getAsJsonObject("permission");
            perm.add("legal_notice", withNotices(perm.getAsJsonObject("legal_notice")));
            return perm;
        });
        s.on("POST", P + "/workflow/{order}/permissions", x -> {
            JsonObject p = owned(x), perm = x.obj().getAsJsonObject("permissions");
            for (JsonObject r : targets(p, x.g(2), flag(x.obj(), "apply_to_all"))) r.add("permission", perm.deepCopy());
            return null;
        });
        s.on("GET", P + "/workflow/{order}/access", x -> {
            JsonObject a = byOrder(pkg(x), x.g(2)).getAsJsonObject("authentications"), auth = a.getAsJsonObject("authentication");
            return obj("access_duration", a.get("access_duration"), "access_security", obj("enabled", flag(auth, "enabled"),
                    "security", obj("enabled", flag(auth.getAsJsonObject("password"), "enabled"), "password", str(auth.getAsJsonObject("password"), "user_password")),
                    "sms_otp", auth.get("sms_otp")));
        });
        s.on("POST", P + "/workflow/{order}/authentication", x -> {
            JsonObject p = owned(x), b = x.obj();
            for (JsonObject r : targets(p, x.g(2), flag(b, "apply_to_all"))) {
                JsonObject auth = b.getAsJsonObject("authentication").deepCopy();
                auth.addProperty("enabled", flag(auth, "enabled") || flag(auth.getAsJsonObject("password"), "enabled") || flag(auth.getAsJsonObject("sms_otp"), "enabled"));
                r.add("authentications", obj("enabled", flag(auth, "enabled") || flag(b.getAsJsonObject("access_duration"), "enabled"),
                        "authentication", auth, "access_duration", b.get("access_duration")));
            }
            return null;
        });
        s.on("POST", P + "/workflow/{order}/authentication/otp", x -> {
            JsonObject p = pkg(x), r = byOrder(p, x.g(2)), sms = security(r).getAsJsonObject("sms_otp");
            checkPassword(x, r);
            String mobile = Optional.ofNullable(str(sms, "mobile_number")).orElse(str(x.user(), "mobile_number"));
            s.sendCode("open/" + x.g(1) + "/" + x.g(2), mobile);
            return obj("otp", mask(mobile));
        });
        s.on("POST", P + "/workflow/{order}/authentication/password", x -> {
            JsonObject r = byOrder(pkg(x), x.g(2));
            if (!Objects.equals(str(security(r).getAsJsonObject("password"), "user_password"), x.s("password"))) throw new Fail(403, "The package password is wrong");
            return null;
        });

        // documents
        s.on("POST", P + "/documents", x -> {
            JsonObject p = owned(x);
            String name = Optional.ofNullable(x.h("x-file-name")).orElse("document.pdf");
            return obj("document_id", addDocument(p, name, x.raw));
        });
        s.on("POST", P + "/documents/library/{lib}", x -> {
            JsonObject p = owned(x), lib = s.col("library").get(x.g(2));
            if (lib == null) throw new Fail(404, "No library document " + x.g(2));
            String id = addDocument(p, str(lib, "document_name"), s.files.get(x.g(2)));
            fields(id).putAll(copyFields(fields(x.g(2))));
            return obj("document_id", id);
        });
        s.on("PATCH", D, x -> { doc(owned(x), x.g(2)).addProperty("document_name", x.s("document_name")); return null; });
        s.on("GET", D + "/images/{page}/{w}x{q}", x -> {
            doc(pkg(x), x.g(2));
            try (PDDocument pdf = PDDocument.load(s.files.get(x.g(2)))) {
                int i = Math.max(1, Integer.parseInt(x.g(3))) - 1;
                if (i >= pdf.getNumberOfPages()) throw new Fail(404, "No page " + (i + 1));
                float scale = Integer.parseInt(x.g(4)) / pdf.getPage(i).getMediaBox().getWidth();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(new PDFRenderer(pdf).renderImage(i, Math.max(scale, 0.05f)), "png", out);
                return out.toByteArray();
            }
        });
        s.on("GET", D + "/certify", x -> {
            JsonObject d = doc(pkg(x), x.g(2)), c = d.getAsJsonObject("certify");
            return obj("enabled", flag(c, "enabled"), "default_permission", str(c, "default_permission"), "allowed_permissions", c.get("allowed_permissions"), "lock_form_fields", flag(d, "lock_form_fields"));
        });
        s.on("PATCH", D + "/certify", x -> {
            JsonObject d = doc(owned(x), x.g(2)), c = x.obj().getAsJsonObject("certify");
            if (c != null && str(c, "permission") != null && !d.getAsJsonObject("certify").getAsJsonArray("allowed_permissions").contains(c.get("permission")))
                throw new Fail(400, "Unknown certify permission " + str(c, "permission"));
            if (c != null) { d.getAsJsonObject("certify").addProperty("enabled", flag(c, "enabled")); d.getAsJsonObject("certify").add("default_permission", c.get("permission")); }
            d.addProperty("lock_form_fields", flag(x.obj(), "lock_form_fields"));
            return null;
        });
        s.on("POST", D + "/template", x -> {
            JsonObject p = owned(x);
            JsonObject lib = s.col("library").values().stream().filter(l -> str(l, "template_name") != null && Objects.equals(str(l, "library_id"), x.s("template_id"))).findFirst()
                    .orElseThrow(() -> new Fail(404, "No template " + x.s("template_id")));
            for (JsonObject d : flag(x.obj(), "apply_to_all") ? docs(p) : List.of(doc(p, x.g(2)))) {
                fields(str(d, "document_id")).putAll(copyFields(fields(str(lib, "library_id"))));
                d.add("template", obj("template_id", str(lib, "library_id"), "template_name", str(lib, "template_name"), "read_only", false));
            }
            return obj("package_id", x.g(1), "workflow_mode", str(p.getAsJsonObject("workflow"), "workflow_mode"), "workflow_type", str(p.getAsJsonObject("workflow"), "workflow_type"));
        });

        // fields
        s.on("GET", D + "/fields/{order}", x -> {
            JsonObject d = doc(pkg(x), x.g(2)), out = obj("pdfPage", obj("width", d.get("document_width"), "height", d.get("document_height")));
            int order = Integer.parseInt(x.g(3));
            for (JsonObject f : fields(x.g(2)).values()) {
                int fo = f.has("order") ? f.get("order").getAsInt() : 0;
                if (order != 0 && fo != 0 && fo != order) continue;
                String key = LIST_KEY.getOrDefault(str(f, "kind"), str(f, "kind"));
                if (!out.has(key)) out.add(key, new JsonArray());
                out.getAsJsonArray(key).add(f);
            }
            return out;
        });
        s.on("POST", D + "/fields/(assign)", x -> {
            JsonObject p = pkg(x);
            for (JsonElement e : x.json().getAsJsonArray()) {
                JsonObject a = e.getAsJsonObject(), f = field(x.g(2), str(a, "field_name"));
                int order = a.get("order").getAsInt();
                if (order != 0) byOrder(p, String.valueOf(order));
                f.addProperty("order", order);
                if (a.has("level_of_assurance")) f.add("level_of_assurance", a.get("level_of_assurance"));
            }
            return null;
        });
        s.on("POST", D + "/fields/{kind}", x -> {
            doc(owned(x), x.g(2));
            JsonObject f = x.obj();
            String name = Optional.ofNullable(str(f, "field_name")).filter(n -> !n.isEmpty()).orElse(x.g(3) + "_" + (fields(x.g(2)).size() + 1));
            if (fields(x.g(2)).containsKey(name)) throw new Fail(409, "A field named " + name + " exists already");
            f.addProperty("field_name", name);
            f.addProperty("kind", x.g(3));
            if (!f.has("visible")) f.addProperty("visible", true);
            if (SIGNATURE_KINDS.contains(x.g(3))) f.addProperty("process_status", "UN_PROCESSED");
            f.add("dimensions", obj("field", f.get("dimensions"), "page", pageSize(doc(pkg(x), x.g(2)))));
            fields(x.g(2)).put(name, f);
            return obj("field_name", name);
        });
        s.on("PUT", D + "/fields/{kind}", x -> {
            doc(owned(x), x.g(2));
            JsonObject b = x.obj(), f = field(x.g(2), str(b, "field_name"));
            if (b.has("dimensions")) b.add("dimensions", obj("field", b.get("dimensions"), "page", pageSize(doc(pkg(x), x.g(2)))));
            b.entrySet().forEach(e -> f.add(e.getKey(), e.getValue()));
            String rename = str(b, "renamed_as");
            if (rename != null && !rename.isEmpty() && !rename.equals(str(b, "field_name"))) {
                if (fields(x.g(2)).containsKey(rename)) throw new Fail(409, "A field named " + rename + " exists already");
                fields(x.g(2)).remove(str(b, "field_name"));
                f.addProperty("field_name", rename);
                f.addProperty("field_renamed_as", rename);
                fields(x.g(2)).put(rename, f);
            }
            return obj("field_name", str(f, "field_name"));
        });
        s.on("DELETE", D + "/fields", x -> {
            doc(owned(x), x.g(2));
            if ("SIGNED".equals(str(field(x.g(2), x.s("field_name")), "process_status"))) throw new Fail(409, "A signed field cannot be deleted");
            fields(x.g(2)).remove(x.s("field_name"));
            return null;
        });
        s.on("POST", D + "/fields", x -> {
            JsonObject p = pkg(x);
            doc(p, x.g(2));
            for (String kind : new String[]{"text", "checkbox", "radio", "dropdown", "listbox"}) {
                if (!x.obj().has(kind)) continue;
                for (JsonElement e : x.obj().getAsJsonArray(kind)) {
                    JsonObject v = e.getAsJsonObject(), f = field(x.g(2), str(v, "field_name"));
                    if (!kind.equals(str(f, "kind"))) throw new Fail(400, str(f, "field_name") + " is not a " + kind + " field");
                    if (flag(f, "read_only")) throw new Fail(403, str(f, "field_name") + " is read-only");
                    mayAct(x, p, f);
                    if (f.has("choices") && str(v, "value") != null && !str(v, "value").isEmpty() && !f.getAsJsonArray("choices").contains(v.get("value")))
                        throw new Fail(400, str(v, "value") + " is not a choice of " + str(f, "field_name"));
                    if (kind.equals("radio")) fields(x.g(2)).values().stream().filter(o -> Objects.equals(str(o, "radio_group_name"), str(f, "radio_group_name")) && "radio".equals(str(o, "kind")))
                            .forEach(o -> o.addProperty("checked", false));
                    f.add("value", v.get("value"));
                    if (kind.equals("checkbox") || kind.equals("radio")) f.addProperty("checked", kind.equals("radio") || !String.valueOf(str(v, "value")).matches("(?i)|null|false|off|no"));
                }
            }
            p.addProperty("modified_on", now());
            return null;
        });
        s.on("PUT", D + "/initial", x -> {
            JsonObject p = pkg(x), f = field(x.g(2), x.s("field_name"));
            List<JsonObject> all = flag(x.obj(), "apply_to_all") ? docs(p).stream().flatMap(d -> fields(str(d, "document_id")).values().stream())
                    .filter(o -> "initials".equals(str(o, "kind")) && Objects.equals(o.get("order"), f.get("order")) && !"SIGNED".equals(str(o, "process_status"))).collect(Collectors.toList()) : List.of(f);
            for (JsonObject o : all) {
                mayAct(x, p, o);
                o.addProperty("image", x.s("image"));
                processed(x, o);
            }
            return null;
        });

        // signing
        s.on("POST", D + "/otp", x -> {
            JsonObject p = pkg(x), f = field(x.g(2), x.s("field_name"));
            mayAct(x, p, f);
            String mobile = Optional.ofNullable(str(smsOtp(f), "mobile_number")).orElse(str(x.user(), "mobile_number"));
            s.sendCode("sign/" + x.g(2) + "/" + str(f, "field_name"), mobile);
            return obj("field_name", str(f, "field_name"), "otp", mask(mobile));
        });
        s.on("POST", D + "/sign", x -> {
            JsonObject b = x.obj();
            if (b.has("user_password") && !b.get("user_password").isJsonNull() && !str(b, "user_password").isEmpty()
                    && !Objects.equals(str(x.user(), "password"), str(b, "user_password"))) throw new Fail(403, "The password is wrong");
            JsonObject f = signable(x);
            String code = "sign/" + x.g(2) + "/" + str(f, "field_name");
            // A code sent for this field (an SMS OTP step of the signing server or of the field) must come with the signature.
            if ((flag(f.getAsJsonObject("authentication"), "enabled") || s.col("codes").containsKey(code)) && !s.codeOk(code, x.h("x-otp")))
                throw new Fail(403, "Wrong or missing one-time code");
            if (s.ras != null && REMOTE_CAPACITY.equals(str(b, "signing_capacity"))) {
                // The device approves first: the field waits, and /field/status completes it once the request is approved.
                f.addProperty("ras_request", s.ras.openRequest(str(x.user(), "user_email"), str(doc(pkg(x), x.g(2)), "document_name"),
                        MessageDigest.getInstance("SHA-256").digest(s.files.get(x.g(2)))));
                f.add("ras_sign", b);
                f.add("status_before_ras", f.get("process_status"));
                f.addProperty("process_status", "PENDING");
                return obj("field_name", str(f, "field_name"), "status", "PENDING");
            }
            return sign(x, f, b, null);
        });
        s.on("POST", D + "/field/status", x -> {
            pkg(x);
            JsonObject f = field(x.g(2), x.s("field_name"));
            String state = f.has("ras_request") ? s.ras.state(str(f, "ras_request")) : null;
            if ("APPROVED".equals(state) || "DECLINED".equals(state)) {
                f.remove("ras_request");
                f.add("process_status", f.remove("status_before_ras"));
                if (state.equals("APPROVED")) sign(x, f, f.getAsJsonObject("ras_sign"), null);
                else throw new Fail(403, "The signing request was declined on the device");
            }
            return obj("status", str(f, "process_status"));
        });
        s.on("GET", D + "/verification", x -> { doc(pkg(x), x.g(2)); return verifications(x.g(2)); });
        String C = "/v4/csc/packages/{p}/documents/{d}";
        s.on("POST", C + "/hash", x -> {
            JsonObject f = signable(x), b = x.obj();
            String state = s.id();
            b.addProperty("document_id", x.g(2));
            b.addProperty("hash", hash(x.g(2), str(f, "field_name"), state));
            s.col("hash_state").put(state, b);
            return obj("hash", str(b, "hash"), "hashing_algo", "2.16.840.1.101.3.4.2.1", "state", state);
        });
        s.on("POST", C + "/embed_signature", x -> {
            JsonObject st = s.col("hash_state").remove(String.valueOf(x.s("state")));
            if (st == null || !x.g(2).equals(str(st, "document_id")) || !Objects.equals(str(st, "field_name"), x.s("field_name")))
                throw new Fail(400, "Unknown signing state for this field");
            // The signature must be the hash signed (PKCS#1 v1.5) by the key of the certificate sent with the hash request.
            javax.crypto.Cipher rsa = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(javax.crypto.Cipher.DECRYPT_MODE, CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(
                    Base64.getMimeDecoder().decode(st.getAsJsonArray("certificates").get(0).getAsString()))).getPublicKey());
            byte[] d = rsa.doFinal(Base64.getDecoder().decode(x.s("signature"))), h = Base64.getDecoder().decode(str(st, "hash"));
            if (!Arrays.equals(Arrays.copyOfRange(d, Math.max(0, d.length - h.length), d.length), h))
                throw new Fail(400, "The signature does not match the document hash");
            st.add("signature", x.obj().get("signature"));
            st.add("state", x.obj().get("state"));
            return sign(x, signable(x), st, st.getAsJsonArray("certificates"));
        });
        s.on("POST", C + "/sign", x -> {
            if (x.s("sad") == null || x.s("sad").isEmpty()) throw new Fail(400, "The signature activation data is missing");
            JsonObject f = signable(x), b = x.obj();
            // The platform has its signing service sign the field's hash with the SAD, under the app's token for the service.
            b.addProperty("state", s.id());
            b.addProperty("signature", s.signHash(str(b, "access_token"), str(b, "credential_id"), str(b, "sad"), hash(x.g(2), str(f, "field_name"), str(b, "state"))));
            return sign(x, f, b, b.getAsJsonArray("certificates"));
        });

        // v2 API: a package is a "document" there
        s.on("GET", "/v2/documents/{status}/(\\d+)/(\\d+)", x -> {
            String status = x.g(1).toUpperCase(), q = x.search();
            return x.page(visible(x).map(p -> v2(x, p)).filter(d -> "ALL".equals(status) || status.equals(str(d, "document_status")))
                    .filter(d -> q == null || str(d, "document_name").toLowerCase().contains(q)).collect(Collectors.toList()), x.g(2), x.g(3));
        });
        s.on("GET", "/v2/documents/{p}/details", x -> v2(x, pkg(x)));
        s.on("DELETE", "/v2/documents/{p}", x -> { s.col("packages").remove(owned(x).get("package_id").getAsString()); return null; });
        s.on("GET", "/v2/documents/{p}/fields", x -> {
            JsonObject out = new JsonObject();
            Map<String, String> keys = Map.of("signature", "signature_fields", "electronic_signature", "hand_signature_fields", "initials", "initials", "in_person_signature", "in_persons");
            for (JsonObject d : docs(pkg(x)))
                for (JsonObject f : fields(str(d, "document_id")).values()) {
                    JsonObject v = f.deepCopy(), dim = f.getAsJsonObject("dimensions").getAsJsonObject("field");
                    if (dim != null) dim.entrySet().forEach(e -> v.add(e.getKey(), e.getValue()));
                    v.add("type", f.get("kind"));
                    String key = keys.getOrDefault(str(f, "kind"), "form_fields");
                    if (!out.has(key)) out.add(key, new JsonArray());
                    out.getAsJsonArray(key).add(v);
                }
            return out;
        });
        s.on("GET", "/v2/documents/{p}/workflow/users", x -> {
            JsonObject p = pkg(x), w = p.getAsJsonObject("workflow");
            JsonArray users = new JsonArray();
            for (JsonObject r : users(p)) users.add(obj("user_email", str(r, "user_email"), "user_name", str(r, "user_name"), "group_name", str(r, "group_name"),
                    "group_members", r.get("group_members"), "order", str(r, "order"), "status", str(r, "process_status"), "task", str(r, "role"),
                    "phone_number", str(security(r).getAsJsonObject("sms_otp"), "mobile_number"), "sign_sms_otp", String.valueOf(flag(security(r).getAsJsonObject("sms_otp"), "enabled"))));
            return obj("continue_on_decline", flag(w, "continue_on_decline"), "users", users, "workflow_status", status(x, p), "workflow_type", str(w, "workflow_type"));
        });
        s.on("GET", "/v2/documents/{p}/workflow/{order}/permissions", x -> {
            JsonObject r = byOrder(pkg(x), x.g(2)), perm = r.getAsJsonObject("permission"), a = r.getAsJsonObject("authentications");
            JsonObject dur = Optional.ofNullable(a.getAsJsonObject("access_duration")).map(o -> o.getAsJsonObject("duration_by_date")).map(o -> o.getAsJsonObject("duration")).orElse(new JsonObject());
            return obj("access_duration", dur, "access_password", flag(security(r).getAsJsonObject("password"), "enabled"), "access_sms_otp", flag(security(r).getAsJsonObject("sms_otp"), "enabled"),
                    "mobile_number", str(security(r).getAsJsonObject("sms_otp"), "mobile_number"), "add_attachment", str(perm, "add_attachment"), "add_text", str(perm, "add_text"),
                    "download", str(perm, "download"), "print", str(perm, "print"), "legal_notice", String.valueOf(flag(perm.getAsJsonObject("legal_notice"), "enabled")));
        });
        s.on("GET", "/v4/account/statistics/documents", x -> {
            JsonObject out = new JsonObject();
            for (String k : new String[]{"approved", "archived", "completed", "declined", "draft", "pending", "shared", "signed", "updated"}) out.addProperty(k, 0);
            visible(x).forEach(p -> {
                String k = "ARCHIVE".equals(str(p, "folder")) ? "archived" : type(status(x, p));
                if (out.has(k)) out.addProperty(k, out.get(k).getAsInt() + 1);
            });
            return out;
        });
    }

    // ---- packages and recipients ----

    java.util.stream.Stream<JsonObject> visible(PlatformServer.Ex x) { return s.col("packages").values().stream().filter(p -> sees(x.user(), p)); }
    boolean sees(JsonObject u, JsonObject p) {
        String me = str(u, "user_email");
        return me.equals(str(p, "package_owner")) || (!"DRAFT".equals(str(p, "state")) && users(p).stream().anyMatch(r -> isMe(me, r)));
    }
    static boolean isMe(String me, JsonObject r) {
        return me.equalsIgnoreCase(String.valueOf(str(r, "user_email"))) || (r.has("group_members") && r.get("group_members").toString().toLowerCase().contains("\"" + me.toLowerCase() + "\""));
    }
    JsonObject pkg(PlatformServer.Ex x) {
        JsonObject p = s.col("packages").get(x.g(1));
        if (p == null) throw new Fail(404, "No package " + x.g(1));
        if (!sees(x.user(), p)) throw new Fail(403, "You have no access to this package");
        return p;
    }
    JsonObject owned(PlatformServer.Ex x) {
        JsonObject p = pkg(x);
        if (!x.email().equals(str(p, "package_owner"))) throw new Fail(403, "Only the package owner can do this");
        return p;
    }
    static List<JsonObject> users(JsonObject p) { return objs(p.getAsJsonArray("users")); }
    static List<JsonObject> docs(JsonObject p) { return objs(p.getAsJsonArray("documents")); }
    static List<JsonObject> objs(JsonArray a) { List<JsonObject> l = new ArrayList<>(); a.forEach(e -> l.add(e.getAsJsonObject())); return l; }
    static JsonObject byOrder(JsonObject p, String order) {
        return users(p).stream().filter(r -> order.equals(str(r, "order"))).findFirst().orElseThrow(() -> new Fail(404, "No recipient with order " + order));
    }
    static List<JsonObject> targets(JsonObject p, String order, boolean all) { return all ? users(p) : List.of(byOrder(p, order)); }
    static JsonObject security(JsonObject r) { return r.getAsJsonObject("authentications").getAsJsonObject("authentication"); }
    JsonObject recipient(PlatformServer.Ex x, JsonObject p) {
        return x.email().equals(str(p, "package_owner")) ? null : users(p).stream().filter(r -> isMe(x.email(), r)).findFirst().orElse(null);
    }
    static JsonObject recipientOf(JsonObject r, String type) {
        JsonObject u = obj("userType", type, "role", r.has("role") ? str(r, "role") : "SIGNER", "email_notification", flag(r, "email_notification"));
        AccountApi.copy(r, u, "user_email", "user_name", "group_name", "group_members", "placeholder");
        if ("user".equals(type) && (str(u, "user_email") == null || !str(u, "user_email").contains("@"))) throw new Fail(400, "A recipient needs a valid e-mail");
        return u;
    }
    /** The recipient whose turn it is: the lowest signing order still pending (serial), skipping copy-only recipients. */
    static JsonObject next(JsonObject p) {
        return "IN_PROGRESS".equals(str(p, "state")) ? users(p).stream().filter(r -> "PENDING".equals(str(r, "process_status")) && !"CARBON_COPY".equals(str(r, "role")))
                .min(Comparator.comparingInt(r -> r.get("signing_order").getAsInt())).orElse(null) : null;
    }
    /** The list type (and count) a package status falls under: in progress is "shared", reviewed "approved". */
    static String type(String status) { return status.toLowerCase().replace("inprogress", "shared").replace("reviewed", "approved"); }
    /** The package status as the caller sees it. */
    static String status(PlatformServer.Ex x, JsonObject p) {
        String state = str(p, "state");
        if (!"IN_PROGRESS".equals(state)) return state;
        JsonObject n = next(p);
        if (n != null && isMe(x.email(), n)) return "PENDING";
        JsonObject mine = users(p).stream().filter(r -> isMe(x.email(), r) && !"PENDING".equals(str(r, "process_status"))).findFirst().orElse(null);
        return mine == null ? "INPROGRESS" : "APPROVED".equals(str(mine, "processed_as")) ? "REVIEWED" : "SIGNED";
    }
    JsonObject summary(PlatformServer.Ex x, JsonObject p) {
        JsonObject n = next(p), o = new JsonObject();
        AccountApi.copy(p, o, "package_id", "package_name", "package_owner", "owner_name", "folder", "uploaded_on", "modified_on");
        o.addProperty("package_status", status(x, p));
        o.addProperty("next_signer", n == null ? null : Optional.ofNullable(str(n, "user_name")).orElse(str(n, "group_name")));
        o.add("next_signer_email", GSON.toJsonTree(n == null ? List.of() : List.of(obj("user_email", str(n, "user_email"), "user_name", str(n, "user_name")))));
        o.addProperty("unread", !p.getAsJsonArray("read_by").contains(GSON.toJsonTree(x.email())));
        return o;
    }
    JsonObject details(PlatformServer.Ex x, JsonObject p) {
        JsonObject o = summary(x, p), w = p.getAsJsonObject("workflow").deepCopy();
        w.addProperty("workflow_status", status(x, p));
        o.addProperty("package_id", str(p, "package_id"));
        o.add("workflow", w);
        o.add("documents", p.get("documents"));
        JsonArray us = new JsonArray();
        JsonObject n = next(p);
        for (JsonObject r : users(p)) {
            JsonObject c = r.deepCopy();
            // The app reads a waiting recipient as IN_PROGRESS (whose turn it is) or UN_PROCESSED.
            if ("PENDING".equals(str(c, "process_status"))) c.addProperty("process_status", r == n ? "IN_PROGRESS" : "UN_PROCESSED");
            Optional.ofNullable(security(c).getAsJsonObject("password")).ifPresent(pw -> pw.remove("user_password"));
            Optional.ofNullable(c.getAsJsonObject("permission")).ifPresent(pm -> pm.add("legal_notice", withNotices(pm.getAsJsonObject("legal_notice"))));
            us.add(c);
        }
        o.add("users", us);
        return o;
    }
    JsonObject v2(PlatformServer.Ex x, JsonObject p) {
        JsonObject d = docs(p).stream().findFirst().orElse(new JsonObject()), n = next(p);
        return obj("document_id", str(p, "package_id"), "document_name", str(p, "package_name"), "document_status", status(x, p), "document_owner", str(p, "package_owner"),
                "owner_name", str(p, "owner_name"), "document_folder", str(p, "folder"), "modified_on", str(p, "modified_on"), "uploaded_on", str(p, "uploaded_on"),
                "document_pages", d.get("document_pages"), "document_width", d.get("document_width"), "document_height", d.get("document_height"), "document_type", "PDF",
                "form_fields", flag(d, "form_fields"), "next_signer", n == null ? null : str(n, "user_name"), "next_signer_email", n == null ? null : List.of(str(n, "user_email")));
    }
    void checkPassword(PlatformServer.Ex x, JsonObject r) {
        JsonObject pw = security(r).getAsJsonObject("password");
        if (flag(pw, "enabled") && !Objects.equals(str(pw, "user_password"), x.h("x-password"))) throw new Fail(403, "password_required", "This package needs its password");
    }
    void checkAccess(PlatformServer.Ex x, JsonObject p, JsonObject r) {
        JsonObject a = r.getAsJsonObject("authentications"), dur = a.getAsJsonObject("access_duration");
        if (dur != null && flag(dur, "enabled")) {
            JsonObject byDate = dur.getAsJsonObject("duration_by_date"), byDays = dur.getAsJsonObject("duration_by_days");
            OffsetDateTime now = OffsetDateTime.now();
            if (flag(byDate, "enabled")) {
                JsonObject d = byDate.getAsJsonObject("duration");
                if (now.isBefore(OffsetDateTime.parse(str(d, "start_date_time"))) || now.isAfter(OffsetDateTime.parse(str(d, "end_date_time")))) throw new Fail(403, "The package is not open at this time");
            }
            if (flag(byDays, "enabled") && now.isAfter(OffsetDateTime.parse(str(p, "finished_on")).plusDays(Long.parseLong(str(byDays.getAsJsonObject("duration"), "total_days")))))
                throw new Fail(403, "The access period of this package is over");
        }
        if (!flag(security(r), "enabled")) return;
        checkPassword(x, r);
        if (flag(security(r).getAsJsonObject("sms_otp"), "enabled") && !s.codeOk("open/" + x.g(1) + "/" + str(r, "order"), x.h("x-otp")))
            throw new Fail(403, "otp_required", "Enter the one-time code sent to your mobile");
    }
    /** Submit, approve or decline: the caller must be the recipient whose turn it is; a signer must have signed all own fields first. */
    Object process(PlatformServer.Ex x, String as, String note) {
        JsonObject p = pkg(x), n = next(p);
        if (n == null || !isMe(x.email(), n)) throw new Fail(403, "It is not your turn in this package");
        if (as.equals("SIGNED") && unsigned(p, n)) throw new Fail(400, "Sign all your fields first");
        n.addProperty("process_status", as.equals("DECLINED") ? "DECLINED" : "PROCESSED");
        n.addProperty("processed_as", as);
        n.addProperty("processed_by", x.email());
        n.addProperty("processed_on", now());
        if (note != null) n.addProperty("note", note);
        if (as.equals("DECLINED") && !flag(p.getAsJsonObject("workflow"), "continue_on_decline")) p.addProperty("state", "DECLINED");
        notify(p, str(p, "package_owner"), x.email(), as);
        advance(x, p);
        return null;
    }
    /** Whether a signature field of the recipient's order is still unsigned. */
    boolean unsigned(JsonObject p, JsonObject r) {
        return docs(p).stream().flatMap(d -> fields(str(d, "document_id")).values().stream())
                .anyMatch(f -> SIGNATURE_KINDS.contains(str(f, "kind")) && Objects.equals(str(f, "order"), str(r, "order")) && !"SIGNED".equals(str(f, "process_status")));
    }
    void advance(PlatformServer.Ex x, JsonObject p) {
        p.addProperty("modified_on", now());
        p.add("read_by", new JsonArray());
        if (!"IN_PROGRESS".equals(str(p, "state"))) return;
        JsonObject n = next(p);
        if (n == null) { p.addProperty("state", "COMPLETED"); notify(p, str(p, "package_owner"), x.email(), "COMPLETED"); }
        else if (str(n, "user_email") != null) notify(p, str(n, "user_email"), str(p, "package_owner"), "PENDING");
    }
    void notify(JsonObject p, String to, String from, String activity) {
        String id = s.id();
        s.col("notifications").put(id, obj("notification_id", id, "user_email", to, "sender", from, "sender_name", from, "activity", activity, "activity_label", activity.toLowerCase(),
                "date_time", now(), "document_id", str(p, "package_id"), "module", "PACKAGE", "module_label", "Package", "type", "PACKAGE", "unread", true,
                "information", obj("type", "package", "type_label", "Package", "value", str(p, "package_name"), "value_label", "Name")));
    }
    static JsonObject withNotices(JsonObject ln) {
        JsonObject n = obj("legal_notice_id", "1", "legal_notice_name", "Standard notice", "legal_notice_html", "<p>By signing you agree to this document.</p>");
        JsonObject o = ln == null ? obj("enabled", false) : ln.deepCopy();
        o.add("allowed_notices", GSON.toJsonTree(List.of(n)));
        o.add("default_notice", n);
        return o;
    }

    // ---- documents and fields ----

    String addDocument(JsonObject p, String name, byte[] pdf) throws Exception {
        if (!"DRAFT".equals(str(p, "state"))) throw new Fail(409, "Documents can be added to drafts only");
        String id = s.id();
        Map<String, JsonObject> fs = new LinkedHashMap<>();
        JsonObject d;
        try (PDDocument doc = PDDocument.load(pdf)) {
            PDRectangle box = doc.getPage(0).getMediaBox();
            d = obj("document_id", id, "document_name", name, "document_pages", doc.getNumberOfPages(), "document_width", (int) box.getWidth(), "document_height", (int) box.getHeight(),
                    "document_order", String.valueOf(docs(p).size() + 1), "locked", false, "lock_form_fields", false,
                    "certify", obj("enabled", false, "default_permission", "FORM_FILLING_ALLOWED", "allowed_permissions", List.of("NO_CHANGES_ALLOWED", "FORM_FILLING_ALLOWED", "FORM_FILLING_WITH_ANNOTATIONS_ALLOWED")));
            PDAcroForm form = doc.getDocumentCatalog().getAcroForm();
            if (form != null) for (PDField f : form.getFieldTree()) {
                String kind = f instanceof PDSignatureField ? "signature" : f instanceof PDTextField ? "text" : f instanceof PDCheckBox ? "checkbox"
                        : f instanceof PDRadioButton ? "radio" : f instanceof PDComboBox ? "dropdown" : f instanceof PDListBox ? "listbox" : null;
                if (kind == null || f.getWidgets().isEmpty()) continue;
                PDAnnotationWidget w = f.getWidgets().get(0);
                PDRectangle r = w.getRectangle();
                int page = Math.max(0, doc.getPages().indexOf(w.getPage())) + 1;
                JsonObject o = obj("field_name", f.getFullyQualifiedName(), "kind", kind, "page_no", page, "order", 0, "read_only", f.isReadOnly(), "embedded", true, "visible", true, "validation_rule", f.isRequired() ? "MANDATORY" : "NONE",
                        "value", kind.equals("signature") ? null : f.getValueAsString(), "dimensions", obj("field", obj("x", r.getLowerLeftX(), "y", box.getHeight() - r.getUpperRightY(),
                                "width", r.getWidth(), "height", r.getHeight()), "page", obj("width", box.getWidth(), "height", box.getHeight())));
                if (kind.equals("signature")) o.addProperty("process_status", "UN_PROCESSED");
                if (f instanceof PDChoice c) o.add("choices", GSON.toJsonTree(c.getOptions()));
                fs.put(f.getFullyQualifiedName(), o);
            }
            d.addProperty("form_fields", fs.values().stream().anyMatch(o -> !"signature".equals(str(o, "kind"))));
        } catch (java.io.IOException e) {
            throw new Fail(415, "Not a readable PDF: " + e.getMessage());
        }
        s.files.put(id, pdf);
        fields(id).putAll(fs);
        p.getAsJsonArray("documents").add(d);
        p.addProperty("modified_on", now());
        return id;
    }
    /** A library document (and template, when templateName is set), as the account's library holds it. */
    public static String addLibraryDocument(PlatformServer s, String name, String templateName, byte[] pdf) throws Exception {
        JsonObject holder = obj("state", "DRAFT", "documents", new JsonArray());
        String id = new PackageApi(s).addDocument(holder, name, pdf);
        s.files.put(id, pdf);
        s.col("library").put(id, obj("library_id", id, "document_name", name, "template_name", templateName));
        return id;
    }
    static JsonObject doc(JsonObject p, String id) {
        return docs(p).stream().filter(d -> id.equals(str(d, "document_id"))).findFirst().orElseThrow(() -> new Fail(404, "No document " + id + " in this package"));
    }
    static JsonObject pageSize(JsonObject d) { return obj("width", d.get("document_width"), "height", d.get("document_height")); }
    Map<String, JsonObject> fields(String doc) {
        JsonObject all = s.col("fields").computeIfAbsent(doc, k -> new JsonObject());
        return new AbstractMap<>() {
            public Set<Entry<String, JsonObject>> entrySet() {
                return all.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, e -> e.getValue().getAsJsonObject(), (a, b) -> a, LinkedHashMap::new)).entrySet();
            }
            public JsonObject put(String k, JsonObject v) { all.add(k, v); return v; }
            public JsonObject remove(Object k) { JsonElement e = all.remove((String) k); return e == null ? null : e.getAsJsonObject(); }
            public boolean containsKey(Object k) { return all.has((String) k); }
            public JsonObject get(Object k) { return all.has((String) k) ? all.getAsJsonObject((String) k) : null; }
        };
    }
    static Map<String, JsonObject> copyFields(Map<String, JsonObject> from) {
        Map<String, JsonObject> out = new LinkedHashMap<>();
        from.forEach((k, v) -> out.put(k, v.deepCopy()));
        return out;
    }
    JsonObject field(String doc, String name) {
        JsonObject f = name == null ? null : fields(doc).get(name);
        if (f == null) throw new Fail(404, "No field " + name);
        return f;
    }
    static JsonObject smsOtp(JsonObject f) { return f.has("authentication") && f.get("authentication").isJsonObject() ? f.getAsJsonObject("authentication").getAsJsonObject("sms_otp") : null; }
    /** The caller may fill or sign a field assigned to their order, or any field of a draft they own. */
    void mayAct(PlatformServer.Ex x, JsonObject p, JsonObject f) {
        int order = f.has("order") ? f.get("order").getAsInt() : 0;
        if ("DRAFT".equals(str(p, "state")) && x.email().equals(str(p, "package_owner"))) return;
        if ("COMPLETED".equals(str(p, "state")) || "DECLINED".equals(str(p, "state"))) throw new Fail(409, "The package is closed");
        JsonObject n = next(p);
        if (n == null || !isMe(x.email(), n) || (order != 0 && order != n.get("order").getAsInt())) throw new Fail(403, "This field is assigned to another signer");
    }
    JsonObject signable(PlatformServer.Ex x) {
        JsonObject p = pkg(x);
        doc(p, x.g(2));
        JsonObject f = field(x.g(2), x.s("field_name"));
        if (!SIGNATURE_KINDS.contains(str(f, "kind"))) throw new Fail(400, str(f, "field_name") + " is not a signature field");
        if ("SIGNED".equals(str(f, "process_status"))) throw new Fail(409, str(f, "field_name") + " is signed already");
        mayAct(x, p, f);
        return f;
    }
    void processed(PlatformServer.Ex x, JsonObject f) {
        f.addProperty("process_status", "SIGNED");
        f.addProperty("processed_as", "SIGNED");
        f.addProperty("processed_by", str(x.user(), "user_name"));
        f.addProperty("processed_on", now());
        // The signer's last signature field ends their turn, as submit and approve end the other roles' turns.
        JsonObject p = pkg(x), n = next(p);
        if (n != null && isMe(x.email(), n) && !unsigned(p, n)) process(x, "SIGNED", null);
    }
    /**
     * Signs a field: b brings the signature (Base64, over covered() with b's state) a signing service made with the key of
     * certs[0]; without certs the platform signs with the signer's key from its CA. Recorded on the field and on the
     * document's verification list, with the signature and certificate kept for status().
     */
    static final String REMOTE_CAPACITY = "Remote authorised";
    JsonObject sign(PlatformServer.Ex x, JsonObject f, JsonObject b, JsonArray certs) throws Exception {
        JsonObject u = x.user();
        if (certs == null) {
            KeyStore.PrivateKeyEntry k = s.signer(u);
            Signature sig = Signature.getInstance("SHA256withRSA");
            sig.initSign(k.getPrivateKey());
            sig.update(covered(x.g(2), str(f, "field_name"), ""));
            b.addProperty("signature", Base64.getEncoder().encodeToString(sig.sign()));
            certs = new JsonArray();
            certs.add(Base64.getEncoder().encodeToString(k.getCertificate().getEncoded()));
        }
        String subject = "CN=" + str(u, "user_name") + ", E=" + str(u, "user_email"), issuer = "CN=Platform stand-in", from = null, to = null;
        if (certs.size() > 0) {
            X509Certificate c = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(Base64.getMimeDecoder().decode(certs.get(0).getAsString())));
            subject = c.getSubjectX500Principal().getName(); issuer = c.getIssuerX500Principal().getName();
            from = c.getNotBefore().toInstant().toString(); to = c.getNotAfter().toInstant().toString();
        }
        processed(x, f);
        f.add("hand_signature_image", b.get("hand_signature_image"));
        JsonObject v = obj("field_name", str(f, "field_name"), "display", str(f, "display"), "field_display", str(f, "display"), "page_number", f.has("page_no") ? f.get("page_no").getAsInt() : 1,
                "signer_name", subject, "signer_email", str(u, "user_email"), "signer_photo", str(u, "photo"), "signing_time", str(f, "processed_on"),
                "signing_reason", Optional.ofNullable(str(b, "signing_reason")).orElse("-"), "signing_location", str(b, "signing_location"), "contact_information", str(b, "contact_information"),
                "signature_type", str(f, "kind"), "subject_dn", subject, "issuer_dn", issuer, "cert_valid_from", from, "cert_valid_to", to,
                "signature_algorithm", str(b, "signing_algo"), "signature_application", "platform stand-in (signature kept beside the PDF)", "certified", false, "qualified", false, "ltv", false,
                "signing_capacity", str(b, "signing_capacity"), "signing_server", str(b, "signing_server"));
        f.add("verification", v);
        JsonObject r = obj("document_id", x.g(2), "verification", v, "signer_email", str(u, "user_email"), "signature", str(b, "signature"),
                "certificate", certs.size() > 0 ? certs.get(0).getAsString() : null, "state", Optional.ofNullable(str(b, "state")).orElse(""));
        s.col("verifications").put(x.g(2) + "/" + str(f, "field_name"), r);
        v.addProperty("signature_status", status(r));
        pkg(x).addProperty("modified_on", now());
        return obj("field_name", str(f, "field_name"), "status", "SIGNED", "verification", v, "verifications", verifications(x.g(2)));
    }
    JsonArray verifications(String doc) {
        JsonArray a = new JsonArray();
        for (JsonObject r : s.col("verifications").values())
            if (doc.equals(str(r, "document_id"))) r.getAsJsonObject("verification").addProperty("signature_status", status(r));
        s.col("verifications").values().stream().filter(v -> doc.equals(str(v, "document_id"))).map(v -> v.getAsJsonObject("verification"))
                .sorted(Comparator.comparing(v -> str(v, "signing_time"))).forEach(a::add);
        return a;
    }
    /** What a field's signature covers: the document's current bytes, then the field's name and the state of its signing ("" when the platform signs). */
    byte[] covered(String doc, String field, String state) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(s.files.get(doc));
        out.writeBytes((field + state).getBytes());
        return out.toByteArray();
    }
    String hash(String doc, String field, String state) throws Exception {
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(covered(doc, field, state)));
    }
    /** VALID when the kept signature verifies with its certificate over what it covers now, INVALID otherwise. */
    String status(JsonObject r) {
        try {
            Signature sig = Signature.getInstance("SHA256withRSA");
            sig.initVerify(CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(Base64.getMimeDecoder().decode(str(r, "certificate")))));
            sig.update(covered(str(r, "document_id"), str(r.getAsJsonObject("verification"), "field_name"), str(r, "state")));
            return sig.verify(Base64.getMimeDecoder().decode(str(r, "signature"))) ? "VALID" : "INVALID";
        } catch (Exception e) {
            return "INVALID";
        }
    }
}
