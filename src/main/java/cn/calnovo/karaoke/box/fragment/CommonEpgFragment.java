/*
 * Shows one EPG screen through a PageHolder and the same HomePresenter that Home uses.
 * createBinding builds the root and title, and initView adds the page view for the screenId
 * argument. The holder asks reloadPage for tiles, the presenter loads them and hands them back
 * through updatePage, and tile clicks go to HomeFragment.onItemClick.
 */
package cn.calnovo.karaoke.box.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calnovo.epg.holder.PageCallback;
import com.calnovo.epg.holder.PageHolder;
import com.calnovo.epg.model.BackColorStyle;
import com.calnovo.epg.model.EpgPage;
import com.calnovo.epg.view.EpgItemView;
import com.calnovo.epg.view.recyclerview.MusicRecyclerView;

import java.util.List;

import cn.calnovo.karaoke.box.fragment.base.BaseFragment;
import cn.calnovo.karaoke.box.mvp.home.HomePresenter;
import cn.calnovo.karaoke.box.mvp.home.HomeView;

/**
 * An EPG screen of the server's (argument "screenId"), titled by argument "title": its tiles are
 * built and loaded as Home's pages are, and a tile's click is carried out as on Home.
 */
public class CommonEpgFragment extends BaseFragment<ViewBinding> implements HomeView, PageCallback, EpgItemView.OnItemListener {
    /**
     * The presenter reports back through this fragment's HomeView methods.
     */
    private final HomePresenter presenter = new HomePresenter(this);
    private LinearLayout root;
    private PageHolder pageHolder;

    @Nullable
    @Override
    protected ViewBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // Kept in a field because the page view is only added later, in initView.
        root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(inflater.getContext());
        title.setGravity(Gravity.CENTER);
        // Missing arguments leave the title empty.
        title.setText(getArguments() == null ? null : getArguments().getString("title"));
        root.addView(title);
        return () -> root;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // A page without tiles asks reloadPage for them, as Home's pages do.
        EpgPage page = new EpgPage();
        page.setScreenId(getArguments() == null ? null : getArguments().getString("screenId"));
        pageHolder = new PageHolder(page);
        root.addView(pageHolder.createView(getSafeContext(), 0, this, this));
    }

    @Override
    public void reloadPage(String screenId) {
        presenter.loadPage(screenId, false);
    }

    @Override
    public void updatePage(@NonNull EpgPage page) {
        // A result that arrives before initView has made the holder is dropped.
        if (pageHolder != null) {
            pageHolder.refreshPage(page);
        }
    }

    @Override
    public void onPageCreated(View pageView, View headerView, int position) {
        // The header becomes the default focus view and takes focus at once, so focus starts
        // there.
        if (headerView != null) {
            setDefaultFocusView(headerView);
            headerView.requestFocus();
        }
    }

    @Override
    public void onItemClick(EpgItemView itemView) {
        HomeFragment.onItemClick(this, itemView);
    }

    @Override
    public boolean onItemLongClick(EpgItemView itemView) {
        // Returning false leaves long presses unhandled.
        return false;
    }

    /**
     * These HomeView callbacks do nothing here: tabs, backgrounds and music lists are not used,
     * and a failed load leaves the page as it was built.
     */
    @Override
    public void showTabs(@NonNull List<? extends EpgPage> epgPages) {
    }

    @Override
    public void onTabsLoaded() {
    }

    @Override
    public void onTabsLoadFailed() {
    }

    @Override
    public void onPageLoadFailed(String url) {
    }

    @Override
    public void setDefaultBackground(String bgImage, BackColorStyle bgColor) {
    }

    @Override
    public void onMusicListCreated(MusicRecyclerView music, EpgPage.ItemsBean item) {
    }
}
