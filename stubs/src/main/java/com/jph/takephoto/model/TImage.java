package com.jph.takephoto.model;

/** Replacement for TakePhoto 4.0's TImage (not served): a picked image's file path. */
public class TImage {
    private final String originalPath, compressPath;

    public TImage(String originalPath, String compressPath) {
        this.originalPath = originalPath;
        this.compressPath = compressPath;
    }

    public String getOriginalPath() { return originalPath; }

    public String getCompressPath() { return compressPath; }
}
