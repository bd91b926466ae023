// Stand-in for the Whitedot ad SDK (an ad service, not rebuilt here): rewarded-video events.
package com.jallerio.sdk;

public interface WhitedotAdsRewardedVideoListener {
    void onRewardedVideoLoadSuccess(String extrInfo);

    void onRewardedVideoLoadFailure(String errorMsg);

    void onRewardedVideoClicked();

    void onRewardedVideoPlaybackError();

    void onRewardedVideoClosed();

    void onRewardedVideoStarted();

    void onRewardedVideoCompleted();
}
