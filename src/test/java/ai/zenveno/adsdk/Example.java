package ai.zenveno.adsdk;

import static org.robolectric.Shadows.shadowOf;

import ai.zenveno.adsdk.framework.ContextUtils;
import ai.zenveno.adsdk.framework.GroupManager;
import ai.zenveno.adsdk.mediation.Constant;
import ai.zenveno.adsdk.mediation.StrategyManager;
import ai.zenveno.adsdk.mediation.handlers.HandlerFactory;
import ai.zenveno.adsdk.mediation.handlers.IHandler;
import ai.zenveno.adsdk.mediation.tasks.TaskFactoryRegistry;
import ai.zenveno.adsdk.open.Zenveno;
import ai.zenveno.adsdk.open.ZenvenoListener;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import standin.AdNetworkFactory;
import standin.AdNetworkTask;
import standin.StrategyServer;

/** The SDK used as an app uses it: run with mvn -B -q test -Dtest=Example */
@RunWith(RobolectricTestRunner.class)
public class Example {

    static class PrintingListener implements ZenvenoListener {
        final String scene;

        PrintingListener(String scene) {
            this.scene = scene;
        }

        @Override
        public void onLoaded() {
            System.out.println("app: " + scene + " onLoaded()");
        }

        @Override
        public void onError(String message) {
            System.out.println("app: " + scene + " onError(" + message + ")");
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gets the scene's handler, starts the load and drains the main looper so the listener's
     * callbacks arrive, then calls show. show returns null when nothing is loaded.
     */
    private static Object loadAndShow(int type, String scene) {
        IHandler handler = HandlerFactory.getHandler(type, scene);
        handler.setListener(new PrintingListener(scene));
        handler.start();
        idle();
        Object ad = handler.show();
        System.out.println("app: " + scene + " show() returned " + ad);
        return ad;
    }

    @Test
    public void run() throws Exception {
        // Sends Log output, including the SDK's ZenvenoSDK lines, to stdout.
        ShadowLog.stream = System.out;
        StrategyServer server = new StrategyServer("stubs/scenes.json");
        System.setProperty("zenveno.strategy.url", server.getUrl());

        ContextUtils.application = RuntimeEnvironment.getApplication();
        Zenveno.mIds.addAll(Arrays.asList("home_banner", "level_end"));
        AdNetworkFactory network = new AdNetworkFactory();
        TaskFactoryRegistry.getInstance().register("standin", network);
        network.stock("unit_home_b", "banner-1");
        network.stock("unit_level_a", "interstitial-1");
        GroupManager.getInstance().setGroups(Arrays.asList("new_user"));

        StrategyManager.getInstance().loadStrategy();
        // The request runs on a worker thread, so this polls up to 200 times at 50 ms intervals,
        // about 10 s in all. The loop stops as soon as a strategy is in place.
        for (int i = 0; i < 200 && !StrategyManager.getInstance().hasStrategy(); i++) {
            Thread.sleep(50);
        }
        // Runs what the load posted to the main thread, such as dropping the cached handlers.
        idle();

        // Only unit_home_b has stock in this scene, so the banner fills from that unit and show
        // returns its task.
        AdNetworkTask banner = (AdNetworkTask) loadAndShow(Constant.HandlerType.PARALLEL, "home_banner");
        System.out.println("app: clicks " + banner);
        // A click on the shown task is reported through the SDK's task listener, not by the app.
        banner.click();
        loadAndShow(Constant.HandlerType.SERIAL, "level_end");
        // A scene missing from the strategy ends in onError instead of a load.
        loadAndShow(Constant.HandlerType.PARALLEL, "no_such_scene");
        server.stop();
    }
}
