/*
 * Stand-in for the outside com.ab.ss request library, which can't be had here: a request's
 * params, sent as a URL-encoded query string.
 */
package com.ab.ss;

import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class RequestParams {

    private final Map params = new LinkedHashMap();

    public void put(String key, String value) {
        params.put(key, value);
    }

    /** The platform: OS and its version. */
    public void addCommonParams() {
        put("os", "android");
        put("os_version", Build.VERSION.RELEASE);
        put("api_level", String.valueOf(Build.VERSION.SDK_INT));
    }

    /** The device: maker, model and language. */
    public void addBaseParams() {
        put("brand", Build.BRAND);
        put("model", Build.MODEL);
        put("lang", Locale.getDefault().toString());
    }

    public String getQueryString() throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        for (Iterator it = params.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode((String) entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return query.toString();
    }
}
