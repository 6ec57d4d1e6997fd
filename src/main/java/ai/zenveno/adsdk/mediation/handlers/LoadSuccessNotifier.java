/*
 * A Runnable that tells the handler's listener, read at run time, that its ad loaded. It does
 * nothing when no listener is set.
 */
package ai.zenveno.adsdk.mediation.handlers;

class LoadSuccessNotifier implements Runnable {

    final AbstractHandler handler;

    LoadSuccessNotifier(AbstractHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.getListener() != null) {
            handler.getListener().onLoaded();
        }
    }
}
