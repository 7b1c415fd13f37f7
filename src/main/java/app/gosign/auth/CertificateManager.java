/*
 * Holds the Android KeyStore and turns the user's key pair into a PKCS#10 certificate request,
 * then stores the certificate the server returns. The key store is loaded once, when the shared
 * instance is built. createCertificationRequest reads the key pair from KeyManager and signs the
 * request with the engine from KeyStoreSigner. importCertificate later attaches the issued
 * certificate to the private key saved under the user id alias. Both steps key on
 * Prefs.getUserId(), so it must not change between them.
 */
package app.gosign.auth;

import android.util.Base64;

import app.session.Prefs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.UnrecoverableEntryException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.UUID;

import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.pkcs.PKCS10CertificationRequest;
import org.spongycastle.pkcs.PKCS10CertificationRequestBuilder;
import org.spongycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

public class CertificateManager {
    private KeyStore keyStore;
    private static CertificateManager instance;
    private PKCS10CertificationRequest certificationRequest;
    private KeyStoreSigner.SignatureContentSigner signer;

    private CertificateManager() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        initKeyStore();
    }

    /**
     * Encodes as one Base64 line with no line breaks, e.g. bytes 01 02 03 become "AQID". The
     * PrintStream round trip leaves the text unchanged because Base64 output is ASCII.
     */
    public static String encodeBase64(byte[] encoded) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();

        PrintStream ps = new PrintStream(data);
        ps.print(Base64.encodeToString(encoded, Base64.NO_WRAP));

        String s = data.toString();
        return s;
    }

    /**
     * Builds the instance on first call, which loads the key store. A failure surfaces as one of
     * the declared exceptions and leaves the instance null, so the next call tries again.
     */
    public static CertificateManager getInstance() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        if (instance == null)
            instance = new CertificateManager();
        return instance;
    }

    public PKCS10CertificationRequest createCertificationRequest() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
    
        /*Generate Unique Serial Number */
        UUID serialNumber = UUID.randomUUID();

        KeyManager keyManager = KeyManager.getInstance();
        KeyPair keyPair = keyManager.getKeyPair();

        KeyStoreSigner factory = KeyStoreSigner.getInstance();
        Signature signature = factory.getSignatureEngine();

        // Subject name, e.g. "CN=user1,SerialNumber=" followed by a fresh UUID, so each request
        // carries a distinct serial.
        String dn = "CN=" + Prefs.getUserId() + ",SerialNumber=" + serialNumber;
        // Pick the signature algorithm matching the key type, ECDSA by default
        String algorithm = "";
        switch (keyPair.getPublic().getAlgorithm()) {
            case "EC":
            case "ec":
                algorithm = "SHA256withECDSA";
                break;
            case "rsa":
            case "RSA":
                algorithm = "SHA256withRSA";
                break;
            default:
                algorithm = "SHA256withECDSA";
        }
        // The signer and the built request are kept in fields and replaced on each call.
        signer = new KeyStoreSigner.SignatureContentSigner(keyPair.getPrivate(), algorithm, signature);
        X500Name name = new X500Name(dn);
        PKCS10CertificationRequestBuilder requestBuilder = new JcaPKCS10CertificationRequestBuilder(name, keyPair.getPublic());
        certificationRequest = requestBuilder.build(signer);
        return certificationRequest;
    }

    public void initKeyStore() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        keyStore = KeyStore.getInstance("AndroidKeyStore");
        // AndroidKeyStore takes no stream or password, hence null, and it must be loaded before
        // any entry is read or written.
        keyStore.load(null);
    }

    public void importCertificate(String alias, String certificateString) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException, CertificateException {
        // A null certificate does nothing. Base64.DEFAULT accepts line breaks, so wrapped Base64
        // text decodes too.
        if (certificateString != null) {
            byte[] decodedCert = Base64.decode(certificateString, Base64.DEFAULT);
            CertificateFactory cf = null;
            cf = CertificateFactory.getInstance("X.509");
            X509Certificate cert = null;
            cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(decodedCert));
            // Replace the user's key entry with one carrying the issued certificate
            KeyStore.Entry entry = keyStore.getEntry(Prefs.getUserId(), null);
            // Requires a private key entry under the user id alias. A missing alias gives a null
            // entry, and an entry of another type fails the cast.
            KeyStore.PrivateKeyEntry oldEntry = ((KeyStore.PrivateKeyEntry) entry);
            // The new entry keeps the same private key, now paired with a one-certificate chain.
            KeyStore.PrivateKeyEntry privateKeyEntry = new KeyStore.PrivateKeyEntry(oldEntry.getPrivateKey(), new Certificate[]{cert});
            keyStore.setEntry(Prefs.getUserId(), privateKeyEntry, null);
        }
    }
}
