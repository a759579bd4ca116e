/*
 * Turns server targets into app pages. The public methods take a target's JSON, parse it with
 * fastjson and drop blank or unparseable input silently. The package-level overloads take parsed
 * targets and are shared with TargetLauncher. Every path ends in open, which starts the page only
 * when the context is a BaseActivity and otherwise just logs. A target that cannot be shown brings
 * up the need-update notice through unsupported.
 */
package cn.calnovo.karaoke.box.navigation;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.calnovo.epg.model.target.TargetPageOpen;
import com.calnovo.epg.model.target.TargetUrlOpen;
import com.calnovo.epg.model.target.TargetWebOpen;

import cn.calnovo.karaoke.box.activity.base.BaseActivity;
import cn.calnovo.karaoke.box.consts.ConstPage;
import cn.calnovo.karaoke.box.dialog.DialogManager;
import cn.calnovo.karaoke.box.fragment.CampaignFragment;
import cn.calnovo.karaoke.box.fragment.RecommendFragment;
import cn.calnovo.karaoke.box.ott.R;
import lib.log.core.Logger;

/**
 * Opens the page a server target names (web page, song list or app page). Targets arrive as
 * their JSON; pages open in the given activity, which must be a BaseActivity.
 */
public final class PageNavigator {

    private PageNavigator() {
    }

    /**
     * Blank or bad JSON does nothing and shows no notice. Only a parsed target with an empty url
     * gets the notice.
     */
    public static void openWeb(Context context, String webOpen, String title) {
        TargetWebOpen target = parse(webOpen, TargetWebOpen.class);
        if (target != null) {
            openWeb(context, target.getUrl(), title, true);
        }
    }

    public static void openUrl(Context context, String urlOpen, String title) {
        TargetUrlOpen target = parse(urlOpen, TargetUrlOpen.class);
        if (target != null) {
            openList(context, target, title);
        }
    }

    public static void openPage(Context context, String pageOpen, String title) {
        TargetPageOpen target = parse(pageOpen, TargetPageOpen.class);
        if (target != null) {
            openPage(context, target, title);
        }
    }

    /**
     * The page code is mapped through ConstPage. An unknown code, or a page without a class, shows
     * the notice instead of opening anything. The MESSAGE_* keys are added only when ns is
     * non-empty, so without ns the type and id are dropped, even if they are set.
     */
    static void openPage(Context context, TargetPageOpen target, String title) {
        ConstPage page = ConstPage.convert(target.getPageCode());
        if (page == null || page.getClazz() == null) {
            unsupported(context);
            return;
        }
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        if (!TextUtils.isEmpty(target.getNs())) {
            args.putString("MESSAGE_NS", target.getNs());
            args.putString("MESSAGE_TYPE", target.getType());
            args.putString("MESSAGE_ID", target.getId());
        }
        open(context, page.getClazz(), args);
    }

    /**
     * A list always opens in RecommendFragment. All three MESSAGE_* keys are put as they are, even
     * when they are null.
     */
    static void openList(Context context, TargetUrlOpen target, String title) {
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putString("MESSAGE_NS", target.getNs());
        args.putString("MESSAGE_TYPE", target.getType());
        args.putString("MESSAGE_ID", target.getId());
        open(context, RecommendFragment.class, args);
    }

    /** A web page in the campaign (browser) page; a blank url is refused with the update notice. */
    static void openWeb(Context context, String url, String title, boolean withTitle) {
        if (TextUtils.isEmpty(url)) {
            unsupported(context);
            return;
        }
        Bundle args = CampaignFragment.buildArgs(url, "");
        // Without withTitle the args have no TITLE key at all.
        if (withTitle) {
            args.putString("TITLE", title);
        }
        open(context, CampaignFragment.class, args);
    }

    /**
     * A context that is not a BaseActivity, including null, only produces a log line, and the page
     * does not open.
     */
    static void open(Context context, Class<?> page, Bundle args) {
        if (context instanceof BaseActivity) {
            ((BaseActivity<?>) context).startPageWithArgs(page, args);
        } else {
            Logger.d("PageNavigator: no page host for " + page.getSimpleName());
        }
    }

    /**
     * A null context is ignored, so no toast is shown.
     */
    static void unsupported(Context context) {
        if (context != null) {
            DialogManager.getInstance().showToast(context, R.string.notice_need_update_to_use);
        }
    }

    /**
     * Any parse exception is logged and turned into null. Callers therefore treat malformed JSON
     * the same as a missing target.
     */
    private static <T> T parse(String json, Class<T> type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, type);
        } catch (Exception e) {
            Logger.d("PageNavigator: bad target " + json);
            return null;
        }
    }
}
