/*
 * Contract for a scene handler: start loading, check its state, and show the loaded ad.
 */
package ai.zenveno.adsdk.mediation.handlers;

import ai.zenveno.adsdk.open.ZenvenoListener;

public interface IHandler {

    boolean isLoaded();

    boolean isProcessing();

    Object show();

    void start();

    void setListener(ZenvenoListener listener);
}
