package cn.calnovo.karaoke.box.callback.playlist;

import cn.calnovo.karaoke.box.callback.request.RequestCallback;

/**
 * The ordered-songs page: the request steps, and the number of songs queued whenever it changes.
 */
public interface PlayListCallback extends RequestCallback {
    void onQueueSizeChanged(int size);
}
