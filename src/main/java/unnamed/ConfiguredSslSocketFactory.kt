/*
 * Builds TLS sockets that trust either a given list of PEM certificates or the platform's default
 * trust store. CertificateProviderImpl turns the certificate list into trust managers.
 * ConfiguredSslSocketFactory passes them to a TLS SSLContext once, when it is constructed, and
 * forwards every socket call to that context's factory. Each element of the list must be a String.
 */
package unnamed

import java.net.InetAddress
import java.net.Socket
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory

/** Gives the trust managers of the SDK's HTTPS connections. */
interface CertificateProvider {
    fun trustManagers(certificates: List<*>): Array<TrustManager>
}

/** Trusts the configured certificates (PEM text), or the platform's when none is configured. */
class CertificateProviderImpl : CertificateProvider {
    override fun trustManagers(certificates: List<*>): Array<TrustManager> {
        // With an empty list the key store stays null, and TrustManagerFactory.init(null) then
        // uses the platform's default trust store.
        val keyStore = if (certificates.isEmpty()) null else KeyStore.getInstance(KeyStore.getDefaultType()).apply {
            // load(null, null) creates an empty in-memory store; setCertificateEntry throws on a
            // store that was never loaded.
            load(null, null)
            val factory = CertificateFactory.getInstance("X.509")
            // Each certificate gets its own alias by index, such as "certificate0" and
            // "certificate1", so no entry overwrites another; a non-String element throws
            // ClassCastException.
            certificates.forEachIndexed { i, pem -> setCertificateEntry("certificate$i", factory.generateCertificate((pem as String).byteInputStream())) }
        }
        return TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(keyStore) }.trustManagers
    }
}

/** The sockets of the SDK's HTTPS connections, trusting what the certificate provider trusts. */
class ConfiguredSslSocketFactory @Throws(KeyManagementException::class, NoSuchAlgorithmException::class) constructor(
    certificates: List<*>,
    @Suppress("UNUSED_PARAMETER") loggerHolder: LoggerHolder,
    certificateProvider: CertificateProvider,
) : SSLSocketFactory() {
    /**
     * Null key managers mean no client certificate is offered; a null SecureRandom takes the
     * default source.
     */
    private val sockets: SSLSocketFactory =
        SSLContext.getInstance("TLS").apply { init(null, certificateProvider.trustManagers(certificates), null) }.socketFactory

    override fun getDefaultCipherSuites(): Array<String> = sockets.defaultCipherSuites

    override fun getSupportedCipherSuites(): Array<String> = sockets.supportedCipherSuites

    /**
     * Layers TLS over the already connected socket s; autoClose decides whether closing the TLS
     * socket also closes s.
     */
    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): Socket = sockets.createSocket(s, host, port, autoClose)

    override fun createSocket(host: String, port: Int): Socket = sockets.createSocket(host, port)

    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket =
        sockets.createSocket(host, port, localHost, localPort)

    override fun createSocket(host: InetAddress, port: Int): Socket = sockets.createSocket(host, port)

    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket =
        sockets.createSocket(address, port, localAddress, localPort)
}
