/*
 * Loads the ad strategy, a ZenvenoSceneSet keyed by scene uuid, and keeps it current. loadStrategy
 * first tries the copy cached in preferences: a copy younger than four hours is applied as it is,
 * while an older one is applied for interim use and a network request follows. requestStrategy
 * sends a GET request carrying the scene uuids and group tags, and StrategyRespCallback either
 * applies and caches the reply or reports the failure. The volatile loading flag and failCount are
 * shared with that callback, StrategyWaiter and the expire and retry handlers. A group update that
 * is a first report also triggers a request.
 */
package ai.zenveno.adsdk.mediation;

import ai.zenveno.adsdk.framework.AnalysisUtil;
import ai.zenveno.adsdk.framework.ContextUtils;
import ai.zenveno.adsdk.framework.GroupManager;
import ai.zenveno.adsdk.framework.MojResponse;
import ai.zenveno.adsdk.framework.http.HttpUtil;
import ai.zenveno.adsdk.framework.thread.ThreadExecutorProxy;
import ai.zenveno.adsdk.framework.util.ALogUtils;
import ai.zenveno.adsdk.framework.util.PrefUtils;
import ai.zenveno.adsdk.mediation.models.ZenvenoScene;
import ai.zenveno.adsdk.mediation.models.ZenvenoSceneSet;
import ai.zenveno.adsdk.mediation.utils.StatsUtils;
import ai.zenveno.adsdk.open.Zenveno;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.ab.ss.RequestParams;

//策略管理
public class StrategyManager implements GroupManager.OnUpdateListener {
    /*缓存时间*/
    static final String CACHE_TIME_KEY = "strategy_data_cache_time";

    /** 上一次保存的策略数据 */
    static final String CACHE_DATA_KEY = "strategy_data_cache";

    /** 缓存的策略可用时间 */
    static final long CACHE_VALID_MS = 1000L * 60 * 60 * 4;

    /**
     * Holds the current scenes. It is replaced only by a successful parse in applyStrategy and is
     * read by getScene, possibly from other threads.
     */
    private volatile ZenvenoSceneSet sceneSet;

    private final String url;

    private static volatile StrategyManager instance;
    /**
     * Counts the requests sent. Zero means none has been sent yet, which the req_num analytics
     * field reports as 1.
     */
    private int requestCount;
    /**
     * Start time of the latest request; the error and callback events use it to report the
     * request's duration in seconds.
     */
    long requestTime;
    /**
     * Counts the reloads since the last recorded apply; reportLoadError uses it to choose a 30 s
     * or a 10 min retry delay.
     */
    private int failCount;
    /**
     * Blocks overlapping loads. It is cleared by a recorded applyStrategy and by reportLoadError,
     * and polled by StrategyWaiter.
     */
    volatile boolean loading;

    public boolean hasStrategy() {
        return sceneSet != null;
    }

    //加载和应用策略
    public void loadStrategy() {
        //正在加载，不重复加载。
        if (loading) {
            return;
        }

        loading = true;
        ALogUtils.i("start loading Strategy!");
        //若本地有缓存策略先使用。
        try {
            long lastStrategyDate = PrefUtils.getStrategyDataSDP(ContextUtils
                    .application).getLong(CACHE_TIME_KEY, 0);
            String lastStrategyData = PrefUtils.getStrategyDataSDP(ContextUtils
                    .application).getString(CACHE_DATA_KEY, "");
            // Worked example: a copy saved one hour ago gives useTime 3,600,000 ms, which is below
            // the 14,400,000 ms limit, so the copy is applied with leftTime 10,800,000 ms and no
            // request is sent.
            if (lastStrategyDate > 0 && !TextUtils.isEmpty(lastStrategyData)) {
                long useTime = System.currentTimeMillis() - lastStrategyDate;
                if (useTime < CACHE_VALID_MS) {
                    long leftTime = CACHE_VALID_MS - useTime;
                    ALogUtils.i("use cache strategy (valid time :"
                            + (leftTime / 1000) + "s)");
                    applyStrategy(lastStrategyData, leftTime, true);
                    return;
                }
                // An expired copy is still parsed so that getScene has data while the fresh
                // request runs; needRecord false leaves loading set until that request ends.
                applyStrategy(lastStrategyData, 0, false);
                StatsUtils.markStrategyState(1);
            }
        } catch (Exception e) {
            // A failure while reading preferences is only logged, and control falls through to a
            // network request.
            ALogUtils.w(e);
        }

        requestStrategy();
    }

