package cn.calnovo.karaoke.box.presenter.menu;

/** Loads a list page's category menus for the attached listener. */
public interface MenuPresenter<V extends MenuListener> {
    void attach(V listener);

    void detach();

    void requestMenus(boolean refresh, String ns, String type, String id);
}
