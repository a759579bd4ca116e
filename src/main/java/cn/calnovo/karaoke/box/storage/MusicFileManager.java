package cn.calnovo.karaoke.box.storage;

import android.content.Context;
import android.text.TextUtils;

import com.calnovo.sdk.util.FileUtil;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The songs kept on the device: one file per song, named by its serial number, in the song folder
 * or in the video cache, where songs played through the caching proxy end up.
 */
public final class MusicFileManager {
    private static final MusicFileManager INSTANCE = new MusicFileManager();
    /** A storage needs this much free space to take more songs. */
    private static final long MIN_FREE_BYTES = 200L * 1024 * 1024;
    /** The video cache's folder under the cache dir and the suffix of its unfinished files. */
    private static final String VIDEO_CACHE = "video-cache";
    private static final String PARTIAL = ".download";

    private File musicDir;
    private File cacheDir;
    private Thread clearTask;
    private List<StorageInfo> storages = Collections.emptyList();

    private MusicFileManager() {
    }

    public static MusicFileManager getInstance() {
        return INSTANCE;
    }

    /** Picks the song folder; with {@code clear} every stored song is removed in the background. */
    public synchronized void storageInitial(Context context, boolean clear) {
        musicDir = new File(FileUtil.getRootDir(context), "music");
        musicDir.mkdirs();
        cacheDir = new File(context.getCacheDir(), VIDEO_CACHE);
        if (clear) {
            cancelClear();
            clearTask = new Thread(() -> {
                for (File file : listMusicFiles()) {
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    file.delete();
                }
            }, "music-clear");
            clearTask.start();
        }
    }

    /** Stops a clear started by storageInitial. */
    public synchronized void cancelClear() {
        if (clearTask != null) {
            clearTask.interrupt();
            clearTask = null;
        }
    }

    private synchronized File dir() {
        if (musicDir == null) {
            storageInitial(FlowManager.getContext(), false);
        }
        return musicDir;
    }

    private synchronized File[] dirs() {
        dir();
        return new File[]{musicDir, cacheDir};
    }

    /** The song's file in the first folder holding it, else where the song folder would keep it. */
    private File fileOf(String serialNo) {
        if (TextUtils.isEmpty(serialNo)) {
            return null;
        }
        for (File dir : dirs()) {
            File file = new File(dir, serialNo);
            if (file.isFile()) {
                return file;
            }
        }
        return new File(dir(), serialNo);
    }

    public boolean exists(String serialNo) {
        File file = fileOf(serialNo);
        return file != null && file.isFile();
    }

    /** The song's file path, or "" when it is not stored. */
    public String getPlayPath(String serialNo) {
        return exists(serialNo) ? fileOf(serialNo).getAbsolutePath() : "";
    }

    public boolean deleteMusic(String serialNo) {
        boolean deleted = false;
        if (!TextUtils.isEmpty(serialNo)) {
            for (File dir : dirs()) {
                deleted |= new File(dir, serialNo).delete();
            }
        }
        return deleted;
    }

    /** The stored song files, least recently written first. */
    public List<File> listMusicFiles() {
        List<File> list = new ArrayList<>();
        for (File dir : dirs()) {
            File[] files = dir.listFiles(f -> f.isFile() && !f.getName().endsWith(PARTIAL));
            if (files != null) {
                list.addAll(Arrays.asList(files));
            }
        }
        Collections.sort(list, Comparator.comparingLong(File::lastModified));
        return list;
    }

    /** Reads again which storages are mounted. */
    public synchronized void updateStorageInfoListData() {
        storages = StorageUtil.Companion.getInstance().listAvailableStorage(FlowManager.getContext());
    }

    /** Of the storages with room for more songs, the largest; null when none has room. */
    public synchronized StorageInfo getAvailableMaxTotalDevice() {
        StorageInfo best = null;
        for (StorageInfo info : storages) {
            File path = new File(info.getPath());
            if (path.getUsableSpace() >= MIN_FREE_BYTES
                    && (best == null || path.getTotalSpace() > new File(best.getPath()).getTotalSpace())) {
                best = info;
            }
        }
        return best;
    }

    /** The song folder on that storage. */
    public String getDefaultStoreRootPath(StorageInfo storageInfo) {
        File dir = new File(storageInfo.getPath(), "music");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Forgets the storages until they are read again. */
    public synchronized void releaseStorage() {
        storages = Collections.emptyList();
    }
}
