package ai.zenveno.adsdk.mediation.models;

import ai.zenveno.adsdk.mediation.scenes.TaskListener;

/** One ad source of a scene: the ad unit id, the adapter's registry name and the network. */
public class ZenvenoInfo {

    private String id;
    private String name;
    private String source;
    private transient TaskListener taskListener;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSource() {
        return source;
    }

    public TaskListener getTaskListener() {
        return taskListener;
    }

    public void setTaskListener(TaskListener taskListener) {
        this.taskListener = taskListener;
    }
}
