// Stand-in for the Whitedot ad SDK (an ad service, not rebuilt here): banner events.
package com.jallerio.sdk;

public interface WhitedotAdsBannerListener {
    void onBannerLoadSuccess();
}
