/*
 * Reads and writes the strategy SharedPreferences file, opened private to the app. The
 * last-fetch-time helpers go through ContextUtils.application, so it must be set before they run.
 * The setters use apply, so a write is visible in memory at once and reaches disk later.
 */
package ai.zenveno.adsdk.framework.util;

import ai.zenveno.adsdk.framework.ContextUtils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtils {

    private static final String STRATEGY_PREFS = "zenveno_strategy";

    private static final String LAST_FETCH_TIME_KEY = "last_fetch_strategy_time";

    public static SharedPreferences getStrategyDataSDP(Context context) {
        return context.getSharedPreferences(STRATEGY_PREFS, Context.MODE_PRIVATE);
    }

    public static void setStrategyDataSP(Context context, String key, long value) {
        getStrategyDataSDP(context).edit().putLong(key, value).apply();
    }

    public static void setStrategyDataSP(Context context, String key, String value) {
        getStrategyDataSDP(context).edit().putString(key, value).apply();
    }

    public static long getLastFetchStrategyTime() {
        // Returns 0 when no fetch time has ever been stored.
        return getStrategyDataSDP(ContextUtils.application).getLong(LAST_FETCH_TIME_KEY, 0);
    }

    public static void setLastFetchStrategyTime(long time) {
        setStrategyDataSP(ContextUtils.application, LAST_FETCH_TIME_KEY, time);
    }
}
