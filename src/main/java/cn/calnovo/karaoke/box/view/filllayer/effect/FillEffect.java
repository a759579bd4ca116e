package cn.calnovo.karaoke.box.view.filllayer.effect;

import android.content.Context;

import cn.calnovo.karaoke.box.ott.R;
import cn.calnovo.karaoke.box.view.filllayer.LayerType;

/**
 * What a fill layer shows in place of an empty list: the reason and its message. The default is
 * "no songs".
 */
public class FillEffect {
    private final LayerType type;
    private final CharSequence message;

    public FillEffect() {
        this(LayerType.NO_DATA, null);
    }

    public FillEffect(LayerType type, CharSequence message) {
        this.type = type;
        this.message = message;
    }

    public CharSequence getMessage(Context context) {
        if (message != null) {
            return message;
        }
        return context.getString(type == LayerType.NO_NET ? R.string.network_lose : R.string.empty_nomusic);
    }
}
