/*
 * The Gson model of one scene's plan: its plan id, audience group id and ad source list.
 */
package ai.zenveno.adsdk.mediation.models;

import java.util.ArrayList;
import java.util.List;

/** A scene's plan: its ad sources in configured order. */
public class ZenvenoScene {

    /**
     * These defaults remain when the reply omits a field. A scene given only pln_id has an empty
     * group id and no sources.
     */
    private String pln_id = "";
    private String audg_id = "";
    private List<ZenvenoInfo> zenvenoInfo = new ArrayList<ZenvenoInfo>();

    public List getZenvenoInfo() {
        return zenvenoInfo;
    }

    public String getPln_id() {
        return pln_id;
    }

    public String getAudg_id() {
        return audg_id;
    }
}
