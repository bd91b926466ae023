package com.jallerio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** What the engine stand-in was given, read from its log, once the main looper has run. */
public class JsLog {
    public static List<String> emitted() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("Cocos2dxJS").stream().map(item -> item.msg)
                .collect(Collectors.toList());
    }

    public static List<String> analytics() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("GameAnalytics").stream().map(item -> item.msg)
                .collect(Collectors.toList());
    }
}
