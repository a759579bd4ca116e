// Stand-in for the wireless-microphone SDK's on/off switch state.
package com.sabinetek.swiss.provide.enums;

public enum State {
    OPEN,
    CLOSE
}
