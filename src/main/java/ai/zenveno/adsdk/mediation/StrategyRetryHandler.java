package ai.zenveno.adsdk.mediation;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Retries a failed load after the delay that reportLoadError chose. */
class StrategyRetryHandler extends Handler {

    final StrategyManager manager;

    StrategyRetryHandler(StrategyManager strategyManager) {
        super(Looper.getMainLooper());
        this.manager = strategyManager;
    }

    @Override
    public void handleMessage(Message msg) {
        manager.reload();
    }
}
