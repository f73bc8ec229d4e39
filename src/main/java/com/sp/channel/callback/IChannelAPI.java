/*
 * Declares the operations a channel integration offers a game. These cover setup with config and a
 * result callback, plus login, logout, payment and exit, each with its own callback. They also
 * cover role data reporting and hooks the host Activity calls from its matching lifecycle methods
 * and result handlers.
 */
package com.sp.channel.callback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sp.channel.entity.ConfigParams;
import com.sp.channel.entity.XGameData;

public interface IChannelAPI {
    void init(Activity activity, ConfigParams configParams, ChInitCallback initCallback);
    void login(ChLoginCallback loginCallback);
    void setLogoutListener(ChLogoutCallback logoutListener);
    void setGameData(XGameData data);
    void logout();
    /**
     * Payment details arrive as strings; the outcome is delivered through payCallback's onResult
     * as an XPayOrder.
     */
    void pay(final String price, final String extendInfo, final String productId, final String productName, final ChPayCallback payCallback);
    void exit();
    void exit(ChExitListener exitListener);
    void onCreate(Activity activity, Bundle bundle);
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
    void onStart(Activity activity);
    void onResume(Activity activity);
    void onPause(Activity activity);
    void onStop(Activity activity);
    void onRestart(Activity activity);
    void onNewIntent(Activity activity, Intent intent);
    void onBackPressed(Activity activity);
    void onDestroy(Activity activity);
}
