/*
 * Makes small blocking HTTP requests with one-second connect and read timeouts: a HEAD request
 * that returns a status code and a GET that returns the body as a string. Each request is
 * bracketed by threadTracker.trackStart and trackEnd on the calling thread, so threadTracker must
 * be assigned before either method is called.
 */
package unnamed;

import android.webkit.URLUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;

public final class UrlFetcher {
    public final static int UNSET = 0;

    public ThreadTracker threadTracker;

    static {
        Charset.forName("UTF-8");
    }

    /**
     * Returns -1 for a string URLUtil rejects, in which case no tracking happens, and for any
     * IOException or RuntimeException during the request. Otherwise it returns the HTTP status
     * code, such as 200 or 404.
     */
    public final int headStatusCode(String urlString) {
        ThreadTracker performance = threadTracker;

        if (URLUtil.isValidUrl(urlString) == false) {
            return -1;
        }

        int statusCode;
        HttpURLConnection connection = null;
        try {
            performance.trackStart(Thread.currentThread());
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(1000);
            connection.setReadTimeout(1000);
            connection.setRequestMethod("HEAD");
            statusCode = connection.getResponseCode();
        }
        catch(IOException | RuntimeException e) {
            statusCode = -1;
        }
        finally {
            performance.trackEnd(Thread.currentThread());

            if(connection != null) {
                connection.disconnect();
            }
        }


        return statusCode;
    }

    /**
     * Returns null for an invalid URL or any failure. HttpURLConnection.getInputStream throws for
     * 4xx and 5xx responses, so those also give null rather than an error body.
     */
    public final String fetchUrlContent(String urlString) {
        HashMap<String, String> header = new HashMap<>();
        ThreadTracker performance = threadTracker;
        if(URLUtil.isValidUrl(urlString) == false) {
            return null;
        }

        HttpURLConnection connection = null;
        try {
            performance.trackStart(Thread.currentThread());
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(1000);
            connection.setReadTimeout(1000);
            connection.setRequestMethod("GET");

            for(String s : header.keySet()) {
                String val = header.get(s);
                connection.addRequestProperty(s, val);
            }

            connection.connect();

            ByteArrayOutputStream res = new ByteArrayOutputStream();
            // Copies the stream in 2048-byte chunks until read returns -1; the bytes are then
            // decoded with the platform default charset.
            byte[] arr = new byte[2048];
            int read = 0;
            InputStream io = connection.getInputStream();
            do {
                read = io.read(arr);
                if(read > 0) {
                    res.write(arr, 0, read);
                }
            } while(read != -1);

            return new String(res.toByteArray());

        } catch(IOException | RuntimeException ignored) {
        } finally {
            performance.trackEnd(Thread.currentThread());
            if(connection != null) {
                connection.disconnect();
            }
        }

        return null;
    }
}
