/*
 * Calls init and destroy on a class found by name at construction, using reflection and passing
 * the given Activity; doLogin, doPay and doLogout do nothing.
 */
package com.sp.sdk.core.dispatcher;

import android.app.Activity;
import android.content.Context;

import java.lang.reflect.Method;

public class MatrixController implements ControllerInterface {
    private Class matrixClass;
    public MatrixController(){
        try {
            // If the class cannot be found, the exception is printed and matrixClass stays null,
            // so later doInit and doDestroy calls fail inside their own catch blocks.
            matrixClass = Class.forName("com.qihoo.gamecenter.sdk.matrix.Matrix");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void doInit(Activity activity) {
        try {
            // getDeclaredMethod finds only a method declared on that class itself with a single
            // Activity parameter; passing null as the receiver to invoke targets a static method.
            Method initMethod = matrixClass.getDeclaredMethod("init",Activity.class);
            initMethod.invoke(null,activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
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
        try {
            Method destroyMethod = matrixClass.getDeclaredMethod("destroy",Activity.class);
            destroyMethod.invoke(null,activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
