package cn.calnovo.karaoke.box.view.filllayer;

/** Why a page has nothing to show. */
public enum LayerType {
    NO_DATA, NO_NET
}
