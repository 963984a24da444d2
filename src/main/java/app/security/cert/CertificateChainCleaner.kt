/*
 * Declares chain cleaning as an abstract operation. The factory builds an instance that delegates
 * to OkHttp's platform-specific cleaner for the given trust manager, so callers depend only on
 * this type.
 */
package app.security.cert

import okhttp3.internal.platform.Platform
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
        fun buildCleaner(trustManager: X509TrustManager): CertificateChainCleaner {
            // Platform.get() returns the platform OkHttp detected for the current runtime, so the
            // cleaning behaviour follows that platform.
            val platformCleaner = Platform.get().buildCertificateChainCleaner(trustManager)
            return object : CertificateChainCleaner() {
                override fun clean(chain: List<Certificate>, hostname: String): List<Certificate> =
                    platformCleaner.clean(chain, hostname)
            }
        }
    }
}
