// Stands in for the Android keystore ("AndroidKeyStore" JCA provider), which Robolectric lacks: keys are kept in
// memory for the life of the process. The host (tests, start command) installs it before the app runs.
package app.host;

import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Date;
import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.spongycastle.cert.jcajce.JcaX509CertificateConverter;
import org.spongycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;

public class AndroidKeyStoreProvider extends Provider {
    static final ConcurrentHashMap<String, KeyStore.Entry> ENTRIES = new ConcurrentHashMap<>();

    public AndroidKeyStoreProvider() {
        super("AndroidKeyStore", "1.0", "in-memory Android keystore");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", Aes.class.getName());
        put("KeyPairGenerator.RSA", Rsa.class.getName());
        put("KeyPairGenerator.EC", Ec.class.getName());
    }

    /** Added last, so requests that name no provider still reach the JDK's own. */
    public static void install() {
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new AndroidKeyStoreProvider());
    }

    public static class Store extends KeyStoreSpi {
        public Key engineGetKey(String alias, char[] password) {
            KeyStore.Entry e = ENTRIES.get(alias);
            return e instanceof KeyStore.PrivateKeyEntry ? ((KeyStore.PrivateKeyEntry) e).getPrivateKey()
                    : e instanceof KeyStore.SecretKeyEntry ? ((KeyStore.SecretKeyEntry) e).getSecretKey() : null;
        }

        public Certificate[] engineGetCertificateChain(String alias) {
            KeyStore.Entry e = ENTRIES.get(alias);
            return e instanceof KeyStore.PrivateKeyEntry ? ((KeyStore.PrivateKeyEntry) e).getCertificateChain() : null;
        }

        public Certificate engineGetCertificate(String alias) {
            KeyStore.Entry e = ENTRIES.get(alias);
            if (e instanceof KeyStore.TrustedCertificateEntry) {
                return ((KeyStore.TrustedCertificateEntry) e).getTrustedCertificate();
            }
            return e instanceof KeyStore.PrivateKeyEntry ? ((KeyStore.PrivateKeyEntry) e).getCertificate() : null;
        }

        public Date engineGetCreationDate(String alias) {
            // Throws for every alias, whereas the Android keystore returns a creation date for the
            // entries it holds.
            throw new UnsupportedOperationException();
        }

        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            ENTRIES.put(alias, key instanceof PrivateKey ? new KeyStore.PrivateKeyEntry((PrivateKey) key, chain)
                    : new KeyStore.SecretKeyEntry((SecretKey) key));
        }

        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        public void engineSetCertificateEntry(String alias, Certificate cert) {
            ENTRIES.put(alias, new KeyStore.TrustedCertificateEntry(cert));
        }

        public void engineDeleteEntry(String alias) {
            ENTRIES.remove(alias);
        }

        public Enumeration<String> engineAliases() {
            return ENTRIES.keys();
        }

        public boolean engineContainsAlias(String alias) {
            return ENTRIES.containsKey(alias);
        }

        public int engineSize() {
            return ENTRIES.size();
        }

        public boolean engineIsKeyEntry(String alias) {
            return engineGetKey(alias, null) != null;
        }

        public boolean engineIsCertificateEntry(String alias) {
            return ENTRIES.get(alias) instanceof KeyStore.TrustedCertificateEntry;
        }

        public String engineGetCertificateAlias(Certificate cert) {
            for (String alias : ENTRIES.keySet()) {
                if (cert.equals(engineGetCertificate(alias))) {
                    return alias;
                }
            }
            return null;
        }

        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException();
        }

        /**
         * Ignores the stream. The Android keystore rejects a non-null stream, so a load(stream,
         * ...) call that passes here can fail on a device.
         */
        public void engineLoad(InputStream stream, char[] password) {
        }

        // Like the Android keystore, entries need no password.
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
            return ENTRIES.get(alias);
        }

        public void engineSetEntry(String alias, KeyStore.Entry entry, KeyStore.ProtectionParameter protection) {
            ENTRIES.put(alias, entry);
        }
    }

    public static class Aes extends KeyGeneratorSpi {
        private KeyGenParameterSpec spec;

        protected void engineInit(SecureRandom random) {
            throw new UnsupportedOperationException("KeyGenParameterSpec required");
        }

        protected void engineInit(int keySize, SecureRandom random) {
            throw new UnsupportedOperationException("KeyGenParameterSpec required");
        }

        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            // Only the alias and key size are used. Purposes, block modes and paddings are not
            // enforced here, unlike the Android keystore, which rejects a key used outside them.
            spec = (KeyGenParameterSpec) params;
        }

        protected SecretKey engineGenerateKey() {
            byte[] bytes = new byte[spec.getKeySize() > 0 ? spec.getKeySize() / 8 : 16];
            new SecureRandom().nextBytes(bytes);
            // The key material can be read back through getEncoded. Android keystore keys return
            // null there, so code that reads the bytes works here but not on a device.
            SecretKey key = new SecretKeySpec(bytes, "AES");
            ENTRIES.put(spec.getKeystoreAlias(), new KeyStore.SecretKeyEntry(key));
            return key;
        }
    }

    public static class Rsa extends Pairs {
        public Rsa() {
            super("RSA");
        }
    }

    public static class Ec extends Pairs {
        public Ec() {
            super("EC");
        }
    }

    /** Key pairs get a self-signed certificate from the spec's subject, serial and dates. */
    abstract static class Pairs extends KeyPairGeneratorSpi {
        private String algorithm;
        private KeyGenParameterSpec spec;

        Pairs(String algorithm) {
            this.algorithm = algorithm;
        }

        public void initialize(int keySize, SecureRandom random) {
            throw new UnsupportedOperationException("KeyGenParameterSpec required");
        }

        // The legacy KeyPairGeneratorSpec's key type, when set, overrides the generator's algorithm.
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
            if (params instanceof KeyPairGeneratorSpec) {
                KeyPairGeneratorSpec legacy = (KeyPairGeneratorSpec) params;
                if (legacy.getKeyType() != null) {
                    algorithm = legacy.getKeyType();
                }
                params = new KeyGenParameterSpec.Builder(legacy.getKeystoreAlias(), KeyProperties.PURPOSE_SIGN)
                        .setKeySize(legacy.getKeySize()).setCertificateSubject(legacy.getSubjectDN())
                        .setCertificateSerialNumber(legacy.getSerialNumber())
                        .setCertificateNotBefore(legacy.getStartDate()).setCertificateNotAfter(legacy.getEndDate()).build();
            }
            spec = (KeyGenParameterSpec) params;
        }

        public KeyPair generateKeyPair() {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm);
                if (spec.getKeySize() > 0) {
                    generator.initialize(spec.getKeySize());
                }
                KeyPair pair = generator.generateKeyPair();
                Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                        spec.getCertificateSubject(), spec.getCertificateSerialNumber(), spec.getCertificateNotBefore(),
                        spec.getCertificateNotAfter(), spec.getCertificateSubject(), pair.getPublic())
                        .build(new JcaContentSignerBuilder(algorithm.equals("EC") ? "SHA256withECDSA" : "SHA256withRSA").build(pair.getPrivate())));
                ENTRIES.put(spec.getKeystoreAlias(), new KeyStore.PrivateKeyEntry(pair.getPrivate(), new Certificate[]{cert}));
                return pair;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
