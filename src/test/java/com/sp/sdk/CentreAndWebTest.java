/*
 * Robolectric tests that drive the SDK the way a player would. Most tests first register a fresh
 * account through the login dialog, then click rows in the personal centre, the float-button menu,
 * the login banner or a web page. Each click is checked through the Intent it started or the
 * windows left on screen. A page is identified by the URL extra of its CommonWebView Intent, and a
 * window by scanning the views held by the shadow WindowManager. Static SDK state is reset before
 * each test so that nothing carries over from an earlier test in the same JVM.
 */
package com.sp.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sp.channel.activity.CommonWebView;
import com.sp.channel.activity.PayErrorDialog;
import com.sp.channel.activity.SplashActivity;
import com.sp.channel.master.Constant;
import com.sp.channel.present.JSMethod;
import com.sp.channel.utils.XPreferenceUtil;
import com.sp.channel.utils.XResourceUtil;
import com.sp.sdk.activity.ModifyPasswordDialog;
import com.sp.sdk.activity.PersonalActivity;
import com.sp.sdk.core.SPGameController;
import com.sp.sdk.core.SPGameSDK;
import com.sp.sdk.core.callback.SPInitCallback;
import com.sp.sdk.core.callback.SPLoginCallback;
import com.sp.sdk.core.callback.SPLogoutCallback;
import com.sp.sdk.service.LoginResponse;
import com.sp.sdk.utils.PreferenceManager;
import com.sp.sdk.utils.WindowUtils;
import com.sp.sdk.view.FloatLayout;
import com.sp.sdk.view.FloatManager;
import com.sp.sdk.view.SPLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static com.sp.sdk.SdkTestSupport.newGame;
import static com.sp.sdk.SdkTestSupport.setStatic;
import static com.sp.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The personal centre, float window, pay page and web page, and the login banner's "switch
 * account", as a player uses them.
 */
@RunWith(RobolectricTestRunner.class)
public class CentreAndWebTest {

    /**
     * Static, so it keeps counting across tests in the same JVM; it makes each user name and QQ
     * group key unique to one test.
     */
    private static int serial;
    private Activity game;
    /**
     * Logout callbacks recorded as "code msg"; tests wait for exactly one entry after triggering a
     * logout.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * The float manager singleton is cleared before newGame(), so the next float window binds to
     * this test's Activity and not to one left over from an earlier test.
     */
    @Before
    public void freshProcess() {
        // singletons and statics that a process start would reset
        setStatic(FloatManager.class, "instance", null);
        WindowUtils.isShown = false;
        SPGameSDK.vouchersStatus = 0;
        game = newGame();
    }

    /**
     * Reset afterwards as well, because one test sets it to 1 and the static value would otherwise
     * reach later tests.
     */
    @After
    public void restoreVouchers() {
        SPGameSDK.vouchersStatus = 0;
    }

