/*
 * Each newly created activity has its fully qualified class name looked up in the shared
 * BlockedActivities list and is finished at once on a match. The other lifecycle hooks are left
 * empty.
 */
package rm.aa.adremover;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Finishes every activity whose class name is in the holder's list as soon as it is created.
 */
public class ActivityBlocker implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Matching uses the exact runtime class name, so a subclass of a listed activity is not
        // finished. The list is read on every call, so names added later apply to activities
        // created after that.
        if (BlockedActivities.getInstance().classNames.contains(activity.getClass().getName())) {
            activity.finish();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
