/*
 * Loads one app open ad through the Google Mobile Ads SDK and shows it when the whole process
 * comes back to the foreground. The constructor registers the object for per-activity callbacks,
 * which keep currentActivity pointing at the latest started or resumed activity. It also registers
 * it as a process lifecycle observer, whose ON_START calls showAdIfAvailable. Showing is gated by
 * the static enable flag and by a "SplashAdSwitch" value in shared preferences, and a loaded ad
 * counts as usable for four hours. Loads run one at a time and are retried with exponential
 * backoff; on certain error codes they rotate across the three ad unit IDs, and outcomes go to
 * WhitedotAds.callback and GameAnalyticsHelper.
 */
package com.jallerio.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.jallerio.gameanalytics.GameAnalyticsHelper;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/** Manages the loading and showing of app open ads. */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    private final static String TAG = "AppOpenManager";
    /**
     * Ad units tried in turn; curAdUnitIdIndex picks the one used by the next load, and it goes
     * back to the first after any successful load.
     */
    private final static String[] AD_UNIT_ID
            = {"ca-app-pub-0000000000000000/0000000001",
        "ca-app-pub-0000000000000000/0000000002",
                "ca-app-pub-0000000000000000/0000000003"};

    private final Application application;
    /**
     * Static, so setAdEnabled affects every instance; when false, fetchAd and showAdIfAvailable
     * return at once.
     */
    private static boolean openAdEnabled = true;
    private AppOpenAd appOpenAd = null;
    /**
     * Set before AppOpenAd.load and cleared in both load callbacks, so fetchAd never starts a
     * second load while one is pending.
     */
    private boolean isLoadingAd = false;
    private boolean isShowingAd = false;

    /**
     * Activity handed to show(); set to null whenever any activity is destroyed, until another one
     * starts or resumes.
     */
    private Activity currentActivity;
    /**
     * Wall-clock millis of the last successful load, read by the four-hour freshness check.
     */
    private long loadTime = 0;
    private SharedPreferences pref;

    /**
     * Consecutive failed loads since the last success; drives the backoff delay and the single
     * error report at the third failure.
     */
    private int splashRetryAttempt = 0;
    private int curAdUnitIdIndex = 0;
    /**
     * Recorded only at the first attempt of a failure streak, so the reported load time covers
     * every retry.
     */
    private long opAdStartLoadTime;

    /**
     * Constructor.
     */
    public AppOpenManager(Application application) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        // Process ON_START fires when the app as a whole moves to the foreground, not for each
        // activity, so an ad is tried on app open or return rather than on every screen change.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Builds an ad request.
     */
    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    public static void setAdEnabled(boolean enabled){
        Log.i(TAG, "setAdEnabled " + enabled);
        openAdEnabled = enabled;
    }

    /**
     * Shows the ad if one isn't already showing.
     */
    private void showAdIfAvailable() {
        if(!openAdEnabled){
            return;
        }
        Log.i(TAG, "showAdIfAvailable: ");
        // Any stored value other than "0" lets the ad through; this early return also skips the
        // reload that the else branch below would start.
        if(whetherCloseSplashAd()){
            Log.i(TAG, "showAdIfAvailable: splash was close by server switch");
            return;
        }
        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.
        if (!isShowingAd && isAdAvailable()) {
            // Dismissal and show failure both drop the used ad and call fetchAd, so a fresh ad
            // starts loading for the next foreground; only the showed and dismissed paths change
            // isShowingAd and report to WhitedotAds.
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            isShowingAd = false;
                            Log.i(TAG, "onAdDismissedFullScreenContent: ");
                            WhitedotAds.callback(WhitedotAds.OP_EVENT_DID_CLOSE, "");
                            fetchAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            Log.i(TAG, "onAdFailedToShowFullScreenContent: " + adError.getMessage());
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            fetchAd();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            isShowingAd = true;
                            Log.i(TAG, "onAdShowedFullScreenContent: " );
                            WhitedotAds.callback(WhitedotAds.OP_EVENT_DID_SHOW, "");
                        }
                    };
            // Attached before show() so the show and dismiss events reach these handlers; show()
            // uses the activity tracked by the activity callbacks.
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(currentActivity);

        } else {
            Log.i(TAG, "call not show ad");
            // Reached when an ad is on screen or none is ready; in the first case fetchAd returns
            // at once because the shown ad is still held, in the second it starts a load for the
            // next foreground.
            fetchAd();
        }
    }

    /**
     * Utility method to check if ad was loaded less than n hours ago.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // With numHours 4 the limit is 14,400,000 ms; an ad loaded 3 h 59 min ago passes, while
        // one loaded exactly 4 h ago fails because the comparison is strict.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    private boolean whetherCloseSplashAd(){
        // Re-read on each call, so a changed switch takes effect at the next foreground; a missing
        // key defaults to "0", which closes the ad.
        pref = application.getApplicationContext().getSharedPreferences(
                "WhitedotAdsSDK", Context.MODE_PRIVATE);
        Log.i(TAG, "whetherCloseSplashAd: " + pref.getString("SplashAdSwitch", "0"));
        if("0".equals(pref.getString("SplashAdSwitch", "0"))){
            return true;
        }else{
            return false;
        }


    }

    public void fetchAd() {
        if(!openAdEnabled){
            return;
        }
        Log.i(TAG, "fetchAd: ");
        // Have unused ad, no need to fetch another.
        if (isAdAvailable() || isLoadingAd) {
            return;
        }
        if(splashRetryAttempt == 0){
            opAdStartLoadTime = System.currentTimeMillis();
        }
        isLoadingAd = true;
        AppOpenAd.AppOpenAdLoadCallback loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd ad) {
                        super.onAdLoaded(ad);
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                        isLoadingAd = false;
                        splashRetryAttempt = 0;
                        // Whole seconds by integer division: a load that took 2,500 ms reports
                        // "2".
                        long spentTime = (System.currentTimeMillis() -  opAdStartLoadTime)/1000;
                        Log.i(TAG, "onAppOpenAdLoaded: " + AD_UNIT_ID[curAdUnitIdIndex] + " spentTime: " + spentTime);
                        // Reset so the next reload begins again with the first ad unit.
                        curAdUnitIdIndex = 0;
                        String spentTimeStr = spentTime + "";
                        WhitedotAds.callback(WhitedotAds.OP_EVENT_LOAD_SUCCESS, spentTimeStr);
                        GameAnalyticsHelper.adLoaded(WhitedotAds.AD_TYPE_OP, spentTimeStr);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.i(TAG, "onAppOpenAdFailedToLoad: " + loadAdError.getCode() + " : " + loadAdError.getMessage());
                        isLoadingAd = false;
                        int eCode = loadAdError.getCode();
                        splashRetryAttempt++;
                        int tmpSplashRetryCount = splashRetryAttempt;
                        // On these errors, rotate to the next ad unit and slow the backoff.
                        if (eCode == 10 ||
                                eCode == 3){
                            // Dividing by the unit count keeps the delay short while each unit
                            // gets a try: failures 1, 2 and 3 give exponents 0, 0 and 1, so delays
                            // of 1 s, 1 s and 2 s, against 2 s, 4 s and 8 s for other error codes.
                            curAdUnitIdIndex = (curAdUnitIdIndex + 1) % AD_UNIT_ID.length;
                            tmpSplashRetryCount = splashRetryAttempt/AD_UNIT_ID.length;
                        }

                        // The exponent is capped at 6, so no retry waits longer than 64 seconds.
                        long delayMillis = TimeUnit.SECONDS.toMillis((long)
                                Math.pow(2, Math.min(6, tmpSplashRetryCount)));

                        // The Handler uses the looper of the thread running this callback; the
                        // delayed fetchAd still checks the enable flag and skips if an ad has
                        // become available meanwhile.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fetchAd();
                            }
                        }, delayMillis);

                        // Equality rather than >= reports one error per failure streak; later
                        // failures keep retrying silently until a success resets the counter.
                        if(splashRetryAttempt == 3) {
                            String errorStr = eCode + "";
                            WhitedotAds.callback(WhitedotAds.OP_EVENT_LOAD_ERROR, errorStr);
                            GameAnalyticsHelper.adLoadFail(WhitedotAds.AD_TYPE_OP, errorStr);
                        }


                    }
                };
        // Loads with the application context in portrait orientation, using the unit currently
        // chosen by the rotation above.
        AppOpenAd.load(
                this.application, AD_UNIT_ID[curAdUnitIdIndex], getAdRequest(),

                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }


    /**
     * Check if ad exists and can be shown.
     */
    public boolean isAdAvailable() {
        Log.i(TAG, "isAdAvailable: ");
        // False before any load, after dismissal or a show failure, and for an ad loaded four or
        // more hours ago.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
        Log.i(TAG, "onStart");
    }


    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Both start and resume update the reference, so the most recent foreground activity is
        // the one an ad is shown on.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Cleared on the destruction of any activity, including one that is not the current one.
        currentActivity = null;
    }
}
