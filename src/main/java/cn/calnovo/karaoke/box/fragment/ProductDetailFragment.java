package cn.calnovo.karaoke.box.fragment;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.calnovo.karaoke.box.fragment.base.BaseFragment;

/** A goods page (argument "GOODS_ID"); it shows only its title (argument "TITLE") until its issue brings the content. */
public class ProductDetailFragment extends BaseFragment<ViewBinding> {
    @Nullable
    @Override
    protected ViewBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        TextView title = new TextView(inflater.getContext());
        title.setGravity(Gravity.CENTER);
        title.setText(getArguments() == null ? null : getArguments().getString("TITLE"));
        return () -> title;
    }
}
