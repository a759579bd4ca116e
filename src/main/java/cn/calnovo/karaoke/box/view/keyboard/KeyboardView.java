/*
 * Builds the search keyboard in code: a text field that cannot take focus, then a letter block and
 * a hidden digit block of key rows, then a row with switch, delete and clear. Each key press first
 * edits the field and then tells the single OnKeyboardListener, if one is set. The rows and keys
 * lists record every row and key as they are made, so the focus route and focus listener setters
 * reach all of them, including the hidden block and the tool row.
 */
package cn.calnovo.karaoke.box.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import cn.calnovo.karaoke.box.ott.R;

/**
 * The on-screen search keyboard: the text typed above a block of letter keys (with the "·" key,
 * btnPoint) or of digit keys, and a row to switch blocks, delete the last key and clear.
 */
public class KeyboardView extends LinearLayout {

    /**
     * Each callback runs from a key click, after the keyboard's own change is done.
     */
    public interface OnKeyboardListener {
        /**
         * Called on every delete press, even when the text was already empty.
         */
        void onDelete();

        /** The keyboard now shows the block named by resId. */
        void onKeyboardSwitch(int resId);

        void onClear();

        /** filter is the whole text after the key, addition the key typed. */
        void onInput(String filter, String addition);
    }

    /**
     * Each character becomes one key; the last one, "·", is the key kept as btnPoint.
     */
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ·";
    private static final String DIGITS = "1234567890";
    private static final String SEPARATORS = "· ";
    /**
     * Keys per row. The 27 letters give rows of 6, 6, 6, 6 and 3, and the 10 digits give 6 and 4.
     * A weight of 1 stretches the keys of a short row to fill its width.
     */
    private static final int COLUMNS = 6;

    public final TextView btnPoint;
    private final EditText etKeywords;
    private final LinearLayout letterKeys;
    private final LinearLayout digitKeys;
    private final TextView btnSwitch;
    /**
     * Every key in the order it was made, tool keys included; the constructor reads the last
     * letter key from here.
     */
    private final List<TextView> keys = new ArrayList<>();
    private final List<LinearLayout> rows = new ArrayList<>();
    private OnKeyboardListener listener;

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        etKeywords = new EditText(context);
        // Not focusable, so D-pad focus stays on the keys and the text only changes through them.
        etKeywords.setFocusable(false);
        etKeywords.setSingleLine(true);
        etKeywords.setBackgroundResource(R.drawable.bg_input);
        etKeywords.setTextColor(ContextCompat.getColor(context, R.color.text_primary));
        etKeywords.setHintTextColor(ContextCompat.getColor(context, R.color.text_secondary));
        addView(etKeywords, new LayoutParams(LayoutParams.MATCH_PARENT, dp(56)));
        letterKeys = keyBlock(LETTERS);
        // Must run before the digit block adds its keys, while the last key in the list is still
        // "·".
        btnPoint = keys.get(keys.size() - 1);
        digitKeys = keyBlock(DIGITS);
        digitKeys.setVisibility(GONE);
        // The tool row is added after both blocks, so it sits below whichever block is shown.
        LinearLayout tools = row(this);
        btnSwitch = key(tools, getContext().getString(R.string.keyboard_digits));
        btnSwitch.setOnClickListener(v -> switchKeys());
        key(tools, getContext().getString(R.string.song_btn_delete)).setOnClickListener(v -> delete());
        key(tools, getContext().getString(R.string.keyboard_clear)).setOnClickListener(v -> clear());
    }

    private LinearLayout keyBlock(String labels) {
        LinearLayout block = new LinearLayout(getContext());
        block.setOrientation(VERTICAL);
        addView(block, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout row = null;
        for (int i = 0; i < labels.length(); i++) {
            // A new row starts at index 0, 6, 12 and so on, so row is never null when a key is
            // added.
            if (i % COLUMNS == 0) {
                row = row(block);
            }
            // Each pass makes its own final label, so each click listener types its own character.
            final String label = String.valueOf(labels.charAt(i));
            key(row, label).setOnClickListener(v -> input(label));
        }
        return block;
    }

    private LinearLayout row(LinearLayout parent) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, dp(56));
        lp.topMargin = dp(8);
        parent.addView(row, lp);
        rows.add(row);
        return row;
    }

    private TextView key(LinearLayout row, String label) {
        TextView key = new TextView(getContext());
        key.setId(generateViewId());
        key.setText(label);
        key.setGravity(Gravity.CENTER);
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        key.setTextColor(ContextCompat.getColor(getContext(), R.color.text_primary));
        key.setBackgroundResource(R.drawable.bg_focus_item);
        key.setFocusable(true);
        LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        lp.rightMargin = dp(8);
        row.addView(key, lp);
        keys.add(key);
        return key;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void input(String addition) {
        etKeywords.append(addition);
        if (listener != null) {
            // With "AB" typed, pressing C reports ("ABC", "C").
            listener.onInput(etKeywords.getText().toString(), addition);
        }
    }

    private void delete() {
        int length = etKeywords.getText().length();
        if (length > 0) {
            etKeywords.getText().delete(length - 1, length);
        }
        if (listener != null) {
            listener.onDelete();
        }
    }

    private void clear() {
        etKeywords.getText().clear();
        if (listener != null) {
            listener.onClear();
        }
    }

    private void switchKeys() {
        // The block now visible decides the direction, so each press toggles between the two.
        boolean toDigits = letterKeys.getVisibility() == VISIBLE;
        letterKeys.setVisibility(toDigits ? GONE : VISIBLE);
        digitKeys.setVisibility(toDigits ? VISIBLE : GONE);
        // The switch key names the block it leads to, while the listener is told the block now
        // shown. Going to digits, the key reads keyboard_letters and the listener gets
        // keyboard_digits.
        btnSwitch.setText(toDigits ? R.string.keyboard_letters : R.string.keyboard_digits);
        if (listener != null) {
            listener.onKeyboardSwitch(toDigits ? R.string.keyboard_digits : R.string.keyboard_letters);
        }
    }

    public EditText getEtKeywords() {
        return etKeywords;
    }

    /** The text typed without the "·" and space separators. */
    public String getRealKeywords() {
        StringBuilder keywords = new StringBuilder();
        for (char c : etKeywords.getText().toString().toCharArray()) {
            // For typed "A·B C" this returns "ABC".
            if (SEPARATORS.indexOf(c) < 0) {
                keywords.append(c);
            }
        }
        return keywords.toString();
    }

    public boolean isBtnPointShown() {
        // The "·" key lives in the letter block, so it is shown exactly when the letters are.
        return letterKeys.getVisibility() == VISIBLE;
    }

    public void setOnKeyboardListener(OnKeyboardListener listener) {
        this.listener = listener;
    }

    /** Right from the last key of each row goes to the view with that id. */
    public void setChildFocusRoute(int id) {
        for (LinearLayout row : rows) {
            // Also covers the hidden block's rows and the tool row, so the route still holds after
            // a switch.
            row.getChildAt(row.getChildCount() - 1).setNextFocusRightId(id);
        }
    }

    public void setChildOnFocusChangeListener(OnFocusChangeListener listener) {
        for (TextView key : keys) {
            key.setOnFocusChangeListener(listener);
        }
    }

    /** Focuses the first key shown. */
    public void requestDefaultFocus() {
        (letterKeys.getVisibility() == VISIBLE ? letterKeys : digitKeys).getChildAt(0).requestFocus();
    }
}
