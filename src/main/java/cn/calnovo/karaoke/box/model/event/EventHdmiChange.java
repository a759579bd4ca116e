package cn.calnovo.karaoke.box.model.event;

/**
 * An HDMI output was plugged or unplugged, or the screen count may have changed.
 */
public class EventHdmiChange {
}
