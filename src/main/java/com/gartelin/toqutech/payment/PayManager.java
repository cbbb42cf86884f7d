/*
 * Runs WeChat and Alipay payments through BeeCloud's BCPay. The constructor sets the BeeCloud app
 * id and secret (debug or release pair) and initializes WeChat pay. Each pay call sends an
 * asynchronous request that uses a timestamp as the bill number and carries extra params.
 * payCallback turns the returned result string into either onPaySuccess or an error text, which it
 * stores in the shared errorMessage field. A message to handler then shows that text and passes it
 * to onPayMessage. The Handler is bound to the looper of the thread that builds this object, so
 * that thread needs a Looper.
 */
package com.gartelin.toqutech.payment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.beecloud.BCPay;
import cn.beecloud.BCQuery;
import cn.beecloud.BeeCloud;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;

import com.gartelin.toqutech.app.App;
import com.gartelin.toqutech.util.AppMetaUtil;
import com.gartelin.toqutech.util.Logger;
import com.gartelin.toqutech.util.TimestampUtil;

import java.util.HashMap;
import java.util.Map;

public class PayManager {

    private Context context;
    private PayCallback callback;

    public PayManager(Context context) {
        this.context = context;
        // 初始化BeeCloud, 请确保以下这两个参数在控制台和此处设置一致
        if (Logger.debugEnabled) {
            BeeCloud.setAppIdAndSecret("YOUR_TEST_BEECLOUD_APP_ID", "YOUR_TEST_BEECLOUD_APP_SECRET");
        } else {
            BeeCloud.setAppIdAndSecret("YOUR_BEECLOUD_APP_ID", "YOUR_BEECLOUD_APP_SECRET");
        }
        //微信的初始化
        String result = BCPay.initWechatPay(context, "YOUR_WECHAT_APP_ID");
        // A non-null result from initWechatPay is treated as error text and shown in a Toast.
        if (result != null) Toast.makeText(context, "微信初始化失败：" + result, Toast.LENGTH_LONG).show();

    }

    /**
     * 这是实际上调的微信支付
     */
    public void payByWechat(int total_fee, String billTitle, int prop_id) {
        // 判断微信客户端是否存在以及是否支持微信支付
        if (BCPay.isWXAppInstalledAndSupported() && BCPay.isWXPaySupported()) {
            BCPay.getInstance(context).reqWXPaymentAsync(
                    billTitle,// 订单标题
                    total_fee,//订单总金额, 单位为分
                    TimestampUtil.currentTimestamp(),//订单流水号
                    buildParams(prop_id),//扩展参数(可以null)
                    payCallback);//支付完成后回调入口
        } else {
            Toast.makeText(context, "您尚未安装微信或者安装的微信版本不支持", Toast.LENGTH_LONG).show();
            // No request is sent here, so the caller learns of the missing client through the same
            // onPayMessage path that a failed payment uses.
            if (callback != null) callback.onPayMessage("您尚未安装微信或者安装的微信版本不支持");
        }
    }

    /**
     * Unlike the WeChat path, no client check runs first; the request goes out directly.
     */
    public void payByAlipay(int total_fee, String billTitle, int prop_id) {
        BCPay.getInstance(context).reqAliPaymentAsync(
                billTitle,// 订单标题
                total_fee,//订单总金额, 单位为分
                TimestampUtil.currentTimestamp(),//订单流水号
                buildParams(prop_id),//扩展参数(可以null)
                payCallback);//支付完成后回调入口
    }

    /**
     * getUser() must return a user here, because its id is read directly. For example, prop_id 0
     * gives user_id, app_store and app_version, while prop_id 5 also adds prop_id "5".
     */
    public Map<String, String> buildParams(int prop_id) {
        Map<String, String> params = new HashMap<String, String>();
        String app_store = AppMetaUtil.getMetaData(context, "UMENG_CHANNEL");
        String user_id = String.valueOf(App.getInstance().getUser().getId());
        String str_prop_id = String.valueOf(prop_id);
        String app_version = AppMetaUtil.getVersionName(context);

        //以下为可选参数,可自定义在此处
        params.put("user_id", user_id);
        if (prop_id != 0) {
            params.put("prop_id", str_prop_id);
        }
        //额外参数
        params.put("app_store", app_store);
        params.put("app_version", app_version);

        return params;
    }

    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    /**
     * 获取订单支付的详情
     */
    public void queryBill(String billNo, BCCallback callback) {
        // The caller's callback gets the query result directly; payCallback and handler play no
        // part.
        BCQuery.getInstance().queryBillByIDAsync(billNo, callback);
    }

    /**
     * Success calls onPaySuccess right inside done, on whatever thread runs done. Only the message
     * side goes through handler.
     */
    BCCallback payCallback = new BCCallback() {

        @Override
        public void done(BCResult arg0) {

            BCPayResult payResult = (BCPayResult) arg0;

            String result = payResult.getResult();

            // Cleared on every result, so text from an earlier failure is never shown again.
            errorMessage = "";

            Message msg = handler.obtainMessage();

            // The default code 2 is what handler acts on. Success changes it to 0, which handler
            // ignores, so a success produces no Toast and no onPayMessage. For example, CANCEL
            // keeps code 2 with "用户取消支付", which is both toasted and passed to onPayMessage.
            msg.what = 2;

            //result说明
            //SUCCESS - 支付成功,FAIL - 支付失败,CANCEL - 用户取消,UNKNOWN - 未知状态
            if (result.equals("SUCCESS")) {
                msg.what = 0;
                if (callback != null) {
                    callback.onPaySuccess(payResult);
                }
            } else if (result.equals("CANCEL")) {
                errorMessage = "用户取消支付";
            } else if (result.equals("FAIL")) {
                errorMessage = "支付失败, 原因: " + payResult.getErrCode() +
                        " # " + payResult.getErrMsg() +
                        " # " + payResult.getDetailInfo();
                //errMSg取值为PAY_FACTOR_NOT_SET时, detailInfo将显示支付渠道支付要素的填写情况
                if (payResult.getErrMsg().equals("PAY_FACTOR_NOT_SET")
                        && payResult.getDetailInfo().startsWith("支付宝参数")) {
                    // This fixed text replaces the detailed failure text only for
                    // PAY_FACTOR_NOT_SET whose detail begins with the Alipay-parameter prefix.
                    errorMessage = "支付失败：由于支付宝政策原因，故不再提供支付宝支付的测试功能，给您带来的不便，敬请谅解";
                }
            } else if (result.equals("UNKNOWN")) {
                errorMessage = "订单状态未知";
            } else {
                // Any result string outside the four known values ends up here.
                errorMessage = "invalid return";
            }
            handler.sendMessage(msg);
        }
    };
    /**
     * Written in done and read in handleMessage; the handler uses whatever value this holds when
     * the message is processed.
     */
    String errorMessage;
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 2:
                    // An empty or null text skips the Toast, but onPayMessage is still called with
                    // it.
                    if (errorMessage != null && !"".equals(errorMessage)) {
                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                    if (callback != null) {
                        callback.onPayMessage(errorMessage);
                    }
                    break;
                default:
                    break;
            }
            // Returning true marks every message as handled, including ones with codes it ignores.
            return true;
        }
    });

    public interface PayCallback {
        void onPaySuccess(BCPayResult payResult);

        void onPayMessage(String message);
    }
}
