/*
 * Loads a list of CDN push entries for a list dialog and reports which entry the user picked. The
 * entries come from a JSON string kept in PreferenceStore and parsed with fastjson.
 */
package cn.calnovo.karaoke.box.dialog.content;

import cn.calnovo.karaoke.box.consts.Preference;
import cn.calnovo.karaoke.box.dialog.content.common.list.ListDialogContent;
import cn.calnovo.karaoke.box.model.net.ConfigCDNPushBean;
import cn.calnovo.karaoke.box.storage.PreferenceStore;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class CdnPushDialog extends ListDialogContent<ConfigCDNPushBean.PushBean> {
    public CdnPushDialog(final String title) {
        super(title);
    }

    @Override
    protected List<ConfigCDNPushBean.PushBean> loadItems() {
        String pushList = PreferenceStore.getInstance().getString(Preference.CDN_PUSH_INFO,"");
        ConfigCDNPushBean configCDNPushBean = JSON.parseObject(pushList, ConfigCDNPushBean.class);
        // If parsing gives no object, the list is null rather than empty.
        return configCDNPushBean == null ? null : configCDNPushBean.getPush();
    }

    public String getSelectedSource() {
        int index = getAdapter().getSelectedPosition();
        // A negative position means nothing is selected, and the method returns null.
        if (index < 0)
            return null;
        return getAdapter().getItem(index).getSource();
    }
}
