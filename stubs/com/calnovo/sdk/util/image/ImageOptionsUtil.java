// Small replacement for the maker's SDK image options under its other name (used by the "mine" page).
package com.calnovo.sdk.util.image;

import com.bumptech.glide.request.RequestOptions;

public final class ImageOptionsUtil {
    private static final ImageOptionsUtil INSTANCE = new ImageOptionsUtil();

    public static ImageOptionsUtil getInstance() {
        return INSTANCE;
    }

    public RequestOptions defaultOptions() {
        return ImageOptions.getInstance().defaultOptions();
    }
}
