/*
 * Shows the privacy notice text with two link ranges, one for the user agreement and one for the
 * privacy policy, whose bounds come from integer resources. Clicking a link opens a
 * CampaignFragment page with the matching address plus the app's UMENG_CHANNEL meta-data, then
 * hides the dialog. SpanMovementMethod moves the selection between the links in the text. Once the
 * dialog's buttons exist, pressing up on any of them hands the selection back to the text from the
 * bottom.
 */
package cn.calnovo.karaoke.box.dialog.content;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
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

public class PrivacyDialog extends DialogContent {


    /**
     * Each range gets an underline, a click handler and a white foreground. The resource positions
     * must lie within the string with start not after end, or setSpan throws.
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
                // Type 0 opens the user agreement page; the policy span passes 1 for the privacy
                // page.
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
     * Any failure, including absent meta-data, leaves the empty default, so the link still opens
     * with an empty channel value.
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
        // Only a BaseActivity can open the page; with any other context the click does nothing.
        if (context instanceof BaseActivity) {
            String route = "";
            if (type == 0) {
                route = "https://resources.example/download/html/user/account.html?channel=" + getUmengChannel(context);
            } else {
                route = "https://resources.example/download/html/user/privacy.html?channel=" + getUmengChannel(context);
                if (!TextUtils.isEmpty("")) {
                    route = "";
                }
            }
            ((BaseActivity) context).startPageWithArgs(CampaignFragment.class, CampaignFragment.buildArgs(route, ""));
            // hide only makes the window invisible; it does not dismiss the dialog.
            Dialog dia = dialog.getDialog();
            if (dia != null) {
                dia.hide();
            }
        }
    }

    // pressing up on a dialog button moves the selection back into the text's links
    private void attachKeyListeners(SpanMovementMethod movement, TextView msgTv) {
        // Returns early when the dialog has no buttons. The loop stops at the first button
        // without a view.
        ArrayList<UniversalDialog.ButtonItem> buttons = dialog.getButtons();
        if (buttons == null) {
            return;
        }
        // The last button's view, cast to TextView, becomes the bottom target for span navigation.
        movement.setBottomButton((TextView) buttons.get(buttons.size() - 1).getView());
        for (UniversalDialog.ButtonItem button : buttons) {
            View v = button.getView();
            if (v == null) {
                break;
            }
            // Consuming the up press keeps the default focus search from moving. Other keys and
            // key-up events return false and get normal handling.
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
        // Posted so it runs after createView returns, when the dialog can supply its button views.
        binding.getRoot().post(() -> attachKeyListeners(spanMovement, initMsg));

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
