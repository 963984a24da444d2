/*
 * Tests two certificate helpers against the three certificates in certs.pem. CaIssuerIndex finds a
 * certificate's issuer among known CAs. CertificateChainCleaner is built from a platform trust
 * manager whose keystore holds only the CA. The stranger shares the CA's subject name but not its
 * key, which tells a match by name apart from a match by key.
 */
package app.security.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.junit.Test;

/**
 * certs.pem (made with keytool): a self-signed "CN=Test CA", a leaf it signed, and a stranger that
 * is self-signed under the same name "CN=Test CA" with another key.
 */
public class CertTest {
    private final List<X509Certificate> certs = load();
    /**
     * These indexes follow the order of the certificates in certs.pem.
     */
    private final X509Certificate ca = certs.get(0), leaf = certs.get(1), stranger = certs.get(2);

    @SuppressWarnings("unchecked")
    private static List<X509Certificate> load() {
        try (InputStream in = CertTest.class.getResourceAsStream("certs.pem")) {
            // generateCertificates reads every PEM block in the stream, and the copy into an
            // ArrayList gives indexed access.
            return new ArrayList<>((java.util.Collection<X509Certificate>) CertificateFactory.getInstance("X.509").generateCertificates(in));
        } catch (Exception e) {
            // Any failure to read or parse the file becomes an AssertionError when the test class
            // is instantiated.
            throw new AssertionError(e);
        }
    }

    @Test
    public void issuerIndexFindsTheSignerByNameAndKey() {
        CaIssuerIndex index = new CaIssuerIndex(ca);
        assertSame(ca, index.findIssuer(leaf));
        // Same issuer name as the CA, but not signed by its key.
        assertNull(index.findIssuer(stranger));
    }

    @Test
    public void cleanerEndsATrustedChainAtTheCaAndRefusesAStranger() throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with a null stream creates an empty keystore, ready for the single CA entry.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        CertificateChainCleaner cleaner = CertificateChainCleaner.Factory.buildCleaner((X509TrustManager) factory.getTrustManagers()[0]);

        assertEquals(List.<Certificate>of(leaf, ca), cleaner.clean(List.of(leaf, ca), "leaf.test"));
        assertThrows(SSLPeerUnverifiedException.class, () -> cleaner.clean(List.of(stranger), "leaf.test"));
    }
}
