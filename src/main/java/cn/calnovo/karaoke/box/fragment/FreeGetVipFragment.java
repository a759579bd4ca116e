/*
 * Builds a centered page from the boot config's free-VIP style: the configured image when one is
 * set, otherwise a text notice, above a focusable claim button. The button calls activateFreeVip,
 * which shows a loading state while ApiClient.activateFreeVip runs. On success it asks MainService
 * to fetch the user again and leaves the page; on failure it shows the server's message or a
 * default one.
 */
package cn.calnovo.karaoke.box.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bumptech.glide.Glide;
import com.zhouyou.http.exception.ApiException;

import cn.calnovo.karaoke.box.api.ApiClient;
import cn.calnovo.karaoke.box.api.callback.ApiCallback;
import cn.calnovo.karaoke.box.fragment.base.BaseFragment;
import cn.calnovo.karaoke.box.model.net.BootConfigBean;
import cn.calnovo.karaoke.box.ott.R;
import cn.calnovo.karaoke.box.service.MainService;
import cn.calnovo.karaoke.box.utils.kotlin.BootConfigUtil;
import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * The free-VIP page the boot config may send payment to: the config's free-VIP image (else its
 * notice) and a button that claims the VIP; on success the user is fetched again and the page
 * closes, else the server's refusal shows.
 */
public class FreeGetVipFragment extends BaseFragment<ViewBinding> {
    private TextView claim;

    @Nullable
    @Override
    protected ViewBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // 40 mm in screen pixels. The button uses it as side padding and as its top margin, with a
        // quarter of it at top and bottom, so 40 px gives 40 px sides and 10 px top and bottom.
        int pad = AutoSizeUtils.mm2px(inflater.getContext(), 40);
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundResource(R.color.page_background);
        BootConfigBean.FreeVipBean freeVip = BootConfigUtil.Companion.getInstance().getBootConfig(getContext()).getFreeVip();
        // No free-VIP entry, or no style, means the text notice is shown.
        BootConfigBean.Style style = freeVip == null ? null : freeVip.getStyle();
        if (style != null && !TextUtils.isEmpty(style.getImage())) {
            ImageView image = new ImageView(inflater.getContext());
            // Glide ties the load to this fragment's lifecycle.
            Glide.with(this).load(style.getImage()).into(image);
            // A width or height of zero or less falls back to -2, which is WRAP_CONTENT: width 300
            // and height 0 give an image 300 wide with its height wrapped.
            root.addView(image, new LinearLayout.LayoutParams(style.getWidth() > 0 ? style.getWidth() : -2,
                    style.getHeight() > 0 ? style.getHeight() : -2));
        } else {
            TextView notice = new TextView(inflater.getContext());
            notice.setText(R.string.fragment_mine_vip_free_tip);
            notice.setTextColor(getResources().getColor(R.color.text_primary));
            root.addView(notice);
        }
        claim = new TextView(inflater.getContext());
        claim.setText(R.string.fragment_mine_vip_free_get);
        claim.setTextColor(getResources().getColor(R.color.text_primary));
        claim.setBackgroundResource(R.drawable.dialog_button_highlight_bg);
        claim.setPadding(pad, pad / 4, pad, pad / 4);
        // Focusable so key navigation can reach and press it.
        claim.setFocusable(true);
        claim.setOnClickListener(v -> activateFreeVip());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = pad;
        root.addView(claim, lp);
        return () -> root;
    }

    @Override
    protected android.view.View getFocusView() {
        // The claim button is the view this page offers for focus.
        return claim;
    }

    private void activateFreeVip() {
        showLoading();
        disposables.add(ApiClient.getInstance().activateFreeVip(new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                hideLoading();
                // Starts MainService with ACTION_GETUSER so the user is fetched again with the new
                // VIP state, before the toast and goBack.
                requireContext().startService(new Intent(getContext(), MainService.class).setAction("ACTION_GETUSER"));
                showToast(getString(R.string.activation_succed));
                goBack();
            }

            @Override
            public void onError(ApiException ex) {
                // After the base callback's handling, the loading state is removed; an empty error
                // message is replaced by the default failure text.
                super.onError(ex);
                hideLoading();
                showToast(TextUtils.isEmpty(ex.getMessage()) ? getString(R.string.free_get_vip_get_vip_fail) : ex.getMessage());
            }
        }));
    }
}
