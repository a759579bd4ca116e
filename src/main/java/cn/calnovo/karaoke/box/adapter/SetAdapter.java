/*
 * Binds settings entries to tiles, always setting the title and setting the icon and background
 * only when their ids are given.
 */
package cn.calnovo.karaoke.box.adapter;

import android.content.Context;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

import java.util.List;

import cn.calnovo.karaoke.box.model.lang.SetEntity;
import cn.calnovo.karaoke.box.ott.R;

/** The settings tiles: icon, title and background. */
public class SetAdapter extends SuperAdapter<SetEntity> {

    public SetAdapter(Context context, List<SetEntity> items, int layoutResId) {
        super(context, items, layoutResId);
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int position, SetEntity item) {
        holder.setText(R.id.tv_set_title, item.title);
        // Zero is not a valid resource id, so it stands for "no icon" and the call is skipped.
        if (item.resId != 0) {
            holder.setImageResource(R.id.iv_set_icon, item.resId);
        }
        // The same zero rule applies to the background.
        if (item.bgId != 0) {
            holder.getItemView().setBackgroundResource(item.bgId);
        }
    }
}
