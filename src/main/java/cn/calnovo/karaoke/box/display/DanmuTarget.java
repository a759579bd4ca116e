package cn.calnovo.karaoke.box.display;

import com.calnovo.sdk.view.danmu.DanmuBean;

/** A screen area that shows danmu (scrolling comments). */
public interface DanmuTarget {
    void showDanmu(DanmuBean bean);
}
