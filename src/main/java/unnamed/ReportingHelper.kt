package unnamed

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** Hands a mapper its error reporter; as the HMAC header (kind 3), it signs what the SDK sends. */
class ReportingHelper(@JvmField val reporter: CrashReporter, @Suppress("UNUSED_PARAMETER") kind: Int) {
    /** The body's HMAC-SHA256 under the secret, in hex. */
    fun sign(body: String, secret: String): String = Mac.getInstance("HmacSHA256").run {
        // Kotlin's toByteArray uses UTF-8, so the secret and body are keyed and signed as their
        // UTF-8 bytes.
        init(SecretKeySpec(secret.toByteArray(), "HmacSHA256"))
        // Each byte gives two lowercase hex digits: the 32-byte SHA-256 MAC becomes 64 characters.
        doFinal(body.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
