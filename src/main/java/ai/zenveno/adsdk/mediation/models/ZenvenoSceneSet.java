package ai.zenveno.adsdk.mediation.models;

import java.util.Map;

/** The strategy: each scene by its uuid. */
public class ZenvenoSceneSet {

    private Map<String, ZenvenoScene> set;

    public Map getSet() {
        return set;
    }
}
