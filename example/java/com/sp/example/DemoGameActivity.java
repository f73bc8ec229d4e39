/*
 * The game's main Activity, wired to the SDK singleton SPGameController. onCreate starts SDK init
 * in vertical orientation, then registers a logout listener. Every later lifecycle, intent,
 * activity-result and permission callback calls super first, then passes the same arguments on to
 * the controller. login() is public so a host, here ExampleLauncher, can start login after init.
 * Each SDK callback only prints what it receives.
 */
package com.sp.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sp.sdk.core.SPGameController;
import com.sp.sdk.core.callback.SPInitCallback;
import com.sp.sdk.core.callback.SPLoginCallback;
import com.sp.sdk.core.callback.SPLogoutCallback;
import com.sp.sdk.service.LoginResponse;

/**
 * Example: the game's side of the SDK. A game's own Activity forwards its lifecycle to
 * SPGameController, inits the SDK in onCreate, listens for logout and calls login. Every callback
 * is printed.
 */
public class DemoGameActivity extends Activity {

    /** The last init code, -1 until the init callback answers. */
    public int initCode = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Init reports back asynchronously. The callback stores its code in initCode, which
        // ExampleLauncher reads once the main looper has idled; until then initCode stays -1.
        SPGameController.getInstance().onCreate(this, savedInstanceState,
                SPGameController.ORIENTATION_VERTICAL, new SPInitCallback() {
                    @Override
                    public void onResult(int code, String msg) {
                        initCode = code;
                        System.out.println("init code=" + code + " msg=" + msg);
                    }
                });
        // The listener is set after the init call in the same onCreate, so it is in place before
        // login() can run.
        SPGameController.getInstance().setLogoutListener(new SPLogoutCallback() {
            @Override
            public void onResult(int code, String msg) {
                System.out.println("logout code=" + code + " msg=" + msg);
            }
        });
    }

    public void login() {
        SPGameController.getInstance().login(new SPLoginCallback() {
            @Override
            public void onResult(LoginResponse rsp) {
                // Any unset field of the response prints as "null" through string concatenation.
                // Session id and token are printed in full.
                System.out.println("login status=" + rsp.getStatus() + " msg=" + rsp.getMsg()
                        + " username=" + rsp.getUsername() + " session_id=" + rsp.getSession_id()
                        + " token=" + rsp.getToken());
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This override and the ones below follow the same pattern: super first, then forward. The
        // controller learns of each event only through these calls, so removing a forward hides
        // that event from the SDK.
        SPGameController.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SPGameController.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SPGameController.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SPGameController.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SPGameController.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SPGameController.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The controller receives the new intent itself; getIntent() is not updated here.
        SPGameController.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SPGameController.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results reach the SDK only through this forward, including requests the SDK
        // makes itself.
        SPGameController.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
