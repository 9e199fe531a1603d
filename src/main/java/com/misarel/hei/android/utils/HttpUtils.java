/*
 * Sends a raw byte array as an octet-stream POST over HttpURLConnection and returns the status
 * code. The connect and read timeouts are 15 seconds each, and the reply body is never read.
 */
package com.misarel.hei.android.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    private static final int TIMEOUT = 15000;

    /**
     * Posts the bytes as the request body.
     *
     * @return the HTTP status code of the reply
     */
    public static int byteFromPost(String url, byte[] bytes) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            // Streams the body without buffering it and sets Content-Length to bytes.length.
            connection.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            // A non-2xx status is returned, not thrown, so callers must check the code.
            return connection.getResponseCode();
        } finally {
            // Runs on every path, so the connection is released even when writing fails.
            connection.disconnect();
        }
    }
}
