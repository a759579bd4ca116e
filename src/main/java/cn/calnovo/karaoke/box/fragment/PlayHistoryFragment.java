/*
 * Shows a play-history list loaded by a PlayHistoryPresenter and keeps the count subtitle, page
 * arrow, empty-state fill layer and focus in step with it. initView wires clicks, focus listeners
 * and focus routes, then builds the presenter with this fragment as its RequestCallback and starts
 * load. onRequestPrepared shows the progress view, and both success and failure end in
 * refreshView, which picks list or fill layer and then either focuses now or leaves a pending
 * focus view. Every view is reached through getters that read frameBinding when a subclass has set
 * it and the default binding otherwise, so one body of logic drives both layouts.
 */
package cn.calnovo.karaoke.box.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lib.log.core.Logger;

import cn.calnovo.karaoke.box.activity.MainActivity;
import cn.calnovo.karaoke.box.callback.request.RequestCallback;
import cn.calnovo.karaoke.box.databinding.FragmentPlayHistoryBinding;
import cn.calnovo.karaoke.box.databinding.FragmentPlayHistoryFrameBinding;
import cn.calnovo.karaoke.box.fragment.base.BaseFragment;
import cn.calnovo.karaoke.box.presenter.PlayHistoryPresenter;
import cn.calnovo.karaoke.box.view.ProgressView;
import cn.calnovo.karaoke.box.view.filllayer.UniformFillLayer;
import cn.calnovo.karaoke.box.view.filllayer.effect.FillEffect;
import cn.calnovo.karaoke.box.view.pageside.PageSidebar;
import cn.calnovo.karaoke.box.widget.TopicBar;

import com.calnovo.sdk.view.multiview.FocusStateMultiColumnView;

import java.util.Locale;

/**
 * 播放历史
 */
public class PlayHistoryFragment extends BaseFragment<FragmentPlayHistoryBinding> implements RequestCallback {

    /**
     * Created in initView, so it is null until then; onDestroy checks for that.
     */
    PlayHistoryPresenter presenter;

    /**
     * Set by a subclass that inflates the frame layout; while it is null every view getter reads
     * from getBinding() instead.
     */
    protected FragmentPlayHistoryFrameBinding frameBinding;

    private void setCountText(long count) {
        // A positive count becomes, for example, "(12)"; zero clears the subtitle rather than
        // showing "(0)".
        String countText = count > 0 ? String.format(Locale.getDefault(), "(%d)", count) : "";
        setTopicText(countText);
    }

    private ImageView getIconView() {
        return frameBinding == null ? getBinding().pageArrow : frameBinding.pageArrow;
    }

    private FocusStateMultiColumnView getListView() {
        return frameBinding == null ? getBinding().listView : frameBinding.listView;
    }

    private PageSidebar getSidebar() {
        return frameBinding == null ? getBinding().pageSidebar : frameBinding.pageSidebar;
    }

    private ProgressView getProgressView() {
        return frameBinding == null ? getBinding().progressView : frameBinding.progressView;
    }

    private TopicBar getTopicBar() {
        return frameBinding == null ? getBinding().topicBar : frameBinding.topicBar;
    }

    private UniformFillLayer getFillLayer() {
        return frameBinding == null ? getBinding().fillLayer : frameBinding.fillLayer;
    }

    /**
     * Up and down on the list lead back to the list itself, so vertical moves stay inside it, and
     * right leads to the sidebar's default focus view; the sidebar routes focus back to the list
     * by id.
     */
    private void initFocusRoutes() {
        getSidebar().setChildFocusRoute(getListView().getId());
        getListView().setNextFocusUpId(getListView().getId());
        getListView().setNextFocusDownId(getListView().getId());
        getListView().setNextFocusRightId(getSidebar().getDefaultFocusView().getId());
        // The list asks this lambda each time it needs a column position, so the answer follows
        // the current selection.
        getListView().setColumnEnquire(() -> {
            return getColumnPosition();
        });
    }

