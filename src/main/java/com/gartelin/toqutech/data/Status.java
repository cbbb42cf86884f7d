/*
 * Holds three enums of constants with no behaviour: login channels, authorization and login
 * outcomes, and login entry points.
 */
package com.gartelin.toqutech.data;

public class Status {
    public static enum LoginType {
        WECHAT, QQ
    }

    public static enum LoginStatus {
        AUTH_CANCLE, AUTH_OK, AUTH_FAILED, AUTH_UNSUPPORT, AUTH_UNKNOW_ERROR, LOGIN_OK, LOGIN_FAILED
    }

    public static enum LoginEntry {
        DEFAULT, MODEL0, MODEL1, MODEL2, MODEL3, MODEL4, USERINFO, SHOP, RANKING, CHANGE_ACCOUNT, MODEL0_ADDCOIN, AWARD, SETTING, ACTIVITY_1, ACTIVITY_2, ACTIVITY_3, ACTIVITY_4
    }

}
