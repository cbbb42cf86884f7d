/*
 * Stand-in for Aliyun HttpDNS's entry HttpDns (com.alibaba.sdk.android.httpdns). No HttpDNS
 * service can be reached from this machine, so the service it hands out resolves nothing: hosts
 * are left to the system resolver, as the request interceptor expects.
 */
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.util.ArrayList;

public class HttpDns {
    private static HttpDnsService instance;

    /**
     * accountId is ignored here, whereas HttpDNS binds the service to that account.
     */
    public static synchronized HttpDnsService getService(Context context, String accountId) {
        if (instance == null) {
            instance = new HttpDnsService() {
                /**
                 * Nothing is resolved ahead, since there is no service to ask.
                 */
                @Override
                public void setPreResolveHosts(ArrayList<String> hosts) {
                }
            };
        }
        return instance;
    }
}
