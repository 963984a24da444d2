package app.security.cert

import java.security.cert.X509Certificate

/** Finds the CA certificate that issued a certificate. */
interface IssuerIndex {
    /** Returns the issuer of [cert], or null when none is known. */
    fun findIssuer(cert: X509Certificate): X509Certificate?
}
