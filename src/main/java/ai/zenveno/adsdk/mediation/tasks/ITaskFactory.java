/*
 * Builds one task for a given ad source. Adapters register it by name with TaskFactoryRegistry.
 */
package ai.zenveno.adsdk.mediation.tasks;

import ai.zenveno.adsdk.mediation.models.ZenvenoInfo;

public interface ITaskFactory {

    ITask createTask(ZenvenoInfo info);
}
