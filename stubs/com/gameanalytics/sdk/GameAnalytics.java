// Stand-in for the GameAnalytics SDK (its server can't be had here): it keeps the configured
// custom dimension 01 values, accepts only those, and once initialized logs each design event
// under the tag "GameAnalytics" as "design <id> [value=<value>] dimension01=<value>".
package com.gameanalytics.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class GameAnalytics {
    private static final String TAG = "GameAnalytics";
    private static List<String> availableDimensions01 = Arrays.asList();
    private static String dimension01;
    private static boolean initialized;

    public static void configureAutoDetectAppVersion(boolean flag) {
    }

    public static void configureAvailableCustomDimensions01(String... dimensions) {
        availableDimensions01 = Arrays.asList(dimensions);
    }

    public static void setCustomDimension01(String dimension) {
        if (availableDimensions01.contains(dimension)) {
            dimension01 = dimension;
        } else {
            Log.w(TAG, "custom dimension 01 not configured: " + dimension);
        }
    }

    public static void initialize(Activity activity, String gameKey, String secretKey) {
        initialized = true;
    }

    public static void addDesignEvent(String eventId) {
        logDesignEvent(eventId, "");
    }

    public static void addDesignEvent(String eventId, double value) {
        logDesignEvent(eventId, " value=" + value);
    }

    private static void logDesignEvent(String eventId, String value) {
        if (initialized) {
            Log.i(TAG, "design " + eventId + value + " dimension01=" + dimension01);
        }
    }
}
