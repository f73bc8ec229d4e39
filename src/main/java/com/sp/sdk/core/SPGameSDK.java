/*
 * Keeps one process-wide SDK object that holds the current activity, the game parameters and the
 * logged-in user's name and session id. It drives login, payment, role and server reports, the
 * bulletin banner, the floating view and the login-method file. init must run first: it builds
 * mGameParams, which pay, the reports, the bulletin and loginSys all dereference. The username and
 * session id come in through setUsername and setSessionId; isLogin, the reports and pay read them.
 * Several entry points replace mActivity, so later network callbacks and UI posts use the activity
 * passed last.
 */
package com.sp.sdk.core;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.sp.channel.activity.CommonWebView;
import com.sp.channel.http.OKHttpCallback;
import com.sp.channel.http.OkHttp;
import com.sp.channel.http.OkHttpParams;
import com.sp.channel.master.Constant;
import com.sp.channel.utils.FileUtils;
import com.sp.channel.utils.XCommUtil;
import com.sp.channel.utils.XDeviceManager;
import com.sp.channel.utils.XPreferenceUtil;
import com.sp.channel.utils.XResourceUtil;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.entity.GameParams;
import com.sp.sdk.entity.LoginResponse;
import com.sp.sdk.entity.Response;
import com.sp.sdk.utils.WindowUtils;
import com.sp.sdk.view.FloatManager;
import com.sp.sdk.view.SPLogin;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 平台SDK: 登陆、支付、角色数据、公告、悬浮窗和登陆方式
 */
public class SPGameSDK {

    private static final String TAG = "SPGameSDK";

    /**
     * 代金券入口: 0 时个人中心隐藏代金券
     */
    public static int vouchersStatus = 0;

    /**
     * Holder idiom: INSTANCE is built when SPGameSDKHolder is first loaded, which happens on the
     * first defaultSDK call, so there is one instance per class loader.
     */
    private static class SPGameSDKHolder {
        private static final SPGameSDK INSTANCE = new SPGameSDK();
    }

    private SPGameSDK() {
    }

    public static SPGameSDK defaultSDK() {
        return SPGameSDKHolder.INSTANCE;
    }

    public interface LogoutListener {
        void onLogout();
    }

    /**
     * Activity used for HTTP clients, the floating view and UI posts; init, login, enterdata,
     * onResume and onPause each replace it.
     */
    private Activity mActivity;
    private GameParams mGameParams;
    private String mUsername;
    /**
     * Null or empty counts as logged out for isLogin; logout resets it to null.
     */
    private String mSessionId;
    private LogoutListener mLogoutListener;
    /** 登陆方式文件中的 status, 没有文件时为 0 (先走渠道登陆) */
    private int mLoginSys = 0;
    /** 登陆方式文件存在时为 1 */
    private int mObtainedStatus = 0;

    /**
     * 初始化: 拼接接口地址, 生成游戏参数, 读取登陆方式
     */
    public void init(Activity activity, Map<String, String> configs, int screenOrientation, boolean debug) {
        // Constant.updateUrl runs before anything builds a request URL. loginSys comes after
        // buildGameParams because it reads the game id from mGameParams.
        mActivity = activity;
        Constant.updateUrl();
        mGameParams = buildGameParams(activity, configs, screenOrientation);
        loginSys();
    }

    /**
     * Copies game_id, game_name, game_alias and sp_channel from configs, where a missing key gives
     * null, and fills fixed values. The server fields start at "-1" until setServerID replaces
     * _server.
     */
    private GameParams buildGameParams(Activity activity, Map<String, String> configs, int screenOrientation) {
        GameParams params = new GameParams();
        params.setGameId(configs.get("game_id"));
        params.setGame(configs.get("game_name"));
        params.setGame_alias(configs.get("game_alias"));
        params.setReferer(configs.get("sp_channel"));
        params.setDevice_imei(XDeviceManager.getInstance().getImei(activity));
        params.setPlatform(3);
        params.setUnion("0");
        params.setDeveloperServer("-1");
        params.setServer("-1");
        params.set_server("-1");
        params.setAd_param("test");
        params.setScreenOrientation(screenOrientation);
        return params;
    }