    /**
     * With vouchersStatus 0 the vouchers row stays hidden. Each other row is clicked and its web
     * page URL is compared with the session query; for a session "abc" the query is
     * "session_id=abc&gid=1001".
     */
    @Test
    public void personalCentreRowsOpenTheirPages() {
        String session = login();
        PersonalActivity centre = openCentre();
        assertEquals(SPGameSDK.defaultSDK().getUsername(), ((TextView) find(centre, "tv_username")).getText().toString());
        assertEquals(View.GONE, find(centre, "lly_vouchers").getVisibility());
        String query = "session_id=" + session + "&gid=1001";
        assertEquals(Constant.BROADCAST + "?do=pay_logs&" + query, page(find(centre, "pay_record")));
        assertEquals(Constant.NO_LOGO_GAME_CARD_URL + "&" + query + "&system=android", page(find(centre, "lly_personal_package")));
        assertEquals(Constant.BIND_PHONE + "?type=sdk_mibao&" + query, page(find(centre, "personal_ll")));
        assertEquals(Constant.BIND_PHONE + "?type=sdk_phone&" + query, page(find(centre, "rl_bind_phone")));
        assertEquals(Constant.SPECIAL_KEFU_URL, page(find(centre, "lly_personal_server")));

        // The group key is set per run so the chat Intent below can be matched to this test;
        // "k%3D" is the URL-encoded form of "k=".
        String group = "group" + serial;
        SdkTestSupport.server().setQQGroupKey("1001", group);
        find(centre, "txt_group").performClick();
        final AtomicReference<Intent> qq = new AtomicReference<>();
        // The key is fetched off the main thread, so poll for the Intent; compareAndSet keeps the
        // first Intent found and never overwrites it with a later one.
        waitFor(() -> {
            qq.compareAndSet(null, Shadows.shadowOf(game).getNextStartedActivity());
            return qq.get() != null;
        });
        assertTrue(qq.get().getDataString().endsWith("k%3D" + group));

        // The password dialog is expected to be showing right after the click, with no waiting.
        find(centre, "modifypwd").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ModifyPasswordDialog && dialog.isShowing());
    }

    /**
     * Sets vouchersStatus to 1 before the centre opens, so the vouchers row is built visible.
     */
    @Test
    public void personalCentreVouchersAutoLoginAndSwitchAccount() {
        String session = login();
        SPGameSDK.vouchersStatus = 1;
        PersonalActivity centre = openCentre();
        View vouchers = find(centre, "lly_vouchers");
        assertEquals(View.VISIBLE, vouchers.getVisibility());
        // startsWith, because the voucher URL may carry further parameters after "_server=-1".
        assertTrue(page(vouchers).startsWith(Constant.VOUCHER_URL + "&session_id=" + session + "&gid=1001&_server=-1"));

        // The checkbox and the "autologin" preference move together. The defaults passed to
        // getPreference are the opposite of the expected value, so a missing key fails the check.
        CheckBox autoLogin = (CheckBox) find(centre, "cb_login");
        assertFalse(autoLogin.isChecked());
        autoLogin.performClick();
        assertTrue(autoLogin.isChecked() && XPreferenceUtil.getPreference(centre, "autologin", false));
        autoLogin.performClick();
        assertFalse(autoLogin.isChecked() || XPreferenceUtil.getPreference(centre, "autologin", true));

        // The listener is set only after login, so the one message heard must come from the exit
        // row.
        listenForLogout();
        find(centre, "cs_exit").performClick();
        waitFor(() -> heard.size() == 1);
        assertEquals("1 注销成功", heard.get(0));
        // Logging out closes the centre and removes the float window.
        assertTrue(centre.isFinishing());
        assertNull(floatButton());
    }

    /**
     * Expected y is the release y less the 10-pixel grab point of the touch-down: 300 becomes 290,
     * and 400 becomes 390.
     */
    @Test
    public void floatWindowDragsSnapsToASideAndOpensItsMenu() {
        String session = login();
        FloatLayout button = floatButton();
        int width = game.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) button.getLayoutParams();

        // Releasing at width-20, right of the middle, snaps the window to the right edge and
        // stores that side in PreferenceManager.
        drag(button, width - 20, 300);   // released right of the middle
        assertTrue(new PreferenceManager(game).isDisplayRight());
        assertTrue(params.x >= width - button.getWidth());
        assertEquals(290, params.y);
        drag(button, 100, 400);          // released left of the middle
        assertFalse(new PreferenceManager(game).isDisplayRight());
        assertEquals(0, params.x);
        assertEquals(390, params.y);

        // The menu rows open the same pages as the centre's rows, and the account row starts
        // PersonalActivity.
        assertEquals(Constant.NO_LOGO_GAME_CARD_URL + "&session_id=" + session + "&gid=1001&system=android",
                page(menuRow(button, "ll_float_package")));
        assertEquals(Constant.SPECIAL_KEFU_URL, page(menuRow(button, "ll_float_setting")));
        menuRow(button, "ll_float_account").performClick();
        assertEquals(PersonalActivity.class.getName(),
                Shadows.shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        // the game's onPause takes the window away, its onResume brings it back
        SPGameController.getInstance().onPause(game);
        // floatButton() finds no FloatLayout among the window views once onPause has removed it.
        assertNull(floatButton());
        SPGameController.getInstance().onResume(game);
        assertNotNull(floatButton());
    }

    /**
     * The bulletin is set on the server before login, so the banner shown after login carries it.
     */
    @Test
    public void loginBannerSwitchAccountLogsOut() {
        String user = "cwbanner" + (++serial);
        SdkTestSupport.server().setBulletin("公告" + serial, "");
        login(user);
        listenForLogout();
        // The banner is added asynchronously; it is found by its switch-account view.
        waitFor(() -> banner() != null);
        View banner = banner();
        assertEquals(user, ((TextView) find(banner, "login_success_name")).getText().toString());
        assertEquals("公告" + serial, ((TextView) find(banner, "test")).getText().toString());
        // Switch account logs out, which removes both the banner and the float window.
        find(banner, "tv_return_accounts").performClick();
        waitFor(() -> heard.size() == 1);
        assertEquals("1 注销成功", heard.get(0));
        assertNull(banner());
        assertNull(floatButton());
    }

    /**
     * startCommonWebView only records an Intent on the game's shadow; buildActivity with that
     * Intent then creates the page so its JS bridge can be reached.
     */
    @Test
    public void webPageBridgeCopiesOpensQqKeepsRefererAndClosesThePage() throws InterruptedException {
        String url = SdkTestSupport.server().getBaseUrl() + "/special/id_card/";
        CommonWebView.startCommonWebView(game, "客服", url, "SPApi");
        CommonWebView page = Robolectric.buildActivity(CommonWebView.class,
                Shadows.shadowOf(game).getNextStartedActivity()).setup().get();
        JSMethod js = bridge(page, "SPApi");

        Thread script = new Thread(() -> js.copy("CARD-123"));   // the page's script calls on its own thread
        script.start();
        // join makes sure the copy call has returned before the clipboard is read.
        script.join();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CARD-123", clipboard.getText().toString());
        js.startQQ("10001");
        Intent qq = Shadows.shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, qq.getAction());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10001", qq.getDataString());
        // The referer passed from script is stored in the "referer" preference.
        js.setReferer("http://127.0.0.1/ref");
        assertEquals("http://127.0.0.1/ref", XPreferenceUtil.getPreference(game, "referer", ""));

        js.wv_close();
        // Closing may be posted to the main thread, so wait for finishing rather than assert at
        // once.
        waitFor(page::isFinishing);
    }

    /**
     * A back press on the ID page reports 404 to the listener given with that page. A later page
     * started without a listener must not reach the earlier listener, so the list stays at one
     * entry.
     */
    @Test
    public void idCheckListenerHearsOnlyThePageItWasGivenTo() {
        String url = SdkTestSupport.server().getBaseUrl() + "/special/id_card/";
        List<Integer> codes = new ArrayList<>();
        CommonWebView.startCommonWebView(game, "实名认证", url, "idcard", (code, msg) -> codes.add(code));
        Robolectric.buildActivity(CommonWebView.class, Shadows.shadowOf(game).getNextStartedActivity()).setup().get().onBackPressed();
        assertEquals(List.of(404), codes);
        CommonWebView.startCommonWebView(game, "客服", url, "SPApi");
        Robolectric.buildActivity(CommonWebView.class, Shadows.shadowOf(game).getNextStartedActivity()).setup().get().onBackPressed();
        assertEquals(List.of(404), codes);
    }

    @Test
    public void cancelablePayErrorDialogTakesItsTexts() {
        // Cancelable, with no listener; only the tip text set before show() is checked.
        PayErrorDialog dialog = new PayErrorDialog(game, true, null);
        dialog.setTipText("请安装微信");
        dialog.show();
        assertEquals("请安装微信", ((TextView) dialog.findViewById(XResourceUtil.getId(game, "tip_text"))).getText().toString());
    }

    @Test
    public void splashShowsTheNamedImageAndFinishesAfterItsFade() throws Exception {
        // isRunSplash is private and stays set once an earlier init has run the splash, so it is
        // cleared by reflection to make init start the splash again.
        Field ran = SPGameController.class.getDeclaredField("isRunSplash");
        ran.setAccessible(true);
        ran.set(SPGameController.getInstance(), false);
        init();
        Intent intent = Shadows.shadowOf(game).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        ShadowChoreographer.setPaused(true);   // a frame only when the clock moves on
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).create().start().resume().get();

        // The view tree is content → frame → fading layout → image; the image must come from the
        // "sp_splash_img" mipmap.
        ViewGroup frame = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup layout = (ViewGroup) frame.getChildAt(0);
        ImageView image = (ImageView) layout.getChildAt(0);
        assertEquals(XResourceUtil.getMipmapId(splash, "sp_splash_img"),
                Shadows.shadowOf(image.getDrawable()).getCreatedFromResId());
        assertTrue(layout.getAnimation() instanceof AlphaAnimation);
        // Still open at 1900 ms and finishing by 2100 ms, so the fade ends between the two.
        runFrames(1900);
        assertFalse(splash.isFinishing());
        runFrames(200);
        assertTrue(splash.isFinishing());
    }

    /** Moves the clock on frame by frame for that many milliseconds. */
    private static void runFrames(long millis) {
        // Steps the main looper one frame delay at a time until at least millis have passed; the
        // last step may overshoot by less than one frame.
        for (long end = SystemClock.uptimeMillis() + millis; SystemClock.uptimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        }
    }

    // ---- the player's steps ----

    private void init() {
        // An array, so the anonymous callback can write the result.
        final int[] code = {0};
        SPGameController.getInstance().init(game, 1, new SPInitCallback() {
            @Override
            public void onResult(int c, String msg) {
                code[0] = c;
            }
        });
        // Only code 1 ends the wait; any other code leaves it waiting.
        waitFor(() -> code[0] == 1);
    }

    private String login() {
        return login("cwuser" + (++serial));
    }

    /** Registers a new player through the login dialog's register page; returns the session id. */
    private String login(String user) {
        // init runs again so login has an initialised SDK in this fresh game.
        init();
        final AtomicReference<LoginResponse> result = new AtomicReference<>();
        SPGameController.getInstance().login(new SPLoginCallback() {
            @Override
            public void onResult(LoginResponse r) {
                result.set(r);
            }
        });
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SPLogin);
        Dialog login = ShadowDialog.getLatestDialog();
        // The register link replaces the login dialog with the register dialog, which then becomes
        // the latest dialog.
        find(login.getWindow().getDecorView(), "txt_register").performClick();
        Dialog register = ShadowDialog.getLatestDialog();
        ((EditText) register.findViewById(id("et_register_username"))).setText(user);
        ((EditText) register.findViewById(id("et_register_password"))).setText("secret1");
        register.findViewById(id("btn_register_register")).performClick();
        // Waits for both the login result and the float window, since the following steps use
        // both.
        waitFor(() -> result.get() != null && floatButton() != null);
        assertEquals(1, result.get().getStatus());
        // Empties the shadow's queue of started Intents, so page() later sees only the Intent its
        // own click started.
        while (Shadows.shadowOf(game).getNextStartedActivity() != null) {
            // drop what init started (the splash)
        }
        return result.get().getSession_id();
    }

    private void listenForLogout() {
        SPGameController.getInstance().setLogoutListener(new SPLogoutCallback() {
            @Override
            public void onResult(int code, String msg) {
                heard.add(code + " " + msg);
            }
        });
    }

    /** Opens the personal centre as the float window's menu does. */
    private PersonalActivity openCentre() {
        // The centre is created from the Intent the account row started, as openCentre's callers
        // expect.
        menuRow(floatButton(), "ll_float_account").performClick();
        return Robolectric.buildActivity(PersonalActivity.class,
                Shadows.shadowOf(game).getNextStartedActivity()).setup().get();
    }

    /** Taps the float button (a second after the last tap) and returns a row of the menu it shows. */
    private View menuRow(FloatLayout button, String row) {
        // Moves the clock 1.1 s so this tap comes more than a second after any earlier one.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        touch(button, MotionEvent.ACTION_UP, 10, 10);
        // The menu is the latest popup window recorded on the application shadow.
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return find(menu.getContentView(), row);
    }

    private static void drag(FloatLayout button, float x, float y) {
        // Down at (10,10) inside the button, then move and up at the target; the final second of
        // idling runs the snap to the side.
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        touch(button, MotionEvent.ACTION_MOVE, x, y);
        touch(button, MotionEvent.ACTION_UP, x, y);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the slide to the side
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are 0 and meta state is 0; recycle returns the event to the
        // pool after dispatch.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Clicks a row and returns the URL of the web page it opened. */
    private String page(View row) {
        row.performClick();
        Intent intent = Shadows.shadowOf(game).getNextStartedActivity();
        // Fails if the click opened anything other than CommonWebView.
        assertEquals(CommonWebView.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra(CommonWebView.URL_TAG);
    }

    private static JSMethod bridge(CommonWebView page, String name) {
        // The SDK's WebView wraps a platform WebView reached through getView(); that view's shadow
        // keeps the JS interfaces registered by name.
        com.tencent.smtt.sdk.WebView web = (com.tencent.smtt.sdk.WebView) find(page.getWindow().getDecorView(), "game_server_webview");
        Object js = Shadows.shadowOf((android.webkit.WebView) web.getView()).getJavascriptInterface(name);
        // A null here means no interface was registered under the given name.
        assertNotNull(js);
        return (JSMethod) js;
    }

    private List<View> windowViews() {
        // The shadow WindowManager lists the views added with addView, which is where the float
        // button and the banner live.
        ShadowWindowManagerImpl wm = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    private FloatLayout floatButton() {
        // Returns the first FloatLayout, or null once it has been removed.
        for (View view : windowViews()) {
            if (view instanceof FloatLayout) {
                return (FloatLayout) view;
            }
        }
        return null;
    }

    private View banner() {
        for (View view : windowViews()) {
            // The banner is recognised as the window view that contains tv_return_accounts.
            if (view.findViewById(id("tv_return_accounts")) != null) {
                return view;
            }
        }
        return null;
    }

    private static int id(String name) {
        // Resolves a view id by resource name against the application.
        return XResourceUtil.getId(RuntimeEnvironment.getApplication(), name);
    }

    private static View find(View root, String name) {
        return root.findViewById(id(name));
    }

    private static View find(Activity activity, String name) {
        return activity.findViewById(id(name));
    }
}
