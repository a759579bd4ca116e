/*
 * Holds a feature code, name and flag, and its identity rests on code alone.
 */
package cn.calnovo.karaoke.box.model.net;

/** A player feature the server can forbid, known by its code. */
public class ForbiddenBean {
    private String code;
    private String name;
    private String flag;

    /**
     * Leaves code, name and flag null until they are set.
     */
    public ForbiddenBean() {
    }

    public ForbiddenBean(String code, String name, String flag) {
        this.code = code;
        this.name = name;
        this.flag = flag;
    }

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getFlag() { return flag; }
    public void setFlag(String flag) { this.flag = flag; }

    @Override
    public boolean equals(Object o) {
        // Two beans are equal when their codes match, whatever their name and flag hold.
        return o instanceof ForbiddenBean && code != null && code.equals(((ForbiddenBean) o).code);
    }

    @Override
    public int hashCode() {
        // Hashes only code, in step with equals, so hash sets and maps key on code. A null code
        // hashes to 0.
        return code == null ? 0 : code.hashCode();
    }
}
