/*
 * Bound service exposing the SDK to another process through ISPService. Each binder call goes to
 * SPGameController, and each local callback is wrapped so its result reaches the remote callback.
 * doInit uses the game's main activity from InnerController, so that activity must be set before
 * doInit arrives. Every wrapper skips a null remote callback and catches RemoteException, printing
 * it instead of throwing it back into the controller.
 */
package com.sp.sdk.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.sp.sdk.core.InnerController;
import com.sp.sdk.core.SPGameController;
import com.sp.sdk.core.callback.SPInitCallback;
import com.sp.sdk.core.callback.SPLoginCallback;
import com.sp.sdk.core.callback.SPLogoutCallback;
import com.sp.sdk.core.callback.SPPayCallback;

/**
 * The core's service: InnerController binds it and each ISPService call is handed to
 * SPGameController for the game's main activity.
 */
public class SPService extends Service {

    private static final String TAG = SPService.class.getSimpleName();

    /**
     * One stub per service instance, returned for every bind.
     */
    private final ISPService.Stub mBinder = new ISPService.Stub() {

        @Override
        public void doInit(GameParams params, final ISPInitCallback callback) {
            Log.i(TAG, "service doInit...");
            // Only the screen orientation is taken from params. The result code is passed on and
            // msg is dropped, because ISPInitCallback.onResult takes only the code.
            SPGameController.getInstance().init(getGameActivity(), params.getScreenOrientation(), new SPInitCallback() {
                @Override
                public void onResult(int code, String msg) {
                    try {
                        if (callback != null) {
                            callback.onResult(code);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void doLogin(final ISPLoginCallback callback) {
            Log.i(TAG, "service doLogin...");
            // The controller's login result object reaches the remote callback unchanged.
            SPGameController.getInstance().login(new SPLoginCallback() {
                @Override
                public void onResult(LoginResponse loginRsp) {
                    try {
                        if (callback != null) {
                            callback.onResult(loginRsp);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void doLogout(final ISPLogoutCallback callback) {
            Log.i(TAG, "service doLogout...");
            // The listener is set before logout is called, so the result of this logout reaches
            // the given callback.
            SPGameController.getInstance().setLogoutListener(new SPLogoutCallback() {
                @Override
                public void onResult(int code, String msg) {
                    try {
                        if (callback != null) {
                            callback.onResult(code, msg);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
            SPGameController.getInstance().logout();
        }

        @Override
        public void doPay(PayOrder order, final ISPPayCallback callback) {
            Log.i(TAG, "service doPay...");
            // Only money, extend info, product id and product name reach the controller; the pay
            // result comes back as a PayOrder.
            SPGameController.getInstance().pay(order.getMoney(), order.getExtendInfo(),
                    order.getProductid(), order.getProductname(), new SPPayCallback() {
                        @Override
                        public void onResult(PayOrder payResult) {
                            try {
                                if (callback != null) {
                                    callback.onResult(payResult);
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }

        @Override
        public void doGameData(GameData data) {
            Log.i(TAG, "service doGameData...");
            // The data type is passed separately as well as inside data; role reports have no
            // callback.
            SPGameController.getInstance().setGameData(data, data.getDataType());
        }
    };

    /**
     * Read on each call, so doInit uses whatever main activity is current then.
     */
    private static Activity getGameActivity() {
        return InnerController.getInstance().getGameMainActivity();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same binder.
        return mBinder;
    }
}
