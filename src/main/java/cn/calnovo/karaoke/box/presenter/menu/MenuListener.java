package cn.calnovo.karaoke.box.presenter.menu;

import java.util.List;

import cn.calnovo.karaoke.box.model.response.MenuBean;

/** What a menu request reports, in order: prepared, the menus, then success or failure. */
public interface MenuListener {
    void onRequestPrepared(boolean refresh);

    void onMenuLoaded(List<MenuBean.MenuItemBean> menus);

    void onRequestSuccess();

    void onRequestFailed(int code, String msg);
}
