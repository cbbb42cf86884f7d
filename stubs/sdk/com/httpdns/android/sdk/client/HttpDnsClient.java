/*
 * Stand-in for the HttpDNS client service. No HttpDNS service can be reached from this machine,
 * so it resolves nothing: hosts are left to the system resolver, as the request interceptor
 * expects.
 */
package com.httpdns.android.sdk.client;

import android.content.Context;

import java.util.ArrayList;

public class HttpDnsClient {
    private static HttpDnsClient instance;

    public static synchronized HttpDnsClient getService(Context context, String accountId) {
        if (instance == null) {
            instance = new HttpDnsClient();
        }
        return instance;
    }

    /**
     * Nothing is resolved ahead, since there is no service to ask.
     */
    public void setPreResolveHosts(ArrayList<String> hosts) {
    }
}
