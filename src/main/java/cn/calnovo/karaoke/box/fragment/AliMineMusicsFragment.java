/*
 * Builds a two-pane page: a menu filled from SingletonPlayerControl.getPageTitles, and a content
 * area where showPage places a new instance of the page class named by the chosen entry. Each
 * child of a known type gets a state listener and a title listener. State reports toggle an
 * empty-state layer and the menu's right focus, and title reports rewrite that entry's menu label.
 * pageNames and pageLabels share index positions with the menu rows.
 */
package cn.calnovo.karaoke.box.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.calnovo.karaoke.box.databinding.FragmentMineMusicAliBinding;
import cn.calnovo.karaoke.box.fragment.base.BaseFragment;
import cn.calnovo.karaoke.box.ott.R;
import cn.calnovo.karaoke.box.playback.SingletonPlayerControl;
import cn.calnovo.karaoke.box.view.filllayer.UniformFillLayer;
import cn.calnovo.karaoke.box.view.filllayer.effect.FillEffect;

/**
 * "My songs": a menu on the left of the song pages the channel set offers (ordered, history,
 * starred; SingletonPlayerControl.getPageTitles) and the chosen one on the right as a child.
 * Each child reports whether its list has songs and its title with the count, shown in the menu.
 */
public class AliMineMusicsFragment extends BaseFragment<FragmentMineMusicAliBinding> {

    public interface StateListener {
        /** The child's list is shown (true) or empty (false). */
        void onVisibilityChanged(boolean visible, String fragmentName);
    }

    public interface TitleListener {
        void onTitleChanged(CharSequence title, CharSequence subtitle);
    }

    /** The child shown. */
    Fragment currentFragment;
    /** The child's view that had focus last; focus goes back there when the page returns. */
    View focusedChildView;
    /**
     * Fragment class names, in the map's iteration order.
     */
    private final List<String> pageNames = new ArrayList<>();
    /**
     * Backs menuAdapter directly, so onPageTitle changes a label by setting it here and notifying
     * the adapter.
     */
    private final List<String> pageLabels = new ArrayList<>();
    private ArrayAdapter<String> menuAdapter;
    private UniformFillLayer emptyLayer;
    private int currentPosition = -1;

    @Override
    protected FragmentMineMusicAliBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return FragmentMineMusicAliBinding.inflate(inflater, container, false);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        for (Map.Entry<String, Integer> page : SingletonPlayerControl.getInstance().getPageTitles().entrySet()) {
            pageNames.add(page.getKey());
            pageLabels.add(getString(page.getValue()));
        }
        menuAdapter = new ArrayAdapter<>(requireContext(), R.layout.item_menu, R.id.tv_menu_name, pageLabels);
        getBinding().wheelListView.setAdapter(menuAdapter);
        // Moving through the menu switches pages without a press, and a click does the same; the
        // position guard in showPage stops repeated work when both fire.
        getBinding().wheelListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showPage(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        getBinding().wheelListView.setOnItemClickListener((parent, view, position, id) -> showPage(position));
        // The empty-state layer sits in the same container the children are placed into, and
        // starts hidden.
        emptyLayer = new UniformFillLayer(requireContext(), null);
        emptyLayer.setVisibility(View.GONE);
        getBinding().musicAliContent.addView(emptyLayer);
        if (!pageNames.isEmpty()) {
            showPage(0);
        }
    }

    @Override
    protected View getFocusView() {
        return getBinding().wheelListView;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Focus returns only to a view that is still attached; a view from a child replaced since
        // then is skipped.
        if (focusedChildView != null && focusedChildView.isAttachedToWindow()) {
            focusedChildView.requestFocus();
        }
    }

    private void showPage(int position) {
        // Out-of-range positions and the page already shown are ignored; currentPosition starts at
        // -1, so the first showPage(0) always runs.
        if (position == currentPosition || position < 0 || position >= pageNames.size()) {
            return;
        }
        currentPosition = position;
        focusedChildView = null;
        emptyLayer.hide();
        // The entry is a class name created through the FragmentFactory, so each switch builds a
        // new instance.
        Fragment page = getChildFragmentManager().getFragmentFactory()
                .instantiate(requireContext().getClassLoader(), pageNames.get(position));
        StateListener stateListener = this::onPageState;
        // The title listener captures this position, so a title always lands on the menu row of
        // the page that sent it.
        TitleListener titleListener = (title, subtitle) -> onPageTitle(position, title, subtitle);
        // Only these three child types are wired; any other page never reports, so its label stays
        // fixed and the empty layer stays hidden.
        if (page instanceof PlayListFrameFragment) {
            ((PlayListFrameFragment) page).setVisibilityListener(stateListener);
            ((PlayListFrameFragment) page).setTitleListener(titleListener);
        } else if (page instanceof PlayHistoryFrameFragment) {
            ((PlayHistoryFrameFragment) page).setVisibilityListener(stateListener);
            ((PlayHistoryFrameFragment) page).setTitleListener(titleListener);
        } else if (page instanceof MusicStarFrameFragment) {
            ((MusicStarFrameFragment) page).setStateListener(stateListener);
            ((MusicStarFrameFragment) page).setTitleListener(titleListener);
        }
        currentFragment = page;
        // commitAllowingStateLoss avoids an exception when the switch happens after the fragment's
        // state is saved.
        getChildFragmentManager().beginTransaction().replace(R.id.music_ali_content, page).commitAllowingStateLoss();
    }

    /** An empty child gets the empty message, and right from the menu stays in the menu. */
    private void onPageState(boolean visible, String fragmentName) {
        // Reports are matched by simple class name against the child shown, so a late report from
        // a replaced child is dropped.
        if (currentFragment == null || !currentFragment.getClass().getSimpleName().equals(fragmentName)) {
            return;
        }
        if (visible) {
            emptyLayer.hide();
            getBinding().wheelListView.setNextFocusRightId(View.NO_ID);
        } else {
            emptyLayer.show(new FillEffect());
            // Raised above the child's views so they do not cover the message.
            emptyLayer.bringToFront();
            getBinding().wheelListView.setNextFocusRightId(getBinding().wheelListView.getId());
        }
    }

    private void onPageTitle(int position, CharSequence title, CharSequence subtitle) {
        if (position < pageLabels.size() && title != null) {
            // The subtitle is appended directly to the title: title "Starred" and subtitle " (5)"
            // give "Starred (5)". A null title leaves the label unchanged.
            pageLabels.set(position, subtitle == null ? title.toString() : title.toString() + subtitle);
            menuAdapter.notifyDataSetChanged();
        }
    }
}
