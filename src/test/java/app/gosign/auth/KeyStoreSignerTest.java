/*
 * Checks that KeyStoreSigner.encrypt under an alias changes a PIN, that decrypt with the same
 * alias recovers it, and that an empty input encrypts to an empty string.
 */
package app.gosign.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import app.host.AndroidKeyStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyStoreSignerTest {

    @Test
    public void pinEncryptedUnderAKeyDecryptsBackAndEmptyStaysEmpty() throws Exception {
        // Installed before getInstance, so the provider is in place when the signer first uses it.
        AndroidKeyStoreProvider.install();
        KeyStoreSigner signer = KeyStoreSigner.getInstance();
        String encrypted = signer.encrypt("user-pin", "4711");
        assertNotEquals("4711", encrypted);
        assertEquals("4711", signer.decrypt("user-pin", encrypted));
        assertEquals("", signer.encrypt("user-pin", ""));
    }
}
