// Stand-in for the Whitedot ad SDK (an ad service, not rebuilt here): a plain ad network that
// always fills. After init it loads one interstitial, one rewarded video and one banner; each load
// finishes later on the main looper and reports through the listener set at that time. A show
// plays the ad through its listener events and loads the next one; a show with nothing loaded
// reports the show error.
package com.jallerio.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class WhitedotAdsSDK {
    private static final String TAG = "WhitedotAdsSDK";
    private static final WhitedotAdsSDK instance = new WhitedotAdsSDK();

    private final Handler main = new Handler(Looper.getMainLooper());
    private WhitedotAdsRewardedVideoListener rewardedVideoListener;
    private WhitedotAdsInterListener interListener;
    private WhitedotAdsBannerListener bannerListener;
    private String appId;
    private boolean interLoaded;
    private boolean rewardedVideoLoaded;
    private boolean bannerLoaded;
    private boolean bannerShown;

    public static WhitedotAdsSDK getInstance() {
        return instance;
    }

    public void init(Activity activity, String appId, String appKey, boolean debug) {
        Log.i(TAG, "init " + appId);
        this.appId = appId;
        loadInter();
        loadRewardedVideo();
        main.post(() -> {
            bannerLoaded = true;
            if (bannerListener != null) {
                bannerListener.onBannerLoadSuccess();
            }
        });
    }

    public void setRewardedVideoListener(WhitedotAdsRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public void setInterListener(WhitedotAdsInterListener listener) {
        interListener = listener;
    }

    public void setBannerListener(WhitedotAdsBannerListener listener) {
        bannerListener = listener;
    }

    private void loadInter() {
        main.post(() -> {
            interLoaded = true;
            if (interListener != null) {
                interListener.onInterstitialLoaded(appId + "/inter");
            }
        });
    }

    private void loadRewardedVideo() {
        main.post(() -> {
            rewardedVideoLoaded = true;
            if (rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoLoadSuccess(appId + "/video");
            }
        });
    }

    public boolean isFacebookInter() {
        return false;
    }

    public boolean isInterAdLoaded() {
        return interLoaded;
    }

    public boolean isRewardedVideoLoaded() {
        return rewardedVideoLoaded;
    }

    public boolean isBannerAdLoaded() {
        return bannerLoaded;
    }

    public void showInter() {
        if (!interLoaded) {
            interListener.onInterstitialPlayFail();
            return;
        }
        interLoaded = false;
        interListener.onInterstitialShown();
        main.post(() -> {
            interListener.onInterstitialDismissed(false);
            loadInter();
        });
    }

    public void showRewardedVideo(String tag) {
        Log.i(TAG, "showRewardedVideo " + tag);
        if (!rewardedVideoLoaded) {
            rewardedVideoListener.onRewardedVideoPlaybackError();
            return;
        }
        rewardedVideoLoaded = false;
        rewardedVideoListener.onRewardedVideoStarted();
        main.post(() -> {
            rewardedVideoListener.onRewardedVideoCompleted();
            rewardedVideoListener.onRewardedVideoClosed();
            loadRewardedVideo();
        });
    }

    public void showBanner() {
        bannerShown = bannerLoaded;
        Log.i(TAG, "banner shown: " + bannerShown);
    }

    public void hideBanner() {
        bannerShown = false;
        Log.i(TAG, "banner shown: " + bannerShown);
    }
}
