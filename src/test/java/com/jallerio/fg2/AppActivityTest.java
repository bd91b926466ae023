/*
 * Checks that setting up the launcher activity by itself starts the ad, billing and analytics
 * helpers, by the load and product-request events they send to JS and by the analytics line for
 * the loaded interstitial.
 */
package com.jallerio.fg2;

import static org.junit.Assert.assertTrue;

import com.jallerio.JsLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void startSetsTheHelpersGoing() {
        Robolectric.buildActivity(AppActivity.class).setup();

        List<String> js = JsLog.emitted();
        assertTrue(js.toString(), js.contains("cc.systemEvent.emit('WhitedotAdsCallback','IN_EVENT_LOAD_SUCCESS','YOUR_APP_ID/inter')"));
        assertTrue(js.contains("cc.systemEvent.emit('WhitedotAdsCallback','VIDEO_EVENT_LOAD_SUCCESS','YOUR_APP_ID/video')"));
        assertTrue(js.contains("cc.systemEvent.emit('WhitedotAdsCallback','BN_EVENT_LOAD_SUCCESS','')"));
        // The ids keep their resource-array order and are joined with commas by BillingHelper.
        assertTrue(js.contains("cc.systemEvent.emit('BillingCallback','PRODUCT_REQUEST_SUCCESS','coins_small,coins_large')"));
        assertTrue(js.contains("cc.systemEvent.emit('BillingCallback','SUBSCRIPTION_REQUEST_SUCCESS','vip_weekly,vip_monthly')"));
        assertTrue(JsLog.analytics().contains("design ad_loaded:IN:YOUR_APP_ID/inter dimension01=N"));
    }
}
