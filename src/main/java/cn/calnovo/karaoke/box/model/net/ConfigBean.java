package cn.calnovo.karaoke.box.model.net;

/** Device config from the server: local songs, H.265, grey theme, server time, the newest app version and the launch advert. */
public class ConfigBean {
    public int localMusicEnabled;
    public boolean h265;
    public boolean gray;
    public long currentTime;
    /** The newest version (versionCode) of the app. */
    public int versionCode;
    public LaunchPage launch_page;

    public static class LaunchPage {
        public String pictureAddress;
        public String videoAddress;
        public String showTime;
    }
}
