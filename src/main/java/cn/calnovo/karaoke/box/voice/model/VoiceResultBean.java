/*
 * A plain bean that fastjson fills from a JSON array of commands and writes back out through its
 * getters and setters. All three fields are kept as strings and stay null when absent.
 */
package cn.calnovo.karaoke.box.voice.model;

/**
 * One recognised voice command: its context (MUSIC_SEARCH, ACTOR_SEARCH, MUSIC_CONTROL,
 * PAGE_CHANGE, MEDIA_SEASONS, TURN_PAGE, TRANSPORT) and its parameters.
 */
public class VoiceResultBean {
    private String extra;
    private String clientContext;
    private String params;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getClientContext() {
        return clientContext;
    }

    public void setClientContext(String clientContext) {
        this.clientContext = clientContext;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    @Override
    public String toString() {
        // A null field prints as "null".
        return "VoiceResultBean{clientContext=" + clientContext + ", params=" + params + ", extra=" + extra + "}";
    }
}
