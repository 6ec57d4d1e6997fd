package ai.zenveno.adsdk.mediation.tasks;

/** One ad source's load and show, written by each network's adapter. */
public interface ITask {

    void load();

    Object show();

    boolean isLoaded();

    String getName();

    String getId();
}
