package cn.calnovo.karaoke.box.callback.request;

/**
 * What a page's data request reports: prepared (before the data comes), then success or failure.
 */
public interface RequestCallback {
    void onRequestPrepared(boolean cacheAvailable);

    void onRequestSuccess();

    void onRequestFailed(int code, String msg);
}
