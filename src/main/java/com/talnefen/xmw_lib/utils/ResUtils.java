/*
 * Looks up resource ids by name in the app's own package through Resources.getIdentifier, which
 * returns 0 when no resource of that type and name exists. Each helper only fixes the type string
 * passed to getResource.
 */
package com.talnefen.xmw_lib.utils;

import android.content.Context;

public class ResUtils {

    public static int getResource(Context context, String name, String type) {
        // The package comes from the context, so the lookup only searches resources of the running
        // app's package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getResource(context, name, "id");
    }

    public static int getlayout(Context context, String name) {
        return getResource(context, name, "layout");
    }

    public static int getString(Context context, String name) {
        return getResource(context, name, "string");
    }

    public static int getDrawable(Context context, String name) {
        return getResource(context, name, "drawable");
    }

    public static int getStyleable(Context context, String name) {
        return getResource(context, name, "styleable");
    }

    public static int getColor(Context context, String name) {
        return getResource(context, name, "color");
    }

    public static int style(Context context, String name) {
        return getResource(context, name, "style");
    }

    public static String getStringText(Context context, String name) {
        // If the name matches no string resource, the id is 0 and getString throws
        // Resources.NotFoundException.
        return context.getResources().getString(getString(context, name));
    }
}
