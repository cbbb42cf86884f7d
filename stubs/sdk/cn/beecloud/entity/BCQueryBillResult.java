/*
 * Stand-in for BeeCloud's BCQueryBillResult: the answer to a bill query. resultCode 0 means the
 * bill was found; any other code comes with a null bill.
 */
package cn.beecloud.entity;

import cn.beecloud.async.BCResult;

public class BCQueryBillResult extends BCResult {
    private final Integer resultCode;
    private final BCBillOrder bill;

    public BCQueryBillResult(Integer resultCode, BCBillOrder bill) {
        this.resultCode = resultCode;
        this.bill = bill;
    }

    public Integer getResultCode() {
        return resultCode;
    }

    public BCBillOrder getBill() {
        return bill;
    }
}
