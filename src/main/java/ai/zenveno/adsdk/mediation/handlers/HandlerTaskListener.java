/*
 * Forwards each report a task makes about its ad to the AbstractHandler it was built for. A load
 * becomes onTaskDone followed by onLoadSucceeded, and an error becomes onTaskFailed with its
 * message. Impression, click and complete become the handler's report calls, which don't receive
 * the task.
 */
package ai.zenveno.adsdk.mediation.handlers;

import ai.zenveno.adsdk.mediation.scenes.TaskListener;
import ai.zenveno.adsdk.mediation.tasks.ITask;

/** Hands each task's reports on to its handler. */
class HandlerTaskListener implements TaskListener {

    final AbstractHandler handler;

    HandlerTaskListener(AbstractHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onLoaded(ITask task) {
        handler.onTaskDone(task);
        handler.onLoadSucceeded(task);
    }

    @Override
    public void onError(ITask task, String message) {
        handler.onTaskFailed(task, message);
    }

    @Override
    public void onImpression(ITask task) {
        handler.reportImpression();
    }

    @Override
    public void onClick(ITask task) {
        handler.reportClick();
    }

    @Override
    public void onComplete(ITask task) {
        handler.reportComplete();
    }
}
