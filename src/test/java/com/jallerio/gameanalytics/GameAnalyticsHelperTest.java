/*
 * Checks the design events GameAnalyticsHelper logs: ids are joined with colons, a value is shown
 * when one is given, and a user group set from JS replaces the default N on every later event.
 */
package com.jallerio.gameanalytics;

import static org.junit.Assert.assertEquals;

import com.jallerio.JsLog;
import com.jallerio.fg2.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameAnalyticsHelperTest {
    @Test
    public void userGroupFromJsShowsOnLaterEventsAndIdsJoinWithColons() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // Reading the log first idles the main looper so the startup events get logged, and the
        // reset then drops them, leaving only this test's events.
        JsLog.analytics();
        ShadowLog.reset();

        GameAnalyticsHelper.addDesignEventWithEventId("level", "3", "start");
        GameAnalyticsHelper.setUserGroupC();
        // true is logged as Call_Ready with value 1.0.
        GameAnalyticsHelper.callReady("video", true);
        GameAnalyticsHelper.addDesignEventWithEventId("shop", "coins", "small", "buy", "ok", 5f);

        assertEquals(List.of("design level:3:start dimension01=N",
                "design Call_Ready:video value=1.0 dimension01=C",
                "design shop:coins:small:buy:ok value=5.0 dimension01=C"), JsLog.analytics());
    }
}
