/*
 * Stand-in for BeeCloud's BCPayResult: the answer to a payment request. result is one of
 * "SUCCESS", "FAIL", "CANCEL" or "UNKNOWN".
 */
package cn.beecloud.entity;

import cn.beecloud.async.BCResult;

public class BCPayResult extends BCResult {
    private final String result;
    private final Integer errCode;
    private final String errMsg;
    private final String detailInfo;
    private final String id;

    public BCPayResult(String result, Integer errCode, String errMsg, String detailInfo, String id) {
        this.result = result;
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.detailInfo = detailInfo;
        this.id = id;
    }

    public String getResult() {
        return result;
    }

    public Integer getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getDetailInfo() {
        return detailInfo;
    }

    /** The id of the bill paid, to query it by; null when nothing was paid. */
    public String getId() {
        return id;
    }
}
