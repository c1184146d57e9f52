/*
 * Downloads an image over HTTP and decodes it into a Bitmap, failing with IOException when the
 * body does not decode.
 */
package com.cyrelia.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ScaffoldingUtil {

    /**
     * Blocks: call it off the main thread.
     */
    public static Bitmap downloadBitmap(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Connecting may take up to 10 s, and each read may wait up to 15 s, before a timeout
        // exception.
        conn.setConnectTimeout(10_000);
        conn.setReadTimeout(15_000);
        try (InputStream in = conn.getInputStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("not an image: " + url);
            }
            return bitmap;
        } finally {
            // Runs after the stream is closed, whether decoding succeeded or threw.
            conn.disconnect();
        }
    }
}
