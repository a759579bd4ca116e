/*
 * Carries one download's state to listeners. The type and id name the download, and downStatus
 * gives its phase. The private byte counts are only reachable as a percentage through
 * getDownProgress.
 */
package cn.calnovo.karaoke.box.model.event;

/**
 * Download progress. downStatus: -1 failed, 2 progress, 3 finished (fileAddress set).
 */
public class EventDownloadSync {
    public enum DownloadType {
        APK
    }

    public final DownloadType mDownloadType;
    public final String id;
    public final int downStatus;
    public final String fileAddress;
    private final long downloaded;
    private final long total;

    public EventDownloadSync(DownloadType type, String id, int downStatus, long downloaded, long total, String fileAddress) {
        this.mDownloadType = type;
        this.id = id;
        this.downStatus = downStatus;
        this.downloaded = downloaded;
        this.total = total;
        this.fileAddress = fileAddress;
    }

    /**
     * Percent done, 0..100.
     */
    public int getDownProgress() {
        // A total of zero or less, meaning the size is unknown, yields 0 instead of dividing by
        // zero.
        if (total <= 0) {
            return 0;
        }
        // Multiplies before dividing, in long arithmetic, so the fraction is kept: 512 of 2048
        // bytes gives 51200 / 2048 = 25. The result is capped at 100 if downloaded runs past
        // total.
        return (int) Math.min(100, downloaded * 100 / total);
    }
}
