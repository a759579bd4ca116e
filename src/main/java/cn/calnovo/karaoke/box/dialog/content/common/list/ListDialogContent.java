/*
 * Builds a dialog body with a text notice above a single-choice ListView whose rows come from the
 * subclass's loadItems. createView loads the items once and wraps them in the nested Adapter. It
 * wires the list's click and selection callbacks to the adapter's selected position, which callers
 * read back through getAdapter. The adapter keeps that position and redraws the radio marks
 * whenever it changes, so the checked row is always the one getSelectedPosition reports.
 */
package cn.calnovo.karaoke.box.dialog.content.common.list;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.calnovo.karaoke.box.model.net.ConfigCDNPushBean;
import cn.calnovo.karaoke.box.ott.R;

import com.calnovo.ui.dialog.DialogContent;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * Dialog content: a notice over a single-choice list. The row the user last moved to or clicked
 * is the selected one; a channel already marked selected starts selected.
 */
public abstract class ListDialogContent<T> extends DialogContent<Object> {
    private final String title;
    /**
     * Null until createView runs, so getAdapter only returns a usable adapter after the view is
     * built.
     */
    private Adapter<T> adapter;

    public ListDialogContent(String title) {
        this.title = title;
    }

    /**
     * Called once for each createView; returning null gives an empty list rather than a failure.
     */
    protected abstract List<T> loadItems();

    public Adapter<T> getAdapter() {
        return adapter;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        List<T> items = loadItems();
        // A null result is replaced by an empty list, so the adapter's size and index calls never
        // see null.
        adapter = new Adapter<>(items == null ? new ArrayList<>() : items);
        int pad = AutoSizeUtils.mm2px(context, 30);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView notice = new TextView(context);
        notice.setText(title);
        notice.setTextColor(context.getResources().getColor(R.color.text_secondary));
        root.addView(notice);

        ListView list = new ListView(context);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(adapter);
        // Both a click and the list's own selection moving onto a row, as when keys step through
        // it, change the selection, so the highlighted row becomes the chosen one even without a
        // press.
        list.setOnItemClickListener((p, v, position, id) -> adapter.setSelectedPosition(position));
        list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> p, View v, int position, long id) {
                adapter.setSelectedPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> p) {
            }
        });
        // Moves the list to the row the adapter picked from the data; with -1, meaning none was
        // picked, the list keeps its default position.
        if (adapter.getSelectedPosition() >= 0) {
            list.setSelection(adapter.getSelectedPosition());
        }
        root.addView(list, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void destroyView() {
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning false leaves every key to the dialog's normal handling.
        return false;
    }

    public static class Adapter<T> extends BaseAdapter {
        private final List<T> items;
        /**
         * -1 means no row is selected; getView checks each row's position against this value.
         */
        private int selectedPosition = -1;

        Adapter(List<T> items) {
            this.items = items;
            // Only items that are ConfigCDNPushBean.Channel can start selected, and the first one
            // whose isSelected is true wins: flags false, true, true give position 1. A list of
            // any other item type starts with nothing selected.
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof ConfigCDNPushBean.Channel
                        && ((ConfigCDNPushBean.Channel) items.get(i)).isSelected()) {
                    selectedPosition = i;
                    break;
                }
            }
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
            // Redraws the rows so the check mark moves from the old row to the new one.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public T getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only when it is a CheckedTextView; anything else is
            // replaced by a fresh row from newRow.
            CheckedTextView row = convertView instanceof CheckedTextView
                    ? (CheckedTextView) convertView : newRow(parent.getContext());
            // The row's label is the item's toString.
            row.setText(String.valueOf(items.get(position)));
            row.setChecked(position == selectedPosition);
            return row;
        }

        private CheckedTextView newRow(Context context) {
            CheckedTextView row = new CheckedTextView(context);
            int pad = AutoSizeUtils.mm2px(context, 20);
            row.setPadding(pad, pad, pad, pad);
            row.setCheckMarkDrawable(android.R.drawable.btn_radio);
            row.setTextColor(context.getResources().getColor(R.color.text_primary));
            return row;
        }
    }
}
