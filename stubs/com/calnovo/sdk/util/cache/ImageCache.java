// Small replacement for the maker's SDK image cache: images saved by name as files under the app's files directory.
package com.calnovo.sdk.util.cache;

import android.content.Context;

import com.calnovo.sdk.util.HashUtil;
import com.calnovo.sdk.util.IOUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ImageCache {
    private static final ImageCache INSTANCE = new ImageCache();

    public static ImageCache getInstance() {
        return INSTANCE;
    }

    /** The file an image saved under this name lives in (it may not exist). */
    public File getFile(Context context, String name) {
        return new File(new File(context.getFilesDir(), "image_cache"), HashUtil.hash(name));
    }

    /** Copies the stream to the name's file and closes it; false when writing fails. */
    public boolean save(Context context, String name, InputStream in) {
        File file = getFile(context, name);
        file.getParentFile().mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            file.delete();
            return false;
        } finally {
            IOUtil.closeQuietly(out);
            IOUtil.closeQuietly(in);
        }
    }
}
