/*
 * Binds menu categories to rows and keeps one row marked. setSelectedPosition stores the chosen
 * index and whether the menu has focus, then rebinds every row. Only the row at that index becomes
 * selected, and it is also activated only while focus is set.
 */
package cn.calnovo.karaoke.box.adapter;

import android.content.Context;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

import java.util.List;

import cn.calnovo.karaoke.box.model.response.MenuBean;
import cn.calnovo.karaoke.box.ott.R;

/** The category menu of a list page; the chosen category stays marked, and looks focused while the menu has focus. */
public class MenuAdapter extends SuperAdapter<MenuBean.MenuItemBean> {
    /**
     * -1 matches no row, so nothing is marked until setSelectedPosition is first called.
     */
    private int selected = -1;
    private boolean focused;

    public MenuAdapter(Context context, List<MenuBean.MenuItemBean> items, int layoutResId) {
        super(context, items, layoutResId);
    }

    public void setSelectedPosition(int position, boolean focused) {
        this.selected = position;
        this.focused = focused;
        // Rebinds all rows because both the old and the new selected row need their state reset.
        notifyDataSetChanged();
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int position, MenuBean.MenuItemBean item) {
        holder.setText(R.id.tv_menu_name, item.getName());
        holder.getItemView().setSelected(position == selected);
        // Activated needs both conditions. For example, selected 2 with focused false leaves row 2
        // selected but not activated.
        holder.getItemView().setActivated(position == selected && focused);
    }
}
