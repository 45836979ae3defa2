// Stand-in for the Flurry analytics SDK: records nothing.
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {

    public static void init(Context context, String apiKey) {
    }

    public static void logEvent(String eventName) {
    }
}
