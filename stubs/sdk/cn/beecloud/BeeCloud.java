/*
 * Stand-in for BeeCloud's BeeCloud entry (app id and secret). The payment service cannot be had
 * on this machine; see BCPay, which always answers unpaid.
 */
package cn.beecloud;

public class BeeCloud {

    /**
     * No service is contacted, so the keys are not kept.
     */
    public static void setAppIdAndSecret(String appId, String appSecret) {
    }
}
