/*
 * Runs downloads and installs on one worker thread, in the order their start intents arrive. The
 * static download and install helpers start the service with an action, and onStartCommand hands
 * the work to the worker. The package installer's answer comes back to this service as another
 * start intent (ACTION_RESULT) carrying the same id.
 */
package cn.calnovo.karaoke.box.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.os.IBinder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.calnovo.karaoke.box.model.event.EventDownloadSync;
import cn.calnovo.karaoke.box.model.event.EventInstallState;
import cn.calnovo.karaoke.box.utils.EventUtils;
import lib.log.core.Logger;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads an app's package and installs it through the system package installer. Download
 * progress is posted as EventDownloadSync (APK) and install states as EventInstallState, both
 * keyed by the id the caller gave (the package name).
 */
public class AppInstallService extends Service {
    private static final String ACTION_DOWNLOAD = "ACTION_DOWNLOAD";
    private static final String ACTION_INSTALL = "ACTION_INSTALL";
    private static final String ACTION_RESULT = "ACTION_INSTALL_RESULT";
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_PATH = "path";

    /**
     * With a single thread, a second request waits until the first has finished.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static void download(Context context, String url, String id) {
        context.startService(new Intent(context, AppInstallService.class).setAction(ACTION_DOWNLOAD)
            .putExtra(EXTRA_URL, url).putExtra(EXTRA_ID, id));
    }

    public static void install(Context context, String filePath, String id) {
        context.startService(new Intent(context, AppInstallService.class).setAction(ACTION_INSTALL)
            .putExtra(EXTRA_PATH, filePath).putExtra(EXTRA_ID, id));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || intent.getAction() == null) {
            return START_NOT_STICKY;
        }
        // The id is read once for every action and returns unchanged in each event posted for that
        // job.
        final String id = intent.getStringExtra(EXTRA_ID);
        switch (intent.getAction()) {
            case ACTION_DOWNLOAD:
                final String url = intent.getStringExtra(EXTRA_URL);
                worker.execute(() -> download(url, id));
                break;
            case ACTION_INSTALL:
                final String path = intent.getStringExtra(EXTRA_PATH);
                worker.execute(() -> install(path, id));
                break;
            case ACTION_RESULT:
                // A missing status counts as a failure.
                int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
                // The system needs the user to confirm the install. The confirm activity is
                // started with NEW_TASK because a service has no task of its own.
                if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                    Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                    if (confirm != null) {
                        startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                } else if (status == PackageInstaller.STATUS_FAILURE_STORAGE) {
                    post(id, "android.intent.action.PACKAGE_INSTALL_FAIL_STORAGE");
                } else if (status != PackageInstaller.STATUS_SUCCESS) {
                    // Any status other than success is a general failure; success posts nothing
                    // here.
                    post(id, "android.intent.action.PACKAGE_INSTALL_FAIL");
                }
                break;
            default:
                break;
        }
        return START_NOT_STICKY;
    }

    private void download(String url, String id) {
        // The same url gives the same file name, so a repeated download overwrites the earlier
        // file. The external cache falls back to the internal one when it is unavailable.
        File file = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(),
            "apk_" + Integer.toHexString(url.hashCode()) + ".apk");
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            // contentLength is -1 when the server sends no length.
            long total = body.contentLength();
            long done = 0;
            long lastPost = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[64 * 1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    done += n;
                    // Posts roughly every 2%: with a total of 10,000,000 bytes, a post comes after
                    // each further 200,000 bytes. With an unknown length total/50 is 0, so every
                    // read posts.
                    if (done - lastPost > total / 50) {
                        lastPost = done;
                        progress(id, 2, done, total, null);
                    }
                }
            }
            // Status 3 carries the file path; with an unknown length, the number of bytes read
            // becomes the total.
            progress(id, 3, done, total > 0 ? total : done, file.getAbsolutePath());
        } catch (Exception e) {
            Logger.d("download failed " + url + ": " + e);
            // A partial file is removed, and -1 is posted with zero counts.
            file.delete();
            progress(id, -1, 0, 0, null);
        }
    }

    private void install(String path, String id) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            post(id, "android.intent.action.PACKAGE_INSTALL_FAIL");
            return;
        }
        // The start state is posted only once the file is found.
        post(id, "android.intent.action.ACTION_INSTALL_START");
        PackageInstaller installer = getPackageManager().getPackageInstaller();
        try {
            int sessionId = installer.createSession(
                new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            try (PackageInstaller.Session session = installer.openSession(sessionId)) {
                try (InputStream in = new FileInputStream(file);
                     OutputStream out = session.openWrite("app.apk", 0, file.length())) {
                    byte[] buf = new byte[64 * 1024];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    // fsync flushes the written bytes into the session. The write stream is closed
                    // at the end of this try block, before commit, as the session requires.
                    session.fsync(out);
                }
                Intent result = new Intent(this, AppInstallService.class).setAction(ACTION_RESULT)
                    .putExtra(EXTRA_ID, id);
                // The PendingIntent is mutable from API 31 so the installer can add its status
                // extras to it. Using sessionId as the request code keeps each session's
                // PendingIntent separate.
                int flags = PendingIntent.FLAG_UPDATE_CURRENT
                    | (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);
                session.commit(PendingIntent.getService(this, sessionId, result, flags).getIntentSender());
            }
        } catch (Exception e) {
            Logger.d("install failed " + path + ": " + e);
            // An IOException on a volume with less usable space than the package is reported as a
            // storage failure.
            post(id, e instanceof IOException && file.getUsableSpace() < file.length()
                ? "android.intent.action.PACKAGE_INSTALL_FAIL_STORAGE"
                : "android.intent.action.PACKAGE_INSTALL_FAIL");
        }
    }

    private static void progress(String id, int status, long done, long total, String path) {
        EventUtils.post(new EventDownloadSync(EventDownloadSync.DownloadType.APK, id, status, done, total, path));
    }

    private static void post(String id, String state) {
        EventUtils.post(new EventInstallState(id, state));
    }

    @Override
    public void onDestroy() {
        // shutdownNow interrupts the running job and drops the queued ones.
        worker.shutdownNow();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
