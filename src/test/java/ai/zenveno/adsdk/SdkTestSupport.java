package ai.zenveno.adsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.zenveno.adsdk.framework.ContextUtils;
import ai.zenveno.adsdk.framework.GroupManager;
import ai.zenveno.adsdk.framework.thread.ThreadExecutorProxy;
import ai.zenveno.adsdk.mediation.StrategyManager;
import ai.zenveno.adsdk.mediation.handlers.HandlerFactory;
import ai.zenveno.adsdk.mediation.tasks.TaskFactoryRegistry;
import ai.zenveno.adsdk.open.Zenveno;
import ai.zenveno.adsdk.open.ZenvenoListener;

import android.os.Looper;

import com.ab.ss.SceneLimiter;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import standin.AdNetworkFactory;
import standin.StrategyServer;

/** Sets the SDK up as an app does, against the stand-ins, with its singletons reset. */
public abstract class SdkTestSupport {

    protected static StrategyServer server;
    protected final AdNetworkFactory network = new AdNetworkFactory();
    protected final Recorder listener = new Recorder();

    @Before
    public void setUpSdk() throws Exception {
        // The field is static, so one server serves every test in the JVM. Each test re-points the
        // URL property because an earlier test may have changed it.
        if (server == null) {
            server = new StrategyServer("stubs/scenes.json");
        }
        System.setProperty("zenveno.strategy.url", server.getUrl());
        set(StrategyManager.class, null, "instance", null);
        set(GroupManager.class, GroupManager.getInstance(), "reported", false);
        set(SceneLimiter.class, null, "day", -1L);
        // The limits are static and tests lower them, so each test starts again from 100 requests
        // and 20 impressions a day.
        SceneLimiter.maxDailyRequests = 100;
        SceneLimiter.maxDailyImpressions = 20;
        // Handlers are cached per scene. Without clearing, a test would get a handler built during
        // an earlier test.
        HandlerFactory.handlerCache.clear();
        ContextUtils.application = RuntimeEnvironment.getApplication();
        // A new list, so ids added by one test don't carry over into the next.
        Zenveno.mIds = new ArrayList(Arrays.asList("home_banner", "level_end"));
        // register replaces the factory under the name standin, so each test's fresh network and
        // its stock are the ones used.
        TaskFactoryRegistry.getInstance().register("standin", network);
    }

    private static Field field(Class type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        // setAccessible lets the helpers reach private fields. A null target in set means a static
        // field.
        field.setAccessible(true);
        return field;
    }

    private static void set(Class type, Object target, String name, Object value) throws Exception {
        field(type, name).set(target, value);
    }

    /** Waits for the SDK's workers, so that no test's request ends in the next one. */
    @After
    public void awaitWorkers() throws Exception {
        // Waits at most 500 × 20 ms, about 10 s, for the pool's active count to reach zero. If it
        // runs out of time it returns silently instead of failing.
        ThreadPoolExecutor workers = (ThreadPoolExecutor) field(ThreadExecutorProxy.class, "workers").get(null);
        for (int i = 0; i < 500 && workers.getActiveCount() > 0; i++) {
            Thread.sleep(20);
        }
    }

    /** Loads the strategy from the server stand-in and runs what that posts to the main thread. */
    protected void loadStrategy() throws Exception {
        StrategyManager.getInstance().loadStrategy();
        // Polls for up to about 10 s for the worker's reply to install a strategy, then asserts
        // that it did.
        for (int i = 0; i < 500 && !StrategyManager.getInstance().hasStrategy(); i++) {
            Thread.sleep(20);
        }
        assertTrue(StrategyManager.getInstance().hasStrategy());
        // The workers are waited for first, so they have finished posting before idle drains the
        // main looper.
        awaitWorkers();
        idle();
    }

    /** Waits until the SDK has logged a line with the fragment the given number of times. */
    protected static void awaitLog(String fragment, int times) throws InterruptedException {
        // Polls the log for up to about 10 s. The assert message is the fragment, so a failure
        // names what was missing.
        for (int i = 0; i < 500 && countLog(fragment) < times; i++) {
            Thread.sleep(20);
        }
        assertTrue(fragment, countLog(fragment) >= times);
    }

    protected static int countLog(String fragment) {
        int count = 0;
        // Counts log lines, not occurrences. A line that contains the fragment twice still counts
        // once.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ZenvenoSDK")) {
            if (item.msg.contains(fragment)) {
                count++;
            }
        }
        return count;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(Duration duration) {
        // Moves the main looper's clock forward by the duration and runs the delayed messages that
        // fall due. This lets the 30 s retry and 4-hour expiry be tested without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Records what a ZenvenoListener is told. */
    protected static class Recorder implements ZenvenoListener {
        /**
         * Events in arrival order, such as ["loaded"] or ["loaded", "error: no fill"].
         */
        public final List events = new ArrayList();

        @Override
        public void onLoaded() {
            events.add("loaded");
        }

        @Override
        public void onError(String message) {
            events.add("error: " + message);
        }
    }
}
