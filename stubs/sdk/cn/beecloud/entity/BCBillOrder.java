/*
 * Stand-in for BeeCloud's BCBillOrder: a bill found by a query.
 */
package cn.beecloud.entity;

public class BCBillOrder {
    private final String billNum;

    public BCBillOrder(String billNum) {
        this.billNum = billNum;
    }

    public String getBillNum() {
        return billNum;
    }
}
