/*
 * Stand-in for the wallet SDK's file helper (com.baidu.wallet.core, not served): writes a text to a
 * file (UTF-8), replacing it.
 */
package com.baidu.wallet.core.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class FileCopyUtils {

    private FileCopyUtils() {
    }

    public static boolean copyToFile(String text, File file) {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
