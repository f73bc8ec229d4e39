/*
 * Robolectric tests that drive the SDK's JavaScript bridge, its Application, its HTTP helper, its
 * manifest and asset readers, two channel controllers and four Parcelables against a local HTTP
 * server. Each test that needs a game calls SdkTestSupport.newGame, which also starts the shared
 * account server. Replies arrive on OkHttp threads, so waitFor idles the main looper until posted
 * callbacks have run and a condition holds. The HTTP test starts a second server of its own in
 * web, which tearDown stops. Reply records what the HTTP helper hands back, and roundTrip checks
 * that writing and reading a Parcelable agree byte for byte.
 */
package com.sp.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.EditText;

import com.sp.channel.activity.CommonWebView;
import com.sp.channel.http.OKHttpCallback;
import com.sp.channel.http.OkHttp;
import com.sp.channel.http.OkHttpParams;
import com.sp.channel.http.PersistentCookieStore;
import com.sp.channel.utils.XResourceUtil;
import com.sp.sdk.core.GameApplication;
import com.sp.sdk.core.JSInterface;
import com.sp.sdk.core.SPCallback;
import com.sp.sdk.core.SPGameController;
import com.sp.sdk.core.callback.SPInitCallback;
import com.sp.sdk.core.dispatcher.ControllerInterface;
import com.sp.sdk.core.dispatcher.MatrixController;
import com.sp.sdk.core.dispatcher.UCControllerInterface;
import com.sp.sdk.entity.LoginResponse;
import com.sp.sdk.entity.Response;
import com.sp.sdk.service.GameData;
import com.sp.sdk.service.GameParams;
import com.sp.sdk.service.PayOrder;
import com.sp.sdk.utils.IOUtils;
import com.sp.sdk.utils.SDKManagerUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.HttpUrl;

import static com.sp.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The H5 bridge, the Application, HTTP, the SDK manager utilities and channel controllers, and
 * the Parcelables under them.
 */
@RunWith(RobolectricTestRunner.class)
public class PlumbingTest {

    /**
     * Only httpHelperParsesRepliesAndKeepsCookies sets this server, so it stays null in the other
     * tests.
     */
    private HttpServer web;

    /**
     * stop(0) closes the listener without waiting for open exchanges, so the port and handler
     * threads do not outlive the test.
     */
    @After
    public void tearDown() {
        if (web != null) {
            web.stop(0);
        }
    }

    /** The H5 page's bridge, after a login through it. */
    @Test
    public void h5BridgeLogsInAndServesThePage() throws Exception {
        Activity game = SdkTestSupport.newGame();
        // A one-element array lets the anonymous callback write a result that waitFor can poll;
        // the test goes on only once init reports code 1.
        final int[] init = {0};
        SPGameController.getInstance().init(game, 1, new SPInitCallback() {
            @Override
            public void onResult(int code, String msg) { init[0] = code; }
        });
        waitFor(() -> init[0] == 1);
        // A unique name keeps this account apart from those of earlier tests sharing the same
        // server; the login dialog later signs in with it and secret1.
        String name = PluginHostTest.unique("h5");
        PluginHostTest.register(name, "secret1");

        // The order is fixed: onStartLogin adds "code:method" first, then onSuccess or onFailure
        // adds the bare code.
        final List<Object> events = new ArrayList<>();
        final AtomicReference<LoginResponse> login = new AtomicReference<>();
        JSInterface js = new JSInterface(game, null, new SPCallback<LoginResponse>() {
            @Override
            public void onStartLogin(int code, String method) { events.add(code + ":" + method); }

            @Override
            public void onSuccess(int code, LoginResponse r) { events.add(code); login.set(r); }

            @Override
            public void onFailure(int code) { events.add(code); }
        });
        // With a null callback name the test expects only a toast and no event, since
        // events.get(0) must still be the "201:onLogin" entry.
        js.login((String) null);
        waitFor(() -> "没有初始化回调函数".equals(ShadowToast.getTextOfLatestToast()));
        js.login("onLogin");
        // The start event is checked before any wait, so it must arrive synchronously inside
        // js.login, with code 201 and the JS callback name.
        assertEquals("201:onLogin", events.get(0));
        // js.login opened the login dialog, so it is the latest one; its fields are looked up by
        // resource name through XResourceUtil.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(XResourceUtil.getId(game, "et_login_username"))).setText(name);
        ((EditText) dialog.findViewById(XResourceUtil.getId(game, "et_login_password"))).setText("secret1");
        dialog.findViewById(XResourceUtil.getId(game, "btn_login_login")).performClick();
        // The click only sends the request; the success callback comes after the reply has been
        // posted back to the main looper.
        waitFor(() -> login.get() != null);
        assertEquals(1, events.get(1));

        assertEquals(name, js.getUserName());
        assertEquals(login.get().getSession_id(), js.getSessionID());
        assertEquals(login.get().getToken(), js.getToken());
        assertEquals(String.valueOf(login.get().getTimestamp()), js.getTimestamp());
        // Of the login-info string the test checks only that it carries the session id.
        assertTrue(js.getLoginInfo().contains(login.get().getSession_id()));
        assertEquals("1001", js.getGameId());

        // A unique server id makes reportWith match only the report this call caused.
        String server = PluginHostTest.unique("s");
        js.setServerId(server);
        // setServerId sends an "enter" report with the server id and the logged-in user name; the
        // test polls until the server has received it.
        waitFor(() -> PluginHostTest.reportWith("_server", server) != null);
        Map<String, String> enter = PluginHostTest.reportWith("_server", server);
        assertEquals("enter", enter.get("do"));
        assertEquals(name, enter.get("username"));

        // The role report is identified by its role name; the test expects the data type argument
        // "3" to be echoed and the session id from the login to be attached.
        js.setGameData("3", server, "一服", "r9", "role-" + name, "12", "party", "DemoGame", "mage", "2", "50",
                "1600000000");
        waitFor(() -> PluginHostTest.reportWith("role_name", "role-" + name) != null);
        Map<String, String> role = PluginHostTest.reportWith("role_name", "role-" + name);
        assertEquals("3", role.get("data_type"));
        assertEquals(login.get().getSession_id(), role.get("session_id"));

        js.pay("p1", "6", "ext1");
        Intent page;
        // pay may start other activities first, so the loop skips them until it finds the
        // CommonWebView page, or ends at null.
        do {
            page = Shadows.shadowOf(game).getNextStartedActivity();
        } while (page != null && !CommonWebView.class.getName().equals(page.getComponent().getClassName()));
        String url = page.getStringExtra(CommonWebView.URL_TAG);
        // The URL is the assertion message, so a failure shows it; it must carry the money, the
        // extend info and the server id set earlier.
        assertTrue(url, url.contains("money=6") && url.contains("extend_info=ext1") && url.contains("_server=" + server));
    }

