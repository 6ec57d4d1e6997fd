/*
 * Loads ads for one scene by starting its configured tasks in order: the first starts at once,
 * then one more starts every 10 s while earlier ones are still loading. start builds a task for
 * each ZenvenoInfo entry through the factory registry and queues it, and PollHandler calls
 * pollNextTask to start the next queued task. A failure starts the next task at once, and a
 * completion stops the cycle. finishedTasks keys tasks by their position in allTasks, so show
 * returns the loaded task nearest the front of the configuration.
 */
package ai.zenveno.adsdk.mediation.handlers;

import ai.zenveno.adsdk.framework.database.StatisticsData;
import ai.zenveno.adsdk.framework.util.ALogUtils;
import ai.zenveno.adsdk.mediation.StrategyManager;
import ai.zenveno.adsdk.mediation.models.ZenvenoInfo;
import ai.zenveno.adsdk.mediation.scenes.LoggableTask;
import ai.zenveno.adsdk.mediation.scenes.TaskListener;
import ai.zenveno.adsdk.mediation.tasks.ITask;
import ai.zenveno.adsdk.mediation.tasks.ITaskFactory;
import ai.zenveno.adsdk.mediation.tasks.TaskFactoryRegistry;
import ai.zenveno.adsdk.mediation.utils.StatsUtils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ab.ss.SceneLimiter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;

public class ParallelHandler extends AbstractHandler {

    static final int POLL_MESSAGE_WHAT = 1;                                                         // 轮询Handler的消息类型

    static final long POLL_INTERVAL_MS = 10000;                                                     // 轮询间隔

    /**
     * Tasks built by start that have not begun loading yet; they are polled in configuration
     * order.
     */
    private Queue pendingTasks = new LinkedList();                                    // 待执行的广告任务

    /**
     * Every task built by the last start, in configuration order; its indexes are the keys of
     * finishedTasks.
     */
    private List allTasks = new CopyOnWriteArrayList(); // 所有广告任务

    private List runningTasks = new CopyOnWriteArrayList();                 // 正在运行的广告任务

    /**
     * Completed or failed tasks, keyed by their allTasks index; SparseArray iterates its keys in
     * ascending order.
     */
    private SparseArray finishedTasks = new SparseArray<>();

    public ParallelHandler(String sceneUid) {
        this.sceneId = sceneUid;
        this.scene = StrategyManager.getInstance().getScene(sceneUid);
    }

    /**
     * 查找已经加载好的广告任务
     */
    private ITask findLoadedTask() {
        // Example: if A at key 0 failed and B at 1 and C at 2 are loaded, B is returned.
        for (int i = 0; i < finishedTasks.size(); i++) {
            int key = finishedTasks.keyAt(i);
            ITask task = (ITask) finishedTasks.get(key);
            if (task.isLoaded()) {
                return task;
            }
        }

        return null;
    }

