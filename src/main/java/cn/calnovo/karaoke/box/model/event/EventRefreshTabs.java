package cn.calnovo.karaoke.box.model.event;

/**
 * Asks the home page to reload its tabs.
 */
public class EventRefreshTabs {
}
