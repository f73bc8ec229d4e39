/*
 * Collects server addresses, endpoint paths, result codes, broadcast actions, storage names and
 * manifest meta-data keys. Most endpoint fields start as bare paths and become full URLs only once
 * updateUrl has prefixed BASE_URL to each; isInit records that this has happened. Fields built
 * from BASE_URL or BASE_H5_URL in their own initializers are fixed when the class loads. A later
 * change to BASE_URL therefore reaches only the paths that updateUrl prefixes.
 */
package com.sp.channel.master;

public class Constant {

    /**
     * BASE_URL is not final so it can be changed before updateUrl prefixes it onto the paths
     * below.
     */
    public static String BASE_URL         = "https://api.example";
    /**
     * The H5 URLs further down are concatenated from this value when the class loads, so assigning
     * it later does not change them.
     */
    public static String BASE_H5_URL      = "http://h5.example";

    public static final String SP_URL                   = "https://api.example";
    public static final String QR_URL                   = "http://www.partner.example";

    public static final String SP_MOBILE_URL                = "https://api.example";
    public static final String QR_MOBILE_URL                    = "https://api.example";

    public  static String LOGIN                           = "/login.php";
    /**
     * Ends in ?, so text appended to the full URL becomes its query string.
     */
    public  static String AO_LOGIN                        = "/login.php?";
    public  static String XSDK_LOGIN                      = "/api/combine_sdk/login.php";
    public  static String BROADCAST                       = "/api/sdk.php";
    public  static String REGISTER                        = "/api/register.php";
    /**
     * Several names share one path: FIND_PASSWORD and FIND_EMAIL_PASSWORD, REGISTER and
     * PHONE_LOGIN, BROADCAST and BULLETIN, GAME_SERVICE and DOWNLOAD_STATISTICS, and DATA_ACTIVE,
     * ENTER_DATA and PAY_DATA. updateUrl still prefixes each of them on its own.
     */
    public  static String FIND_PASSWORD                   = "/getpass.php";
    public  static String FIND_EMAIL_PASSWORD             = "/getpass.php";
    public  static String PHONE_LOGIN                     = "/api/register.php";
    public  static String TIME                            = "/api/timestamp.php";
    public  static String QQ_GROUP                        = "/api/qq_group.php";
    public  static String USER_SECURITY                   = "/users/users_do.php";
	public  static String JQ_YIBAO_PAY                  = "/pay.php";
    public  static String XCHANNEL_PAY                            = "/api/combine_sdk/pay.php";
    public  static String BULLETIN              = "/api/sdk.php";
    public  static String ALL_GAME              = "/api/data_json.php?name=all-game";
    /**
     * Ends in _sp_param=, so text appended to the full URL becomes that parameter's value.
     */
    public  static String QQ_LOGIN              = "/api/qq.php?_qq_action=login&app=1&_sp_param=";
    public  static String DATA_ACTIVE                 = "/api/tj.php";
    public  static String IP_ADDRESS                 = "/api/app.php?do=get_ip";
    public  static String USER_INFO                 = "/users/users_index.php?return_json=1";
    public  static String GAME_SERVICE                 = "/api/app.php";
    public  static String DOWNLOAD_STATISTICS                 = "/api/app.php";
    public  static String LOGIN_CHECK                 = "/api/user_info_jsonp.php";
    public  static String JOINQQGROUP                  = "/api/qq_group.php?game=ht";
    public  static String ENTER_DATA                   = "/api/tj.php";
    public  static String PAY_DATA                     = "/api/tj.php";
    public  static String BIND_PHONE                   = "/users/users_index.php";

    /**
     * Built from BASE_URL while the class loads, when it still holds its literal value, and left
     * out of updateUrl. It therefore never picks up a changed BASE_URL; ID_CARD_VERIFY behaves the
     * same way.
     */
    public  static String TITLE_PAY_QUESTION              = BASE_URL+"/tg/sdk_question/";
    public  static String CUSTOMER_SERVICE                = "http://www15.53kf.com/webCompany.php?arg=YOUR_53KF_ID&style=1";
    public static final String SP_CUSTOMER_PROTOCOL     = "http://mobile.example/html/usersProtocol.html";
    public static final String QR_CUSTOMER_PROTOCOL     = "http://mobile.example/html/usersProtocol_qr.html";

	public static final String QR_CUSTOMER_OTHER     = "http://mobile.example/html/usersProtocol_other.html";
    public static final String ID_CARD_VERIFY           = BASE_URL+"/special/id_card/";

	/**
	 * Already absolute, so updateUrl leaves these two alone, while BALANCE_PAY below is a path and
	 * gets prefixed.
	 */
	public static       String XIAOGUN_PAY         = "https://api.example/pay/guild_cps/index.php";
	public static       String UN_PAY              = "https://api.example/pay/unpay/";
    public static       String BALANCE_PAY        = "/api/combine_sdk/pay/yyb.php";

