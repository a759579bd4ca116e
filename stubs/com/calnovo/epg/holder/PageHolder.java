// Stand-in EPG page: builds an EpgPage's tiles at their design positions in a BoundaryLessLayout and reports focus, edges and clicks to the host.
package com.calnovo.epg.holder;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import com.calnovo.epg.model.EpgPage;
import com.calnovo.epg.view.EpgItemView;
import com.calnovo.epg.view.recyclerview.MusicRecyclerView;
import com.calnovo.sdk.view.bomb.BoundaryLessLayout;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

@SuppressWarnings("deprecation")
public class PageHolder {

    public interface OnItemListener {
        /** A tile (direct child of the page layout) got focus; position is the page's index. */
        void onItemFocused(View view, int position);

        void onItemUnfocused(View view, int position);

        /** After a refresh this tile replaces the one that had focus. */
        void onFocusRestore(View view);
    }

    public interface OnEdgeListener {
        /** A tile on the page's left edge got focus. */
        void onLeftEdge(int page, View view);

        void onRightEdge(int page, View view);

        /** A tile on the page's top edge got focus; the index is the page's (its tab's) index. */
        void onTopEdge(int page, View view);

        /** Left or right was pressed on an edge tile (View.FOCUS_LEFT / FOCUS_RIGHT). */
        void onPageSwitch(View view, int direction);
    }

    public static final String TYPE_MUSIC_LIST = "musicList";
    public static final String TYPE_PLAYER = "calnovoPlayer";

    private EpgPage page;
    private OnItemListener itemListener;
    private OnEdgeListener edgeListener;
    private PageCallback pageCallback;
    private EpgItemView.OnItemListener clickListener;
    private BoundaryLessLayout layout;
    private int position;
    private boolean loading = true;
    private FrameLayout focusTarget;
    private int songNumber = -1;
    private int minX;
    private int minY;
    private int maxRight;
    private final List<EpgItemView> tiles = new ArrayList<>();

    public PageHolder(EpgPage page) {
        this.page = page;
    }

    public void setItemListener(OnItemListener listener) {
        this.itemListener = listener;
    }

    public void setEdgeListener(OnEdgeListener listener) {
        this.edgeListener = listener;
    }

    public void setPageCallback(PageCallback callback) {
        this.pageCallback = callback;
    }

    public EpgPage getPage() {
        return page;
    }

    public BoundaryLessLayout getBoundaryLayout() {
        return layout;
    }

    /** True until the page has tiles. */
    public boolean isLoading() {
        return loading;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** Builds the page view (PageAdapter calls this); a page without tiles asks the host to load it. */
    public View createView(Context context, int position, EpgItemView.OnItemListener clicks, PageCallback fallback) {
        this.position = position;
        this.clickListener = clicks;
        if (pageCallback == null) {
            pageCallback = fallback;
        }
        layout = new BoundaryLessLayout(context);
        layout.setOnMagicalViewListener(new BoundaryLessLayout.OnMagicalViewListener() {
            @Override
            public void onMagicalViewFocused(View child) {
                onTileFocused(child);
            }

            @Override
            public void onMagicalViewLost(View child) {
                if (itemListener != null) {
                    itemListener.onItemUnfocused(child, PageHolder.this.position);
                }
            }
        });
        if (!buildTiles() && pageCallback != null) {
            pageCallback.reloadPage(page.getScreenId());
        }
        return layout;
    }

    public void destroyView() {
        layout = null;
        tiles.clear();
        focusTarget = null;
    }

    /** The tiles to show, or null when the page has none yet. */
    protected List<EpgPage.ItemsBean> collectItems(Context context) {
        List<EpgPage.ItemsBean> items = page.getItems();
        return items == null || items.isEmpty() ? null : items;
    }

    /** Rebuilds the tiles from collectItems; false when there are none yet. */
    protected boolean buildTiles() {
        if (layout == null) {
            return false;
        }
        Context context = layout.getContext();
        List<EpgPage.ItemsBean> items = collectItems(context);
        if (items == null) {
            loading = true;
            return false;
        }
        layout.removeAllViews();
        layout.scrollTo(0, 0);
        tiles.clear();
        minX = minY = Integer.MAX_VALUE;
        maxRight = Integer.MIN_VALUE;
        for (EpgPage.ItemsBean item : items) {
            minX = Math.min(minX, item.getX());
            minY = Math.min(minY, item.getY());
            maxRight = Math.max(maxRight, item.getX() + item.getWidth());
            AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
                    AutoSizeUtils.mm2px(context, item.getWidth()), AutoSizeUtils.mm2px(context, item.getHeight()),
                    AutoSizeUtils.mm2px(context, item.getX()), AutoSizeUtils.mm2px(context, item.getY()));
            EpgPage.ChildItem child = item.getChildItem();
            if (child != null && TYPE_MUSIC_LIST.equals(child.getChildType())) {
                MusicRecyclerView music = new MusicRecyclerView(context);
                music.setId(View.generateViewId());
                layout.addView(music, lp);
                if (pageCallback != null) {
                    pageCallback.onMusicListCreated(music, item);
                }
                continue;
            }
            EpgItemView tile = new EpgItemView(context);
            tile.setId(View.generateViewId());
            tile.bind(item);
            tile.setOnItemListener(clickListener);
            tile.setOnKeyListener(this::onTileKey);
            layout.addView(tile, lp);
            tiles.add(tile);
        }
        loading = false;
        if (songNumber >= 0) {
            setSongNumber(songNumber);
        }
        if (pageCallback != null) {
            pageCallback.onPageCreated(layout, getFirstFocusView(), position);
        }
        return true;
    }