    private void bindClickListeners() {
        getIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFocusListClicked();
            }
        });
        getSidebar().getBtnAddAll().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAllToPlaylist();
            }
        });
    }

    private int getColumnPosition() {
        // Before the content view exists there is no selection to read, so 0 is returned.
        if (getContentView() != null) {
            return getListView().getSelectedItemPosition();
        }
        return 0;
    }

    private void updateFocus() {
        // Focus is deferred when this fragment may not take it or when MainActivity reports a
        // panel showing; the chosen view goes to setPendingFocusView instead of being focused now.
        if (!isFocusAllowed()
                || (getActivity() instanceof MainActivity
                && ((MainActivity) getActivity()).isPanelShowing())) {
            // With no items the deferred target is the parent's wheel list for the frame subclass,
            // or the sidebar's default view otherwise; with items it is the list.
            View listView = presenter.isEmpty() ?
                    (this instanceof PlayHistoryFrameFragment ?
                            ((PlayHistoryFrameFragment) this).listView :
                            getSidebar().getDefaultFocusView()) :
                    getListView();
            setPendingFocusView(listView);
        } else {
            // Focus is pulled in only when neither the list nor the sidebar already holds it, so a
            // user inside this page keeps their place; isListFocusable lets a subclass veto the
            // move.
            if (!getListView().hasFocus() && !getSidebar().hasFocus() && isListFocusable()) {
                View listView = !presenter.isEmpty() ? getListView() : getSidebar().getDefaultFocusView();
                requestViewFocus(listView);
            }
        }
    }

    private void refreshView() {
        hideLoading();
        if (presenter.isEmpty()) {
            hideList();
            showFillLayerEffect();
            getIconView().setVisibility(View.INVISIBLE);
        } else {
            hideFillLayer();
            showList();
            // The arrow appears only above 6 items: 7 items shows it, 6 hides it.
            getIconView().setVisibility(presenter.getItems().size() > 6 ? View.VISIBLE : View.INVISIBLE);
        }
        setCountText(presenter.getItems().size());
        updateFocus();
    }

    protected void setTopicText(CharSequence text) {
        // Any failure in the topic bar is logged at debug level and swallowed, so a count update
        // never breaks refreshView.
        try {
            if (getTopicBar() != null) {
                getTopicBar().setSubtitle(text);
            }
        } catch (Exception e) {
            Logger.d(e.toString());
        }
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        bindClickListeners();

        getSidebar().setChildOnFocusChangeListener(this);
        getListView().setOnFocusChangeListener(this);

        initFocusRoutes();
        // Assigned before load starts because the request callbacks reach refreshView, which reads
        // isEmpty and getItems from it.
        presenter = new PlayHistoryPresenter(getListView(), 6, this);
        presenter.load();
    }

    @Override
    public synchronized void showLoading() {
        getProgressView().setMessage("").show();
    }

    @Override
    protected View getFocusView() {
        return getListView();
    }

    @Override
    protected FragmentPlayHistoryBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return FragmentPlayHistoryBinding.inflate(inflater, container, false);
    }

    @Override
    public synchronized void hideLoading() {
        getProgressView().hide();
    }

    public void addAllToPlaylist() {
        presenter.addAll(getContext());
    }

    public boolean isListFocusable() {
        return true;
    }

    public void hideList() {
        if (getListView().getVisibility() != View.INVISIBLE) {
            getListView().setVisibility(View.INVISIBLE);
        }
    }

    public void hideFillLayer() {
        getFillLayer().hide();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindPageSidebar(getSidebar());
    }

    @Override
    public void onDestroy() {
        // The presenter is null if the fragment is destroyed before initView runs.
        if (null != presenter) {
            presenter.release();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestFailed(int errCode, String msg) {
        // A failure is handled like a success: refreshView shows whatever items the presenter
        // holds, or the empty state.
        refreshView();
    }

    @Override
    public void onRequestPrepared(boolean isFailed) {
        showLoading();
    }

    @Override
    public void onRequestSuccess() {
        refreshView();
    }

    public boolean isFocusAllowed() {
        return isVisible();
    }

    public void onFocusListClicked() {
        // Clicking the page arrow passes the list to the base scrollPage with a step of 1.
        scrollPage(getListView(), 1);
    }

    public void showList() {
        if (getListView().getVisibility() != View.VISIBLE) {
            getListView().setVisibility(View.VISIBLE);
        }
    }

    public void showFillLayerEffect() {
        getFillLayer().show(new FillEffect());
    }
}
