/*
 * Holds one shared player control, created lazily on first getInstance through double-checked
 * locking on a volatile field. It turns video caching on, where the base default is off.
 */
package cn.calnovo.karaoke.box.playback;

import com.danikula.videocache.strategy.Strategy;

public class SingletonPlayerControl extends PlayerControlIntermediate {

    private static volatile SingletonPlayerControl ourInstance = null;

    private SingletonPlayerControl() {
    }

    public static SingletonPlayerControl getInstance() {
        if (ourInstance == null) {
            synchronized (SingletonPlayerControl.class) {
                // The second check under the lock keeps two threads that both passed the first
                // check from each creating an instance.
                if (ourInstance == null) {
                    ourInstance = new SingletonPlayerControl();
                }
            }
        }
        return ourInstance;
    }

    @Override
    public Strategy getCacheStrategy() {
        return Strategy.With;
    }
}
