package cn.calnovo.karaoke.box.player.advise;

import android.text.TextUtils;

import com.danikula.videocache.strategy.Strategy;

/**
 * One song to open: its serial number, the path or URL it came from and the one to play (a cache
 * or local copy may replace it), and how it is cached.
 */
public class CreatePlayInfo {
    private final String serialNo;
    private final String originalPath;
    private final boolean useProxy;
    private Strategy strategy;
    private String filePath;
    private String diskUsage;
    private String diskUsageData;

    public CreatePlayInfo(String serialNo, String path, boolean useProxy, Strategy strategy) {
        this.serialNo = serialNo;
        this.originalPath = path;
        this.filePath = path;
        this.useProxy = useProxy;
        this.strategy = strategy;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public boolean isUseProxy() {
        return useProxy;
    }

    public Strategy getStrategy() {
        return strategy;
    }

    public void setStrategy(Strategy strategy) {
        this.strategy = strategy;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /** How the cache is bounded ("DISK_USAGE": by the store named in the usage data). */
    public void setDiskUsage(String diskUsage) {
        this.diskUsage = diskUsage;
    }

    public void setDiskUsageData(String diskUsageData) {
        this.diskUsageData = diskUsageData;
    }

    /** True when there is no song or no path to open. */
    public boolean invalid() {
        return TextUtils.isEmpty(serialNo) || TextUtils.isEmpty(originalPath);
    }

    @Override
    public String toString() {
        return "CreatePlayInfo{serialNo=" + serialNo + ", originalPath=" + originalPath + ", filePath=" + filePath
                + ", useProxy=" + useProxy + ", strategy=" + strategy + ", diskUsage=" + diskUsage
                + ", diskUsageData=" + diskUsageData + "}";
    }
}
