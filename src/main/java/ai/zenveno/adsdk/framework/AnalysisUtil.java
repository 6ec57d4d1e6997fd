package ai.zenveno.adsdk.framework;

import ai.zenveno.adsdk.framework.util.ALogUtils;

import android.os.Bundle;

public class AnalysisUtil {

    private static final AnalysisUtil instance = new AnalysisUtil();

    public static AnalysisUtil getInstance() {
        return instance;
    }

    /** Records the event and its params in the log. */
    public void logEvent(String event, Bundle params) {
        ALogUtils.i("event " + event + " " + params);
    }
}
