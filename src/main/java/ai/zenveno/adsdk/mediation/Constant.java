/*
 * Holds shared string keys that name ad sources and int codes that select a handler type;
 * HandlerFactory maps PARALLEL to ParallelHandler and SERIAL to SerialHandler.
 */
package ai.zenveno.adsdk.mediation;

public interface Constant {

    // 所有广告源名称
    interface SourceConstants {
        String GOOGLE = "google";
        String ADMOB = "admob";
        String GOOGLE_ADX = "googleadx";
        String FACEBOOK = "facebook";
        String IRON_SOURCE = "ironsource";
        String BAIDU = "baidu";
        String MOPUB = "mopub";
        String VUNGLE = "vungle";
        String IAP = "iap";
    }

    // 处理类型
    interface HandlerType {
        int PARALLEL = 1;
        int SERIAL = 2;
    }

}
