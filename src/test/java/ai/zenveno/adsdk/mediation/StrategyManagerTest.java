package ai.zenveno.adsdk.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import ai.zenveno.adsdk.SdkTestSupport;
import ai.zenveno.adsdk.framework.ContextUtils;
import ai.zenveno.adsdk.framework.GroupManager;
import ai.zenveno.adsdk.framework.util.PrefUtils;
import ai.zenveno.adsdk.mediation.handlers.HandlerFactory;
import ai.zenveno.adsdk.mediation.handlers.IHandler;

import android.content.SharedPreferences;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StrategyManagerTest extends SdkTestSupport {

    private static SharedPreferences prefs() {
        return PrefUtils.getStrategyDataSDP(ContextUtils.application);
    }

    /** Caches a strategy of one scene, saved the given hours ago. */
    private static void cache(String scene, int hoursAgo) {
        // Caches a reply-shaped JSON with a single scene whose plan id is plan and which has no
        // sources.
        PrefUtils.setStrategyDataSP(ContextUtils.application, "strategy_data_cache",
                "{\"code\":0,\"data\":{\"set\":{\"" + scene + "\":{\"pln_id\":\"plan\"}}}}");
        // Back-dates the save time. For example, 5 hours ago is now minus 18,000,000 ms. The 1000L
        // keeps the product in long arithmetic.
        PrefUtils.setStrategyDataSP(ContextUtils.application, "strategy_data_cache_time",
                System.currentTimeMillis() - hoursAgo * 3600 * 1000L);
    }

    private static void useHttpError() {
        System.setProperty("zenveno.strategy.url", server.getUrl().replace("/strategy", "/missing"));
    }

    @Test
    public void fetchSendsParamsAndParsesCachesAndLogsTheReply() throws Exception {
        loadStrategy();
        assertEquals(1, countLog("event gro_ser_in_req_suc"));
        // The requested uuids are comma-joined and URL-encoded as %2C. The tags are the encoded
        // empty JSON array [].
        assertEquals(1, countLog("scene_uuids=home_banner%2Clevel_end&tags=%5B%5D"));
        assertEquals(1, countLog("os=android"));
        assertEquals(1, countLog("event scn_str_got"));
        assertEquals(2, StrategyManager.getInstance().getScene("home_banner").getZenvenoInfo().size());
        assertEquals("plan_level", StrategyManager.getInstance().getScene("level_end").getPln_id());
        // A scene outside the reply still comes back as an empty scene, not null.
        assertTrue(StrategyManager.getInstance().getScene("not_requested").getZenvenoInfo().isEmpty());
        // The raw reply is cached together with its save time.
        assertTrue(prefs().getString("strategy_data_cache", "").contains("unit_home_a"));
        assertTrue(prefs().getLong("strategy_data_cache_time", 0) > 0);
    }

    @Test
    public void staleCacheIsAppliedBeforeARequestAndFreshCacheAlone() throws Exception {
        // While requests fail, a 5-hour-old cache is applied and a request still goes out. A
        // 3-hour-old cache is applied with no request, as the single scn_str_req count shows.
        useHttpError();
        cache("stale", 5);
        StrategyManager.getInstance().loadStrategy();
        awaitLog("event gro_ser_in_req_fail", 1);
        assertEquals("plan", StrategyManager.getInstance().getScene("stale").getPln_id());

        cache("fresh", 3);
        StrategyManager.getInstance().loadStrategy();
        // No wait is needed here: the fresh cache is applied before loadStrategy returns.
        assertEquals("plan", StrategyManager.getInstance().getScene("fresh").getPln_id());
        assertEquals(1, countLog("event scn_str_req"));
    }

    @Test
    public void httpErrorIsRetriedAfterThirtySeconds() throws Exception {
        useHttpError();
        StrategyManager.getInstance().loadStrategy();
        awaitLog("event gro_ser_in_req_fail", 1);
        assertEquals(1, countLog("load strategy fail. (msg : HTTP 404)"));
        // The loading flag is cleared after a failure, so a later load is not blocked by this one.
        assertFalse(StrategyManager.getInstance().loading);
        // At 29 s no retry has gone out. The 30th second fires it.
        idleFor(Duration.ofSeconds(29));
        assertEquals(1, countLog("event scn_str_req"));
        idleFor(Duration.ofSeconds(1));
        awaitLog("event gro_ser_in_req_fail", 2);
    }

    @Test
    public void retryWaitsTenMinutesAfterThreeFailuresEvenWithAStaleCache() throws Exception {
        useHttpError();
        cache("stale", 5);
        StrategyManager.getInstance().loadStrategy();
        // The first three failures are each retried after 30 s. After the fourth failure the wait
        // grows to 600 s, and the stale cache doesn't shorten it. At 599 s only four requests have
        // gone out, and at 600 s the fifth goes.
        for (int failures = 1; failures <= 3; failures++) {
            awaitLog("event gro_ser_in_req_fail", failures);
            idleFor(Duration.ofSeconds(30));
        }
        awaitLog("event gro_ser_in_req_fail", 4);
        idleFor(Duration.ofSeconds(599));
        assertEquals(4, countLog("event scn_str_req"));
        idleFor(Duration.ofSeconds(1));
        awaitLog("event gro_ser_in_req_fail", 5);
    }

    @Test
    public void emptyAndUnparseableRepliesFailAndKeepThePreviousSet() throws Exception {
        loadStrategy();
        // Calls the reply callback directly, bypassing HTTP, so each body reaches parsing as a 200
        // reply.
        StrategyRespCallback callback = new StrategyRespCallback(StrategyManager.getInstance(), 1, new Bundle());
        callback.onSuccess(200, "");
        callback.onSuccess(200, "<html>busy</html>");
        callback.onSuccess(200, "{\"code\":0}");
        // The empty body is reported as empty. The HTML body and the reply with no data both fail
        // parsing, and the loaded set keeps both of its home_banner sources.
        assertEquals(1, countLog("(msg : strategy is empty.)"));
        assertEquals(2, countLog("(msg : Data parsing failed.)"));
        assertEquals(2, StrategyManager.getInstance().getScene("home_banner").getZenvenoInfo().size());
    }

    @Test
    public void expiryLoadsTheStrategyAgain() throws Exception {
        loadStrategy();
        // Expiry comes four hours after the load. One second before that, only the first load has
        // logged; at four hours a second load starts.
        idleFor(Duration.ofHours(4).minusSeconds(1));
        assertEquals(1, countLog("start loading Strategy!"));
        idleFor(Duration.ofSeconds(1));
        assertEquals(2, countLog("start loading Strategy!"));
    }

    @Test
    public void recordedApplyDropsTheCachedHandlers() throws Exception {
        // A handler cached before the load is dropped when the new strategy is applied, so the
        // next getHandler builds a new one.
        IHandler before = HandlerFactory.getHandler(Constant.HandlerType.PARALLEL, "home_banner");
        loadStrategy();
        assertTrue(HandlerFactory.handlerCache.isEmpty());
        assertNotSame(before, HandlerFactory.getHandler(Constant.HandlerType.PARALLEL, "home_banner"));
    }

    @Test
    public void unknownSceneIsANewEmptyScene() throws Exception {
        // getScene returns an empty scene, never null, both before any strategy and for an unknown
        // id afterwards.
        assertFalse(StrategyManager.getInstance().hasStrategy());
        assertTrue(StrategyManager.getInstance().getScene("home_banner").getZenvenoInfo().isEmpty());
        loadStrategy();
        assertTrue(StrategyManager.getInstance().getScene("missing").getZenvenoInfo().isEmpty());
    }

    @Test
    public void loadWhenReadyAndTheFirstGroupReportRequestAgain() throws Exception {
        StrategyManager.getInstance().loadStrategy();
        // Called right after loadStrategy, this issues a second request, as the two successes
        // show.
        StrategyManager.getInstance().loadWhenReady();
        awaitLog("event gro_ser_in_req_suc", 2);
        // This is the first group report since setup, so it issues a third request carrying the
        // tag vip.
        GroupManager.getInstance().setGroups(Arrays.asList("vip"));
        awaitLog("tags=%5B%22vip%22%5D", 1);
        // A second report is not the first, so it adds no request. Three requests remain after its
        // wait.
        GroupManager.getInstance().setGroups(Arrays.asList("vip", "new"));
        awaitLog("event gro_ser_in_req_suc", 3);
        assertEquals(3, countLog("event scn_str_req"));
    }
}
