/*
 * Checks that KeystoreCipher encrypts text under an alias into something different from the input,
 * and that decrypting with the same alias gives the original back.
 */
package com.calrenor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import app.host.AndroidKeyStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeystoreCipherTest {

    @Test
    public void textEncryptedUnderAnAliasDecryptsBack() throws Exception {
        // Installed before getInstance, so the cipher finds the provider on its first use.
        AndroidKeyStoreProvider.install();
        KeystoreCipher cipher = KeystoreCipher.getInstance();
        String encrypted = cipher.encryptWithAlias("pin", "1234");
        assertNotEquals("1234", encrypted);
        assertEquals("1234", cipher.decryptWithAlias("pin", encrypted));
    }
}
