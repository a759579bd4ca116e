package cn.calnovo.karaoke.box.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.calnovo.karaoke.box.api.ApiClient;
import cn.calnovo.karaoke.box.fragment.base.BaseFragment;

/**
 * A web page: a campaign, help or about page, titled by argument "TITLE". A page with an address
 * gets its parameter (BROWSER_PARAM) added to it; without an address the parameter names one of
 * the server's pages.
 */
public class CampaignFragment extends BaseFragment<ViewBinding> {
    public static final String BROWSER_URL = "BROWSER_URL";
    public static final String BROWSER_PARAM = "BROWSER_PARAM";

    private WebView webView;
    private TextView title;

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
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(inflater.getContext());
        title.setGravity(Gravity.CENTER);
        root.addView(title);
        webView = new WebView(inflater.getContext());
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return () -> root;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        String url = args.getString(BROWSER_URL);
        String param = args.getString(BROWSER_PARAM);
        title.setText(args.getString("TITLE"));
        title.setVisibility(TextUtils.isEmpty(title.getText()) ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(param)) {
            url = ApiClient.getWebPageUrl(param);
        } else if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(param)) {
            url += (url.contains("?") ? "&" : "?") + param;
        }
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
