/*
 * Copies one file from disk into a caller-supplied ZipOutputStream as a single entry, and returns
 * a File named after that entry's path.
 */
package com.example.administrator.redpacket.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
    /**
     * 将单个文件写入zip输出流
     */
    public static File zipFile(File resFile, String zipPath, ZipOutputStream zipout, String fileType) throws IOException {
        // With zipPath "docs" and a file "a.txt", the entry is named "docs/a.txt" on Android,
        // where the separator is "/".
        String entryFileName = zipPath + File.separator
                + resFile.getName();
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(resFile));
            ZipEntry entry = new ZipEntry(entryFileName);
            // The fileType argument is stored as the entry's comment.
            entry.setComment(fileType);
            zipout.putNextEntry(entry);
            int count;
            byte[] buffer = new byte[1024];
            while ((count = in.read(buffer, 0, buffer.length)) != -1) {
                zipout.write(buffer, 0, count);
            }
            // Only the entry is closed; the caller owns zipout and must finish or close it after
            // the last entry.
            zipout.closeEntry();
        } finally {
            if (null != in) {
                in.close();
            }
        }
        return new File(entryFileName);
    }
}
