package com.brivanix.antivitus.antivitusapplication.photo.lock.entity;

/**
 * Plain holder for one file entry; no checks are made on its fields, so any of them may be null or
 * zero.
 */
public class FileInfo {
    public String name;    // name of file or directory
    public long   lastModified;     // last modified time
    public String path;    // file path
}
