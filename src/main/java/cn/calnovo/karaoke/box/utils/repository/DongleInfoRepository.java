/*
 * Loads the list of known microphone dongles from the app's assets on the first call and hands the
 * same list to every later call.
 */
package cn.calnovo.karaoke.box.utils.repository;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.calnovo.karaoke.box.model.dongle.BeanDongleInfo;

/**
 * The known microphone dongles, in priority order, read once from the asset "dongles.json"
 * (a JSON array of {vendorId, productId, protocol}); the shipped list names none.
 */
public class DongleInfoRepository {
    private static final String ASSET = "dongles.json";
    private static final DongleInfoRepository INSTANCE = new DongleInfoRepository();
    private List<BeanDongleInfo> dongles;

    private DongleInfoRepository() {
    }

    public static DongleInfoRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so concurrent first callers read the asset only once.
     */
    public synchronized List<BeanDongleInfo> getDongles(Context context) {
        if (dongles == null) {
            List<BeanDongleInfo> list = null;
            // Any failure, such as a missing asset or malformed JSON, leaves list null, and an
            // empty list is then cached, so the asset is not read again.
            try (InputStream in = context.getAssets().open(ASSET)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                // The asset bytes are decoded as UTF-8 before parsing.
                list = JSON.parseArray(new String(out.toByteArray(), StandardCharsets.UTF_8), BeanDongleInfo.class);
            } catch (Exception ignored) {
            }
            // A parsed list is copied into an ArrayList; the empty fallback cannot be modified.
            dongles = list == null ? Collections.<BeanDongleInfo>emptyList() : new ArrayList<>(list);
        }
        return dongles;
    }
}
