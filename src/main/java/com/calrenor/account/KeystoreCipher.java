/*
 * Decrypts and encrypts Base64 strings with AES in GCM mode using a 128-bit tag. One path builds
 * its key from the embedded Base64 key material and uses a fixed 12-byte IV. The alias paths fetch
 * an AES key from the Android keystore, creating it on first use, and use the bytes of a fixed
 * 12-character string as IV. The singleton loads the keystore in its constructor, and getKey
 * relies on that loaded instance. Null or empty input is returned unchanged by every encrypt and
 * decrypt method.
 */
package com.calrenor.account;

import android.annotation.TargetApi;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class KeystoreCipher {
    private static KeystoreCipher instance;
    /**
     * Loaded by the constructor and replaced by getOrCreateKey; getKey reads from whichever
     * instance was loaded last.
     */
    private KeyStore keyStore;
    private static String keyMaterial = "BASE64_AES_KEY_PLACEHOLDER";
    private static byte[] gcmIv = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    private KeystoreCipher() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        loadKeyStore();
    }

    public static KeystoreCipher getInstance() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        if (instance == null) {
            instance = new KeystoreCipher();
        }
        return instance;
    }

    public String decryptWithDefaultKey(String encrypt) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if(encrypt != null && !encrypt.isEmpty()) {
            // The whole decoded key material becomes the key, so its decoded length sets the AES
            // key size.
            SecretKey sk = new SecretKeySpec(Base64.decode(keyMaterial, Base64.DEFAULT), "AES-256");

            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, sk, new GCMParameterSpec(128, gcmIv));
            // Input is Base64 of the ciphertext followed by the 16-byte tag. doFinal throws
            // AEADBadTagException, a BadPaddingException, when the tag does not verify. The text
            // is built with the platform default charset.
            byte[] textBytes = cipher.doFinal(Base64.decode(encrypt, Base64.DEFAULT));
            return new String(textBytes);
        } else {
            return encrypt;
        }
    }

    public String decryptWithAlias(String alias, String encrypt) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if(encrypt != null && !encrypt.isEmpty()) {
            SecretKey sk = (SecretKey) getKey(alias, null);

            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The IV must be the same bytes that encryptWithAlias uses, or the tag check in
            // doFinal fails.
            cipher.init(Cipher.DECRYPT_MODE, sk, new GCMParameterSpec(128, "SH-MobileApp".getBytes()));
            byte[] textBytes = cipher.doFinal(Base64.decode(encrypt, Base64.DEFAULT));
            return new String(textBytes);
        } else {
            return encrypt;
        }
    }

    public String encryptWithAlias(String alias, String plain) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if(plain != null && !plain.isEmpty()) {
            SecretKey sk = (SecretKey) getKey(alias, null);

            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, sk, new GCMParameterSpec(128, "SH-MobileApp".getBytes()));
            // Plain bytes use the platform default charset. Base64.DEFAULT output may contain line
            // breaks, which Base64.decode on the decrypt side accepts.
            byte[] textBytes = cipher.doFinal(plain.getBytes());
            return Base64.encodeToString(textBytes, Base64.DEFAULT);
        } else {
            return plain;
        }
    }

    /** Generates a new AES/GCM key under the alias; returns null if the alias already exists. */
    public SecretKey getOrCreateKey(String alias) throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, CertificateException {
        // Reloads the keystore so containsAlias also sees keys created since the constructor ran.
        keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        if (!keyStore.containsAlias(alias)) {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            // Randomized encryption is switched off because encryptWithAlias passes its own IV;
            // with it on, the keystore rejects a caller-supplied IV in ENCRYPT_MODE.
            keyGenerator.init(new KeyGenParameterSpec.Builder(alias,
                            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setRandomizedEncryptionRequired(false)
                    .build());

            return keyGenerator.generateKey();
        }
        return null;
    }

    /**
     * Marks API 23, which KeyGenParameterSpec in getOrCreateKey requires.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public Key getKey(String alias, char[] password) throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {

        // A null result means no key exists under the alias, so one is generated. The password
        // goes straight to the keystore, and the callers in this class pass null.
        SecretKey key = (SecretKey) keyStore.getKey(alias, password);
        if (key == null) {
            key = getOrCreateKey(alias);
        }
        return key;
    }

    /**
     * Called by the constructor; AndroidKeyStore takes no stream or password, hence load(null).
     */
    public void loadKeyStore() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
    }
}
