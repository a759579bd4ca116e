package cn.calnovo.karaoke.box.model.outsideopen;

/**
 * Launch data of "musicAdd": the song list (by id) to queue and play.
 */
public class MusicAdd {
    private String title;
    private String id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
