/*
 * Acts on an already-parsed home-tile target from the fragment that shows the tile. Targets for
 * app pages, lists, web pages, adverts, goods and EPG screens go through PageNavigator with
 * from.getActivity(). A detached fragment's null activity therefore reaches PageNavigator.open,
 * which only logs. Apps and broadcasts use from.getContext(), and a null context makes them return
 * early. Null targets are ignored everywhere. openApk tries an explicit activity first, then the
 * package's launcher activity, then a download, and finally shows the need-update notice.
 */
package cn.calnovo.karaoke.box.navigation;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.calnovo.epg.model.target.TargetAdOpen;
import com.calnovo.epg.model.target.TargetApkGroup;
import com.calnovo.epg.model.target.TargetApkOpen;
import com.calnovo.epg.model.target.TargetGoodsOpen;
import com.calnovo.epg.model.target.TargetPageOpen;
import com.calnovo.epg.model.target.TargetSendBroadcast;
import com.calnovo.epg.model.target.TargetUrlOpen;
import com.calnovo.epg.model.target.TargetWebOpen;
import com.calnovo.epg.view.EpgItemView;
import com.calnovo.ui.dialog.UniversalDialog;

import java.util.List;
import java.util.Map;

import cn.calnovo.karaoke.box.dialog.content.common.list.ListDialogContent;
import cn.calnovo.karaoke.box.fragment.CommonEpgFragment;
import cn.calnovo.karaoke.box.fragment.ProductDetailFragment;
import cn.calnovo.karaoke.box.ott.R;
import cn.calnovo.karaoke.box.service.AppInstallService;
import lib.log.core.Logger;

/**
 * Carries out the target of a home tile: pages of the app, web pages, other apps and broadcasts,
 * from the fragment that shows the tile.
 */
public final class TargetLauncher {

    private TargetLauncher() {
    }

    /**
     * Unknown page codes fall through to PageNavigator's need-update notice.
     */
    public static void openPage(Fragment from, TargetPageOpen target, String name) {
        if (target != null) {
            PageNavigator.openPage(from.getActivity(), target, name);
        }
    }

    /**
     * The list opens in RecommendFragment with the target's ns, type and id.
     */
    public static void openUrl(Fragment from, TargetUrlOpen target, String name) {
        if (target != null) {
            PageNavigator.openList(from.getActivity(), target, name);
        }
    }

    /** withTitle: the page shows name as its title. */
    public static void openWebPage(Fragment from, TargetWebOpen target, String name, boolean withTitle) {
        if (target != null) {
            PageNavigator.openWeb(from.getActivity(), target.getUrl(), name, withTitle);
        }
    }

    /** An advert (image or video) is shown by its url in the browser page. */
    public static void openAd(Fragment from, TargetAdOpen target, String name) {
        if (target != null) {
            PageNavigator.openWeb(from.getActivity(), target.getUrl(), name, true);
        }
    }

    public static void openGoods(Fragment from, TargetGoodsOpen target, String name) {
        // A missing goods id is ignored silently; unlike other targets, no notice is shown.
        if (target == null || TextUtils.isEmpty(target.getGoodsId())) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("TITLE", name);
        args.putString("GOODS_ID", target.getGoodsId());
        PageNavigator.open(from.getActivity(), ProductDetailFragment.class, args);
    }

    public static void openEpg(Fragment from, String epgId, String name) {
        if (TextUtils.isEmpty(epgId)) {
            return;
        }
        // The keys screenId and title are lower case here, unlike TITLE in the other openers.
        Bundle args = new Bundle();
        args.putString("screenId", epgId);
        args.putString("title", name);
        PageNavigator.open(from.getActivity(), CommonEpgFragment.class, args);
    }

