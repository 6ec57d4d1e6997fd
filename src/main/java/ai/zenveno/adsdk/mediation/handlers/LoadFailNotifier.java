/*
 * A Runnable that passes a load error's message to the handler's listener, if one is set. The
 * listener is read when the Runnable runs, not when it is built.
 */
package ai.zenveno.adsdk.mediation.handlers;

class LoadFailNotifier implements Runnable {

    final AbstractHandler handler;
    final String message;

    LoadFailNotifier(AbstractHandler handler, String message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public void run() {
        if (handler.getListener() != null) {
            handler.getListener().onError(message);
        }
    }
}
