/*
 * Returns one handler per scene id. It creates the handler on first use from the handler type and
 * caches it in a static map.
 */
package ai.zenveno.adsdk.mediation.handlers;

import ai.zenveno.adsdk.mediation.Constant;

import java.util.HashMap;
import java.util.Map;

public class HandlerFactory {

    public static Map handlerCache = new HashMap();

    public static IHandler getHandler(int handlerType, String sceneId) {

        // The type matters only on first creation: later calls for the same scene get the cached
        // handler, whatever type they pass. An unknown type yields null.
        IHandler handler = (IHandler) handlerCache.get(sceneId);
        if (handler == null) {
            handler = createHandler(handlerType, sceneId);
            handlerCache.put(sceneId, handler);
        }
        return handler;
    }

    private static IHandler createHandler(int handlerType, String sceneUid) {
        switch (handlerType) {
            case Constant.HandlerType.PARALLEL:
                return new ParallelHandler(sceneUid);
            case Constant.HandlerType.SERIAL:
                return new SerialHandler(sceneUid);
            default:
                return null;
        }
    }
}
