/*
 * Writes SDK log lines at info, warning and error levels, all under the single tag ZenvenoSDK,
 * which the tests filter on.
 */
package ai.zenveno.adsdk.framework.util;

import android.util.Log;

public class ALogUtils {

    private static final String TAG = "ZenvenoSDK";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void w(Throwable e) {
        Log.w(TAG, e);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
