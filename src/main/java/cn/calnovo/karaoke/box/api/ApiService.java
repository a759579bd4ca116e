/*
 * Holds the play side of the API as a singleton. It uses the same EasyHttp setup that
 * ApiClient.init prepares, so its requests carry the same base address and device id.
 * getKaraokeData returns an Observable for the caller to subscribe to, and setDefinition takes a
 * callback. The upload and invalid-file reports go through report, which subscribes at once and
 * only logs failures.
 */
package cn.calnovo.karaoke.box.api;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.BaseSubscriber;

import java.util.Locale;

import cn.calnovo.karaoke.box.api.callback.ApiCallback;
import cn.calnovo.karaoke.box.model.net.KaraokeData;
import cn.calnovo.karaoke.box.model.net.MusicUploadBean;
import cn.calnovo.karaoke.box.utils.ReportObjTool;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/** The play side of the API: play URLs, the definition setting and reports of the queue, history and bad files. */
public final class ApiService {
    private static final String TAG = "ApiService";
    private static final ApiService INSTANCE = new ApiService();
    /**
     * A single FileApi serves the whole service and is handed out by getFileApi.
     */
    private final FileApi fileApi = new FileApi();

    private ApiService() {
    }

    public static ApiService getInstance() {
        return INSTANCE;
    }

    /** The play URL of a song, or the status that refuses it (see {@link KaraokeData}). */
    public Observable<KaraokeData> getKaraokeData(String serialNo, boolean h265) {
        // The h265 flag is sent as "1" or "0".
        return EasyHttp.get(ApiConstants.MUSIC_PLAY).params("serialNo", serialNo).params("h265", h265 ? "1" : "0")
                .executeRaw(KaraokeData.class);
    }

    /** definition "2" turns H.265 on, "1" off. */
    public Disposable setDefinition(String definition, ApiCallback<KaraokeData> callback) {
        return EasyHttp.post(ApiConstants.CONFIG_DEFINITION).params("definition", definition).execute(KaraokeData.class, callback);
    }

    public Disposable uploadMusic(ReportObjTool.Type type, MusicUploadBean bean) {
        // The type parameter is the enum constant's name in lower case, so a constant FOO sends
        // "foo". Locale.ROOT keeps this stable under any device locale.
        return report(EasyHttp.post(ApiConstants.MUSIC_UPLOAD).params("type", type.name().toLowerCase(Locale.ROOT))
                .upJson(JSON.toJSONString(bean)).execute(String.class));
    }

    public FileApi getFileApi() {
        return fileApi;
    }

    public static final class FileApi {
        public Disposable reportInvalidFile(String fileName) {
            // Sent through report, so a failure is logged and nothing more.
            return report(EasyHttp.post(ApiConstants.FILE_INVALID).params("fileName", fileName).execute(String.class));
        }
    }

    private static Disposable report(Observable<String> call) {
        // subscribeWith starts the request now and returns the subscriber as the Disposable, so
        // the caller can cancel it. Errors are logged as warnings and not passed on.
        return call.subscribeWith(new BaseSubscriber<String>() {
            @Override
            public void onError(ApiException e) {
                Log.w(TAG, "report failed: " + e);
            }
        });
    }
}
