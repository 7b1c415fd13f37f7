/*
 * Encrypts and decrypts short strings with AES-GCM, and signs data with the user's private key,
 * using keys that KeyManager returns. encrypt and decrypt get a SecretKey for a caller-given alias
 * and exchange Base64 text whose bytes are the IV followed by the ciphertext. Signing has a
 * required order: initSigning builds and initialises a Signature engine, and sign,
 * getSignatureEngine or a SignatureContentSigner built around that engine then use it. The
 * invalidated flag is shared state that records when initSigning found the private key missing or
 * permanently invalidated. SignatureContentSigner adapts a prepared engine to the SpongyCastle
 * ContentSigner interface by buffering content in memory and signing it on demand.
 */
package app.gosign.auth;

import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.AEADBadTagException;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;
import org.spongycastle.operator.ContentSigner;

public class KeyStoreSigner {

  /**
   * Android Keystore handle, replaced each time loadKeyStore runs.
   */
  private KeyStore keyStore;
  /**
   * Stays null until initSigning obtains a private key, so sign must not be called before that.
   */
  private Signature signature;
  /**
   * Lets callers tell a missing or permanently invalidated private key apart from other
   * signing-setup failures after initSigning returns false.
   */
  private boolean invalidated;

  private static KeyStoreSigner instance;

  /**
   * GCM nonce size in bytes, expected at the front of every payload that decrypt reads.
   * GCM_TAG_LENGTH below is in bits, so the tag occupies 128 / 8 = 16 bytes.
   */
  private static final int GCM_IV_LENGTH = 12;
  private static final int GCM_TAG_LENGTH = 128;

