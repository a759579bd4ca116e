/*
 * Holds two channel lists, cdn and push, whose entries share the Channel base: a source, a display
 * name and a selected flag. CdnBean and PushBean add no members; they only give each list its own
 * element type.
 */
package cn.calnovo.karaoke.box.model.net;

import java.util.List;

/** The video channels (cdn) and push channels a device may pick from, with the selected one marked. */
public class ConfigCDNPushBean {
    private List<CdnBean> cdn;
    private List<PushBean> push;

    public List<CdnBean> getCdn() { return cdn; }
    public void setCdn(List<CdnBean> cdn) { this.cdn = cdn; }
    public List<PushBean> getPush() { return push; }
    public void setPush(List<PushBean> push) { this.push = push; }

    public static class Channel {
        private String source;
        private String name;
        /**
         * Nothing here keeps selection to one entry per list, so readers decide which selected
         * entry counts.
         */
        private boolean selected;

        public String getSource() { return source; }
        public void setSource(String source) { this.source = source; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public boolean isSelected() { return selected; }
        public void setSelected(boolean selected) { this.selected = selected; }

        @Override
        public String toString() {
            // Falls back to source when name is null, so an unnamed channel shows its source. If
            // both are null, it returns null.
            return name != null ? name : source;
        }
    }

    public static class CdnBean extends Channel {
    }

    public static class PushBean extends Channel {
    }
}
