package com.jallerio;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Answers the JS side with cc.systemEvent.emit(event, type, msg), evaluated on the engine's GL
 * thread.
 */
public class JsBridge {
    private static final String TAG = "JsBridge";

    public static void systemEvent(String event, String type, String msg) {
        // Escape for a single-quoted JS string literal, as GoogleGameSaveHelper.sendSystemEvent does
        String msgEsc = msg.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        String jsFunctionStr = "cc.systemEvent.emit('" + event + "','" + type + "','" + msgEsc + "')";
        Log.d(TAG, "callback: " + jsFunctionStr);

        Cocos2dxHelper.runOnGLThread(() -> {
            Cocos2dxJavascriptJavaBridge.evalString(jsFunctionStr);
        });
    }
}
