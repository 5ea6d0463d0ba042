package app.core

import android.util.Base64
import java.security.KeyFactory
import java.security.PublicKey
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import timber.log.Timber

/**
 * Checks that a purchase's JSON was signed by Google Play with the app's licence key.
 */
object SignatureVerifier {

    /**
     * True only when the signature over signedData verifies against base64PublicKey. A blank
     * input, a key that does not decode and any failure give false.
     */
    fun verifyPurchase(base64PublicKey: String, signedData: String?, signature: String?): Boolean {
        if (base64PublicKey.isBlank() || signedData.isNullOrBlank() || signature.isNullOrBlank()) {
            Timber.w("Purchase verification failed: missing data")
            return false
        }
        return try {
            verify(generatePublicKey(base64PublicKey), signedData, signature)
        } catch (e: Exception) {
            Timber.w(e, "Purchase verification failed")
            false
        }
    }

    private fun generatePublicKey(encodedPublicKey: String): PublicKey {
        val decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT)
        return KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(decodedKey))
    }

    private fun verify(publicKey: PublicKey, signedData: String, signature: String): Boolean {
        val signatureBytes = Base64.decode(signature, Base64.DEFAULT)
        val verifier = Signature.getInstance("SHA1withRSA")
        verifier.initVerify(publicKey)
        verifier.update(signedData.toByteArray())
        return verifier.verify(signatureBytes)
    }
}
