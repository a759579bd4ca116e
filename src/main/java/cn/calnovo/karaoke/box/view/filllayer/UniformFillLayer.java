package cn.calnovo.karaoke.box.view.filllayer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.calnovo.karaoke.box.ott.R;
import cn.calnovo.karaoke.box.view.filllayer.effect.FillEffect;

/**
 * Covers a page's list area with a message when the list is empty or the network is down.
 */
public class UniformFillLayer extends FrameLayout {
    private final TextView messageView;

    public UniformFillLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(ContextCompat.getColor(context, R.color.text_secondary));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void show(FillEffect effect) {
        messageView.setText(effect.getMessage(getContext()));
        setVisibility(VISIBLE);
    }

    public void showLayer(cn.calnovo.karaoke.box.view.filllayer.LayerType type, CharSequence message) {
        show(new FillEffect(type, message));
    }

    public void hide() {
        setVisibility(GONE);
    }

    /** Focus changes of the layer go to the listener, the hosting page. */
    public void setAgentFocusChangeListener(OnFocusChangeListener listener) {
        setOnFocusChangeListener(listener);
    }
}
