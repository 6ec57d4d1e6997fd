package ai.zenveno.adsdk.mediation.handlers;

class LoadFailNotifier implements Runnable {

    final AbstractHandler handler;
    final String message;

    LoadFailNotifier(AbstractHandler h, String message) {
        this.handler = h;
        this.message = message;
    }

    @Override
    public void run() {
        if (handler.getListener() != null) {
            handler.getListener().onError(message);
        }
    }
}
