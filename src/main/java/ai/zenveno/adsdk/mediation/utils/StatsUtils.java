/*
 * Turns each StatisticsData into one analytics event named level_action, logged through
 * AnalysisUtil. Its other seven fields and the current strategy state go in as params. The state
 * is a process-wide volatile int set by markStrategyState and read at each report.
 */
package ai.zenveno.adsdk.mediation.utils;

import ai.zenveno.adsdk.framework.AnalysisUtil;
import ai.zenveno.adsdk.framework.database.StatisticsData;

import android.os.Bundle;

public class StatsUtils {

    /** 0 while the strategy in use is fresh, 1 once a stale cached one was applied. */
    private static volatile int strategyState;

    public static void markStrategyState(int state) {
        strategyState = state;
    }

    public static void report(StatisticsData data) {
        Bundle params = new Bundle();
        params.putString("scene_id", data.sceneId);
        params.putString("plan_id", data.planId);
        params.putString("source", data.source);
        params.putString("ad_id", data.adId);
        params.putString("ad_type", data.adType);
        params.putString("audience_group_id", data.audienceGroupId);
        params.putString("error_code", data.errorCode);
        params.putInt("strategy_state", strategyState);
        // For example, level plan with action fill gives the event plan_fill.
        AnalysisUtil.getInstance().logEvent(data.level + "_" + data.action, params);
    }
}
