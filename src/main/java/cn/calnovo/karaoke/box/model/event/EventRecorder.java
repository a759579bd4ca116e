package cn.calnovo.karaoke.box.model.event;

/**
 * The recording-over dialog hands these on to the recorder manager.
 */
public class EventRecorder {
}
