/*
 * Stand-in for the save-restoring module that runs at application start (not part of this
 * project); it has no saves to restore and keeps the context it last ran for.
 */
package com.savegame;

import android.content.Context;

public class SavesRestoringPortable {
    public static Context ranFor;

    public static void DoSmth(Context context) {
        ranFor = context;
        System.out.println("SavesRestoringPortable: no saves to restore for " + context.getPackageName());
    }
}
