/*
 * Checks AppOpenManager's retry schedule against a shadowed AppOpenAd. Its load fails with a
 * chosen code or fills, and its show always fails. Each load records the last character of its ad
 * unit id in adUnits. Advancing the main looper's clock then shows which unit was tried and when:
 * code 3 moves to the next unit with a growing wait, code 2 keeps the unit and doubles the wait,
 * and an ad that fails to show is loaded again.
 */
package com.jallerio.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.jallerio.JsLog;
import com.jallerio.fg2.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * An ad network in test code: every load fails with errorCode, or fills when it is 0, and an ad
 * never shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppOpenRetryTest.FailingAppOpenAd.class,
        instrumentedPackages = "com.google.android.gms.ads.appopen")
public class AppOpenRetryTest {
    @Implements(AppOpenAd.class)
    public static class FailingAppOpenAd {
        /**
         * Static so the tests can clear and read it; it holds one character per load, for example
         * "1" for a unit id ending in 1.
         */
        static final List<String> adUnits = new ArrayList<>();
        /**
         * Static and shared across tests, so each test sets it before fetching.
         */
        static int errorCode;
        private FullScreenContentCallback callback;

        @Implementation
        protected static void load(Context context, String adUnitId, AdRequest request, int orientation,
                                   AppOpenAd.AppOpenAdLoadCallback loadCallback) {
            adUnits.add(adUnitId.substring(adUnitId.length() - 1));
            if (errorCode == 0) {
                // The ad is built reflectively through its constructor that takes the unit id, and
                // it is handed to the load callback at once.
                loadCallback.onAdLoaded(ReflectionHelpers.callConstructor(AppOpenAd.class,
                        ReflectionHelpers.ClassParameter.from(String.class, adUnitId)));
            } else {
                loadCallback.onAdFailedToLoad(new LoadAdError(errorCode, "no fill"));
            }
        }

        @Implementation
        protected void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        @Implementation
        protected void show(Activity activity) {
            // The show fails at once through the callback set earlier, so tests see how the
            // manager handles a failed show.
            callback.onAdFailedToShowFullScreenContent(new AdError(1, "not shown"));
        }
    }

    /**
     * A manager of the tests' own on the test application; the tests call its fetchAd and onStart
     * directly.
     */
    private final AppOpenManager manager = new AppOpenManager(RuntimeEnvironment.getApplication());

    @Test
    public void noFillRotatesTheAdUnitAndSlowsTheBackoff() {
        // Setup starts the activity's helpers, including the analytics whose log line is checked
        // at the end; clearing adUnits after it leaves only this manager's loads in the list.
        Robolectric.buildActivity(AppActivity.class).setup();
        FailingAppOpenAd.adUnits.clear();
        FailingAppOpenAd.errorCode = 3;
        manager.fetchAd();
        // Attempts 1 and 2 wait 1 s, attempt 3 waits 2 s; the units wrap around.
        afterMillis(999, "1");
        // 1000 ms since fetchAd: the first 1 s wait ends and the second attempt goes to unit 2.
        afterMillis(1, "1", "2");
        // 2000 ms: the second 1 s wait ends and the third attempt goes to unit 3.
        afterMillis(1000, "1", "2", "3");
        afterMillis(1999, "1", "2", "3");
        // 4000 ms: the 2 s wait ends and the fourth attempt wraps back to unit 1.
        afterMillis(1, "1", "2", "3", "1");

        List<String> js = JsLog.emitted();
        assertTrue(js.toString(), js.contains("cc.systemEvent.emit('WhitedotAdsCallback','OP_EVENT_LOAD_ERROR','3')"));
        // Only one LOAD_ERROR reaches JS across the four failed loads.
        assertEquals(1, js.stream().filter(it -> it.contains("OP_EVENT_LOAD_ERROR")).count());
        // The analytics line carries the error code 3 and the default user group N.
        assertTrue(JsLog.analytics().contains("design ad_load_fail:OP:3 dimension01=N"));
    }

    @Test
    public void otherErrorsKeepTheAdUnitAndDoubleTheDelay() {
        FailingAppOpenAd.adUnits.clear();
        FailingAppOpenAd.errorCode = 2;
        manager.fetchAd();
        // With code 2 the first wait is 2 s: nothing new at 1999 ms, and the second try on unit 1
        // comes at 2000 ms.
        afterMillis(1999, "1");
        afterMillis(1, "1", "1");
        // The wait doubles to 4 s, so the third try comes at 6000 ms.
        afterMillis(3999, "1", "1");
        afterMillis(1, "1", "1", "1");
    }

    @Test
    public void anAdThatFailsToShowIsReplaced() {
        RuntimeEnvironment.getApplication().getSharedPreferences("WhitedotAdsSDK", Context.MODE_PRIVATE)
                .edit().putString("SplashAdSwitch", "1").commit();
        FailingAppOpenAd.adUnits.clear();
        FailingAppOpenAd.errorCode = 0;
        // With the switch on, the first onStart loads an ad and the second tries to show it; the
        // failed show triggers one more load on the same unit, so there are two loads.
        manager.onStart();
        manager.onStart();
        assertEquals(List.of("1", "1"), FailingAppOpenAd.adUnits);
    }

    private static void afterMillis(long millis, String... adUnits) {
        // Advances the main looper's clock by millis, running any retry posted in that span, then
        // compares every load recorded so far.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        assertEquals(List.of(adUnits), FailingAppOpenAd.adUnits);
    }
}
