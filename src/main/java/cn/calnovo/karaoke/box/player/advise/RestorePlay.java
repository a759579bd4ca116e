/*
 * An immutable pair of a song's serial number and a position in it, saved while the song runs and
 * matched by serial number when the song opens again.
 */
package cn.calnovo.karaoke.box.player.advise;

/**
 * Where a stopped song was, to resume it from there.
 */
public class RestorePlay {
    private final String serialNo;
    private final int position;

    public RestorePlay(String serialNo, int position) {
        this.serialNo = serialNo;
        this.position = position;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public String toString() {
        return "RestorePlay{" + serialNo + " @" + position + "}";
    }
}
