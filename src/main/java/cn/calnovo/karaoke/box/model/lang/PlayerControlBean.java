package cn.calnovo.karaoke.box.model.lang;

/**
 * One button of the player's control bar or menu: icon and title resources, normal and selected.
 */
public class PlayerControlBean {
    private final int icon;
    private final int iconSelected;
    private int title;
    private final int titleSelected;

    public PlayerControlBean(int icon, int iconSelected, int title, int titleSelected) {
        this.icon = icon;
        this.iconSelected = iconSelected;
        this.title = title;
        this.titleSelected = titleSelected;
    }

    public int getIcon() {
        return icon;
    }

    public int getIconSelected() {
        return iconSelected;
    }

    public int getTitle() {
        return title;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    public int getTitleSelected() {
        return titleSelected;
    }
}
