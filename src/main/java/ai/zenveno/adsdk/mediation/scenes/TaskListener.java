package ai.zenveno.adsdk.mediation.scenes;

import ai.zenveno.adsdk.mediation.tasks.ITask;

/** What a task reports of its ad; a task finds it on its ZenvenoInfo. */
public interface TaskListener {

    void onLoaded(ITask task);

    void onError(ITask task, String message);

    void onImpression(ITask task);

    void onClick(ITask task);

    void onComplete(ITask task);
}
