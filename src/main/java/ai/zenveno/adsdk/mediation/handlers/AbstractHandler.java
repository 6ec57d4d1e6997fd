/*
 * Shared base for scene handlers; it holds the scene id, its ZenvenoScene from the strategy, the
 * caller's listener and a finished flag. Subclasses report task outcomes through onTaskDone,
 * onTaskFailed, onLoadSucceeded and onLoadFailed. The finished flag lets only the first success or
 * failure after a start reach the listener, and that notice is delivered on the main thread. The
 * report methods send plan statistics tagged with the scene's plan id and audience group id.
 */
package ai.zenveno.adsdk.mediation.handlers;

import ai.zenveno.adsdk.framework.database.StatisticsData;
import ai.zenveno.adsdk.framework.thread.ThreadExecutorProxy;
import ai.zenveno.adsdk.mediation.models.ZenvenoScene;
import ai.zenveno.adsdk.mediation.scenes.TaskListener;
import ai.zenveno.adsdk.mediation.tasks.ITask;
import ai.zenveno.adsdk.mediation.utils.StatsUtils;
import ai.zenveno.adsdk.open.ZenvenoListener;

import com.ab.ss.SceneLimiter;

public abstract class AbstractHandler implements IHandler {

    /**
     * Set by the first onLoadSucceeded or onLoadFailed call; subclasses reset it in start.
     */
    protected boolean finished = false;
    protected String sceneId;
    protected ZenvenoScene scene;
    protected ZenvenoListener listener;

    @Override
    public void setListener(ZenvenoListener listener) {
        this.listener = listener;
    }

    public ZenvenoListener getListener() {
        return listener;
    }

    protected void onTaskDone(ITask task) {
    }

    protected abstract void onTaskFailed(ITask task, String description);

    protected void onLoadSucceeded(ITask task) {
        if (!finished) {
            finished = true;
            // Fill is reported once per round, together with the success notice.
            reportFill();
            ThreadExecutorProxy.runOnMainThread(new LoadSuccessNotifier(this));
        }
    }

    protected void onLoadFailed(ITask task, String errorMessage) {
        if (!finished) {
            finished = true;
            ThreadExecutorProxy.runOnMainThread(new LoadFailNotifier(this, errorMessage));
        }
    }

    private TaskListener taskListener = new HandlerTaskListener(this);

    protected TaskListener getTaskListener() {
        return taskListener;
    }

    @Override
    public void start() {

    }

    private void reportFill() {
        StatsUtils.report(new StatisticsData("plan", "fill", sceneId, scene.getPln_id(), "", "", "", scene.getAudg_id(), ""));
    }

    final void reportImpression() {
        // Each impression is also recorded in SceneLimiter under the scene id.
        SceneLimiter.recordImpression(sceneId);
        StatsUtils.report(new StatisticsData("plan", "impression", sceneId, scene.getPln_id(), "", "", "", scene.getAudg_id(), ""));

    }

    final void reportClick() {
        StatsUtils.report(new StatisticsData("plan", "click", sceneId, scene.getPln_id(), "", "", "", scene.getAudg_id(), ""));

    }

    final void reportComplete() {
        StatsUtils.report(new StatisticsData("plan", "complete", sceneId, scene.getPln_id(), "", "", "", scene.getAudg_id(), ""));
    }
}
