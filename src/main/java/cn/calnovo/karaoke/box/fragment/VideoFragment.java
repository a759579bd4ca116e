/*
 * Plays the URL from its arguments in an IjkVideoView that is the page's whole view; playback
 * starts as soon as the view exists and stops when it is destroyed.
 */
package cn.calnovo.karaoke.box.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.calnovo.karaoke.box.fragment.base.BaseFragment;
import tv.danmaku.ijk.media.player.core.IjkVideoView;

/** The video of an openVideo launch (argument "PARAM_URL"), played in the page's own player view. */
public class VideoFragment extends BaseFragment<ViewBinding> {
    /**
     * Argument key for the video's URL.
     */
    public static final String PARAM_URL = "PARAM_URL";

    private IjkVideoView videoView;

    @Nullable
    @Override
    protected ViewBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        videoView = new IjkVideoView(inflater.getContext());
        // The binding's root is the video view itself.
        return () -> videoView;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // No arguments give a null path.
        videoView.setVideoPath(getArguments() == null ? null : getArguments().getString(PARAM_URL));
        videoView.start();
    }

    @Override
    public void onDestroyView() {
        videoView.stopPlayback();
        super.onDestroyView();
    }
}
