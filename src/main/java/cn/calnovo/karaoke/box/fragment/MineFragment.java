package cn.calnovo.karaoke.box.fragment;

import cn.calnovo.karaoke.box.fragment.base.BaseMineFragment;

/** The "mine" page of the title bar: the user, VIP state and the user's pages, as BaseMineFragment builds them. */
public class MineFragment extends BaseMineFragment {
}
