package cn.calnovo.karaoke.box.model.lang;

/**
 * What the launch data did: the function it named and whether it already put a page on screen.
 */
public class PageInitState {
    public String function;
    public boolean isAttach;
}
