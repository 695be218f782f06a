/*
 * Stream helpers: one reads a whole stream into a string, the other closes a resource without
 * throwing.
 */
package com.alnerel.tattoodesigns.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public final class IoUtils {

    private IoUtils() {
    }

    /**
     * Reads the stream to its end as UTF-8 text.
     */
    public static String readStream(InputStream in) throws IOException {
        // Copies in 8 KB chunks until read returns -1. The stream is not closed here, so the
        // caller still owns it.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        // Decoding only at the end means a multi-byte character split across two chunks still
        // decodes correctly.
        return out.toString("UTF-8");
    }

    public static void closeQuietly(Closeable closeable) {
        // A null argument is ignored, and an IOException from close is swallowed.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
