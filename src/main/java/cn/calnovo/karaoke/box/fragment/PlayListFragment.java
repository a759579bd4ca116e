/*
 * Shows the list held by a PlayListPresenter, with a page arrow, a count subtitle, an empty-state
 * fill layer and focus routes to a page sidebar. initView wires the arrow, focus listeners and
 * routes, then builds the presenter with this fragment as its PlayListCallback and starts load.
 * onRequestPrepared shows the progress view and onRequestSuccess runs refreshView, which hides it,
 * picks list or fill layer and then focuses now or leaves a pending focus view. The count text
 * comes from onQueueSizeChanged, apart from an empty refresh clearing it. View getters read
 * frameBinding when a subclass set it and the default binding otherwise.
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
import cn.calnovo.karaoke.box.callback.playlist.PlayListCallback;
import cn.calnovo.karaoke.box.databinding.FragmentPlayListBinding;
import cn.calnovo.karaoke.box.databinding.FragmentPlayListFrameBinding;
import cn.calnovo.karaoke.box.fragment.base.BaseFragment;
import cn.calnovo.karaoke.box.fragment.base.MediaViewFragmentBase;
import cn.calnovo.karaoke.box.presenter.PlayListPresenter;
import cn.calnovo.karaoke.box.view.ProgressView;
import cn.calnovo.karaoke.box.view.filllayer.UniformFillLayer;
import cn.calnovo.karaoke.box.view.filllayer.effect.FillEffect;
import cn.calnovo.karaoke.box.view.pageside.PageSidebar;
import cn.calnovo.karaoke.box.widget.TopicBar;

import com.calnovo.sdk.view.multiview.FocusStateMultiColumnView;

import java.util.Locale;

/**
 * 已点列表
 */
public class PlayListFragment extends BaseFragment<FragmentPlayListBinding> implements PlayListCallback, MediaViewFragmentBase.MediaActionListener {

    /**
     * Null until initView; onDestroy and onPanelVisibilityChanged check for that.
     */
    PlayListPresenter presenter;

    /**
     * Set by the frame subclass; while it is null every view getter reads from getBinding().
     */
    protected FragmentPlayListFrameBinding frameBinding;

    private ImageView getBackView() {
        return frameBinding == null ? getBinding().pageArrow : frameBinding.pageArrow;
    }

    private TopicBar getTopicBar() {
        return frameBinding == null ? getBinding().topicBar : frameBinding.topicBar;
    }

    private PageSidebar getSidebar() {
        return frameBinding == null ? getBinding().pageSidebar : frameBinding.pageSidebar;
    }

    private ProgressView getProgressView() {
        return frameBinding == null ? getBinding().progressView : frameBinding.progressView;
    }

    private UniformFillLayer getFillLayer() {
        return frameBinding == null ? getBinding().fillLayer : frameBinding.fillLayer;
    }

    private void initFocusRoutes() {
        // Up and down keep focus inside the list, right goes to the sidebar's default view, and
        // the sidebar routes back to the list by id.
        getSidebar().setChildFocusRoute(getListView().getId());
        getListView().setNextFocusUpId(getListView().getId());
        getListView().setNextFocusDownId(getListView().getId());
        getListView().setNextFocusRightId(getSidebar().getDefaultFocusView().getId());
        // Queried by the list each time it needs a column, so the answer follows the current
        // selection and scroll.
        getListView().setColumnEnquire(() -> {
            return getColumnPosition();
        });
    }

