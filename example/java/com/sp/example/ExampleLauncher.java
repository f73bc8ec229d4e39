/*
 * A JUnit test run under Robolectric that drives DemoGameActivity against a local
 * AccountServerStub. It points the SDK's URLs at the stub, grants permissions, builds the activity
 * (which inits the SDK), prints initCode, and then calls login. It then prints the text and hints
 * of the named views in the latest dialog. The stub is stopped in finally on every path.
 */
package com.sp.example;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sp.channel.master.Constant;
import com.sp.channel.utils.XResourceUtil;
import com.sp.sdk.utils.HttpUtils;
import com.sp.stub.AccountServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Example launcher (mvn test -Pexample): Robolectric hosts the demo game, which talks to the
 * account-server stand-in on 127.0.0.1. Prints the init result and what the login dialog shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ExampleLauncher {

    /**
     * Resource names looked up with XResourceUtil.getId in the dialog's package. A name that is
     * not found, or a view that is not a TextView, is skipped.
     */
    private static final String[] FIELDS = {"et_login_username", "et_login_password",
            "btn_login_login", "quick_register", "txt_register", "txt_login_forget_password"};

    @Test
    public void runDemoGame() throws Exception {
        // The stub must be running and its URL in place before the activity is built, because init
        // reads the URL then.
        AccountServerStub server = new AccountServerStub();
        // The SDK reads BASE_URL once, when init calls Constant.updateUrl().
        Constant.BASE_URL = server.start();
        // HttpUtils keeps its own host setting, so it is set to the same stub as well.
        HttpUtils.CONFIG_HOST = server.getBaseUrl();
        System.out.println("account server stand-in at " + Constant.BASE_URL);
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Granted under Robolectric so that device-id and storage reads pass their permission
            // checks.
            Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

            // setup() runs create, start and resume, and create starts SDK init.
            DemoGameActivity game = Robolectric.buildActivity(DemoGameActivity.class).setup().get();
            // Runs the main-thread work posted during init; without it the init callback may not
            // have fired and initCode would print -1.
            ShadowLooper.idleMainLooper();
            System.out.println("init result code=" + game.initCode);

            game.login();
            ShadowLooper.idleMainLooper();
            // Null when login showed no dialog. In that case the test returns early, and the
            // finally block still stops the server.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog == null) {
                System.out.println("login dialog: none shown");
                return;
            }
            System.out.println("login dialog: " + dialog.getClass().getSimpleName());
            for (String name : FIELDS) {
                View view = dialog.findViewById(XResourceUtil.getId(dialog.getContext(), name));
                if (view instanceof TextView) {
                    TextView text = (TextView) view;
                    // The hint is added only for an EditText whose hint is set, for example:
                    // et_login_password: "" (hint: …).
                    String hint = view instanceof EditText && text.getHint() != null ? " (hint: " + text.getHint() + ")" : "";
                    System.out.println("  " + name + ": \"" + text.getText() + "\"" + hint);
                }
            }
        } finally {
            server.stop();
        }
    }
}