    final void pollNextTask() {
        ITask task = (ITask) pendingTasks.poll();
        if (task == null) {
            // An empty queue stops the 10 s cycle.
            pollHandler.removeMessages(POLL_MESSAGE_WHAT);
            // When nothing is running or finished, no task could be built (for example, no factory
            // exists for any entry), so the round fails. Otherwise the running or finished tasks
            // decide the outcome.
            if (runningTasks.isEmpty() && finishedTasks.size() == 0) {
                onLoadFailed(task, "There are no executable tasks.");
            }
            return;
        }

        ALogUtils.i("【AD】【" + sceneId + "】【" + allTasks.indexOf(task)
                + "】【" + task.getName() + "】【" + task.getId() + "】 start loading.");

        runningTasks.add(task);

        try {
            task.load();
        } catch (Throwable e) {
            ALogUtils.w(e);
            // A load that throws is passed to the task listener's onError instead of escaping the
            // poll.
            getTaskListener().onError(task, "load abort.");
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler pollHandler = new PollHandler(this);

    private void schedulePoll() {
        // Drops any queued poll and polls now, so at most one poll message is queued; PollHandler
        // then re-arms the 10 s cycle.
        pollHandler.removeMessages(POLL_MESSAGE_WHAT);
        pollHandler.sendEmptyMessage(POLL_MESSAGE_WHAT);
    }

    @Override
    public boolean isLoaded() {
        return findLoadedTask() != null;
    }

    @Override
    public boolean isProcessing() {
        return !runningTasks.isEmpty();
    }

    @Override
    public Object show() {
        ITask task = findLoadedTask();

        if (task == null) {
            // Error code 2003: there is no loaded task to show.
            StatsUtils.report(new StatisticsData("plan", "impression_fail", sceneId, "", "", "", "", "", "2003"));
            return null;
        }

        final String validate = SceneLimiter.checkShow(sceneId);
        // A non-empty string from SceneLimiter means showing is blocked; the string is logged and
        // null is returned.
        if (!TextUtils.isEmpty(validate)) {
            ALogUtils.w(validate);
            return null;
        }

        return task.show();

    }

    @Override
    public void start() {
        //场景没有广告配置则不执行。
        if (scene.getZenvenoInfo().isEmpty()) {
            ALogUtils.w("unknown scene(" + sceneId + ").");
            //上报 1003 错误
            StatsUtils.report(new StatisticsData("plan", "request_fail", sceneId, "", "", "", "", "", "1003"));
            if (getListener() != null) {
                getListener().onError("unknown scene(" + sceneId + ").");
            }
            return;
        }

        // 已经有任务在执行
        if (!runningTasks.isEmpty()) {
            ALogUtils.w("scene(" + sceneId + ") is loading.");

            //上报1002
            StatsUtils.report(new StatisticsData("plan", "request_fail", sceneId, "", "", "", "", "", "1002"));

            if (getListener() != null) {
                getListener().onError("task is running.");
            }
            return;
        }

        //不能请求广告
        final String validate = SceneLimiter.checkRequest(sceneId);
        if (!TextUtils.isEmpty(validate)) {
            ALogUtils.w(validate);

            if (getListener() != null) {
                getListener().onError(validate);
            }
            return;
        }

        //请求
        StatsUtils.report(new StatisticsData("plan", "request", sceneId, scene.getPln_id(), "", "", "", scene.getAudg_id(), ""));

        // Reset before reuse so the outcome of this round can reach the listener.
        finished = false;


        // 先使用已经加载好的任务
        ITask loadedTask = findLoadedTask();
        // A task already loaded in an earlier round is reported at once; finished then keeps any
        // later success or failure in this round from reaching the listener.
        if (loadedTask != null) {
            if (loadedTask instanceof LoggableTask) {
                ((LoggableTask) loadedTask).logOnLoaded();
            }
            onLoadSucceeded(loadedTask);
        }

        // 清理
        pendingTasks.clear();
        allTasks.clear();

        // 清除旧数据
        SparseArray oldFinishedTasks = finishedTasks.clone();
        // Walks a copy in key order, dropping entries ahead of the reused task and keeping that
        // task and every entry after it; with no reused task, all entries are removed.
        for (int i = 0; i < oldFinishedTasks.size(); i++) {
            if (loadedTask == oldFinishedTasks.valueAt(i)) {
                break;
            } else {
                finishedTasks.remove(oldFinishedTasks.keyAt(i));
            }
        }


        TaskListener taskListener = getTaskListener();
        // Each entry gets this handler's listener before any task is built from it.
        for (ZenvenoInfo info : (ArrayList<ZenvenoInfo>) scene.getZenvenoInfo()) {
            info.setTaskListener(taskListener);
        }

        for (int i = 0; i < scene.getZenvenoInfo().size(); i++) {
            ZenvenoInfo zenvenoInfo = (ZenvenoInfo) scene.getZenvenoInfo().get(i);

            // 已有加载好的任务时，其后的任务不需要再创建了
            if (null != loadedTask && TextUtils.equals(zenvenoInfo.getId(), loadedTask.getId())) {
                break;
            }

            ITaskFactory factory = TaskFactoryRegistry.getInstance().getFactory(zenvenoInfo.getName());//各广告平台加载
            if (null == factory) {
                ALogUtils.w("Can't find " + zenvenoInfo.getSource() + " adapter, Please integrate it first.");
                continue;
            }

            ITask task = factory.createTask(zenvenoInfo);
            if (task != null) {
                pendingTasks.add(task);
                allTasks.add(task);
            } else {
                ALogUtils.w("Create task fail. id: " + zenvenoInfo.getId());
            }
        }

        // The request is recorded against the scene's limits only after the queue is built.
        SceneLimiter.recordRequest(sceneId);

        schedulePoll();
    }

    @Override
    protected void onTaskDone(ITask task) {
        // A completed task stops the 10 s cycle, so queued tasks stay unstarted; the task stays in
        // finishedTasks so findLoadedTask can find it.
        pollHandler.removeMessages(POLL_MESSAGE_WHAT);
        runningTasks.remove(task);
        finishedTasks.put(allTasks.indexOf(task), task);
    }

    @Override
    protected void onTaskFailed(ITask task, String description) {
        runningTasks.remove(task);
        finishedTasks.put(allTasks.indexOf(task), task);

        // When every built task has failed or completed, the round fails; otherwise, unless a
        // success has already ended the round, the next queued task starts at once.
        if (finishedTasks.size() == allTasks.size()) {
            onLoadFailed(task, description);
        } else if (!finished) {
            schedulePoll();
        }
    }
}
