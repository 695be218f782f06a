/*
 * Reads a whole file into a String for FileContents.Reader. readText passes the file's path to
 * readFile, which wraps a FileInputStream in a buffer, hands it to IoUtils.readStream and closes
 * it in a finally block.
 */
package com.alnerel.tattoodesigns.files;

import com.alnerel.tattoodesigns.io.IoUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

class FileTextReader implements FileContents.Reader {
  @Override public String readText(File file) throws IOException {
    return readFile(file.getPath());
  }

  private static String readFile(String filePath) throws IOException {
    // Declared outside the try so the finally block can reach it; it is still null there if
    // opening the file throws.
    BufferedInputStream bis = null;
    try {
      bis = new BufferedInputStream(new FileInputStream(filePath));
      return IoUtils.readStream(bis);
    } finally {
      IoUtils.closeQuietly(bis);
    }
  }
}
