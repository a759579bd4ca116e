/*
 * Shows a string as a QR code image. The code is generated as a bitmap in createView and loaded
 * into the image view through Glide, and destroyView clears that Glide load.
 */
package cn.calnovo.karaoke.box.dialog.content;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.calnovo.karaoke.box.ott.R;
import cn.calnovo.karaoke.box.utils.QrCodeUtil;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.calnovo.sdk.util.image.ImageOptions;
import com.calnovo.ui.dialog.DialogContent;

import lib.log.core.Logger;

public class QrCodeDialog extends DialogContent<Object>{
    ImageView qrImageView;
    private int qrSize;
    private String content;
    private int customLayoutId;

    public QrCodeDialog(String content) {
        this.content = content;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        // A customLayoutId above zero replaces the default layout. Any layout used needs a
        // dialog_qrshared_image view for the code to appear.
        View view = customLayoutId <= 0 ?
                LayoutInflater.from(context).inflate(R.layout.dialog_contenter_qrcode, parent, false) :
                LayoutInflater.from(context).inflate(customLayoutId, parent, false);

        // With empty or null content, no code is drawn and qrImageView stays unset.
        if (!TextUtils.isEmpty(content)) {
            // A qrSize of zero or less falls back to the dimension resource. The same size is used
            // for the bitmap's width and height and for the Glide override.
            qrSize = qrSize <= 0 ? context.getResources().getDimensionPixelSize(R.dimen.fragment_myrecorder_qrcodesize) : qrSize;
            Bitmap bitmap = QrCodeUtil.getInstance().generateQrCode(content, BarcodeFormat.QR_CODE, null, qrSize, qrSize, null);
            qrImageView = view.findViewById(R.id.dialog_qrshared_image);
            Glide.with(dialog).load(bitmap).apply(ImageOptions.getInstance().defaultOptions().override(qrSize)).into(qrImageView);
        }
        return view;
    }

    @Override
    public void destroyView() {
        try {
            // Any exception from clearing, for example when no image view was bound, is logged and
            // not rethrown.
            Glide.with(dialog).clear(qrImageView);
        } catch (Exception e) {
            Logger.d(e.toString());
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }
}
