/*
 * Holds one file's modification time, length, name and path in final fields, each set once through
 * the constructor and never changed afterwards.
 */
package com.alnerel.tattoodesigns.files;

class FileEntry {

  public final long lastModified;
  public final long length;
  public final String name;
  public final String path;

  public FileEntry(long lastModified, long length, String name, String path) {
    this.lastModified = lastModified;
    this.length = length;
    this.name = name;
    this.path = path;
  }
}
