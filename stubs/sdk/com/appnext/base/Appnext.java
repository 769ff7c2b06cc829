package com.appnext.base;

import android.content.Context;

/**
 * Stand-in for the Appnext ad SDK's entry point, which no registry serves: it starts nothing and
 * reaches no network.
 */
public class Appnext {
    public static void init(Context context) {
    }
}
