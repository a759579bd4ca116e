package cn.calnovo.karaoke.box.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.calnovo.karaoke.box.fragment.base.BaseFragment;

/** A web page: a campaign, help or about page, shown from its address when it has one. */
public class CampaignFragment extends BaseFragment<ViewBinding> {
    public static final String BROWSER_URL = "BROWSER_URL";
    public static final String BROWSER_PARAM = "BROWSER_PARAM";

    private WebView webView;

    /** Arguments for a page at {@code url}, or for the named page {@code param}. */
    public static Bundle buildArgs(String url, String param) {
        Bundle args = new Bundle();
        args.putString(BROWSER_URL, url);
        args.putString(BROWSER_PARAM, param);
        return args;
    }

    @Nullable
    @Override
    protected ViewBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        webView = new WebView(inflater.getContext());
        return () -> webView;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        String url = getArguments() == null ? null : getArguments().getString(BROWSER_URL);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onDestroyView() {
        webView.destroy();
        super.onDestroyView();
    }
}
