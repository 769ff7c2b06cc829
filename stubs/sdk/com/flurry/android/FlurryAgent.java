package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for the Flurry analytics SDK, which no registry serves: it keeps nothing and sends
 * nothing; only the members that the app calls are here.
 */
public class FlurryAgent {

    public static void onStartSession(Context context) {
    }

    public static void logEvent(String eventName) {
    }

    public static void onPageView() {
    }

    public static void onEndSession(Context context) {
    }

    public static class Builder {
        public Builder withLogEnabled(boolean enabled) {
            return this;
        }

        public Builder withCaptureUncaughtExceptions(boolean capture) {
            return this;
        }

        public Builder withContinueSessionMillis(long millis) {
            return this;
        }

        public Builder withLogLevel(int level) {
            return this;
        }

        /**
         * Flurry's build starts the agent with this key; this stub ignores the key and the
         * context.
         */
        public void build(Context context, String apiKey) {
        }
    }
}
