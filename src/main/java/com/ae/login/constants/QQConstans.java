package com.ae.login.constants;

/**
 * Mutable QQ credentials; initQQInfo replaces only APP_ID.
 */
public class QQConstans {
    public static String APP_ID = "YOUR_QQ_APP_ID";
    public static String APP_KEY = "YOUR_QQ_APP_KEY";

    public static void initQQInfo(String appId){
        APP_ID = appId;
    }
}
