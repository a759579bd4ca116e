// Stand-in EPG tile: shows an item's image(s) and title from its childItem data, with an optional status text and progress bar.
package com.calnovo.epg.view;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.calnovo.epg.model.EpgFlipImage;
import com.calnovo.epg.model.EpgLoopImage;
import com.calnovo.epg.model.EpgPage;
import com.calnovo.epg.model.EpgRandomImage;
import com.calnovo.epg.model.target.TargetApkOpen;
import com.calnovo.epg.model.target.TargetInfo;

import java.util.List;
import java.util.Random;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class EpgItemView extends FrameLayout {

    public interface OnItemListener {
        void onItemClick(EpgItemView itemView);

        boolean onItemLongClick(EpgItemView itemView);
    }

    public static final String TYPE_NET_APP = "EPG_TARGET_TYPE_NET_APP";
    public static final String TYPE_LOCAL_APP = "EPG_TARGET_TYPE_LOCAL_APP";

    private EpgPage.ItemsBean epgItem;
    private ViewFlipper flipper;
    private TextView statusView;
    private ProgressBar progressBar;
    private boolean flipOnFocus;

    public EpgItemView(Context context) {
        super(context);
        setFocusable(true);
        setClickable(true);
    }

    public EpgPage.ItemsBean getEpgItem() {
        return epgItem;
    }

    public EpgPage.ChildItem getEpgChild() {
        return epgItem == null ? null : epgItem.getChildItem();
    }

    public int getViewFlipperDisplayChild() {
        return flipper == null ? 0 : flipper.getDisplayedChild();
    }

    public void setOnItemListener(final OnItemListener listener) {
        setOnClickListener(listener == null ? null : v -> listener.onItemClick(this));
        setOnLongClickListener(listener == null ? null : v -> listener.onItemLongClick(this));
    }

    /** The key download and install updates name this tile by: the app's package, else the item id. */
    public String getItemKey() {
        EpgPage.ChildItem child = getEpgChild();
        Object data = child == null ? null : child.dataObject;
        if (data instanceof TargetApkOpen) {
            return ((TargetApkOpen) data).getPackageName();
        }
        if (data instanceof ResolveInfo) {
            return ((ResolveInfo) data).activityInfo.packageName;
        }
        return epgItem == null ? null : epgItem.getId();
    }

    public void bind(EpgPage.ItemsBean item) {
        epgItem = item;
        removeAllViews();
        flipper = null;
        statusView = null;
        progressBar = null;
        flipOnFocus = false;
        EpgPage.ChildItem child = getEpgChild();
        String type = child == null || child.getChildType() == null ? "" : child.getChildType();
        String title = null;
        switch (type) {
            case "randomImage": {
                EpgRandomImage group = parse(child.getData(), EpgRandomImage.class);
                List<TargetInfo> images = group == null ? null : group.imageGroup;
                addFlipper(images);
                if (flipper != null) {
                    flipper.setDisplayedChild(new Random().nextInt(images.size()));
                }
                break;
            }
            case "loopImage": {
                EpgLoopImage group = parse(child.getData(), EpgLoopImage.class);
                addFlipper(group == null ? null : group.getImageGroup());
                if (flipper != null && flipper.getChildCount() > 1) {
                    flipper.setFlipInterval((int) Math.max(500L, group.getInterval()));
                    flipper.startFlipping();
                }
                break;
            }
            case "flipImage": {
                EpgFlipImage group = parse(child.getData(), EpgFlipImage.class);
                addFlipper(group == null ? null : group.imageGroup);
                flipOnFocus = true;
                break;
            }
            case TYPE_NET_APP: {
                if (!(child.dataObject instanceof TargetApkOpen)) {
                    child.dataObject = parse(child.getData(), TargetApkOpen.class);
                }
                TargetApkOpen apk = (TargetApkOpen) child.dataObject;
                if (apk != null) {
                    addImage(apk.getIcon());
                    title = apk.getName();
                }
                break;
            }
            case TYPE_LOCAL_APP: {
                if (child.dataObject instanceof ResolveInfo) {
                    ResolveInfo info = (ResolveInfo) child.dataObject;
                    addImage(null).setImageDrawable(info.loadIcon(getContext().getPackageManager()));
                    title = String.valueOf(info.loadLabel(getContext().getPackageManager()));
                }
                break;
            }
            default: {
                TargetInfo info = child == null ? null : parse(child.getData(), TargetInfo.class);
                if (info != null) {
                    addImage(info.getImage());
                    title = info.getName();
                }
                break;
            }
        }
        if (title != null && !title.isEmpty()) {
            addText(title, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 28);
        }
    }

    /** Status text over the tile (download state, song count); null or empty hides it. */
    public void setItemText(String text) {
        if (text == null || text.isEmpty()) {
            if (statusView != null) {
                statusView.setVisibility(GONE);
            }
            return;
        }
        if (statusView == null) {
            statusView = addText(text, Gravity.TOP | Gravity.END, 24);
        }
        statusView.setText(text);
        statusView.setVisibility(VISIBLE);
    }

    /** Progress 0..99 shows a bar at the bottom; anything else hides it. */
    public void setItemProgress(int progress) {
        boolean show = progress >= 0 && progress < 100;
        if (progressBar == null) {
            if (!show) {
                return;
            }
            progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setMax(100);
            addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, AutoSizeUtils.mm2px(getContext(), 8), Gravity.BOTTOM));
        }
        progressBar.setProgress(Math.max(0, progress));
        progressBar.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus && flipOnFocus && flipper != null && flipper.getChildCount() > 1) {
            flipper.showNext();
        }
    }

    private void addFlipper(List<TargetInfo> images) {
        if (images == null || images.isEmpty()) {
            return;
        }
        flipper = new ViewFlipper(getContext());
        for (TargetInfo info : images) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            load(info == null ? null : info.getImage(), image);
            flipper.addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        addView(flipper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private ImageView addImage(String url) {
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        load(url, image);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return image;
    }

    private TextView addText(String text, int gravity, float size) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setShadowLayer(2f, 0f, 1f, Color.BLACK);
        view.setSingleLine(true);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoSizeUtils.mm2px(getContext(), size));
        int pad = AutoSizeUtils.mm2px(getContext(), 10);
        view.setPadding(pad, pad, pad, pad);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    private void load(String url, ImageView into) {
        if (url != null && !url.isEmpty()) {
            Glide.with(this).load(url).into(into);
        }
    }

    private static <T> T parse(String json, Class<T> type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return JSON.parseObject(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
