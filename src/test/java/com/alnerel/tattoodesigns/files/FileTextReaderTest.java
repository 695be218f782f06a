/*
 * Writes mixed Devanagari, accented and symbol text to a temp file as UTF-8 bytes. readText must
 * return the identical string, so decoding with any other charset would fail the comparison.
 */
package com.alnerel.tattoodesigns.files;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;

public class FileTextReaderTest {
    @Test
    public void readsUtf8Text() throws Exception {
        String text = "दिल की बात\nhéllo ✓";
        File file = File.createTempFile("text", ".txt");
        try {
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
            assertEquals(text, new FileTextReader().readText(file));
        } finally {
            file.delete();
        }
    }
}
