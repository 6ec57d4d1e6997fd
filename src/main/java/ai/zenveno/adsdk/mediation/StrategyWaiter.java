/*
 * Polls the manager's loading flag once a second on the calling thread, logging and ignoring
 * interrupts, and sends a new strategy request once no load is marked in progress.
 */
package ai.zenveno.adsdk.mediation;

import ai.zenveno.adsdk.framework.util.ALogUtils;

class StrategyWaiter implements Runnable {

    final StrategyManager manager;

    StrategyWaiter(StrategyManager strategyManager) {
        this.manager = strategyManager;
    }

    @Override
    public void run() {
        while (manager.loading) {//是否正在请求策略
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                ALogUtils.w(e);
            }
        }

        manager.requestStrategy();
    }
}
