/*
 * Builds a Mine page's layout in code and fills its list from a server request. createBinding
 * stacks the title, the empty-state line and the list in a padded column and makes the empty line
 * the list's empty view, so it shows whenever the list has no adapter or no rows. initView relies
 * on createBinding having assigned the list. It requests the entries at the subclass's path, turns
 * each entry into one text line from the subclass's keys and sets those lines as the adapter; a
 * failed request shows a toast instead.
 */
package cn.calnovo.karaoke.box.fragment.base;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

import cn.calnovo.karaoke.box.api.ApiClient;
import cn.calnovo.karaoke.box.api.callback.ApiCallback;
import cn.calnovo.karaoke.box.ott.R;
import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * A Mine tile's page: the tile's title and the list the server keeps for this device, one line an
 * entry (the entry's values under the page's keys), or an empty-state line when it holds nothing.
 */
public abstract class BaseMineListFragment extends BaseFragment<ViewBinding> {
    private ListView list;

    /** The tile's title. */
    protected abstract int getTitleRes();

    /** The server path of the list. */
    protected abstract String getPath();

    /** The keys of an entry shown on its line, in order. */
    protected abstract String[] getKeys();

    @Nullable
    @Override
    protected ViewBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // Padding of 40 in the AutoSize unit, converted to pixels for this screen and used on all
        // four sides.
        int pad = AutoSizeUtils.mm2px(inflater.getContext(), 40);
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundResource(R.color.page_background);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(inflater.getContext());
        title.setText(getTitleRes());
        title.setTextColor(getResources().getColor(R.color.text_primary));
        root.addView(title);
        TextView empty = new TextView(inflater.getContext());
        empty.setText(R.string.mine_list_empty);
        empty.setTextColor(getResources().getColor(R.color.text_primary));
        empty.setGravity(Gravity.CENTER);
        empty.setVisibility(android.view.View.GONE);
        root.addView(empty, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        list = new ListView(inflater.getContext());
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Both the empty line and the list fill the column, and the list switches between them,
        // showing the empty line while it has no rows.
        list.setEmptyView(empty);
        return () -> root;
    }

    @Override
    public void initView(@Nullable android.os.Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        disposables.add(ApiClient.getInstance().requestDeviceList(getPath(), new ApiCallback<JSONArray>() {
            @Override
            public void onSuccess(JSONArray entries) {
                List<String> lines = new ArrayList<>();
                for (int i = 0; i < entries.size(); i++) {
                    JSONObject entry = entries.getJSONObject(i);
                    StringBuilder line = new StringBuilder();
                    for (String key : getKeys()) {
                        if (entry.get(key) != null) {
                            // Null or absent values are skipped, and two spaces go only between
                            // present values: keys {name, singer} give "A  B" when both are set
                            // and "A" when only name is.
                            line.append(line.length() > 0 ? "  " : "").append(entry.get(key));
                        }
                    }
                    // An entry with none of the keys still adds a blank line.
                    lines.add(line.toString());
                }
                list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, lines));
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                // No adapter is set on failure, so the empty line stays in view under the toast.
                showToast(R.string.empty_errorexception);
            }
        }));
    }
}
