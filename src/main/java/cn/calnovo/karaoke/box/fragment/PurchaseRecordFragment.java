package cn.calnovo.karaoke.box.fragment;

import cn.calnovo.karaoke.box.api.ApiConstants;
import cn.calnovo.karaoke.box.fragment.base.BaseMineListFragment;
import cn.calnovo.karaoke.box.ott.R;

/** The user's purchase history page, opened from the mine page: the device's paid orders with product, date and price. */
public class PurchaseRecordFragment extends BaseMineListFragment {
    @Override
    protected int getTitleRes() {
        return R.string.fragment_mine_purchase;
    }

    @Override
    protected String getPath() {
        return ApiConstants.PAY_RECORDS;
    }

    @Override
    protected String[] getKeys() {
        return new String[] {"name", "time", "price"};
    }
}
