// Stand-in for the Cocos engine's JS bridge (not rebuilt here): there is no JS engine, so each
// JS string it is given is logged under the tag "Cocos2dxJS" for runs and tests to read.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String js) {
        Log.i("Cocos2dxJS", js);
    }
}
