// Small replacement for the maker's SDK Glide options holder: a fresh default RequestOptions per call.
package com.calnovo.sdk.util.glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class GlideOptionsManager {
    private static final GlideOptionsManager INSTANCE = new GlideOptionsManager();

    public static GlideOptionsManager getInstance() {
        return INSTANCE;
    }

    public RequestOptions getRequestOptions() {
        return new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    }
}
