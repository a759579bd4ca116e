// Small replacement for RxEasyHttp (com.zhouyou.http): holds the answer cache.
package com.zhouyou.http.cache;

import com.zhouyou.http.cache.core.CacheCore;

import java.io.File;

public class RxCache {
    private final CacheCore cacheCore;

    public RxCache(File dir) {
        cacheCore = new CacheCore(dir);
    }

    public CacheCore getCacheCore() {
        return cacheCore;
    }
}
