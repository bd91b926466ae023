// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): the status of initialization.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
