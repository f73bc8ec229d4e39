/*
 * Drives the account screens end to end under Robolectric, the way a player would. The game
 * activity is started and the SDK initialised, the login dialog is opened through the SDK's login
 * call, and buttons and fields are reached by resource name. Each test then waits for a visible
 * outcome: a login result in the result field, a toast, a started activity or a changed saved
 * password. It also checks the accounts CommonUtil keeps. The test server reached through
 * SdkTestSupport.server() supplies phones, sent codes and security answers for the find-password
 * tests.
 */
package com.sp.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sp.channel.activity.CommonWebView;
import com.sp.channel.http.OkHttp;
import com.sp.channel.master.Constant;
import com.sp.channel.present.JSMethod;
import com.sp.channel.utils.FileUtils;
import com.sp.channel.utils.XResourceUtil;
import com.sp.sdk.activity.AccountFindActivity;
import com.sp.sdk.activity.FindPasswordActivity;
import com.sp.sdk.activity.ModifyPasswordDialog;
import com.sp.sdk.activity.PersonalActivity;
import com.sp.sdk.activity.SPFindPasswordActivity;
import com.sp.sdk.core.GameApplication;
import com.sp.sdk.core.SPGameController;
import com.sp.sdk.core.SPGameSDK;
import com.sp.sdk.core.callback.SPInitCallback;
import com.sp.sdk.core.callback.SPLoginCallback;
import com.sp.sdk.entity.Account;
import com.sp.sdk.service.LoginResponse;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.view.BaseDialog;
import com.sp.sdk.view.CSDialog;
import com.sp.sdk.view.SPLogin;
import com.sp.sdk.view.SPQuestionDialog;
import com.sp.sdk.view.SPRegister;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static com.sp.sdk.SdkTestSupport.server;
import static com.sp.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Register, change password, and find password and account, run as a player
 * does: from the login dialog, the personal centre and the find-password screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * The game activity from startGame or newGame. The helpers open the SDK's screens on top of
     * it.
     */
    private Activity game;
    /**
     * Filled by the login callback that openLogin registers. It stays null until a login or
     * register result arrives, which the tests wait on.
     */
    private final AtomicReference<LoginResponse> result = new AtomicReference<>();

    // ---- register ----

    @Test
    public void registerFromLoginDialogSavesAccountAndPicture() {
        Dialog register = openRegister();
        String name = uniqueName();
        type(register, "et_register_username", name);
        type(register, "et_register_password", "secret12");
        // The register button is expected to report back through the login callback set up by
        // openLogin.
        click(register, "btn_register_register");
        waitFor(() -> result.get() != null);

        assertEquals(1, result.get().getStatus());
        assertEquals(name, result.get().getUsername());
        assertFalse(result.get().getSession_id().isEmpty());
        Account saved = CommonUtil.getLoginAccount(name);
        assertEquals("secret12", saved.getPassword());
        assertEquals(1, saved.getStatus());
        // The test expects a register to save type "1", while CommonUtil's own name-based saves
        // start with an empty type.
        assertEquals("1", saved.getType());
        // Exactly one non-empty picture named sp_<name>_...png is expected in the image folder.
        File[] pictures = new File(FileUtils.IMG_FILE_PATH).listFiles(
                (dir, file) -> file.startsWith("sp_" + name + "_") && file.endsWith(".png"));
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].length() > 0);
    }

    @Test
    public void quickRegisterUsesDeviceIdAndRandomPassword() {
        startGame();
        String deviceId = "35" + System.currentTimeMillis();
        // The quick register is expected to use the shadow's device id as the user name. The
        // millisecond suffix keeps the id different on each run.
        Shadows.shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
        Dialog login = openLogin();
        assertEquals("", text(login, "et_login_username"));
        click(login, "quick_register");
        waitFor(() -> result.get() != null);

        assertEquals(1, result.get().getStatus());
        assertEquals(deviceId, result.get().getUsername());
        Dialog register = ShadowDialog.getLatestDialog();
        assertTrue(register instanceof SPRegister);
        assertEquals(deviceId, text(register, "et_register_username"));
        // Six digits with a non-zero first digit, such as 482913.
        assertTrue(text(register, "et_register_password").matches("[1-9][0-9]{5}"));
        // a quick account is kept with the placeholder password the login dialog recognises
        Account saved = CommonUtil.getLoginAccount(deviceId);
        // The saved password is seven asterisks, not the random password shown in the register
        // dialog.
        assertEquals("*******", saved.getPassword());
        assertEquals(1, saved.getStatus());
    }

    @Test
    public void registerFiltersNameAndRefusesBadFormatsWithoutSending() {
        Dialog register = openRegister();
        List<Request> sent = new CopyOnWriteArrayList<>();
        OkHttpClient client = OkHttp.getInstance(game).getClient();
        // The client is swapped through its static field for one that records every request. The
        // finally block puts the original back so later tests use it.
        SdkTestSupport.setStatic(OkHttp.class, "mOkHttpClient", client.newBuilder().addInterceptor(chain -> {
            sent.add(chain.request());
            return chain.proceed(chain.request());
        }).build());
        try {
            String name = uniqueName();
            // Each row holds the name typed, the password typed, the text the name field must show
            // after the click, and the toast expected. name.substring(3) drops the t2u prefix, so
            // the first name is "gmhero" plus 8 digits, and the field is expected to show it with
            // "gm" replaced by "**".
            String[][] refused = {
                    {"gmhero" + name.substring(3), "secret12", "**hero" + name.substring(3), "用户名4-20位字母 数字 下划线"},
                    {name, "12345", name, "密码6-20位字母 数字 下划线"},
            };
            for (String[] c : refused) {
                type(register, "et_register_username", c[0]);
                type(register, "et_register_password", c[1]);
                int shown = ShadowToast.shownToastCount();
                click(register, "btn_register_register");
                // Read straight after the click, before the toast that comes through the main
                // looper.
                assertEquals(c[2], text(register, "et_register_username"));
                waitFor(() -> ShadowToast.shownToastCount() > shown && c[3].equals(ShadowToast.getTextOfLatestToast()));
            }
            type(register, "et_register_username", name);
            type(register, "et_register_password", "secret12");
            click(register, "btn_register_register");
            waitFor(() -> result.get() != null);

            assertEquals(name, result.get().getUsername());
            List<String> registers = new ArrayList<>();
            for (Request request : sent) {
                if (request.url().encodedPath().equals("/api/register.php")) {
                    // A null query means nothing went in the URL, the password included, so the
                    // form body is read instead.
                    assertNull(request.url().query());   // the password goes in the body
                    FormBody form = (FormBody) request.body();
                    for (int i = 0; i < form.size(); i++) {
                        if (form.name(i).equals("username")) {
                            registers.add(form.value(i));
                        }
                    }
                }
            }
            // Only the accepted name reached the register endpoint, so neither refused attempt
            // made a request.
            assertEquals(List.of(name), registers);
            assertEquals(1, CommonUtil.getAllAccount().size());
        } finally {
            SdkTestSupport.setStatic(OkHttp.class, "mOkHttpClient", client);
        }
    }

    @Test
    public void registerOpensIdCheckPageWhenVerifyIsOn() {
        // The shared config map is changed in place. The finally block restores the old value for
        // other tests.
        Map<String, String> config = GameApplication.getInstance().getAssetPropConfig();
        String before = config.get("SDK_IDCARD_VERIFY");
        config.put("SDK_IDCARD_VERIFY", "1");
        try {
            Dialog register = openRegister();
            String name = uniqueName();
            type(register, "et_register_username", name);
            type(register, "et_register_password", "secret12");
            click(register, "btn_register_register");
            AtomicReference<Intent> page = new AtomicReference<>();
            // nextStarted consumes the start queue, so the first match is kept rather than
            // searched for again.
            waitFor(() -> {
                if (page.get() == null) {
                    page.set(nextStarted(CommonWebView.class));
                }
                return page.get() != null;
            });

            assertEquals(Constant.ID_CARD_VERIFY, page.get().getStringExtra("url"));
            // Until the verify page answers, no login result is reported and no account is saved.
            assertNull(result.get());
            assertNull(CommonUtil.getLoginAccount(name));

            Activity web = Robolectric.buildActivity(CommonWebView.class, page.get()).setup().get();
            // Calls the page's JavaScript bridge as the page would, with result 1. The test then
            // expects the login result, a saved type of "1" and the page finishing.
            new JSMethod(web).onVerifyResult(1, "ok");
            waitFor(() -> result.get() != null);
            assertEquals(1, result.get().getStatus());
            assertEquals(name, result.get().getUsername());
            assertEquals("1", CommonUtil.getLoginAccount(name).getType());
            assertTrue(web.isFinishing());
        } finally {
            config.put("SDK_IDCARD_VERIFY", before);
        }
    }

    // ---- change password ----

    @Test
    public void changePasswordFromPersonalCentre() {
        String name = registerThroughDialog("secret12");
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class,
                new Intent(game, PersonalActivity.class)).setup().get();
        personal.findViewById(XResourceUtil.getId(personal, "modifypwd")).performClick();
        Dialog modify = ShadowDialog.getLatestDialog();
        assertTrue(modify instanceof ModifyPasswordDialog);
        assertEquals(name, text(modify, "txt_modifypwd_username"));

        // In the first row both values pass the format, so the mismatch message is expected. In
        // the second, "abc" fails the 6-character minimum before the two entries are compared.
        String[][] refused = {{"newpass1", "newpass2", "两次输入的密码不一致"}, {"abc", "abc", "密码6-20位字母 数字 下划线"}};
        for (String[] c : refused) {
            type(modify, "et_modifypwd_newpassword", c[0]);
            type(modify, "et_modifypwd_repeatpassword", c[1]);
            int shown = ShadowToast.shownToastCount();
            click(modify, "btn_modifypwd_modify");
            waitFor(() -> ShadowToast.shownToastCount() > shown && c[2].equals(ShadowToast.getTextOfLatestToast()));
        }
        type(modify, "et_modifypwd_newpassword", "newpass1");
        type(modify, "et_modifypwd_repeatpassword", "newpass1");
        click(modify, "btn_modifypwd_modify");
        // Success shows as this toast. The saved password and the dismissed dialog are checked
        // after it.
        waitFor(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("newpass1", CommonUtil.getLoginAccount(name).getPassword());
        assertFalse(modify.isShowing());
    }

    @Test
    public void changePasswordOfAnAccountNotSavedHereSaysSo() {
        registerThroughDialog("secret12");
        // The SDK's current name is pointed at an account never saved here, so the dialog is
        // expected to refuse with a toast and stay open.
        SPGameSDK.defaultSDK().setUsername("t2_saved_elsewhere");
        Dialog modify = new ModifyPasswordDialog(game);
        modify.show();
        type(modify, "et_modifypwd_newpassword", "newpass1");
        type(modify, "et_modifypwd_repeatpassword", "newpass1");
        click(modify, "btn_modifypwd_modify");
        waitFor(() -> "您还没有在本机登录过账号".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(modify.isShowing());
    }

    /** The login and question dialogs' bases, built to their own size rather than the screen's. */
    @Test
    public void dialogsNotFillingTheScreenHaveAHeight() {
        game = SdkTestSupport.newGame();
        // Bare subclasses that only set a layout, so the size checked comes from the base classes
        // alone.
        Dialog base = new BaseDialog(game, false) {
            protected void loadLayout() {
                setContentView("sp_dialog_modifypwd");
            }
            protected void findViewById() {
            }
            protected void processLogic() {
            }
            protected void setListener() {
            }
            public void onClick(View v) {
            }
        };
        Dialog question = new CSDialog(game, false) {
            protected void loadLayout() {
                setContentView("sp_findpwd_question");
            }
            protected void findViewById() {
            }
            protected void processLogic() {
            }
            protected void setListener() {
            }
            public void onClick(View v) {
            }
        };
        for (Dialog dialog : new Dialog[]{base, question}) {
            dialog.show();
            // Both must be positive pixel sizes, not the negative MATCH_PARENT or WRAP_CONTENT
            // constants.
            assertTrue(dialog.getWindow().getAttributes().width > 0);
            assertTrue(dialog.getWindow().getAttributes().height > 0);
        }
    }

    // ---- find password and account ----

    @Test
    public void findPasswordByPhoneCode() {
        String name = registerThroughDialog("secret12");
        // Builds an 11-digit phone from the name's last 8 digits; for example, t2u56789012 gives
        // 13856789012.
        String phone = "138" + name.substring(name.length() - 8);
        server().setPhone(name, phone);
        FindPasswordActivity find = openFindPassword();
        waitFor(() -> find.findViewById(XResourceUtil.getId(find, "et_mobilefindpwd_username")) != null);
        // The name registered through the login dialog is expected to be filled in here.
        assertEquals(name, text(find, "et_mobilefindpwd_username"));

        click(find, "btn_mobilefindpwd_validatecode");
        // The test server records the code it sends to the phone, and that code is typed back
        // below.
        waitFor(() -> server().getSentCode(phone) != null);
        try {
            type(find, "et_mobilefindpwd_validatacode", server().getSentCode(phone));
            type(find, "et_mobilefindpwd_newpwd", "found123");
            click(find, "btn_mobilefindpwd_submit");
            waitFor(() -> "found123".equals(CommonUtil.getLoginAccount(name).getPassword()));
            waitFor(find::isFinishing);
        } finally {
            // Kept in finally so the timer thread is stopped even when an assertion fails.
            cancelCountdown(find);
        }
    }

    @Test
    public void findPasswordBySecurityQuestion() {
        String name = registerThroughDialog("secret12");
        server().setSecurityAnswer(name, "我最喜欢的歌曲？", "song1");
        FindPasswordActivity find = openFindPassword();
        // Once the field exists, the radio group is switched to the security-question page.
        waitFor(() -> find.findViewById(XResourceUtil.getId(find, "et_questionfindpwd_username")) != null);
        ((RadioGroup) find.findViewById(XResourceUtil.getId(find, "cs_findpwd_rgroup")))
                .check(XResourceUtil.getId(find, "cs_findpwd_questionfindpwd"));
        assertEquals(name, text(find, "et_questionfindpwd_username"));

        click(find, "img_questionfindpwd_questionoptions");
        Dialog questions = ShadowDialog.getLatestDialog();
        assertTrue(questions instanceof SPQuestionDialog);
        // The fourth option is expected to select the song question set on the server.
        click(questions, "lly_question4");
        assertEquals("我最喜欢的歌曲？", text(find, "txt_questionfindpwd_question"));
        type(find, "et_questionfindpwd_newpassword", "found456");
        type(find, "et_questionfindpwd_answer", "wrong");
        click(find, "btn_questionfindpwd_submit");
        waitFor(() -> "密保问题或答案错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong answer leaves the saved password unchanged.
        assertEquals("secret12", CommonUtil.getLoginAccount(name).getPassword());

        type(find, "et_questionfindpwd_answer", "song1");
        click(find, "btn_questionfindpwd_submit");
        waitFor(() -> "found456".equals(CommonUtil.getLoginAccount(name).getPassword()));
        assertTrue(find.isFinishing());
    }

    @Test
    public void findAccountListsAccountsUsedOnDevice() {
        startGame();
        // Three accounts: a platform account, a channel account without a password, and one
        // removed with status 0.
        CommonUtil.saveLoginAccount(game, "t2_kept_one", "secret12");
        CommonUtil.saveLoginAccount(game, "t2_channel", "", 1001);
        CommonUtil.saveLoginAccount(game, "t2_removed", "secret12");
        CommonUtil.deleteLoginAccount("t2_removed");

        click(openFindChoice(), "im_forget_name");
        AccountFindActivity accounts = Robolectric.buildActivity(AccountFindActivity.class,
                nextStarted(AccountFindActivity.class)).setup().get();
        ListView list = (ListView) accounts.findViewById(XResourceUtil.getId(accounts, "lv_accountfind_account"));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Account) list.getAdapter().getItem(i)).getUserName());
        }
        names.sort(null);
        // The list is expected to hold the accounts not removed, with or without a password.
        assertEquals(List.of("t2_channel", "t2_kept_one"), names);
    }

    // ---- the way in: the game's Activity, init, and the login dialog ----

    private void startGame() {
        // Starts a fresh game activity. Init must report code 1 before the SDK's screens are used.
        game = SdkTestSupport.newGame();
        int[] code = {0};
        SPGameController.getInstance().init(game, 1, new SPInitCallback() {
            @Override
            public void onResult(int c, String msg) {
                code[0] = c;
            }
        });
        waitFor(() -> code[0] == 1);
    }

    private Dialog openLogin() {
        SPGameController.getInstance().login(new SPLoginCallback() {
            @Override
            public void onResult(LoginResponse r) {
                result.set(r);
            }
        });
        // Waits until the latest dialog is a showing SPLogin, so clicks land on the login screen.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SPLogin && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private Dialog openRegister() {
        startGame();
        click(openLogin(), "txt_register");
        Dialog register = ShadowDialog.getLatestDialog();
        assertTrue(register instanceof SPRegister);
        return register;
    }

    /** A new account registered and logged in through the dialogs, as the player has one. */
    private String registerThroughDialog(String password) {
        // Also leaves game and result set by this register, so callers work with the logged-in
        // session.
        Dialog register = openRegister();
        String name = uniqueName();
        type(register, "et_register_username", name);
        type(register, "et_register_password", password);
        click(register, "btn_register_register");
        waitFor(() -> result.get() != null);
        assertEquals(1, result.get().getStatus());
        return name;
    }

    /** The login dialog's "forget password" opens SPFindPasswordActivity with the name typed. */
    private SPFindPasswordActivity openFindChoice() {
        click(openLogin(), "txt_login_forget_password");
        return Robolectric.buildActivity(SPFindPasswordActivity.class,
                nextStarted(SPFindPasswordActivity.class)).setup().get();
    }

    /** ... and its "find password" image opens FindPasswordActivity with that name. */
    private FindPasswordActivity openFindPassword() {
        click(openFindChoice(), "im_forget_password");
        return Robolectric.buildActivity(FindPasswordActivity.class,
                nextStarted(FindPasswordActivity.class)).setup().get();
    }

    /** Stops the code button's 60 s countdown, which runs on its own timer thread, so it ends with the test. */
    private static void cancelCountdown(FindPasswordActivity find) {
        // FragmentPagerAdapter tags a page as android:switcher:<pager id>:<position>, so this
        // finds page 0, the phone-code page.
        Object page = find.getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + XResourceUtil.getId(find, "cs_vpager") + ":0");
        try {
            // The timer is a private field read by reflection. A null timer means the countdown
            // never started.
            Field timer = page.getClass().getDeclaredField("timer");
            timer.setAccessible(true);
            if (timer.get(page) != null) {
                ((Timer) timer.get(page)).cancel();
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The next started activity of that class, skipping others (the splash); null when none. */
    private static Intent nextStarted(Class<?> type) {
        Intent intent;
        // Each call removes an intent from the queue, so intents of other classes skipped here are
        // gone for later calls.
        while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    private static String uniqueName() {
        // Makes "t2u" plus 8 zero-padded digits of nanoTime. For example, 123456789012 gives
        // t2u56789012, 11 characters, inside the 4-20 name rule.
        return String.format("t2u%08d", System.nanoTime() % 100000000L);
    }

    private static View view(Object screen, String id) {
        Context ctx = RuntimeEnvironment.getApplication();
        // Ids are looked up by name against the application's resources, so one lookup serves both
        // dialogs and activities.
        int res = XResourceUtil.getId(ctx, id);
        // Any screen that is not a Dialog is cast to Activity.
        return screen instanceof Dialog ? ((Dialog) screen).findViewById(res) : ((Activity) screen).findViewById(res);
    }

    private static void click(Object screen, String id) {
        view(screen, id).performClick();
    }

    private static void type(Object screen, String id, String text) {
        ((TextView) view(screen, id)).setText(text);
    }

    private static String text(Object screen, String id) {
        return ((TextView) view(screen, id)).getText().toString();
    }
}
