package cn.calnovo.karaoke.box.dialog.content;

/**
 * The WeChat sign-in dialog: the same login QR code, scanned with WeChat.
 */
public class WechatLoginDialogListener extends LoginDialogListener {
    public WechatLoginDialogListener() {
        super(false);
    }
}
