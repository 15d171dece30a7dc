package com.talnefen.xmwstatisticalanalysis_lib;

import android.content.Context;

/**
 * Stand-in for the statistics library (Kochava), an outside analytics service: it only keeps
 * the app guid it was configured with.
 */
public class XmwStatisticalAnalysis {
    private static final XmwStatisticalAnalysis INSTANCE = new XmwStatisticalAnalysis();

    public String appGuid;

    public static XmwStatisticalAnalysis getInstance() {
        return INSTANCE;
    }

    public void configureKochava(Context context, String appGuid) {
        this.appGuid = appGuid;
        System.out.println("XmwStatisticalAnalysis: configured " + appGuid);
    }
}
