/*
 * Embeds the starred-songs list in an AliMineMusicsFragment parent. It inflates the frame layout
 * itself, which switches every view accessor in the base class to that layout. Instead of showing
 * and hiding the fill layer, it reports the shown or empty state and the title text to listeners
 * the parent sets. Focus is shared with the parent's wheel list: the wheel's right key leads to
 * this list, this list gives way while the wheel is focused, and the focused view is recorded back
 * in the parent.
 */
package cn.calnovo.karaoke.box.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.calnovo.karaoke.box.databinding.FragmentMusicStarFrameBinding;
import cn.calnovo.karaoke.box.view.WheelFocusListView;

public class MusicStarFrameFragment extends MusicStarFragment {

    private AliMineMusicsFragment.StateListener stateListener;
    private AliMineMusicsFragment.TitleListener titleListener;
    WheelFocusListView wheelListView;

    @Override
    public void showList() {
        super.showList();
        if (stateListener !=null){
            stateListener.onVisibilityChanged(true,this.getClass().getSimpleName());
        }
    }

    @Override
    public void showEmptyView() {
        // The fill layer is never shown here; the empty state goes to the listener, tagged with
        // the class's simple name.
        if (stateListener !=null){
            stateListener.onVisibilityChanged(false,this.getClass().getSimpleName());
        }
    }

    /**
     * Left empty, so refreshView never hides the fill layer in this variant.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        Fragment farther = getParentFragment();
        if(farther!=null && farther instanceof AliMineMusicsFragment){
            wheelListView = ((AliMineMusicsFragment) farther).getBinding().wheelListView;
            // By now onCreateView has set frameBinding, so the wheel's right key lands on this
            // fragment's list.
            wheelListView.setNextFocusRightId(frameBinding.musicListView.getId());
        }

    }

    @Override
    protected void onCountTextChanged(CharSequence text) {
        super.onCountTextChanged(text);
        // Passes the title and subtitle to the parent after the base class has set the new
        // subtitle.
        if (titleListener != null && frameBinding.topicBar != null) {
            titleListener.onTitleChanged(frameBinding.topicBar.getTitleText(), frameBinding.topicBar.getSubtitleText());
        }
    }

    public void setStateListener(AliMineMusicsFragment.StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setTitleListener(AliMineMusicsFragment.TitleListener titleListener) {
        this.titleListener = titleListener;
    }

    @Override
    protected View getFocusView() {
        return null;
    }

    @Override
    public boolean canFocusList() {
        // While the parent's wheel list holds focus, updateFocus must not pull focus onto this
        // list.
        Fragment farther = getParentFragment();
        if (farther instanceof AliMineMusicsFragment) {
            return !((AliMineMusicsFragment) farther).getBinding().wheelListView.hasFocus();
        }
        return true;
    }

    @Override
    protected boolean isAutoFocusEnabled() {
        return false;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Bypasses createBinding; a non-null frameBinding makes the base class use this layout's
        // views.
        frameBinding = FragmentMusicStarFrameBinding.inflate(inflater, container, false);
        return frameBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once this is null, the base accessors fall back to getBinding().
        frameBinding = null;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        if (hasFocus) {
            Fragment farther = getParentFragment();
            // Lets the parent remember which view in this fragment last had focus.
            if (farther instanceof AliMineMusicsFragment) {
                ((AliMineMusicsFragment) farther).focusedChildView = currentFocusView();
            }
        }
    }

    @Override
    public boolean isPageVisible() {
        Fragment farther = getParentFragment();
        if (farther instanceof AliMineMusicsFragment) {
            // Counts as visible only while the parent is visible and has this fragment as its
            // current one.
            return farther.isVisible() && ((AliMineMusicsFragment) farther).currentFragment instanceof MusicStarFrameFragment;
        }
        return isVisible();
    }
}
