/*
 * Bridges a WebView page to the game SDK. Methods marked @JavascriptInterface let page script
 * start login, read stored session values from preferences, set the server, pay and report role
 * data, each forwarded to SPGameSDK.defaultSDK(). Login first needs a method name, supplied by
 * login(String). It then needs storage permissions. After that it reports LOGINING with that name
 * to mJSCallback and later reports the SDK result as SUCCESS with the response, or as FAIL.
 */
package com.sp.sdk.core;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.sp.channel.utils.ToastUtils;
import com.sp.channel.utils.XPreferenceUtil;
import com.sp.sdk.entity.LoginResponse;
import com.sp.sdk.utils.PermissionUtils;
import com.tencent.smtt.sdk.WebView;

public class JSInterface {
    /**
     * Used for toasts, the permission check and every preference read.
     */
    private Activity mActivity;
    private WebView mWebView;
    /**
     * Receives login progress and results for the page; setJSCallback can replace it.
     */
    private SPCallback mJSCallback;
    private String username = "";
    private String sessionId = "";
    private String timestamp;
    private String token;

    /**
     * Set by login(String). The no-argument login refuses to run while it is empty.
     */
    private String mMethodName;
    /**
     * Keeps the activity and the JS callback.
     */
    public JSInterface(Activity activity, WebView webview, SPCallback jsCallback) {
        mActivity = activity;
        mJSCallback = jsCallback;
    }
    /**
     * Guards run in order: the method name is checked, then permissions. Each failing guard toasts
     * and returns, so the page has to call login again.
     */
    public void login() {
        if (TextUtils.isEmpty(mMethodName)) {
            ToastUtils.toastShort(mActivity, "没有初始化回调函数");
            return;
        }
        String perms[] = {"android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"};

        // The 102 passed here is the permission request code.
        if (!PermissionUtils.checkMorePermissionAndRequest(mActivity, perms, 102)) {
            ToastUtils.toastShort(mActivity, "正在请求权限...");
            return;
        }

        if (mJSCallback != null) {
            mJSCallback.onStartLogin(SPSDKStatusCode.LOGINING, mMethodName);
        }


        // The SDK's own result codes are ignored: success is forwarded as SUCCESS with the
        // response, and failure as FAIL.
        SPGameSDK.defaultSDK().login(mActivity, new SPCallback<LoginResponse>() {
            @Override
            public void onStartLogin(int loginCode, String methodName) {

            }

            @Override
            public void onSuccess(int loginCode, LoginResponse loginResult) {
                if (mJSCallback != null) {
                    mJSCallback.onSuccess(SPSDKStatusCode.SUCCESS, loginResult);
                }
            }

            @Override
            public void onFailure(int loginCode) {
                if (mJSCallback != null) {
                    mJSCallback.onFailure(SPSDKStatusCode.FAIL);
                }
            }
        });
    }

    @JavascriptInterface
    public void login(String methodName) {
        mMethodName = methodName;
        login();
    }


    @JavascriptInterface
    public String getLoginInfo() {
        // Returns an empty string when no loginInfo has been stored.
        return XPreferenceUtil.getPreference(mActivity, "loginInfo", "");
    }

    @JavascriptInterface
    public String getUserName() {
        return SPGameSDK.defaultSDK().getUsername();
    }

    @JavascriptInterface
    public String getSessionID() {
        // Each call reloads the value from preferences, overwriting anything set through
        // setSessionId.
        sessionId = XPreferenceUtil.getPreference(mActivity, "sessionId", "");
        return sessionId;
    }

    @JavascriptInterface
    public String getToken() {
        token = XPreferenceUtil.getPreference(mActivity, "token", "");
        return token;
    }

    @JavascriptInterface
    public String getTimestamp() {
        timestamp = XPreferenceUtil.getPreference(mActivity, "timestamp", "");
        return timestamp;
    }





    public void setUsername(String username) {
        this.username = username;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @JavascriptInterface
    public void setServerId(String serverId) {
        // The server id must be set before enterdata runs, which is why the two calls come in this
        // order.
        SPGameSDK.defaultSDK().setServerID(serverId);
        SPGameSDK.defaultSDK().enterdata(mActivity);
    }

    @JavascriptInterface
    public String getGameId() {
        return SPGameSDK.defaultSDK().getGameParams().getGameId();
    }

    @JavascriptInterface
    public void pay(String productID, String productPrice, String extraInfo) {
        // Only the price and extra info are passed to the SDK, together with the activity.
        SPGameSDK.defaultSDK().pay(mActivity,productPrice,extraInfo);
    }
    public void setJSCallback(SPCallback jsCallback) {
        this.mJSCallback = jsCallback;
    }
    @JavascriptInterface
    public void setGameData(String updateType, String serviceid,String serviceName,String roleId, String roleName,
                            String level, String partyName, String gameName, String roleType, String vip, String gamemoney,String roleCTime1) {
        // All twelve string arguments are passed through unchanged and in the same order.
        SPGameSDK.defaultSDK().setGameData(updateType,serviceid,serviceName,roleId,roleName,level,partyName,gameName,roleType,vip,gamemoney,roleCTime1);

    }




}
