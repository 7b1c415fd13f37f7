/*
 * Sends a client-credentials login twice to an in-process RAS server. With the server's own client
 * id and secret it expects status 200 and an access token. With the secret "wrong" it expects
 * status 401 and the error description "Unknown client".
 */
package com.fenmevex.sdk.apis.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.calrenor.sdk.apis.authentication.responses.AuthenticationResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.ras.RasServer;

@RunWith(RobolectricTestRunner.class)
public class LoginAuthenticationTest {

    @Test
    public void clientCredentialsFormLoginGetsTokenOrErrorDescription() throws Exception {
        RasServer ras = new RasServer(0);
        String url = ras.baseUrl + "adss/service/ras";
        AuthenticationResponse r = (AuthenticationResponse) new LoginAuthentication(null, url, ras.clientId, ras.clientSecret, "client_credentials").send();
        assertEquals(200, r.getStatusCode());
        assertNotNull(r.getAccessToken());
        // The request is the same apart from the secret, so the 401 and its description can only
        // come from the secret.
        r = (AuthenticationResponse) new LoginAuthentication(null, url, ras.clientId, "wrong", "client_credentials").send();
        assertEquals(401, r.getStatusCode());
        assertEquals("Unknown client", r.getErrorDescription());
        ras.stop();
    }
}
