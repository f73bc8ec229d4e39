package com.sp.sdk.service;

import com.sp.sdk.service.GameParams;
import com.sp.sdk.service.GameData;
import com.sp.sdk.service.PayOrder;
import com.sp.sdk.service.ISPInitCallback;
import com.sp.sdk.service.ISPLoginCallback;
import com.sp.sdk.service.ISPLogoutCallback;
import com.sp.sdk.service.ISPPayCallback;

// The core's service, bound by InnerController (the plug-in host).
interface ISPService {
    void doInit(in GameParams params, ISPInitCallback callback);

    void doLogin(ISPLoginCallback callback);

    void doLogout(ISPLogoutCallback callback);

    void doPay(in PayOrder order, ISPPayCallback callback);

    void doGameData(in GameData data);
}
