/*
 * Makes one HTTP request to a fixed URL, with the params appended as a query string, and passes
 * the outcome to a RespCallback. The request runs either on the calling thread or on
 * ThreadExecutorProxy's shared worker pool. Set the params and the callback before calling
 * execute, because every outcome calls the callback. A 2xx reply is read in full and decoded as
 * UTF-8 for onSuccess. Any other status, or an IOException, goes to onError with the status code,
 * or with -1 when no status arrived.
 */
package ai.zenveno.adsdk.framework.http;

import ai.zenveno.adsdk.framework.thread.ThreadExecutorProxy;
import ai.zenveno.adsdk.framework.util.ALogUtils;

import com.ab.ss.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** One HTTP request; the params go into the query string. */
public class HttpUtil implements Runnable {

    public enum RequestMethod {
        GET
    }

    public interface RespCallback {
        void onSuccess(int code, String response);

        void onError(int code, Throwable error);
    }

    private final String url;
    private final RequestMethod method;
    private RequestParams params;
    private RespCallback respCallback;

    public HttpUtil(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public void setParams(RequestParams params) {
        this.params = params;
    }

    public void setRespCallback(RespCallback respCallback) {
        this.respCallback = respCallback;
    }

    /** Runs on the calling thread when sync is true, else on a worker. */
    public void execute(boolean sync) {
        if (sync) {
            run();
        } else {
            // On this path the callbacks run on a pooled worker thread, not on the caller's
            // thread.
            ThreadExecutorProxy.execute(this);
        }
    }

    @Override
    public void run() {
        // Stays -1 unless getResponseCode returns, so failures while opening or connecting report
        // -1.
        int code = -1;
        try {
            // Without params the URL is used as it is. For example, a base of /strategy with the
            // query a=1 becomes /strategy?a=1.
            String fullUrl = params == null ? url : url + "?" + params.getQueryString();
            ALogUtils.i(method + " " + fullUrl);
            HttpURLConnection connection = (HttpURLConnection) new URL(fullUrl).openConnection();
            connection.setRequestMethod(method.name());
            // Both timeouts are 15 s. A server that doesn't answer in time raises an IOException,
            // which reaches onError.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try {
                code = connection.getResponseCode();
                // A non-2xx status goes to onError without reading the body. The finally block
                // still disconnects.
                if (code < 200 || code >= 300) {
                    respCallback.onError(code, new IOException("HTTP " + code));
                    return;
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Copies the stream 4096 bytes at a time until read returns -1 at the end of the
                // stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                in.close();
                respCallback.onSuccess(code, body.toString("UTF-8"));
            } finally {
                // Runs after the early return and after either callback, so the connection is
                // released whenever its response code was requested.
                connection.disconnect();
            }
        } catch (IOException e) {
            respCallback.onError(code, e);
        }
    }
}
