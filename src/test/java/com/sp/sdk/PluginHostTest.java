/*
 * Drives the plug-in host end to end under Robolectric against a local account server. Init either
 * copies the bundled core or downloads one, and login, pay, role report and logout then run
 * through that core. The hot update tests set the server's config (a force flag, an update URL,
 * plug-in packages and activities) and click the confirm, progress or error dialogs the host
 * shows. Each then checks which core bytes sit at the destination path and whether the game
 * activity finishes. A latch held by the test holds back a local file server's reply, so the
 * download can be cancelled while it is still running.
 */
package com.sp.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.sp.channel.utils.XResourceUtil;
import com.sp.sdk.core.InnerController;
import com.sp.sdk.core.SDKConstants;
import com.sp.sdk.core.callback.SPInitCallback;
import com.sp.sdk.core.callback.SPLoginCallback;
import com.sp.sdk.core.callback.SPLogoutCallback;
import com.sp.sdk.core.callback.SPPayCallback;
import com.sp.sdk.service.GameData;
import com.sp.sdk.service.LoginResponse;
import com.sp.sdk.service.PayOrder;
import com.sp.sdk.utils.IOUtils;
import com.sp.sdk.utils.ParamsUtils;
import com.sp.sdk.utils.SDKManagerUtils;
import com.sp.sdk.view.SPLogin;
import com.sp.stub.AccountServerStub;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.sp.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** InnerController, the plug-in host, with its core service and its hot update. */
@RunWith(RobolectricTestRunner.class)
public class PluginHostTest {

    private Activity game;
    private final InnerController host = InnerController.getInstance();
    private final AccountServerStub server = SdkTestSupport.server();
    /**
     * Last code passed to the init callback, kept in an array so the anonymous callback can write
     * it; it stays 0 until a callback arrives, which the failed-download test relies on.
     */
    private final int[] init = {0};
    private HttpServer files;
    /**
     * Count of one: the held file handler awaits it, and tests open it by counting down; a second
     * countDown on a zero count does nothing.
     */
    private final CountDownLatch gate = new CountDownLatch(1);

    @Before
    public void setUp() {
        game = SdkTestSupport.newGame();
        server.setConfig(0, "", List.of(), List.of());   // no update
        // Mobile by default, so an update asks for confirmation before downloading; the wifi tests
        // replace this.
        network(ConnectivityManager.TYPE_MOBILE);
    }

    @After
    public void tearDown() {
        // Opened before destroy so a handler thread still blocked in await can finish and close
        // its exchange.
        gate.countDown();
        host.destroy();
        // Only serveHeld creates the file server; stop(0) closes it without waiting.
        if (files != null) {
            files.stop(0);
        }
    }

    @Test
    public void gameRunsThroughTheBoundCore() throws Exception {
        host.init(game, InnerController.ORIENTATION_VERTICAL, initCallback());
        waitFor(() -> init[0] == 1);
        // With an empty update path, the bundled asset is copied byte for byte to the destination
        // path.
        assertArrayEquals(asset("spsdk_core"), Files.readAllBytes(new File(IOUtils.getDestPath(game)).toPath()));

        String name = unique("host");
        // The account is created directly over HTTP so the login typed into the dialog can
        // succeed.
        register(name, "secret1");
        final AtomicReference<LoginResponse> login = new AtomicReference<>();
        host.doLogin(new SPLoginCallback() {
            @Override
            public void onResult(LoginResponse r) { login.set(r); }
        });
        // Read right after doLogin with no wait, so the login dialog is expected to be showing
        // once that call returns.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SPLogin && dialog.isShowing());
        ((EditText) dialog.findViewById(XResourceUtil.getId(game, "et_login_username"))).setText(name);
        ((EditText) dialog.findViewById(XResourceUtil.getId(game, "et_login_password"))).setText("secret1");
        dialog.findViewById(XResourceUtil.getId(game, "btn_login_login")).performClick();
        waitFor(() -> login.get() != null);
        // Status 1 marks a successful login carrying the typed name and a session id.
        assertEquals(1, login.get().getStatus());
        assertEquals(name, login.get().getUsername());
        assertNotNull(login.get().getSession_id());

        final AtomicReference<PayOrder> pay = new AtomicReference<>();
        host.doPay("6", "ext-" + name, new SPPayCallback() {
            @Override
            public void onResult(PayOrder o) { pay.set(o); }
        });
        waitFor(() -> pay.get() != null);
        assertEquals(7, pay.get().getStatus());

        host.doGameData(role("role-" + name), 2);
        // The report reaches the server asynchronously; matching on a role name unique to this run
        // keeps reports from other tests out.
        waitFor(() -> reportWith("role_name", "role-" + name) != null);
        assertEquals("game_data", reportWith("role_name", "role-" + name).get("do"));

        // Slot 0 holds the code and slot 1 the message; the wait is on the message because the
        // code already starts at 0.
        final Object[] logout = {0, null};
        host.setLogoutListener(new SPLogoutCallback() {
            @Override
            public void onResult(int code, String msg) { logout[0] = code; logout[1] = msg; }
        });
        host.doLogout();
        waitFor(() -> logout[1] != null);
        assertEquals(1, logout[0]);
        assertEquals("注销成功", logout[1]);
    }

