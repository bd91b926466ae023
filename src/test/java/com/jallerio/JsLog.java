package com.jallerio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** What the engine stand-in was given, read from its log, once the main looper has run. */
public class JsLog {
    public static List<String> emitted() {
        return logs("Cocos2dxJS");
    }

    /** What the GameAnalytics stand-in logged. */
    public static List<String> analytics() {
        return logs("GameAnalytics");
    }

    private static List<String> logs(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }
}
