package cn.calnovo.karaoke.box.model.lang;

/**
 * One tile of the settings page: its title, icon and background.
 */
public class SetEntity {
    public String title;
    public int resId;
    public int bgId;
}
