/*
 * Fetches an image over HttpURLConnection on the calling thread. Every failure becomes a null
 * result plus a debug log line.
 */
package com.veltanix.android.selamat.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image synchronously, for callers already off the main thread.
 */
public final class ImageDownloader {

    private ImageDownloader() {
    }

    /**
     * Returns the decoded image at url, or null when the URL is bad, the server answers with
     * anything but 200, or the body is not an image.
     */
    public static Bitmap loadBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Waits at most 10 s to connect and 15 s between reads, so a caller's worker thread is
            // not held indefinitely.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            AppLogger.debug("ImageDownloader", "Cannot load " + url + ": " + e);
            return null;
        } finally {
            // Runs on every path, including the early return for a non-200 reply.
            if (connection != null) connection.disconnect();
        }
    }
}
