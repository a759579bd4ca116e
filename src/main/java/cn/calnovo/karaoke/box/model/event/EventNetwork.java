/*
 * Passes one immutable connectivity flag to listeners. toString prints it, for example
 * EventNetwork{connected=true}.
 */
package cn.calnovo.karaoke.box.model.event;

/**
 * Connectivity changed.
 */
public class EventNetwork {
    public final boolean connected;

    public EventNetwork(boolean connected) {
        this.connected = connected;
    }

    @Override
    public String toString() {
        return "EventNetwork{connected=" + connected + "}";
    }
}
