package cn.calnovo.karaoke.box.fragment;

import cn.calnovo.karaoke.box.fragment.base.BaseSplashFragment;

/**
 * The splash page: privacy consent, device registration, boot config and the launch advert.
 */
public class SplashFragment extends BaseSplashFragment {
}
