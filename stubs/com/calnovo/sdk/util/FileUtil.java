// Small replacement for the maker's SDK file helper: the app's root directory and whole-file text read/write.
package com.calnovo.sdk.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class FileUtil {
    private FileUtil() {
    }

    /** The app's external files directory, or its internal one when there is no external storage. */
    public static File getRootDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return dir;
    }

    /** The file's text, or null when it cannot be read. */
    public static String readText(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            return IOUtil.readString(in);
        } catch (IOException e) {
            return null;
        } finally {
            IOUtil.closeQuietly(in);
        }
    }

    public static boolean writeText(File dir, String name, String text, boolean append) {
        OutputStream out = null;
        try {
            dir.mkdirs();
            out = new FileOutputStream(new File(dir, name), append);
            out.write((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IOUtil.closeQuietly(out);
        }
    }
}