    final void requestStrategy() {
        // Captured before the increment, so the first request's callback sees 0 and reports itself
        // as the first request.
        final int requestid = requestCount;

        //上报请求事件
        Bundle eventParams = new Bundle();
        eventParams.putInt("req_num", requestCount == 0 ? 1 : 0);//是不是第一次请求（0为否，1是）
        AnalysisUtil.getInstance().logEvent("scn_str_req", eventParams);

        //请求策略
        requestCount++;
        requestTime = System.currentTimeMillis();
        // 上一次请求策略的时间
        long upTime = PrefUtils.getLastFetchStrategyTime();
        PrefUtils.setLastFetchStrategyTime(requestTime);

        //上报请求策略的时间
        Bundle reportParam = new Bundle();
        reportParam.putLong("req_gap_time", upTime == 0 ? 0 : requestTime - upTime);//策略请求时间间隔
        AnalysisUtil.getInstance().logEvent("gro_ser_in_req",
                reportParam);

        HttpUtil httpUtil = new HttpUtil(url, HttpUtil.RequestMethod.GET);
        RequestParams params = new RequestParams();

        params.addCommonParams();
        params.addBaseParams();

        //拼接场景uuid参数
        StringBuilder uuidsBuilder = new StringBuilder();
        // Joins the registered scene ids with commas, so ids a and b give "a,b"; an empty list
        // sends an empty string.
        for (int i = 0; i < Zenveno.mIds.size(); i++) {
            if (i > 0) {
                uuidsBuilder.append(",");
            }
            uuidsBuilder.append(Zenveno.mIds.get(i));
        }
        params.put("scene_uuids", uuidsBuilder.toString());
        params.put("tags", GroupManager.getInstance().getGroupsJson());
        httpUtil.setParams(params);
        // The callback keeps this request's id and the scn_str_req bundle so it can reuse them in
        // its own events.
        httpUtil.setRespCallback(new StrategyRespCallback(this, requestid, eventParams));
        httpUtil.execute(false);
    }

    public synchronized void reload() {
        // Each reload counts as a failure before loading again; loadStrategy returns at once while
        // a load is still marked in progress.
        failCount++;
        loadStrategy();
    }

    public StrategyManager() {
        url = System.getProperty("zenveno.strategy.url", "https://strategy.example/api");
        // Registers for group updates; onUpdate then requests a strategy on a first report without
        // checking or setting the loading flag.
        GroupManager.getInstance().setOnUpdateListener(this);
    }

    @Override
    public void onUpdate(boolean isFirstReport) {
        if (isFirstReport) {
            requestStrategy();
        }
    }

    public static StrategyManager getInstance() {
        // Double-checked locking on the volatile field, so only one manager is created.
        if (null == instance) {
            synchronized (StrategyManager.class) {
                if (null == instance) {
                    instance = new StrategyManager();
                }
            }
        }
        return instance;
    }

    //保存策略对象
    final void applyStrategy(String response, long validTime, boolean needRecord) {
        // A recorded apply resets loading and failCount even if parsing then fails; a stale-cache
        // apply leaves them to the request that follows. A parse failure keeps the previous sceneSet.
        if (needRecord) {
            loading = false;
            failCount = 0;
        }
        try {
            MojResponse mojResponse = new MojResponse(ZenvenoSceneSet.class, response);
            sceneSet = (ZenvenoSceneSet) mojResponse.getData();
        } catch (Exception e) {
            if (needRecord) {
                reportLoadError("Data parsing failed.");
            }
            return;
        }

        if (!needRecord) {
            return;
        }

        //在策略更新之后做些事
        ThreadExecutorProxy.runOnMainThread(new StrategyUpdateNotifier(this));
        expireHandler.removeCallbacksAndMessages(null);
        expireHandler.sendEmptyMessageDelayed(0, validTime);
    }

    @SuppressLint("HandlerLeak")
    private Handler expireHandler = new StrategyExpireHandler(this);

    @SuppressLint("HandlerLeak")
    private Handler retryHandler = new StrategyRetryHandler(this);

    final void reportLoadError(String cause) {

        //请求策略失败上报
        Bundle eventParams = new Bundle();
        eventParams.putInt("req_num", requestCount == 0 ? 1 : 0);
        eventParams.putDouble("req_time", (System.currentTimeMillis() - requestTime) / 1000F);//策略请求耗时
        eventParams.putString("load_error_type", cause);
        AnalysisUtil.getInstance().logEvent("scn_str_fail", eventParams);

        // Clearing loading here lets loadStrategy and StrategyWaiter proceed before the scheduled
        // retry fires.
        loading = false;
        ALogUtils.e("load strategy fail. (msg : "
                + cause + ")");
        // A failCount of 0 to 2 gives a 30,000 ms delay; from 3 on, the delay is 600,000 ms.
        long delay = failCount < 3 ? 30000 : 600 * 1000;
        retryHandler.sendEmptyMessageDelayed(0, delay);
    }

    /**
     * Never returns null. An unknown uuid or a missing set yields a new default ZenvenoScene.
     */
    public ZenvenoScene getScene(String sceneUuid) {
        if (sceneSet != null && sceneSet.getSet() != null) {
            ZenvenoScene zenvenoScene = (ZenvenoScene) sceneSet.getSet().get(sceneUuid);
            if (zenvenoScene != null) {
                return zenvenoScene;
            }
        }
        return new ZenvenoScene();

    }

    public void loadWhenReady() {
        // Runs StrategyWaiter on a worker thread, which waits for any load in progress to end and
        // then sends a fresh request.
        ThreadExecutorProxy.execute(new StrategyWaiter(this));
    }
}
