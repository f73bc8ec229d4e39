/*
 * Robolectric tests of the calls a game makes on SPGameController: init with its permission
 * requests, login through the dialog or a channel, logout, pay, role data and exit. Most tests
 * begin with start(), which gives a fresh game Activity with the SDK initialised. The test then
 * acts as the player, the channel or the permission system, and checks callback results, saved
 * Account rows, float-window state and the HTTP reports recorded by SdkTestSupport.server().
 * Reflection reads and writes private fields to set up the state that a process start or a channel
 * build would give. The login-system file is deleted in start() and after each test because its
 * presence changes what the next login offers.
 */
package com.sp.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sp.channel.SPChannelAPI;
import com.sp.channel.activity.CommonWebView;
import com.sp.channel.activity.PayErrorDialog;
import com.sp.channel.activity.SplashActivity;
import com.sp.channel.callback.ChLoginCallback;
import com.sp.channel.entity.ConfigParams;
import com.sp.channel.entity.XLoginResponse;
import com.sp.channel.master.Constant;
import com.sp.channel.utils.FileUtils;
import com.sp.channel.utils.XPreferenceUtil;
import com.sp.channel.utils.XResourceUtil;
import com.sp.sdk.core.GameApplication;
import com.sp.sdk.core.SPGameController;
import com.sp.sdk.core.SPGameSDK;
import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.SPInitCallback;
import com.sp.sdk.core.callback.SPLoginCallback;
import com.sp.sdk.core.callback.SPLogoutCallback;
import com.sp.sdk.core.callback.SPPayCallback;
import com.sp.sdk.entity.Account;
import com.sp.sdk.service.GameData;
import com.sp.sdk.service.LoginResponse;
import com.sp.sdk.service.PayOrder;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.SDKManagerUtils;
import com.sp.sdk.utils.WindowUtils;
import com.sp.sdk.view.FloatManager;
import com.sp.sdk.view.SPLogin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static com.sp.sdk.SdkTestSupport.server;
import static com.sp.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a game runs through SPGameController: init, login, logout, pay, role data, exit. */
@RunWith(RobolectricTestRunner.class)
public class GameControllerTest {

    /**
     * Combined with the clock in name(), this keeps account and role names unique across tests.
     */
    private static int seq;
    /**
     * A singleton, so fields set on it last across tests; start() resets the ones these tests
     * change.
     */
    private final SPGameController ctl = SPGameController.getInstance();
    private Activity game;

    @After
    public void dropLoginSys() {
        // Removes the file that the switch-to-channel flow writes.
        new File(loginSysFile()).delete();
    }

    // ---- init ----

