package cn.calnovo.karaoke.box.adapter;

import android.content.Context;
import android.util.DisplayMetrics;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/** Glide options for full-screen background images: kept on disk and decoded at screen size. */
public final class ImageOptions {

    private ImageOptions() {
    }

    public static RequestOptions create(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .override(dm.widthPixels, dm.heightPixels);
    }
}
