/*
 * Error texts handed to listeners. getMsg on ERROR_NO_FILL gives "no fill", which reaches onError
 * as it is.
 */
package ai.zenveno.adsdk.open;

public enum ErrorMessage {

    ERROR_NO_FILL("no fill");

    private final String msg;

    ErrorMessage(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
