/*
 * Pairs a name with an icon resource id, both set once by the constructor and only read through
 * getters afterwards.
 */
package com.gartelin.toqutech.model;

/**
 * 分享菜单里的一个平台: 名称和图标.
 */
public class ShareEntity {
    private String name;
    /**
     * drawable 资源 id
     */
    private int icon;

    public ShareEntity(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }
}
