package cn.calnovo.karaoke.box.fragment;

import cn.calnovo.karaoke.box.api.ApiConstants;
import cn.calnovo.karaoke.box.fragment.base.BaseMineListFragment;
import cn.calnovo.karaoke.box.ott.R;

/** The user's messages page, opened from the mine page: the messages the server holds. */
public class MessagesFragment extends BaseMineListFragment {
    @Override
    protected int getTitleRes() {
        return R.string.fragment_mine_message;
    }

    @Override
    protected String getPath() {
        return ApiConstants.USER_MESSAGES;
    }

    @Override
    protected String[] getKeys() {
        return new String[] {"title", "content", "time"};
    }
}
