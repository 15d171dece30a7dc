/*
 * Stand-in for the statistics library (Kochava), an outside analytics service: it only prints
 * the app guid it is configured with.
 */
package com.talnefen.xmwstatisticalanalysis_lib;

import android.content.Context;

public class XmwStatisticalAnalysis {
    private static final XmwStatisticalAnalysis INSTANCE = new XmwStatisticalAnalysis();

    public static XmwStatisticalAnalysis getInstance() {
        return INSTANCE;
    }

    public void configureKochava(Context context, String appGuid) {
        System.out.println("XmwStatisticalAnalysis: configured " + appGuid);
    }
}
