// Small replacement for RxEasyHttp (com.zhouyou.http): a key/value cache of JSON texts, one file per key.
package com.zhouyou.http.cache.core;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class CacheCore {
    private final File dir;
    private final Map<String, String> memory = new HashMap<>();

    public CacheCore(File dir) {
        this.dir = dir;
    }

    public synchronized boolean containsKey(String key) {
        return dir == null ? memory.containsKey(key) : file(key).isFile();
    }

    public synchronized <T> boolean save(String key, T value) {
        String json = JSON.toJSONString(value);
        if (dir == null) {
            memory.put(key, json);
            return true;
        }
        try {
            dir.mkdirs();
            Files.write(file(key).toPath(), json.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Entries never expire: load takes no age, and stored texts stay until remove. The library's
     * load also takes a cache time and ignores entries older than it.
     */
    public synchronized <T> T load(Type type, String key) {
        String json;
        if (dir == null) {
            json = memory.get(key);
        } else {
            try {
                json = file(key).isFile() ? new String(Files.readAllBytes(file(key).toPath()), StandardCharsets.UTF_8) : null;
            } catch (IOException e) {
                json = null;
            }
        }
        return json == null ? null : JSON.parseObject(json, type);
    }

    public synchronized boolean remove(String key) {
        return dir == null ? memory.remove(key) != null : file(key).delete();
    }

    private File file(String key) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            return new File(dir, String.format("%032x", new BigInteger(1, md5)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
