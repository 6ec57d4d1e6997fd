/*
 * An immutable record of nine strings that StatsUtils.report turns into one analytics event. The
 * level and action form the event name, and the other seven fields become bundle params.
 */
package ai.zenveno.adsdk.framework.database;

/** One statistics record of a scene's plan. */
public class StatisticsData {

    public final String level;
    public final String action;
    public final String sceneId;
    public final String planId;
    public final String source;
    public final String adId;
    public final String adType;
    public final String audienceGroupId;
    public final String errorCode;

    /**
     * Arguments follow the field order. Any of them may be null, and a null is passed into the
     * bundle as it is.
     */
    public StatisticsData(String level, String action, String sceneId, String planId, String source,
                          String adId, String adType, String audienceGroupId, String errorCode) {
        this.level = level;
        this.action = action;
        this.sceneId = sceneId;
        this.planId = planId;
        this.source = source;
        this.adId = adId;
        this.adType = adType;
        this.audienceGroupId = audienceGroupId;
        this.errorCode = errorCode;
    }
}
