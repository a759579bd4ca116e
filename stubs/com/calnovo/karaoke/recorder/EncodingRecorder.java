// Stand-in for the recorder library's encoding recorder, named when RecorderService is asked to record.
package com.calnovo.karaoke.recorder;

public abstract class EncodingRecorder extends BaseRecorder {
}
