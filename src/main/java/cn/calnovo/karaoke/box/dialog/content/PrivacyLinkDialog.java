/*
 * Shows the privacy notice text with a user-agreement link and a privacy-policy link, whose ranges
 * come from integer resources. A link opens a CampaignFragment page whose address ends in the
 * app's UMENG_CHANNEL meta-data, then the dialog is hidden. The dialog registers itself as
 * SpanMovementMethod's span-selection listener. A DPAD center press on the text opens a page
 * chosen by where the selection ends. After the buttons exist, pressing up on any of them sends
 * the selection back into the text from the bottom.
 */
package cn.calnovo.karaoke.box.dialog.content;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.calnovo.karaoke.box.activity.base.BaseActivity;
import cn.calnovo.karaoke.box.databinding.DialogContenterPrivacyBinding;
import cn.calnovo.karaoke.box.fragment.CampaignFragment;
import cn.calnovo.karaoke.box.ott.R;

import com.calnovo.ui.dialog.DialogContent;
import com.calnovo.ui.dialog.UniversalDialog;

import java.util.ArrayList;

public class PrivacyLinkDialog extends DialogContent implements SpanMovementMethod.OnSpanSelectedListener {

    /**
     * Stays -1 until the movement method reports a selection through setSelectedIndex.
     */
    private int selectedIndex = -1;
    @Override
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }


    /**
     * Each link range gets an underline, a click handler and a white colour. The resource
     * positions must fit inside the string with start not after end, or setSpan throws.
     */
    private SpannableString buildPrivacyText(Context context) {
        String content = context.getString(R.string.privacy_dialog_content);
        SpannableString spannableString = new SpannableString(content);
        int userStart = context.getResources().getInteger(R.integer.dialog_agreement_user_start_position);
        int userEnd = context.getResources().getInteger(R.integer.dialog_agreement_user_end_position);
        int policyStart = context.getResources().getInteger(R.integer.dialog_agreement_policy_start_position);
        int policyEnd = context.getResources().getInteger(R.integer.dialog_agreement_policy_end_position);
        spannableString.setSpan(new UnderlineSpan(), userStart, userEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Type 0 is the user agreement; the policy span passes 1.
                openAgreementPage(context, 0);
            }
        }, userStart, userEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.commen_white)), userStart, userEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new UnderlineSpan(), policyStart, policyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openAgreementPage(context, 1);
            }
        }, policyStart, policyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.commen_white)), policyStart, policyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Missing meta-data or any lookup failure leaves the empty default, so the address ends in an
     * empty channel.
     */
    private String getUmengChannel(Context context) {
        String resultData = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            resultData = appInfo.metaData.getString("UMENG_CHANNEL", "");
        } catch (Exception e) {
            // the channel stays empty when the meta-data can't be read
        }
        return resultData;
    }

    private void openAgreementPage(Context context, int type) {
        // With a context that is not a BaseActivity, nothing happens.
        if (context instanceof BaseActivity) {
            // Type 0 picks the account page; any other type picks the privacy page. The channel is
            // appended in both cases.
            String route = type == 0 ? "https://resources.example/download/html/user/account.html?channel="
                    : "https://resources.example/download/html/user/privacy.html?channel=";
            route += getUmengChannel(context);
            ((BaseActivity) context).startPageWithArgs(CampaignFragment.class, CampaignFragment.buildArgs(route, ""));
            // The window is only hidden, not dismissed.
            Dialog dia = dialog.getDialog();
            if (dia != null) {
                dia.hide();
            }
        }
    }

    // a DPAD center press opens the link the selection currently sits on
    private boolean handleSpanKey(Context context, TextView msgTv, View v, int keyCode, KeyEvent event) {
        // Only a center key-down is consumed. If the selection ends exactly at the user range
        // start, the user agreement opens, for example when the selection end equals userStart.
        // Any other position, including no selection, opens the privacy policy.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            int userStart = context.getResources().getInteger(R.integer.dialog_agreement_user_start_position);
            int policyStart = context.getResources().getInteger(R.integer.dialog_agreement_policy_start_position);
            if (msgTv.getSelectionEnd() == userStart) {
                openAgreementPage(context, 0);
            } else {
                openAgreementPage(context, 1);
            }
            return true;
        }
        return false;
    }

    // pressing up on a dialog button moves the selection back into the text's links
    private void attachSpanKeyListeners(SpanMovementMethod movement, TextView msgTv) {
        // The last button becomes the bottom target for span navigation. The loop stops at the
        // first button that has no view yet.
        ArrayList<UniversalDialog.ButtonItem> buttons = dialog.getButtons();
        if (buttons == null) {
            return;
        }
        // setBottomButton receives the last button's view, cast to TextView.
        movement.setBottomButton((TextView) buttons.get(buttons.size() - 1).getView());
        for (UniversalDialog.ButtonItem button : buttons) {
            View v = button.getView();
            if (v == null) {
                break;
            }
            // Returning true on the up press stops the default focus search. Other keys, and the
            // key-up, return false.
            v.setOnKeyListener((view, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    CharSequence cs = msgTv.getText();
                    if (cs instanceof SpannableString) {
                        movement.moveFocus(SpanMovementMethod.FROM_BOTTOM, msgTv, (SpannableString) cs);
                    }
                    return true;
                }
                return false;
            });
        }
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        DialogContenterPrivacyBinding binding = DialogContenterPrivacyBinding
                .inflate(LayoutInflater.from(context), parent, false);

        TextView initMsg = binding.contentText;

        initMsg.setText(buildPrivacyText(context));
        SpanMovementMethod spanMovement = SpanMovementMethod.getInstance();
        initMsg.setMovementMethod(spanMovement);
        // Registered so that selection changes reach setSelectedIndex.
        spanMovement.setOnSpanSelectedListener(this);
        // Key presses on the text go through handleSpanKey, which consumes only a center key-down.
        initMsg.setOnKeyListener((v, keyCode, event) ->  handleSpanKey(context, initMsg, v, keyCode, event));
        // Posted so it runs after createView returns, when the dialog can supply its buttons.
        binding.getRoot().post(() -> attachSpanKeyListeners(spanMovement, initMsg));

        return binding.getRoot();
    }

    @Override
    public void destroyView() {

    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning false leaves key handling to the dialog.
        return false;
    }
}
