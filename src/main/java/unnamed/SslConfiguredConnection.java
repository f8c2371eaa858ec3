/*
 * Opens HTTPS connections through the parent factory and installs a ConfiguredSslSocketFactory
 * built from the given certificate list, logger holder and certificate provider.
 */
package unnamed;

import java.net.HttpURLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;

public final class SslConfiguredConnection extends ConnectionFactory {
    public final List certificates;
    public final CertificateProvider certificateProvider;
    public final LoggerHolder loggerHolder;

    public SslConfiguredConnection(ConnectionSettings settings, List certificates, LoggerHolder loggerHolder, CertificateProviderImpl provider) {
        super(settings);
        this.certificates = certificates;
        this.loggerHolder = loggerHolder;
        this.certificateProvider = provider;
    }

    @Override
    public final HttpURLConnection openConnection() {
        HttpsURLConnection httpsURLConnection = (HttpsURLConnection) super.openConnection();
        try {
            Objects.requireNonNull(httpsURLConnection);
            // A new socket factory is built on every call. If building it throws
            // KeyManagementException, NoSuchAlgorithmException or NullPointerException, the
            // connection is still returned, just without the custom factory.
            httpsURLConnection.setSSLSocketFactory(new ConfiguredSslSocketFactory(this.certificates, this.loggerHolder, this.certificateProvider));
            return httpsURLConnection;
        } catch (NullPointerException | KeyManagementException | NoSuchAlgorithmException unused) {
            return httpsURLConnection;
        }
    }
}
