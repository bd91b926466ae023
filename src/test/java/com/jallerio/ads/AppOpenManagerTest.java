/*
 * Takes the launcher activity through background and foreground cycles on the real process
 * lifecycle and checks which app-open ad events reach JS. With the stored SplashAdSwitch off
 * nothing happens. Once it is on, the first return loads an ad and the next return shows and
 * closes it, then loads another. After setAdEnabled(false), returns add no events.
 */
package com.jallerio.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.jallerio.JsLog;
import com.jallerio.fg2.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Runs on the real ProcessLifecycleOwner, which only the first Robolectric test of a JVM gets:
 * keep this the only test of its class.
 */
@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {
    private ActivityController<AppActivity> app;

    @Test
    public void foregroundLoadsThenShowsAnAdWhileTheSwitchIsOnAndAdsAreEnabled() {
        // Setting up the startup provider by hand initialises ProcessLifecycleOwner before the
        // activity starts, so foreground changes are dispatched.
        Robolectric.setupContentProvider(InitializationProvider.class);
        app = Robolectric.buildActivity(AppActivity.class).setup();
        // The stored switch is absent, which counts as "0".
        backToForeground();
        assertEquals(List.of(), opEvents());

        RuntimeEnvironment.getApplication().getSharedPreferences("WhitedotAdsSDK", Context.MODE_PRIVATE)
                .edit().putString("SplashAdSwitch", "1").commit();
        backToForeground();
        assertEquals(List.of("'OP_EVENT_LOAD_SUCCESS','0')"), opEvents());

        backToForeground();
        // The ad loaded on the previous return is shown and closed, and a new one loads right
        // after, so this return adds three events.
        assertEquals(List.of("'OP_EVENT_LOAD_SUCCESS','0')", "'OP_EVENT_DID_SHOW','')",
                "'OP_EVENT_DID_CLOSE','')", "'OP_EVENT_LOAD_SUCCESS','0')"), opEvents());

        AppOpenManager.setAdEnabled(false);
        backToForeground();
        backToForeground();
        // The count stays at four: two more returns with ads disabled add nothing.
        assertEquals(4, opEvents().size());
    }

    private void backToForeground() {
        app.pause().stop();
        // One second in the background gives ProcessLifecycleOwner's delayed stop time to run, so
        // the resume below counts as a return to the foreground.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        app.restart().resume();
    }

    private static List<String> opEvents() {
        // Keeps the text from the first 'OP_EVENT_ onward, so a full emit call becomes, for
        // example, 'OP_EVENT_LOAD_SUCCESS','0').
        return JsLog.emitted().stream().filter(js -> js.contains("'OP_EVENT_"))
                .map(js -> js.substring(js.indexOf("'OP_EVENT_"))).collect(Collectors.toList());
    }
}
