// Stand-in for the platform's "AndroidKeyStore" JCA provider, because the JVM under Robolectric
// has none (on a device the platform installs it at process start). It keeps RSA key pairs made
// from a KeyPairGeneratorSpec in memory for the life of the process, each with a self-signed
// certificate, so KeyStore.getInstance("AndroidKeyStore") and
// KeyPairGenerator.getInstance("RSA", "AndroidKeyStore") work as the key code expects.
// install() must run once before the key code, where the platform would install the provider
// (e.g. in test setup).
package de.welsarex.stub.keystore;

import android.security.KeyPairGeneratorSpec;

import org.spongycastle.cert.jcajce.JcaX509CertificateConverter;
import org.spongycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

public final class StandInAndroidKeyStore extends Provider {

    public static final String NAME = "AndroidKeyStore";

    /** The key pairs of this process, by alias. */
    private static final Map<String, Entry> ENTRIES = new LinkedHashMap<>();

    private static final class Entry {
        final PrivateKey privateKey;
        final Certificate certificate;
        final Date created = new Date();

        Entry(PrivateKey privateKey, Certificate certificate) {
            this.privateKey = privateKey;
            this.certificate = certificate;
        }
    }

    private StandInAndroidKeyStore() {
        super(NAME, 1.0, "Stand-in for the Android key store");
        putService(new Service(this, "KeyStore", NAME, KeyStoreEngine.class.getName(), null, null) {
            @Override
            public Object newInstance(Object constructorParameter) {
                return new KeyStoreEngine();
            }
        });
        putService(new Service(this, "KeyPairGenerator", "RSA", RsaGeneratorEngine.class.getName(), null, null) {
            @Override
            public Object newInstance(Object constructorParameter) {
                return new RsaGeneratorEngine();
            }
        });
    }

    /**
     * Registers the provider unless this class already did; one left by another class loader is
     * replaced.
     */
    public static synchronized void install() {
        Provider current = Security.getProvider(NAME);
        if (current != null && current.getClass() != StandInAndroidKeyStore.class) {
            Security.removeProvider(NAME);
            current = null;
        }
        if (current == null) {
            Security.addProvider(new StandInAndroidKeyStore());
        }
    }

    public static final class KeyStoreEngine extends KeyStoreSpi {

        @Override
        public void engineLoad(InputStream stream, char[] password) {
            if (stream != null) {
                throw new IllegalArgumentException("InputStream not supported");
            }
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("Can not serialize AndroidKeyStore to OutputStream");
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            synchronized (ENTRIES) {
                Entry entry = ENTRIES.get(alias);
                return entry == null ? null : entry.privateKey;
            }
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            synchronized (ENTRIES) {
                Entry entry = ENTRIES.get(alias);
                return entry == null ? null : new Certificate[]{entry.certificate};
            }
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            synchronized (ENTRIES) {
                Entry entry = ENTRIES.get(alias);
                return entry == null ? null : entry.certificate;
            }
        }

        /**
         * Key store entries need no password, as in the platform key store.
         */
        @Override
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protParam) {
            synchronized (ENTRIES) {
                Entry entry = ENTRIES.get(alias);
                return entry == null ? null : new KeyStore.PrivateKeyEntry(entry.privateKey, new Certificate[]{entry.certificate});
            }
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            synchronized (ENTRIES) {
                Entry entry = ENTRIES.get(alias);
                return entry == null ? null : entry.created;
            }
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
            if (!(key instanceof PrivateKey) || chain == null || chain.length == 0) {
                throw new KeyStoreException("only private keys with a certificate are kept");
            }
            synchronized (ENTRIES) {
                // Only the first certificate of the chain is kept, so engineGetCertificateChain
                // later returns a one-element array, whereas the platform key store returns the
                // whole chain that was set.
                ENTRIES.put(alias, new Entry((PrivateKey) key, chain[0]));
            }
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("encoded keys are not supported");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            // The platform key store accepts trusted certificate entries. This stub refuses them,
            // and its engineIsCertificateEntry always answers false.
            throw new KeyStoreException("certificate entries are not supported");
        }

        @Override
        public void engineDeleteEntry(String alias) {
            synchronized (ENTRIES) {
                ENTRIES.remove(alias);
            }
        }

        @Override
        public Enumeration<String> engineAliases() {
            synchronized (ENTRIES) {
                return Collections.enumeration(new java.util.ArrayList<>(ENTRIES.keySet()));
            }
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            synchronized (ENTRIES) {
                return ENTRIES.containsKey(alias);
            }
        }

        @Override
        public int engineSize() {
            synchronized (ENTRIES) {
                return ENTRIES.size();
            }
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return engineContainsAlias(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            synchronized (ENTRIES) {
                for (Map.Entry<String, Entry> entry : ENTRIES.entrySet()) {
                    if (entry.getValue().certificate.equals(cert)) {
                        return entry.getKey();
                    }
                }
                return null;
            }
        }
    }

    /**
     * Makes an RSA key pair for the alias, subject, serial number and validity of a
     * KeyPairGeneratorSpec, and keeps it under that alias.
     */
    public static final class RsaGeneratorEngine extends KeyPairGeneratorSpi {

        private KeyPairGeneratorSpec spec;
        private SecureRandom random;

        @Override
        public void initialize(int keysize, SecureRandom random) {
            throw new IllegalArgumentException("cannot initialize without a KeyPairGeneratorSpec");
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyPairGeneratorSpec)) {
                throw new InvalidAlgorithmParameterException("a KeyPairGeneratorSpec is required");
            }
            this.spec = (KeyPairGeneratorSpec) params;
            this.random = random != null ? random : new SecureRandom();
        }

        @Override
        public KeyPair generateKeyPair() {
            if (spec == null) {
                throw new IllegalStateException("not initialized");
            }
            try {
                // The key pair comes from an ordinary software RSA provider, so the private key's
                // encoded bytes can be read. Private keys from the platform key store do not
                // expose their key material, and their getEncoded returns null.
                KeyPairGenerator generator = platformRsaGenerator();
                generator.initialize(spec.getKeySize() > 0 ? spec.getKeySize() : 2048, random);
                KeyPair pair = generator.generateKeyPair();

                X500Principal subject = spec.getSubjectDN();
                BigInteger serial = spec.getSerialNumber() != null ? spec.getSerialNumber() : BigInteger.ONE;
                Date start = spec.getStartDate();
                Date end = spec.getEndDate();
                if (start == null || end == null) {
                    Calendar calendar = Calendar.getInstance();
                    start = calendar.getTime();
                    calendar.add(Calendar.YEAR, 1);
                    end = calendar.getTime();
                }
                Certificate certificate = new JcaX509CertificateConverter().getCertificate(
                        new JcaX509v3CertificateBuilder(subject, serial, start, end, subject, pair.getPublic())
                                .build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));

                synchronized (ENTRIES) {
                    ENTRIES.put(spec.getKeystoreAlias(), new Entry(pair.getPrivate(), certificate));
                }
                return pair;
            } catch (Exception e) {
                throw new IllegalStateException("Could not generate key pair for " + spec.getKeystoreAlias(), e);
            }
        }

        private static KeyPairGenerator platformRsaGenerator() throws java.security.NoSuchAlgorithmException {
            for (Provider provider : Security.getProviders("KeyPairGenerator.RSA")) {
                if (!NAME.equals(provider.getName())) {
                    return KeyPairGenerator.getInstance("RSA", provider);
                }
            }
            throw new java.security.NoSuchAlgorithmException("no RSA key pair generator besides the stand-in");
        }
    }
}
