package cn.calnovo.karaoke.box.fragment;

import cn.calnovo.karaoke.box.fragment.base.BaseSettingsFragment;

/** The settings page of the title bar, as BaseSettingsFragment builds it. */
public class SettingsFragment extends BaseSettingsFragment {
}
