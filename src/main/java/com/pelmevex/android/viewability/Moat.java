/*
 * Wraps the Moat viewability SDK for one ad activity: starting analytics, tracking the ad's web
 * view, and tracking a native video with ad-state metadata. startMoatAnalytics must run first,
 * because it sets the isEnabled flag that every other method checks before doing anything. A
 * single MoatFactory is created lazily and shared by the web and video trackers. For video,
 * createVideoTracker has to come before trackVideoAd and videoComplete, since both use the tracker
 * it stores.
 */
package com.pelmevex.android.viewability;

import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;

import com.pelmevex.android.core.AdViewActivity;
import com.pelmevex.android.player.PelmeVexVideoView;
import com.pelmevex.android.properties.App;
import com.pelmevex.android.utils.Loggy;
import com.pelmevex.android.workflow.AdState;
import com.moat.analytics.mobile.mbrx.MoatAdEvent;
import com.moat.analytics.mobile.mbrx.MoatAdEventType;
import com.moat.analytics.mobile.mbrx.MoatAnalytics;
import com.moat.analytics.mobile.mbrx.MoatFactory;
import com.moat.analytics.mobile.mbrx.MoatOptions;
import com.moat.analytics.mobile.mbrx.NativeVideoTracker;
import com.moat.analytics.mobile.mbrx.WebAdTracker;

import java.util.HashMap;

public class Moat {
    private AdViewActivity adViewActivity;
    /**
     * Created on first use by startWebTracking or createVideoTracker and reused after that.
     */
    private MoatFactory moatFactory;
    private WebAdTracker adTracker;
    private NativeVideoTracker moatVideoTracker;
    /**
     * Set when trackVideoAd reports the video, so later calls on this instance add nothing.
     */
    private boolean videoStarted;
    /**
     * Stays false until startMoatAnalytics sets it, which turns every other method into a no-op.
     */
    private boolean isEnabled;

    public Moat(AdViewActivity adViewActivity) {
        this.adViewActivity = adViewActivity;
    }

    /**
     * True only when the device runs Jelly Bean (API 16) or later and the caller asked for
     * viewability tracking.
     */
    public static boolean isMoatEnabled(boolean shouldTrackViewability) {
        boolean isEnabled = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (shouldTrackViewability) {
                isEnabled = true;
            }
        }
        return isEnabled;
    }

    /**
     * Checks whether the Play Services advertising-ID class can be loaded; a failed lookup is
     * logged and reported as false.
     */
    private static boolean canUseGPS() {
        try {
            Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            return true;
        } catch(Exception e) {
            Log.d("PELMEVEX SDK","Please add com.google.android.gms:play-services-ads:9.6.1 to dependencies");
        }
        return false;
    }

    public void startMoatAnalytics(boolean shouldTrackViewability) {
        isEnabled = isMoatEnabled(shouldTrackViewability);
        if(isEnabled) {
            Loggy.adViewGroup("Starting Moat");
            // Two of the three paths start Moat with ad-ID collection and location services
            // disabled: the isMBCD case and the case where Play Services is missing. Only the last
            // path uses the default start.
            if(App.getInstance().isMBCD()) {
                MoatOptions options = new MoatOptions();
                options.disableAdIdCollection = true;
                options.disableLocationServices = true;
                MoatAnalytics.getInstance().start(options, adViewActivity.getApplication());
            } else if (!canUseGPS()) {
                MoatOptions options = new MoatOptions();
                options.disableAdIdCollection = true;
                options.disableLocationServices = true;
                MoatAnalytics.getInstance().start(options, adViewActivity.getApplication());
            } else {
                MoatAnalytics.getInstance().start(adViewActivity.getApplication());
            }
        }
    }

    public void startWebTracking() {
        if(isEnabled) {
            if (moatFactory == null) {
                moatFactory = MoatFactory.create();
            }
            // Each call builds a new tracker for the activity's current web view and replaces the
            // stored one, so stopAdTracker stops only the latest tracker.
            adTracker = moatFactory.createWebAdTracker(adViewActivity.getWebView());
            Loggy.adViewGroup("startWebTracking");
            adTracker.startTracking();
        }
    }

    public void createVideoTracker() {
        if(isEnabled) {
            if (moatFactory == null) {
                moatFactory = MoatFactory.create();
            }
            moatVideoTracker = moatFactory.createNativeVideoTracker("YOUR_MOAT_PARTNER_CODE");
        }
    }

    public void trackVideoAd(AdState adState, MediaPlayer mediaPlayer, PelmeVexVideoView videoView) {
        if(isEnabled) {
            if (!videoStarted) {
                String creativeId = null;
                String orderId = null;
                String lineItemId = null;
                String advertiserId = null;
                String slicer2 = null;
                String slicer1 = null;
                // Getters that ran before an exception keep their values. Fields after it get
                // defaults, for example a throw in getLineItemId keeps creativeId and orderId but
                // sets lineItemId to "0". slicer1 is always set to "" in this path.
                try {
                    creativeId = adState.getCreativeId();
                    orderId = adState.getOrderId();
                    lineItemId = adState.getLineItemId();
                    advertiserId = adState.getAdId();
                    slicer2 = adState.getZone();
                    slicer1 = adState.getCode();
                } catch (Exception ed) {
                    // Fall back to defaults when the ad state can't be read
                    if(creativeId == null) {
                        creativeId = "0";
                    }

                    if(orderId == null) {
                        orderId = "0";
                    }

                    if(lineItemId == null) {
                        lineItemId = "0";
                    }

                    if(advertiserId == null) {
                        advertiserId = "0";
                    }

                    if(slicer2 == null) {
                        slicer2 = "";
                    }

                    slicer1 = "";
                }

                HashMap<String, String> customFields = new HashMap<>();

                // level1 to level4 follow the order advertiser, order, line item, creative.
                customFields.put("level1", advertiserId);
                customFields.put("level2", orderId);
                customFields.put("level3", lineItemId);
                customFields.put("level4", creativeId);

                customFields.put("slicer1", slicer1);
                customFields.put("slicer2", slicer2);

                videoStarted = true;
                moatVideoTracker.trackVideoAd(customFields, mediaPlayer, videoView);
            }
        }
    }
    public void videoComplete() {
        if(isEnabled) {
            // The complete event is dispatched before stopTracking, so Moat gets it while tracking
            // is still active.
            MoatAdEvent adEvent = new MoatAdEvent(MoatAdEventType.AD_EVT_COMPLETE);
            moatVideoTracker.dispatchEvent(adEvent);
            moatVideoTracker.stopTracking();
        }
    }

    public void stopAdTracker() {
        if(isEnabled) {
            // The null check lets this run even when startWebTracking never created a tracker.
            if (adTracker != null) {
                adTracker.stopTracking();
            }
        }
    }

}
