/*
 * Shows a JavaScript-enabled web view as the whole content of a dialog fragment and turns page
 * loads, page script calls and back keys into CampaignListener callbacks. The host sets its
 * listeners, shows the dialog and calls loadUrl from onReady, because loadUrl does nothing before
 * onCreateView builds the web view or after onDestroyView releases it. Script calls arrive off the
 * main thread, so each is posted to mainHandler before it touches the dialog. A failed main-frame
 * load reports onError and dismisses, and dismiss only acts while the fragment is added.
 */
package cn.calnovo.karaoke.box.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * A campaign page from the server, shown in a full-screen transparent web view over the current
 * page. The page talks back through the "campaign" script object: target(type, data, name) opens
 * a target, close() closes the campaign, finish() closes it and the page under it.
 */
public class CampaignDialog extends DialogFragment {

    public interface CampaignListener {
        void onShow();

        void onClose();

        void onError(String targetType);

        void onTarget(String targetType, String targetData, String targetName);

        void onFinish();
    }

    public interface OnReadyListener {
        void onReady();
    }

    /**
     * Methods marked with JavascriptInterface run on a WebView background thread, so posting
     * through this handler moves each callback and dismiss onto the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CampaignListener campaignListener;
    private OnReadyListener onReadyListener;
    /**
     * Set in onCreateView and cleared in onDestroyView, so every use checks it for null first.
     */
    private WebView webView;

    public void setCampaignListener(CampaignListener listener) {
        this.campaignListener = listener;
    }

    /** Runs each time the dialog's web view has been created. */
    public void setOnReadyListener(OnReadyListener listener) {
        this.onReadyListener = listener;
    }

    /**
     * Works only between onCreateView and onDestroyView; outside that window the URL is dropped
     * without notice.
     */
    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and Escape first step back through the page history, and only on the first page do
        // they close the campaign and report onClose. Only ACTION_DOWN is consumed here; other
        // keys and actions return false and go on to the dialog.
        dialog.setOnKeyListener((d, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE)) {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    close();
                }
                return true;
            }
            return false;
        });
        return dialog;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The transparent background of the view and the transparent window set in onStart let the
        // page show over the screen beneath.
        webView = new WebView(inflater.getContext());
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes the three annotated methods of Bridge to page script under the name given here.
        webView.addJavascriptInterface(new Bridge(), "campaign");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for every finished load, including pages reached by navigating inside the
                // web view, so onShow can fire more than once.
                if (campaignListener != null) {
                    campaignListener.onShow();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Failed sub-resources such as images are ignored. A failed main page calls
                // onError with the error description as its argument, then closes the dialog
                // without calling onClose.
                if (request.isForMainFrame()) {
                    if (campaignListener != null) {
                        campaignListener.onError(String.valueOf(error.getDescription()));
                    }
                    dismiss();
                }
            }
        });
        return webView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after onCreateView has set webView, so a loadUrl made from onReady reaches the
        // new view.
        if (onReadyListener != null) {
            onReadyListener.onReady();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The layout is set after super.onStart so that it applies to the window being shown;
        // MATCH_PARENT in both directions fills the screen.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /** Closes the dialog; does nothing when it is not showing. */
    @Override
    public void dismiss() {
        if (isAdded()) {
            // Dismissing with allowed state loss lets close requests posted from script or from
            // the error callback run after the host has saved its state.
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops and destroys the web view before the fragment's view goes, and nulls the field so
        // later loadUrl calls and back keys skip it.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    /**
     * Shared by the back key and the script close(). It dismisses first and then calls onClose;
     * finish() uses the same order with onFinish, while target() reports before it dismisses.
     */
    private void close() {
        dismiss();
        if (campaignListener != null) {
            campaignListener.onClose();
        }
    }

    /**
     * Page script calls these methods on a WebView thread, never on the main thread, so each one
     * only posts its work to mainHandler.
     */
    private class Bridge {
        @JavascriptInterface
        public void target(String targetType, String targetData, String targetName) {
            mainHandler.post(() -> {
                if (campaignListener != null) {
                    campaignListener.onTarget(targetType, targetData, targetName);
                }
                dismiss();
            });
        }

        @JavascriptInterface
        public void close() {
            mainHandler.post(CampaignDialog.this::close);
        }

        @JavascriptInterface
        public void finish() {
            mainHandler.post(() -> {
                dismiss();
                if (campaignListener != null) {
                    campaignListener.onFinish();
                }
            });
        }
    }
}
