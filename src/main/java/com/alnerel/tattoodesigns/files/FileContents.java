/*
 * A holder for the Reader interface, which reads a whole file as text; it cannot be instantiated.
 */
package com.alnerel.tattoodesigns.files;

import java.io.File;
import java.io.IOException;

final class FileContents {

    private FileContents() {
    }

    interface Reader {
        String readText(File file) throws IOException;
    }
}
