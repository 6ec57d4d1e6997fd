package ai.zenveno.adsdk.mediation.tasks;

import java.util.HashMap;
import java.util.Map;

/** The adapters that the app integrates, by the name that a ZenvenoInfo gives. */
public class TaskFactoryRegistry {

    private static final TaskFactoryRegistry instance = new TaskFactoryRegistry();

    private final Map factories = new HashMap();

    public static TaskFactoryRegistry getInstance() {
        return instance;
    }

    public synchronized void register(String name, ITaskFactory factory) {
        factories.put(name, factory);
    }

    public synchronized ITaskFactory getFactory(String name) {
        return (ITaskFactory) factories.get(name);
    }
}
