package cn.calnovo.karaoke.box.view.pageside;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.calnovo.karaoke.box.ott.R;

/**
 * The action column on the right of a song list page: "add all" (shown once the page gives it a
 * click listener) and "back" (wired by the page's bindPageSidebar).
 */
public class PageSidebar extends LinearLayout {
    private final TextView btnAddAll;
    private final TextView btnBack;

    public PageSidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        btnAddAll = new TextView(context) {
            @Override
            public void setOnClickListener(OnClickListener listener) {
                super.setOnClickListener(listener);
                setVisibility(listener != null ? VISIBLE : GONE);
            }
        };
        btnAddAll.setId(R.id.btn_add_all);
        btnAddAll.setVisibility(GONE);
        btnBack = new TextView(context);
        btnBack.setId(View.generateViewId());
        addButton(btnAddAll, R.string.sidebar_add_all);
        addButton(btnBack, R.string.sidebar_back);
    }

    private void addButton(TextView button, int textRes) {
        Context context = getContext();
        button.setText(textRes);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        button.setTextColor(ContextCompat.getColor(context, R.color.text_primary));
        button.setBackgroundResource(R.drawable.bg_focus_item);
        button.setFocusable(true);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, context.getResources().getDisplayMetrics()));
        lp.bottomMargin = lp.height / 4;
        addView(button, lp);
    }

    public View getBtnAddAll() {
        return btnAddAll;
    }

    public View getBtnBack() {
        return btnBack;
    }

    /** The first button shown. */
    public View getDefaultFocusView() {
        return btnAddAll.getVisibility() == VISIBLE ? btnAddAll : btnBack;
    }

    /** Left from any button goes to the view with that id; up from the top and down from the bottom stay. */
    public void setChildFocusRoute(int id) {
        btnAddAll.setNextFocusLeftId(id);
        btnBack.setNextFocusLeftId(id);
        btnAddAll.setNextFocusUpId(btnAddAll.getId());
        btnBack.setNextFocusDownId(btnBack.getId());
    }

    /** Left from the bottom button goes to the view with that id instead. */
    public void setBtnPointFocusRoute(int id) {
        btnBack.setNextFocusLeftId(id);
    }

    public void setChildOnFocusChangeListener(OnFocusChangeListener listener) {
        btnAddAll.setOnFocusChangeListener(listener);
        btnBack.setOnFocusChangeListener(listener);
    }
}
