/*
 * A plain data holder for a menu response, with no logic of its own. The outer object carries only
 * the item list, and each item's fields are read and written through their getters and setters.
 */
package cn.calnovo.karaoke.box.model.response;

import java.util.List;

/** A menu of song lists (ranks, themes, singers); each item names the list it opens. */
public class MenuBean {
    private List<MenuItemBean> result;

    public List<MenuItemBean> getResult() { return result; }
    public void setResult(List<MenuItemBean> result) { this.result = result; }

    /**
     * One entry of the menu. Its ns, type and id are the same three values that
     * MusicListLoader.load passes to the song-list request, so together they identify the list the
     * entry opens.
     */
    public static class MenuItemBean {
        private String id;
        private String ns;
        private String type;
        private String name;
        private String leikeName;
        private String pic;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getNs() { return ns; }
        public void setNs(String ns) { this.ns = ns; }
        public String getType() { return type; }
        public void setType(String type) { this.type = type; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getLeikeName() { return leikeName; }
        public void setLeikeName(String leikeName) { this.leikeName = leikeName; }
        public String getPic() { return pic; }
        public void setPic(String pic) { this.pic = pic; }
    }
}
