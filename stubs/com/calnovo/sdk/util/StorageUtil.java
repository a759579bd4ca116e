// Small replacement for the maker's SDK storage helper: a named directory under the app's root directory.
package com.calnovo.sdk.util;

import android.content.Context;

import java.io.File;

public final class StorageUtil {
    private StorageUtil() {
    }

    /** Creates the directory when missing and returns its path, ending with a separator. */
    public static String getDir(Context context, String name) {
        File dir = new File(FileUtil.getRootDir(context), name);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