    public GameParams getGameParams() {
        return mGameParams;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    public void setOnLogoutListener(LogoutListener listener) {
        mLogoutListener = listener;
    }

    public LogoutListener getLogoutListener() {
        return mLogoutListener;
    }

    /**
     * 显示登陆框, 是否自动登陆由个人中心的 "autologin" 选项决定
     */
    public void login(final Activity activity, final SPCallback<LoginResponse> callback) {
        // The dialog is built inside runOnUiThread, so login may be called from any thread. The
        // autologin preference is read there and defaults to false when it was never set.
        mActivity = activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean autoLogin = XPreferenceUtil.getPreference(activity, "autologin", false);
                SPLogin login = new SPLogin(activity);
                login.setCallback(callback);
                login.setIsAutoLogin(autoLogin);
                login.show();
            }
        });
    }

    /**
     * 打开支付页面
     */
    public void pay(Activity activity, String money, String extendInfo) {
        // The pay page is a web view: money, extend info, user, session, game id and the current
        // _server go into the query string of Constant.JQ_YIBAO_PAY. The page title comes from the
        // string resource named "pay".
        OkHttpParams params = new OkHttpParams();
        params.put("money", money);
        params.put("extend_info", extendInfo);
        params.put("username", mUsername);
        params.put("session_id", mSessionId);
        params.put("game_id", mGameParams.getGameId());
        params.put("_server", mGameParams.get_server());
        String url = XCommUtil.getUrlWithParams(Constant.JQ_YIBAO_PAY, params);
        String title = activity.getString(XResourceUtil.getStringId(activity, "pay"));
        CommonWebView.startCommonWebView(activity, title, url, "SPApi");
    }

    /**
     * 上报角色数据
     */
    public void setGameData(GameData gameData) {
        // Role reports and enter reports share one endpoint in report; the "do" value game_data
        // tells them apart.
        OkHttpParams params = new OkHttpParams();
        params.put("do", "game_data");
        params.put("session_id", orEmpty(mSessionId));
        params.put("game_id", mGameParams.getGameId());
        putRole(params, gameData);
        report(params);
    }

    /**
     * The two time fields go through String.valueOf before being put; the other values are put as
     * the getters return them.
     */
    private void putRole(OkHttpParams params, GameData gameData) {
        params.put("serverid", gameData.getServerid());
        params.put("server_name", gameData.getServerName());
        params.put("role_id", gameData.getRoleId());
        params.put("role_name", gameData.getRoleName());
        params.put("level", gameData.getLevel());
        params.put("party_name", gameData.getPartyName());
        params.put("game_name", gameData.getGameName());
        params.put("role_type", gameData.getRoleType());
        params.put("vip", gameData.getVip());
        params.put("gamemoney", gameData.getGamemoney());
        params.put("role_ctime", String.valueOf(gameData.getRoleCTime()));
        params.put("rolechange_time", String.valueOf(gameData.getRolechangeTime()));
        params.put("data_type", gameData.getDataType());
    }

    /**
     * H5 游戏上报角色数据
     */
    public void setGameData(String updateType, String serverId, String serverName, String roleId,
                            String roleName, String level, String partyName, String gameName,
                            String roleType, String vip, String gamemoney, String roleCTime) {
        // updateType and roleCTime are parsed from text, so a non-numeric or empty value throws
        // NumberFormatException before anything is sent. For example, updateType "2" gives data
        // type 2.
        GameData gameData = new GameData();
        gameData.setDataType(Integer.parseInt(updateType));
        gameData.setServerid(serverId);
        gameData.setServerName(serverName);
        gameData.setRoleId(roleId);
        gameData.setRoleName(roleName);
        gameData.setLevel(level);
        gameData.setPartyName(partyName);
        gameData.setGameName(gameName);
        gameData.setRoleType(roleType);
        gameData.setVip(vip);
        gameData.setGamemoney(gamemoney);
        gameData.setRoleCTime(Long.parseLong(roleCTime));
        setGameData(gameData);
    }

    /**
     * Only _server changes. pay and enterdata send it, so call this before them once the player
     * picks a server.
     */
    public void setServerID(String serverId) {
        mGameParams.set_server(serverId);
    }

    /**
     * 上报进入区服
     */
    public void enterdata(Activity activity) {
        // Reports entering a server; user and session are sent as empty strings when not logged
        // in. The _server sent is the value last given to setServerID, or "-1".
        mActivity = activity;
        OkHttpParams params = new OkHttpParams();
        params.put("do", "enter");
        params.put("session_id", orEmpty(mSessionId));
        params.put("username", orEmpty(mUsername));
        params.put("game_id", mGameParams.getGameId());
        params.put("_server", mGameParams.get_server());
        report(params);
    }

    /** 表单参数不能为 null: 未登陆时发送空字符串 */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Fire-and-forget: both the reply and a failure are only logged, and nothing is retried or
     * returned to the caller.
     */
    private void report(OkHttpParams params) {
        OkHttp.getInstance(mActivity).post(Constant.ENTER_DATA, params, new OKHttpCallback<Response>() {
            @Override
            public void onSuccess(String response, Response data) {
                Log.i(TAG, "report: " + response);
            }

            @Override
            public void onFailure(Exception e) {
                Log.i(TAG, "report failed: " + e.getMessage());
            }
        });
    }

    /**
     * 请求公告, 在登陆提示条上显示; 没有公告时只显示用户名
     */
    public void startScrollText() {
        // Requests the bulletin for this game. On a network failure the banner is still shown,
        // with an empty title and "#" as its link.
        OkHttpParams params = new OkHttpParams();
        params.put("do", "bulletin");
        params.put("game_id", mGameParams.getGameId());
        OkHttp.getInstance(mActivity).get(Constant.BULLETIN, params, new OKHttpCallback<Object>() {
            @Override
            public void onSuccess(String response, Object data) {
                showBulletin(response);
            }

            @Override
            public void onFailure(Exception e) {
                showBanner("", "#");
            }
        });
    }

    /**
     * Parses title and url from the reply. An empty or missing url becomes "#", and a reply that
     * is not a JSON object falls back to an empty title. Example: {"title":"Update"} shows
     * "Update" with link "#".
     */
    private void showBulletin(String response) {
        try {
            JSONObject json = new JSONObject(response);
            String url = json.optString("url");
            showBanner(json.optString("title"), TextUtils.isEmpty(url) ? "#" : url);
        } catch (JSONException e) {
            showBanner("", "#");
        }
    }

    private void showBanner(final String title, final String url) {
        // The username is read when the reply is handled, before posting. The banner therefore
        // keeps that name even if logout clears mUsername before the runnable runs.
        final String username = mUsername;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WindowUtils.showPopupWindow(mActivity, username, title, url);
            }
        });
    }

    /**
     * 注销: 清除用户, 移除悬浮窗和提示条, 通知注销监听
     */
    public void logout() {
        // Clearing the session first makes isLogin false, so a later onResume does not recreate
        // the floating view. The listener is told last, after the view and banner are gone.
        mUsername = null;
        mSessionId = null;
        FloatManager.getInstance(mActivity).removeView();
        WindowUtils.hidePopupWindow();
        if (mLogoutListener != null) {
            mLogoutListener.onLogout();
        }
    }

    /**
     * 退出: 移除悬浮窗和提示条
     */
    public void exit() {
        // Unlike logout, the user and session are kept and no listener is called; clean is called
        // on the FloatManager after its view is removed.
        FloatManager.getInstance(mActivity).removeView();
        WindowUtils.hidePopupWindow();
        FloatManager.getInstance(mActivity).clean();
    }

    /**
     * Recreates the floating view only when a session id is present. The activity is stored first
     * so later callbacks use the resumed one.
     */
    public void onResume(Activity activity) {
        mActivity = activity;
        if (isLogin()) {
            FloatManager.getInstance(activity).createView();
        }
    }

    public void onPause(Activity activity) {
        mActivity = activity;
        if (isLogin()) {
            FloatManager.getInstance(activity).removeView();
        }
    }

    /**
     * Logged in means a non-empty session id; null and "" both count as logged out.
     */
    private boolean isLogin() {
        return !TextUtils.isEmpty(mSessionId);
    }

    /**
     * 重新读取登陆方式文件 (SPLogin.changeLogin 写入)
     */
    public void loginSys() {
        // Example: with game id 1001 the file is BASE_FILE_PATH + "/sp_1001_login_sys.json". With
        // no file, both values are 0. A file that is present but not a JSON object still sets
        // mObtainedStatus to 1, with mLoginSys 0. A missing status key also gives 0 through
        // optInt.
        String fileName = FileUtils.BASE_FILE_PATH + "/sp_" + mGameParams.getGameId() + "_login_sys.json";
        if (!FileUtils.exists(fileName)) {
            mLoginSys = 0;
            mObtainedStatus = 0;
            return;
        }
        mObtainedStatus = 1;
        try {
            mLoginSys = new JSONObject(FileUtils.readFile(fileName)).optInt("status");
        } catch (JSONException e) {
            mLoginSys = 0;
        }
    }

    public int getLoginSys() {
        return mLoginSys;
    }

    public int getObtainedStatus() {
        return mObtainedStatus;
    }
}
