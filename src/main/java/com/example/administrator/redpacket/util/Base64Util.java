/*
 * Converts a whole file to Base64 text, and Base64 text back into a file. It uses Android's Base64
 * with DEFAULT flags, which wrap the encoded output into lines.
 */
package com.example.administrator.redpacket.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/** Files to and from Base64 text (voice messages). */
public class Base64Util {

    public static String encodeBase64File(String path) throws Exception {
        File file = new File(path);
        // The buffer is sized from file.length(), so the whole file is held in memory. The loop
        // keeps reading because a single read may return fewer bytes than asked.
        byte[] buffer = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0, n;
            while (off < buffer.length && (n = in.read(buffer, off, buffer.length - off)) > 0) off += n;
        }
        return Base64.encodeToString(buffer, Base64.DEFAULT);
    }

    public static void decoderBase64File(String base64Code, String savePath) throws Exception {
        try (FileOutputStream out = new FileOutputStream(savePath)) {
            out.write(Base64.decode(base64Code, Base64.DEFAULT));
        }
    }
}