    @Test
    public void hotUpdateIsConfirmedOffWifiDownloadedAndBoundAgain() throws Exception {
        // The server serves a core archive whose version entry is 105 and returns its URL.
        String update = server.setUpdateFile("/spsdk.jar", core("105"));
        server.setConfig(0, update, List.of("com.demo.plugin"), List.of("com.demo.plugin.Main"));
        host.init(game, InnerController.ORIENTATION_VERTICAL, initCallback());
        // Off wifi, the confirm dialog comes before any download.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("热更提示", Shadows.shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> init[0] == 1);
        // 105 is read back from the downloaded core's res/raw/version, so the new archive and not
        // the bundled one was bound.
        assertEquals(105, SDKManagerUtils.getSDKVersion(game));
        ProgressDialog progress = shownProgressDialog();
        assertNotNull(progress);
        // The progress dialog was shown during the download and dismissed at the end.
        assertFalse(progress.isShowing());
        assertTrue(ShadowToast.showedToast("更新完成"));

        // the config as the stand-in sent it, asked for with the general params and their key
        JSONObject config = new JSONObject(host.getInitJson());
        assertEquals(update, config.getString("updatePath"));
        assertEquals("com.demo.plugin.Main", config.getJSONArray("outplugin_activity").getString(0));
        assertEquals(List.of("com.demo.plugin"), host.getOutPackageNamePlugins());
        // Copied so the key can be removed without changing what the server recorded.
        HashMap<String, String> request = new HashMap<>(server.getConfigRequest());
        assertEquals("simplify", request.get("flag"));
        assertEquals("1001", request.get(SDKConstants.PARAMS_KEY_APPKEY));
        assertEquals(game.getPackageName(), request.get(SDKConstants.PARAMS_KEY_PACKAGENAME));
        String key = request.remove(SDKConstants.PARAMS_KEY_KEY);
        // The key is recomputed over every other parameter plus the config URL, so a match shows
        // the host signed exactly those parameters.
        assertEquals(ParamsUtils.initGeneralKey(server.getBaseUrl() + "/init_config1.0.1.php", request), key);
    }

    @Test
    public void cancelledUpdateRunsTheBundledCoreOrEndsTheGameWhenForced() throws Exception {
        String update = server.setUpdateFile("/spsdk.jar", core("105"));
        server.setConfig(0, update, List.of(), List.of());
        host.init(game, InnerController.ORIENTATION_VERTICAL, initCallback());
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        final AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // With force flag 0, declining falls back to the bundled core, and init still reports 1.
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> init[0] == 1);
        assertArrayEquals(asset("spsdk_core"), Files.readAllBytes(new File(IOUtils.getDestPath(game)).toPath()));
        assertFalse(game.isFinishing());

