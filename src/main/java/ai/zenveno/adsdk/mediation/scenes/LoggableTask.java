/*
 * Gives adapter tasks their name and id from the ZenvenoInfo they were built for, plus a load log
 * line. Subclasses still supply load, show and isLoaded.
 */
package ai.zenveno.adsdk.mediation.scenes;

import ai.zenveno.adsdk.framework.util.ALogUtils;
import ai.zenveno.adsdk.mediation.models.ZenvenoInfo;
import ai.zenveno.adsdk.mediation.tasks.ITask;

/** A base for tasks over one ZenvenoInfo. */
public abstract class LoggableTask implements ITask {

    protected final ZenvenoInfo info;

    protected LoggableTask(ZenvenoInfo info) {
        this.info = info;
    }

    @Override
    public String getName() {
        return info.getName();
    }

    @Override
    public String getId() {
        return info.getId();
    }

    public void logOnLoaded() {
        // For example, the name standin with the id unit_home_a logs "【AD】【standin】【unit_home_a】
        // loaded."
        ALogUtils.i("【AD】【" + getName() + "】【" + getId() + "】 loaded.");
    }
}
