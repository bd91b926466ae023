/*
 * Checks WhitedotAds end to end after the launcher activity is set up. The interstitial and
 * rewarded ads load at start, show through to JS with their show and dismiss events, and load
 * again once closed. A second show made before anything new has loaded gives the SHOW_ERROR event.
 */
package com.jallerio.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jallerio.JsLog;
import com.jallerio.fg2.AppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WhitedotAdsTest {
    private static final String EMIT = "cc.systemEvent.emit('WhitedotAdsCallback',";

    @Before
    public void start() {
        // Each test sets up a new activity, which loads a first interstitial and a first rewarded
        // ad.
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    @Test
    public void interstitialAndRewardedVideoPlayThroughToJs() {
        assertTrue(WhitedotAds.isInterstitialAdLoaded());
        assertTrue(WhitedotAds.isRewardVideoLoaded());
        assertFalse(WhitedotAds.isFacebookInter());

        WhitedotAds.showInterstitialAd();
        WhitedotAds.showRewardVideo("double_coins");

        List<String> js = JsLog.emitted();
        assertTrue(js.toString(), js.contains(EMIT + "'IN_EVENT_DID_SHOW','')"));
        // The interstitial's dismiss message is 'false', while the rewarded dismiss below carries
        // an empty message.
        assertTrue(js.contains(EMIT + "'IN_EVENT_DID_DISMISS','false')"));
        assertTrue(js.contains(EMIT + "'VIDEO_EVENT_DID_SHOW','')"));
        assertTrue(js.contains(EMIT + "'VIDEO_EVENT_SHOW_COMPLETE','')"));
        assertTrue(js.contains(EMIT + "'VIDEO_EVENT_DID_DISMISS','')"));
        assertTrue(JsLog.analytics().contains("design ad_loaded:IN:YOUR_APP_ID/inter dimension01=N"));
        // The next ads are loaded once the shown ones close.
        assertTrue(WhitedotAds.isInterstitialAdLoaded());
        assertTrue(WhitedotAds.isRewardVideoLoaded());
    }

    @Test
    public void showWithNothingLoadedGivesTheShowError() {
        // The first call of each pair uses the ad loaded at start; the second finds nothing loaded
        // yet and gives SHOW_ERROR.
        WhitedotAds.showInterstitialAd();
        WhitedotAds.showInterstitialAd();
        WhitedotAds.showRewardVideo("double_coins");
        WhitedotAds.showRewardVideo("double_coins");

        List<String> js = JsLog.emitted();
        assertTrue(js.toString(), js.contains(EMIT + "'IN_EVENT_SHOW_ERROR','')"));
        assertTrue(js.contains(EMIT + "'VIDEO_EVENT_SHOW_ERROR','')"));
    }
}
