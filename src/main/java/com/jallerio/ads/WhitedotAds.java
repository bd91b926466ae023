/*
 * Static bridge between the WhitedotAdsSDK mediation library and the app's JavaScript side. init
 * stores the host activity and, on its UI thread, initializes that SDK, attaches listeners for
 * rewarded video, interstitial and banner ads, then initializes the Google Mobile Ads SDK. Each
 * listener turns an SDK event into a fixed event string sent through callback to
 * JsBridge.systemEvent, and load outcomes also go to GameAnalyticsHelper with an ad type code. The
 * static query, show and hide methods forward straight to the SDK singleton; AppOpenManager emits
 * its OP events through the same callback.
 */
package com.jallerio.ads;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.jallerio.JsBridge;
import com.jallerio.gameanalytics.GameAnalyticsHelper;
import com.jallerio.sdk.WhitedotAdsBannerListener;
import com.jallerio.sdk.WhitedotAdsInterListener;
import com.jallerio.sdk.WhitedotAdsRewardedVideoListener;
import com.jallerio.sdk.WhitedotAdsSDK;

public class WhitedotAds {
    /**
     * Host activity, static and assigned by init; both SDKs are initialized with it.
     */
    public static Activity ac;

    /**
     * Eager singleton; the instance only serves init, since every other member is static.
     */
    private static final WhitedotAds instance = new WhitedotAds();
    private static final String TAG = "WhitedotAds";

    /**
     * The VIDEO and IN names are private and emitted only by the listeners below; the OP names are
     * public and emitted by AppOpenManager.
     */
    private static final String VIDEO_EVENT_LOAD_SUCCESS = "VIDEO_EVENT_LOAD_SUCCESS";
    private static final String VIDEO_EVENT_LOAD_ERROR = "VIDEO_EVENT_LOAD_ERROR";
    private static final String VIDEO_EVENT_DID_SHOW = "VIDEO_EVENT_DID_SHOW";
    private static final String VIDEO_EVENT_DID_CLICK = "VIDEO_EVENT_DID_CLICK";
    private static final String VIDEO_EVENT_DID_DISMISS = "VIDEO_EVENT_DID_DISMISS";
    private static final String VIDEO_EVENT_SHOW_COMPLETE = "VIDEO_EVENT_SHOW_COMPLETE";
    private static final String VIDEO_EVENT_SHOW_ERROR = "VIDEO_EVENT_SHOW_ERROR";

    private static final String IN_EVENT_LOAD_SUCCESS = "IN_EVENT_LOAD_SUCCESS";
    private static final String IN_EVENT_LOAD_ERROR = "IN_EVENT_LOAD_ERROR";
    private static final String IN_EVENT_DID_SHOW = "IN_EVENT_DID_SHOW";
    private static final String IN_EVENT_DID_DISMISS = "IN_EVENT_DID_DISMISS";
    private static final String IN_EVENT_SHOW_ERROR = "IN_EVENT_SHOW_ERROR";

    public static final String OP_EVENT_LOAD_SUCCESS = "OP_EVENT_LOAD_SUCCESS";
    public static final String OP_EVENT_LOAD_ERROR = "OP_EVENT_LOAD_ERROR";
    public static final String OP_EVENT_DID_SHOW = "OP_EVENT_DID_SHOW";
    public static final String OP_EVENT_DID_CLOSE = "OP_EVENT_DID_CLOSE";

    public static final String BN_EVENT_LOAD_SUCCESS = "BN_EVENT_LOAD_SUCCESS";
    public static final String BN_EVENT_LOAD_ERROR = "BN_EVENT_LOAD_ERROR";
    public static final String BN_EVENT_DID_SHOW = "BN_EVENT_DID_SHOW";
    public static final String BN_EVENT_DID_CLOSE = "BN_EVENT_DID_CLOSE";

    /**
     * Ad type codes passed as the first argument to GameAnalyticsHelper load reports.
     */
    public static final String AD_TYPE_OP = "OP";
    public static final String AD_TYPE_IN = "IN";
    public static final String AD_TYPE_RV = "RV";
    public static final String AD_TYPE_BN = "BN";

    public static final String FIRST_AD_INFO = "FIRST_AD_INFO";
    public static final String ON_GET_REVENUE = "ON_GET_REVENUE";

    private static void bindRewardVideoListener() {
        // Each rewarded event forwards its string payload, or an empty string, as msg; load
        // success and failure are also reported to analytics with type RV.
        WhitedotAdsSDK.getInstance().setRewardedVideoListener(new WhitedotAdsRewardedVideoListener() {
            @Override
            public void onRewardedVideoLoadSuccess(String extrInfo) {
                Log.i(TAG, "onRewardedVideoLoadSuccess");
                WhitedotAds.callback(WhitedotAds.VIDEO_EVENT_LOAD_SUCCESS, extrInfo);
                GameAnalyticsHelper.adLoaded(WhitedotAds.AD_TYPE_RV, extrInfo);
            }

            @Override
            public void onRewardedVideoLoadFailure(String errorMsg) {
                Log.i(TAG, "onRewardedVideoLoadFailure");
                WhitedotAds.callback(WhitedotAds.VIDEO_EVENT_LOAD_ERROR, errorMsg);
                GameAnalyticsHelper.adLoadFail(WhitedotAds.AD_TYPE_RV, errorMsg);
            }

            @Override
            public void onRewardedVideoClicked() {
                Log.i(TAG, "onRewardedVideoClicked");
                WhitedotAds.callback(WhitedotAds.VIDEO_EVENT_DID_CLICK, "");
            }

            @Override
            public void onRewardedVideoPlaybackError() {
                Log.i(TAG, "onRewardedVideoPlaybackError");
                WhitedotAds.callback(WhitedotAds.VIDEO_EVENT_SHOW_ERROR, "");
            }

            @Override
            public void onRewardedVideoClosed() {
                Log.i(TAG, "onRewardedVideoClosed");
                WhitedotAds.callback(WhitedotAds.VIDEO_EVENT_DID_DISMISS, "");
            }

            @Override
            public void onRewardedVideoStarted() {
                Log.i(TAG, "onRewardedVideoStarted");
                WhitedotAds.callback(WhitedotAds.VIDEO_EVENT_DID_SHOW, "");
            }

            @Override
            public void onRewardedVideoCompleted() {
                Log.i(TAG, "onRewardedVideoCompleted");
                WhitedotAds.callback(WhitedotAds.VIDEO_EVENT_SHOW_COMPLETE, "");
            }
        });
    }
    private static void bindBannerListener() {
        // Only banner load success is forwarded; the event carries no payload.
        WhitedotAdsSDK.getInstance().setBannerListener(new WhitedotAdsBannerListener() {
            @Override
            public void onBannerLoadSuccess() {
                Log.i(TAG, "onBannerLoadSuccess: ");
                WhitedotAds.callback(WhitedotAds.BN_EVENT_LOAD_SUCCESS, "");

            }
        });
    }

