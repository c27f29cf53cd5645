package com.ae.login.constants;

import com.ae.login.bean.WXAccessToken;
import com.ae.login.bean.WXUser;

/**
 * Global mutable WeChat settings and login state: initWxInfo sets the four credentials, and
 * LoginMgr writes the latest auth code, state, token and user here.
 */
public class WXConstants {
    public static String APP_ID = "YOUR_WX_APP_ID";
    public static String APP_KEY = "YOUR_WX_APP_SECRET";
    public static String API_KEY = "YOUR_WX_API_KEY";
    public static String MCH_ID = "YOUR_WX_MCH_ID";
    public static String state;
    public static String code;
    public static WXAccessToken token = null;
    public static WXUser user = null;


    //初始化微信信息
    public static void initWxInfo(String appId,String appKey,String apiKey,String machId){
        APP_ID = appId;
        APP_KEY = appKey;
        API_KEY = apiKey;
        MCH_ID = machId;
    }

}
