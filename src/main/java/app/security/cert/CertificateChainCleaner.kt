package app.security.cert

import B4.m_2
import java.security.cert.Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.X509TrustManager

abstract class CertificateChainCleaner {

    /** Returns the cleaned form of [chain] for [hostname]. */
    @Throws(SSLPeerUnverifiedException::class)
    abstract fun clean(chain: List<Certificate>, hostname: String): List<Certificate>

    /** Creates [CertificateChainCleaner] instances. */
    companion object Factory {

        /** Creates a [CertificateChainCleaner] for [trustManager]. */
        fun buildCleaner(trustManager: X509TrustManager): CertificateChainCleaner =
            m_2.a.g().c(trustManager)
    }
}
