/*
 * Stand-in for the outside com.ab.ss scene limiter, which can't be had here: counts each scene's
 * requests and impressions of the day and refuses a scene whose daily limit is reached.
 */
package com.ab.ss;

import java.util.HashMap;
import java.util.Map;

public class SceneLimiter {

    /** Daily limits per scene. */
    public static int maxDailyRequests = 100;
    public static int maxDailyImpressions = 20;

    private static final Map requests = new HashMap();
    private static final Map impressions = new HashMap();
    private static long day = -1;

    public static synchronized void recordRequest(String sceneId) {
        add(requests, sceneId);
    }

    public static synchronized void recordImpression(String sceneId) {
        add(impressions, sceneId);
    }

    /** A message when the scene may not request today, else "". */
    public static synchronized String checkRequest(String sceneId) {
        if (count(requests, sceneId) >= maxDailyRequests) {
            return "scene(" + sceneId + ") reached its daily request limit " + maxDailyRequests + ".";
        }
        return checkShow(sceneId);
    }

    /** A message when the scene may not show today, else "". */
    public static synchronized String checkShow(String sceneId) {
        if (count(impressions, sceneId) >= maxDailyImpressions) {
            return "scene(" + sceneId + ") reached its daily impression limit " + maxDailyImpressions + ".";
        }
        return "";
    }

    private static void add(Map counts, String sceneId) {
        counts.put(sceneId, count(counts, sceneId) + 1);
    }

    private static int count(Map counts, String sceneId) {
        long today = System.currentTimeMillis() / (24L * 60 * 60 * 1000);
        if (today != day) {
            requests.clear();
            impressions.clear();
            day = today;
        }
        Integer count = (Integer) counts.get(sceneId);
        return count == null ? 0 : count;
    }
}
