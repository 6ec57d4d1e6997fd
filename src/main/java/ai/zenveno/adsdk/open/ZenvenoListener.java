/*
 * The callbacks an app sets on a handler: onLoaded when an ad is ready, and onError with the
 * failure text.
 */
package ai.zenveno.adsdk.open;

public interface ZenvenoListener {

    void onLoaded();

    void onError(String message);
}
