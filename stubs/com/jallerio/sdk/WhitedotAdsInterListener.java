// Stand-in for the Whitedot ad SDK (an ad service, not rebuilt here): interstitial events.
package com.jallerio.sdk;

public interface WhitedotAdsInterListener {
    void onInterstitialLoaded(String extrInfo);

    void onInterstitialFailed(String errorMsg);

    void onInterstitialClicked();

    void onInterstitialShown();

    void onInterstitialDismissed(boolean isExtr);

    void onInterstitialPlayFail();
}
