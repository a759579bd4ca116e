// Stand-in EPG model (fastjson bean): launch an app, or download it from downloadUrl when it is not installed.
package com.calnovo.epg.model.target;

public class TargetApkOpen {
    private String packageName;
    private String className;
    private String downloadUrl;
    private int versionCode;
    private String name;
    private String icon;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /** The app's name, as a list of apps shows it. */
    @Override
    public String toString() {
        return name != null ? name : packageName;
    }
}