    /** The group's apps in the list dialog; the one chosen opens as an app tile does. */
    public static void openApkGroup(Fragment from, TargetApkGroup target, String name) {
        // With no apps in the group, no dialog is shown.
        if (target == null || target.getApks() == null || target.getApks().isEmpty()) {
            return;
        }
        // The dialog's items are exactly the target's apk list, read through loadItems.
        ListDialogContent<TargetApkOpen> apps = new ListDialogContent<TargetApkOpen>(name) {
            @Override
            protected List<TargetApkOpen> loadItems() {
                return target.getApks();
            }
        };
        // The dialog lives in the fragment's child fragment manager. The cancel button has no
        // listener of its own.
        new UniversalDialog.Builder(from.getChildFragmentManager())
            .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            .setTitleText(name)
            .setContent(apps)
            .addButton(new UniversalDialog.ButtonBuilder().setText(R.string.cancle))
            .addButton(new UniversalDialog.ButtonBuilder().setText(R.string.ensure).setOnClickListener((dialog, view) -> {
                // A negative selected position means no row was chosen, so confirming does
                // nothing. Otherwise the chosen app goes through the same path as a single app
                // tile.
                int chosen = apps.getAdapter().getSelectedPosition();
                if (chosen >= 0) {
                    openApk(from, apps.getAdapter().getItem(chosen));
                }
            }))
            .build()
            .showDialog();
    }

    public static void sendBroadcast(Fragment from, TargetSendBroadcast target) {
        Context context = from.getContext();
        // The broadcast needs an action. A detached fragment, whose context is null, sends
        // nothing.
        if (context == null || target == null || TextUtils.isEmpty(target.getAction())) {
            return;
        }
        Intent intent = new Intent(target.getAction());
        // When a package name is given, the broadcast is limited to that app. Otherwise any
        // receiver of the action may get it.
        if (!TextUtils.isEmpty(target.getPackageName())) {
            intent.setPackage(target.getPackageName());
        }
        Map<String, String> extras = target.getExtras();
        if (extras != null) {
            // Every extra is put as a String, with the key and value copied from the target's map.
            for (Map.Entry<String, String> e : extras.entrySet()) {
                intent.putExtra(e.getKey(), e.getValue());
            }
        }
        context.sendBroadcast(intent);
    }

    /**
     * Starts the tile's app when it is installed, otherwise downloads it (progress and the finished
     * file arrive as EventDownloadSync, keyed by the package name).
     */
    public static void openApk(Fragment from, EpgItemView item) {
        // Only a tile whose data object is a TargetApkOpen is handled; any other data is ignored.
        Object data = item.getEpgChild().dataObject;
        if (data instanceof TargetApkOpen) {
            openApk(from, (TargetApkOpen) data);
        }
    }

    static void openApk(Fragment from, TargetApkOpen apk) {
        Context context = from.getContext();
        if (context == null) {
            return;
        }
        Intent intent = null;
        // The explicit component is tried only when both the package and the class are set.
        // resolveActivity returning null means no such activity is installed, so the launcher
        // intent is tried next.
        if (!TextUtils.isEmpty(apk.getPackageName()) && !TextUtils.isEmpty(apk.getClassName())) {
            intent = new Intent(Intent.ACTION_MAIN)
                .setComponent(new ComponentName(apk.getPackageName(), apk.getClassName()));
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                intent = null;
            }
        }
        // For example, if the package is set, the class is empty and the app is not installed,
        // getLaunchIntentForPackage gives null. The flow then falls through to the download when
        // downloadUrl is set, and to the notice when it is not.
        if (intent == null && !TextUtils.isEmpty(apk.getPackageName())) {
            intent = context.getPackageManager().getLaunchIntentForPackage(apk.getPackageName());
        }
        if (intent != null) {
            start(context, intent);
        } else if (!TextUtils.isEmpty(apk.getDownloadUrl())) {
            AppInstallService.download(context, apk.getDownloadUrl(), apk.getPackageName());
        } else {
            PageNavigator.unsupported(context);
        }
    }

    public static void openLocalApp(Fragment from, ResolveInfo info) {
        Context context = from.getContext();
        if (context == null || info == null || info.activityInfo == null) {
            return;
        }
        // The component comes straight from the resolved activity, with the launcher category
        // added, as a home screen would start it.
        Intent intent = new Intent(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_LAUNCHER)
            .setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        try {
            // FLAG_ACTIVITY_NEW_TASK lets the start work from any context and puts the other app
            // in its own task. It is added to the caller's intent object itself.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // A failed start, such as a missing or protected activity, is only logged, and the
            // user sees nothing.
            Logger.d("TargetLauncher: cannot start " + intent + ": " + e);
        }
    }
}