    /** The Application reads the config and starts the analytics only for a "jrtt" channel. */
    @Test
    public void applicationStartsAnalyticsOnlyForJrttChannel() throws Exception {
        // The test app's own config names game 1001 and no jrtt channel, so the jrtt type is 0.
        assertEquals("1001", GameApplication.getInstance().getAssetPropConfig().get("game_id"));
        assertEquals(0, GameApplication.getInstance().getJrttType());

        // an app whose config names a jrtt channel: its assets come from an asset-only package
        File apk = File.createTempFile("jrtt", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/plugin_config.properties"));
            zip.write("game_id=1001\nsp_channel=jrtt_1\nteaagent_channel=tt_demo\nteaagent_appid=1234\n".getBytes("UTF-8"));
            zip.closeEntry();
        }
        // addAssetPath is reached by reflection because it is not public API.
        final AssetManager assets = AssetManager.class.newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        final Application real = RuntimeEnvironment.getApplication();
        // getApplicationContext returns the wrapper itself, so code that goes through the
        // application context also sees the jrtt assets.
        ContextWrapper base = new ContextWrapper(real) {
            @Override
            public AssetManager getAssets() { return assets; }

            @Override
            public Context getApplicationContext() { return this; }
        };
        GameApplication app = new GameApplication();
        // attachBaseContext is protected; calling it before onCreate mirrors what the framework
        // does for an Application.
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(app, base);
        app.onCreate();
        assertEquals(1, app.getJrttType());
        boolean started = false;
        // TeaAgent.init logs its TeaConfig, whose text includes channel and aid, so a message with
        // both tt_demo and 1234 shows init ran with the configured values.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TeaAgent")) {
            started |= item.msg.contains("tt_demo") && item.msg.contains("1234");
        }
        assertTrue(started);
    }

    /** Get/post, parsing into the callback's type, the empty, bad and failed replies, and cookies. */
    @Test
    public void httpHelperParsesRepliesAndKeepsCookies() throws Exception {
        // Counts hits on /missing, so the test can tell when the Application-context request has
        // reached the server.
        final AtomicInteger missing = new AtomicInteger();
        // Port 0 picks a free port, read back below to build the base URL.
        web = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        // The reply echoes the method and the parameters, so GET and POST can both be checked for
        // n=7.
        web.createContext("/json", ex -> reply(ex, 200, null,
                "{\"status\":\"0\",\"msg\":\"" + ex.getRequestMethod() + " " + query(ex) + "\"}"));
        web.createContext("/empty", ex -> reply(ex, 200, null, ""));
        web.createContext("/bad", ex -> reply(ex, 200, null, "<html>oops</html>"));
        web.createContext("/missing", ex -> { missing.incrementAndGet(); reply(ex, 404, null, "no"); });
        web.createContext("/set", ex -> reply(ex, 200, "sid=abc; Max-Age=3600; Path=/", "ok"));
        // String.valueOf turns an absent Cookie header into "null".
        web.createContext("/echo", ex -> reply(ex, 200, null, String.valueOf(ex.getRequestHeaders().getFirst("Cookie"))));
        // Max-Age=0 tells the client to drop the cookie set by /set.
        web.createContext("/expire", ex -> reply(ex, 200, "sid=gone; Max-Age=0; Path=/", "ok"));
        web.start();
        String base = "http://127.0.0.1:" + web.getAddress().getPort();

        Activity game = SdkTestSupport.newGame();
        // a process start: the helper builds its client (and cookie store) afresh
        SdkTestSupport.setStatic(OkHttp.class, "mOkHttpClient", null);
        OkHttp http = OkHttp.getInstance(game);
        OkHttpParams params = new OkHttpParams();
        params.put("n", 7);
        Reply get = new Reply(), post = new Reply(), empty = new Reply(), bad = new Reply(), failed = new Reply();
        http.get(base + "/json", params, get);
        http.post(base + "/json", params, post);
        http.get(base + "/empty", null, empty);
        http.get(base + "/bad", null, bad);
        http.get(base + "/missing", null, failed);
        waitFor(() -> get.done && post.done && empty.done && bad.done && failed.done);
        assertEquals("0", get.bean.getStatus());
        assertEquals("GET n=7", get.bean.getMsg());
        assertEquals("POST n=7", post.bean.getMsg());
        // For an empty body the test expects a generated text containing "status":-5 in its place
        // and no parsed object.
        assertTrue(empty.text.contains("\"status\":-5"));
        assertNull(empty.bean);
        // A body that is not JSON is passed on as raw text with a null bean.
        assertEquals("<html>oops</html>", bad.text);
        assertNull(bad.bean);
        // An HTTP 404 goes to onFailure with the code in the message and never to onSuccess.
        assertNull(failed.text);
        assertTrue(failed.error.getMessage().contains("404"));

        // without an Activity a failed reply reaches no one
        Reply quiet = new Reply();
        OkHttp.getInstance(RuntimeEnvironment.getApplication()).get(base + "/missing", null, quiet);
        // Waiting until the server has seen the second hit and no call is running ensures that
        // quiet.done is false because no callback was made, not because the reply had not arrived
        // yet.
        waitFor(() -> missing.get() == 2 && http.getClient().dispatcher().runningCallsCount() == 0);
        assertFalse(quiet.done);

        OkHttp.getInstance(game);
        HttpUrl url = HttpUrl.get(base + "/");
        Reply set = new Reply(), echo = new Reply(), expire = new Reply();
        http.get(base + "/set", null, set);
        waitFor(() -> set.done);
        http.get(base + "/echo", null, echo);
        waitFor(() -> echo.done);
        // The stored cookie is sent back as name=value only, without its attributes.
        assertEquals("sid=abc", echo.text);
        // A new PersistentCookieStore still finds the cookie, so it was saved beyond the client's
        // memory.
        assertEquals("abc", new PersistentCookieStore(game).get(url).get(0).value());
        http.get(base + "/expire", null, expire);
        waitFor(() -> expire.done);
        assertTrue(new PersistentCookieStore(game).get(url).isEmpty());
    }

    /** Channel, versions, meta values and asset properties. */
    @Test
    public void sdkManagerUtilsReadsManifestCoreAndAssets() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("sp", SDKManagerUtils.getChannel(app));
        assertEquals("sp", SDKManagerUtils.getMetaValues(app, "sp_channel"));
        // The test expects the key itself back for a key missing from the meta-data.
        assertEquals("no_such_key", SDKManagerUtils.getMetaValues(app, "no_such_key"));
        assertEquals(1, SDKManagerUtils.getVersionCode(app));
        assertEquals(100, SDKManagerUtils.getAssetsVersion(app));
        Map<String, String> config = SDKManagerUtils.getAssetPropConfig(app, "plugin_config.properties");
        assertEquals("1001", config.get("game_id"));
        assertEquals("NONE", config.get("SDK_QUICK_LOGIN"));
        // A missing asset file yields null, not an empty map.
        assertNull(SDKManagerUtils.getAssetPropConfig(app, "absent.properties"));

        // an installed core whose version file ends with a newline
        try (ZipOutputStream core = new ZipOutputStream(new FileOutputStream(IOUtils.getDestPath(app)))) {
            core.putNextEntry(new ZipEntry("res/raw/version"));
            core.write("105\n".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(105, SDKManagerUtils.getSDKVersion(app));
        // a host app that declares no meta-data
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        assertEquals("qr1024", SDKManagerUtils.getChannel(app));
    }

    /** A channel controller whose library is absent only logs. */
    @Test
    public void channelControllersWithoutTheirLibraryDoNotThrow() {
        Activity game = SdkTestSupport.newGame();
        // The test passes if none of the five calls throws on either controller.
        for (ControllerInterface controller : new ControllerInterface[]{new MatrixController(), new UCControllerInterface()}) {
            controller.doInit(game);
            controller.doLogin(game, 1001);
            controller.doPay();
            controller.doLogout();
            controller.doDestroy(game);
        }
    }

    /** What the AIDL carries across the binder comes back field for field. */
    @Test
    public void parcelablesRoundTrip() {
        // Every setter is called so that every field takes part in the byte comparison in
        // roundTrip.
        GameParams params = new GameParams();
        params.setGameId("1001");
        params.setReferer("ref");
        params.setServer("srv");
        params.setDeveloperServer("dev");
        params.setPlatform(3);
        params.setDevice_imei("imei");
        params.setGame("DemoGame");
        params.set_server("s1");
        params.setReferer_param("rp");
        params.setAd_param("ad");
        params.setUnion("u");
        params.setGame_alias("demo");
        params.setScreenOrientation(2);
        params.setPluginPath("/core");
        assertEquals("/core", roundTrip(params, GameParams.CREATOR).getPluginPath());

        GameData data = PluginHostTest.role("hero");
        data.setRoleCTime(11L);
        data.setRolechangeTime(22L);
        data.setDataType(3);
        assertEquals(3, roundTrip(data, GameData.CREATOR).getDataType());

        PayOrder order = new PayOrder();
        order.setProductid("pid");
        order.setProductname("pn");
        order.setProductdesc("pd");
        order.setAccountname("an");
        order.setOrderid("oid");
        order.setMoney("6");
        order.setExtendInfo("ext");
        order.setAccount(1.5);
        order.setProcessing(true);
        order.setStatus(7);
        PayOrder orderCopy = roundTrip(order, PayOrder.CREATOR);
        assertTrue(orderCopy.isProcessing());
        assertEquals(7, orderCopy.getStatus());

        com.sp.sdk.service.LoginResponse login = new com.sp.sdk.service.LoginResponse();
        login.setUsername("u");
        login.setSession_id("sid");
        login.setToken("tok");
        login.setMoney(5);
        login.setTimestamp(123L);
        login.setMsg("ok");
        login.setStatus(1);
        assertEquals(123L, roundTrip(login, com.sp.sdk.service.LoginResponse.CREATOR).getTimestamp());
    }

    /**
     * The copy is read back from the rewound parcel; dataPosition equal to dataSize shows the
     * reader consumed exactly what the writer wrote. Writing the copy again and comparing the raw
     * bytes shows every field survived, even those the callers do not assert on.
     */
    private static <T extends Parcelable> T roundTrip(T original, Parcelable.Creator<T> creator) {
        Parcel first = Parcel.obtain();
        original.writeToParcel(first, 0);
        first.setDataPosition(0);
        T copy = creator.createFromParcel(first);
        assertEquals(first.dataSize(), first.dataPosition());
        Parcel second = Parcel.obtain();
        copy.writeToParcel(second, 0);
        assertArrayEquals(first.marshall(), second.marshall());
        first.recycle();
        second.recycle();
        return copy;
    }

    /** Records what OKHttpCallback hands on; typed so the reply is parsed into a Response. */
    static class Reply extends OKHttpCallback<Response> {
        volatile boolean done;
        String text;
        Response bean;
        Exception error;

        @Override
        public void onSuccess(String response, Response data) {
            text = response;
            bean = data;
            done = true;
        }

        @Override
        public void onFailure(Exception e) {
            error = e;
            done = true;
        }
    }

    /**
     * POST parameters travel in the body and GET parameters in the query, so either way the msg
     * shows "n=7".
     */
    private static String query(HttpExchange ex) throws IOException {
        return "POST".equals(ex.getRequestMethod())
                ? new String(ex.getRequestBody().readAllBytes(), "UTF-8") : ex.getRequestURI().getRawQuery();
    }

    private static void reply(HttpExchange ex, int code, String cookie, String body) throws IOException {
        if (cookie != null) {
            ex.getResponseHeaders().add("Set-Cookie", cookie);
        }
        byte[] bytes = body.getBytes("UTF-8");
        // A length of -1 tells HttpServer there is no body, so an empty reply sends no content at
        // all.
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            ex.getResponseBody().write(bytes);
        }
        ex.close();
    }
}
