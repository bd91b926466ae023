/*
 * Wraps the GameAnalytics SDK in static calls. init sets the SDK up, the user-group setters move
 * custom dimension 01 among the values init declares, and the event helpers build colon-joined
 * design event ids, with or without a numeric value, through the addDesignEventWithEventId
 * overloads.
 */
package com.jallerio.gameanalytics;

import android.app.Activity;

import com.gameanalytics.sdk.GameAnalytics;

public class GameAnalyticsHelper
{
    /**
     * Last value sent as custom dimension 01; it starts as "N", the same value init sets.
     */
    public static String userGroup = "N";

    public static boolean isSupport() {
        return true;
    }

    public static void init(Activity activity)
    {

        // Configuration runs before initialize so the app version and the five allowed dimension
        // values are in place when the SDK starts; setting "N" right after declaring the list
        // gives each user a starting group.
        GameAnalytics.configureAutoDetectAppVersion(true);
        GameAnalytics.configureAvailableCustomDimensions01("A", "B", "C", "D", "N");
        GameAnalytics.setCustomDimension01("N");
        GameAnalytics.initialize(activity, "YOUR_GAME_KEY", "YOUR_SECRET_KEY");
    }

    public static void setUserGroupA() {
        userGroup = "A";
        GameAnalytics.setCustomDimension01(userGroup);
    }

    public static void setUserGroupB() {
        userGroup = "B";
        GameAnalytics.setCustomDimension01(userGroup);
    }

    public static void setUserGroupC() {
        userGroup = "C";
        GameAnalytics.setCustomDimension01(userGroup);
    }

    public static void setUserGroupD() {
        userGroup = "D";
        GameAnalytics.setCustomDimension01(userGroup);
    }

    public static void adLoaded(String adType, String adKey) {
        // adLoaded("banner", "k1") sends the design event "ad_loaded:banner:k1".
        addDesignEventWithEventId("ad_loaded", adType, adKey);
    }

    public static void adLoadFail(String adType, String adKey) {
        addDesignEventWithEventId("ad_load_fail", adType, adKey);
    }

    public static void httpRequest(boolean isSuccess) {
        // The 1 or 0 is widened to float and so picks the value overload: httpRequest(false) sends
        // "HttpRequest" with value 0.0.
        addDesignEventWithEventId("HttpRequest", isSuccess ? 1 : 0);
    }

    public static void callReady(String adType, boolean isReady) {
        // callReady("video", true) sends "Call_Ready:video" with value 1.0 through the (String,
        // String, float) overload.
        addDesignEventWithEventId("Call_Ready", adType, isReady ? 1 : 0);
    }

    /**
     * Each overload joins its strings with colons, which GameAnalytics reads as levels of the
     * event id; the float overloads send the value under the same joined id.
     */
    public static void addDesignEventWithEventId(String eventId)
    {
        GameAnalytics.addDesignEvent(String.format("%s", eventId));
    }

    public static void addDesignEventWithEventId(String eventId, String eventName)
    {
        GameAnalytics.addDesignEvent(String.format("%s:%s", eventId, eventName));
    }

    public static void addDesignEventWithEventId(String eventId, String eventName, String eventName2)
    {
        GameAnalytics.addDesignEvent(String.format("%s:%s:%s", eventId, eventName, eventName2));
    }

    public static void addDesignEventWithEventId(String eventId, String eventName, String eventName2, String eventName3)
    {
        GameAnalytics.addDesignEvent(String.format("%s:%s:%s:%s", eventId, eventName, eventName2, eventName3));
    }

    public static void addDesignEventWithEventId(String eventId, String eventName, String eventName2, String eventName3, String eventName4)
    {
        GameAnalytics.addDesignEvent(String.format("%s:%s:%s:%s:%s", eventId, eventName, eventName2, eventName3, eventName4));
    }

    public static void addDesignEventWithEventId(String eventId, float value)
    {
        GameAnalytics.addDesignEvent(eventId, value);
    }

    public static void addDesignEventWithEventId(String eventId, String eventName, float value)
    {
        GameAnalytics.addDesignEvent(String.format("%s:%s", eventId, eventName), value);
    }

    public static void addDesignEventWithEventId(String eventId, String eventName, String eventName2, float value)
    {
        GameAnalytics.addDesignEvent(String.format("%s:%s:%s", eventId, eventName, eventName2), value);
    }

    public static void addDesignEventWithEventId(String eventId, String eventName, String eventName2, String eventName3, float value)
    {
        GameAnalytics.addDesignEvent(String.format("%s:%s:%s:%s", eventId, eventName, eventName2, eventName3), value);
    }

    public static void addDesignEventWithEventId(String eventId, String eventName, String eventName2, String eventName3, String eventName4, float value)
    {
        GameAnalytics.addDesignEvent(String.format("%s:%s:%s:%s:%s", eventId, eventName, eventName2, eventName3, eventName4), value);
    }
}
