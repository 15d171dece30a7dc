/*
 * Process-wide tracker of the app's activities, registered once as the Application's lifecycle
 * listener by init. It keeps three references: the activity treated as current, the resumed one
 * (null whenever none is in the foreground), and the last one paused or stopped, which decides
 * whether a newly created activity takes over as current. For each created activity it wraps the
 * window callback so that key and touch events are reported to the registered ActivityCallbacks
 * before normal dispatch. It also relays every lifecycle event to that same list.
 */
package com.zenletia.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.Nullable;

import java.util.LinkedList;

/**
 * 管理Android上下文变化情况
 */
public class SdkContext implements Application.ActivityLifecycleCallbacks {

    /**
     * Created lazily by getInstance; the null check outside the lock skips synchronisation once
     * the instance exists.
     */
    private static SdkContext instance = null;

    /**
     * Makes init run once; registering twice would deliver every lifecycle event to this object
     * twice.
     */
    private boolean initialed;
    /**
     * Last activity paused or stopped, cleared when that activity is destroyed; onActivityCreated
     * compares against it to decide whether the current activity has gone to the background.
     */
    private Activity unableActivity;
    /**
     * Activity reported as current; it may already be paused or stopped, and it is null before the
     * first create or after that activity is destroyed.
     */
    private Activity currentActivity;
    /**
     * Set on resume and cleared when the same activity pauses, stops or is destroyed, so it is
     * null while nothing is in the foreground.
     */
    private Activity resumedActivity;

    /**
     * Listeners in the order added; they receive lifecycle events plus key and touch events from
     * every wrapped window.
     */
    private LinkedList<ActivityCallback> activityCallbacks;

    public static SdkContext getInstance() {
        if (instance == null) {
            synchronized (SdkContext.class) {
                if (instance == null) {
                    instance = new SdkContext();
                }
            }
        }
        return instance;
    }

    private SdkContext() {
    }

    /**
     * The application context must be an Application, since it is cast without a check. The list
     * is created before registering because the lifecycle methods iterate it without a null check.
     */
    public void init(Context context) {
        if (initialed) {
            return;
        }
        initialed = true;
        activityCallbacks = new LinkedList<>();
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
        // A new activity only replaces a current one that has been paused or stopped. Example: if
        // A is resumed and then paused before B is created, unableActivity == A ==
        // currentActivity, so B becomes current; if A was never paused, A stays current until B
        // resumes.
        if (currentActivity == null || currentActivity == unableActivity) {
            currentActivity = activity;
        }
        final Window window = activity.getWindow();
        // The window's existing callback is kept, and every method of the wrapper forwards to it,
        // so the activity still receives all window events as before.
        final Window.Callback target = window.getCallback();
        window.setCallback(new Window.Callback() {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // Listeners only observe the event: they are called before dispatch whatever the
                // outcome, and the returned consumed flag comes solely from the original callback.
                if (activityCallbacks != null && activityCallbacks.size() > 0) {
                    for (ActivityCallback callback : activityCallbacks) {
                        callback.onKeyEvent(activity, event);
                    }
                }
                if (target != null) {
                    return target.dispatchKeyEvent(event);
                }
                // With no original callback, the event is reported as not consumed.
                return false;
            }

            @Override
            public boolean dispatchKeyShortcutEvent(KeyEvent event) {
                if (target != null) {
                    return target.dispatchKeyShortcutEvent(event);
                }
                return false;
            }

            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                if (activityCallbacks != null && activityCallbacks.size() > 0) {
                    for (ActivityCallback callback : activityCallbacks) {
                        callback.onTouchEvent(activity, event);
                    }
                }
                if (target != null) {
                    return target.dispatchTouchEvent(event);
                }
                return false;
            }

            @Override
            public boolean dispatchTrackballEvent(MotionEvent event) {
                if (target != null) {
                    return target.dispatchTrackballEvent(event);
                }
                return false;
            }

            @Override
            public boolean dispatchGenericMotionEvent(MotionEvent event) {
                if (target != null) {
                    return target.dispatchGenericMotionEvent(event);
                }
                return false;
            }

            @Override
            public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
                if (target != null) {
                    return target.dispatchPopulateAccessibilityEvent(event);
                }
                return false;
            }

            @Nullable
            @Override
            public View onCreatePanelView(int featureId) {
                if (target != null) {
                    return target.onCreatePanelView(featureId);
                }
                return null;
            }

            @Override
            public boolean onCreatePanelMenu(int featureId, Menu menu) {
                if (target != null) {
                    return target.onCreatePanelMenu(featureId, menu);
                }
                return false;
            }

