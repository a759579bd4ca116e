// Stand-in for the EPG library's page callbacks to the hosting screen.
package com.calnovo.epg.holder;

import android.view.View;

import com.calnovo.epg.model.BackColorStyle;
import com.calnovo.epg.model.EpgPage;
import com.calnovo.epg.view.recyclerview.MusicRecyclerView;

public interface PageCallback {
    /** A page's tiles are built; headerView is its first focusable tile (may be null). */
    void onPageCreated(View pageView, View headerView, int position);

    /** A page refreshed with no tiles; the argument is its screen id. */
    void onPageLoadFailed(String url);

    /** A page has no tiles yet: the host loads it and calls PageHolder.refreshPage. */
    void reloadPage(String screenId);

    /** The fallback background for pages without their own (the library does not call it itself). */
    void setDefaultBackground(String bgImage, BackColorStyle bgColor);

    /** A song-list tile was built; the host fills it from the item's childItem data (EpgMusicListStyle JSON). */
    void onMusicListCreated(MusicRecyclerView music, EpgPage.ItemsBean item);

    /** On the home page the player tiles show the play-list song count. */
    boolean isHomePage();
}
