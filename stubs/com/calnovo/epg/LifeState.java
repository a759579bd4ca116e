// Stand-in for the EPG library's page life states.
package com.calnovo.epg;

public enum LifeState {
    RESUME,
    STOP
}
