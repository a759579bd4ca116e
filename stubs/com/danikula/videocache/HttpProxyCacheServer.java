// Small replacement for the AndroidVideoCache fork: no local proxy; it downloads a URL into the cache directory in the background and hands out the cached file once complete.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class HttpProxyCacheServer {
    private static final String TAG = "HttpProxyCacheServer";
    private static final String PARTIAL = ".download";

    private final File cacheDir;
    private final long maxCacheSize;
    private final int maxCacheFilesCount;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "video-cache");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Set<CacheListener>> listeners = new HashMap<>();
    private final Map<String, AtomicBoolean> downloads = new HashMap<>();
    private final Set<String> unreported = new HashSet<>();
    private volatile boolean alive = true;

    private HttpProxyCacheServer(Builder builder) {
        cacheDir = builder.cacheDir;
        maxCacheSize = builder.maxCacheSize;
        maxCacheFilesCount = builder.maxCacheFilesCount;
    }

    /**
     * AndroidVideoCache answers this by pinging its local proxy server; this stub has no server,
     * so it only turns false once shutdown has run.
     */
    public boolean isAlive() {
        return alive;
    }

    /**
     * Returns the cached file's file:// URL once the URL is fully cached, else the URL itself (and
     * starts caching an http(s) URL). With no local proxy to serve the cache, the cached file is
     * handed out whatever allowCachedFileUri says.
     */
    public String getProxyUrl(String url, boolean allowCachedFileUri) {
        File file = getCacheFile(url);
        if (file.isFile()) {
            file.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(file).toString();
        }
        if (alive && (url.startsWith("http://") || url.startsWith("https://"))) {
            startDownload(url);
        }
        return url;
    }

    public boolean isCached(String url) {
        return getCacheFile(url).isFile();
    }

    /** The file a URL is cached in, named after the URL's last path segment (an MD5 of the URL if it has none). */
    private File getCacheFile(String url) {
        String path = Uri.parse(url).getLastPathSegment();
        String name = path == null ? "" : path.replaceAll("[^A-Za-z0-9._-]", "_");
        // AndroidVideoCache by default names a cache file with an MD5 of the whole URL plus its
        // extension; this stub uses the URL's last path segment, with characters outside letters,
        // digits, dot, underscore and dash made underscores, and falls back to the MD5 only when
        // that name is empty or starts with a dot.
        return new File(cacheDir, name.isEmpty() || name.startsWith(".") ? md5(url) : name);
    }

    public void registerCacheListener(CacheListener listener, String url) {
        boolean report;
        synchronized (this) {
            listeners.computeIfAbsent(url, k -> new LinkedHashSet<>()).add(listener);
            report = unreported.remove(url);
        }
        if (report) {
            listener.onCacheAvailable(getCacheFile(url), url, 100);
        }
    }

    /** Stops the downloads under way; their partial files are deleted. */
    public synchronized void shutdownClients() {
        for (AtomicBoolean cancelled : downloads.values()) {
            cancelled.set(true);
        }
        downloads.clear();
    }

    public void shutdown() {
        alive = false;
        shutdownClients();
        executor.shutdown();
    }

    private synchronized void startDownload(String url) {
        if (downloads.containsKey(url)) {
            return;
        }
        AtomicBoolean cancelled = new AtomicBoolean();
        downloads.put(url, cancelled);
        executor.execute(() -> download(url, cancelled));
    }

    private void download(String url, AtomicBoolean cancelled) {
        File file = getCacheFile(url);
        File partial = new File(file.getPath() + PARTIAL);
        try {
            if (cancelled.get()) {
                return;
            }
            cacheDir.mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            try {
                int code = connection.getResponseCode();
                if (code < 200 || code > 299) {
                    throw new IOException("HTTP " + code);
                }
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(partial)) {
                    byte[] buffer = new byte[64 * 1024];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        if (cancelled.get()) {
                            return;
                        }
                        out.write(buffer, 0, n);
                    }
                }
            } finally {
                connection.disconnect();
            }
            if (!partial.renameTo(file)) {
                throw new IOException("cannot rename " + partial);
            }
            trim(file);
            reportComplete(url, file);
        } catch (Exception e) {
            Log.w(TAG, "caching " + url + " failed: " + e);
        } finally {
            partial.delete();
            synchronized (this) {
                downloads.remove(url, cancelled);
            }
        }
    }

    /**
     * AndroidVideoCache calls listeners with growing percentages while caching runs; this stub
     * calls them once, with 100, after the file is complete, and a completion heard by no listener
     * is kept in unreported for the next listener registered for that URL.
     */
    private void reportComplete(String url, File file) {
        List<CacheListener> targets;
        synchronized (this) {
            Set<CacheListener> registered = listeners.get(url);
            targets = registered == null ? new ArrayList<>() : new ArrayList<>(registered);
            if (targets.isEmpty()) {
                unreported.add(url);
            }
        }
        for (CacheListener listener : targets) {
            listener.onCacheAvailable(file, url, 100);
        }
    }

    /** Deletes the least recently used files, never the one just cached, until both limits hold. */
    private void trim(File keep) {
        File[] files = cacheDir.listFiles(f -> f.isFile() && !f.getName().endsWith(PARTIAL));
        if (files == null) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        int count = files.length;
        for (File f : files) {
            if (count <= maxCacheFilesCount && size <= maxCacheSize) {
                break;
            }
            if (!f.equals(keep)) {
                long length = f.length();
                if (f.delete()) {
                    size -= length;
                    count--;
                }
            }
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {
        private final File cacheDir;
        private long maxCacheSize = 512L * 1024 * 1024;
        private int maxCacheFilesCount = Integer.MAX_VALUE;

        public Builder(Context context) {
            cacheDir = new File(context.getCacheDir(), "video-cache");
        }

        public Builder maxCacheSize(long maxCacheSize) {
            this.maxCacheSize = maxCacheSize;
            return this;
        }

        /**
         * In AndroidVideoCache the later call of maxCacheSize or maxCacheFilesCount replaces the
         * other limit; this stub keeps both, and trim deletes until each holds.
         */
        public Builder maxCacheFilesCount(int maxCacheFilesCount) {
            this.maxCacheFilesCount = maxCacheFilesCount;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
