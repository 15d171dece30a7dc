/*
 * Base Application that prepares preferences, ad data, Kochava analytics and a process-wide crash
 * handler, then tracks activities through lifecycle callbacks. The callbacks keep
 * AdConfig.ActivityTate true while an activity is created, started or resumed and false once it
 * pauses. They also record the name of the first activity created. Created activities go into
 * mActivityList, which the add, remove, removeAll and getCurrentActivity helpers share.
 */
package com.talnefen.xmw_lib.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import com.talnefen.xmw_lib.config.AdConfig;
import com.talnefen.xmw_lib.config.InitInfoSharedPre;
import com.talnefen.xmw_lib.model.AdDataFileManager;
import com.talnefen.xmw_lib.utils.CrashExceptionHandler;
import com.talnefen.xmw_lib.utils.Logger2;
import com.talnefen.xmw_lib.utils.SharePrefUtil;
import com.talnefen.xmwstatisticalanalysis_lib.XmwStatisticalAnalysis;

import java.util.ArrayList;
import java.util.List;

public class XMWapplication extends MultiDexApplication {
    /**
     * Activities in creation order, without duplicates; entries are added on create and removed
     * only through removeActivity.
     */
    private List<Activity> mActivityList;
    private String lastActName ="";
    /**
     * Name of the activity most recently created, started or resumed; lastActName holds the one
     * most recently paused.
     */
    private String currentActName;
    /**记录第一次启动的Activity*/
    private static final String LAUNCH_ACTIVITY = "launch_activity";

    /**
     * Process-wide flag; only the first onActivityCreated after startup writes LAUNCH_ACTIVITY.
     */
    private boolean firstActivityCreated=false;
    public void onCreate() {
        super.onCreate();
        mActivityList = new ArrayList<>();
        SharePrefUtil.getInstance(this);
        //初始化外部广告数据
        AdDataFileManager.initExt(this);
        //初始化广告数据
        if (InitInfoSharedPre.getVersion(this) == -1) {
            //初始化广告数据
            AdDataFileManager.init(this);
        }

        // Analytics is configured only when a non-empty app GUID is stored; otherwise setup is
        // skipped with a log line.
        if (!TextUtils.isEmpty(InitInfoSharedPre.getKochavaAppGuid(this))) {
            //初始化Kochava统计
            XmwStatisticalAnalysis.getInstance().configureKochava(this, InitInfoSharedPre.getKochavaAppGuid(this));
        } else {
            Logger2.d("App Guid is null ");
        }
        // The handler is initialized with this context before it is installed as the default for
        // uncaught exceptions on every thread.
        CrashExceptionHandler crashExceptionHandler = CrashExceptionHandler.getInstance();
        crashExceptionHandler.initCrashHandler(this);

        // register crash listener
        Thread.setDefaultUncaughtExceptionHandler(crashExceptionHandler);

        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (!firstActivityCreated) {
                    SharePrefUtil.putStringData(getApplicationContext(), LAUNCH_ACTIVITY, activity.getLocalClassName());
                    SharePrefUtil.commitData();
                }
                addActivity(activity);
                firstActivityCreated = true;
                AdConfig.ActivityTate = true;
                currentActName = activity.getLocalClassName();

                Logger2.d( "==============1======oncreate");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                AdConfig.ActivityTate = true;
                currentActName = activity.getLocalClassName();
                Logger2.d( "==============1======start" + activity.getLocalClassName());
            }

            @Override
            public void onActivityResumed(Activity activity) {
                AdConfig.ActivityTate = true;
                currentActName = activity.getLocalClassName();

                Logger2.d( "==============1======onresume" + activity.getLocalClassName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                AdConfig.ActivityTate = false;
                lastActName = activity.getLocalClassName();
                Logger2.d( "==============1======onpause" + activity.getLocalClassName());
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Clears the flag only if no other activity came to the front after the pause.
                // Example: A pauses (last = A), B resumes (current = B), then A stops; B differs
                // from A, so the flag stays true. Pressing Home with A in front leaves both names
                // as A, so the flag turns false.
                if(currentActName.equals(lastActName)) {
                    AdConfig.ActivityTate = false;
                }
                Logger2.d( "==============1======stop" + activity.getLocalClassName());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    public void addActivity(Activity activity)
    {
        if (!mActivityList.contains(activity))
        {
            mActivityList.add(activity);
        }
    }
    /**
     * Finishes the activity only if it was tracked; untracked ones are left running.
     */
    public void removeActivity(Activity activity)
    {
        if (mActivityList.contains(activity))
        {
            mActivityList.remove(activity);
            if (activity!=null) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes every tracked activity, then kills the app's own process; the list is not cleared
     * because the process ends.
     */
    public void removeAllActivity()
    {
        for (Activity activity : mActivityList)
            if (activity!=null) {
                activity.finish();
            }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    /**
     * Returns the most recently added activity; an empty list throws IndexOutOfBoundsException.
     */
    public Activity getCurrentActivity(){
        return mActivityList.get(mActivityList.size() - 1);
    }

}
