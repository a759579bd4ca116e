// Part of the small replacement for the AndroidVideoCache fork: told when a URL's cached file is complete.
package com.danikula.videocache;

import java.io.File;

public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
