/*
 * Mutable envelope filled field by field through setters. json and flag can be set but have no
 * getters here, so only ret, msg and data are read back.
 */
package com.gartelin.toqutech.model;

/**
 * 服务器应答的外壳 {ret, msg, data}. ret 为 0 表示成功, data 是解析好的对象 (由 ResponseConverter 填入).
 */
public class HttpResult {
    private int ret;
    private String msg;
    /**
     * Typed as Object, so readers must cast it to the type they expect.
     */
    private Object data;
    /**
     * data 的原始 JSON 文本
     */
    private String json;
    /**
     * 1 表示带着可用的数据, 0 表示没有
     */
    private int flag;

    public HttpResult() {
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
