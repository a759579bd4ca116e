package cn.calnovo.karaoke.box.fragment;

import cn.calnovo.karaoke.box.fragment.base.BasePaymentNewFragment;

/** The VIP purchase page. */
public class PaymentFragment extends BasePaymentNewFragment {
}
