package com.ironsource.mediationsdk;

import android.app.Activity;

/**
 * Stand-in for the IronSource ad SDK's entry point, which no registry serves: init does nothing
 * over the network.
 */
public class IronSource {
    public enum AD_UNIT { BANNER, INTERSTITIAL, OFFERWALL }

    /**
     * IronSource's init sets up the given ad units for the app key; this stub ignores both.
     */
    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
    }
}
