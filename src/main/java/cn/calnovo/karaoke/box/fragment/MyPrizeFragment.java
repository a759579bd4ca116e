package cn.calnovo.karaoke.box.fragment;

import cn.calnovo.karaoke.box.api.ApiConstants;
import cn.calnovo.karaoke.box.fragment.base.BaseMineListFragment;
import cn.calnovo.karaoke.box.ott.R;

/** The user's prizes page, opened from the mine page: the prizes the server holds for this device. */
public class MyPrizeFragment extends BaseMineListFragment {
    @Override
    protected int getTitleRes() {
        return R.string.fragment_mine_prize;
    }

    @Override
    protected String getPath() {
        return ApiConstants.USER_PRIZES;
    }

    @Override
    protected String[] getKeys() {
        return new String[] {"name", "time"};
    }
}
