/*
 * Integer codes for the login flow: outcomes passed to loginResult, and the platform ids Login
 * dispatches on.
 */
package com.ae.login.constants;

public class Code {
    public static final int ReqState_no_wechat  = 3;
    public static final int ReqState_wait       = 2;
    public static final int ReqState_cancel     = -1;
    public static final int ReqState_ok         = 0;
    public static final int ReqState_faild      = 1;

    /**** 微信还是QQ *****/
    public static final int PLATFORM_NONE = 0;
    public static final int PLATFORM_WX     = 1;
    public static final int PLATFORM_QQ     = 2;
}
