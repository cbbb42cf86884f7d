/*
 * Read-only fields for an available update: a version code to compare, text describing the update
 * and the apk address; there are no setters.
 */
package com.gartelin.toqutech.model;

/**
 * 版本检查的结果 (version/check, 整个应答就是这个对象).
 */
public class Update {
    private int version_code;
    private String desc;
    /**
     * 新版本 apk 的下载地址
     */
    private String url;

    public int getVersion_code() {
        return version_code;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }
}
