package ai.zenveno.adsdk.mediation;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Fires when the applied strategy's validity ends and loads a new one. */
class StrategyExpireHandler extends Handler {

    final StrategyManager manager;

    StrategyExpireHandler(StrategyManager strategyManager) {
        super(Looper.getMainLooper());
        this.manager = strategyManager;
    }

    @Override
    public void handleMessage(Message msg) {
        manager.loadStrategy();
    }
}
