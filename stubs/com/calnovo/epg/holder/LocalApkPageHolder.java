// Stand-in EPG page of apps: the page's downloadable apps not yet installed, then the installed launcher apps, in a grid.
package com.calnovo.epg.holder;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.calnovo.epg.model.EpgPage;
import com.calnovo.epg.model.target.TargetApkOpen;
import com.calnovo.epg.view.EpgItemView;

import java.util.ArrayList;
import java.util.List;

public class LocalApkPageHolder extends PageHolder {
    private static final int COLUMNS = 6;
    private static final int TILE = 240;
    private static final int GAP = 40;
    private static final int LEFT = 100;
    private static final int TOP = 30;

    public LocalApkPageHolder(EpgPage page) {
        super(page);
    }

    /** Re-reads the installed apps and rebuilds the grid. */
    public void refreshApps() {
        buildTiles();
    }

    @Override
    protected List<EpgPage.ItemsBean> collectItems(Context context) {
        PackageManager pm = context.getPackageManager();
        List<EpgPage.ItemsBean> out = new ArrayList<>();
        List<EpgPage.ItemsBean> pageItems = getPage().getItems();
        if (pageItems != null) {
            for (EpgPage.ItemsBean item : pageItems) {
                EpgPage.ChildItem child = item.getChildItem();
                if (child == null || !EpgItemView.TYPE_NET_APP.equals(child.getChildType()) || child.getData() == null) {
                    continue;
                }
                TargetApkOpen apk = com.alibaba.fastjson.JSON.parseObject(child.getData(), TargetApkOpen.class);
                if (apk != null && !isInstalled(pm, apk.getPackageName())) {
                    child.dataObject = apk;
                    out.add(place(item, out.size()));
                }
            }
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            if (context.getPackageName().equals(info.activityInfo.packageName)) {
                continue;
            }
            EpgPage.ChildItem child = new EpgPage.ChildItem();
            child.setChildType(EpgItemView.TYPE_LOCAL_APP);
            child.dataObject = info;
            EpgPage.ItemsBean item = new EpgPage.ItemsBean();
            item.setId(info.activityInfo.packageName);
            item.setChildItem(child);
            out.add(place(item, out.size()));
        }
        return out;
    }

    private static EpgPage.ItemsBean place(EpgPage.ItemsBean item, int index) {
        item.setX(LEFT + (index % COLUMNS) * (TILE + GAP));
        item.setY(TOP + (index / COLUMNS) * (TILE + GAP));
        item.setWidth(TILE);
        item.setHeight(TILE);
        return item;
    }

    private static boolean isInstalled(PackageManager pm, String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