            @Override
            public boolean onPreparePanel(int featureId, View view, Menu menu) {
                if (target != null) {
                    return target.onPreparePanel(featureId, view, menu);
                }
                return false;
            }

            @Override
            public boolean onMenuOpened(int featureId, Menu menu) {
                if (target != null) {
                    return target.onMenuOpened(featureId, menu);
                }
                return false;
            }

            @Override
            public boolean onMenuItemSelected(int featureId, MenuItem item) {
                if (target != null) {
                    return target.onMenuItemSelected(featureId, item);
                }
                return false;
            }

            @Override
            public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
                if (target != null) {
                    target.onWindowAttributesChanged(attrs);
                }
            }

            @Override
            public void onContentChanged() {
                if (target != null) {
                    target.onContentChanged();
                }
            }

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                if (target != null) {
                    target.onWindowFocusChanged(hasFocus);
                }
            }

            @Override
            public void onAttachedToWindow() {
                if (target != null) {
                    target.onAttachedToWindow();
                }
            }

            @Override
            public void onDetachedFromWindow() {
                if (target != null) {
                    target.onDetachedFromWindow();
                }
            }

            @Override
            public void onPanelClosed(int featureId, Menu menu) {
                if (target != null) {
                    target.onPanelClosed(featureId, menu);
                }
            }

            @Override
            public boolean onSearchRequested() {
                if (target != null) {
                    return target.onSearchRequested();
                }
                return false;
            }

            // SearchEvent and this overload exist from API 23; the annotation only silences lint
            // for lower minimum SDKs, and older frameworks never call these methods.
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public boolean onSearchRequested(SearchEvent searchEvent) {
                if (target != null) {
                    return target.onSearchRequested(searchEvent);
                }
                return false;
            }

            @Nullable
            @Override
            public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
                if (target != null) {
                    return target.onWindowStartingActionMode(callback);
                }
                return null;
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Nullable
            @Override
            public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
                if (target != null) {
                    return target.onWindowStartingActionMode(callback, type);
                }
                return null;
            }

            @Override
            public void onActionModeStarted(ActionMode actionMode) {
                if (target != null) {
                    target.onActionModeStarted(actionMode);
                }
            }

            @Override
            public void onActionModeFinished(ActionMode actionMode) {
                if (target != null) {
                    target.onActionModeFinished(actionMode);
                }
            }
        });

        // Listeners hear about creation after the window is wrapped, so key and touch reporting is
        // already active for the new activity.
        for (ActivityCallback callback : activityCallbacks) {
            callback.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (ActivityCallback callback : activityCallbacks) {
            callback.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Any resumed activity becomes both current and resumed, overriding the choice made in
        // onActivityCreated.
        if (currentActivity != activity) {
            currentActivity = activity;
        }
        resumedActivity = activity;
        for (ActivityCallback callback : activityCallbacks) {
            callback.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Pause and stop both mark the activity as backgrounded; the stop call repeats this
        // harmlessly when the same activity was already marked by its pause.
        if (unableActivity != activity) {
            unableActivity = activity;
        }
        if (resumedActivity == activity) {
            resumedActivity = null;
        }
        for (ActivityCallback callback : activityCallbacks) {
            callback.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (unableActivity != activity) {
            unableActivity = activity;
        }
        if (resumedActivity == activity) {
            resumedActivity = null;
        }
        for (ActivityCallback callback : activityCallbacks) {
            callback.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        for (ActivityCallback callback : activityCallbacks) {
            callback.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Each reference to the destroyed activity is dropped so the singleton does not keep it
        // alive; listeners are told afterwards.
        if (currentActivity == activity) {
            currentActivity = null;
        }
        if (unableActivity == activity) {
            unableActivity = null;
        }
        if (resumedActivity == activity) {
            resumedActivity = null;
        }
        for (ActivityCallback callback : activityCallbacks) {
            callback.onActivityDestroyed(activity);
        }
    }

    /**
     * Duplicates are kept, so a callback added twice is notified twice; removeActivityCallback
     * drops only the first matching entry per call.
     */
    public void addActivityCallback(ActivityCallback callback) {
        if (activityCallbacks == null) {
            activityCallbacks = new LinkedList<>();
        }
        activityCallbacks.add(callback);
    }

    public void removeActivityCallback(ActivityCallback callback) {
        if (activityCallbacks != null) {
            activityCallbacks.remove(callback);
        }
    }

    /**
     * May return a paused or stopped activity, or null when none has been created or the current
     * one was destroyed.
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Null whenever no tracked activity is between resume and pause.
     */
    public Activity getResumedActivity() {
        return resumedActivity;
    }

}
