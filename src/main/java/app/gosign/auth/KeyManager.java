/*
 * Wraps the Android keystore as a singleton that is created lazily: the constructor opens the
 * "AndroidKeyStore" provider, and the generators create keys inside it under aliases. Both
 * key-pair generators use the stored user id as the alias and set a validity that ends three years
 * from now. Each keeps the pair it made in a field that getKeyPair returns. getUserPrivateKey
 * later reads the private key back under that same user id, so it returns null until a pair exists
 * for the current user. AES keys for other aliases come from getOrCreateKey, which asks the store
 * first and generates a key only when nothing is found.
 */
package app.gosign.auth;

import android.annotation.TargetApi;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import app.session.ContextApplication;
import app.session.Prefs;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Calendar;
import java.util.Locale;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.security.auth.x500.X500Principal;

public class KeyManager {
    /**
     * Set by the first getInstance call and reused by every later call.
     */
    private static KeyManager instance = null;
    private KeyStore keyStore;
    /**
     * Last pair made by either generator; null until one of them succeeds.
     */
    private KeyPair keyPair;

    private KeyManager() throws IOException, KeyStoreException,
            NoSuchAlgorithmException, CertificateException {
        keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The Android keystore is loaded with a null parameter before any lookup; no file or
        // password is involved.
        keyStore.load(null);
    }
    public static KeyManager getInstance() throws IOException, KeyStoreException,
            NoSuchAlgorithmException, CertificateException {
        if (instance == null) {
            instance = new KeyManager();
        }
        return instance;
    }

    @TargetApi(23)
    public KeyPair generateSigningKeyPair(int size, String type)
            throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        // Normalizes the name so that "ECDSA", in any letter case, reaches the provider as "EC";
        // any other value, such as "RSA", passes through unchanged.
        if (type.equalsIgnoreCase("ECDSA"))
            type = "EC";
        Locale current = Locale.getDefault();
        Locale.setDefault(new Locale("en"));        // key is generated under the English locale, restored afterwards
        try {
        Calendar end = Calendar.getInstance();
        // Validity end is the current time plus three years.
        end.add(Calendar.YEAR, 3);
        KeyPairGenerator kpg = KeyPairGenerator.getInstance(type, "AndroidKeyStore");
        // The alias is the user id, which is the alias getUserPrivateKey reads back. User
        // authentication is required and no validity duration is set, so each use of the private
        // key needs its own authorization.
        kpg.initialize(new KeyGenParameterSpec.Builder(Prefs.getUserId(),
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT
                        | KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY)
                .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                .setKeySize(size)
                .setUserAuthenticationRequired(true)
                .setKeyValidityEnd(end.getTime())
                .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1).build());

        // Replaces any pair kept from an earlier call.
        keyPair = kpg.generateKeyPair();
        } finally {
            Locale.setDefault(current);
        }
        return keyPair;
    }

    public KeyPair generateCertificateKeyPair(int size, String type) throws InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, NoSuchProviderException {
        Locale current = Locale.getDefault();
        Locale.setDefault(new Locale("en"));        // key is generated under the English locale, restored afterwards
        try {
        Calendar end = Calendar.getInstance();
        end.add(Calendar.YEAR, 3);
        if (type.equalsIgnoreCase("ECDSA")) {
            type = "EC";
        }
        // The generator is requested for RSA; the normalized type reaches the spec only through
        // setKeyType.
        KeyPairGenerator kpg = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");
        // This spec builder needs an application Context and describes a certificate with subject
        // "CN=" plus the user id and serial number 1, valid from now until the three-year end.
        kpg.initialize(new KeyPairGeneratorSpec.Builder(ContextApplication.getAppContext())
                .setSubject(new X500Principal("CN=" + Prefs.getUserId()))
                .setAlias(Prefs.getUserId())
                .setSerialNumber(BigInteger.ONE)
                .setKeySize(size)
                .setKeyType(type)
                .setStartDate(Calendar.getInstance().getTime())
                .setEndDate(end.getTime()).build());
        keyPair = kpg.generateKeyPair();
        } finally {
            Locale.setDefault(current);
        }
        return keyPair;
    }

    public SecretKey getOrCreateSecretKey(String alias)
            throws IOException, InvalidAlgorithmParameterException, KeyStoreException,
            NoSuchAlgorithmException, NoSuchProviderException, CertificateException {
        // Fetches and reloads the store again, replacing the instance the constructor set.
        keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        SecretKey secret = null;
        // A new secret key is generated only when the alias is not in the store yet
        if (!keyStore.containsAlias(alias)) {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            keyGenerator.init(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT |
                KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setRandomizedEncryptionRequired(false)
                    .build());
            // secret stays null when the alias already exists, so a non-null result means a key
            // was just generated.
            secret = keyGenerator.generateKey();
        }
        return secret;
    }

    @TargetApi(23)
    public Key getOrCreateKey(String alias, char[] password)
            throws IOException, InvalidAlgorithmParameterException, KeyStoreException,
            NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        // Looks the alias up first. A missing alias gives null and hands over to generation. The
        // cast assumes that any entry under this alias is a secret key.
        SecretKey secret = (SecretKey)keyStore.getKey(alias, password);
        if (secret == null) {
            secret = getOrCreateSecretKey(alias);
        }
        return secret;
    }

    public KeyPair getKeyPair() {
        return keyPair;
    }

    public PrivateKey getUserPrivateKey() {
        try {
            // A null protection parameter is passed for the entry; a missing alias, any other
            // entry type or an exception all end in null.
            KeyStore.Entry entry = keyStore.getEntry(Prefs.getUserId(), null);
            if (entry instanceof KeyStore.PrivateKeyEntry) {
                return ((KeyStore.PrivateKeyEntry)entry).getPrivateKey();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
