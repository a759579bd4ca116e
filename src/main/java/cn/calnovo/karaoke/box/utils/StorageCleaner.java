package cn.calnovo.karaoke.box.utils;

import android.content.Context;

import java.io.File;

/**
 * Clears what the app cached: its folder on a storage volume, and its cache directories.
 */
public final class StorageCleaner {
    /** The app's folder on every storage volume. */
    private static final String APP_DIR = "CalnovoBox";
    /** Kept when cleaning: settings such as the advert config. */
    private static final String KEEP = "config";

    private StorageCleaner() {
    }

    /**
     * Deletes everything in the app's folder on the volume at storagePath except its config.
     */
    public static void cleanPath(Context context, String storagePath) {
        if (storagePath == null) {
            return;
        }
        File[] children = new File(storagePath, APP_DIR).listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (!KEEP.equals(child.getName())) {
                delete(child);
            }
        }
    }

    /**
     * Empties the app's internal and external cache directories.
     */
    public static void cleanCache(Context context) {
        deleteChildren(context.getCacheDir());
        deleteChildren(context.getExternalCacheDir());
    }

    private static void deleteChildren(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
    }

    private static void delete(File file) {
        if (file.isDirectory()) {
            deleteChildren(file);
        }
        file.delete();
    }
}
