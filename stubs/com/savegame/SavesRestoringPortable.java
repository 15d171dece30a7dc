package com.savegame;

import android.content.Context;

/**
 * Stand-in for the save-restoring module that runs at application start (not part of this
 * project); it has no saves to restore.
 */
public class SavesRestoringPortable {
    public static void DoSmth(Context context) {
        System.out.println("SavesRestoringPortable: no saves to restore for " + context.getPackageName());
    }
}
