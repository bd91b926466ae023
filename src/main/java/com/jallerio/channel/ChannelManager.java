package com.jallerio.channel;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells the server which build of the game is calling: the versionName of the manifest.
 */
public class ChannelManager {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static String getVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }
}
