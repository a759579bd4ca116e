package cn.calnovo.karaoke.box.fragment.base;

import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import cn.calnovo.karaoke.box.display.DanmuTarget;
import cn.calnovo.karaoke.box.model.event.EventKeyFunction;
import cn.calnovo.karaoke.box.receiver.HeadsetButtonReceiver;
import cn.calnovo.karaoke.box.utils.EventUtils;

/**
 * The fragment that shows the player, behind the pages or over them, for its host activity.
 */
public abstract class MediaViewFragmentBase extends Fragment implements DanmuTarget {

    /** What a page in front of the player may take part in; by default nothing. */
    public interface MediaActionListener {
        default void onPlayerReady(boolean ready) {
        }

        default void showSongSearch() {
        }

        default void showSelectedSongs() {
        }

        default void onPanelVisibilityChanged(boolean visible) {
        }
    }

    /** What the player view tells its host. */
    public interface PlayerViewListener {
        void onPlayerReady(boolean ready);

        void onPlayStatusChanged(boolean playing);

        void onLoadingChanged(boolean loading);

        void onCollectChanged();
    }

    private PlayerHost playerHost;

    public void setPlayerHost(PlayerHost playerHost) {
        this.playerHost = playerHost;
    }

    public PlayerHost getPlayerHost() {
        return playerHost;
    }

    protected PlayerViewListener getViewListener() {
        return playerHost instanceof PlayerViewListener ? (PlayerViewListener) playerHost : null;
    }

    /**
     * The remote's media keys, and OK and MENU (the control bar) while the player fills the
     * screen, run as key functions; true when the key was one of them.
     */
    public boolean handlePlayerKey(KeyEvent event) {
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        int function = HeadsetButtonReceiver.keyFunction(event.getKeyCode());
        if (function < 0) {
            boolean ok = event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            boolean menu = event.getKeyCode() == KeyEvent.KEYCODE_MENU;
            if (!ok && !menu || playerHost == null || !playerHost.isFullScreen()) {
                return false;
            }
            function = menu ? EventKeyFunction.FULLSCREEN_MENU : EventKeyFunction.PLAY_PAUSE;
        }
        EventUtils.post(new EventKeyFunction(function));
        return true;
    }
}
