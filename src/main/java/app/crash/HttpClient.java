/*
 * Sends one HTTP request per call and reads the whole response into memory. fetch opens the
 * connection, sends the body as a POST when there is one, then picks the input or error stream by
 * status and copies it into a byte array; post and the shared instance just forward to it. The
 * connection is disconnected before fetch returns or throws.
 */
package app.crash;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP requests: a GET, or a POST when a body is given.
 */
public final class HttpClient {
    /**
     * A single shared client; it has no instance fields, so all callers can share it.
     */
    public static final HttpClient instance = new HttpClient();

    public static final class Response {
        public final int status;
        public final byte[] body;

        public Response(int status, byte[] body) {
            this.status = status;
            this.body = body;
        }
    }

    public static HttpClient getInstance() {
        return instance;
    }

    public Response post(byte[] body, String url, boolean useCaches) throws IOException {
        return fetch(body, url, useCaches);
    }

    public static Response fetch(byte[] body, String url, boolean useCaches) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setUseCaches(useCaches);
            // Connecting and reading each wait at most 30000 ms, 30 seconds, before an exception
            // is thrown.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            // With no body the request keeps the default method, GET.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            int status = connection.getResponseCode();
            // Statuses of 400 and up are read from the error stream, which can be null; a missing
            // stream gives an empty body rather than an exception.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        bytes.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            return new Response(status, bytes.toByteArray());
        } finally {
            connection.disconnect();
        }
    }
}
