/*
 * Each call opens a new Dialog_Share on the given context, which must be able to show a dialog.
 */
package com.talnefen.xmw_lib.utils;

import android.content.Context;

import com.talnefen.xmw_lib.dialog.Dialog_Share;

public class TitShareUtils {

    /**
     * Shows the share dialog, which copies the store link of this app.
     */
    public static void show(Context context) {
        new Dialog_Share(context).show();
    }
}
