/*
 * Groups the CA certificates by subject name once, at construction. findIssuer looks up the
 * certificate's issuer name and returns the first candidate whose public key verifies the
 * certificate's signature. Equality and hashing compare only that index.
 */
package app.security.cert

import java.security.cert.X509Certificate
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import javax.security.auth.x500.X500Principal

/** In-memory [IssuerIndex] built from the given CA certificates. */
class CaIssuerIndex(vararg caCerts: X509Certificate) : IssuerIndex {
    private val index: Map<X500Principal, Set<X509Certificate>> =
        caCerts.groupBy { it.subjectX500Principal }
            .mapValues { it.value.toSet() }

    override fun findIssuer(cert: X509Certificate): X509Certificate? {
        val candidates = index[cert.issuerX500Principal] ?: return null
        // Any exception from verify rejects that candidate, so CAs that share a name but have
        // different keys are told apart; the result is null when none verifies.
        return candidates.firstOrNull { ca ->
            try {
                cert.verify(ca.publicKey)
                true
            } catch (e: Exception) {
                false
            }
        }
    }

    override fun equals(other: Any?): Boolean =
        other === this || (other is CaIssuerIndex && other.index == this.index)

    override fun hashCode(): Int = index.hashCode()
}
