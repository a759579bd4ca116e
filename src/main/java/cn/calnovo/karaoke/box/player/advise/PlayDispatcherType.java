package cn.calnovo.karaoke.box.player.advise;

/**
 * Which queue is playing: NORMAL is the list of songs the user ordered, LOOP the background loop
 * list played while nothing is ordered.
 */
public enum PlayDispatcherType {
    NORMAL,
    LOOP
}
