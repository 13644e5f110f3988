/*
 * Opens a DataSpec's URI as a stream, rejects HTTP responses outside the 2xx range, and records
 * the URI the connection ended at.
 */
package app.datasource;

import android.net.Uri;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/** Opens file: and http(s): URIs through java.net.URL. */
public class DataSource {
    /** The last opened URI, after redirects. */
    public Uri uri;

    public InputStreamSource open(DataSpec dataSpec) throws IOException {
        URLConnection connection = new URL(dataSpec.uri.toString()).openConnection();
        if (connection instanceof HttpURLConnection) {
            // getResponseCode sends the request; getURL below reports where the connection ended
            // up, which can differ from the requested URI.
            int code = ((HttpURLConnection) connection).getResponseCode();
            // Integer division keeps only the hundreds digit, so 200 through 299 pass while 304 or
            // 404 throw.
            if (code / 100 != 2) {
                throw new InvalidResponseException(code);
            }
        }
        InputStreamSource input = new InputStreamSource(connection.getInputStream());
        // uri is written only after the stream opens, so a failed open leaves the previous value
        // in place.
        uri = Uri.parse(connection.getURL().toString());
        return input;
    }
}
