/*
 * Receives the strategy HTTP reply for one request. Errors and empty bodies go to
 * StrategyManager.reportLoadError, which clears loading and schedules a retry. A non-empty body is
 * applied with a full four-hour lifetime and then stored with the current time, so later
 * loadStrategy calls can reuse it.
 */
package ai.zenveno.adsdk.mediation;

import ai.zenveno.adsdk.framework.AnalysisUtil;
import ai.zenveno.adsdk.framework.ContextUtils;
import ai.zenveno.adsdk.framework.http.HttpUtil;
import ai.zenveno.adsdk.framework.util.ALogUtils;
import ai.zenveno.adsdk.framework.util.PrefUtils;

import android.os.Bundle;
import android.text.TextUtils;

class StrategyRespCallback implements HttpUtil.RespCallback {

    /**
     * The manager's request count at the time this request was sent; 0 marks the first request.
     */
    final int requestCount;
    final Bundle eventParams;
    final StrategyManager manager;

    StrategyRespCallback(StrategyManager strategyManager, int requestCount, Bundle eventParams) {
        this.manager = strategyManager;
        this.requestCount = requestCount;
        this.eventParams = eventParams;
    }

    @Override
    public void onError(int code, Throwable error) {
        // 请求失败
        manager.reportLoadError(error.getMessage());

        //上报请求失败事件
        Bundle reportParam = new Bundle();
        reportParam.putInt("req_num", requestCount == 0 ? 1 : 0);//是不是第一次请求（0为否，1是）
        reportParam.putDouble("req_time", (System.currentTimeMillis() - manager.requestTime) / 1000F);//请求耗时时间
        reportParam.putString("req_fail_error", error.getMessage());//错误信息

        AnalysisUtil.getInstance().logEvent("gro_ser_in_req_fail", reportParam);
    }

    @Override
    public void onSuccess(int code, String response) {
        ALogUtils.i("load strategy success.");
        if (TextUtils.isEmpty(response)) {
            manager.loading = false;
            manager.reportLoadError("strategy is empty.");
            return;
        }

        //上报请求成功事件
        Bundle reportParam = new Bundle();
        reportParam.putInt("req_num", requestCount == 0 ? 1 : 0);//是不是第一次请求（0为否，1是）
        reportParam.putDouble("req_time", (System.currentTimeMillis() - manager.requestTime) / 1000F);//请求耗时时间
        AnalysisUtil.getInstance().logEvent("scn_str_got", eventParams);
        AnalysisUtil.getInstance().logEvent("gro_ser_in_req_suc", reportParam);//用来上报：请求成功

        // 获取到了策略，应用到程序中.
        manager.applyStrategy(response, StrategyManager.CACHE_VALID_MS, true);

        PrefUtils.setStrategyDataSP(ContextUtils.application,
                StrategyManager.CACHE_TIME_KEY, System.currentTimeMillis());
        PrefUtils.setStrategyDataSP(ContextUtils.application,
                StrategyManager.CACHE_DATA_KEY, response);
    }
}