    /**
     * Left empty; the presenter is released in onDestroy instead.
     */
    @Override
    public void onReleaseView() {
        // do nothing
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFocusListClicked();
            }
        });

        getListView().setOnFocusChangeListener(this);
        getSidebar().setChildOnFocusChangeListener(this);

        initFocusRoutes();
        // Assigned before load starts because the callbacks reach refreshView, which reads isEmpty
        // and getItems from it.
        presenter = new PlayListPresenter(getListView(), this);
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
    protected FragmentPlayListBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return FragmentPlayListBinding.inflate(inflater, container, false);
    }

    @Override
    public synchronized void hideLoading() {
        getProgressView().hide();
    }

    /**
     * Always true here; the frame subclass returns false while its parent's wheel list is focused.
     */
    public boolean canFocusList() {
        return true;
    }

    protected FocusStateMultiColumnView getListView() {
        return frameBinding == null ? getBinding().listView : frameBinding.listView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binds whichever layout's sidebar the getters resolve.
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

    /**
     * A failed request leaves the screen as it is; only success runs refreshView.
     */
    @Override
    public void onRequestFailed(int code, String msg) {
        // do no things
    }

    /**
     * Keeps the selection only when it is on screen. Example: visible rows 6 to 11, selected 8
     * gives 8; selected 3 gives 6, the first visible row. Without a content view the first visible
     * position is used as well.
     */
    private int getColumnPosition() {
        int position;
        if (getContentView() != null
                && getListView().getSelectedItemPosition() >= getListView().getFirstVisiblePosition()
                && getListView().getSelectedItemPosition() <= getListView().getLastVisiblePosition()) {
            position = getListView().getSelectedItemPosition();
        } else {
            position = getListView().getFirstVisiblePosition();
        }
        return position;
    }

    @Override
    public void onRequestPrepared(boolean cacheAvailable) {
        showLoading();
    }

    @Override
    public void onRequestSuccess() {
        refreshView();
    }

    @Override
    public void onPanelVisibilityChanged(boolean visible) {
        // Resumes on every panel change, shown or hidden; before initView there is no presenter to
        // resume.
        if (null != presenter) {
            presenter.resume();
        }
    }

    private void updateFocus() {
        // Focus is deferred when this fragment may not take it or when MainActivity reports a
        // panel showing; the target goes to setPendingFocusView.
        if (!isFocusAllowed()
                || (getActivity() instanceof MainActivity
                && ((MainActivity) getActivity()).isPanelShowing())) {
            // With no items the deferred target is the parent's wheel list for the frame subclass,
            // or the sidebar's default view otherwise; with items it is the list.
            View listView = presenter.isEmpty() ?
                    (this instanceof PlayListFrameFragment ?
                            ((PlayListFrameFragment) this).listView :
                            getSidebar().getDefaultFocusView()) :
                    getListView();
            setPendingFocusView(listView);
        } else {
            // Focus is pulled in only when neither the list nor the sidebar already holds it, and
            // canFocusList lets a subclass veto the move.
            if (!getListView().hasFocus() && !getSidebar().hasFocus() && canFocusList()) {
                View listView = !presenter.isEmpty() ? getListView() : getSidebar().getDefaultFocusView();
                requestViewFocus(listView);
            }
        }
    }

    private void refreshView() {
        hideLoading();
        if (presenter.isEmpty()) {
            // Only the empty case sets the count here. Non-empty counts come from
            // onQueueSizeChanged.
            setCountText(0);
            hideList();
            showFillLayerEffect();
            getBackView().setVisibility(View.INVISIBLE);
        } else {
            hideFillLayer();
            showList();
            // The arrow appears only above 6 items: 7 shows it, 6 hides it.
            getBackView().setVisibility(presenter.getItems().size() > 6 ? View.VISIBLE : View.INVISIBLE);
        }
        updateFocus();
    }

    public boolean isFocusAllowed() {
        return isVisible();
    }

    public void onFocusListClicked() {
        // Clicking the page arrow passes the list to the base scrollPage with a step of 1.
        scrollPage(getListView(), 1);
    }

    @Override
    public void onQueueSizeChanged(int size) {
        setCountText(size);
    }

    private void setCountText(long count) {
        // A size of 3 becomes "(3)"; a size of 0 clears the subtitle.
        String countText = count > 0 ? String.format(Locale.getDefault(), "(%d)", count) : "";
        setTopicText(countText);
    }

    public void showList() {
        if (getListView().getVisibility() != View.VISIBLE) {
            getListView().setVisibility(View.VISIBLE);
        }
    }

    public void hideList() {
        if (getListView().getVisibility() != View.INVISIBLE) {
            getListView().setVisibility(View.INVISIBLE);
        }
    }

    public void showFillLayerEffect() {
        getFillLayer().show(new FillEffect());
    }

    public void hideFillLayer() {
        getFillLayer().hide();
    }

    protected void setTopicText(CharSequence text) {
        // Any failure in the topic bar is logged at debug level and swallowed, so count updates
        // never break refreshView or onQueueSizeChanged.
        try {
            if (getTopicBar() != null) {
                getTopicBar().setSubtitle(text);
            }
        } catch (Exception e) {
            Logger.d(e.toString());
        }
    }
}