    /** Replaces the page's data and rebuilds it; focus stays on the tile at the same place. */
    public void refreshPage(EpgPage newPage) {
        this.page = newPage;
        if (layout == null) {
            return;
        }
        View focused = layout.findFocus();
        int focusedIndex = focused == null ? -1 : layout.indexOfChild(layout.getMagicalView());
        if (!buildTiles()) {
            if (pageCallback != null) {
                pageCallback.onPageLoadFailed(newPage.getScreenId());
            }
            return;
        }
        if (focusedIndex >= 0 && focusedIndex < layout.getChildCount()) {
            View replacement = layout.getChildAt(focusedIndex);
            replacement.requestFocus();
            if (itemListener != null) {
                itemListener.onFocusRestore(replacement);
            }
        }
    }

    /** Activating a page moves focus to its focus target when focus is in another page of the pager. */
    public void setActive(boolean active) {
        final FrameLayout target = focusTarget;
        focusTarget = null;
        if (!active || target == null || layout == null || !(layout.getParent() instanceof View)) {
            return;
        }
        View pager = (View) layout.getParent();
        View focused = pager.findFocus();
        if (focused != null && !isInside(focused, layout)) {
            layout.post(target::requestFocus);
        }
    }

    /** The tile to focus when this page is next activated. */
    public void setFocusTarget(FrameLayout target) {
        this.focusTarget = target;
    }

    /** The leftmost tile (topmost among equals). */
    public FrameLayout getFirstFocusView() {
        EpgItemView best = null;
        for (EpgItemView tile : tiles) {
            EpgPage.ItemsBean it = tile.getEpgItem();
            if (best == null || it.getX() < best.getEpgItem().getX()
                    || it.getX() == best.getEpgItem().getX() && it.getY() < best.getEpgItem().getY()) {
                best = tile;
            }
        }
        return best;
    }

    /** The tile reaching furthest right (topmost among equals). */
    public FrameLayout getLastFocusView() {
        EpgItemView best = null;
        for (EpgItemView tile : tiles) {
            EpgPage.ItemsBean it = tile.getEpgItem();
            int right = it.getX() + it.getWidth();
            int bestRight = best == null ? 0 : best.getEpgItem().getX() + best.getEpgItem().getWidth();
            if (best == null || right > bestRight || right == bestRight && it.getY() < best.getEpgItem().getY()) {
                best = tile;
            }
        }
        return best;
    }

    /** The tile that has, or last had, focus. */
    public View getSelectedView() {
        return layout == null ? null : layout.getMagicalView();
    }

    /** Shown on the player tiles of the home page. */
    public void setSongNumber(int count) {
        songNumber = count;
        if (pageCallback != null && !pageCallback.isHomePage()) {
            return;
        }
        for (EpgItemView tile : tiles) {
            EpgPage.ChildItem child = tile.getEpgChild();
            if (child != null && TYPE_PLAYER.equals(child.getChildType())) {
                tile.setItemText(count > 0 ? String.valueOf(count) : null);
            }
        }
    }

    /** Removes the tiles whose key (app package or item id) is id. */
    public void removeItem(String id) {
        for (EpgItemView tile : new ArrayList<>(tiles)) {
            if (id != null && id.equals(tile.getItemKey())) {
                tiles.remove(tile);
                if (layout != null) {
                    layout.removeView(tile);
                }
            }
        }
    }

    public void setItemText(String id, String text) {
        for (EpgItemView tile : tiles) {
            if (id != null && id.equals(tile.getItemKey())) {
                tile.setItemText(text);
            }
        }
    }

    public void setItemProgress(String id, int progress) {
        for (EpgItemView tile : tiles) {
            if (id != null && id.equals(tile.getItemKey())) {
                tile.setItemProgress(progress);
            }
        }
    }

    private void onTileFocused(View child) {
        if (itemListener != null) {
            itemListener.onItemFocused(child, position);
        }
        if (edgeListener == null || !(child instanceof EpgItemView)) {
            return;
        }
        EpgPage.ItemsBean item = ((EpgItemView) child).getEpgItem();
        if (item.getX() <= minX) {
            edgeListener.onLeftEdge(position, child);
        }
        if (item.getX() + item.getWidth() >= maxRight) {
            edgeListener.onRightEdge(position, child);
        }
        if (item.getY() <= minY) {
            edgeListener.onTopEdge(position, child);
        }
    }

    private boolean onTileKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN || edgeListener == null) {
            return false;
        }
        EpgPage.ItemsBean item = ((EpgItemView) view).getEpgItem();
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && item.getX() <= minX) {
            edgeListener.onPageSwitch(view, View.FOCUS_LEFT);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && item.getX() + item.getWidth() >= maxRight) {
            edgeListener.onPageSwitch(view, View.FOCUS_RIGHT);
            return true;
        }
        return false;
    }

    private static boolean isInside(View view, View ancestor) {
        ViewParent p = view.getParent();
        while (view != ancestor && p instanceof View) {
            view = (View) p;
            p = view.getParent();
        }
        return view == ancestor;
    }
}
