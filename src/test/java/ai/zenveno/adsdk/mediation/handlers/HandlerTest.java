package ai.zenveno.adsdk.mediation.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.zenveno.adsdk.SdkTestSupport;
import ai.zenveno.adsdk.mediation.Constant;

import android.os.Looper;

import com.ab.ss.SceneLimiter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.AdNetworkTask;

@RunWith(RobolectricTestRunner.class)
public class HandlerTest extends SdkTestSupport {

    private IHandler started(int type, String sceneId) throws Exception {
        // Loads the strategy, attaches the shared Recorder, starts the handler and drains the main
        // looper, so the listener's events are in place on return.
        loadStrategy();
        IHandler handler = HandlerFactory.getHandler(type, sceneId);
        handler.setListener(listener);
        handler.start();
        idle();
        return handler;
    }

    @Test
    public void factoryGivesOneHandlerPerSceneOfAKnownType() {
        IHandler parallel = HandlerFactory.getHandler(Constant.HandlerType.PARALLEL, "home_banner");
        assertTrue(parallel instanceof ParallelHandler);
        // The cache is keyed by scene alone. Asking for home_banner as SERIAL returns the PARALLEL
        // handler already built.
        assertSame(parallel, HandlerFactory.getHandler(Constant.HandlerType.SERIAL, "home_banner"));
        assertTrue(HandlerFactory.getHandler(Constant.HandlerType.SERIAL, "level_end") instanceof SerialHandler);
        // Type 3 is not a known handler type, so no handler is returned.
        assertNull(HandlerFactory.getHandler(3, "other"));
    }

    @Test
    public void parallelShowsTheFirstSourceThatLoaded() throws Exception {
        // Only unit_home_b has stock, so the parallel load succeeds from it and show returns its
        // task with ad B1.
        network.stock("unit_home_b", "B1");
        IHandler handler = started(Constant.HandlerType.PARALLEL, "home_banner");
        assertEquals(Arrays.asList("loaded"), listener.events);
        assertTrue(handler.isLoaded());
        assertEquals("B1", ((AdNetworkTask) handler.show()).getAd());
        assertEquals(1, countLog("event plan_fill"));
    }

    @Test
    public void parallelReportsUnknownSceneBusySceneFailedSourcesAndNothingToShow() throws Exception {
        IHandler handler = started(Constant.HandlerType.PARALLEL, "home_banner");
        // With no stock, home_banner fails with the unit_home_b message and error code 2003, and
        // show returns null.
        assertEquals(Arrays.asList("error: no ad for unit unit_home_b."), listener.events);
        assertNull(handler.show());
        assertEquals(1, countLog("error_code=2003"));

        // A scene the strategy lacks fails at once with code 1003, without idling the looper.
        HandlerFactory.getHandler(Constant.HandlerType.PARALLEL, "nowhere").setListener(listener);
        HandlerFactory.getHandler(Constant.HandlerType.PARALLEL, "nowhere").start();
        assertEquals("error: unknown scene(nowhere).", listener.events.get(1));
        assertEquals(1, countLog("error_code=1003"));

        handler.start();
        // Running a single main-looper task leaves the restarted load in progress. A second start
        // is then refused with code 1002.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(handler.isProcessing());
        handler.start();
        assertEquals("error: task is running.", listener.events.get(2));
        assertEquals(1, countLog("error_code=1002"));
    }

    @Test
    public void serialLoadsOneSourceAfterAnotherAndShowsTheFill() throws Exception {
        // Only unit_level_b has stock, so the serial handler fills from it.
        network.stock("unit_level_b", "L1");
        IHandler handler = started(Constant.HandlerType.SERIAL, "level_end");
        assertEquals(Arrays.asList("loaded"), listener.events);
        assertEquals("L1", ((AdNetworkTask) handler.show()).getAd());

        // A second start with no new stock ends in "no fill", and show returns null.
        handler.start();
        idle();
        assertEquals("error: no fill", listener.events.get(1));
        assertNull(handler.show());
    }

    @Test
    public void adEventsAreReportedAndTheImpressionCounted() throws Exception {
        network.stock("unit_home_a", "A1");
        AdNetworkTask ad = (AdNetworkTask) started(Constant.HandlerType.PARALLEL, "home_banner").show();
        // Show, click and complete each log exactly one plan event.
        ad.click();
        ad.complete();
        assertEquals(1, countLog("event plan_impression"));
        assertEquals(1, countLog("event plan_click"));
        assertEquals(1, countLog("event plan_complete"));
        // With the limit lowered to 1, the one impression already counted reaches it.
        SceneLimiter.maxDailyImpressions = 1;
        assertTrue(SceneLimiter.checkShow("home_banner").contains("impression limit"));
    }

    @Test
    public void limiterRefusesShowAndRequestOfASceneAtItsLimit() throws Exception {
        network.stock("unit_home_a", "A1");
        IHandler handler = started(Constant.HandlerType.PARALLEL, "home_banner");
        // With 0 impressions allowed, show returns null even though an ad is loaded.
        SceneLimiter.maxDailyImpressions = 0;
        assertNull(handler.show());
        SceneLimiter.maxDailyImpressions = 20;
        // The first start used the single request allowed, so the second start is refused with the
        // limit in the message.
        SceneLimiter.maxDailyRequests = 1;
        handler.start();
        assertEquals("error: scene(home_banner) reached its daily request limit 1.", listener.events.get(1));
    }
}
