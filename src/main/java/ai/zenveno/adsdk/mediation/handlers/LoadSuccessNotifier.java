package ai.zenveno.adsdk.mediation.handlers;

class LoadSuccessNotifier implements Runnable {

    final AbstractHandler handler;

    LoadSuccessNotifier(AbstractHandler h) {
        this.handler = h;
    }

    @Override
    public void run() {
        if (handler.getListener() != null) {
            handler.getListener().onLoaded();
        }
    }
}
