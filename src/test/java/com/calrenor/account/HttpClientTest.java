/*
 * Runs request classes against a local HttpServer that records the method, path, headers and body
 * of the latest request and answers with the status, body and headers a test has set. start stores
 * the server's address and an access token in AppPreferences, so request classes aim at it and
 * authenticate. Each test sets the reply fields, calls send, then asserts on both the captured
 * request and the parsed response. Two tests check stored settings instead: token expiry and
 * encrypted values.
 */
package com.calrenor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.calrenor.sdk.apis.authentication.AuthenticateSSO;
import com.calrenor.sdk.apis.authentication.responses.AuthenticationResponse;
import com.calrenor.sdk.apis.v3.documents.UploadDocument;
import com.calrenor.sdk.apis.v3.fields.DeleteDocumentField;
import com.calrenor.sdk.apis.v3.recipients.GetContactList;
import com.calrenor.sdk.apis.v3.recipients.responses.ContactListResponse;
import com.calrenor.sdk.apis.v3.recipients.responses.UploadLibraryDocumentResponse;
import com.calrenor.sdk.apis.v3.settings.UpdateDelegateSigning;
import com.calrenor.util.TokenUtils;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;

import app.host.AndroidKeyStoreProvider;

/** The request classes through HttpClient against a local server, and the stored settings. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private HttpServer server;
    /**
     * Overwritten by every request, so they describe only the most recent one.
     */
    private String method, path, body;
    private Headers sent;
    /**
     * By default the server answers 200 with an empty body. Tests change these fields before
     * calling send.
     */
    private int status = 200;
    private String reply = "";
    /**
     * JUnit makes a fresh test instance per test, so headers put here in one test do not reach
     * another.
     */
    private final HashMap<String, String> replyHeaders = new HashMap<>();

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port. That port is read back when the url is stored.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            sent = ex.getRequestHeaders();
            body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
            replyHeaders.forEach(ex.getResponseHeaders()::add);
            byte[] bytes = reply.getBytes("UTF-8");
            // A length of -1 tells HttpServer there is no response body, and an empty reply is
            // sent that way.
            ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        server.start();
        AppPreferences.putString("url", "http://127.0.0.1:" + server.getAddress().getPort());
        // T1 is the token expected as "Bearer T1" in the Authorization header.
        AppPreferences.putSecureString("access_token", "T1");
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void contactPageCarriesTotalFromPagingHeader() {
        reply = "[{\"user_email\":\"a@b.c\",\"user_name\":\"Ann\"}]";
        replyHeaders.put("X-Total-Records", "42");
        // The page size "10" comes before the page "2" in the path, and the X-Total-Records header
        // becomes getTotalRecords.
        ContactListResponse r = (ContactListResponse) new GetContactList("2", "10", true).send();
        assertEquals("/v4/settings/contacts/10/2", path);
        assertEquals("Bearer T1", sent.getFirst("Authorization"));
        assertEquals("42", r.getTotalRecords());
        assertEquals("Ann", r.getContactList().get(0).getUserName());
    }

    @Test
    public void errorBodyMessageReachesResponse() {
        status = 403;
        reply = "{\"Message\":\"Access denied\"}";
        // With a 403, the "Message" field of the error body becomes the response's message.
        assertEquals("Access denied", new GetContactList("1", "10", false).send().getMessage());
    }

    @Test
    public void ssoLoginSendsOtpAndReadsOtpHeadersBack() {
        // The SSO request carries this client-credential token C1 rather than the access token T1.
        // The OTP "123" goes out as the x-otp header, and the X-Otp and X-Mobile-Number reply
        // headers are read back.
        AppPreferences.putString("client_credential_access_token", "C1");
        reply = "{\"access_token\":\"A1\",\"token_type\":\"bearer\"}";
        replyHeaders.put("X-Otp", "otp-token");
        replyHeaders.put("X-Mobile-Number", "+15550001");
        AuthenticationResponse r = (AuthenticationResponse) new AuthenticateSSO("sso", "azure", "123").send();
        assertEquals("POST /authenticate/sso", method + " " + path);
        assertEquals("123", sent.getFirst("x-otp"));
        assertEquals("Bearer C1", sent.getFirst("Authorization"));
        assertEquals("A1", r.getAccessToken());
        assertEquals("otp-token", r.getOtpAccessToken());
        assertEquals("+15550001", r.getMobileNumber());
    }

    @Test
    public void putAndDeleteCarryTheirBodies() {
        // With enabled false and every other argument null, the body holds only {"enabled":false},
        // and the path ends with a slash.
        assertEquals(200, new UpdateDelegateSigning(false, null, null, null, null).send().getStatusCode());
        assertEquals("PUT /v4/settings/delegate/ {\"enabled\":false}", method + " " + path + " " + body);
        new DeleteDocumentField("P1", "D1", "sig1").send();
        assertEquals("DELETE /v4/packages/P1/documents/D1/fields", method + " " + path);
        assertTrue(body.contains("sig1"));
    }

    @Test
    public void uploadSendsFileBytesAndReportsProgress() throws Exception {
        File file = File.createTempFile("doc", ".pdf");
        // 20000 zero bytes; each decodes to one UTF-8 character, so the captured body length must
        // also be 20000.
        Files.write(file.toPath(), new byte[20000]);
        int[] last = {0};
        reply = "{\"document_id\":\"D9\"}";
        UploadDocument upload = new UploadDocument("P1", "doc.pdf", Uri.fromFile(file), RuntimeEnvironment.getApplication());
        upload.setFileProgressListener(percent -> last[0] = percent);
        UploadLibraryDocumentResponse r = upload.send();
        assertEquals("POST /v4/packages/P1/documents doc.pdf", method + " " + path + " " + sent.getFirst("x-file-name"));
        assertEquals(20000, body.length());
        // The last percentage reported must be 100, showing that progress reached the end of the
        // file.
        assertEquals(100, last[0]);
        assertEquals("D9", r.getDocumentID());
    }

    @Test
    public void storedExpiryDecidesWhetherTokenExpired() {
        // The expiry is stored as absolute milliseconds. One minute ahead is not expired, while a
        // missing key gives the default 0, which counts as expired.
        AppPreferences.putLong("expires_in", System.currentTimeMillis() + 60000);
        assertFalse(TokenUtils.isTokenExpired(AppPreferences.getLong("expires_in", 0L)));
        assertTrue(TokenUtils.isTokenExpired(AppPreferences.getLong("missing", 0L)));
    }

    @Test
    public void secureValueIsStoredEncryptedAndReadBack() {
        AndroidKeyStoreProvider.install();
        AppPreferences.putSecureString("refresh_token", "R1");
        // The raw getString value is the stored ciphertext, so it must differ from "R1".
        assertNotEquals("R1", AppPreferences.getString("refresh_token", null));
        assertEquals("R1", AppPreferences.getSecureString("refresh_token", null));
    }
}
