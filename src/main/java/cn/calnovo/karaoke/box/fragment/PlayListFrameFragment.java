/*
 * Play-list variant hosted inside an AliMineMusicsFragment: it inflates the frame layout itself,
 * so every inherited view getter reads frameBinding. After the inherited initView it takes the
 * parent's wheel list and routes right from it into this list. List visibility and title changes
 * go to optional listeners, focus records this fragment as the parent's focused child, and focus
 * is taken only while the parent is visible, shows this fragment and its wheel list is unfocused.
 */
package cn.calnovo.karaoke.box.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.calnovo.karaoke.box.databinding.FragmentPlayListFrameBinding;
import cn.calnovo.karaoke.box.view.WheelFocusListView;

/**
 * 已点列表
 */
public class PlayListFrameFragment extends PlayListFragment {

    /**
     * The parent's wheel list, or null without an AliMineMusicsFragment parent; the inherited
     * updateFocus uses it as the pending target when the list is empty.
     */
    WheelFocusListView listView;
    /**
     * Told true when the list is shown and false when the empty state would be, with this class's
     * simple name.
     */
    private AliMineMusicsFragment.StateListener visibilityListener;
    private AliMineMusicsFragment.TitleListener titleListener;

    public void setVisibilityListener(AliMineMusicsFragment.StateListener listener) {
        this.visibilityListener = listener;
    }

    public void setTitleListener(AliMineMusicsFragment.TitleListener listener) {
        this.titleListener = listener;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        Fragment fragment = getParentFragment();
        if (fragment != null) {
            if (fragment instanceof AliMineMusicsFragment) {
                AliMineMusicsFragment aliMineMusicsFragment = (AliMineMusicsFragment) fragment;
                listView = aliMineMusicsFragment.getBinding().wheelListView;
                // Only the right route from the wheel list is set here; the frame list keeps the
                // focusability its layout gives it.
                listView.setNextFocusRightId(frameBinding.listView.getId());
            }
        }
    }

    @Override
    protected View getFocusView() {
        // Returns null, so the base class gets no focus view from this fragment.
        return null;
    }

    @Override
    public boolean canFocusList() {
        Fragment fragment = getParentFragment();
        if (fragment instanceof AliMineMusicsFragment) {
            AliMineMusicsFragment aliMineMusicsFragment = (AliMineMusicsFragment) fragment;
            // Returning false while the wheel list is focused keeps refreshView from pulling focus
            // off it.
            return !aliMineMusicsFragment.getBinding().wheelListView.hasFocus();
        }
        return true;
    }

    /**
     * Empty because this variant never shows the fill layer; showFillLayerEffect only notifies the
     * listener.
     */
    @Override
    public void hideFillLayer() {
        // do no things
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setting frameBinding here switches every inherited getter to the frame layout's views.
        frameBinding = FragmentPlayListFrameBinding.inflate(inflater, container, false);
        return frameBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after super, so the getters fall back to getBinding() once the view is gone.
        frameBinding = null;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        // Both the list and the sidebar children report here, so focus on either records this
        // fragment's content view in the parent.
        if (hasFocus) {
            Fragment fragment = getParentFragment();
            if (fragment instanceof AliMineMusicsFragment) {
                ((AliMineMusicsFragment) fragment).focusedChildView = getContentView();
            }
        }
    }

    @Override
    public boolean isFocusAllowed() {
        Fragment fragment = getParentFragment();
        if (fragment instanceof AliMineMusicsFragment) {
            AliMineMusicsFragment aliMineMusicsFragment = (AliMineMusicsFragment) fragment;
            // Example: parent visible but showing another child gives false, so updateFocus defers
            // to a pending focus view.
            return aliMineMusicsFragment.isVisible() && aliMineMusicsFragment.currentFragment instanceof PlayListFrameFragment;
        }
        return isVisible();
    }

    @Override
    public void showList() {
        super.showList();
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(true, this.getClass().getSimpleName());
        }
    }

    @Override
    public void showFillLayerEffect() {
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(false, this.getClass().getSimpleName());
        }
    }

    @Override
    protected boolean usesDefaultLayout() {
        return false;
    }

    @Override
    protected void setTopicText(CharSequence text) {
        super.setTopicText(text);
        // Called after the inherited method has set the subtitle, so the listener receives the new
        // count with the title.
        if (titleListener != null && frameBinding.topicBar != null) {
            titleListener.onTitleChanged(frameBinding.topicBar.getTitleText(), frameBinding.topicBar.getSubtitleText());
        }
    }
}
