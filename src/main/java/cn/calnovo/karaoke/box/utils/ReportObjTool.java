package cn.calnovo.karaoke.box.utils;

/**
 * Kinds of song lists reported to the server.
 */
public final class ReportObjTool {
    public enum Type {
        /** The play queue. */
        LIST,
        /** The play history. */
        HISTORY
    }

    private ReportObjTool() {
    }
}
