// Stand-in EPG pager adapter: one page view per PageHolder; tile clicks go to the click listener, page callbacks to the holder's callback or this one.
package com.calnovo.epg;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.calnovo.epg.holder.PageCallback;
import com.calnovo.epg.holder.PageHolder;
import com.calnovo.epg.view.EpgItemView;

import java.util.List;

public class PageAdapter extends PagerAdapter {
    private final Context context;
    private final List<PageHolder> pages;
    private final EpgItemView.OnItemListener clickListener;
    private final PageCallback pageCallback;

    public PageAdapter(Context context, List<PageHolder> pages, EpgItemView.OnItemListener clickListener, PageCallback pageCallback) {
        this.context = context;
        this.pages = pages;
        this.clickListener = clickListener;
        this.pageCallback = pageCallback;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PageHolder holder = pages.get(position);
        container.addView(holder.createView(context, position, clickListener, pageCallback));
        return holder;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        PageHolder holder = (PageHolder) object;
        if (holder.getBoundaryLayout() != null) {
            container.removeView(holder.getBoundaryLayout());
        }
        holder.destroyView();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((PageHolder) object).getBoundaryLayout() == view;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        int index = pages.indexOf(object);
        if (index < 0) {
            return POSITION_NONE;
        }
        ((PageHolder) object).setPosition(index);
        return index;
    }
}
