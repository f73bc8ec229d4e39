/*
 * Declares init, login, pay, logout and destroy calls; MatrixController and UCControllerInterface
 * implement it.
 */
package com.sp.sdk.core.dispatcher;

import android.app.Activity;
import android.content.Context;

public interface ControllerInterface {
    void doInit(Activity activity);

    void doLogin(Context context, int gameId);

    void doPay();

    void doLogout();

    void doDestroy(Activity activity);
}
