/*
 * Stand-in for an ad network's adapter, since no ad network can be had here. The caller stocks
 * ads for an ad unit id (a ZenvenoInfo's id); a task of this factory fills from them.
 */
package standin;

import ai.zenveno.adsdk.mediation.models.ZenvenoInfo;
import ai.zenveno.adsdk.mediation.tasks.ITask;
import ai.zenveno.adsdk.mediation.tasks.ITaskFactory;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class AdNetworkFactory implements ITaskFactory {

    private final Map stock = new HashMap();

    public synchronized void stock(String adUnitId, Object ad) {
        Queue ads = (Queue) stock.get(adUnitId);
        if (ads == null) {
            ads = new LinkedList();
            stock.put(adUnitId, ads);
        }
        ads.add(ad);
    }

    /** The next stocked ad of the unit, or null when there is none. */
    synchronized Object take(String adUnitId) {
        Queue ads = (Queue) stock.get(adUnitId);
        return ads == null ? null : ads.poll();
    }

    @Override
    public ITask createTask(ZenvenoInfo info) {
        return new AdNetworkTask(this, info);
    }
}
