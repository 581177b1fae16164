/*
 * One shared asynchronous HTTP client for the whole app, configured once to follow redirects.
 */
package com.bribevia.shealat;

import com.loopj.android.http.AsyncHttpClient;

public class ShealatClient {
    public static AsyncHttpClient client = new AsyncHttpClient();

    static {
        client.setEnableRedirects(true);
    }
}
