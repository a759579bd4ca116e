package cn.calnovo.karaoke.box.dialog.content;

import cn.calnovo.karaoke.box.consts.Preference;
import cn.calnovo.karaoke.box.dialog.content.common.list.ListDialogContent;
import cn.calnovo.karaoke.box.model.net.ConfigCDNPushBean;
import cn.calnovo.karaoke.box.storage.PreferenceStore;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * List dialog of the video (cdn) channels, read from the JSON saved under CDN_PUSH_INFO.
 */
public class VideoChannelDialog extends ListDialogContent<ConfigCDNPushBean.CdnBean> {
    public VideoChannelDialog(String title) {
        super(title);
    }

    @Override
    protected List<ConfigCDNPushBean.CdnBean> loadItems() {
        ConfigCDNPushBean bean = JSON.parseObject(PreferenceStore.getInstance().getString(Preference.CDN_PUSH_INFO, ""), ConfigCDNPushBean.class);
        return bean == null ? null : bean.getCdn();
    }

    /** The source of the selected row, null while none is selected. */
    public String getSelectedSource() {
        int index = getAdapter().getSelectedPosition();
        return index < 0 ? null : getAdapter().getItem(index).getSource();
    }
}
