package cn.calnovo.karaoke.box.model.outsideopen;

/**
 * Launch data of "openPage": a page code with the list namespace, type and id it shows.
 */
public class OpenPage extends BaseOpenPage {
    private String ns;
    private String type;
    private String id;

    public String getNs() {
        return ns;
    }

    public void setNs(String ns) {
        this.ns = ns;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
