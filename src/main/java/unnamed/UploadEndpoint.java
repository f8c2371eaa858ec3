package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** The server address that an upload thread posts its bytes to. */
public final class UploadEndpoint {
    public final String url;

    public UploadEndpoint(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public HttpURLConnection openConnection() throws IOException {
        // Each call opens a new, unconnected connection. A malformed url throws
        // MalformedURLException.
        return (HttpURLConnection) new URL(url).openConnection();
    }
}
