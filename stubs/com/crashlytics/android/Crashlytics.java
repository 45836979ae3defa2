// Stand-in for the Crashlytics crash reporter (a Fabric kit): records nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public static void setString(String key, String value) {
    }
}
