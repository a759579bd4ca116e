package cn.calnovo.karaoke.box.fragment;

import cn.calnovo.karaoke.box.dialog.content.SmallSettingDialog;

/**
 * The player's sound page, opened from settings when no recorder effect is available: the small
 * settings dialog's music volume as a page.
 */
public class MediaEffectFragment extends EffectFragment {

    public MediaEffectFragment() {
        super(new SmallSettingDialog());
    }
}
