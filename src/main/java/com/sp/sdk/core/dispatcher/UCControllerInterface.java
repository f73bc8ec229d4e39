/*
 * Implements ControllerInterface with an empty constructor and empty method bodies, so every call,
 * including init and destroy, returns at once without effect.
 */
package com.sp.sdk.core.dispatcher;

import android.app.Activity;
import android.content.Context;

public class UCControllerInterface implements ControllerInterface {
    public UCControllerInterface(){

    }
    @Override
    public void doInit(Activity activity) {

    }

    @Override
    public void doLogin(Context context, int gameId) {

    }

    @Override
    public void doPay() {

    }

    @Override
    public void doLogout() {

    }

    @Override
    public void doDestroy(Activity activity) {

    }
}