    @Test
    public void initAnswersOnUiThreadAndStartsSplashOnce() {
        game = SdkTestSupport.newGame();
        setField(ctl, "isRunSplash", false);
        // Counts "active" reports before the call, so the later check sees a report from this init
        // and not from earlier tests.
        int activations = reports("active");
        final Thread[] thread = {null};
        ctl.onCreate(game, null, SPGameController.ORIENTATION_VERTICAL, new SPInitCallback() {
            @Override
            public void onResult(int code, String msg) {
                if (code == 1) thread[0] = Thread.currentThread();
            }
        });
        waitFor(() -> thread[0] != null);
        assertSame(Looper.getMainLooper().getThread(), thread[0]);
        waitFor(() -> reports("active") > activations);
        Intent splash = shadowOf(game).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("sp_splash_img", splash.getStringExtra("splashImgName"));
        assertEquals(1, splash.getIntExtra("orientation", 0));
        thread[0] = null;
        // isRunSplash is now set, so a second init answers without starting another splash.
        ctl.init(game, 1, new SPInitCallback() {
            @Override
            public void onResult(int code, String msg) {
                thread[0] = Thread.currentThread();
            }
        });
        waitFor(() -> thread[0] != null);
        assertNull("the splash runs once per process", shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void deniedPermissionStopsInitUntilGranted() {
        server();
        // The DAO session and game params are cleared so that init has to go through the
        // permission requests again.
        SdkTestSupport.setStatic(CommonUtil.class, "sDaoSession", null);
        setField(SPGameSDK.defaultSDK(), "mGameParams", null);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        final Object[] got = {0, null};
        ctl.init(game, 1, new SPInitCallback() {
            @Override
            public void onResult(int code, String msg) {
                got[0] = code;
                got[1] = msg;
            }
        });
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        assertEquals(107, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, asked.requestedPermissions);
        // While the permission answer is pending, the callback has not been called and got[0]
        // keeps its 0.
        assertEquals(0, got[0]);

        ctl.onRequestPermissionsResult(game, 107, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(404, got[0]);
        // Login before init completes answers 404 at once, so the reference is already filled.
        LoginResponse early = login().get();
        assertEquals("login before init", 404, early.getStatus());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Granting READ_PHONE_STATE (request 107) leads to a second request with code 102. Denying
        // that one gives 404 again, and granting it lets init finish with 1 and load the game
        // params.
        ctl.onRequestPermissionsResult(game, 107, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        asked = shadowOf(game).getLastRequestedPermission();
        assertEquals(102, asked.requestCode);
        got[0] = 0;
        ctl.onRequestPermissionsResult(game, 102, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(404, got[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        ctl.onRequestPermissionsResult(game, 102, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> got[0].equals(1));
        assertNotNull(SPGameSDK.defaultSDK().getGameParams());
    }

    // ---- login ----

    @Test
    public void loginThroughDialogSavesAccountAndShowsFloatWindow() {
        start();
        String name = serverAccount("secret1");
        LoginResponse r = loginAs(name, "secret1");
        assertEquals(1, r.getStatus());
        assertEquals(name, r.getUsername());
        assertFalse(r.getSession_id().isEmpty());
        assertFalse(r.getToken().isEmpty());
        Account saved = CommonUtil.getLoginAccount(name);
        assertEquals("secret1", saved.getPassword());
        assertEquals(1, saved.getStatus());
        waitFor(() -> floatShown() && WindowUtils.isShown);
    }

    /**
     * Empty name, empty password and a wrong password each show a toast, keep the dialog open,
     * leave the callback unanswered and save no account. back_main then answers 404 with the
     * cancel message and closes the dialog.
     */
    @Test
    public void loginDialogRefusesEmptyAndWrongEntriesAndAnswersCancel() {
        start();
        String name = serverAccount("secret1");
        AtomicReference<LoginResponse> result = login();
        SPLogin dialog = loginDialog();
        click(dialog, "btn_login_login");
        waitFor(() -> "请输入您的账号".equals(ShadowToast.getTextOfLatestToast()));
        type(dialog, "et_login_username", name);
        click(dialog, "btn_login_login");
        waitFor(() -> "您还没输入密码".equals(ShadowToast.getTextOfLatestToast()));
        type(dialog, "et_login_password", "wrong99");
        click(dialog, "btn_login_login");
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(result.get());
        assertNull(CommonUtil.getLoginAccount(name));
        assertTrue(dialog.isShowing());

        click(dialog, "back_main");
        assertEquals(404, result.get().getStatus());
        assertEquals("用户取消登陆", result.get().getMsg());
        assertFalse(dialog.isShowing());
    }

    /**
     * Timestamps 10 s ahead of now place these three accounts after any saved earlier, so newest
     * is prefilled and its password is shown masked. Only middle is registered on the server, so
     * the final login succeeds only if middle is the account picked.
     */
    @Test
    public void savedAccountsPrefillAndArePickedAndDeletedInPopup() {
        start();
        String oldest = name(), middle = serverAccount("middle1"), newest = name();
        long now = System.currentTimeMillis() + 10000;
        CommonUtil.saveLoginAccount(new Account(null, oldest, "oldest1", 1, "", now));
        CommonUtil.saveLoginAccount(new Account(null, middle, "middle1", 1, "", now + 1));
        CommonUtil.saveLoginAccount(new Account(null, newest, "newest1", 1, "", now + 2));
        AtomicReference<LoginResponse> result = login();
        SPLogin dialog = loginDialog();
        assertEquals(newest, text(dialog, "et_login_username"));
        assertEquals("*******", text(dialog, "et_login_password"));

        ListView list = openAccountPopup(dialog);
        assertEquals(3, list.getAdapter().getCount());
        int at = indexOf(list, oldest);
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        assertEquals(oldest, text(dialog, "et_login_username"));

        list = openAccountPopup(dialog);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View row = list.getAdapter().getView(indexOf(list, newest), null, list);
        // Deleting marks the row with status 0 rather than removing it, closes the popup and
        // prefills the next most recent account, middle.
        row.findViewById(id("img_delete_account")).performClick();
        assertFalse(popup.isShowing());
        assertEquals(0, CommonUtil.getLoginAccount(newest).getStatus());
        assertEquals(middle, text(dialog, "et_login_username"));
        assertEquals(2, openAccountPopup(dialog).getAdapter().getCount());

        click(dialog, "btn_login_login");
        waitFor(() -> result.get() != null);
        assertEquals(1, result.get().getStatus());
        assertEquals(middle, result.get().getUsername());
    }

    /**
     * With a saved account and the "autologin" preference set, login completes with no click.
     */
    @Test
    public void autoLoginPreferenceLogsInWithoutATap() {
        start();
        String name = serverAccount("auto123");
        CommonUtil.saveLoginAccount(game, name, "auto123");
        XPreferenceUtil.savePreference(game, "autologin", true);
        AtomicReference<LoginResponse> result = login();
        waitFor(() -> result.get() != null);
        assertEquals(1, result.get().getStatus());
        assertEquals(name, result.get().getUsername());
    }

    /**
     * The SDK_QUICK_LOGIN value supplies the switch button's label. Clicking it closes the dialog,
     * writes the login-system file, sets the obtained status to 1 and hands the login to the
     * channel, whose answer completes it.
     */
    @Test
    public void switchButtonHandsOverToChannel() {
        start();
        GameApplication.getInstance().getAssetPropConfig().put("SDK_QUICK_LOGIN", "手机");
        AtomicReference<LoginResponse> result = login();
        SPLogin dialog = loginDialog();
        TextView switchButton = (TextView) dialog.findViewById(id("txt_login_phone"));
        assertEquals(View.VISIBLE, switchButton.getVisibility());
        assertEquals("手机登陆", switchButton.getText().toString());
        switchButton.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(new File(loginSysFile()).exists());
        assertEquals(1, SPGameSDK.defaultSDK().getObtainedStatus());

        String name = name();
        channelAnswers(1, name, "chsess1");
        waitFor(() -> result.get() != null);
        assertEquals(1, result.get().getStatus());
        assertEquals("chsess1", result.get().getSession_id());
        assertEquals(1001, CommonUtil.getLoginAccount(name).getStatus());

        // The file now exists, so the next dialog hides the switch button.
        login();
        assertEquals("offered once", View.GONE, loginDialog().findViewById(id("txt_login_phone")).getVisibility());
    }

    /**
     * In a channel build login goes straight to the channel and shows no dialog; the channel user
     * is saved with an empty password. A channel status of 8 leaves the callback unanswered and
     * falls back to the login dialog, after which the channel user's saved password reads
     * "12345678".
     */
    @Test
    public void channelBuildLogsInThroughChannelAndStatus8FallsBackToDialog() {
        start();
        channelBuild();
        String channelUser = name();
        AtomicReference<LoginResponse> result = login();
        channelAnswers(1, channelUser, "chsess2");
        waitFor(() -> result.get() != null);
        assertEquals("chsess2", result.get().getSession_id());
        assertEquals("", CommonUtil.getLoginAccount(channelUser).getPassword());
        assertNull("no platform dialog", ShadowDialog.getLatestDialog());

        String name = serverAccount("secret8");
        AtomicReference<LoginResponse> second = login();
        channelAnswers(8, null, null);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SPLogin);
        assertNull(second.get());
        assertEquals("12345678", CommonUtil.getLoginAccount(channelUser).getPassword());
        SPLogin dialog = loginDialog();
        type(dialog, "et_login_username", name);
        type(dialog, "et_login_password", "secret8");
        click(dialog, "btn_login_login");
        waitFor(() -> second.get() != null);
        assertEquals(1, second.get().getStatus());
        assertEquals(name, second.get().getUsername());
    }

    // ---- logout ----

    @Test
    public void logoutTellsGameAndRemovesFloatWindow() {
        start();
        String name = serverAccount("secret4");
        loginAs(name, "secret4");
        waitFor(this::floatShown);
        final Object[] got = {null, null};
        ctl.setLogoutListener(new SPLogoutCallback() {
            @Override
            public void onResult(int code, String msg) {
                got[0] = code;
                got[1] = msg;
            }
        });
        ctl.logout();
        waitFor(() -> got[0] != null);
        assertEquals(1, got[0]);
        assertEquals("注销成功", got[1]);
        assertFalse(floatShown());
        assertNull(SPGameSDK.defaultSDK().getUsername());
    }

    // ---- pay ----

    @Test
    public void payOpensPayPageAndAnswers7() {
        start();
        AtomicReference<PayOrder> order = new AtomicReference<>();
        ctl.pay("6", "ext1", "p1", "gem", payCallback(order));
        assertEquals(7, order.get().getStatus());
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(CommonWebView.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra(CommonWebView.URL_TAG);
        assertTrue(url, url.startsWith(server().getBaseUrl() + "/pay.php?"));
        assertTrue(url, url.contains("money=6") && url.contains("extend_info=ext1") && url.contains("game_id=1001"));
    }

    /**
     * In a channel build the server issues an order id starting with "SP" and echoes the product
     * and money; an amount of "0" is refused with 404 and no order id.
     */
    @Test
    public void channelPayAnswersServerOrderOrRefusal() {
        start();
        channelBuild();
        AtomicReference<PayOrder> order = new AtomicReference<>();
        ctl.pay("6", "ext2", "p2", "gem", payCallback(order));
        waitFor(() -> order.get() != null);
        assertEquals(7, order.get().getStatus());
        assertTrue(order.get().getOrderid(), order.get().getOrderid().startsWith("SP"));
        assertEquals("p2", order.get().getProductid());
        assertEquals("6", order.get().getMoney());

        order.set(null);
        ctl.pay("0", "ext3", "p3", "gem", payCallback(order));
        waitFor(() -> order.get() != null);
        assertEquals(404, order.get().getStatus());
        assertNull(order.get().getOrderid());
    }

    // ---- role data ----

    @Test
    public void setGameDataReportsRoleAndChannelBuildAlsoReportsToMaster() {
        start();
        GameData data = new GameData();
        data.setRoleName(name());
        data.setServerid("s9");
        ctl.setGameData(data, 3);
        waitFor(() -> report("game_data", data.getRoleName()) != null);
        Map<String, String> sent = report("game_data", data.getRoleName());
        assertEquals("s9", sent.get("serverid"));
        assertEquals("1001", sent.get("game_id"));
        assertEquals("2", sent.get("data_type"));
        assertNull("no master report without a channel", report("enter_data", data.getRoleName()));

        channelBuild();
        data.setRoleName(name());
        ctl.setGameData(data, 3);
        waitFor(() -> report("enter_data", data.getRoleName()) != null);
        assertEquals("3", report("enter_data", data.getRoleName()).get("data_type"));
    }

    // ---- exit ----

    @Test
    public void exitDialogButtons() {
        start();
        FloatManager.getInstance(game).createView();
        assertEquals("取消退出", exitWith("cancel", 404));
        assertEquals("取消退出", exitWith("other", 404));
        assertTrue(floatShown());
        assertEquals("退出游戏", exitWith("sure", 1));
        assertFalse(floatShown());

        FloatManager.getInstance(game).createView();
        ctl.onDestroy(game);
        assertFalse(floatShown());
    }

    // ---- the game's side ----

    /** A game Activity after a process start, the SDK initialised (code 1), no login system file. */
    private void start() {
        game = SdkTestSupport.newGame();
        SdkTestSupport.setStatic(FloatManager.class, "instance", null);
        WindowUtils.hidePopupWindow();
        WindowUtils.isShown = false;
        setField(ctl, "isRunSplash", true);
        setField(SPChannelAPI.getInstance(), "mChLoginCallback", null);
        new File(loginSysFile()).delete();
        final int[] code = {0};
        ctl.init(game, 1, new SPInitCallback() {
            @Override
            public void onResult(int c, String msg) {
                code[0] = c;
            }
        });
        waitFor(() -> code[0] == 1);
    }

    /** SDK_CHANNEL=1, as a channel build's config would give. */
    private void channelBuild() {
        // The asset config is loaded, SDK_CHANNEL is set to "1", and the result is installed as
        // the controller's config params.
        Map<String, String> config = SDKManagerUtils.getAssetPropConfig(game, "plugin_config.properties");
        config.put("SDK_CHANNEL", "1");
        setField(ctl, "mConfigParams", new ConfigParams(config));
    }

    private AtomicReference<LoginResponse> login() {
        // Left null until the SDK answers; some paths answer before login() returns.
        final AtomicReference<LoginResponse> result = new AtomicReference<>();
        ctl.login(new SPLoginCallback() {
            @Override
            public void onResult(LoginResponse r) {
                result.set(r);
            }
        });
        return result;
    }

    private LoginResponse loginAs(String name, String password) {
        AtomicReference<LoginResponse> result = login();
        SPLogin dialog = loginDialog();
        type(dialog, "et_login_username", name);
        type(dialog, "et_login_password", password);
        click(dialog, "btn_login_login");
        waitFor(() -> result.get() != null);
        return result.get();
    }

    private SPLogin loginDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SPLogin && ShadowDialog.getLatestDialog().isShowing());
        return (SPLogin) ShadowDialog.getLatestDialog();
    }

    /** The channel (SPChannelAPI keeps the login callback) answers the login it was asked for. */
    private void channelAnswers(int status, String user, String session) {
        // Waits until the SDK has handed its callback to the channel. The field is cleared before
        // answering so that a later login's wait sees a newly set callback.
        waitFor(() -> getField(SPChannelAPI.getInstance(), "mChLoginCallback") != null);
        ChLoginCallback channel = (ChLoginCallback) getField(SPChannelAPI.getInstance(), "mChLoginCallback");
        setField(SPChannelAPI.getInstance(), "mChLoginCallback", null);
        XLoginResponse response = new XLoginResponse();
        response.setStatus(status);
        response.setUsername(user);
        response.setSession_id(session);
        response.setToken("chtoken");
        channel.onResult(response);
    }

    private ListView openAccountPopup(SPLogin dialog) {
        // The more-accounts arrow opens the popup that holds the saved-account list.
        click(dialog, "img_login_more");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return (ListView) popup.getContentView().findViewById(id("cs_lv_miltiaccount"));
    }

    private static int indexOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((Account) list.getAdapter().getItem(i)).getUserName())) return i;
        }
        // Fails the test with the missing name instead of returning -1.
        throw new AssertionError("not listed: " + name);
    }

    private String exitWith(String button, int expectedCode) {
        final Object[] got = {null, null};
        ctl.exit(new ExitListener() {
            @Override
            public void onExit(int code, String msg) {
                got[0] = code;
                got[1] = msg;
            }
        });
        // The exit dialog is a PayErrorDialog; each button must answer at once and close it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PayErrorDialog && dialog.isShowing());
        dialog.findViewById(id(button)).performClick();
        assertEquals(expectedCode, got[0]);
        assertFalse(dialog.isShowing());
        return (String) got[1];
    }

    private static SPPayCallback payCallback(final AtomicReference<PayOrder> order) {
        return new SPPayCallback() {
            @Override
            public void onResult(PayOrder payOrder) {
                order.set(payOrder);
            }
        };
    }

    private static Map<String, String> report(String kind, String roleName) {
        // The first recorded report with the given do and role_name, or null when none matches.
        for (Map<String, String> r : server().getReports()) {
            if (kind.equals(r.get("do")) && roleName.equals(r.get("role_name"))) return r;
        }
        return null;
    }

    /** How many reports of this kind (do=...) the server has received. */
    private static int reports(String kind) {
        int count = 0;
        for (Map<String, String> r : server().getReports()) {
            // Counts only reports for game 1001.
            if (kind.equals(r.get("do")) && "1001".equals(r.get("game_id"))) count++;
        }
        return count;
    }

    private boolean floatShown() {
        // False when no manager exists yet; otherwise its private isDisplay flag.
        Object manager = getStatic(FloatManager.class, "instance");
        return manager != null && (Boolean) getField(manager, "isDisplay");
    }

    private static String loginSysFile() {
        // The file is named after game 1001 and sits under the SDK's base path.
        return FileUtils.BASE_FILE_PATH + "/sp_1001_login_sys.json";
    }

    private static String name() {
        // Uses the last 8 digits of the millisecond clock plus seq; for a clock ending in 12345678
        // and seq 3 the name is "gc12345678_3".
        return "gc" + (System.currentTimeMillis() % 100000000) + "_" + (++seq);
    }

    /** An account the stand-in server knows, registered over HTTP as another device would. */
    private static String serverAccount(String password) {
        String name = name();
        try {
            // POSTs a form body to the register endpoint. Only the password is URL-encoded, and
            // the name comes from name(). Any status other than 200 fails the test, and closing
            // the input stream completes the exchange.
            HttpURLConnection c = (HttpURLConnection) new URL(server().getBaseUrl() + "/api/register.php").openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("username=" + name + "&password=" + URLEncoder.encode(password, "UTF-8")).getBytes("UTF-8"));
            }
            assertEquals(200, c.getResponseCode());
            c.getInputStream().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return name;
    }

    private int id(String name) {
        // Resolves through game, so start() must have run first.
        return XResourceUtil.getId(game, name);
    }

    private void click(Dialog dialog, String view) {
        dialog.findViewById(id(view)).performClick();
    }

    private void type(Dialog dialog, String view, String text) {
        ((EditText) dialog.findViewById(id(view))).setText(text);
    }

    private String text(Dialog dialog, String view) {
        return ((TextView) dialog.findViewById(id(view))).getText().toString();
    }

    private static Object getStatic(Class<?> type, String name) {
        try {
            // getDeclaredField looks only at the class itself, not its superclasses; checked
            // exceptions are rethrown unchecked.
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static Object getField(Object target, String name) {
        try {
            // Looks up the field on the object's runtime class only, so a field declared in a
            // superclass is not found.
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void setField(Object target, String name, Object value) {
        try {
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(target, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
