package cn.calnovo.karaoke.box.model.event;

/**
 * An install state of a package, state being one of the package broadcast actions (or the
 * installer's own "ACTION_INSTALL_START" / "PACKAGE_INSTALL_FAIL" variants).
 */
public class EventInstallState {
    public final String packageName;
    public final String state;

    public EventInstallState(String packageName, String state) {
        this.packageName = packageName;
        this.state = state;
    }
}
