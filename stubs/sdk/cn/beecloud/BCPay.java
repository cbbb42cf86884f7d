/*
 * Stand-in for BeeCloud's BCPay (WeChat and Alipay payments). No payment service can be had on
 * this machine, so every payment request ALWAYS answers unpaid: the callback gets a "FAIL"
 * BCPayResult, posted on the main looper. Only a test's own call to setNextResultForTests can
 * make the next answer another result; main code never calls it.
 */
package cn.beecloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;

public class BCPay {
    private static final int ERR_CODE_UNAVAILABLE = -1;
    private static final String ERR_MSG_UNAVAILABLE = "PAY_SERVICE_UNAVAILABLE";

    private static BCPay instance;
    private static BCPayResult nextResult;

    public static synchronized BCPay getInstance(Context context) {
        if (instance == null) {
            instance = new BCPay();
        }
        return instance;
    }

    /**
     * For tests only: the next payment request answers the given result instead of "FAIL".
     * The answer after it is "FAIL" again.
     */
    public static synchronized void setNextResultForTests(BCPayResult result) {
        nextResult = result;
    }

    /**
     * Returns null, the SDK's "initialised" answer; no WeChat client is contacted.
     */
    public static String initWechatPay(Context context, String wechatAppId) {
        return null;
    }

    /**
     * Answers true so that a WeChat payment goes on to its (unpaid) answer.
     */
    public static boolean isWXAppInstalledAndSupported() {
        return true;
    }

    public static boolean isWXPaySupported() {
        // Always true in this stub, whereas BeeCloud asks the installed WeChat app whether it
        // supports payment.
        return true;
    }

    public void reqWXPaymentAsync(String billTitle, Integer billTotalFee, String billNum,
                                  Map<String, String> optional, BCCallback callback) {
        // The title, fee, bill number and optional map are ignored here; BeeCloud sends them to
        // its service to create the bill before paying.
        answer("WeChat", callback);
    }

    public void reqAliPaymentAsync(String billTitle, Integer billTotalFee, String billNum,
                                   Map<String, String> optional, BCCallback callback) {
        answer("Alipay", callback);
    }

    private static void answer(String channel, final BCCallback callback) {
        final BCPayResult result;
        synchronized (BCPay.class) {
            result = nextResult != null ? nextResult
                    : new BCPayResult("FAIL", ERR_CODE_UNAVAILABLE, ERR_MSG_UNAVAILABLE,
                    channel + " payment is not available on this machine", null);
            nextResult = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.done(result);
            }
        });
    }
}
