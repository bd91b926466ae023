/*
 * Starts the helpers the game's JS calls each time the launcher activity is created, and passes
 * activity results on to the saved-games helper so that a sign-in it started can finish.
 */
package com.jallerio.fg2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jallerio.ads.AppOpenManager;
import com.jallerio.ads.WhitedotAds;
import com.jallerio.channel.ChannelManager;
import com.jallerio.gameanalytics.GameAnalyticsHelper;
import com.jallerio.gms.savegame.GoogleGameSaveHelper;
import com.jallerio.iap.BillingHelper;

/**
 * The launcher activity: starts the helpers that the game's JS calls.
 */
public class AppActivity extends Activity {
    /** One for the process: it follows the process lifecycle, not this activity's. */
    private static AppOpenManager appOpenManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChannelManager.init(this);
        GameAnalyticsHelper.init(this);
        WhitedotAds.getInstance().init(this);
        // The field is static, so this check stops a second AppOpenManager from being built when
        // the activity is created again in the same process.
        if (appOpenManager == null) {
            appOpenManager = new AppOpenManager(getApplication());
        }
        GoogleGameSaveHelper.getInstance().init(this);
        // Silent sign-in comes after init, which has already given the helper this activity.
        GoogleGameSaveHelper.getInstance().signInSilently();
        BillingHelper.getInstance().init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The sign-in picker's result, such as the one GoogleGameSaveHelperTest answers, reaches
        // the save helper only through this call; without it a pending save or load would never go
        // on.
        GoogleGameSaveHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