  private KeyStoreSigner()
      throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
    loadKeyStore();
  }

  /**
   * Lazily creates the shared instance, so the first call can throw whatever loading the keystore
   * throws.
   */
  public static KeyStoreSigner getInstance()
      throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {

    if (instance == null) {
      instance = new KeyStoreSigner();
    }

    return instance;
  }

  /**
   * Reverses encrypt for the same key alias. Null or empty input is returned unchanged rather than
   * decrypted.
   */
  public String decrypt(String key, String encryptedUserData)
      throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException,
      NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException,
      NoSuchPaddingException {

    if (encryptedUserData != null && !encryptedUserData.isEmpty()) {

      SecretKey secretKey = (SecretKey) KeyManager.getInstance().getOrCreateKey(key, null);

      final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");

      byte[] data = Base64.decode(encryptedUserData, Base64.DEFAULT);
      byte[] result;
      // A prefixed-IV payload needs at least 12 IV bytes plus the 16-byte tag, which is 28 bytes.
      // A 5-byte PIN from encrypt decodes to 12 + 5 + 16 = 33 bytes, so it takes this branch, and
      // bytes 0 to 11 become the IV.
      if (data.length >= GCM_IV_LENGTH + GCM_TAG_LENGTH / 8) {
        try {
          GCMParameterSpec spec = new GCMParameterSpec(GCM_TAG_LENGTH, data, 0, GCM_IV_LENGTH);
          cipher.init(Cipher.DECRYPT_MODE, secretKey, spec);
          result = cipher.doFinal(data, GCM_IV_LENGTH, data.length - GCM_IV_LENGTH);
        } catch (AEADBadTagException e) {
          result = decryptWithFixedIv(cipher, secretKey, data);
        }
      } else {
        // Payloads shorter than 28 bytes cannot hold an IV and a tag, so they are only tried in
        // the fixed-IV layout.
        result = decryptWithFixedIv(cipher, secretKey, data);
      }

      // Decodes with the platform default charset, matching the getBytes call in encrypt.
      encryptedUserData = new String(result);
    }
    return encryptedUserData;
  }

  /**
   * Returns Base64 text that decrypt accepts for the same alias. Null or empty input comes back
   * unchanged.
   */
  public String encrypt(String key, String userPin)
      throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException,
      NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException,
      NoSuchPaddingException {

    if (userPin != null && !userPin.isEmpty()) {

      SecretKey secretKey = (SecretKey) KeyManager.getInstance().getOrCreateKey(key, null);

      final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
      // No IV is supplied, so the cipher picks one. It must be read back with getIV and stored
      // with the data, because decrypt needs it.
      cipher.init(Cipher.ENCRYPT_MODE, secretKey);
      byte[] iv = cipher.getIV();

      byte[] encrypted = cipher.doFinal(userPin.getBytes());
      // doFinal already appends the GCM tag to the ciphertext, so the packed bytes are IV, then
      // ciphertext, then tag. Base64.DEFAULT inserts line breaks, which Base64.decode in decrypt
      // accepts.
      byte[] data = new byte[iv.length + encrypted.length];
      System.arraycopy(iv, 0, data, 0, iv.length);
      System.arraycopy(encrypted, 0, data, iv.length, encrypted.length);

      userPin = Base64.encodeToString(data, Base64.DEFAULT);
    }
    return userPin;
  }

  /**
   * Decrypts data that carries no IV: the whole buffer is treated as ciphertext plus tag, and the
   * bytes of a constant string serve as the IV. It can only succeed on data encrypted with that
   * same IV and key.
   */
  private byte[] decryptWithFixedIv(Cipher cipher, SecretKey secretKey, byte[] data)
      throws InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
    GCMParameterSpec spec = new GCMParameterSpec(GCM_TAG_LENGTH, "GoSignMobile".getBytes());
    cipher.init(Cipher.DECRYPT_MODE, secretKey, spec);
    return cipher.doFinal(data);
  }

  public Signature getSignatureEngine() {
    return signature;
  }

  /**
   * Prepares the engine for a JCA algorithm name such as SHA256withECDSA, and returns whether
   * signing can proceed.
   */
  public boolean initSigning(String algorithm) {
    boolean success;
    // Cleared first so that a true value left by an earlier call does not outlive a later success.
    invalidated = false;
    try {
      PrivateKey pk = KeyManager.getInstance().getUserPrivateKey();
      if (pk != null) {
        signature = Signature.getInstance(algorithm);
        signature.initSign(pk);
        success = true;
      } else {
        // A missing key is reported the same way as a permanently invalidated one.
        success = false;
        invalidated = true;
      }
    } catch (KeyPermanentlyInvalidatedException e) {
      e.printStackTrace();
      success = false;
      invalidated = true;
    } catch (Exception e) {
      e.printStackTrace();
      success = false;
    }

    return success;
  }

  public void loadKeyStore()
      throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
    keyStore = KeyStore.getInstance("AndroidKeyStore");
    keyStore.load(null);
  }

  public boolean isInvalidated() {
    return invalidated;
  }

  public void setInvalidated(boolean invalidated) {
    this.invalidated = invalidated;
  }

  /**
   * Feeds the given bytes as the message and signs them. After sign() the JCA engine resets to its
   * initialised state, so it can be reused with the same key.
   */
  public byte[] sign(byte[] hash) throws SignatureException {
    signature.update(hash);
    return signature.sign();
  }

  /**
   * Lets SpongyCastle builders sign through a Signature that was already initialised elsewhere,
   * such as getSignatureEngine's. Content written to getOutputStream is buffered and signed in one
   * pass.
   */
  public static class SignatureContentSigner implements ContentSigner {

    /**
     * Keys are lowercase JCA algorithm names and values are the standard ECDSA-with-SHA and
     * SHA-with-RSA object identifiers. Lookups therefore match regardless of the caller's casing.
     */
    private static Map<String, AlgorithmIdentifier> ALGORITHMS = new HashMap<String, AlgorithmIdentifier>();
    private String algorithm;
    private ByteArrayOutputStream buffer;
    private Signature signature;

    static {
      ALGORITHMS.put("SHA1withECDSA".toLowerCase(),
          new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.10045.4.1")));
      ALGORITHMS.put("SHA256withECDSA".toLowerCase(),
          new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.10045.4.3.2")));
      ALGORITHMS.put("SHA384withECDSA".toLowerCase(),
          new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.10045.4.3.3")));
      ALGORITHMS.put("SHA512withECDSA".toLowerCase(),
          new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.10045.4.3.4")));

      ALGORITHMS.put("SHA1withRSA".toLowerCase(),
          new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.1.1.5")));
      ALGORITHMS.put("SHA256withRSA".toLowerCase(),
          new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.1.1.11")));
      ALGORITHMS.put("SHA384withRSA".toLowerCase(),
          new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.1.1.12")));
      ALGORITHMS.put("SHA512withRSA".toLowerCase(),
          new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.1.1.13")));
    }

    public SignatureContentSigner(PrivateKey privateKey, String signatureAlgorithm,
        Signature signature) {
      this.signature = signature;
      // Lowercased to match the map keys, so sha256WithRSA and SHA256withRSA resolve to the same
      // identifier.
      algorithm = signatureAlgorithm.toLowerCase();

      try {
        buffer = new ByteArrayOutputStream();
      } catch (Exception e) {
        throw new IllegalArgumentException(e.getMessage());
      }
    }

    @Override
    public AlgorithmIdentifier getAlgorithmIdentifier() {
      // Unmapped names fail here, when the builder asks for the identifier, rather than at
      // construction.
      AlgorithmIdentifier identifier = ALGORITHMS.get(algorithm);
      if (identifier == null) {
        throw new IllegalArgumentException("Does not support algorithm: " + algorithm);
      }
      return identifier;
    }

    @Override
    public OutputStream getOutputStream() {
      return buffer;
    }

    @Override
    public byte[] getSignature() {
      try {
        // Signs everything written to the buffer so far. The buffer is not cleared afterwards.
        signature.update(buffer.toByteArray());
        return signature.sign();
      } catch (GeneralSecurityException e) {
        e.printStackTrace();
      }

      // Returns null on failure after printing the stack trace, instead of throwing.
      return null;
    }
  }
}
