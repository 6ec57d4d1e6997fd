package ai.zenveno.adsdk.mediation;

import ai.zenveno.adsdk.mediation.handlers.HandlerFactory;

/**
 * Runs on the main thread after a recorded apply. Dropping the cached handlers makes the next
 * getHandler build them over the new scenes.
 */
class StrategyUpdateNotifier implements Runnable {

    final StrategyManager manager;

    StrategyUpdateNotifier(StrategyManager strategyManager) {
        this.manager = strategyManager;
    }

    @Override
    public void run() {
        HandlerFactory.handlerCache.clear();
    }
}
