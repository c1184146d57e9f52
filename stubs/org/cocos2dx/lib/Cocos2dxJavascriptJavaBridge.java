// Stand-in for the Cocos2d-x engine's Java-to-JS bridge (org.cocos2dx.lib): there is no JS engine here,
// so each script the game would run is printed ("[JS] <script>") and kept for a test or run to read.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {

    private static final List<String> EVALUATED = new ArrayList<>();

    public static void evalString(String js) {
        System.out.println("[JS] " + String.valueOf(js).replace("\n", "\\n"));
        synchronized (EVALUATED) {
            EVALUATED.add(js);
        }
    }

    /** The scripts evaluated so far, oldest first. */
    public static List<String> getEvaluated() {
        synchronized (EVALUATED) {
            return new ArrayList<>(EVALUATED);
        }
    }
}