    private static void bindInterListener() {
        // Load success and failure carry the SDK's text to both the JS side and analytics with
        // type IN; the other events send an empty or boolean payload.
        WhitedotAdsSDK.getInstance().setInterListener(new WhitedotAdsInterListener() {
            @Override
            public void onInterstitialLoaded(String extrInfo) {
                Log.i(TAG, "onInterstitialLoaded: ");
                WhitedotAds.callback(WhitedotAds.IN_EVENT_LOAD_SUCCESS, extrInfo);
                GameAnalyticsHelper.adLoaded(WhitedotAds.AD_TYPE_IN, extrInfo);
            }

            @Override
            public void onInterstitialFailed(String errorMsg) {
                Log.i(TAG, "onInterstitialFailed: ");
                WhitedotAds.callback(WhitedotAds.IN_EVENT_LOAD_ERROR, errorMsg);
                GameAnalyticsHelper.adLoadFail(WhitedotAds.AD_TYPE_IN, errorMsg);
            }

            @Override
            public void onInterstitialClicked() {
                // Clicks are only logged; no event reaches the JS side.
                Log.i(TAG, "onInterstitialClicked: ");
            }

            @Override
            public void onInterstitialShown() {
                Log.i(TAG, "onInterstitialShown: ");
                WhitedotAds.callback(WhitedotAds.IN_EVENT_DID_SHOW, "");
            }

            @Override
            public void onInterstitialDismissed(boolean isExtr) {
                Log.i(TAG, "onInterstitialDismissed: ");
                // The boolean reaches the JS side as the text "true" or "false".
                WhitedotAds.callback(WhitedotAds.IN_EVENT_DID_DISMISS, isExtr+"");
            }

            @Override
            public void onInterstitialPlayFail() {
                Log.i(TAG, "onInterstitialPlayFail: ");
                WhitedotAds.callback(WhitedotAds.IN_EVENT_SHOW_ERROR, "");
            }
        });
    }

    public static boolean isFacebookInter(){
        boolean isFacebook = WhitedotAdsSDK.getInstance().isFacebookInter();
        Log.i(TAG, "isFacebookInter: " + isFacebook);
        return isFacebook;
    }

    public static boolean isInterstitialAdLoaded(){
        return WhitedotAdsSDK.getInstance().isInterAdLoaded();
    }
    public static void showInterstitialAd(){
        Log.i(TAG, "inter show ");
        WhitedotAdsSDK.getInstance().showInter();
    }

    public static boolean isRewardVideoLoaded(){
        return WhitedotAdsSDK.getInstance().isRewardedVideoLoaded();
    }

    public static boolean isBannerLoad(){
        Log.i(TAG, "isBannerLoad: ");
        return WhitedotAdsSDK.getInstance().isBannerAdLoaded();
    }

    public static void showBanner(){
        Log.i(TAG, "showBanner: ");
        WhitedotAdsSDK.getInstance().showBanner();
    }

    public static void showRewardVideo(String tag){
        // The tag is passed to the SDK unchanged.
        WhitedotAdsSDK.getInstance().showRewardedVideo(tag);
    }

    private void initWhitedotAdsSDK(){
        Log.i(TAG, "initWhitedotAdsSDK: ");
        // The SDK is initialized before the listeners are bound, all inside the runnable that init
        // posts to the UI thread.
        WhitedotAdsSDK.getInstance().init(ac, "YOUR_APP_ID",
                "YOUR_APP_KEY", true);
        bindRewardVideoListener();
        bindInterListener();
        bindBannerListener();
        // Completion is only logged; nothing in this class waits for it.
        MobileAds.initialize(ac, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.i(TAG, "onInitializationComplete: ");
            }
        });
    }


    public static void hwAdjustEvent(String event){
    }

    public static void hideBanner(){
        Log.i(TAG, "bannerHide: ");
        WhitedotAdsSDK.getInstance().hideBanner();
    }

    public static WhitedotAds getInstance() {
        return instance;
    }

    public void init(Activity a){
        ac = a;
        // ac is assigned before posting so the runnable sees it; runOnUiThread runs the code
        // immediately when called on the UI thread and queues it otherwise.
        ac.runOnUiThread(()->{
            initWhitedotAdsSDK();
        });

    }

    /**
     * Every ad event funnels here; type is one of the event names above, and msg holds extra info,
     * an error text, a load time in seconds or an empty string.
     */
    public static void callback(String type, String msg){
        JsBridge.systemEvent("WhitedotAdsCallback", type, msg);
    }

}
