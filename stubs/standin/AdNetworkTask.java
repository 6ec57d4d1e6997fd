/*
 * Stand-in for an ad network's ad task (see AdNetworkFactory). Like a network's SDK it answers
 * on the main thread. show() hands out this task as the shown ad; click() and complete() are the
 * user's actions on it.
 */
package standin;

import ai.zenveno.adsdk.mediation.models.ZenvenoInfo;
import ai.zenveno.adsdk.mediation.scenes.LoggableTask;

import android.os.Handler;
import android.os.Looper;

public class AdNetworkTask extends LoggableTask implements Runnable {

    private final AdNetworkFactory network;
    private Object ad;
    private boolean shown;

    AdNetworkTask(AdNetworkFactory network, ZenvenoInfo info) {
        super(info);
        this.network = network;
    }

    @Override
    public void load() {
        new Handler(Looper.getMainLooper()).post(this);
    }

    /** The load's answer. */
    @Override
    public void run() {
        ad = network.take(getId());
        if (ad == null) {
            info.getTaskListener().onError(this, "no ad for unit " + getId() + ".");
        } else {
            logOnLoaded();
            info.getTaskListener().onLoaded(this);
        }
    }

    @Override
    public boolean isLoaded() {
        return ad != null && !shown;
    }

    @Override
    public Object show() {
        if (!isLoaded()) {
            return null;
        }
        shown = true;
        info.getTaskListener().onImpression(this);
        return this;
    }

    public Object getAd() {
        return ad;
    }

    public void click() {
        info.getTaskListener().onClick(this);
    }

    public void complete() {
        info.getTaskListener().onComplete(this);
    }

    @Override
    public String toString() {
        return "ad " + ad + " of unit " + getId();
    }
}
