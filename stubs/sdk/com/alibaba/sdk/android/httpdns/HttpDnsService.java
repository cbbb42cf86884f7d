/*
 * Stand-in for Aliyun HttpDNS's HttpDnsService, the service HttpDns.getService hands out. Only the
 * call the app makes is declared.
 */
package com.alibaba.sdk.android.httpdns;

import java.util.ArrayList;

public interface HttpDnsService {

    void setPreResolveHosts(ArrayList<String> hosts);
}
