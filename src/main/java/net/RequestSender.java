package net;

import android.util.Log;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import requests.RequestParams;

/**
 * POSTs params to a URL. The system property "location.server" (e.g. http://127.0.0.1:8080), read at
 * each send, replaces the URL's scheme, host and port. Blocking: call it off the main thread.
 */
public class RequestSender {
    public final RequestParams owner;
    public boolean started;
    public String params;

    public RequestSender(RequestParams owner) {
        this.owner = owner;
    }

    public void send(String url) {
        try {
            URL target = new URL(url);
            // Read on every send, so changing the property redirects later requests without a
            // restart.
            String server = System.getProperty("location.server");
            if (server != null) {
                // Only the path and query survive from the original URL; its scheme, host and port
                // are dropped.
                target = new URL(server + target.getFile());
            }
            HttpURLConnection connection = (HttpURLConnection) target.openConnection();
            // Three-second connect and read limits stop a dead server from blocking the thread
            // indefinitely.
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                // params must be set before send; a null throws NullPointerException, which the
                // IOException handler does not catch.
                out.write(params.getBytes(StandardCharsets.UTF_8));
            }
            // Reading the response code completes the request; the response body is not read.
            connection.getResponseCode();
            connection.disconnect();
        } catch (IOException e) {
            // Failures are only logged; the caller gets no signal that the send failed.
            Log.w("RequestSender", "send failed: " + url, e);
        }
    }
}
