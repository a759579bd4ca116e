package cn.calnovo.karaoke.box.model.event;

/**
 * A command received from the LAN remote.
 */
public class EventUdpData {
    public final String data;

    public EventUdpData(String data) {
        this.data = data;
    }
}
