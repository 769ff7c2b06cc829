package com.ironsource.mediationsdk;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the IronSource ad SDK's banner layout: the app only declares fields of this type.
 */
public class IronSourceBannerLayout extends FrameLayout {
    public IronSourceBannerLayout(Context context) {
        super(context);
    }
}
