package ai.zenveno.adsdk.framework;

import android.app.Application;

public class ContextUtils {

    /** The app's Application, set by the caller before the SDK is used. */
    public static Application application;
}