        Activity forced = SdkTestSupport.newGame();
        // Force flag 1 on a fresh activity; declining must now finish that activity instead of
        // falling back.
        server.setConfig(1, update, List.of(), List.of());
        host.init(forced, InnerController.ORIENTATION_VERTICAL, initCallback());
        // Waits for a dialog other than the first, since the latest one would otherwise still be
        // the old confirm.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(forced::isFinishing);
        assertFalse(confirm.isShowing());
        // The declined update leaves the bundled core at the new activity's destination path.
        assertArrayEquals(asset("spsdk_core"), Files.readAllBytes(new File(IOUtils.getDestPath(forced)).toPath()));
    }

    @Test
    public void progressDialogCancelStopsTheDownloadOnWifi() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        // The held server's URL is used, so the reply blocks on the gate until the test opens it.
        server.setConfig(0, serveHeld(core("105")), List.of(), List.of());
        host.init(game, InnerController.ORIENTATION_VERTICAL, initCallback());
        // on wifi the download starts at once: no confirm dialog, only the progress dialog
        waitFor(() -> shownProgressDialog() != null && shownProgressDialog().isShowing());
        // Exactly one shown dialog proves no confirm dialog came before the progress dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ProgressDialog progress = shownProgressDialog();
        progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(game::isFinishing);
        assertFalse(progress.isShowing());
        // Released only after the cancel, so the download is still in progress when it is stopped.
        gate.countDown();
        // the reply is opened into the temp file, then the stopped loop keeps it out of the core
        waitFor(() -> new File(IOUtils.getTempPath(game)).exists());
        assertFalse(new File(IOUtils.getDestPath(game)).exists());
        assertTrue(ShadowToast.showedToast("已取消更新，请下次继续更新！"));
    }

    @Test
    public void failedDownloadShowsTheErrorDialog() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        // This path is not served, so the download fails.
        server.setConfig(0, server.getBaseUrl() + "/missing.jar", List.of(), List.of());
        host.init(game, InnerController.ORIENTATION_VERTICAL, initCallback());
        // ProgressDialog is itself an AlertDialog, so it is excluded to wait for the error dialog
        // specifically.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("下载出错，请退出重试！", Shadows.shadowOf(error).getMessage().toString());
        assertFalse(shownProgressDialog().isShowing());
        assertFalse(new File(IOUtils.getDestPath(game)).exists());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(game::isFinishing);
        // The init callback never ran, so the code stays at its starting 0.
        assertEquals(0, init[0]);
    }

    private SPInitCallback initCallback() {
        return new SPInitCallback() {
            @Override
            public void onResult(int code, String msg) { init[0] = code; }
        };
    }

    /**
     * Replaces the active network with a connected one of the given type; this is what the host
     * sees when it decides whether to confirm first.
     */
    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Returns the first ProgressDialog among all dialogs shown so far, or null.
     */
    private static ProgressDialog shownProgressDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog) {
                return (ProgressDialog) d;
            }
        }
        return null;
    }

    /** Serves the update file on 127.0.0.1, its reply held until the gate opens. */
    private String serveHeld(final byte[] body) throws IOException {
        // Port 0 lets the system choose a free port, which is read back when the URL is built.
        files = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        // A cached pool keeps a handler blocked on the gate from stalling other requests.
        files.setExecutor(Executors.newCachedThreadPool());
        files.createContext("/spsdk.jar", exchange -> {
            try {
                gate.await();
                // The length header is the exact body size, so the client reads the whole archive
                // and stops.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } catch (InterruptedException | IOException e) {
                // the client went away
            } finally {
                exchange.close();
            }
        });
        files.start();
        return "http://127.0.0.1:" + files.getAddress().getPort() + "/spsdk.jar";
    }

    /** A core archive whose res/raw/version holds the given text. */
    private static byte[] core(String version) throws IOException {
        // One entry only, for example core("105") gives an archive whose res/raw/version entry
        // holds the three bytes 105.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("res/raw/version"));
            zip.write(version.getBytes("UTF-8"));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private byte[] asset(String name) throws IOException {
        try (InputStream in = game.getAssets().open(name)) {
            return in.readAllBytes();
        }
    }

    /** A role with every field the report sends. */
    static GameData role(String roleName) {
        GameData role = new GameData();
        role.setServerid("s1");
        role.setServerName("一服");
        role.setRoleId("r1");
        role.setRoleName(roleName);
        role.setLevel("10");
        role.setPartyName("party");
        role.setGameName("DemoGame");
        role.setRoleType("warrior");
        role.setVip("1");
        role.setGamemoney("100");
        return role;
    }

    static Map<String, String> reportWith(String key, String value) {
        // Scans every report the shared server recorded; a report lacking the key gives null,
        // which never equals value, and an overall null means no match yet.
        for (Map<String, String> report : SdkTestSupport.server().getReports()) {
            if (value.equals(report.get(key))) {
                return report;
            }
        }
        return null;
    }

    static String unique(String prefix) {
        // nanoTime modulo 10^9 in base 36, for example 123456789 gives 21i3v9, making host21i3v9.
        return prefix + Long.toString(System.nanoTime() % 1000000000L, 36);
    }

    /** An account on the stand-in, as an earlier register would have made it. */
    static void register(String name, String password) throws IOException {
        // Posts a form body with the name and password to the register endpoint.
        HttpURLConnection c = (HttpURLConnection) new URL(SdkTestSupport.server().getBaseUrl()
                + "/api/register.php").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("username=" + name + "&password=" + password).getBytes("UTF-8"));
        }
        // Opening the input stream sends the request and waits for the reply, whose body is not
        // read.
        c.getInputStream().close();
    }
}