    /**
     * Must run after BASE_URL has its final value and before the endpoint fields are read as URLs.
     * Each path is prefixed once: LOGIN goes from /login.php to BASE_URL followed by /login.php.
     * The isInit guard makes later calls change nothing, even if BASE_URL changes in between.
     */
    public static void updateUrl(){
        if(!isInit){
            LOGIN                           = BASE_URL+LOGIN;
            AO_LOGIN                        = BASE_URL+AO_LOGIN;
            XSDK_LOGIN                      = BASE_URL+XSDK_LOGIN;
            BROADCAST                       = BASE_URL+BROADCAST;
            REGISTER                        = BASE_URL+REGISTER;
            FIND_PASSWORD                   = BASE_URL+FIND_PASSWORD;
            FIND_EMAIL_PASSWORD             = BASE_URL+FIND_EMAIL_PASSWORD;
            PHONE_LOGIN                     = BASE_URL+PHONE_LOGIN;
            TIME                            = BASE_URL+TIME;
            QQ_GROUP                        = BASE_URL+QQ_GROUP;
            USER_SECURITY                   = BASE_URL+USER_SECURITY;
		    JQ_YIBAO_PAY          = BASE_URL+JQ_YIBAO_PAY;
            XCHANNEL_PAY          = BASE_URL+XCHANNEL_PAY;
            BULLETIN              = BASE_URL+BULLETIN;
            ALL_GAME              = BASE_URL+ALL_GAME;
            QQ_LOGIN              = BASE_URL+QQ_LOGIN;
            DATA_ACTIVE           = BASE_URL+DATA_ACTIVE;
            IP_ADDRESS            = BASE_URL+IP_ADDRESS;
            USER_INFO             = BASE_URL+USER_INFO;
            GAME_SERVICE          = BASE_URL+GAME_SERVICE;
            DOWNLOAD_STATISTICS   = BASE_URL+DOWNLOAD_STATISTICS;
            LOGIN_CHECK           = BASE_URL+LOGIN_CHECK;
            JOINQQGROUP           = BASE_URL+JOINQQGROUP;
            ENTER_DATA           = BASE_URL+ENTER_DATA;
            PAY_DATA           = BASE_URL+PAY_DATA;
            BALANCE_PAY         = BASE_URL+BALANCE_PAY;
            BIND_PHONE = BASE_URL+BIND_PHONE;
            isInit = !isInit;
        }
    }

    public static final String MOBILE_MAIN_URL            = BASE_H5_URL+"/";
	
	public static final String KEFU_URL                  = BASE_H5_URL+"/kefu/";

    public static final String SPECIAL_KEFU_URL           = BASE_H5_URL+"/html/kefu_forsdk_nomore.html";
	
	public static final String VOUCHER_URL                = BASE_H5_URL+"/voucher/?t=s";

    public static final String GAME_CARD_URL           = BASE_H5_URL+"/game_card.php?do=get_card";

    public static final String NO_LOGO_GAME_CARD_URL           = BASE_H5_URL+"/game_card_nologo.php?do=get_card";


    /**
     * SUCCESS and SUCCESS_INT are the string and int forms of code 0; FAILURE is the string form
     * of -1.
     */
    public static final String   SUCCESS              = "0";
    public static final int SUCCESS_INT = 0;
    public static final String   FAILURE              = "-1";
    public static final String   NUMBER              = "1";
    public static final int   THREAD_NUMBER              = 3;
    /**
     * Set only by updateUrl; resetting it to false would prefix BASE_URL a second time.
     */
    public static       boolean  isInit              = false;


    public static final String BIND_PHONE_RECEIVER = "com.cs.csgamesdk.bindphonereceiver";
    public static final String MODIFY_PASSWORD_RECEIVER = "com.cs.csgamesdk.modifypasswordreceiver";
    public static final String LOGOUT_RECEIVER = "com.cs.csgamesdk.logout";

    public static final String SAVE_DIR = "SPSDK";
    public static final String MOBILE_LOGIN_FILE = "mobilelogin";
    public static final String LOGIN_HISTORY_FILE = "csloginhistory";

    //meta-data 键名
    public static final String META_GAME_ID = "game_id";
    public static final String META_GAME_NAME = "game_name";
    public static final String META_CHANNELS = "sp_channel";
    public static final String META_UNION = "union";
    public static final String META_DEVELOPER_SERVER = "developer_server";
    public static final String META_AD_PARAM = "ad_param";
    public static final String META_PLATFORM = "platform";
    public static final String META_GAME_ALIAS = "game_alias";

    public static final String SPF_NAME = "sp_spf";
    public static final int SPF_KEY_SDKVERSION_DEFVALUE = 100;

}
