package app.core

import java.security.cert.CertificateParsingException
import java.security.cert.X509Certificate
import java.util.Locale
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLException
import javax.net.ssl.SSLSession

object SubjectAltNameVerifier : HostnameVerifier {

    // Subject Alternative Name type 7 is an IP address, type 2 a DNS name.
    fun X509Certificate.getAllSubjectAltNames(): List<String> {
        // IP entries come before DNS entries in the combined list.
        return getSubjectAltNamesOfType(7) +
                getSubjectAltNamesOfType(2)
    }

    /**
     * Converts this string to lowercase using the US locale if it is an ASCII string.
     * Otherwise, returned unchanged.
     */
    fun String.toLowerCaseIfAscii(): String {
        return if (isAscii) lowercase(Locale.US) else this
    }

    /**
     * Returns true if given `string` is ASCII.
     */
    val String.isAscii: Boolean
        get() = length == utf8Length().toInt()

    /**
     * Returns all `type` Subject Alternative Names (see [java.security.cert.X509Certificate.getSubjectAlternativeNames])
     * from the given certificate.
     */
    fun X509Certificate.getSubjectAltNamesOfType(subjectAltNameType: Int): List<String> {
        try {
            // No SAN extension, or a parse failure below, yields an empty list rather than an
            // error.
            val altNameList = this.subjectAlternativeNames ?: return emptyList()
            val result = mutableListOf<String>()

            for (site in altNameList) {

                if (site == null || site.size < 2 || site[0] != subjectAltNameType) continue

                val altName = site[1] ?: continue
                // Entries of these two types are read as strings. Other types are filtered out
                // above.
                result.add(altName as String)

            }

            return result
        } catch (_: CertificateParsingException) {
            return emptyList()
        }
    }

    fun verifyHost(host: String, certificate: X509Certificate): Boolean {
        // Only Subject Alternative Names are consulted. IP hosts match type 7 entries, all others
        // type 2.
        return if (InetAddressUtil.isIpAddress(host)) {
            verifyIpAddress(host, certificate)
        } else {
            verifyDnsName(host, certificate)
        }
    }

    /**
     * Returns `true` if `certificate` matches `hostname`.
     */
    fun verifyDnsName(host: String, certificate: X509Certificate): Boolean {
        // The host is lowercased only when ASCII. The pattern is lowercased inside
        // matchesHostPattern.
        val canonicalHost = host.toLowerCaseIfAscii()
        return certificate.getSubjectAltNamesOfType(2).any {
            matchesHostPattern(canonicalHost, it)
        }
    }

    /**
     * Returns true if an HTTPS server with `certificate` is valid for `ipAddress`.
     */
    fun verifyIpAddress(ipAddress: String, certificate: X509Certificate): Boolean {
        // Both sides go through toCanonicalHost, so they are compared in the same form.
        val canonicalIpAddress = ipAddress.toCanonicalHost()
        return certificate.getSubjectAltNamesOfType(7).any {
            canonicalIpAddress == it.toCanonicalHost()
        }
    }

    /**
     * Returns `true` if this pattern matches `hostName`. In addition to fully-qualified
     * hostnames, patterns may have the `*` wildcard character as the left-most character of a
     * domain name component. For example, `*.example.com` will match `foo.example.com` but not
     * `example.com` or `bar.foo.example.com`.
     */
    fun matchesHostPattern(hostNameI: String?, hostPatternI: String?): Boolean {
        var hostName = hostNameI
        var hostPattern = hostPatternI
        // Basic sanity checks
        if (hostName.isNullOrEmpty() ||
            hostName.startsWith(".") ||
            hostName.endsWith("..")
        ) {
            // Invalid domain name
            return false
        }
        if (hostPattern.isNullOrEmpty() ||
            hostPattern.startsWith(".") ||
            hostPattern.endsWith("..")
        ) {
            // Invalid pattern
            return false
        }

        // Normalize hostName and hostPattern to be fully-qualified as simplifies the rest of the
        // checks.
        if (!hostName.endsWith(".")) {
            // Adding a trailing dot makes "example.com" and "example.com." compare equal.
            hostName += "."
        }
        if (!hostPattern.endsWith(".")) {
            hostPattern += "."
        }

        hostPattern = hostPattern.toLowerCaseIfAscii()
        if (!hostPattern.contains("*")) {
            // If not wildcard pattern, fallback to doing an string equality comparison.
            return hostName == hostPattern
        }

        // Rejects patterns like "f*.example.com." or "*.*.example.com.".
        if (!hostPattern.startsWith("*.") ||
            hostPattern.indexOf('*', 1) != -1
        ) {
            // Asterisk is only valid in the left-most domain name label and must be the only
            // character in that label.
            return false
        }

        // It's not possible for the patten to match a hostName that is smaller than the pattern.
        if (hostName.length < hostPattern.length) {
            return false
        }
        if ("*." == hostPattern) {
            // A bare wildcard is not permitted.
            return false
        }

        // The part of the pattern after the "*" (starting with a dot) must end the host name.
        val suffixLength: Int = hostPattern.length - 1
        // For "*.example.com." the required suffix is ".example.com.".
        if (!hostName.endsWith(hostPattern.substring(1))) {
            return false
        }

        // The part matched by the "*" must not contain a dot.
        val prefixLength: Int = hostName.length - suffixLength
        if (prefixLength <= 0) {
            return true
        }
        val lastDotConsidered: Int = hostName.lastIndexOf('.', prefixLength - 1)
        return lastDotConsidered == -1
    }


    override fun verify(host: String, session: SSLSession): Boolean {
        // Non-ASCII hosts are rejected before any certificate is examined.
        if (!host.isAscii) {
            return false
        }

        try {
            val certificates = session.peerCertificates
            // The first peer certificate is the peer's own, so only it is checked.
            val certificate = certificates[0] as X509Certificate
            return verifyHost(host, certificate)
        } catch (_: SSLException) {
            return false
        }
    }
}
