/*
 * Loads ads for one scene one task at a time, in configuration order, and moves to the next task
 * only when the current one fails. start builds a queue of tasks from the scene's ZenvenoInfo
 * entries, and loadNextTask starts the task at its head. A completed task clears the queue, so
 * later entries are never tried. currentTask is the task that show returns and that isLoaded
 * tests.
 */
package ai.zenveno.adsdk.mediation.handlers;

import ai.zenveno.adsdk.framework.database.StatisticsData;
import ai.zenveno.adsdk.framework.util.ALogUtils;
import ai.zenveno.adsdk.mediation.StrategyManager;
import ai.zenveno.adsdk.mediation.models.ZenvenoInfo;
import ai.zenveno.adsdk.mediation.tasks.ITask;
import ai.zenveno.adsdk.mediation.tasks.ITaskFactory;
import ai.zenveno.adsdk.mediation.tasks.TaskFactoryRegistry;
import ai.zenveno.adsdk.mediation.utils.StatsUtils;
import ai.zenveno.adsdk.open.ZenvenoListener;
import ai.zenveno.adsdk.open.ErrorMessage;

import java.util.LinkedList;
import java.util.Queue;

public class SerialHandler extends AbstractHandler {

    /**
     * Tasks not yet started in the current round.
     */
    private Queue pendingTasks = new LinkedList();

    /**
     * The last started task; it is null once the queue has run out.
     */
    private ITask currentTask = null;

    /**
     * Position of the next task; it is used only in the log line.
     */
    private int taskIndex = 0;

    public SerialHandler(String sceneId) {
        this.sceneId = sceneId;
        this.scene = StrategyManager.getInstance().getScene(sceneId);
    }

    private void loadNextTask() {
        ITask task = (ITask) pendingTasks.poll();
        if (task == null) {
            ALogUtils.i("Finish load " + sceneId);
            currentTask = null;
            if (listener != null) {
                // Running out of tasks reports no fill straight to the listener without going
                // through onLoadFailed, so finished is not set.
                listener.onError(ErrorMessage.ERROR_NO_FILL.getMsg());
            }
            return;
        }
        currentTask = task;

        ALogUtils.i("【AD】【" + sceneId + "】【" + taskIndex++
                + "】【" + task.getName() + "】【" + task.getId()
                + "】" + " start loading.");

        task.load();
    }

    @Override
    protected void onTaskFailed(ITask task, String description) {
        // A failure after the round has finished does not start another task.
        if (!finished) {
            loadNextTask();
        }
    }

    @Override
    protected void onTaskDone(ITask task) {
        pendingTasks.clear();
    }

    @Override
    public boolean isLoaded() {
        return currentTask != null && currentTask.isLoaded();
    }

    @Override
    public boolean isProcessing() {
        // Counts as processing while tasks are waiting, or while the current task is still loading
        // in an unfinished round.
        return !pendingTasks.isEmpty() || (!finished && currentTask != null && !currentTask.isLoaded());
    }

    @Override
    public Object show() {
        if (isLoaded()) {
            return currentTask.show();
        }
        return null;
    }

    @Override
    public void start() {
        finished = false;

        // A task loaded earlier is announced again, with no new request statistics and no new
        // tasks.
        if (isLoaded()) {
            if (listener != null) {
                listener.onLoaded();
            }
            return;
        }

        //请求
        StatsUtils.report(new StatisticsData("plan", "request", sceneId, scene.getPln_id(), "", "", "", scene.getAudg_id(), ""));

        pendingTasks.clear();
        // 创建task
        for (int i = 0; i < scene.getZenvenoInfo().size(); i++) {
            ZenvenoInfo zenvenoInfo = (ZenvenoInfo) scene.getZenvenoInfo().get(i);
            // Null entries, and entries without a registered factory, are skipped silently.
            if (zenvenoInfo == null) {
                continue;
            }
            zenvenoInfo.setTaskListener(getTaskListener());
            ITaskFactory factory = TaskFactoryRegistry.getInstance().getFactory(zenvenoInfo.getName());
            if (null == factory) {
                continue;
            }

            ITask task = factory.createTask(zenvenoInfo);
            if (task != null) {
                pendingTasks.add(task);
            }
        }

        ALogUtils.i("Start load " + sceneId);
        taskIndex = 0;
        loadNextTask();
    }
}
