package cn.calnovo.karaoke.box.model.event;

/**
 * The user has signed in.
 */
public class EventLogin {
}
