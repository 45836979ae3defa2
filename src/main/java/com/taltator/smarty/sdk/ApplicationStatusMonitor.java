/*
 * Tracks whether any activity of the application is started by counting lifecycle start and stop
 * callbacks, and tells registered listeners when the count moves between zero and one. The
 * constructor registers the instance with the Application, so counting begins there. Listeners are
 * kept in a list, so one added twice is notified twice.
 */
package com.taltator.smarty.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ApplicationStatusMonitor implements Application.ActivityLifecycleCallbacks {
    private static final Logger logger = LoggerFactory.getLogger(ApplicationStatusMonitor.class);

    /**
     * Number of activities that have had onActivityStarted but not yet onActivityStopped.
     */
    private int numOfStartedActivities;
    private List<ApplicationRunningStatusListener> listeners = new ArrayList<>();

    public ApplicationStatusMonitor(Application app) {
        app.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Foreground fires only on the step from 0 to 1. Example: A starts (0 to 1, foreground), B
        // starts (2), A stops (1, nothing), B stops (0, background).
        boolean goingForeground = numOfStartedActivities == 0;
        numOfStartedActivities++;
        if (goingForeground) {
            logger.debug("App went foreground.");
            for (ApplicationRunningStatusListener l : listeners) {
                l.applicationWentForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Background fires only when the count returns to zero, that is, when the last started
        // activity stops.
        numOfStartedActivities--;
        boolean goingBackground = numOfStartedActivities == 0;
        if (goingBackground) {
            logger.debug("App went background.");
            for (ApplicationRunningStatusListener l : listeners) {
                l.applicationWentBackground();
            }
        }
    }

    public boolean isInForeground() {
        return numOfStartedActivities > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public void addListener(ApplicationRunningStatusListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ApplicationRunningStatusListener listener) {
        // Removes one occurrence; a listener added twice stays registered once.
        listeners.remove(listener);
    }

    public boolean containsListener(ApplicationRunningStatusListener listener) {
        return listeners.contains(listener);
    }

    public interface ApplicationRunningStatusListener {
        void applicationWentForeground();

        void applicationWentBackground();
    }
}
