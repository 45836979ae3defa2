/*
 * Checks at run time that an activity's manifest entry declares the configChanges flags this code
 * requires, and throws with a manifest snippet when any flag is missing. A static block builds the
 * required bitmask and a matching pipe-separated string. Validation reads the package's activities
 * from PackageManager and compares the flags bitwise.
 */
package com.taltator.smarty.sdk.internal.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActivityConfigurationValidator {

    public static final Logger logger = LoggerFactory.getLogger(ActivityConfigurationValidator.class);
    /**
     * Bitwise OR of ActivityInfo.CONFIG_* flags.
     */
    private static int requiredConfigChanges = 0;
    /**
     * Text for android:configChanges. It stays in step with the mask by appending after each OR.
     */
    private static String requiredConfigChangesString = "";

    static {
        requiredConfigChanges |= ActivityInfo.CONFIG_KEYBOARD;
        requiredConfigChangesString += "keyboard";
        requiredConfigChanges |= ActivityInfo.CONFIG_KEYBOARD_HIDDEN;
        requiredConfigChangesString += "|keyboardHidden";
        requiredConfigChanges |= ActivityInfo.CONFIG_ORIENTATION;
        requiredConfigChangesString += "|orientation";
        requiredConfigChanges |= ActivityInfo.CONFIG_UI_MODE;
        requiredConfigChangesString += "|uiMode";
        requiredConfigChanges |= ActivityInfo.CONFIG_SCREEN_LAYOUT;
        requiredConfigChangesString += "|screenLayout";
        addHoneycombRequiredConfigChanges();
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private static void addHoneycombRequiredConfigChanges() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // used in API level 13 and later
            requiredConfigChanges |= ActivityInfo.CONFIG_SCREEN_SIZE;
            requiredConfigChanges |= ActivityInfo.CONFIG_SMALLEST_SCREEN_SIZE;
        }
        // These are appended on every API level, while the mask gains these flags only under the
        // check above. On older levels the text therefore names flags that the check does not
        // require.
        requiredConfigChangesString += "|screenSize";
        requiredConfigChangesString += "|smallestScreenSize";
    }


    public static void validateManifestConfiguration(Class<? extends Activity> activityClass, Context context) {
        // The manifest names a nested class by its binary name, as a.B$C.
        String activityName = activityClass.getName();
        String packageName = context.getPackageName();
        PackageInfo packageInfo = null;
        try {
            // GET_ACTIVITIES is needed so that packageInfo.activities is filled in.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Failed to find package info. package: " + packageName, e);
        }
        ActivityInfo activityInfo = findActivityInfo(activityName, packageInfo);
        // Every required bit must be set, and extra flags are allowed. Example: a manifest with
        // only keyboard|orientation gives an AND that lacks keyboardHidden and the rest, so this
        // throws. An activity that is absent from the manifest passes without a check.
        if (activityInfo != null && ((activityInfo.configChanges & requiredConfigChanges) != requiredConfigChanges)) {
            String msg = String.format("%s is not properly configured in AndroidManifest.xml. Please add below config to your AndroidManifest.xml:\n%s", activityName, validManifestConfig(activityClass));
            throw new RuntimeException(msg);
        }
    }


    /**
     * Linear match on the binary class name that returns the first hit, or null.
     */
    private static ActivityInfo findActivityInfo(String activityName, PackageInfo packageInfo) {
        ActivityInfo activityInfo = null;
        for (ActivityInfo ai : packageInfo.activities) {
            if (ai.name.equals(activityName)) {
                activityInfo = ai;
                break;
            }
        }
        return activityInfo;
    }


    private static String validManifestConfig(Class<? extends Activity> activityClass) {
        String className = activityClass.getName();
        String config = "<activity";
        // The parts are joined on one line with four-space gaps, giving <activity
        // android:name="..."    android:configChanges="keyboard|...|smallestScreenSize" />.
        config += "    android:name=\"" + className + "\"";
        config += "    android:configChanges=\"" + requiredConfigChangesString + "\" />";
        return config;
    }

}
