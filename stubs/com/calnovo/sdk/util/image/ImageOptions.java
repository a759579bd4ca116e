// Small replacement for the maker's SDK image options: a fresh default Glide RequestOptions per call (callers add placeholders).
package com.calnovo.sdk.util.image;

import com.bumptech.glide.request.RequestOptions;
import com.calnovo.sdk.util.glide.GlideOptionsManager;

public final class ImageOptions {
    private static final ImageOptions INSTANCE = new ImageOptions();

    public static ImageOptions getInstance() {
        return INSTANCE;
    }

    public RequestOptions defaultOptions() {
        return GlideOptionsManager.getInstance().getRequestOptions();
    }
}
