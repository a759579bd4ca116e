// Plain stand-in for the obfuscated voice skill SDK's handle (b.a.a.a.a.a): there is no recogniser, so words are accepted and no command is ever delivered.
package b.a.a.a.a;

import java.util.ArrayList;

public class a {
    public void onCommand(ArrayList<String> words, b.a.a.a.a.b.a callback, int mode) {
    }

    public void startWakeup() {
    }

    public void stopWakeup() {
    }

    public void reset() {
    }

    public void release() {
    }
}
